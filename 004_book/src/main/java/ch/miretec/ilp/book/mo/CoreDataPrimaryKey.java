/*
 * ORMLite mapping of a row with a generated Z_ENT key, a name, a super value and a max value.
 * Equality and hashing use only zEnt, so two entries with the same zEnt are equal whatever their
 * other columns hold. The column-name constants match the annotation values.
 */
package ch.miretec.ilp.book.mo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Entry of the Z_PRIMARYKEY table of a CoreData store, identified by its
 * Z_ENT value.
 */
@DatabaseTable(tableName = "Z_PRIMARYKEY")
public class CoreDataPrimaryKey {

	public static final String ENT_FIELD_NAME = "Z_ENT";
	public static final String NAME_FIELD_NAME = "Z_NAME";
	public static final String SUPER_FIELD_NAME = "Z_SUPER";
	public static final String MAX_FIELD_NAME = "Z_MAX";

	/**
	 * ORMLite needs this no-argument constructor to create objects for rows it reads.
	 */
	public CoreDataPrimaryKey(){
		
	}
	
	@DatabaseField(generatedId = true, columnName = ENT_FIELD_NAME)
	private int zEnt;

	@DatabaseField(columnName = NAME_FIELD_NAME)
	private String zName;

	/**
	 * Both int columns are declared not null, so a row always has a value for them.
	 */
	@DatabaseField(canBeNull = false, columnName = SUPER_FIELD_NAME)
	private int zSuper;

	@DatabaseField(canBeNull = false, columnName = MAX_FIELD_NAME)
	private int zMax;

	public int getzEnt() {
		return zEnt;
	}

	public void setzEnt(int zEnt) {
		this.zEnt = zEnt;
	}

	public String getzName() {
		return zName;
	}

	public void setzName(String zName) {
		this.zName = zName;
	}

	public int getzSuper() {
		return zSuper;
	}

	public void setzSuper(int zSuper) {
		this.zSuper = zSuper;
	}

	public int getzMax() {
		return zMax;
	}

	public void setzMax(int zMax) {
		this.zMax = zMax;
	}

	/**
	 * Uses only zEnt; for zEnt 3 the hash is 31 * 1 + 3 = 34.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + zEnt;
		return result;
	}
	
	/**
	 * Name, super and max are ignored, so equal zEnt values within this class mean equal keys.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CoreDataPrimaryKey other = (CoreDataPrimaryKey) obj;
		if (zEnt != other.zEnt)
			return false;
		return true;
	}

}

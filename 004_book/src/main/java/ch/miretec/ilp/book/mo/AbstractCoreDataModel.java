/*
 * Base class for ORMLite entities that use the CoreData-style columns Z_PK, Z_ENT and Z_OPT, with
 * a generated Z_PK key. Identity uses pk and zEnt: equals, hashCode and getUniqueKey all build on
 * pk, and zOpt plays no part in equality.
 */
package ch.miretec.ilp.book.mo;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class AbstractCoreDataModel implements Serializable {

	/**
	 * These constants hold the same names as the columnName values in the annotations below.
	 */
	public static final String PK_FIELD_NAME = "Z_PK";
	public static final String _ENT_FIELD_NAME = "Z_ENT";
	public static final String _OPT_FIELD_NAME = "Z_OPT";

	@DatabaseField(generatedId = true, columnName = "Z_PK")
	protected int pk;

	@DatabaseField(columnName = "Z_ENT")
	protected int zEnt;

	@DatabaseField(columnName = "Z_OPT")
	protected int zOpt;

	public int getPk() {
		return pk;
	}

	public void setPk(int pk) {
		this.pk = pk;
	}

	public int getzEnt() {
		return zEnt;
	}

	public void setzEnt(int zEnt) {
		this.zEnt = zEnt;
	}

	public int getzOpt() {
		return zOpt;
	}

	public void setzOpt(int zOpt) {
		this.zOpt = zOpt;
	}

	/**
	 * Joins the runtime class's simple name and pk with no separator; a class named X with pk 42
	 * gives "X42".
	 */
	public String getUniqueKey() {
		StringBuilder builder = new StringBuilder();
		builder.append(this.getClass().getSimpleName());
		builder.append(pk);
		return builder.toString();
	}

	/**
	 * A pk of 0 means no generated key has been assigned yet.
	 */
	public boolean notInDatabase() {
		if (pk == 0) {
			return true;
		}
		return false;
	}

	public boolean isInDatabase() {
		if (pk != 0) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + pk;
		result = prime * result + zEnt;
		return result;
	}

	/**
	 * Two objects are equal only if they have the same runtime class, pk and zEnt; two unsaved
	 * objects with equal zEnt are therefore equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AbstractCoreDataModel other = (AbstractCoreDataModel) obj;
		if (pk != other.pk)
			return false;
		if (zEnt != other.zEnt)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this, ToStringStyle.MULTI_LINE_STYLE);
	}
	
}

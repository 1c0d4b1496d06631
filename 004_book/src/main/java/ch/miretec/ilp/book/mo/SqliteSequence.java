package ch.miretec.ilp.book.mo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A row of SQLite's own sqlite_sequence table (table name and its last autoincrement value);
 * the row id serves as key.
 */
@DatabaseTable(tableName = "sqlite_sequence")
public class SqliteSequence {

	/**
	 * rowid is SQLite's implicit row key; generatedId lets ORMLite treat it as this entity's id.
	 */
	@DatabaseField(generatedId = true, columnName = "rowid")
	private int rowId;

	@DatabaseField(columnName = "name")
	private String name;

	/**
	 * SQLite keeps here the largest autoincrement value handed out for the table in name.
	 */
	@DatabaseField(columnName = "seq")
	private int seq;

	public int getRowId() {
		return rowId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}

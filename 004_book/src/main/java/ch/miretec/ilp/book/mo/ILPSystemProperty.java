package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Application-wide key/value entry (database version, sync markers, user settings). The table has
 * only the primary key, key and value columns, the same ones DatabaseMigrator creates.
 */
@DatabaseTable(tableName = ILPSystemProperty.TABLE_NAME)
public class ILPSystemProperty {
	private static ILogger logger = ILPLogManager.getLogger(ILPSystemProperty.class);

	public static final String TABLE_NAME = "ZILPSYSTEMPROPERTY";
	public static final String PK_FIELD_NAME = "Z_PK";
	public static final String KEY_FIELD_NAME = "ZKEY";
	public static final String VALUE_FIELD_NAME = "ZVALUE";

	/**
	 * Assigned by the database when the row is created; 0 before that.
	 */
	@DatabaseField(generatedId = true, columnName = PK_FIELD_NAME)
	private int pk;

	/**
	 * Required, but not unique at the table level.
	 */
	@DatabaseField(columnName = KEY_FIELD_NAME, canBeNull = false)
	private String key;

	@DatabaseField(columnName = VALUE_FIELD_NAME, canBeNull = true)
	private String value;

	public int getPk() {
		return pk;
	}

	public void setPk(int pk) {
		this.pk = pk;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The value as a number; null when it is empty or not a whole number.
	 */
	public Integer intValue() {
		// A value of only whitespace counts as empty.
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		try {
			// " 42 " gives 42; "4.5", "12a" or a number outside the int range give null with a
			// warning.
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			logger.warn("System property " + key + " is not a number: " + value);
			return null;
		}
	}

	@Override
	public String toString() {
		return "ILPSystemProperty [key=" + key + ", value=" + value + "]";
	}
}

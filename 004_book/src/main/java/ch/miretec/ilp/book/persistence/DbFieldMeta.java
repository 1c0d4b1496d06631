package ch.miretec.ilp.book.persistence;

import com.j256.ormlite.field.DataType;

/**
 * This class is used to store the database field metadata.
 */
public class DbFieldMeta {

    /**
     * Column number of the field in the table.
     */
    private long columnId;

    /**
     * The column name of the field.
     */
    private String name;

    /**
     * The datatype of the field.
     */
    DataType dataType;

    /**
     * flag if entry must not be 'null'
     */
    boolean notNull;

    /**
     * the default value for this field
     */
    String defaultValue;

    /**
     * flag if this field is the primary-key field
     */
    long primaryKey;

    public DbFieldMeta(long columnId, String name, DataType dataType, boolean notNull, String defaultValue, long primaryKey) {

        this.columnId = columnId;
        this.name = name;
        this.dataType = dataType;
        this.notNull = notNull;
        this.defaultValue = defaultValue;
        this.primaryKey = primaryKey;
    }

    public long getColumnId() {
        return columnId;
    }

    public void setColumnId(long columnId) {
        this.columnId = columnId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public boolean isNotNull() {
        return notNull;
    }

    public void setNotNull(boolean notNull) {
        this.notNull = notNull;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String dfltValue) {
        this.defaultValue = dfltValue;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    @Override
    public String toString() {
        // The label text here does not match the class or field names, so searches over log output
        // must use these exact strings.
        return "DBFieldMetaType [cid=" + columnId + ", name=" + name + ", type=" + dataType + ", notNull=" + notNull + ", dfitValue=" + defaultValue + ", pk=" + primaryKey + "]";
    }
}

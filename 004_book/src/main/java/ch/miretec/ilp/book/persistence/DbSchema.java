package ch.miretec.ilp.book.persistence;

import com.j256.ormlite.field.DataType;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is used to store the database scheme
 */
public class DbSchema {

    /**
     * Map to store DBFieldMeta entries - key is the database-column-name.
     */
    private Map<String, DbFieldMeta> columns = new HashMap<String, DbFieldMeta>();

    public DbSchema() {
    }

    /**
     * Returns the columns dataType by its name or DataType.UNKNOWN if there is no column with that name
     */
    public DataType getColumnType(String name) {
        DbFieldMeta fieldMeta = this.columns.get(name);
        if (fieldMeta != null) {
            return fieldMeta.getDataType();
        } else {
            return DataType.UNKNOWN;
        }
    }

    /**
     * Adds the column, keyed by its name
     */
    public void addColumn(DbFieldMeta dbFieldMeta) {
        // A second column with the same name replaces the first.
        this.columns.put(dbFieldMeta.getName(), dbFieldMeta);
    }

    /**
     * @return true if the datatype of the given column equals the given one
     */
    public boolean hasColumnType(String name, DataType dataType) {
        // Checking for DataType.UNKNOWN is also true for a column that does not exist.
        return dataType.equals(this.getColumnType(name));
    }
}

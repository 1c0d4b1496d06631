package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.Iterator;

/**
 * This class is responsible to read the schema of a table.
 */
public class SchemaReader<T> {
    private static ILogger logger = ILPLogManager.getLogger(SchemaReader.class);

    /**
     * Reads the schema of the table with given {@code tableName}.
     */
    public DbSchema readSchema(ConnectionSource connectionSource, Class<T> modelClass, String tableName) {

        try {
            // table_info returns one row per column with cid, name, type, notnull, dflt_value and
            // pk in that order.
            String sql = "PRAGMA table_info(" + tableName + ")";

            @SuppressWarnings("unchecked")
            BaseDaoImpl<T, String> dao = (BaseDaoImpl<T, String>) DaoManager.createDao(connectionSource, modelClass);

            // The DAO checks existence of the model class's own table, which is not derived from
            // tableName.
            if (dao.isTableExists()) {
                GenericRawResults<DbFieldMeta> result = dao.queryRaw(sql, new RawRowMapper<DbFieldMeta>() {

                    /**
                     * Creates a DbFieldMeta object from the raw data
                     */
                    public DbFieldMeta buildFieldMeta(String[] columnNames, String[] resultColumn) {
                        // These fallbacks remain when a header does not match its expected
                        // position: -1 for cid and pk, UNKNOWN type, notNull false, and null for
                        // name and default.
                        long cid = -1l;
                        String name = null;
                        DataType dataType = DataType.UNKNOWN;
                        boolean notNull = false;
                        String dfltValue = null;
                        long pk = -1l;

                        // get each value from raw data
                        if (columnNames[0].equals("cid")) {
                            cid = Long.parseLong(resultColumn[0]);
                        }

                        if (columnNames[1].equals("name")) {
                            name = resultColumn[1];
                        }

                        if (columnNames[2].equals("type")) {
                            String dType = resultColumn[2];

                            // try to translate datatype to ormDataType
                            if ("BIGINT".equals(dType)) {
                                dType = "BIG_INTEGER";
                            }
                            if ("SMALLINT".equals(dType)) {
                                dType = "INTEGER";
                            }
                            if ("VARCHAR".equals(dType)) {
                                dType = "STRING";
                            }

                            try {
                                // try to map string datatype to predefined ormDataType (=DataType.enum)
                                dataType = DataType.valueOf(dType);

                            } catch (Exception e) {
                                logger.error("Cannot convert dataType: " + dType + " to ormDataType: ", e);
                            }
                        }

                        if (columnNames[3].equals("notnull")) {
                            // 0=false, 1=true
                            notNull = resultColumn[3].equals("1");
                        }

                        if (columnNames[4].equals("dflt_value")) {
                            dfltValue = resultColumn[4];
                        }

                        if (columnNames[5].equals("pk")) {
                            // SQLite gives 0 for columns outside the primary key, and the column's
                            // 1-based position within the key otherwise.
                            pk = Long.parseLong(resultColumn[5]);
                        }

                        return new DbFieldMeta(cid, name, dataType, notNull, dfltValue, pk);
                    }

                    @Override
                    public DbFieldMeta mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                        return buildFieldMeta(columnNames, resultColumns);
                    }
                });

                DbSchema dbSchema = new DbSchema();

                // Draining the iterator fills the schema; a repeated column name would replace the
                // earlier entry.
                Iterator<DbFieldMeta> iterator = result.closeableIterator();
                while (iterator.hasNext()) {
                    dbSchema.addColumn(iterator.next());
                }

                return dbSchema;
            } else {
                logger.error("Database table: " + tableName + " does not exist");
            }

        } catch (Exception e) {
            // Failures from DAO creation, the query, or number parsing during iteration all end
            // here and fall through to return null.
            logger.error("Could not extract databaseSchema from table: " + tableName, e);
        }

        return null;
    }
}

package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.mo.ILPSystemProperty;

import com.j256.ormlite.support.DatabaseConnection;

import java.io.File;
import java.sql.SQLException;
import java.util.Locale;

/**
 * Database migration helper class
 */
public class DatabaseMigrator {

    private static ILogger logger = ILPLogManager.getLogger(DatabaseMigrator.class);

    /**
     * Key of the databaseVersion in ILPSystemProperty
     */
    public static final String DB_VERSION = "DB_VERSION";

    /**
     * Callback interface
     */
    public static interface MigrationCallback {
        /**
         * Method to execute before migration
         *
         * @param databaseModelVersion will be 0 if there is no database version information yet
         */
        void onPreMigrate(long databaseModelVersion, DatabaseConnection connection);

        /**
         * Method to execute after migration
         *
         * @param databaseModelVersion will be 0 if there is no database version information yet
         */
        void onPostMigrate(long databaseModelVersion);

        /**
         * call this function at the end of the migration to the implementation specific data model which is used to verify if the migration was successful
         */
        boolean isMigrationComplete(long databaseModelVersion);
    }


    /**
     * Strong reference to MigrationCallback
     */
    private MigrationCallback callback;

    /**
     * Connection to database.
     */
    private DatabaseConnection connection;

    /**
     * Version number of the bundle
     */
    private String bundleVersion;

    /**
     * Arguments to open the database
     */
    private File databaseFile;
    private String databaseKey;
    private int openFlags;

    /**
     * Default constructor.
     */
    public DatabaseMigrator() {
        // empty constructor
    }

    /**
     * Constructor.
     *
     * @param bundleVersion version of bundle
     */
    public DatabaseMigrator(final String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    /**
     * Constructor.
     */
    public DatabaseMigrator(final MigrationCallback callback, final File databaseFile, final String databaseKey,
                            final String bundleVersion, final int openFlags) {
        this.callback = callback;
        this.databaseFile = databaseFile;
        this.databaseKey = databaseKey;
        this.bundleVersion = bundleVersion;
        this.openFlags = openFlags;
    }

    /**
     * Constructor.
     *
     * @param callback      will be called to execute model specific migration code
     * @param bundleVersion version of bundle
     */
    public DatabaseMigrator(final MigrationCallback callback, final String bundleVersion) {
        this.bundleVersion = bundleVersion;
        this.callback = callback;
    }

    /**
     * Executed before something else in migration
     */
    public void premigrate() throws Exception {
        try {
            logger.info("Premigrating Database with native connection");

            // Opens the database itself with the stored file, key and flags, so this method needs
            // the constructor that takes them; with another constructor databaseFile is null and
            // the call fails.
            this.openConnection();

            Long version = null;

            // A database without the property table is treated as version 0, and the empty table
            // is created so later steps can store DB_VERSION.
            if (!this.hasPropertyTable()) {
                this.createPropertyTable();
            } else {
                version = this.readStoredVersion();
            }

            // Version 0 tells the callback that no version has been stored yet.
            if (version == null)
                version = 0l;

            logger.info("Current db_version: " + version);

            // The connection is only valid inside this call, because the finally block closes the
            // database right after the callback returns.
            this.callback.onPreMigrate(version, this.connection);

        } catch (final Exception ex) {
            // Every failure, including a missing callback, is rethrown wrapped, and the connection
            // is still released.
            throw new Exception("Could not premigrate database", ex);
        } finally {
            this.releaseConnection();
        }
    }

    /**
     * Executed after all other migrations have happened
     */
    public void postmigrate() throws Exception {
        logger.info("Postmigrating database");
        try {


            // Reads through BookRepository rather than the native connection, so the database must
            // be open again by the time this runs.
            ILPSystemProperty dbVersionProperty = BookRepository.getInstance().getSystemProperty(DB_VERSION);

            Integer version = null;

            if (dbVersionProperty != null) {
                // A missing property becomes version 0, just as in premigrate, so the callback
                // sees the same value for "no version".
                version = dbVersionProperty.intValue();
            }

            if (version == null) {
                version = 0;
            }
            logger.info("Current db_version: " + version);

            this.callback.onPostMigrate(version);
        } catch (final Exception ex) {
            throw new Exception("Could not postmigrate database", ex);
        }
    }

    /**
     * Returns true when the callback reports the migration as complete.
     */
    public boolean finalizeMigration() {
        logger.info("Finalize database migration");

        ILPSystemProperty dbVersionProperty = BookRepository.getInstance().getSystemProperty(DB_VERSION);
        Integer version = null;
        if (dbVersionProperty != null) {
            version = dbVersionProperty.intValue();
        }

        if (version == null) {
            version = 0;
        }

        // Returns exactly what the callback reports; this class performs no check of its own.
        return this.callback.isMigrationComplete(version);
    }

    /**
     * Updates DB_VERSION field in ILPSystemProperty to bundle version
     */
    public void updateDbVersionToBundleVersion() throws Exception {
        logger.info("Update db_version to current bundle version: " + this.bundleVersion);
        try {
            ILPSystemProperty dbVersionProperty = BookRepository.getInstance().getSystemProperty(DB_VERSION);
            // The bundle version string is turned into the stored integer form, so a failure here
            // surfaces as the wrapped exception below.
            Integer bundleVersionInt = SystemHelper.checkAndFormatVersionNumber(bundleVersion);


            // Prevent to update current version if target version is not higher than current db version
            if (dbVersionProperty != null && Integer.parseInt(dbVersionProperty.getValue()) >= bundleVersionInt) {
                logger.info("Prevented updating current db version because target version is not higher than the current");
            } else {
                String bundleVersionStr = String.valueOf(bundleVersionInt);
                BookRepository.getInstance().saveSystemProperty(DB_VERSION, bundleVersionStr);
            }


        } catch (final Exception ex) {
            throw new Exception("Could not update/create DB_Version in ILPSystemProperty with bundleVersion: " + this.bundleVersion, ex);
        }
    }

    /**
     * Open connection with current PersistenceManager
     */
    private void openConnection() throws SQLException {
        PersistenceManager.getInstance().openDatabase(this.databaseFile.getAbsolutePath(), this.databaseKey, this.openFlags);
        // Passing null asks the connection source for a connection not tied to any particular
        // table.
        this.connection = PersistenceManager.getInstance().getConnectionSource().getReadWriteConnection(null);
    }

    /**
     * Close connection
     */
    private void releaseConnection() {
        // Closes the whole PersistenceManager database, not only the connection obtained above.
        PersistenceManager.getInstance().close();
    }

    /**
     * @return true if systemproperty table exists in current database
     */
    private boolean hasPropertyTable() throws SQLException {
        boolean result = false;

        // check if table with given name exists
        result = this.connection.isTableExists("ZILPSYSTEMPROPERTY");

        return result;
    }

    /**
     * Creates the systemproperty table
     */
    private void createPropertyTable() throws SQLException {
        // The table and column names match the ones readStoredVersion queries; changing one side
        // alone breaks the version lookup.
        final String stmt = String.format(Locale.ENGLISH, "CREATE TABLE %s " +
                        "(" +
                        "%s INTEGER PRIMARY KEY AUTOINCREMENT , " +
                        "%S VARCHAR NOT NULL , " +
                        "%S VARCHAR" +
                        ")",
                "ZILPSYSTEMPROPERTY", "Z_PK", "ZKEY", "ZVALUE");

        this.connection.executeStatement(stmt, DatabaseConnection.DEFAULT_RESULT_FLAGS);
    }

    /**
     * @return stored version number
     */
    private Long readStoredVersion() throws SQLException {
        final String query = String.format(Locale.ENGLISH, "SELECT %s FROM %s WHERE %s = '%s'", "ZVALUE", "ZILPSYSTEMPROPERTY", "ZKEY", DB_VERSION);

        // A table without a DB_VERSION row (left empty by an earlier start) gives null, i.e. version 0.
        final String countQuery = String.format(Locale.ENGLISH, "SELECT COUNT(*) FROM (%s)", query);
        if (this.connection.queryForLong(countQuery) == 0) {
            return null;
        }

        // The first row's ZVALUE is read as a long, so the stored value must be numeric text.
        return this.connection.queryForLong(query);
    }

    /**
     * Converts a version of the form x.y or x.y.z (one or two digits each) to a number:
     * 1. prefixes single-digit groups with a zero
     * 2. removes dots
     * 3. pads the result on the right to length 6
     * 4. replaces the padding blanks with zeros
     */
    public Integer parseDbVersion(final String version) throws Exception {
        try {
            if (version.matches("(?:[0-9])?[0-9]\\.(?:[0-9])?[0-9](?:\\.(?:[0-9])?[0-9])?")) {
                // Word boundaries pick out the lone digits, so "1.2.3" becomes "01.02.03" and then
                // "010203".
                final String versionStr = version.replaceAll("(\\b\\d\\b)", "0$1").replaceAll("\\.", "");
                // Left-aligns to width 6 and fills with zeros: "1.2" gives "0102", then "010200",
                // then 10200.
                final String fittedVersionStr = String.format("%1$-6s", versionStr).replace(" ", "0");
                return Integer.valueOf(fittedVersionStr);
            } else {
                String message = "DB_Version does not match required format. db_version: " + version;
                logger.error(message);
                throw new Exception(message);
            }
        } catch (final Exception ex) {
            String message = "Could not format db_version: " + version;
            logger.error(message);
            throw new Exception(message, ex);
        }
    }
}

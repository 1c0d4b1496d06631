/*
 * Brings an existing local SQLite database up to the current schema and data shape, based on the
 * stored schema version passed in as oldVersion. onPreMigrate runs raw ALTER TABLE statements,
 * plus one table rename, on the given connection, with each group guarded by a version threshold.
 * onPostMigrate creates or recreates ORMLite tables and rewrites row data through
 * PersistenceManager DAOs and BookRepository queries. The code expects both callbacks to get the
 * same oldVersion and the pre step to run first, because the post step refills the table the pre
 * step moved aside and fills columns the pre step added. Each block tests oldVersion against its
 * own threshold, in file order rather than numeric order, and most failures are logged and
 * swallowed so later blocks still run.
 */
package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPDestinationDefinition;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNews;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition_CourseDef;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPScenarioItem;
import ch.miretec.ilp.book.mo.ILPScenarioRule;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPSystemProperty;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent;
import ch.miretec.ilp.book.mo.lms.ILPLessonsFolder;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask_Group;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.mo.lr.ILPFeedbackData;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.book.sharing.SharingService;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.DatabaseConnection;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the migration callback with three entry points: onPreMigrate changes the schema on a
 * raw connection, onPostMigrate creates tables and repairs data, and isMigrationComplete reports
 * completion. Most of the private helpers below are data-repair steps invoked from onPostMigrate.
 * executeMigrationStatement serves every ALTER and the rename in onPreMigrate.
 */
@SuppressWarnings("Duplicates")
public class DbMigrator implements DatabaseMigrator.MigrationCallback {
    /**
     * Shared logger: steps report progress and failures here instead of throwing to the caller.
     */
    private static ILogger LOG = ILPLogManager.getLogger(DbMigrator.class);

    final int DEFAULT_VERSION = 1;
    /**
     * These are version thresholds compared against oldVersion: a block guarded by one runs when
     * the stored version is below it, or for a few blocks at or below it. The blocks using the
     * 80000-range values run in file order, so the 80200 block runs before the 80003 block for a
     * database old enough to need both.
     */
    static final long VERSION_NODE_ID_FIX = 80200;
    static final long VERSION_MANDANT_CONFIG = 80003;
    static final long VERSION_NODE_ID_REPAIR = 80304;

    /**
     * 90000 is also the lower bound of the window [90000, 90003) in which the lessons content
     * table is renamed in onPreMigrate and copied back in onPostMigrate. For example, 90000 and
     * 90002 fall inside that window, while 89999 and 90003 do not.
     */
    static final long VERSION_NEWS_TABLE = 90000;
    static final long VERSION_LESSONS_TYPE = 90002;
    static final long VERSION_RECEIVED_AT = 90003;
    static final long VERSION_LESSONS_CONTENT_MIME = 90004;
    static final long VERSION_LESSONS_SYNC_STATE = 90005;
    static final long VERSION_FEEDBACK_TABLE = 90006;
    /**
     * VERSION_LESSONS_FOLDER is used both with < and with <=. A database stored exactly at 90007
     * therefore gets the link and feedback columns of the inclusive block but not the folder
     * columns.
     */
    static final long VERSION_LESSONS_FOLDER = 90007;
    static final long VERSION_LINK_COLUMNS = 90008;
    static final long VERSION_SPECIFICATION_VERSION = 90009;
    static final long VERSION_SCENARIO_ID = 90100;
    static final long VERSION_LESSONS_ANALYTICS = 90101;
    static final long VERSION_SCENARIO_POINTS = 90103;
    static final long VERSION_FEEDBACK_READ = 90503;
    static final long VERSION_LINK_VERSION = 90507;
    /**
     * This is the highest threshold in the file. A database at 90601 or above skips every guarded
     * block of onPreMigrate, and onPostMigrate has nothing to do for anything at 90010 or above,
     * since its highest threshold is 90009.
     */
    static final long VERSION_LINK_DELETED = 90601;

    // temporary table names used while a table is recreated
    static final String LESSONS_CONTENT_OLD_TABLE = "ZILPLESSONSCONTENT_OLD";
    static final String ELEMENT_RESULT_OLD_TABLE = "ZILPSCENARIOELEMENTRESULT_OLD";

    /**
     * Applies schema changes directly on the connection, before the ORM-based steps. Nearly every
     * step is an ADD COLUMN through executeMigrationStatement, which treats an existing column as
     * success. Blocks that add the same column twice, such as ZTASKSYNCSTATE or the ZILPLINK
     * columns, therefore pass when both run. Return values only decide whether a success line is
     * logged, and a failed ALTER never stops later blocks.
     */
    @Override
    public void onPreMigrate(long oldVersion, DatabaseConnection connection) {
        // Zero means no version was stored. The method does not stop here: it runs every block
        // whose guard admits 0, which excludes only the ZOBSERVER block and the blocks that
        // require a minimum version of 60304 or 90000.
        if (oldVersion == 0) {
            // initial creation
            LOG.info("Undefined db version, starting initial migration");
        }

        // Example: a database at 60200 skips this block and the 60200 block, because 60200 is not
        // below 60200, and starts with the ZNODEID columns of the 60203 block.
        if (oldVersion < 60100) {
            // new fields 'correction_type' and 'correction_argument' on ILPQuestion
            // new field 'md5' on permission definition

            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPQUESTION", "ZCORRECTIONTYPE"));
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPQUESTION", "ZCORRECTIONARGUMENT"));
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPPERMISSIONDEFINITION", "ZMD5"));
            LOG.info("Finished premigrating to version 60100");
        }

        if (oldVersion < 60200) {
            // we need a field edition
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPISSUEPRODUCT", "ZEDITION"));
            LOG.info("Finished premigrating to version 60200");
        }

        if (oldVersion < 60203) {
            // we need a field nodeId
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPTOPIC", "ZNODEID"));
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPEXERCISE", "ZNODEID"));
            LOG.info("Finished premigrating to version 60203");
        }

        // This block is skipped for a fresh database. For example, 60203 runs it, while 0 and
        // 60204 do not.
        if (oldVersion != 0 && oldVersion < 60204) {
            // we need a field observer
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZIAMESSAGE", "ZOBSERVER"));
        }

        // executeMigrationStatement also returns true when the column already exists, so this
        // success line can appear for a database that already had ZEXCERPT.
        if (oldVersion < 60401) {
            // Add excerpt flag to the ILPCourseProduct table
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s BOOLEAN", "ZILPCOURSEPRODUCT", "ZEXCERPT"))) {
                LOG.info("Finished premigrating to version 60401. Excerpt boolean field successfully added to ILPCourseProduct.");
            }
        }

        if (oldVersion < 60401) {
            int columnsAdded = 0;

            // Below 60304, onPostMigrate creates the scenario tables, dropping some of them first.
            // These columns are therefore added here only to databases from 60304 to 60400, whose
            // scenario tables already exist.
            if (oldVersion >= 60304) {
                // scenario definition table already exists, so add missing fields as well

                if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPSCENARIOELEMENT", "ZID"))) {
                    LOG.info("Finished premigrating to version 60401. ID string field successfully added to ILPScenarioElement.");
                }
                if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s DATE", "ZILPSCENARIOSPECIFICATION", "ZLASTSYNC"))) {
                    LOG.info("Finished premigrating to version 60401. LastSynch date field successfully added to ILPScenarioSpecification.");
                }
                if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s DATE", "ZILPSCENARIOSPECIFICATION", "ZCREATIONDATE"))) {
                    LOG.info("Finished premigrating to version 60401. CreationDate date field successfully added to ILPScenarioSpecification.");
                }
                if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s DATE", "ZILPSCENARIOSPECIFICATION", "ZTOUCHDATE"))) {
                    LOG.info("Finished premigrating to version 60401. TouchDate date field successfully added to ILPScenarioSpecification.");
                }

                if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s BOOLEAN", "ZILPSCENARIOSPECIFICATION", "ZDELETED"))) {
                    LOG.info("Finished premigrating to version 60401. Deleted boolean field successfully added to ILPScenarioSpecification.");
                }
                if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s BOOLEAN", "ZILPSCENARIOELEMENT", "ZDELETED"))) {
                    LOG.info("Finished premigrating to version 60401. Deleted boolean field successfully added to ILPScenarioElement.");
                }

                if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPSCENARIOSPECIFICATION", "ZSHARINGTYPE"))) {
                    LOG.info("Finished premigrating to version 60401. SharingType integer field successfully added to ILPScenarioSpecification.");
                }


            }

            // Add relation to scenario specification to sharing table
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPSHARING", "ZSCENARIOSPECIFICATION"))) {
                LOG.info("Finished premigrating to version 60401. Sharing relation to ScenarioSpecification successfully added to ILPSharing.");
            }
        }

        // It has the same lower bound as the inner branch above, because databases below 60304 get
        // these scenario tables from onPostMigrate instead. Example: 60304 and 60401 run this
        // block, while 60300 and 60500 do not.
        if (oldVersion < 60500 && oldVersion >= 60304) {
            int columnsAdded = 0;
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPSCENARIOSPECIFICATION", "ZPROPERTY"))) {
                LOG.info("Finished premigrating to version 60500. Property string field successfully added to ILPScenarioSpecification.");
            }
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPSCENARIO", "ZSTATUS"))) {
                LOG.info("Finished premigrating to version 60500. Status Integer field successfully added to ILPScenario.");
            }
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPSCENARIO", "ZID"))) {
                LOG.info("Finished premigrating to version 60500. ID field added to ILPScenario table.");
            }
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPSCENARIOELEMENTRESULT", "ZID"))) {
                LOG.info("Finished premigrating to version 60500. ID field added to ILPScenarioElementResult table.");
            }
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPSCENARIO", "ZPROLOG"))) {
                LOG.info("Finished premigrating to version 60500. PROLOG field added to ILPScenario table.");
            }
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPSCENARIO", "ZEPILOG"))) {
                LOG.info("Finished premigrating to version 60500. EPILOG field added to ILPScenario table.");
            }

        }


        // Unlike the block above, this one has no lower bound, so it also runs for a fresh
        // database.
        if (oldVersion < 60500) {
            int columnsAdded = 0;
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPLINK", "ZFILEREFERENCE"))) {
                LOG.info("Finished premigrating to version 60500. File Reference string field successfully added to ILPLink.");
            }
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPLINK", "ZMIMETYPE"))) {
                LOG.info("Finished premigrating to version 60500. MimeType string field successfully added to ILPLink.");
            }
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPLINK", "ZLOCALSTOREITEMKEY"))) {
                LOG.info("Finished premigrating to version 60500. ParagraphId string field successfully added to ILPLink.");
            }
        }

        if(oldVersion < 60503) {
            // new content type field in message table
            if (executeMigrationStatement(connection, String.format("ALTER table %s add column %s INTEGER", "ZIAMESSAGE", "ZCONTENTTYPE"))) {
                LOG.info("Finished premigrating to version 60503. ContentType integer field successfully added to IAMessage");
            }
        }

        if (oldVersion < 60601) {
            // new presentation state field in message table
            if (executeMigrationStatement(connection, String.format("ALTER table %s add column %s INTEGER", "ZIAMESSAGE", "ZPRESENTATIONSTATE"))) {
                LOG.info("Finished premigrating to version 60601. PresentationStatus integer field successfully added to IAMessage");
            }
            // Add relation to permission definition to sharing table
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPSHARING", "ZPERMISSIONDEFINITION"))) {
                LOG.info("Finished premigrating to version 60601. Sharing relation to ILPPermissionDefinition successfully added to ILPSharing.");
            }
            // Add sharingType to permission definition
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPPERMISSIONDEFINITION", "ZSHARINGTYPE"))) {
                LOG.info("Finished premigrating to version 60601. SharingType integer field successfully added to ILPPermissionDefinition.");
            }
            // Add load/save answer to scenario definition
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s BOOLEAN", "ZILPSCENARIODEFINITION", "ZLOADSAVEANSWERS"))) {
                LOG.info("Finished premigrating to version 60601. LoadSaveAnswers boolean field successfully added to ILPScenarioDefinition.");
            }
            // Add load/save answer to scenario
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s BOOLEAN", "ZILPSCENARIO", "ZLOADSAVEANSWERS"))) {
                LOG.info("Finished premigrating to version 60601. LoadSaveAnswers boolean field successfully added to ILPScenario.");
            }
        }



        // The single & evaluates both ALTERs even when the first returns false, so ZAUTHORID is
        // attempted on both tables, and the log line needs both to succeed.
        if (oldVersion < 70301) {
            // new authorId field on topic and exercise definitions
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPTOPICDEFINITION", "ZAUTHORID"))
                    & executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPEXERCISEDEFINITION", "ZAUTHORID"))) {
                LOG.info("Finished premigrating to version 73001. authorId successfully added to ILPTopicDefinition and ILPExerciseDefinition.");
            }
        }

        // groups migration: add status and role field to the m:n table
        if (oldVersion < 80000) {
            // These two columns are filled per membership by migrateGroups in onPostMigrate, under
            // the same 80000 threshold.
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "Z_GROUP_USER", "ZSTATUS"))) {
                LOG.info("Finished premigrating to version 80000. Added Membership status field to ILPGroup_User table");
            }
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "Z_GROUP_USER", "ZROLE"))) {
                LOG.info("Finished premigrating to version 80000. Added Membership role field to ILPGroup_User table");
            }
        }

        if (oldVersion < 80004) {
            // ZENCRYPTIONKEY is only added as a column here; no step in this class writes values
            // into it.
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPGROUP", "ZENCRYPTIONKEY"))) {
                LOG.info("Finished premigrating to version 80004. Added encryption key field to ILPGroup table");
            }
        }

        if (oldVersion < 90000) {
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPRESOURCE", "ZLMSCONTENT"))) {
                LOG.info("Finished premigrating to version 90000. Added ContentFK to ILPResource table");
            }
        }

        if (oldVersion < 90001) {
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPCLASSIFICATION", "ZORDER"))) {
                LOG.info("Finished premigrating to version 90001. Added order field to ILPClassification table");
            }
        }


        // Example: a database at 90001 runs this block, then the ZRECEIVEDAT block, then the
        // rename, since 90001 lies in [90000, 90003). The table moved aside therefore already
        // carries ZMIMETYPE.
        if (oldVersion < VERSION_LESSONS_TYPE) {
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLESSONSTASK add column %s INTEGER", "ZTYPE"));

            // Runs before the rename at 312 for databases below 90002. So the table moved aside
            // already has ZMIMETYPE, which the copy in onPostMigrate carries over.
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLESSONSCONTENT add column %s VARCHAR", "ZMIMETYPE"));

            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLESSONSTASK add column %s INTEGER", "ZSCENARIOSPECIFICATION"));

            // Only this last ALTER drives the log line; the three before it are attempted whatever
            // their results.
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPSCENARIOSPECIFICATION add column %s INTEGER", "ZTASK"))) {
                LOG.info("Finished premigrating to version 90002. Added type to ILPLessonsTask table");
            }
        }

        // ZTASKSYNCSTATE is added again by the 90005 block below. For versions under 90003 both
        // adds run, and the second one reports the duplicate column as success.
        if (oldVersion < VERSION_RECEIVED_AT) {
            boolean ret;
            // ret holds only the ZRECEIVEDAT outcome, so the log line ignores the ZTASKSYNCSTATE
            // result.
            ret = executeMigrationStatement(connection,
                    String.format(Locale.ENGLISH, "Alter table ZILPLESSONSTASK add column %s BIGINT", "ZRECEIVEDAT"));
            executeMigrationStatement(connection,
                    String.format(Locale.ENGLISH, "Alter table ZILPLESSONSTASK add column %s INTEGER", "ZTASKSYNCSTATE"));

            if (ret) {
                LOG.info("Finished premigrating to version 90003. Added receivedAt to ILPLessonsTask table");
            }
        }

        // The rename and the copy in onPostMigrate share this window, so a table moved aside
        // always has the copy attempted in the same migration, as long as both callbacks see the
        // same oldVersion. Below 90000 nothing is renamed, and onPostMigrate only creates the
        // table if it is missing.
        if (oldVersion < VERSION_RECEIVED_AT && oldVersion >= VERSION_NEWS_TABLE) {
            // move the existing lessons content table aside, it is recreated and refilled in post migration
            if (executeMigrationStatement(connection,
                    String.format(Locale.ENGLISH, "Alter table ZILPLESSONSCONTENT rename to %s", LESSONS_CONTENT_OLD_TABLE))) {
                LOG.info("Successfully renamed ZILPLESSONSCONTENT table to " + LESSONS_CONTENT_OLD_TABLE);
            }
        }

        // Example: a database at 90004 runs only this add. One at 90002 reaches it after the 90003
        // block already added the column, so the duplicate counts as success and the log line
        // still appears.
        if (oldVersion < VERSION_LESSONS_SYNC_STATE) {
            if (executeMigrationStatement(connection,
                    String.format(Locale.ENGLISH, "Alter table ZILPLESSONSTASK add column %s INTEGER", "ZTASKSYNCSTATE"))) {
                LOG.info("Finished premigrating to version 90005. Added receivedAt to ILPLessonsTask table");
            }
        }

        if (oldVersion < VERSION_LESSONS_FOLDER) {
            // The single & runs both folder ALTERs even if the one on ZILPLESSONSCONTENT fails.
            // The log line depends only on the ZGROUPTYPE add that follows.
            boolean ret1 = executeMigrationStatement(connection,
                    String.format(Locale.ENGLISH, "Alter table ZILPLESSONSCONTENT add column %s INTEGER", "ZFOLDER"))
                    & executeMigrationStatement(connection,
                    String.format(Locale.ENGLISH, "Alter table ZILPLESSONSTASK add column %s INTEGER", "ZFOLDER"));

            if (executeMigrationStatement(connection,
                    String.format(Locale.ENGLISH, "Alter table ZILPGROUP add column %s INTEGER", "ZGROUPTYPE"))) {
                LOG.info("Finished premigrating to version 90007");
            }
        }

        // The bound is inclusive, so a database at exactly 90007 runs this block. The ZVERSION and
        // ZSCENARIOELEMENTRESULT adds on ZILPLINK are repeated by the 90601 block below, and the
        // duplicate-column handling absorbs the repeat.
        if (oldVersion <= VERSION_LESSONS_FOLDER) {
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLINK add column %s INTEGER", "ZVERSION"));
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLINK add column %s INTEGER", "ZSCENARIOELEMENTRESULT"));
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPSCENARIOELEMENTRESULT add column %s VARCHAR", "ZSCENARIOELEMENTID"));

            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPSCENARIOSPECIFICATION add column %s BOOLEAN", "ZREQUIREALLELEMENTS"));
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPFEEDBACK add column %s INTEGER", "ZSPECIFICATION"));
        }

        // SQLite matches table names case-insensitively, so ZILPFeedback names the same table as
        // ZILPFEEDBACK elsewhere in this method.
        if (oldVersion < VERSION_SPECIFICATION_VERSION) {
            if (executeMigrationStatement(connection,
                    String.format(Locale.ENGLISH, "Alter table ZILPFeedback add column %s INTEGER", "ZELEMENT"))) {
                LOG.info("Finished premigrating to version 90009");
            }
        }

        // Each ALTER here stands alone, and only the ZVERSION add on ZILPSCENARIOSPECIFICATION
        // decides the log line. ZDELETED on ZILPLINK is added once more by the 90601 block.
        if (oldVersion < VERSION_SCENARIO_ID) {
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLESSONSTASK add column %s INTEGER", "ZEXERCISEANSWERDISPLAYMODE"));
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLESSONSTASK add column %s BIGINT", "ZUSERSUBMITTEDAT"));

            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLINK add column %s BOOLEAN", "ZDELETED"));

            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPSCENARIOELEMENT add column %s BOOLEAN", "ZLEARNINGANALYTICS"));

            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPFEEDBACK add column %s INTEGER", "ZTASK"));

            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPSCENARIOELEMENT add column %s INTEGER", "ZEMBEDDED"));

            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPSCENARIOSPECIFICATION add column %s INTEGER", "ZVERSION"))) {
                LOG.info("Finished premigrating to version 90100");
            }
        }

        if (oldVersion < VERSION_LESSONS_ANALYTICS) {
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLESSONSTASK add column %s BOOLEAN", "ZLEARNINGANALYTICSENABLED"))) {
                LOG.info("Finished premigrating to version 90101");
            }
        }

        if (oldVersion < VERSION_SCENARIO_POINTS) {
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPSCENARIOELEMENT add column %s FLOAT", "ZMAXPOINTS"))) {
                LOG.info("Finished premigrating to version 90103");
            }
        }

        // The ZISREAD result is ignored; only the ZLASTSYNCDATE add on the task table decides the
        // log line.
        if (oldVersion < VERSION_FEEDBACK_READ) {
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPFEEDBACK add column %s BOOLEAN", "ZISREAD"));
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLESSONSTASK add column %s BIGINT", "ZLASTSYNCDATE"))) {
                LOG.info("Finished premigrating to version 90503");
            }
        }



        // This repeats the ZILPLINK adds of the 90007 and 90100 blocks. A database that already
        // went through those gets true from the duplicate-column branch. One at 90508 runs this
        // block and none of the earlier ZILPLINK blocks.
        if (oldVersion < VERSION_LINK_DELETED) {
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLINK add column %s INTEGER", "ZVERSION"));
            executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLINK add column %s INTEGER", "ZSCENARIOELEMENTRESULT"));
            if (executeMigrationStatement(connection, String.format(Locale.ENGLISH, "Alter table ZILPLINK add column %s BOOLEAN", "ZDELETED"))) {
                LOG.info("Finished premigrating to version 90601");
            }
        }

    }



    /**
     * Creates tables and rewrites data through the ORM after onPreMigrate has shaped the schema.
     * It receives no connection and uses PersistenceManager's connection source and DAOs instead.
     * Each block is isolated by its own try/catch or by a helper that catches internally, so a
     * logged failure does not stop the blocks after it. Several blocks fill columns that
     * onPreMigrate added under the same threshold, so paired thresholds must stay equal.
     */
    @Override
    public void onPostMigrate(long oldVersion){

        if(oldVersion < 60203){
            // new message table
            try{
                // createTableIfNotExists leaves an existing ZIAMESSAGE table and its rows
                // untouched. Errors are logged, and the success line below is written either way.
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().connectionSource, IAMessage.class);
            } catch (Exception exc){
                LOG.error("Could not create IAMessage table", exc);
            }
            LOG.info("Finished postmigrating to version 60203");
        }

        if(oldVersion < 60304) {
            // new ilp scenario tables introduced (scenario specification and scenario item)
            try {
                // dropTable with ignoreErrors set to true does not throw for a missing table.
                // ILPScenarioSpecification and ILPScenario are dropped and then recreated empty,
                // while ILPScenarioItem and ILPScenarioRule are dropped and not recreated. The
                // other tables use createTableIfNotExists only, so their existing rows survive,
                // and a SQLException from any create skips the rest of the list.
                TableUtils.dropTable(PersistenceManager.getInstance().connectionSource, ILPScenarioSpecification.class, true);
                TableUtils.dropTable(PersistenceManager.getInstance().connectionSource, ILPScenarioItem.class, true);
                TableUtils.dropTable(PersistenceManager.getInstance().connectionSource, ILPScenarioRule.class, true);
                TableUtils.dropTable(PersistenceManager.getInstance().connectionSource, ILPScenario.class, true);
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().connectionSource, ILPScenarioSpecification.class);
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().connectionSource, ILPScenarioDefinition.class);
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().connectionSource, ILPScenario.class);
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().connectionSource, ILPScenarioElement.class);
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().connectionSource, ILPScenarioElementResult.class);
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().connectionSource, ILPScenarioDefinition_CourseDef.class);
            } catch (SQLException e) {
                LOG.error("Could not create ILPScenario models", e);
            }
            LOG.info("Finished postmigrating to version 60304");
        }

        if(oldVersion < 60401) {
            // we add a new id column to scenario element, we need to assign a new element id to all elements that had a null value
            try {
                // This depends on the ZID column that onPreMigrate adds for databases from 60304,
                // or on the scenario element table created just above for older ones.
                BookRepository.getInstance().assignMissingElementIds();
            } catch (SQLException e) {
                LOG.error("Could not migrate empty ids on ILPScenarioElement.", e);
            }
        }

        if (oldVersion < 60404) {
            // question pk keys in ScenarioElementResult json are replaced with the question reference
            migrateScenarioElementResultJson();
            // Scenario has now an id column. Old scenarios do not yet have an id, therefore a (new, randomly generated) id needs to be assigned
            generateMissingScenarioIds();
        }

        // status field
        if(oldVersion < 60405) {
            // This uses the ZSTATUS column, which onPreMigrate adds for databases from 60304 or
            // which comes with the tables created above.
            migrateScenarioStatus();
        }

        if(oldVersion < 60600) {
            migrateDrawingAnsweredFlags();
        }

        if(oldVersion < 70000) {
            try {
                // The table is dropped with errors ignored and then recreated, so every database
                // below 70000 loses its existing destination definitions here.
                TableUtils.dropTable(PersistenceManager.getInstance().connectionSource, ILPDestinationDefinition.class, true);
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().connectionSource, ILPDestinationDefinition.class);
            } catch (Exception exc){
                LOG.error("Could not create ILPDestinationDefinition table", exc);
            }
            LOG.info("Finished postmigrating to version 60601");
        }

        // migration from page navigation to scenario specification id
        if(oldVersion < 70104) {
            try {
                // This has its own try that catches any Exception, so a failure inside the page
                // navigation migration is logged and the later blocks still run.
                ILPInitializer.instance().startPageNavigationMigration();
            } catch (Exception e) {
                LOG.error("Could not migrate pageNavigation.", e);
            }
        }

        // remove destination definitions of course products whose course is not fully loaded
        if(oldVersion < 70105) {
            // For a database below 70000 the destination table was just recreated empty, so this
            // step normally only has rows to check for databases from 70000 to 70104.
            migrateDestinationDefinitions();
            LOG.info("Finished postmigrating to version 70105");
        }

        if(oldVersion < 70300) {
            deleteOrphanClassifications();
            LOG.info("Finished postmigrating to version 70300");
        }

        if(oldVersion < 70301) {
            // Rewrites node ids to include the author id, using the ZAUTHORID columns that
            // onPreMigrate adds under the same 70301 threshold.
            migrateAuthorIdNodeIds();
            LOG.info("Finished postmigrating to version 70301");
        }

        // groups migration: fill status and role field of the m:n table
        if (oldVersion < 80000) {
            // Fills ZSTATUS and ZROLE on Z_GROUP_USER, which onPreMigrate adds below 80000.
            migrateGroups();
            LOG.info("Finished postmigrating to version 80000");
        }

        if (oldVersion < 80004) {
            // Clears presentation styles on highlight notes and touches their issues; the helper
            // logs its own errors.
            migrateOrphanedNotes();
            LOG.info("Finished postmigrating to version 80004");
        }



        if(oldVersion < VERSION_NODE_ID_FIX) {
            // fix incorrect nodeIds of exercises and topics
            fixIncorrectNodeIds();

            // the sent permission definitions need to be migrated as well
            migrateSentPermissionDefinitions();
            LOG.info("Finished postmigrating to version 80200");
        }

        if(oldVersion < VERSION_MANDANT_CONFIG) {
            // do not clear the installed configs here, just set all versions to null
            migrateMandantConfigs();
            LOG.info("Finished postmigrating to version 80003");
        }

        if(oldVersion < VERSION_NODE_ID_REPAIR) {
            // A database below 80200 gets both node-id passes: fixIncorrectNodeIds above, then
            // this one, which recomputes every non-introduction exercise node id. Databases from
            // 80200 to 80303 get only this pass.
            fixIncorrectNodeIdsAgain();
            LOG.info("Finished postmigrating to version 80003");
        }



        // The bound is inclusive. A database at exactly 90000 is also in the rename window, so its
        // ZILPLESSONSCONTENT was moved aside in onPreMigrate, and the create below builds the new
        // table before the copy block runs.
        if(oldVersion <= VERSION_NEWS_TABLE){
            // new table for news
            try{
                // ILPNews has its own try, so a failure here does not keep the lessons tables from
                // being created.
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().getConnectionSource(), ILPNews.class);
            } catch (Exception exc){
                LOG.error("Could not create ILPNews table", exc);
            }

            try{
                // new tables introduced for LMS.
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().getConnectionSource(), ILPLessonsTask.class);
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().getConnectionSource(), ILPLessonsContent.class);
            } catch (Exception exc){
                LOG.error("Could not create ILPLessonsTask or ILPLessonsContent table", exc);
            }
            LOG.info("Finished postmigrating to version 90000");
        }


        // Must use the same bounds as the rename in onPreMigrate. The copy names the columns of
        // the _OLD table, so the new ORM table may hold further columns. If the insert fails, the
        // old table is kept because the DROP comes after it.
        if(oldVersion < VERSION_RECEIVED_AT && oldVersion >= VERSION_NEWS_TABLE) {
            // This migration needs to be done after all previous columns have been added
            try {
                // Create the new lessonsContentdao table (with new mimeType column)
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().getConnectionSource(), ILPLessonsContent.class);

                // insert all old values into the new table
                List<String> columns = new ArrayList<>();
                for (String[] row : PersistenceManager.getInstance().getLessonsContentDao().queryRaw(String.format(Locale.ENGLISH, "PRAGMA table_info(%s)", LESSONS_CONTENT_OLD_TABLE), new String[0])) {
                    columns.add(row[1]);
                }
                String columnList = StringUtils.join(columns, ", ");
                String queryTemplate = String.format(Locale.ENGLISH, "INSERT INTO ZILPLESSONSCONTENT (%s) SELECT %s FROM %s", columnList, columnList, LESSONS_CONTENT_OLD_TABLE);
                PersistenceManager.getInstance().getLessonsContentDao().executeRawNoArgs(queryTemplate);

                // drop the old lessons content table
                String deleteTemplate = String.format(Locale.ENGLISH, "DROP TABLE IF EXISTS %s", LESSONS_CONTENT_OLD_TABLE);
                // Reached only after the INSERT succeeded. IF EXISTS keeps the DROP from failing
                // when the old table is already gone.
                PersistenceManager.getInstance().getLessonsContentDao().executeRawNoArgs(deleteTemplate);

            } catch (Exception exc){
                LOG.error("Could not create ILPLessonsContent table", exc);
            }
        }

        if(oldVersion < VERSION_LESSONS_SYNC_STATE) {
            try {
                // Loads every lessons task into memory and fills ZTASKSYNCSTATE, added in
                // onPreMigrate below 90005, only where it is null. Tasks that already have a state
                // keep it, and each changed task is saved with its own update.
                List<ILPLessonsTask> tasks = PersistenceManager.getInstance().getLessonsTaskDao().queryForAll();
                for (ILPLessonsTask task : tasks) {
                    if (task.getTaskSyncStateCode() == null) {
                        // The code of LESSONS_TASK_SYNC_STATE_OK becomes the default for every
                        // task without a state.
                        task.setTaskSyncState(ILPLessonsTask.LessonsTaskSyncState.LESSONS_TASK_SYNC_STATE_OK.getCode());
                        PersistenceManager.getInstance().getLessonsTaskDao().update(task);
                    }
                }
            } catch (Exception exc){
                LOG.error("Could not migrate sync state on lessons task. ", exc);
            }
        }

        // The bound is inclusive, so 90006 runs this block. Both creates share one try, so if the
        // feedback table create throws, the feedback data table is skipped as well.
        if(oldVersion <= VERSION_FEEDBACK_TABLE){
            try{
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().getConnectionSource(), ILPFeedback.class);
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().getConnectionSource(), ILPFeedbackData.class);
            } catch (Exception exc){
                LOG.error("Could not create ILPFeedback table", exc);
            }
        }

        // Two blocks share the < 90007 threshold and each has its own try. A failure in the folder
        // table or the version reset therefore does not skip the task-group table, the group-type
        // step or the embedded-content table.
        if(oldVersion < VERSION_LESSONS_FOLDER) {

            try{
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().getConnectionSource(), ILPLessonsFolder.class);
                // The highest task version property is reset to 0 here and again in the 90009
                // block, so a database below 90007 gets both resets.
                resetHighestTaskVersion();
            } catch (Exception exc){
                LOG.error("Could not postmigrate lessons folder changes.  ", exc);
            }
        }


        if(oldVersion < VERSION_LESSONS_FOLDER) {
            try{
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().getConnectionSource(), ILPLessonsTask_Group.class);
                // migrateGroupTypes runs only if the ILPLessonsTask_Group create succeeded, and it
                // catches its own errors.
                migrateGroupTypes();
            } catch (SQLException exc){
                LOG.error("Could not create ILPLessonsTask_Group table.", exc);
            }
            try{
                TableUtils.createTableIfNotExists(PersistenceManager.getInstance().getConnectionSource(), ILPScenarioEmbeddedContent.class);
            } catch (Exception exc){
                LOG.error("Could not create ScenarioEmbeddedContent table.", exc);
            }
        }

        if(oldVersion < VERSION_SPECIFICATION_VERSION) {
            // configure the ScenarioSpecification version (legacy or task scenario)
            // and assign scenarioIds of task scenarios

            migrateScenarioSpecificationVersions();
            migrateScenarioIds();

            try {
                // Errors from the reset are logged here. The two helpers above already catch their
                // own, so the reset runs even if they failed.
                resetHighestTaskVersion();
            } catch (Exception exc){
                LOG.error("Could not reset currentTaskVersion in SystemProperty" , exc);
            }
        }




    }

    /**
     * Finds the system property row keyed BEOOKLMS_HIGHEST_TASK_VERSION and sets its value to the
     * string 0. When no such row exists it returns without creating one. A SQLException from the
     * lookup or the write propagates to the caller, and both callers log it.
     */
    private void resetHighestTaskVersion() throws SQLException {
        Where<ILPSystemProperty, Integer> where = PersistenceManager.getInstance().getSystemPropertyDao().queryBuilder().where();
        where.eq("ZKEY", "BEOOKLMS_HIGHEST_TASK_VERSION");
        ILPSystemProperty property = where.queryForFirst();
        if (property == null)
            return;
        property.setValue("0");
        // createOrUpdate updates the row here, because the property was just read from the table
        // and so already has an id.
        PersistenceManager.getInstance().getSystemPropertyDao().createOrUpdate(property);
    }

    /**
     * For each specification returned for version 2 that has a scenario definition, gives the
     * latest scenario of that definition an id that ILPScenarioManager derives from the
     * specification, replacing any id it had. Specifications without a definition and definitions
     * without a scenario are skipped. A failure on one specification is logged and the loop moves
     * on.
     */
    private void migrateScenarioIds() {
        try {
            List<ILPScenarioSpecification> specs = BookRepository.getInstance().getSpecificationsByVersion(2);
            // CollectionUtils.isEmpty is true for both null and an empty list, so either ends the
            // step without work.
            if (CollectionUtils.isEmpty(specs))
                return;

            for (ILPScenarioSpecification spec : specs) {
                try {
                    if (spec.getScenarioDefinition() == null)
                        continue;

                    ILPScenario scenario = ILPScenarioManager.getInstance().getLatestScenario(spec.getScenarioDefinition());

                    if (scenario != null) {
                        scenario.setId(ILPScenarioManager.getInstance().createScenarioIdForTaskScenario(spec));
                        PersistenceManager.getInstance().getScenarioDao().update(scenario);
                    }

                } catch (Exception exc) {
                    LOG.error("Could not migrate scenarioId of scenario from specification: " + spec, exc);
                }
            }

        } catch (Exception exc) {
            LOG.error("Could not migrate scenarioId of taskScenarios", exc);
        }
    }

    /**
     * Sets the version of every active specification by one rule: a specification linked to a task
     * gets the task-scenario version, and one without a task gets the legacy version. Each
     * specification is saved separately, so one failure leaves the others migrated.
     */
    private void migrateScenarioSpecificationVersions() {
        try {
            List<ILPScenarioSpecification> specifications = BookRepository.getInstance().getActiveSpecifications();
            if (CollectionUtils.isEmpty(specifications))
                return;

            for (ILPScenarioSpecification spec : specifications) {
                try {
                    if (spec.getTask() != null)
                        spec.setSpecificationVersionForTaskScenario();
                    else
                        spec.setSpecificationVersionLegacy();

                    PersistenceManager.getInstance().getScenarioSpecificationDao().update(spec);

                } catch (Exception exc) {
                    LOG.error("Could not migrate scenarioSpecification version, specification: " + spec, exc);
                }
            }
        } catch (Exception exc) {
            LOG.error("Could not migrate scenario specification versions", exc);
        }
    }

    /**
     * Asks the repository to clear mandant config versions and logs the number of rows it reports
     * as changed. The configurations themselves stay in place, and failures are logged at info
     * level, not rethrown.
     */
    private void migrateMandantConfigs() {
        try {
            LOG.info("Start migrate installed mandant config and set all curentVersions to null.");
            Integer updated = BookRepository.getInstance().clearMandantConfigVersions();

            LOG.info("Successfully set version from " + updated + " mandantConfigs to null.");
        } catch (Exception e) {
            LOG.info("Could not migrateInstalledMandantConfigs: ", e);
        }
    }

    /**
     * Reports completion for any version: the flag starts true and nothing changes it, so callers
     * never see an incomplete migration from this callback. Its only other effect is a log line.
     */
    @Override
    public boolean isMigrationComplete(long version) {
        // By default assume migration is complete
        boolean complete = true;
        LOG.info("Start finalize db migration. ");
        return complete;
    }

    /**
     * Re-exports permission products for each sharing transaction that holds permissions. It
     * returns false without doing any work when the network or the cloud service is unavailable,
     * and false when the transaction lookup throws. Otherwise it returns true, even if individual
     * overrides returned false or threw, because those are only logged.
     */
    private boolean reuploadPermissionDefinitions() {

        if (!(ConnectivityChecker.getInstance().isNetworkAvailable(false) && ILPBookRegistry.instance().getCloudService().isOperational())) {
            // not online: stop and retry later
            return false;
        }

        LOG.info("Start reuploading permissionDefinitons in the groups. ");
        try {
            List<ILPSharingTransaction> sharingTransactions = BookRepository.getInstance().findTransactionsWithPermissions();
            boolean success;
            for (ILPSharingTransaction perDefSharing : sharingTransactions) {
                try {
                    success = SharingService.getInstance().overridePermissionProducts(perDefSharing);
                    if(!success){
                        LOG.error("Could not export and override permissionProducts for sharingTransaction: " + perDefSharing);
                    }
                } catch (Exception e) {
                    LOG.error("Could not export and override permissionProducts for sharingTransaction: " + perDefSharing, e);
                }
            }
        } catch (Exception e) {
            LOG.error("Could not upload updadted permissionDefinitions. ", e);
            return false;
        }
        return true;
    }

    /**
     * Clears the presentation style of every highlight note and stamps them all with one shared
     * timestamp, then sets that timestamp as the touch date of each issue those notes belong to.
     * Issues go into a HashSet, so an issue shared by several notes is updated once, as far as its
     * equals and hashCode identify it. There is no transaction, so rows updated before a failure
     * stay changed.
     */
    private void migrateOrphanedNotes() {
        try {
            List<ILPNote> notes = BookRepository.getInstance().findNotesOfType(ILPNote.NoteType.NOTE_TYPE_HIGHLIGHT);
            Set<ILPIssueDef> issues = new HashSet<>();
            DateTime date = DateTime.now();
            for (ILPNote note : notes) {
                note.setPresentationStyle(null);
                note.setLastUpdate(date);
                PersistenceManager.getInstance().getNoteDao().update(note);
                ILPIssueDef issue = note.getIssue();
                if (issue != null) {
                    issues.add(issue);
                }
            }

            for (ILPIssueDef issue : issues) {
                issue.setTouchDate(date);
                PersistenceManager.getInstance().getIssueDefDao().update(issue);
            }
            LOG.info("Successfully set the orphaned property back to false on the highlight notes.");
        } catch (Exception e) {
            LOG.error("Could not migrateOrphanedNotes: " + e);
        }
    }

    /**
     * Converts old per-group state into membership rows. Groups still in the open admin state move
     * to the transition state. When the current user is the group's admin, each listed user
     * becomes a member with a status derived from the old member state, and an owner row is
     * created for the current user. Otherwise the current user's own membership gets its status
     * and role, and an owner row is added for the known admin. One try covers the whole loop, so
     * an exception on one group stops the rest.
     */
    private void migrateGroups() {
        try {

            BookRepository repository = BookRepository.getInstance();
            ILPUser currentUser = ILPBookRegistry.instance().getCurrentUser();

            List<ILPGroup> groups = repository.getAllGroups();
            int amount = 0;
            for (ILPGroup group : groups) {

                // update the group itself
                if (group.getGroupAdminState() == ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_OPEN) {
                    group.setGroupAdminState(ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_TRANSITION);
                    PersistenceManager.getInstance().getGroupDao().update(group);
                }

                // update the right group <-> user relationship
                ILPUser admin = group.getAdmin();
                // equals on the admin decides the branch; a group without an admin always takes
                // the non-admin branch.
                boolean isAdmin = admin != null && admin.equals(currentUser);

                ILPGroup_User membership = repository.findGroupUser(group, currentUser);

                if (isAdmin) {
                    List<ILPUser> users = repository.getUsersOfGroup(group);
                    for (ILPUser user : users) {
                        ILPGroup_User gu = repository.findGroupUser(group, user);
                        // The false flag derives the status of a plain member; the owner row below
                        // passes true for the same old member state.
                        gu.setStatus(ILPGroup_User.statusForOldGroupMemberState(group.getGroupMemberState(), false));
                        gu.setRole(ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_MEMBER);
                        PersistenceManager.getInstance().getGroupUserDao().update(gu);
                    }

                    // The owner row is written with create here, while the non-admin branch writes
                    // its admin owner row with createIfNotExists.
                    ILPGroup_User owner = new ILPGroup_User();
                    owner.setGroup(group);
                    owner.setUser(currentUser);
                    owner.setStatus(ILPGroup_User.statusForOldGroupMemberState(group.getGroupMemberState(), true));
                    owner.setRole(ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_OWNER);
                    PersistenceManager.getInstance().getGroupUserDao().create(owner);

                } else {
                    ILPGroup_User.MembershipStatus status = ILPGroup_User.statusForOldGroupMemberState(group.getGroupMemberState(), false);
                    // membership is the current user's row from findGroupUser. If it is null, the
                    // exception ends the whole loop through the outer catch.
                    membership.setStatus(status);
                    // Example: an old member state that maps to JOINED yields role MEMBER, and any
                    // other mapped status yields UNDEFINED.
                    if (status == ILPGroup_User.MembershipStatus.MEMBERSHIP_STATUS_JOINED) {
                        membership.setRole(ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_MEMBER);
                    } else {
                        membership.setRole(ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_UNDEFINED);
                    }

                    if (admin != null) {
                        ILPGroup_User owner = new ILPGroup_User();
                        owner.setUser(admin);
                        owner.setGroup(group);
                        owner.setRole(ILPGroup_User.MembershipRole.MEMBERSHIP_ROLE_OWNER);
                        owner.setStatus(ILPGroup_User.MembershipStatus.MEMBERSHIP_STATUS_JOINED);
                        PersistenceManager.getInstance().getGroupUserDao().createIfNotExists(owner);
                    }
                    PersistenceManager.getInstance().getGroupUserDao().update(membership);
                }

                amount += 1;
            }

            // Example: an amount of 1 logs "1 group", and an amount of 3 logs "3 groups".
            String result = amount + ((amount == 1) ? " group" : " groups");
            LOG.info("Successfully migrated " + result);

        } catch (Exception e) {
            LOG.error("Could not migrate groups", e);
        }

    }

    /**
     * Runs in one ORMLite transaction over every exercise and topic with a node id in the issues
     * of each loaded course. Each node id is rebuilt from the course's mandant id, the
     * definition's author id and the current node id, and rows whose id would not change are left
     * alone. Any exception is rethrown inside the callable, so callInTransaction rolls back all
     * updates so far, and the outer catch logs it.
     */
    private void migrateAuthorIdNodeIds() {
        try {
            // update the nodeIds of all topics and exercises to contain the authorId

            LOG.info("Migrating nodeIds to contain the default authorId");

            TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {

                    try {


                        // Only courses the repository returns as loaded are visited; their issues
                        // are iterated from a copied list.
                        List<ILPCourseDef> courses = BookRepository.getInstance().getLoadedCourses();

                        for (ILPCourseDef course : courses) {
                            int exerciseAmount = 0;
                            int topicAmount = 0;
                            String mandant = course.getMandantId();

                            List<ILPIssueDef> issues = new ArrayList<>(course.getIssues());
                            for (ILPIssueDef issue : issues) {

                                List<ILPExercise> exercises = BookRepository.getInstance().getExercisesWithNodeIds(issue);
                                for (ILPExercise exercise : exercises) {
                                    // A definition without an author id is treated as author 1,
                                    // and that 1 is written back to the definition only when the
                                    // node id actually changes.
                                    int author = exercise.getExerciseDefinition().getAuthorId() != null ? exercise.getExerciseDefinition().getAuthorId() : 1;
                                    String oldNodeId = exercise.getNodeId();
                                    String newId = ILPBookHelper.formatNodeId(mandant, author, oldNodeId);
                                    // equals is called on the stored node id, so each exercise
                                    // returned here needs a non-null node id, or the exception
                                    // aborts the whole transaction.
                                    if (!oldNodeId.equals(newId)) {
                                        exercise.setNodeId(newId);
                                        exerciseAmount += 1;
                                        PersistenceManager.getInstance().getExerciseDao().update(exercise);
                                        if (exercise.getExerciseDefinition().getAuthorId() == null) {
                                            exercise.getExerciseDefinition().setAuthorId(author);
                                            PersistenceManager.getInstance().getExerciseDefinitionDao().update(exercise.getExerciseDefinition());
                                        }
                                    }
                                }

                                List<ILPTopic> topics = BookRepository.getInstance().findNodeTopics(issue);
                                for (ILPTopic topic : topics) {

                                    int author = topic.getTopicDefinition().getAuthorId() != null ? topic.getTopicDefinition().getAuthorId() : 1;

                                    String oldNodeId = topic.getNodeId();
                                    String newId = ILPBookHelper.formatNodeId(mandant, author, oldNodeId);
                                    if (!oldNodeId.equals(newId)) {
                                        topic.setNodeId(newId);
                                        topicAmount += 1;
                                        PersistenceManager.getInstance().getTopicDao().update(topic);
                                        if (topic.getTopicDefinition().getAuthorId() == null) {
                                            topic.getTopicDefinition().setAuthorId(author);
                                            PersistenceManager.getInstance().getTopicDefinitionDao().update(topic.getTopicDefinition());
                                        }
                                    }

                                }
                            }

                            // The counts are reset per course, so the log line appears only for
                            // courses where at least one node id changed.
                            if (exerciseAmount > 0 || topicAmount > 0) {
                                LOG.info("Successfully migrated " + exerciseAmount + " exercises and " + topicAmount + " topics in " + course + " to nodeId having authorId");
                            }
                        }


                    } catch (Exception e) {
                        LOG.error("Could not update db answered flags on drawing exercises", e);
                        // rethrow to break the transaction
                        throw e;
                    }


                    return null;
                }
            });
        } catch (Exception e) {
            LOG.error("Could not migrate nodeIds to integrate authorId", e);
        }
    }

    /**
     * Repairs exercise and topic node ids when the reference contains an underscore but does not
     * appear in the current node id, rebuilding the id from mandant, author and reference.
     * Old-to-new exercise node ids are then used to move the scope value of correction and
     * solution permission definitions onto the new id. Everything runs in one transaction: errors
     * on a single row are logged and skipped, while an error outside those per-row blocks is
     * rethrown and rolls back the whole pass.
     */
    private void fixIncorrectNodeIds() {
        try {
            LOG.info("Migrating incorrect nodeIds. ");

            TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {

                    try {
                        // keep track of updated nodeIds for permission lookup
                        Map<String, String> updatedExerciseNodeIds = new HashMap<>();

                        List<ILPCourseDef> courses = BookRepository.getInstance().getLoadedCourses();

                        for (ILPCourseDef course : courses) {
                            int exerciseAmount = 0;
                            int topicAmount = 0;
                            String mandant = course.getMandantId();

                            List<ILPIssueDef> issues = new ArrayList<>(course.getIssues());
                            for (ILPIssueDef issue : issues) {

                                List<ILPExercise> exercises = BookRepository.getInstance().getExercisesWithNodeIds(issue);
                                for (ILPExercise exercise : exercises) {
                                    try {
                                        int author = exercise.getExerciseDefinition().getAuthorId() != null ? exercise.getExerciseDefinition().getAuthorId() : 1;
                                        String oldNodeId = exercise.getNodeId();

                                        // Example: an exercise with reference 12_3 whose node id
                                        // does not contain 12_3 gets formatNodeId(mandant, author,
                                        // "12_3"). A reference without an underscore, or one
                                        // already inside the node id, leaves the exercise
                                        // unchanged.
                                        if (exercise.getReference() != null && exercise.getReference().contains("_") && !oldNodeId.contains(exercise.getReference())) {
                                            String newId = ILPBookHelper.formatNodeId(mandant, author, exercise.getReference());
                                            // A blank result is logged and the exercise keeps its
                                            // old id, and nothing is recorded for the permission
                                            // update.
                                            if(StringHelper.isNotBlank(newId)) {
                                                updatedExerciseNodeIds.put(oldNodeId, newId);
                                                exercise.setNodeId(newId);
                                                PersistenceManager.getInstance().getExerciseDao().update(exercise);
                                                exerciseAmount += 1;
                                            } else {
                                                LOG.error("Could not update nodeId of exericse: " + exercise);
                                            }
                                        }
                                    } catch (Exception exc) {
                                        LOG.error("Could not migrate inccorect exerciseNodeId from exercise: " + exercise, exc);
                                    }
                                }

                                List<ILPTopic> topics = BookRepository.getInstance().findNodeTopics(issue);
                                for (ILPTopic topic : topics) {
                                    try {
                                        int author = topic.getTopicDefinition().getAuthorId() != null ? topic.getTopicDefinition().getAuthorId() : 1;
                                        String oldNodeId = topic.getNodeId();

                                        // The same underscore and containment test as for
                                        // exercises, but topic changes are not recorded in the
                                        // map.
                                        if (topic.getReference() != null && topic.getReference().contains("_") && !oldNodeId.contains(topic.getReference())) {

                                            String newId = ILPBookHelper.formatNodeId(mandant, author, topic.getReference());
                                            if(StringHelper.isNotBlank(newId)) {
                                                topic.setNodeId(newId);
                                                PersistenceManager.getInstance().getTopicDao().update(topic);
                                                topicAmount += 1;

                                            } else {
                                                LOG.error("Could not update nodeId of topic: " + topic);
                                            }
                                        }
                                    } catch (Exception exc) {
                                        LOG.error("Could not migrate inccorect topicNodeId from topic: " + topic, exc);
                                    }
                                }
                            }

                            if (exerciseAmount > 0 || topicAmount > 0) {
                                LOG.info("Successfully migrated " + exerciseAmount + " exercises and " + topicAmount + " topic in " + course + " with correct nodeId.");
                            }
                        }

                        // migrate permission definitions still containing the old nodeId

                        if (!updatedExerciseNodeIds.isEmpty()) {
                            LOG.info("Start migrating sent permissionDefinitons.");

                            for(Map.Entry<String, String> entry : updatedExerciseNodeIds.entrySet()) {

                                String oldNodeId = entry.getKey();
                                String newNodeId = entry.getValue();

                                try {

                                    // Both permission keys are looked up as app-feature
                                    // permissions scoped by node id, with the old node id as scope
                                    // value. The second result list is appended to the first.
                                    List<ILPPermissionDefinition> permissions = BookRepository.getInstance().findPermissionDefinitions("permission.sharing.exercise.correction", ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE, ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_NODEID, oldNodeId);
                                    permissions.addAll(BookRepository.getInstance().findPermissionDefinitions("permission.sharing.exercise.solution", ILPPermissionTypeDefinition.PermissionKind.PERMISSION_TYPE_APP_FEATURE, ILPPermissionTypeDefinition.ScopeType.PERMISSION_SCOPE_NODEID, oldNodeId));

                                    if (permissions != null && !permissions.isEmpty()) {

                                        for (ILPPermissionDefinition permission : permissions) {
                                            // Each matching definition takes the new node id as
                                            // its scope value. A failure for one old id is logged
                                            // and the next map entry continues within the same
                                            // transaction.
                                            permission.setPermissionScopeValue(newNodeId);
                                            PersistenceManager.getInstance().getPermissionDefinitionDao().update(permission);
                                            LOG.info("Successfully update permissionDefintion: " + permission + " with new scopeValue: " + newNodeId);
                                        }
                                    }
                                } catch (Exception exc) {
                                    LOG.error("Could not migrate inccorect exerciseNodeIds old:" + oldNodeId +", new: " + newNodeId, exc);
                                }
                            }
                        }

                    } catch (Exception e) {
                        LOG.error("Could not update exerciseNodeId with correct value. ", e);
                        // rethrow to break the transaction
                        throw e;
                    }

                    return null;
                }
            });

        } catch (Exception e) {
            LOG.error("Could not migrate incorrect nodeIds.", e);
        }
    }

    /**
     * Recomputes the node id of every non-introduction exercise in the loaded courses, whatever
     * its current value, in one transaction. Top-level exercises use the part of the reference
     * described below, and child exercises use their full reference. Unlike fixIncorrectNodeIds,
     * it changes no topics and records no old ids, so permission scope values are left as they
     * are.
     */
    private void fixIncorrectNodeIdsAgain() {
        try {
            LOG.info("Migrating incorrect nodeIds.. again.. ");

            TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {

                    try {

                        List<ILPCourseDef> courses = BookRepository.getInstance().getLoadedCourses();

                        for (ILPCourseDef course : courses) {
                            int exerciseAmount = 0;
                            String mandant = course.getMandantId();

                            List<ILPIssueDef> issues = new ArrayList<>(course.getIssues());
                            for (ILPIssueDef issue : issues) {

                                List<ILPExercise> exercises = BookRepository.getInstance().getExercisesWithNodeIds(issue);
                                for (ILPExercise exercise : exercises) {
                                    try {
                                        // Author defaults to 1 as in the other node-id passes, but
                                        // here the default is not written back to the definition.
                                        int author = exercise.getExerciseDefinition().getAuthorId() != null ? exercise.getExerciseDefinition().getAuthorId() : 1;

                                        if(exercise.getExerciseType() == ILPExercise.ExerciseType.EXERCISE_TYPE_INTRODUCTION)
                                            continue;

                                        String referenceId = exercise.getReference();
                                        String pureId = "";
                                        if(exercise.getParent() == null) {
                                            // top level exercises: take the reference up to the "_"
                                            pureId = StringHelper.extractStringFrom_until(referenceId, "_");
                                        } else {
                                            pureId = referenceId;
                                        }
                                        String newId = ILPBookHelper.formatNodeId(mandant, author, pureId);

                                        // Every non-blank result is saved, even one equal to the
                                        // current node id, so exerciseAmount counts exercises
                                        // processed rather than exercises whose id changed.
                                        if(StringHelper.isNotBlank(newId)){
                                            exercise.setNodeId(newId);
                                            PersistenceManager.getInstance().getExerciseDao().update(exercise);
                                            exerciseAmount += 1;

                                        } else {
                                            LOG.error("Could not update nodeId of exericse: " + exercise);
                                        }
                                    } catch (Exception exc){
                                        LOG.error("Could not migrate inccorect exerciseNodeId from exercise: " + exercise, exc);
                                    }

                                }


                            }

                            if (exerciseAmount > 0 ) {
                                LOG.info("Successfully migrated " + exerciseAmount + " exercises in course: " + course + " with correct nodeId.");
                            }

                        }
                    } catch (Exception e) {
                        LOG.error("Could not update exerciseNodeId with correct value. ", e);
                        // rethrow to break the transaction
                        throw e;
                    }

                    return null;
                }
            });

        } catch (Exception e) {
            LOG.error("Could not migrate incorrect nodeIds.", e);
        }
    }


    /**
     * For each sharing transaction in the sent state that holds permissions, marks every
     * permission definition as sent-type and tries to point it at a send permission product. The
     * send product comes from the current teacher permission of the definition's exercise, or else
     * from a fixed mapping of two receive references to their send counterparts. Everything runs
     * in one transaction, and errors per definition and per transaction are logged and skipped.
     */
    private void migrateSentPermissionDefinitions() {
        try {
            // change the 'sharingType' value of all sent permissions in sharing transactions
            TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    List<ILPSharingTransaction> sharings = BookRepository.getInstance().findTransactionsWithPermissions();
                    if (sharings == null || sharings.isEmpty())
                        return null;

                    for (ILPSharingTransaction sharing : sharings) {
                        try {
                            // Transactions in any other state are left unchanged, including their
                            // permission definitions.
                            if (sharing.getTransactionState() != ILPSharingTransaction.TransactionState.TRANSACTION_STATE_SENT) {
                                // nothing to do
                                continue;
                            }

                            List<ILPPermissionDefinition> definitions = sharing.getAllPermissionDefinitions();
                            for (ILPPermissionDefinition def : definitions) {

                                ILPPermissionProduct permPro = def.getPermissionProduct();
                                try {
                                    def.setSharingTypeEnum(SharingModel.SharingType.SHARING_TYPE_SENT);
                                    // The sent sharing type is saved before the product lookup, so
                                    // it stays even when no send product is found and the
                                    // definition keeps its old product.
                                    PersistenceManager.getInstance().getPermissionDefinitionDao().update(def);

                                    ILPExercise e = def.getExercise();
                                    ILPPermissionProduct sendPermissionProduct = null;

                                    if (e != null) {

                                        // The false argument is passed through to
                                        // findExercisePermission; when a permission is found, its
                                        // product becomes the send product.
                                        ILPPermissionDefinition currentTeacherPermissionDef = SharingService.getInstance().findExercisePermission(e, false);

                                        if (currentTeacherPermissionDef != null) {
                                            sendPermissionProduct = currentTeacherPermissionDef.getPermissionProduct();
                                        }
                                    } else {
                                        LOG.warn("No exercise found for: " + def + " fetch the permissionProdcut the 'static way'. ");
                                    }

                                    if (sendPermissionProduct == null) {
                                        // map the receive permission to the matching send permission
                                        if (permPro.getPermissionReference().equals("PERMISSION_SHARING_RECEIVE_MANDANTID_SVBA")) {
                                            sendPermissionProduct = BookRepository.getInstance().findPermissionProductByPermissionReference("PERMISSION_SHARING_SEND_MANDANTID_SVBA");
                                        } else if (permPro.getPermissionReference().equals("PERMISSION_SHARING_RECEIVE_MANDANTID_FOMA")) {
                                            sendPermissionProduct = BookRepository.getInstance().findPermissionProductByPermissionReference("PERMISSION_SHARING_SEND_MANDANTID_FOMA");
                                        }
                                    }

                                    if (sendPermissionProduct != null) {
                                        def.setPermissionProduct(sendPermissionProduct);
                                        PersistenceManager.getInstance().getPermissionDefinitionDao().update(def);

                                    } else {
                                        LOG.error("Could not find the 'sendPermissionProduct' for permissionDefiniton: " + def + ", skip it.");
                                    }


                                } catch (Exception exc) {
                                    LOG.error("Could not migrate permissionDefinition: " + def + ", of sharingTransaction: " + sharings, exc);
                                }
                            }
                        } catch (Exception exc) {
                            LOG.error("Could not migrate permissionDefinitions and sharings of sharingTransaction: " + sharing, exc);
                        }
                    }

                    return null;
                }
            });
        } catch (SQLException e) {
        }
    }

    /**
     * Collects the classification primary keys referenced from the exercise, topic, issue and
     * product join tables into one set, then deletes the classifications whose Z_PK is not in it.
     * There is no transaction, but the delete is a single DAO call after all reads, so a failure
     * while reading deletes nothing. A NULL in any read column makes Integer.valueOf throw, which
     * ends the step through the catch.
     */
    private void deleteOrphanClassifications() {
        try {

            Set<Integer> pks = new HashSet<>();

            // Each query uses SELECT DISTINCT within one table, and the set also merges keys
            // repeated across the four tables.
            for (String[] row : PersistenceManager.getInstance().getExerciseClassificationDao().queryRaw("SELECT DISTINCT Z_CLASSIFICATIONS FROM Z_4EXERCISES;", new String[0])) {
                pks.add(Integer.valueOf(row[0]));
            }

            for (String[] row : PersistenceManager.getInstance().getTopicClassificationDao().queryRaw("SELECT DISTINCT Z_4CLASSIFICATIONS FROM Z_4TOPICS;", new String[0])) {
                pks.add(Integer.valueOf(row[0]));
            }


            for (String[] row : PersistenceManager.getInstance().getIssueDefClassificationDao().queryRaw("SELECT DISTINCT Z_4CLASSIFICATIONS1 FROM Z_4ISSUES;", new String[0])) {
                pks.add(Integer.valueOf(row[0]));
            }

            for (String[] row : PersistenceManager.getInstance().getEProductClassificationDao().queryRaw("SELECT DISTINCT Z_4CLASSIFICATIONS2 FROM Z_EPRODUCT_CLASSIFICATION;", new String[0])) {
                pks.add(Integer.valueOf(row[0]));
            }


            // not().in selects rows whose Z_PK matches none of the collected keys. Example: with
            // keys {1, 4}, classifications 1 and 4 stay and all others are deleted.
            Where where = PersistenceManager.getInstance().getClassificationDao().queryBuilder().where();
            where.not().in("Z_PK", pks);

            List orphanedClassifications = where.query();

            PersistenceManager.getInstance().getClassificationDao().delete(orphanedClassifications);



        } catch (Exception e) {
            LOG.error("Could not delete orphand classifications.", e);
        }
    }

    /**
     * Walks the course destination definitions and detaches each from its course product when that
     * product has no course or a course that is not fully loaded. The deletion goes through
     * deleteDestinationForCourseProduct, scoped to that one course product, and definitions
     * without a course product are skipped. Errors per definition are logged and the loop
     * continues.
     */
    private void migrateDestinationDefinitions() {
        try {
            LOG.info("Migrating destination definitions");
            List<ILPDestinationDefinition> destinations = BookRepository.getInstance().getCourseDestinationDefinitions();

            if (destinations == null || destinations.isEmpty()) {
                return;
            }

            for (ILPDestinationDefinition e : destinations) {

                try {

                ILPCourseProduct courseProdFromDestinationDefinition = e.getCourseProduct();

                // remove the destination definition from course products whose course is missing or not fully loaded
                if (courseProdFromDestinationDefinition != null && (courseProdFromDestinationDefinition.getCourse() == null || courseProdFromDestinationDefinition.getCourse().isFullyLoaded() == false)) {
                    String destinationPK = e.getId();
                    BookRepository.getInstance().deleteDestinationForCourseProduct(destinationPK, courseProdFromDestinationDefinition);// only in relation to the courseProd!
                    LOG.info("Deleted destinationDefinitions with id: " + destinationPK + " from courseProd: " + courseProdFromDestinationDefinition);
                }


            }catch (Exception exc){
                    LOG.error("Could not migrate destination defintion: " + e, exc);
                }

            }

        } catch (Exception e){
            LOG.error("Could not migrate destinationDefinitions" , e);
        }
    }

    /**
     * Marks drawing questions as answered where a user answer has text. For each loaded course it
     * gathers sketchpad and SVG-edit exercises and their user answers. For an answer whose
     * question is not yet answered but has non-empty text, it sets the question answered and the
     * exercise processed, using the answer's last update as processed date. All of this runs in
     * one transaction, and any exception is rethrown and rolls it back.
     */
    private void migrateDrawingAnsweredFlags() {
        try {
            TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

                @Override
                public Void call() throws Exception {

                    try {
                        int amount = 0;
                        List<ILPCourseDef> courses = BookRepository.getInstance().getLoadedCourses();

                        for (ILPCourseDef course : courses) {

                            List<ILPExercise> sketchPadEx = BookRepository.getInstance().fetchExercisesForCourse(course, ILPExercise.ExerciseType.EXERCISE_TYPE_SKETCHPAD, ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY, ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_ANY, null, false);
                            sketchPadEx.addAll(BookRepository.getInstance().fetchExercisesForCourse(course, ILPExercise.ExerciseType.EXERCISE_TYPE_SVG_EDIT, ILPExercise.ExerciseGroup.EXERCISE_GROUP_ANY, ILPExercise.ExerciseSubGroup.EXERCISE_SUBGROUP_ANY, null, false));

                            for (ILPExercise exercise : sketchPadEx) {
                                List<ILPAnswer> answers = BookRepository.getInstance().listAnswersForExercise(ILPAnswer.AnswerType.ANSWER_TYPE_USER, exercise);

                                for (ILPAnswer answer : answers) {
                                    // StringUtils.isNotEmpty is false for both null and "", so
                                    // only answers with text flip a question, though
                                    // whitespace-only text still counts.
                                    if (!answer.getQuestion().isAnswered() && StringUtils.isNotEmpty(answer.getText())) {
                                        answer.getQuestion().setAnswered(true);
                                        answer.getQuestion().getExercise().setProcessed(true);
                                        answer.getQuestion().getExercise().setProcessedDate(answer.getLastUpdate()); // date of last answer update as processed-date
                                        // amount counts the answers that flipped a question, and
                                        // the answer row is saved together with its question and
                                        // exercise.
                                        amount += 1;
                                        PersistenceManager.getInstance().getAnswerDao().update(answer);
                                        PersistenceManager.getInstance().getQuestionDao().update(answer.getQuestion());
                                        PersistenceManager.getInstance().getExerciseDao().update(answer.getQuestion().getExercise());
                                    }
                                }

                            }
                        }

                        if (amount > 0) {
                            LOG.info("Successfully migrated drawing exercises to have an answered flag on " + amount + " exercises");
                        }
                    } catch (Exception e) {
                        LOG.error("Could not update db answered flags on drawing exercises", e);
                        // rethrow to break the transaction
                        throw e;
                    }

                    return null;
                }
            });

        } catch (Exception exc){
            LOG.error("Could not migrate image questions answered", exc);
        }
    }

    /**
     * Gives each scenario without a status RUNNING or FINISHED, depending on isFinished. Null
     * entries and scenarios that already have a status are skipped even if the query returned
     * them. Failures per scenario are logged, and the logged count covers only successful updates.
     */
    private void migrateScenarioStatus() {
        try{
            List<ILPScenario> scenarios = BookRepository.getInstance().findScenariosWithoutStatus();
            if (CollectionUtils.isEmpty(scenarios)) {
                return;
            }

            int amount = 0;
            for(ILPScenario scenario: scenarios){
                try{
                    if(scenario != null && scenario.getStatus() == null) {
                        if(scenario.isFinished()){
                            scenario.setStatus(ILPScenario.ScenarioStatus.SCENARIO_STATUS_FINISHED);
                        } else {
                            scenario.setStatus(ILPScenario.ScenarioStatus.SCENARIO_STATUS_RUNNING);
                        }
                        PersistenceManager.getInstance().getScenarioDao().update(scenario);
                        amount++;
                    }
                } catch (Exception exc){
                    LOG.error("Could not migrate ScenarioStatus for scenario: " + scenario, exc);
                }
            }
            if(amount > 0){
                LOG.info("Successfully migrated ScenarioStatus from " + amount + " Scenarios");
            }
        } catch (Exception exc) {
            LOG.error("Could not migrate Status of ILPScenarios", exc);
        }
    }

    /**
     * Assigns a fresh random UUID string to each scenario without an id, then to each scenario
     * element result without an id. The two parts have separate try blocks, so a failure while
     * fetching scenarios does not prevent the element-result part. A SQLException on a single row
     * is logged and that row stays without an id.
     */
    private void generateMissingScenarioIds() {
        try {
            List<ILPScenario> scenarios = BookRepository.getInstance().getScenariosWithoutId();
            if (scenarios != null && !scenarios.isEmpty()) {
                for (ILPScenario scenario : scenarios) {
                    try {
                        // randomUUID produces a new type-4 UUID on every call, so running this
                        // again for the same row would give it a different id.
                        scenario.setId(UUID.randomUUID().toString());
                        PersistenceManager.getInstance().getScenarioDao().update(scenario);

                    } catch (SQLException e) {
                        LOG.error("Could not generate missing id of migrated scenario: " + scenario, e);
                    }
                }
            }
        } catch (Exception exc){
            LOG.error("Could not generate missing ids of migrated scenarios. ", exc);
        }

        try {
            List<ILPScenarioElementResult> results = BookRepository.getInstance().getScenarioElementResultsWithoutId();
            if (CollectionUtils.isEmpty(results)) {
                return;
            }


            for (ILPScenarioElementResult result : results) {

                try {
                    result.setId(UUID.randomUUID().toString());
                    PersistenceManager.getInstance().getScenarioElementResultDao().update(result);

                } catch (SQLException e) {
                    LOG.error("COuld not generate missing id of migrated scenarioElementResult: " + result, e);
                }
            }
        } catch (Exception exc){
            LOG.error("Could not generate missing ids of migrated scenariosElementResults. ", exc);
        }


    }

    /**
     * Rewrites the result JSON of scenario element results so that keys holding question primary
     * keys become question references. The list is loaded before the transaction. The transaction
     * runs while holding the connection source's monitor, which only excludes other code
     * synchronizing on the same object. A failure on one result is logged and skipped, while
     * anything escaping the loop is rethrown and rolls back the transaction.
     */
    private void migrateScenarioElementResultJson() {
        try {
            // first we need to check if we had json scenario element results at all

            final List<ILPScenarioElementResult> results = BookRepository.getInstance().findElementResultsWithResult();

            if(CollectionUtils.isEmpty(results)){
                return;
            }

            synchronized (PersistenceManager.getInstance().getConnectionSource()) {

                TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

                    @Override
                    public Void call() throws Exception {

                        try {

                            int migratedAmount = 0;

                            for (ILPScenarioElementResult result : results) {
                                try {
                                    if (result == null || result.getResult() == null || result.getResult().isEmpty())
                                        continue;

                                    // A result string that is not a JSON object throws here; the
                                    // per-result catch logs it and leaves that row unchanged.
                                    JSONObject json = new JSONObject(result.getResult());
                                    JSONObject newJson = new JSONObject();


                                    Iterator iterator = json.keys();

                                    while (iterator.hasNext()) {
                                        String key = (String) iterator.next();

                                        // isParsable also accepts decimals such as 1.5. parseInt
                                        // then throws, which abandons the whole result row through
                                        // the per-result catch.
                                        if (!NumberUtils.isParsable(key))
                                            continue;

                                        // a key which is a primary key integer value
                                        // needs to be converted to the public reference of the question

                                        // get the question associated with that question primary key
                                        ILPQuestion question = BookRepository.getInstance().getQuestionByPk(Integer.parseInt(key));
                                        if (question == null)
                                            continue;

                                        // get the answers stored in result json by the question pk
                                        JSONArray value = json.optJSONArray(String.valueOf(question.getPk()));
                                        if (value == null)
                                            continue;

                                        // Example: {"42":[...]}, where question 42 has reference
                                        // q1, becomes {"q1":[...]}.
                                        newJson.put(question.getReference(), value);
                                    }

                                    // Only converted keys go into newJson. Once one key converts,
                                    // every non-numeric or unconverted key is missing from the
                                    // saved result, and if none convert, the row stays as it was.
                                    if (newJson.length() > 0) {
                                        result.setResult(newJson.toString());
                                        PersistenceManager.getInstance().getScenarioElementResultDao().update(result);
                                        migratedAmount += 1;
                                    }

                                } catch (Exception e1) {
                                    LOG.error("Could not migrate scenarioElemRes Result json: " + result, e1);
                                }
                            }

                            if (migratedAmount > 0) {
                                LOG.info("Successfully migrated results JSON from " + migratedAmount + " ScenarioElementResults");
                            }

                        } catch (Exception e) {
                            LOG.error("Could not update db with migrated scenarioElementResults JSON", e);
                            // rethrow to break the transaction
                            throw e;
                        }

                        return null;
                    }
                });
            }


        } catch (Exception exc) {
            LOG.error("Could not migrate results JSON from ScenarioElementResults", exc);
        }
    }

    /**
     * Sets every group whose type is undefined to the sharing type and leaves other types alone.
     * Per-group failures are logged, and the logged count covers only successful updates.
     */
    private void migrateGroupTypes() {
        try {
            int amount = 0;
            List<ILPGroup> groups = BookRepository.getInstance().getAllGroups();
            for(ILPGroup group: groups){
                try {
                    if (group.getGroupType() == ILPGroup.GroupType.GROUP_TYPE_UNDEFINED) {
                        group.setGroupType(ILPGroup.GroupType.GROUP_TYPE_SHARING);
                        PersistenceManager.getInstance().getGroupDao().update(group);
                        amount++;
                    }
                } catch (Exception exc){
                    LOG.error("Could not migrate groupType for group: " + group, exc);
                }
            }
            LOG.info("Migrated GroupType for " + amount + " groups");
        } catch (Exception exc) {
            LOG.error("Could not migrate groupType for groups", exc);
        }
    }

    /**
     * Executes a single migration statement.
     *
     * @return true if the statement succeeded or the column already exists
     */
    private boolean executeMigrationStatement(DatabaseConnection connection, String statement){
            // A blank statement counts as success without touching the connection.
            if (StringUtils.isBlank(statement))
                return true;

            try {
                // -1 is passed as the result-flags argument of ORMLite's executeStatement, and the
                // statement's own return value is ignored.
                connection.executeStatement(statement, -1);
                return true;
            } catch (SQLException e) {
				/**
				 * "duplicate column name": the column already exists, so the migration step counts as successful
				 */
                boolean columnExists = e.getMessage() != null && e.getMessage().contains("duplicate column name");
                // The duplicate-column text is checked both on the exception and on its cause,
                // each guarded against a null message, so either one carrying it marks the column
                // as already present.
                columnExists |=  e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().contains("duplicate column name");

                // Any other SQLException is logged and reported as false, which callers only use
                // to skip a success line. Exceptions other than SQLException are not caught here
                // and reach the caller.
                if(!columnExists){
                    LOG.warn("Could not execute statement: " + statement + ", reason: ", e);
                    return false;
                }
                return true;
            }
    }


}

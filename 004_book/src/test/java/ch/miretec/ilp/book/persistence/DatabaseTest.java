/*
 * Exercises the start-up database path with a real SQLite file in a temporary folder. start closes
 * any open database, sets the program version and runs configureDatabase and then
 * finalizeDBMigration, so one test can restart the program with another version on the same
 * folder. Between starts, raw SQL reshapes the file to stand for an older or damaged database. The
 * headless view helper collects alerts, which show whether a start reported a problem.
 */
package ch.miretec.ilp.book.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.j256.ormlite.support.DatabaseConnection;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.webview.ResourceDescriptor;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.mo.ILPLink;

/**
 * At start-up ILPInitializer.configureDatabase opens the local SQLite database (it creates a
 * new one, keeps and migrates an existing one, replaces one that cannot be used) and
 * finalizeDBMigration records the program version.
 */
public class DatabaseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Collects the alerts the program raises, so that tests can check them instead of showing
	 * them.
	 */
	private final HeadlessHelpers.Views views = new HeadlessHelpers.Views();
	private File dir;

	@Before
	public void platform() throws Exception {
		// SQLite settings and the headless helpers are in place before any test starts the
		// program.
		LocalDatabase.useSqlite();
		AppConfig.getInstance().setViewHelper(views);
		AppConfig.getInstance().setResourceHelper(new HeadlessHelpers.Resources());
		dir = tmp.newFolder("data");
	}

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	private void start(String appVersion) {
		// Closing first lets start be called again within one test, and configureDatabase then
		// opens the same folder anew.
		PersistenceManager.getInstance().close();
		AppConfig.getInstance().setAppVersion(appVersion);
		ILPInitializer.instance().configureDatabase(new ResourceDescriptor("ch.miretec.ilp.data.dihk", "data", null), dir);
		ILPInitializer.instance().finalizeDBMigration();
	}

	private static String storedVersion() {
		// Returns the stored program version as text, e.g. 90601 after a start as 9.6.1.
		return BookRepository.getInstance().getSystemProperty(DatabaseMigrator.DB_VERSION).getValue();
	}

	@Test
	public void firstStartCreatesDatabaseAndLaterStartsKeepIt() throws Exception {
		start("9.6.1");
		assertTrue(new File(dir, LocalDatabase.FILE).isFile());
		assertTrue(PersistenceManager.getInstance().healthCheck());
		// Version 9.6.1 is stored as 90601, with the second and third parts padded to two digits
		// each.
		assertEquals("90601", storedVersion());
		// A course row written before the restart must survive it.
		Books.course("c1", false);

		start("9.6.1");
		assertEquals(1, BookRepository.getInstance().getAllCourses().size());
		// an older program never lowers the stored version
		start("9.1");
		// 9.1 gives a lower number than 90601, so the stored value stays.
		assertEquals("90601", storedVersion());
		// No start in this sequence raised an alert.
		assertTrue(views.alerts.isEmpty());
	}

	@Test
	public void startMigratesAnOlderDatabase() throws Exception {
		start("9.5.7");
		DatabaseConnection connection = PersistenceManager.getInstance().getConnectionSource().getReadWriteConnection(null);
		// Dropping ZDELETED from the link table leaves a 9.5.7 database short of a column, which
		// the restart as 9.6.1 must migrate.
		connection.executeStatement("ALTER TABLE ZILPLINK DROP COLUMN ZDELETED", DatabaseConnection.DEFAULT_RESULT_FLAGS);
		Books.course("c1", false);

		start("9.6.1");

		// Writing a link shows that the migrated link table takes new rows, and the course from
		// before the migration is still there.
		BookRepository.getInstance().createLink(ILPLink.LinkType.LINK_TYPE_WEBSITE, "https://example.test/a");
		assertEquals(1, PersistenceManager.getInstance().getLinkDao().countOf());
		assertEquals(1, BookRepository.getInstance().getAllCourses().size());
		assertEquals("90601", storedVersion());
	}

	@Test
	public void databaseWithoutStoredVersionIsMigratedAsVersionZero() throws Exception {
		start("9.6.1");
		DatabaseConnection connection = PersistenceManager.getInstance().getConnectionSource().getReadWriteConnection(null);
		// Emptying the system property table removes the stored version. The next start must
		// migrate the database as version zero, raise no alert and store the current version.
		connection.executeStatement("DELETE FROM ZILPSYSTEMPROPERTY", DatabaseConnection.DEFAULT_RESULT_FLAGS);

		start("9.6.1");

		assertTrue(views.alerts.isEmpty());
		assertEquals("90601", storedVersion());
	}

	@Test
	public void lessonsContentOfA90001DatabaseIsKeptWhenTheNewTableHasMoreColumns() throws Exception {
		start("9.0.1");
		DatabaseConnection connection = PersistenceManager.getInstance().getConnectionSource().getReadWriteConnection(null);
		// the table as 9.0.1 had it: no folder column yet
		connection.executeStatement("DROP INDEX ZILPLESSONSCONTENT_ZFOLDER_idx", DatabaseConnection.DEFAULT_RESULT_FLAGS);
		// The index is dropped first because SQLite refuses to drop an indexed column.
		connection.executeStatement("ALTER TABLE ZILPLESSONSCONTENT DROP COLUMN ZFOLDER", DatabaseConnection.DEFAULT_RESULT_FLAGS);
		// One row with file reference f1, which the migration must carry into the wider table.
		connection.executeStatement("INSERT INTO ZILPLESSONSCONTENT (ZFILEREFERENCE, ZVERSION, ZTYPE) VALUES ('f1', 1, 2)", DatabaseConnection.DEFAULT_RESULT_FLAGS);

		start("9.6.1");

		assertEquals("f1", PersistenceManager.getInstance().getLessonsContentDao().queryForAll().get(0).getFileReference());
		// After the migration, the table named by LESSONS_CONTENT_OLD_TABLE no longer exists.
		assertFalse(PersistenceManager.getInstance().getConnectionSource().getReadWriteConnection(null).isTableExists(DbMigrator.LESSONS_CONTENT_OLD_TABLE));
	}

	@Test
	public void unusableDatabaseIsReplacedAndReported() throws Exception {
		SystemHelper.setFirstInstallationDateNow();
		// A text file under the database name cannot be opened as SQLite.
		FileUtils.writeStringToFile(new File(dir, LocalDatabase.FILE), "not a database", StandardCharsets.UTF_8);
		// A leftover file under the old name, which the replacement must remove.
		FileUtils.writeStringToFile(new File(dir, "ILPBook-old.sqlite"), "left over", StandardCharsets.UTF_8);

		start("9.6.1");

		assertTrue(PersistenceManager.getInstance().healthCheck());
		assertFalse(new File(dir, "ILPBook-old.sqlite").exists());
		// The replacement is reported under the alert key message.database.corrupt.
		assertTrue(views.alerts.contains("message.database.corrupt"));
	}
}

package ch.miretec.ilp.book.persistence;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.file.Files;
import java.sql.SQLException;
import java.util.Map;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.apache.commons.io.FileUtils;

import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.support.ConnectionSource;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.MailHelper;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.book.cloud.AbstractS3CloudService;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPPlatformFactory;

/**
 * Test fixture: the settings of application.properties the book part reads, a temporary home and
 * workspace, and a platform factory that opens SQLite through ORMLite's JdbcConnectionSource, as the
 * desktop platform factory does. A new database is made the way ILPInitializer.configureDatabase
 * makes one on a first start.
 */
public final class LocalDatabase {

	/**
	 * This must equal ILPBook.database.file in APPLICATION_PROPERTIES, since the URL is built from
	 * that setting.
	 */
	public static final String FILE = "ILPBook.sqlite";

	/** The lines of the application's application.properties that the book part reads. */
	private static final String APPLICATION_PROPERTIES = "ILPBook.database.url=jdbc:sqlite:${databaseDir}/${databaseFile}\n"
			+ "ILPBook.database.file=ILPBook.sqlite\n"
			+ "ILPBook.database.files.prefix=ILPBook\n"
			+ "ILPBook.database.version=1\n"
			+ "ILPBook.note.html.colorNames=yellow,green,blue,pink\n"
			+ "ILPBook.marker.html.colorNames=yellow,green,blue,pink\n";

	/** A temporary home: the settings under ~/.ilp (device id, installation dates) and the workspace. */
	private static final File HOME;

	static {
		try {
			// One home is created per JVM and shared by all tests; the shutdown hook deletes it
			// when the JVM ends.
			HOME = Files.createTempDirectory("ilp-home").toFile();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> FileUtils.deleteQuietly(HOME)));
			// user.home points at the temporary home, so settings written under ~/.ilp never touch
			// the real home directory.
			System.setProperty("user.home", HOME.getAbsolutePath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private LocalDatabase() {
	}

	public static void useSqlite() {
		// The settings are added only once. Every test calls this, and without the check each call
		// would add another copy of the configuration.
		if (!AppConfig.getInstance().hasValue("ILPBook.database.url")) {
			// loaded like ILPAbstractAppInitializer.configureApplicationProperties loads the file
			PropertiesConfiguration settings = new PropertiesConfiguration();
			try {
				settings.load(new StringReader(APPLICATION_PROPERTIES));
			} catch (ConfigurationException e) {
				throw new IllegalStateException(e);
			}
			AppConfig.getInstance().getConfiguration().addConfiguration(settings);
		}
		// The platform factory is replaced on every call, so a factory set by another fixture does
		// not remain in use.
		ILPBookRegistry.instance().setPlatformFactory(new SqlitePlatform());
		AppConfig.getInstance().setWorkspaceDir(new File(HOME, "workspace").getAbsolutePath());
		AppConfig.getInstance().setWorkspacePath(null);
	}

	/** Closes any open database, then creates and connects a new one in dir. */
	public static void create(File dir) throws Exception {
		useSqlite();
		// Any connection from an earlier test is closed before the new file is created.
		PersistenceManager.getInstance().close();
		// Schema version 1 matches ILPBook.database.version in the settings.
		PersistenceManager.getInstance().createDatabase(dir.getAbsolutePath(), FILE, 1);
		PersistenceManager.getInstance().configure(dir.getAbsolutePath(), FILE, 1);
	}

	/**
	 * Only the connection methods do real work; mail, sharing, web views and events are no-ops or
	 * return null or "". The password and flags are ignored. isExistingDatabase checks only that
	 * the file exists, so an unreadable file still counts as a database.
	 */
	public static class SqlitePlatform extends ILPPlatformFactory {
		@Override public ConnectionSource createConnectionSource(String databaseUrl, String password, int flags) throws SQLException { return new JdbcConnectionSource(databaseUrl); }
		@Override public void closeConnectionSource() {}
		@Override public boolean isExistingDatabase(File file) { return file.exists(); }
		@Override public MailHelper createMailHelper() { return null; }
		@Override public AbstractS3CloudService getSharingConnector() { return null; }
		@Override public String getScreenResolution() { return ""; }
		@Override public WebView createWebViewWrapper(Object parent) { return null; }
		@Override public void postEvent(String eventName, Map<String, Object> eventMap) {}
		@Override public void setHasUnreadMessages(boolean hasUnreadMessages) {}
		@Override public void updatePoralIcon(boolean completedPortal) {}
		@Override public void updateTabBarOrder() {}
	}
}

/*
 * Sets up and maintains the app's local book database, and reworks imported e-book content through
 * one shared ILPInitializer instance. Database setup opens or replaces the database file, runs
 * pre- and post-migration around connecting it and applies the index script. It leaves the final
 * version bump to finalizeDBMigration. The organize and fix methods take an EpubImporter after an
 * import and rewrite its topics, issues and resources in ORMLite transactions, each first locking
 * the shared connection source. Other methods build navigation HTML for topic pages and exercises,
 * load permissions and localized strings per mandant, course or issue, and start cloud, sharing
 * and order sync, most of them logging failures rather than passing them on.
 */
package ch.miretec.ilp.book.co;

import ch.miretec.ilp.base.core.LocalizedStrings;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.webview.ResourceDescriptor;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.cloud.CloudService;
import ch.miretec.ilp.book.cloud.CloudSynchHelper;
import ch.miretec.ilp.book.cloud.InvitationSharingManager;
import ch.miretec.ilp.book.epub.EpubImporter;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPAbstractProduct;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.DatabaseMigrator;
import ch.miretec.ilp.book.persistence.DbMigrator;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.book.sharing.SharingService;
import ch.miretec.ilp.book.syn.SyncManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.support.DatabaseConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.PrefixFileFilter;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Holds no state beyond its static logger and shared instance; callers reach it through
 * instance(). Most methods that write to the database first lock the PersistenceManager connection
 * source and then open a transaction inside that lock, so new writers should keep the same order.
 */
@ExecutionStrategy
public class ILPInitializer {

	private static ILogger logger = ILPLogManager.getLogger(ILPInitializer.class);

	/**
	 * Created eagerly when the class loads, so instance() never returns null and needs no lazy
	 * initialization.
	 */
	private static ILPInitializer sharedInstance = new ILPInitializer();

	/**
	 * Bundle paths of the extra localized strings; configureForNewCourse loads them into the
	 * default bundle, and the same names serve as resource hrefs when looking up per-issue
	 * overrides.
	 */
	private static String ILPBOOKADDITIONS_STRINGS = "assets/ILPBookAdditions.strings";
	private static String ILPEXERCISEADDITIONS_STRINGS = "xassets/ILPExerciseAdditions.strings";
	
	public static String ILPBOOKADDITIONS_PROPERTIES = "assets/ILPBookAdditions.properties";
	public static String ILPEXERCISEADDITIONS_PROPERTIES = "xassets/ILPExerciseAdditions.properties";
	
	/**
	 * Delegates to a new ILPOrderSystemManager only when the network is reachable and the user is
	 * authenticated; either missing precondition returns with a log line. Any exception from the
	 * sync itself is logged, so callers never see a failure. force is passed through unchanged.
	 */
	public void synchOrderSystem(boolean force) {
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			logger.info("Network not available, skipping synchOrderSystems");
			return;
		}

		logger.info("Synchronizing orders");
		try {
			if (!ILPBookRegistry.instance().getAuthenticationService().isAuthenticated()) {
				logger.warn("Skipping synchronizing orders, not logged in");
				return;
			}

			new ILPOrderSystemManager().synchForUser(force);
		} catch (Exception e) {
			logger.error("Could not synchronize order system", e);
		}
	}

	public static ILPInitializer instance() {
		return sharedInstance;
	}

	/**
	 * Recomputes the content state of each course-based course and saves it, but only when there
	 * are no e-products yet or force is set. For example, with three e-products and force false it
	 * logs and does nothing. Everything runs in one transaction, so an exception rolls back every
	 * course update made so far and is then only logged.
	 */
	public void reconcileDatabaseStates(final boolean force) {
		try {
			// The connection source is locked before the transaction starts, so the other methods
			// here that take the same lock cannot write in between.
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						BookRepository repository = BookRepository.getInstance();
						int licensedCount = repository.findAllEProducts().size();
						if (licensedCount > 0 && !force) {
							logger.info(String.format(Locale.ENGLISH, "ContentState migration not needed as %d courses have licenseInfo", licensedCount));
							return null;
						}

						logger.info("Starting to reconcile database with states");
						for (ILPCourseDef course : repository.getAllCourses()) {
							if (course.isCourseBased()) {
								course.updateContentState();
								PersistenceManager.getInstance().getCourseDefDao().update(course);
							}
						}
						logger.info("Finished reconciliation");

						return null;
					}
				});
			}
		} catch (Exception e) {
			logger.error("Reconciliation failed", e);
		}
	}

	public void syncResourcesOfCourseProduct_progressIndicator(ILPCourseProduct product, DownloadListener downloadListener, boolean force) {
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			logger.info("No network to synch resources of course: " + product.getCourseIdentifier());
			return;
		}

		ResourceManager.getInstance();
	}

	public void syncResourcesOfIssue_progressIndicator(ILPIssueDef issue, DownloadListener downloadListener, boolean force) {
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			return;
		}
	}

	public void initializeApplicationPermissions() {
		try {
			ILPMandant mandant = ILPProfileManager.instance().getCurrentProfile().currentMandant();
			ILPEnvironment environment = ILPProfileManager.instance().getCurrentProfile().getEnvironment();
			ILPBookRegistry registry = ILPBookRegistry.instance();

			// Each FeatureAccess constant is looked up by its name as an environment property
			// scoped to the current mandant's identifier, or to null when no mandant is set;
			// without an environment every feature counts as not granted. Granted features are
			// enabled and all others disabled, so the manager ends up mirroring the environment.
			// When the registry has no authorization manager, the loop changes nothing.
			for (LicenseAccessManager.FeatureAccess permission : new ArrayList<>(EnumSet.allOf(LicenseAccessManager.FeatureAccess.class))) {
				boolean granted = environment != null ? environment.propertyBooleanById_mandantId(permission.name(), mandant != null ? mandant.getMandantIdentifier() : null) : false;

				if (registry.authorizationManager() != null) {
					if (granted) {
						registry.authorizationManager().enableFeature(permission);
						continue;
					}

					registry.authorizationManager().disableFeature(permission);
				}
			}
		} catch (Exception e) {
			logger.error("Could not configure application permissions: ", e);
		}
	}

	/**
	 * Reconfigures only when no mandant is set yet or the given one differs by equals from the
	 * current one, so picking the same mandant again keeps the present permission state. Call
	 * configureAppForMandant to force a reconfiguration.
	 */
	public void changeMandant(ILPMandant mandant) {
		if (mandant == null) {
			logger.warn("Cannot set null mandant");
			return;
		}

		if (ILPProfileManager.instance().getCurrentProfile().currentMandant() == null
				|| !mandant.equals(ILPProfileManager.instance().getCurrentProfile().currentMandant())) {
			configureAppForMandant(mandant);
		}
	}

	/**
	 * Stores the mandant on the current profile before recomputing permissions, because
	 * initializeApplicationPermissions reads the mandant back from that profile.
	 */
	public void configureAppForMandant(ILPMandant mandant) {
		try {
			if (mandant == null) {
				logger.warn("Cannot set null mandant");
				return;
			}

			ILPProfileManager.instance().getCurrentProfile().setCurrentMandant(mandant);
			initializeApplicationPermissions();
		} catch (Exception e) {
			logger.error("Could not configure for mandant: " + mandant, e);
		}
	}

	/**
	 * Opens the database file in databaseDirectory. A usable existing file is migrated; otherwise
	 * the file is rebuilt from the bundled copy or created empty. Version, file name and file
	 * prefix come from AppConfig, with the version defaulting to 1. A healthy existing database
	 * returns early after postmigration, so the version update in the second block runs only for a
	 * rebuilt database. For the migrated case that step belongs to finalizeDBMigration.
	 */
	public void configureDatabase(ResourceDescriptor appBundleResources, File databaseDirectory) {
		final int databaseVersion = AppConfig.getInstance().getInt(ILPBookTypes.kApplicationConfigDatabaseVersion, 1);
		final String databaseName = AppConfig.getInstance().getString(ILPBookTypes.kApplicationConfigDatabaseFile);
		final String databasePrefix = AppConfig.getInstance().getString(ILPBookTypes.kApplicationConfigDatabaseFilesPrefix);

		// Set only when the bundled copy was installed; later it triggers the per-course offer to
		// import synchronized data.
		boolean newDatabase = false;
		DatabaseMigrator migrator = null;
		File f = null;
		try {
			f = new File(databaseDirectory, databaseName);

			// Ensure db root directory exists
			FileUtils.forceMkdir(databaseDirectory);

			SystemHelper.logFreeSpace(f);

			if (isExistingDatabase(f)) {

				// The check mounts the file and releases it again, so the full connection below
				// starts from a closed PersistenceManager.
				boolean isDatabaseFine = isDatabaseFine(databaseDirectory, databaseName, databaseVersion);
				if (isDatabaseFine) {

					boolean successfulMigration = true;

					// issue a premigration
					migrator = new DatabaseMigrator(new DbMigrator(), databaseDirectory, databaseName, AppConfig.getInstance().getAppVersion(), databaseVersion);
					// premigrate runs on the file before the ORM connection is made. If it fails,
					// the user sees an alert, but connecting and postmigration still go ahead;
					// only the success flag is cleared.
					try {
						migrator.premigrate();
					} catch (Exception ex) {
						logger.error("Could not premigrate database: " + databaseName, ex);
						
						AppConfig.getInstance().getViewHelper().showAlertView_titleCode("Die App konnte nicht korrekt initialisiert werden. Bitte starten Sie die App neu und erstellen Sie ein neues Profil. Falls der Fehler bestehen bleibt, installieren Sie die App neu", "Fehler", false);
						
						successfulMigration = false;
					}

					// Indices are created only after connecting, because performDBScript takes its
					// connection from the PersistenceManager connection source.
					connectDatabase(databaseDirectory, databaseName, databaseVersion);
					createDatabaseIndices();

					try {
						migrator.postmigrate();
					} catch (Exception ex) {
						logger.error("Could not postmigrate database: " + databaseName, ex);
						
						AppConfig.getInstance().getViewHelper().showAlertView_titleCode("Die App konnte nicht korrekt initialisiert werden. Bitte starten Sie die App neu und erstellen Sie ein neues Profil. Falls der Fehler bestehen bleibt, installieren Sie die App neu", "Fehler", false);
						
						successfulMigration = false;
					}

					if (successfulMigration) {
						logger.info("Database migration successful");
					}
					
					// finalizeDBMigration reads this registry flag and raises the stored version
					// only when both migration steps succeeded.
					ILPBookRegistry.instance().setPreAndPostMigrationSuccessful(successfulMigration);

					// A passing health check ends setup here. Otherwise the connection is released
					// and the file is treated as corrupt and deleted below.
					if (PersistenceManager.getInstance().healthCheck()) {
						return;
					}
				}

				releaseConnectedDatabase();

				// The corrupt-database notice is skipped on a very first installation, and also
				// when the platform no longer reports the file as a database.
				if (isExistingDatabase(f) && !SystemHelper.isVeryFirstInstallation()) {
					AppConfig.getInstance().getViewHelper().alertNoticeCode("message.database.corrupt");
				}

				logger.info("Deleting corrupt database: " + f);
				f.delete();
			}

			logger.info("DB did not exist or had to be deleted, trying to recover");

			logger.info("Deleting old database files");
			// Removes every top-level file whose name starts with the configured prefix, not just
			// the main file, so no file with that prefix is left before the bundled copy is
			// installed.
			deleteOldDatabaseFiles(databaseDirectory, databasePrefix);

			// The resource descriptor is pointed at the database file name so the bundled database
			// of that name is copied. If copying reports failure, an empty database with the
			// configured version is created instead.
			appBundleResources.setFilename(databaseName);
			if (AppConfig.getInstance().getResourceHelper().copyResource_toTargetPath(appBundleResources, databaseDirectory)) {
				newDatabase = true;
				logger.info("Copied preloaded database: " + databaseName);
			} else {
				logger.info("Creating a new, empty database");
				PersistenceManager.getInstance().createDatabase(databaseDirectory.getAbsolutePath(), databaseName, databaseVersion);
			}
		} catch (Exception ex) {
			// A failure anywhere in the check or recovery only shows a notice; the second block
			// below still tries to connect.
			logger.error("Could not configure db: " + ex.getMessage(), ex);

			AppConfig.getInstance().getViewHelper().alertNoticeCode("message.database.copy.failed", databaseDirectory);
		}

		try {
			// Reached after recovery or after a failed setup. It connects, creates indices, offers
			// the synchronized-data import for a freshly copied database, and records the bundle
			// version as the database version.
			connectDatabase(databaseDirectory, databaseName, databaseVersion);
			createDatabaseIndices();
			
			if (newDatabase) {
				instance().askAndImportSynchronizedDataForAllCourses();
			}
			
			DatabaseMigrator migrator2 = new DatabaseMigrator(AppConfig.getInstance().getAppVersion());
			migrator2.updateDbVersionToBundleVersion();
			
		} catch (Exception e) {
			logger.error("Could not configure db: " + e.getMessage(), e);

			AppConfig.getInstance().getViewHelper().alertNoticeCode("message.database.configure.failed");
		}
	}
	
	/**
	 * finalizeMigration always runs. The stored version is raised only when premigration and
	 * postmigration in configureDatabase both succeeded and the database is reported well formed;
	 * otherwise the old version stays recorded.
	 */
	public void finalizeDBMigration() {
			try {
				DatabaseMigrator migrator;
				migrator = new DatabaseMigrator(new DbMigrator(), AppConfig.getInstance().getAppVersion());
				
				boolean databaseWellFormed = migrator.finalizeMigration();
				
				if (ILPBookRegistry.instance().isPreAndPostMigrationSuccessful() && (databaseWellFormed)) {
					migrator.updateDbVersionToBundleVersion();
				}
			} catch (Exception e) {
				logger.error("Could not fianlizeDBMigration: ", e);
			}
	}
	
	/**
	 * Rewrites the page navigation of every topic in every loaded course in migration mode, which
	 * replaces an existing navigation table instead of appending one. Failures are caught per
	 * issue and per course, so one bad issue does not stop the rest, and the final log line is
	 * written even when some failed.
	 */
	public void startPageNavigationMigration() {
		logger.info("Start pageNavigation migration.");
		for (ILPCourseDef course : BookRepository.getInstance().getLoadedCourses()) {
			try {
				if (course.getIssues() == null) {
					continue;
				}

				for (ILPIssueDef issue : course.getIssues()) {
					try {
						organizePageNavigationOfIssue(issue, true);
					} catch (Exception e) {
						logger.error("Could not migrate pageNavigation for issue: " + issue, e);
					}
				}
			} catch (Exception e) {
				logger.error("Could not migrate pageNavigation for course: " + course, e);
			}
		}
		logger.info("PageNavigation migration successfully executed.");
	}

	/**
	 * Deletes only the named file and ignores a failed delete; other files with the same prefix
	 * stay in place.
	 */
	void deleteDatabase(File databaseDirectory, String databaseName) {
		final File f = new File(databaseDirectory, databaseName);

		// cleanup the old database
		FileUtils.deleteQuietly(f);
		
		logger.info("Database deleted: " + f);
	}

	// mounts the database only for the check and always releases it again
	private boolean isDatabaseFine(File databaseDirectory, String databaseName, int databaseVersion) {
		File f = new File(databaseDirectory, databaseName);

		try {

			if (!isExistingDatabase(f)) {
				// no database file to check
				return false;
			}

			// connectNativeDatabase logs and swallows its own failure. An unopened database
			// therefore shows up here either through isDatabaseWritable or through an exception it
			// throws, and both end in false.
			connectNativeDatabase(databaseDirectory, databaseName, databaseVersion);

			if (BookRepository.getInstance().database.isDatabaseWritable()) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			logger.error("Could not mount possibly corrupt or unreadable database file " + f, e);

			return false;
		} finally {
			releaseConnectedDatabase();
		}
	}

	/**
	 * Fills in md5 values that are still null for every e-product of the mandant; for a course
	 * product it first does the same for each contained issue product. Products that already have
	 * an md5 are left untouched, so repeated calls change nothing. All updates share one
	 * transaction, and a null mandant fails inside it and is only logged.
	 */
	public void updateMissingMd5ForEProductsOfMandant(final ILPMandant mandant) {
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						List<ILPEProduct> eProducts = BookRepository.getInstance().findProductsOfMandant(mandant.getMandantIdentifier());
						for (ILPEProduct eProduct : eProducts) {
							// Counts updates for this product alone, contained issue products
							// included. For example, a course product with two contained products
							// lacking an md5 and its own md5 missing logs 3.
							int updateCount = 0;

							if (eProduct.isCourseProduct()) {
								// also update the md5 of the contained issue products
								for (ILPAbstractProduct containedProduct : eProduct.getCourseProduct().getIssueProducts()) {
									if (containedProduct.getEProduct().getMd5() == null) {
										containedProduct.getEProduct().updateMd5();
										PersistenceManager.getInstance().getEProductDao().update(containedProduct.getEProduct());
										updateCount++;
									}
								}
							}

							if (eProduct.getMd5() == null) {
								eProduct.updateMd5();
								PersistenceManager.getInstance().getEProductDao().update(eProduct);
								updateCount++;
							}

							if (updateCount > 0) {
								logger.info(String.format(Locale.ENGLISH, "Updated %d eProducts after previous import of: %s", updateCount, eProduct));
							}
						}

						return null;
					}
				});
			}
		} catch (Exception e) {
			logger.error("Could not update missing md5 values of mandant: " + mandant, e);
		}
	}

	/**
	 * Every existence check in this class goes through the platform factory rather than the file
	 * system directly, so all of them follow the platform's rule.
	 */
	private boolean isExistingDatabase(File f) {
		return ILPBookRegistry.instance().getPlatformFactory().isExistingDatabase(f);
	}

	/**
	 * Opens the raw database through openDatabase, unlike connectDatabase, which calls configure;
	 * only the isDatabaseFine check uses it. A failure is logged without a stack trace and not
	 * rethrown.
	 */
	private void connectNativeDatabase(File databaseDirectory, String databaseName, int databaseVersion) {
		File f = new File(databaseDirectory, databaseName);
		try {
			PersistenceManager.getInstance().openDatabase(databaseDirectory.getAbsolutePath(), databaseName, databaseVersion);
		} catch (Exception e) {
			logger.error("Could not mount native sqlite database, possibly corrupt or unreadable database file " + f + ": " + e);
		}
	}

	/**
	 * The full ORM connection through PersistenceManager.configure. Errors are logged and
	 * swallowed, so a failed mount is only noticed by later steps such as the health check.
	 */
	private void connectDatabase(File databaseDirectory, String databaseName, int databaseVersion) {
		File f = new File(databaseDirectory, databaseName);

		try {
			PersistenceManager.getInstance().configure(databaseDirectory.getAbsolutePath(), databaseName, databaseVersion);
		} catch (Exception e) {
			logger.error("Could not mount possibly corrupt or unreadable database file " + f, e);
		}
	}

	/**
	 * Closes the PersistenceManager connection so the file can be reopened for the real connection
	 * or deleted.
	 */
	private void releaseConnectedDatabase() {
		PersistenceManager.getInstance().close();
	}

	/**
	 * Runs the bundled database_indexes.sql with one statement per line. A failing statement is
	 * logged and does not stop the others.
	 */
	public void createDatabaseIndices() {
		logger.info("Creating database indices");
		String dbScriptName = "database_indexes.sql";
		String statementDelimiter = "\n";
		
		performDBScript(dbScriptName, statementDelimiter);
	}

	/**
	 * Performs a database script from the bundle resources
	 * @param dbScriptName name of the script in the dbscripts directory
	 * @param statementDelimiter delimiter separating the statements of the script
	 */
	private boolean performDBScript(String dbScriptName, String statementDelimiter) {

		BufferedReader reader = null;
		try {
			boolean successOnAllStatements = true;

			String dbRootDirectory = "dbscripts/";
			
			// Loads the script text from the dbscripts folder of the bundle resources registered
			// under this package name. A failure here falls through to the outer catch, which
			// returns false.
			String scriptContent = AppConfig.getInstance().getResourceHelper().contentOfBundleResource(dbRootDirectory + dbScriptName, "ch.miretec.ilp.book");

			logger.info("Performing script " + dbScriptName);
			
			reader = new BufferedReader(new StringReader(scriptContent));
			try {
				DatabaseConnection connection = PersistenceManager.getInstance().getConnectionSource().getReadWriteConnection(null);

				// StringUtils.split treats each delimiter character as a separator and merges
				// adjacent ones, so blank lines produce no empty entries. A statement spread over
				// several lines would be split apart, so the script keeps one statement per line.
				String[] statements = StringUtils.split(scriptContent, statementDelimiter);
				int i = 0;
				int successfulStatements = 0;
				for (String statement : statements) {
					try {
						if (statement == null || statement.length() <= 0) {
							i++;
							continue;
						}

						executeRawStatement(connection, statement);
						successfulStatements++;
					} catch (Exception e) {
						// i is the zero-based index of the entry among the split statements, which
						// tells which statement of the script failed.
						logger.info("Could not perform statement " + i + " in dbScript: " + dbScriptName + ", reason: " + e);
						successOnAllStatements = false;
					}

					i++;
				}
				// Example: with 10 entries of which 8 count as successful, it logs "Partially
				// successful executed 8 database statements. 2 failed".
				logger.info((successOnAllStatements ? "Successfully" : "Partially successful") + " executed " + successfulStatements + " database statements. " + (successOnAllStatements ? "" : (statements.length - successfulStatements) + " failed"));

				return successOnAllStatements;
			} catch (SQLException e) {
				logger.warn("Could not perform dbScript: " + dbScriptName + ", reason: " + e);
				return false;
			}
		} catch (Exception e) {
			logger.warn("Could not perform dbScript: " + dbScriptName + ", reason: " + e);
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				logger.warn("Could not close buffered stream");
			}
		}

		return false;
	}

	/**
	 * Adds the columns of newer schema versions to an existing database
	 * @param dbVersion version of the existing database
	 * @throws SQLException
	 */
	private void preMigrateFromExistingDatabase(int dbVersion) throws SQLException {

		try {
			DatabaseConnection connection = PersistenceManager.getInstance().getConnectionSource().getReadWriteConnection(null);

			// Each ALTER TABLE goes through executeRawStatement, which accepts a "duplicate column
			// name" error, so rerunning these on a database that already has the columns still
			// counts as success.
			executeRawStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPQUESTION", "ZCORRECTIONTYPE"));
			executeRawStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPQUESTION", "ZCORRECTIONARGUMENT"));
			executeRawStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s VARCHAR", "ZILPPERMISSIONDEFINITION", "ZMD5"));
			logger.info("Finished premigrating to version 6.2.0");

			// add edition column to the issue products
			executeRawStatement(connection, String.format(Locale.ENGLISH, "Alter table %s add column %s INTEGER", "ZILPISSUEPRODUCT", "ZEDITION"));
			logger.info("Finished premigrating to version 6.2.1");

		} catch (SQLException e) {
			logger.error("Could not premigrate database schema: " + e.getMessage());
		}
	}

	/**
	 * Blank statements count as success without touching the database. It returns false only for
	 * an SQLException whose message, or whose cause's message, lacks "duplicate column name"; a
	 * duplicate-column error counts as success, so column additions can be repeated.
	 */
	private boolean executeRawStatement(DatabaseConnection connection, String statement) {
		if (StringUtils.isBlank(statement)) {
			return true;
		}

		try {
			connection.executeStatement(statement, -1);

			return true;
		} catch (SQLException e) {
			boolean accept = false;

			// an already existing column is accepted
			accept |= e.getMessage() != null && e.getMessage().contains("duplicate column name");

			// also accept it when the cause has the message
			accept |= (e.getCause() != null && e.getCause().getMessage() != null) && e.getCause().getMessage().contains("duplicate column name");

			if (!accept) {
				logger.warn("Could not execute statement: " + statement + ", reason: ", e);
				return false;
			} else {
				return true;
			}
		}
	}

	private void postMigrateFromExistingDatabase() {
		logger.info("Performing post migration steps");
	}

	/**
	 * Wraps the lookup so that any exception becomes false after being logged.
	 */
	private boolean assignPreviousDatabase(String databaseName, String databasePrefix, File databaseDirectory, int version) {
		try {
			return connectPreviousDatabaseFileWithBasename_prefix_databaseDirectory(databaseName, databasePrefix, databaseDirectory, version);
		} catch (Exception e) {
			logger.error("Could not connect to an existing database file", e);
			return false;
		}
	}

	/**
	 * Picks a file in databaseDirectory whose name starts with prefix but is not basename
	 * (compared ignoring case). When several qualify, the last one the iterator returns wins, in
	 * file-system listing order. Example: prefix "db" with files "db_a" and "db_b", where basename
	 * is "db_b", selects "db_a". Subdirectories are not searched because the directory filter is
	 * null. The chosen file is configured as the active database.
	 */
	private boolean connectPreviousDatabaseFileWithBasename_prefix_databaseDirectory(String basename, String prefix, File databaseDirectory, int version) throws Exception {
		File prev = null;
		Iterator<File> files = FileUtils.iterateFiles(databaseDirectory, new PrefixFileFilter(prefix), null);
		while (files.hasNext()) {
			File f = files.next();
			if (f.getName().equalsIgnoreCase(basename)) {
				continue;
			}

			prev = f;
		}

		if (prev != null) {
			PersistenceManager.getInstance().configure(databaseDirectory.getAbsolutePath(), prev.getName(), version);
			logger.info("Assigned existing database: " + prev.getName());

			return true;
		}

		logger.info("No existing database found to assign");

		return false;
	}

	/**
	 * Deletes every top-level file whose name starts with databasePrefix, including the current
	 * database file when it carries the prefix. deleteQuietly ignores errors, yet each match is
	 * still logged and counted, so true means at least one match rather than one confirmed
	 * deletion.
	 */
	private boolean deleteOldDatabaseFiles(File databaseDirectory, String databasePrefix) {
		boolean deletedAny = false;
		Iterator<File> files = FileUtils.iterateFiles(databaseDirectory, new PrefixFileFilter(databasePrefix), null);
		while (files.hasNext()) {
			File f = files.next();

			FileUtils.deleteQuietly(f);
			logger.info("Removing previous database: " + f);
			deletedAny = true;
		}

		return deletedAny;
	}

	// update data of database content after migrating the scheme
	void postMigrateDatabaseData() {

		fixPermissionDefinitionsMd5();

	}

	/**
	 * Computes and saves an md5 for each permission definition that has none, all in one
	 * transaction inside the connection-source lock. Definitions that already have an md5 are
	 * skipped, so the method can run repeatedly.
	 */
	protected void fixPermissionDefinitionsMd5() {
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						for (ILPPermissionDefinition definition : PersistenceManager.getInstance().getPermissionDefinitionDao().queryForAll()) {
							if (definition.getMd5() == null) {
								definition.updateMd5();
								PersistenceManager.getInstance().getPermissionDefinitionDao().update(definition);
							}
						}

						return null;
					}
				});
			}
		} catch (Exception e) {
			logger.error("Could not fix permissionDefinition md5 in database", e);
		}
	}

	/**
	 * Resets the cloud sync dates and deletes the local pending list before anything else, so the
	 * following sync starts without earlier sync state. Only the Amazon S3 service type goes on to
	 * initializeCloud and, when that links, a full course synchronization; other types stop after
	 * the reset.
	 */
	public void initializeCloudServices() {

		try {
			// reset syncDates for all courses
			BookRepository.getInstance().resetCloudSyncDates();

			// clear local pending file
			FileHelper.removeFileAtPath(ILPBookRegistry.instance().getCloudService().getPendingListPath());

			if (ILPBookSettingsHelper.instance().getCloudServiceType() == CloudConstants.CloudServiceType.CLOUD_SERVICE_AMAZONS3) {

				if (initializeCloud()) {
					SyncManager.getInstance().synchronizeAllCourses(false, true);
				} else {
					logger.error("SetupCloudService failed.");
				}
			}
		} catch (Exception e) {
			logger.warn("Could not activate cloud, reason: ", e);
		}
	}

	/**
	 * Returns false without initializing when the registry forbids cloud use, after showing a
	 * notice. Once the service is initialized and linked, the local sync folder is backed up with
	 * the current date and then removed before true is returned. An unlinked service leaves the
	 * folder alone and returns false.
	 */
	public boolean initializeCloud() {
		CloudService cloudService = ILPBookRegistry.instance().getCloudService();
		
		if(!ILPBookRegistry.instance().isAllowedToUseCloud()) {
			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.cloud.user.notAllowed");
			return false;
		}
		
		cloudService.initialize();

		if (cloudService.isLinked()) {
			CloudSynchHelper.backupSynchFolder(new Date());
			CloudSynchHelper.removeSynchFolder();

			return true;
		}

		return false;
	}
	
	
	/**
	 * Installs each stored mandant config found for the identifiers that is not yet fully
	 * installed; identifiers matching no stored mandant are ignored. An exception from one install
	 * stops the remaining installs and is logged.
	 */
	private void installMissingMandantConfigs(Set<String> mandantIdentifiers) {
		try {
			List<ILPMandant> mandantConfigs = BookRepository.getInstance().findMandantsByIdentifiers(new ArrayList<String>(mandantIdentifiers));

			// filter out existing mandantConfigs
			Iterator<ILPMandant> iterator = mandantConfigs.iterator();
			while (iterator.hasNext()) {
				ILPMandant current = iterator.next();

				if (current.isFullyInstalled()) {
					iterator.remove();
				}
			}

			if (mandantConfigs == null || mandantConfigs.isEmpty()) {
				return;
			}

			for (ILPMandant config : mandantConfigs) {
				config.install();
			}
		} catch (Exception e) {
			logger.error("Error occured while installing missing mandant configs.", e);
		}
	}
	
	/**
	 * Checks run in a fixed order: the profile's cloud setting, then reset and initialize the
	 * sharing connector, then network, login and the "ILPBase.config.sharing" flag (default
	 * false). The connector is set up even without network or login; only the group download is
	 * skipped then. Throwable is caught, so nothing from here propagates to the caller.
	 */
	public void initializeSharingAndSynchronizeGroups() {

		try {
			
			if (!ILPProfileManager.instance().getCurrentProfile().isUseCloud()) {
				logger.info("Cloud is turned off, not initializing sharing. ");
				return;
			}
				
			InvitationSharingManager.reset();
			InvitationSharingManager.getInstance().initConnector();

			if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
				logger.warn("No network. Sharing service initialized but could not refresh sharing.");
				return;
			}

			if (!ILPBookRegistry.instance().getAuthenticationService().isAuthenticated()) {
				logger.warn("User is not logged in. Sharing service initialized but could not refresh sharing.");
				return;
			}

			if (AppConfig.getInstance().getBoolean("ILPBase.config.sharing", false)) {
				try {
					boolean cloudMigrationPending = SharingService.getInstance().isMigrationPending();
					SharingService.getInstance().downloadAndImportGroups(cloudMigrationPending);
				} catch (Exception e) {
					logger.error("Could not download existing member groups", e);
				}
			}
		} catch (Throwable t) {
			logger.error("Could not initialize sharing service", t);
		}
	}

	/**
	 * Only courses that have both synchronized data and loaded topics are offered, one dialog per
	 * course. If the course list cannot be fetched, nothing is asked.
	 */
	private void askAndImportSynchronizedDataForAllCourses() {
		BookRepository repository = BookRepository.getInstance();
		List<ILPCourseDef> allCourses = null;
		try {
			allCourses = repository.getAllCourses();
		} catch (MigrationException ex) {
			String message = String.format(Locale.ENGLISH, "Can't fetch all courses! Exception: %s", ex.getMessage());
			logger.error(message);
			return;
		}
		
		for (final ILPCourseDef course : allCourses) {
			
			boolean hasSynchronizationData = SyncManager.getInstance().hasSynchronizedData(course);
			boolean hasTopicsData = ILPBookHelper.hasCourseTopicsLoaded(course);
			if (hasSynchronizationData && hasTopicsData) {
				
				String format = LocalizedStrings.localizeFormat("message.import.synchronizedData.course", new Object[] {course.getTitle()});
				String[] options = new String[] {"label.synchronizedData.import", "label.synchronizedData.delete", "label.cancel"};
				
				int answer = AppConfig.getInstance().getViewHelper().askOptionCode(course.getTitle(), format, options);
				// Answer 0 imports the synchronized data, 1 removes it after making a backup, and
				// any other index, including 2 for cancel, leaves it as it is.
				switch (answer) {
					case 0:
						SyncManager.getInstance().importCourseData(course, false);
						break;
					case 1:
						SyncManager.getInstance().removeSynchronizedDataWithBackup(course);
					default:
						// nothing to do on cancel
						break;
				}
			}
		}
	}

	private List<ILPTopic> selectTopicsHavingMarker_issue(String topicMarker, ILPIssueDef issue) throws MigrationException {
		return BookRepository.getInstance().findTopicsMatching(topicMarker, issue);
	}


	/**
	 * Removes every occurrence of marker from the topic title, from the resource data read as
	 * UTF-8 and from its plain text, then saves resource and topic. A resource without data
	 * returns before anything changes. A null title or a null resource throws inside the try and
	 * is only logged.
	 */
	private void removeMarker_inTopic(String marker, ILPTopic topic) throws SQLException {
		try {
			ILPResource resource = topic.getResource();
			if (resource.getData() == null) {
				return;
			}
			
			// remove the marker from the title
			topic.setTitle(StringHelper.trimAll(topic.getTitle().replace(marker, "")));

			String dataString = null;
			dataString = new String(resource.getData(), Charset.forName("UTF-8"));
			resource.setDataString(dataString.replace(marker, ""));

			String plainDataString = resource.getPlainDataString();
			if (plainDataString != null) {
				plainDataString = plainDataString.replace(marker, "");

				resource.setPlainDataString(plainDataString);
			}

			PersistenceManager.getInstance().getResourceDao().update(resource);
			PersistenceManager.getInstance().getTopicDao().update(topic);
		} catch (Exception e) {
			logger.error("Could not remove marker: " + marker + " on topic: " + topic, e);
		}
	}

	/**
	 * Takes the topic with order 1 of the importer's issue. If it has no title, it takes the
	 * issue's title and level 1. It is saved even when unchanged, and when no topic has order 1
	 * nothing happens.
	 */
	public void fixFirstTopicTitle(final EpubImporter reader) {
		ILPTopic topic = null;
		try {
			topic = BookRepository.getInstance().findTopicByOrder(new Integer(1), reader.getIssue());
			if (topic == null){
				return;
			}
			if (topic.getTitle() == null){
				topic.setTitle(topic.getIssue().getTitle());
				topic.setLevel(1);
			}
			PersistenceManager.getInstance().getTopicDao().update(topic);
		}catch (MigrationException ex) {
			logger.error("Could not fetch Issue: " + reader.getIssue().getIssueId() + " Exception: " + ex);
			return;
		}
		catch (SQLException e) {
			logger.warn("Could not fix first topic title: " + e, e);
		}	
		
		
	}
	
	
	public void fixLevelOfEmptyTitle(final EpubImporter reader) {
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						ILPTopic parentTopic = null;
						int updateCount = 0;
						int titleWithoutTagCounter = 1;
						// Walks the issue's topics in the order the collection returns them. A
						// topic with no level (null or 0) and a blank title is attached under the
						// last parent seen. Any other topic becomes the new parent and restarts
						// the sibling counter at 1. Example: A at level 2, two untitled topics,
						// then B: both become level 3 children of A, titled by
						// buildTitleForSibling(1) and (2), and numbering restarts at B. An
						// untitled first topic has no parent yet, so it becomes the parent itself.
						for (ILPTopic topic : reader.getIssue().getTopics()){
							try {
								if ((topic.getLevel() == null || topic.getLevel() == 0)
										&& (StringUtils.isBlank(topic.getTitle()) && parentTopic != null)) {
									updateCount++;
									topic.setLevel(parentTopic.getLevel() + 1);
									topic.setParent(parentTopic);
									// title is derived from the parent topic
									topic.setTitle(parentTopic.buildTitleForSibling(titleWithoutTagCounter++));
									// keep the accessPath of the parent topic
									topic.setAccessPath(parentTopic.getAccessPath());
									
									PersistenceManager.getInstance().getTopicDao().update(topic);
								} else {
									parentTopic = topic;
									titleWithoutTagCounter = 1;
								}
								 
							} catch (SQLException ex) {
								logger.error("Could not update level on topic: " + topic.getTitle() + ". " + ex.getLocalizedMessage());
							}
						}
						logger.debug(String.format(Locale.ENGLISH, "Updated %d empty topics for issue %s", updateCount, reader.getIssue().getIssueId()));
						return null;
					}
				});
			}
		}catch(SQLException e) {
			logger.error("Could not fixLevelOfEmptyTitle: " + e, e);
		}
		
	}
	
	/*
	 * Converts the preface marker of topics into the preface tag
	 */
	public void organizePrefaceTopics(final EpubImporter reader) {
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						List<ILPTopic> topics = null;
						int topicCounter = 0;
						try{
							topics = selectTopicsHavingMarker_issue(ILPBookTypes.TOPIC_MARKER_PREFACE, reader.getIssue());
						}catch (MigrationException ex) {
							logger.error(String.format(Locale.ENGLISH, "Can't selectTopicsHavingMarker ILPBookType: %s , Issue: %s, Exception: %s", ILPBookTypes.TOPIC_MARKER_PREFACE, reader.getIssue().getIssueId(), ex));
						}
						// Each marked topic gets the preface tag, loses the marker from title and
						// content, and is saved. An SQLException on one topic is logged and the
						// rest continue in the same transaction.
						for (ILPTopic topic : topics) {
							topicCounter++;
							try {
								topic.setTag(ILPBookTypes.TOPIC_PREFACE_TAG);
								removeMarker_inTopic(ILPBookTypes.TOPIC_MARKER_PREFACE, topic);
								PersistenceManager.getInstance().getTopicDao().update(topic);
							} catch (SQLException ex) {
								logger.error("Could not update level on topic: " + topic.getTitle() + ". " + ex.getLocalizedMessage());
							}
						}
						logger.debug(String.format(Locale.ENGLISH, "Updated %d topics from topics having marker for issue %s",topicCounter, reader.getIssue().getIssueId()));
						return null;
					}
				});
			}
		} catch (SQLException e) {
			logger.error("Cannot do the Transaction while organizePrefaceTopics: " + e, e);
		}	
	}
	
	/*
	 * Clears the accesspath of topics having the no-accesspath marker
	 */
	public void organizeNoAccesspathTopics(final EpubImporter reader){
		try{
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					
					@Override
					public Void call() throws Exception {
						List<ILPTopic> topics = null;
						try{
							topics = selectTopicsHavingMarker_issue(ILPBookTypes.TOPIC_MARKER_NO_ACCESSPATH, reader.getIssue());
						}catch (MigrationException ex) {
							String message = String.format(Locale.ENGLISH, "Can't selectTopicsHavingMarker, Marker: %s , Issue: %s , Exception: %s", ILPBookTypes.TOPIC_MARKER_NO_ACCESSPATH, reader.getIssue().getIssueId(), ex.getMessage());
							logger.error(message);
						}
						// The access path is emptied first and the topic is saved again after
						// removeMarker_inTopic, so the cleared path is stored even when the
						// topic's resource has no data and the marker step returns early.
						for (ILPTopic topic : topics) {
							try{
							topic.setAccessPath("");
							
							removeMarker_inTopic(ILPBookTypes.TOPIC_MARKER_NO_ACCESSPATH, topic);
							PersistenceManager.getInstance().getTopicDao().update(topic);
							}catch (SQLException ex) {
								logger.error("Could not update level on topic: " + topic.getTitle() + ". " + ex.getLocalizedMessage());
							}
						}
						return null;
					}
				});
			}
		}catch (Exception e) {
			logger.error("Could not organizeAccesspath: " + e, e);
		}
	}
	
	/**
	 * Gives level 4 to every topic of the importer's issue that carries the level-4 marker, and
	 * strips that marker from title and content.
	 */
	public void organizeLevelTopics(final EpubImporter reader) {
		
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						List<ILPTopic> topics = null;
						try{
							topics = selectTopicsHavingMarker_issue(ILPBookTypes.TOPIC_MARKER_LEVEL_4, reader.getIssue());	
						}catch (MigrationException ex) {
							String message = String.format(Locale.ENGLISH, "Can't selectTopicsHavingMarker, Marker: %s , Issue: %s, Exception: %s", ILPBookTypes.TOPIC_MARKER_LEVEL_4, reader.getIssue().getIssueId(), ex.getMessage());
							logger.error(message);
						}
						int updateCount = 0;
						for (ILPTopic topic : topics) {
							try {
								updateCount++;
								topic.setLevel(4);
								removeMarker_inTopic(ILPBookTypes.TOPIC_MARKER_LEVEL_4, topic);
							} catch (SQLException ex) {
								logger.error("Could not update level on topic: " + topic.getTitle() + ". " + ex, ex);
							}
						}
						logger.debug(String.format(Locale.ENGLISH, "Updated %d topic levels of Issue %s", updateCount, reader.getIssue().getIssueId()));
						return null;
					}
				});
			}
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Could not OrganizeLevelTopics in Issue %s . Error: ", reader.getIssue().getIssueId(), e), e);
		}
	}
	
	public void organizeHiddenTopics(final EpubImporter reader) {
		final boolean hideDuplicates = reader.getIssue().propertyBooleanWithName_defaultValue("tocHideDuplicateTopicNames", false);
		// Both settings are read from the importer's main issue but applied to every issue in
		// reader.getIssues(). The level default Integer.MAX_VALUE means no level is too deep;
		// together with hideDuplicates false, it lets the method return before any transaction is
		// opened.
		final int hideTopicsBelowLevel = reader.getIssue().propertyIntWithName_defaultValue("tocHideTopicsBelowLevel", Integer.MAX_VALUE);
		
		// nothing to do if no optimization options are set
		if (!hideDuplicates && hideTopicsBelowLevel == Integer.MAX_VALUE) {
			return;
		}
		
		
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						int updateCount = 0;
						for (ILPIssueDef issue : reader.getIssues()) {
							List<ILPTopic> topics = BookRepository.getInstance().getAllTopicsOfIssue(issue);
							
							ILPTopic lastShownTopic = null;
							for (ILPTopic topic : topics) {
								
								// Example with tocHideTopicsBelowLevel = 2: a level 3 topic is
								// hidden, while a level 2 topic stays visible and becomes
								// lastShownTopic. When duplicates are hidden, each following topic
								// is tested against it with isDerivedTopic. Hidden topics never
								// become lastShownTopic.
								if (topic.getLevel() > hideTopicsBelowLevel) {
									updateCount++;
									topic.setHidden(true);
									PersistenceManager.getInstance().getTopicDao().update(topic);
								} else if (hideDuplicates && lastShownTopic != null && lastShownTopic.isDerivedTopic(topic)) {
									updateCount++;
									topic.setHidden(true);
									PersistenceManager.getInstance().getTopicDao().update(topic);
								} else {
									lastShownTopic = topic;
								}
							}
							logger.debug(String.format(Locale.ENGLISH, "Made %d topics hidden in toc for issue %s", updateCount, issue.getIssueId()));
						}
						return null;
					}
				});
			}
		} catch (Exception e) {
			logger.error(String.format(Locale.ENGLISH, "Could not organizeHiddenTopics in issue %s . Error: ", reader.getIssue().getIssueId(), e), e);
		} finally {
			// clear cache
			PersistenceManager.getInstance().getTopicDao().clearObjectCache();
		}
	}
	
	/**
	 * Splits one imported issue into several. Topics are read in ZORDER order, and from each lead
	 * topic onward they and their resources move to the next issue, which must already be stored.
	 * Issue ids advance through incrementIssueId, so the target issues need consecutive numbers.
	 * Example: topics 1 to 10 of ABC01 with leads at orders 4 and 8 end up as 1–3 in ABC01, 4–7 in
	 * ABC02 and 8–10 in ABC03.
	 */
	public void organizeNewPart(final EpubImporter reader){
		
		try {
			// The topic object cache is cleared both before the transaction and in finally, so
			// cached topic objects from earlier steps are not reused here or afterwards.
			PersistenceManager.getInstance().getTopicDao().clearObjectCache();
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					
					@Override
					public Void call() throws Exception {
							boolean revalidate = false;
							ILPIssueDef newIssue = reader.getIssue();
							
							ILPCourseDef course = newIssue.getCourse();
							ILPIssueDef issue = newIssue;
							
							ILPTopic parentTopic = null;
							// Course defaults: top level 1, no split expression, and split level
							// 0, which turns level-based splitting off.
							int topLevel = newIssue.getCourse().propertyIntWithName_defaultValue("tocContentProviderTopLevel", 1);
							
							String issueSplitExpression = course.propertyStringWithName_defaultValue("issueSplitExpression", null);
							Pattern issueSplitPattern = null;
							if (StringUtils.isNotBlank(issueSplitExpression)) {
								issueSplitPattern = Pattern.compile(issueSplitExpression);
							}
							int issueSplitLevel = course.propertyIntWithName_defaultValue("issueSplitLevel", 0);
							
							try {
								List<ILPTopic> topics = BookRepository.getInstance().getTopicsOfIssue(newIssue, "ZORDER", 0l);

								newIssue.setTopics(null);
								newIssue.setResources(null);
								
								for (final ILPTopic topic : topics) {
									PersistenceManager.getInstance().refreshTopic(topic);
									PersistenceManager.getInstance().refreshResource(topic.getResource());

									ILPResource topicResource = topic.getResource();

									// A topic counts as a lead when any rule holds. The rules are:
									// its title starts with the part marker; with issueAutoSplit,
									// the next stored issue's title equals the topic's full title,
									// ignoring case and whitespace; the split expression matches
									// the whole full title; or its level equals issueSplitLevel.
									// Any later rule can still turn a topic into a lead; none can
									// undo an earlier match.
									boolean isLeadTopic = topic.getTitle() != null && topic.getTitle().startsWith(ILPBookTypes.TOPIC_MARKER_PART);
									if (course.propertyBooleanWithName_defaultValue("issueAutoSplit", false)) {
										// increment issueId
										String nextIssueId = incrementIssueId(issue);

										ILPIssueDef nextIssue = BookRepository.getInstance().getIssueByIssueIdAndReference(nextIssueId, newIssue.getReference(), course.getCourseId(), course.getReference());										
										if (nextIssue != null && StringHelper.isEqualIgnoreCaseAndWhitespace_with(nextIssue.getTitle(), topic.getFullTitle())) {
											isLeadTopic = true;
										}
									}

									// matches() must cover the whole full title, not just part of
									// it, and the pattern is only tried when no earlier rule has
									// marked the topic already.
									if (StringUtils.isNotBlank(issueSplitExpression) && topic.getTitle() != null && !isLeadTopic) {
										
										// case-sensitive matching of the full topic title
										Matcher m = issueSplitPattern.matcher(topic.getFullTitle());
										isLeadTopic = m.matches();
									}
									
									if (issueSplitLevel > 0 && topic.getLevel() != null && topic.getLevel() == issueSplitLevel) {
										isLeadTopic = true;
									}
									
									if (isLeadTopic) {
										revalidate = true;

										removeMarker_inTopic(ILPBookTypes.TOPIC_MARKER_PART, topic);

										// move topic to new issue, but never move topic 1
										if (topic.getOrder() != 1) {
											int newIssueOrder = 0;
											if (issue != null) {

												// increment issueId
												String nextIssueId = incrementIssueId(issue);
												
												// The new issue's order follows the current
												// target's, for example order 3 after a target at
												// order 2. Each later lead advances from the issue
												// just assigned, not from newIssue.
												newIssueOrder = issue.getOrder() + 1;
												ILPIssueDef predefinedIssue = BookRepository.getInstance().getIssueByIssueIdAndReference(nextIssueId, newIssue.getReference(), course.getCourseId(), course.getReference());
										
												// When no next issue is predefined, the loop skips
												// this topic. issue keeps its previous target, so
												// later topics still go to that issue.
												if (predefinedIssue == null) {
													logger.error("No issue predefined to split the ebook into. Expected next issueId: " + nextIssueId + " .Configuration error on PROS! Continuing without moving topic");
													continue;
												}
												issue = predefinedIssue;
											}
											
											// The target is added to the importer's issue list so
											// later steps such as organizeTags and
											// removeDuplicateResources process it too. It takes
											// newIssue's lastUpdate, loses lastSync, is marked not
											// available for download, takes the lead's full title
											// when untitled, and has its e-product md5 recomputed.
											reader.getIssues().add(issue);

											if (StringUtils.isBlank(issue.getTitle())) {
												issue.setTitle(topic.getFullTitle());
											}
				
											issue.setLastUpdate(newIssue.getLastUpdate());
											issue.setLastSync((DateTime) null);
											issue.setOrder(newIssueOrder);
											issue.setAvailableForDownload(false);
											issue.getEProduct().updateMd5();

											PersistenceManager.getInstance().getIssueDefDao().update(issue);

											// move topic to new issue!

											// the lead topic becomes a top level topic of the new issue
											topic.setParent(null);
						
							
											// adjust the level to the configured top level
											if (topic.getLevel() != topLevel) {
												logger.warn("Topic: " + topic.getTitle() + " for new issue: " + topic.getIssue().getTitle() + " does not have a correct topLevel. Is: " + topic.getLevel() + ", should be: " + topLevel + ". Adjusted");
												topic.setLevel(topLevel);
											}
										}
									}

									// Once a lead has moved, issue stays different from newIssue,
									// so this topic and each one after it are reassigned together
									// with their resource until the next lead switches the target.
									if (issue != newIssue) {
										topic.setIssue(issue);
										PersistenceManager.getInstance().getTopicDao().update(topic);

										topicResource.setIssue(issue);
										topicResource.setTopic(topic);
										PersistenceManager.getInstance().getResourceDao().update(topicResource);
									}
								}

								// After the moves, the course's issue list and newIssue's
								// collections are refreshed so they match the reassigned rows.
								course.refreshIssuesCollection();
								newIssue.getTopics().refreshCollection();
								newIssue.getResources().refreshCollection();
								newIssue.setTopics(null);
								newIssue.setResources(null);
								
								// Duplicate resources are cleaned up in every issue the importer
								// now lists, but only when at least one lead topic was found.
								if (revalidate) {
									logger.info("Fixing duplicate resources");

									for (ILPIssueDef issue2 : reader.getIssues()) {
										BookRepository.getInstance().removeDuplicateResources(issue2);
									}

									logger.info("Finished organizePart");
								}
							} catch (Exception e) {
								String message = String.format(Locale.ENGLISH, "Could not organizeNewPart with Issue: %s , Exception: %s", newIssue, e.getMessage());
								logger.error(message, e);
							}
							return null;
					}
				});
			}
		} catch (Exception e) {
			logger.error("Could not Organize new Part. Message: " + e, e);
		}finally {
			PersistenceManager.getInstance().getTopicDao().clearObjectCache();
		}
		
	}
	
	public void organizeTags(final EpubImporter reader) {
		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					
					@Override
					public Void call() throws Exception {
						
						for (ILPIssueDef issue : reader.getIssues()) {
							
							try {
								// apply tagExpression on all contained topics
								String issueTagExpression = issue.propertyStringWithName_defaultValue("issueTagExpression", null);
								String tagExpression = issue.propertyStringWithName_defaultValue("topicTagExpression", null);
								// An issue with neither property is skipped; a property that is
								// set but blank is ignored by the checks below.
								if (tagExpression == null && issueTagExpression == null) {
									continue;
								}
								
								if (StringUtils.isNotBlank(issueTagExpression)) {
									Pattern issueTagPattern = Pattern.compile(issueTagExpression);

									Matcher m = issueTagPattern.matcher(issue.getTitle());
									if (m.matches()) {
										String tag = m.group(1).trim();
										issue.setTag(tag);
										PersistenceManager.getInstance().getIssueDefDao().update(issue);
									}
								}
								
								if (StringUtils.isNotBlank(tagExpression)) {
								
									Pattern topicTagPattern = Pattern.compile(tagExpression);

									int updateCount = 0;	
									int topicCounter = 0;
									for (ILPTopic topic : issue.getTopics()) {
										topicCounter++;
										
										Matcher m = topicTagPattern.matcher(topic.getTitle());
										if (m.matches()) {
											String tag = m.group(1);
											topic.setTag(tag);
											PersistenceManager.getInstance().getTopicDao().update(topic);
											updateCount++;
										}
									}
									
									logger.info(String.format(Locale.ENGLISH, "Updated %d tags in %d topics", updateCount, topicCounter));
								}
							} catch (Exception ex) {
								logger.error("Could not organize tag expression for issue: " + issue, ex);
							}
						}

						return null;
					}
				});
			}
		} catch (Exception e) {
			logger.error("Could not Organize tag expressions.", e);
		}

	}

	/**
	 * Builds the next issue id from the text StringHelper returns after the course id in the
	 * current issue id. That text is parsed as an integer, increased by one and zero-padded to at
	 * least two digits. Example: course "ABC" and issue "ABC07" give "ABC08", while "ABC99" gives
	 * "ABC100". A non-numeric remainder throws NumberFormatException to the caller.
	 */
	private String incrementIssueId(ILPIssueDef issueDef) {

		String courseId = issueDef.getCourse().getCourseId();
		String oldIssueNumberStr = StringHelper.extractTrailingString_after(issueDef.getIssueId(), courseId);
		int i = Integer.parseInt(oldIssueNumberStr);

		i++;
		return String.format(Locale.ENGLISH, "%s%02d", courseId, i);
	}

	/**
	 * Acts only when the importer forces a reload; each issue's topic pages then get their mini
	 * TOC and page navigation added in append mode rather than migration mode. The logged count is
	 * the number of issues processed.
	 */
	public void organizePageNavigation(final EpubImporter reader) {

		try {
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						int updateCount = 0;
						logger.debug("Organizing pageNavigation");
						if (reader.isForceReload()) {
							for (ILPIssueDef issue : reader.getIssues()) {
								updateCount++;
								organizePageNavigationOfIssue(issue, false);
							}
						}
						logger.debug(String.format(Locale.ENGLISH, "Organized %d topics for pageNavigation", updateCount));
						return null;
					}
				});
			}
		} catch (SQLException e) {
			logger.error("Could not save the organized pages! ", e);
		}
	}

	/**
	 * Walks the issue's topics with a closeable iterator, closed in finally so the underlying
	 * cursor is released even when the loop fails. Alias topics are skipped, and a throwable on
	 * one topic is logged without stopping the others. The resource gets new content only when the
	 * page builder returned some.
	 */
	private void organizePageNavigationOfIssue(ILPIssueDef issue, boolean performMigration) {
		if (issue != null && issue.getTopics() != null) {
			CloseableIterator<ILPTopic> iterator = issue.getTopics().closeableIterator();
			try {
				while (iterator.hasNext()) {
					ILPTopic topic = iterator.next();

					if (topic.isAliasTopic()) {
						continue;
					}

					try {
						String extendedPage = extendedPageStringForTopic_reader(topic, performMigration);

						ILPResource resource = topic.getResource();

						if (resource != null && extendedPage != null) {
							resource.setDataString(extendedPage);
						}

						PersistenceManager.getInstance().getResourceDao().update(resource);
					} catch (Throwable t) {
						logger.error("Could not organizePageNavigation on topic: " + topic.getTitle() + ". " + t, t);
					}
				}
			} finally {
				if (iterator != null) {
					iterator.closeQuietly();
				}
			}
		}
	}
	
	/**
	 * Rebuilds a topic's HTML page. It strips the closing body and html tags and adds a mini TOC
	 * of direct subtopics when the page text is little more than the title. It then adds or
	 * replaces the previous/next navigation table and appends the closing tags again. Returns null
	 * and logs when the topic has no resource data.
	 */
	private String extendedPageStringForTopic_reader(ILPTopic topic, boolean performMigration) {
		
		BookRepository repository = BookRepository.getInstance();
		boolean isFixedLayout = topic.getIssue().getCourse().isFixedLayout();
		String result = null;
		byte[] data = null;
		ILPResource resource = topic.getResource();
		if (resource != null && resource.getData() != null) {
			data = resource.getData();
			result = new String(data, Charset.forName("UTF-8"));

			String plainText = resource.getPlainDataString();

			String trimmedContent = result.replace("</body>", "").replace("</html>", "");

			StringBuffer sb = new StringBuffer(trimmedContent.length() + 200);
			sb.append(trimmedContent);

			// add mini toc
			// allow for a maximum difference of e.g. >10 chars between the topic title and another topic title
			plainText = StringHelper.pruneSpecialCharacters(plainText).replace(" ", "");

			String topicTitle = StringHelper.pruneSpecialCharacters(topic.getTitle() != null ? topic.getTitle() : "").replace(" ", "");
			
			boolean showAccessPath = topic.getIssue().getCourse().propertyBooleanWithName_defaultValue("tocShowLabelAccessPath", false);
			String topicAccessPath = topic.getAccessPath() != null && showAccessPath ? topic.getAccessPath() : "";
			String topicAccessPath_title = String.format(Locale.ENGLISH, "%s%s", topicAccessPath, topicTitle);
		
			// The mini TOC goes only on pages whose space-free plain text is close to the title.
			// The text must start with the title and be under 10 characters longer, be a prefix of
			// the access path plus title, or end with the title and be under 40 characters longer.
			// Example: title "Intro" (5 characters) and plain text "IntroPart" (9) qualify through
			// the first rule, since 9 < 15.
			int maximumTitleLength = 10;
			int maximumSuffixLength = 40;
			if (topic.getLevel() != null && (                       
			      (plainText.startsWith(topicTitle) && plainText.length() < topicTitle.length() + maximumTitleLength)    ||
			      (topicAccessPath_title.startsWith(plainText) && plainText.length() < topicAccessPath_title.length() + maximumTitleLength)    ||
			      (plainText.endsWith(topicTitle) && plainText.length() < topicTitle.length() + maximumSuffixLength)
				)) {
				String miniTocForPage = buildMiniTocForTopic_context_showAccessPath(topic, showAccessPath);
				
				// replace placeholders in case of fixed layout
				if (isFixedLayout) {
					// Fixed-layout pages carry an empty navigationMiniToc div that is replaced in
					// place. Reflowable pages get the TOC appended unless identical markup is
					// already there, so processing a page again does not duplicate it.
					String newContent = sb.toString().replace("<div class=\"navigationMiniToc\"></div>", miniTocForPage);
					sb.setLength(0);
					sb.append(newContent);
				} else {
					// the mini toc might already exist
					if (!sb.toString().contains(miniTocForPage)) {
						sb.append(miniTocForPage);
					}
				}
			}

			int order = topic.getOrder();
			ILPTopic previousTopic = null;
			ILPTopic nextTopic = null;
			try {
				// Neighbours are the topics with order one less and one more in the same issue;
				// when one is missing, its link is hidden.
				previousTopic = repository.findTopicByOrder(new Integer(order - 1), topic.getIssue());
				nextTopic = repository.findTopicByOrder(new Integer(order + 1), topic.getIssue());
			} 
			catch (MigrationException ex) {
				String message = String.format(Locale.ENGLISH, "Can't fetchTopicWithOrder. Exception: %s",ex.getMessage());
				logger.error(message);
			}
			// The localized html.pageNavigation template receives four arguments in this order:
			// previous link attribute, previous text, next link attribute, next text. A missing
			// neighbour gets a visibility-hidden style in place of an href.
			String template = LocalizedStrings.localize("html.pageNavigation");
			String prevRef = "";
			String prevText = "";
			if (previousTopic != null) {
				PersistenceManager.getInstance().refreshTopic(previousTopic);
				String prevUrl = ILPBookSettingsHelper.instance().localhostPKUrlForTopic(previousTopic);
				prevRef = String.format("href='%s'", prevUrl);
				// Link texts are the access path, only when tocShowLabelAccessPath is set, plus
				// the title, XML-entity encoded so titles containing & or < stay valid markup.
				prevText = StringHelper.stringByEncodingXMLEntitites(String.format(Locale.ENGLISH, "%s %s",
						(previousTopic != null && previousTopic.getAccessPath() != null) && showAccessPath ? previousTopic.getAccessPath():"" ,
						(previousTopic != null && previousTopic.getTitle() != null) ? previousTopic.getTitle() : ""));

			} else {
				prevRef = "style='visibility: hidden;'";
			}

			String nextRef = "";
			String nextText = "";
			if (nextTopic != null) {
				String nextUrl = ILPBookSettingsHelper.instance().localhostPKUrlForTopic(nextTopic);
				nextRef = String.format("href='%s'", nextUrl);
				nextText = StringHelper.stringByEncodingXMLEntitites(String.format(Locale.ENGLISH, "%s %s",
						(nextTopic.getAccessPath() != null) && showAccessPath ? nextTopic.getAccessPath():"" ,
						(nextTopic.getTitle() != null) ? nextTopic.getTitle() : ""));

			} else {
				nextRef = "style='visibility: hidden;'";
			}

			String pageNavigationTable = String.format(Locale.ENGLISH, template, prevRef, prevText, nextRef, nextText);

			// In normal mode, a fixed-layout page's empty navigationLink placeholder is replaced;
			// other pages get the table appended unless the identical table is already there. In
			// migration mode, an existing table is replaced through a regex that matches
			// non-greedily up to the first closing div after the opening tag, and pages without a
			// table get none.
			if (!performMigration) {
				// add page navigation only if it does not already exist
				if (isFixedLayout && trimmedContent.contains("<div class=\"navigationLink\"></div>")) {
					try {
						String newContent = sb.toString().replace("<div class=\"navigationLink\"></div>", pageNavigationTable);
						sb.setLength(0);
						sb.append(newContent);
					} catch (Throwable t) {
						logger.error("Could not replace navigationLink of topic " + topic, t);
					}
				} else {
					if (!sb.toString().contains(pageNavigationTable)) {
						sb.append(pageNavigationTable);
					}
				}
			} else {
				String accessPathNotifier = "<div class='pageNavigationTable'>";
				if (trimmedContent.contains(accessPathNotifier)) {
					String newContent = sb.toString().replaceAll("<div class='pageNavigationTable'>[\\s\\S]*?</div>", pageNavigationTable);

					sb.setLength(0);
					sb.append(newContent);
				}
			}

			// The closing tags stripped at the start are restored here, after the added blocks, so
			// the additions end up inside the body.
			sb.append("</body>\n</html>");
			return sb.toString();
		} else {
			logger.warn("topic has no data: " + topic);

			return null;
		}

	}
	
	/**
	 * Lists links to the topic's direct children, found by walking the following orders while
	 * levels stay deeper than the topic's. Example: a level 2 topic at order 5 followed by topics
	 * at levels 3, 4, 3 and 2 links orders 6 and 8 and stops at 9. When localize gives back the
	 * key unchanged, no links are built and only the empty container is returned. Each link text
	 * is indented by three spaces per level of the child.
	 */
	private String buildMiniTocForTopic_context_showAccessPath(ILPTopic topic, boolean showAccessPath) {
		StringBuffer sb = new StringBuffer(100);
		StringBuffer allTopicLinks = new StringBuffer(100);

		sb.append("<div class='pageNavigation-toc-container'>");
		
		final String template = LocalizedStrings.localize("html.tocNavigation");
		
		try {

			if (!template.equals("html.tocNavigation")) {
				// walk the following sub topics of the topic
				ILPTopic nextTopic = BookRepository.getInstance().findTopicByOrder(new Integer(topic.getOrder() + 1), topic.getIssue());
							
			while (nextTopic != null && nextTopic.getLevel() != null && nextTopic.getLevel() > topic.getLevel()) {

				if (nextTopic.getLevel() == topic.getLevel() + 1) {

					StringBuffer nextTopicText = new StringBuffer(6);
					for (int i = 0; i < nextTopic.getLevel(); i++) {
						nextTopicText.append("   ");
					}

					// prepend the accessPath only if requested
					String prependingAccessPathForNextTopic = (nextTopic.getAccessPath() != null && showAccessPath) ? nextTopic.getAccessPath() : "";
					nextTopicText.append(prependingAccessPathForNextTopic + " " + nextTopic.getTitle());
					
					String url = ILPBookSettingsHelper.instance().localhostUrlForTopic(nextTopic);

					allTopicLinks.append(String.format(Locale.ENGLISH, template, url, StringHelper.stringByEncodingXMLEntitites(nextTopicText.toString())));
				}
				nextTopic = BookRepository.getInstance().findTopicByOrder(new Integer(nextTopic.getOrder() + 1), topic.getIssue());
			}

			sb.append(allTopicLinks);
			sb.append("<br/>");
			}
		} catch (Exception e) {
			logger.error("Could not build miniToc for topic: " + topic, e);
		}
		sb.append("</div>");
		
		return sb.toString();
	}

	
	/**
	 * Builds a previous/next table for exercises from the local exercises URL template with group
	 * and reference, wrapped in an exerciseNavigation div. Labels come from the issue's book
	 * properties ILPView.exercise.pageNavigation.previous and .next when set, HTML-unescaped and
	 * then XML-encoded. Otherwise the label is exercise id plus title, or just the title when
	 * tocShowLabelExerciseId is false (default true). currentExercise is dereferenced and must not
	 * be null.
	 */
	public String navigationLinksHtmlForExercise(ILPExercise currentExercise, ILPExercise previousExercise, ILPExercise nextExercise) {
		String previousLinkString = "";
		String pageNavigationTemplate = LocalizedStrings.localize("html.pageNavigation");
		String urlTemplate = "http://localhost/exercises/type/%s/exerciseReferences/%s";
		String wrapperTemplate = "<div class='exerciseNavigation noAnnotationInside'>%s</div>";
		
		boolean showLabelExerciseId = currentExercise.getIssue().getCourse().propertyBooleanWithName_defaultValue("tocShowLabelExerciseId", true);
		
		String prevRef = "";
		String prevText = "";
		if (previousExercise != null) {
			prevRef = buildExerciseNavigationLink(String.format(Locale.ENGLISH, urlTemplate, previousExercise.getGroup(), previousExercise.getReference()));
			
			// pageNavigation labels can be overwritten
			prevText = StringEscapeUtils.unescapeHtml4(currentExercise.getIssue().bookPropertyStringForKey_defaultValue("ILPView.exercise.pageNavigation.previous", null));
			// unescapeHtml4 turns a missing property (null) into null, which selects the default
			// label below.
			if (prevText == null) {
				if (showLabelExerciseId) {
					prevText = String.format(Locale.ENGLISH, "%s %s",                  			
	                (previousExercise != null && previousExercise.getExerciseId() != null) ? previousExercise.getExerciseId()    		   : "",
	                (previousExercise != null && previousExercise.getTitle() != null)      ? previousExercise.getTitle()         		   : "");
				} else {
					prevText = (previousExercise != null && previousExercise.getTitle() != null)      ? previousExercise.getTitle()         		   : "";
				}
			}
			
			prevText = StringHelper.stringByEncodingXMLEntitites(prevText);
		} else {
			prevRef = "style='visibility: hidden;'";
		}

		String nextRef = "";
		String nextText = "";
		if (nextExercise != null) {
			nextRef = buildExerciseNavigationLink(String.format(Locale.ENGLISH, urlTemplate, nextExercise.getGroup(), nextExercise.getReference()));
			// pageNavigation labels can be overwritten
			nextText = StringEscapeUtils.unescapeHtml4(currentExercise.getIssue().bookPropertyStringForKey_defaultValue("ILPView.exercise.pageNavigation.next", null));
			
			if (nextText == null) {
				if (showLabelExerciseId) {
					nextText = String.format(Locale.ENGLISH, "%s %s",                  			
			                (nextExercise != null && nextExercise.getExerciseId() != null) ?     nextExercise.getExerciseId() :    		   "",
			                (nextExercise != null && nextExercise.getTitle() != null)      ?     nextExercise.getTitle()         		   :    		  "");
				} else {
					nextText = (nextExercise != null && nextExercise.getTitle() != null)      ?     nextExercise.getTitle()         		   :    		  "";	
				}
			}
			
			nextText = StringHelper.stringByEncodingXMLEntitites(nextText);

		} else {
			nextRef = "style='visibility: hidden;'";
		}
		
		String pageNavigationTable = String.format(Locale.ENGLISH, pageNavigationTemplate, prevRef, prevText, nextRef, nextText);
		String pageNavigationWrapped = String.format(Locale.ENGLISH, wrapperTemplate, pageNavigationTable);
		
		return pageNavigationWrapped;
	}
	
	/**
	 * On Android the link becomes a javascript: href that calls postEvent on the window.SynchJS
	 * object with the URL; other systems get a plain single-quoted href. Example: URL u becomes
	 * href="javascript:window.SynchJS.postEvent('navigateExercise', 'exerciseUrl', 'u');".
	 */
	private String buildExerciseNavigationLink(String url) {
		String result = null;
        if (SystemHelper.isAndroidSystem()) {
        	String jsCall = "postEvent('navigateExercise', 'exerciseUrl', '" + url + "')";
        	result = "href=\"" + encodeJSFunctionCall(jsCall) + "\"";
        } else {
        	result = "href='" + url + "'";
		}
        
        return result;
	}

	/**
	 * Same markup as navigationLinksHtmlForExercise, but tied to no exercise: both links are
	 * always visible, point to the server URL plus fixed previous and next actions, and carry
	 * localized labels.
	 */
	public String genericExerciseNavigationLinks() {
		String previousLinkString = "";
		String pageNavigationTemplate = LocalizedStrings.localize("html.pageNavigation");
		String wrapperTemplate = "<div class='exerciseNavigation noAnnotationInside'>%s</div>";

		String prevRef = "";
		String prevText = "";
		
		// urls are built from the baseUrl and the action
		String urlTemplate = AppDirectories.getServerUrl();
		prevRef = buildExerciseNavigationLink(urlTemplate  + "exercises/navigatePreviousExercise");
		prevText =  LocalizedStrings.localize("label.navigate.previous.exercise");

		String nextRef = "";
		String nextText = "";
		
		nextRef =  buildExerciseNavigationLink(urlTemplate + "exercises/navigateNextExercise");
		nextText =  LocalizedStrings.localize("label.navigate.next.exercise");
		
		String pageNavigationTable = String.format(Locale.ENGLISH, pageNavigationTemplate, prevRef, prevText, nextRef, nextText);
		String pageNavigationWrapped = String.format(Locale.ENGLISH, wrapperTemplate, pageNavigationTable);
		
		return pageNavigationWrapped;
	}

	/**
	 * Acts only when the issue asks for randomization of the group. The exercises are fetched in
	 * sorted order, shuffled, and numbered 0 to n-1 as randomId, so three exercises get 0, 1 and 2
	 * in random order. Each call gives a new order, and all updates share one transaction.
	 */
	public void randomizeExercisesIfDefinedOfIssue_exerciseGroup(final ILPIssueDef issue, final ILPExercise.ExerciseGroup exerciseGroup) {
		try {

			if (!issue.shouldRandomizeExercises(exerciseGroup)) {
				return;
			}

			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {

					@Override
					public Void call() throws Exception {
						List<ILPExercise> exercises = BookRepository.getInstance().fetchExercisesSorted(issue, exerciseGroup);

						Collections.shuffle(exercises);

						int i = 0;
						for (ILPExercise exercise : exercises) {
							exercise.setRandomId(i++);
							PersistenceManager.getInstance().getExerciseDao().update(exercise);
						}

						return null;
					}
				});
			}

		} catch (Exception e) {
			logger.error("Could not randomize exercises of issue: " + issue, e);
		}
	}

	/**
	 * Example: "f()" becomes "javascript:window.SynchJS.f();".
	 */
	private String encodeJSFunctionCall(String function) {
		return "javascript:window." + "SynchJS" + "." + function + ";";
	}
	
	/**
	 * Sends the start message to the listener when one is given, then links references of the four
	 * resource groups audio, document, image and video. Only this course variant also hands the
	 * listener to the linker.
	 */
	public void linkResourcesOfCourse(ILPCourseDef course, DownloadListener downloadListener) {
		
		if (downloadListener != null) {
			downloadListener.onMessage(LocalizedStrings.localize("label.progress.linking.resources"));
		}
		
		ILPResourceReferenceLinker linker = new ILPResourceReferenceLinker();
		linker.linkResourcesOfCourse(course, downloadListener, new ILPResource.ResourceGroup[] {ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO , ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT, ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE, ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO});
		
	}

	/**
	 * Same four resource groups as linkResourcesOfCourse; the listener receives only the start
	 * message.
	 */
	public void linkResourcesOfIssue(ILPIssueDef issue, DownloadListener downloadListener) {
		
		if (downloadListener != null) {
			downloadListener.onMessage(LocalizedStrings.localize("label.progress.linking.resources"));
		}
		
		ILPResourceReferenceLinker linker = new ILPResourceReferenceLinker();
		linker.linkResourcesOfIssue(issue, new ILPResource.ResourceGroup[] {ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO , ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT, ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE, ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO});
	
	}
	
	public void linkResourcesOfTopics(List<ILPTopic> topics, DownloadListener downloadListener) {
		
		if (downloadListener != null) {
			downloadListener.onMessage(LocalizedStrings.localize("label.progress.linking.resources"));
		}
		
		ILPResourceReferenceLinker linker = new ILPResourceReferenceLinker();
		linker.linkResourcesOfTopics(topics, new ILPResource.ResourceGroup[] {ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO , ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT, ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE, ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO});
	}
	
	public void linkResourcesOfExercises(List<ILPExercise> exercises, DownloadListener downloadListener) {
		
		if (downloadListener != null) {
			downloadListener.onMessage(LocalizedStrings.localize("label.progress.linking.resources"));
		}
		
		ILPResourceReferenceLinker linker = new ILPResourceReferenceLinker();
		linker.linkResourcesOfExercises(exercises, new ILPResource.ResourceGroup[] {ILPResource.ResourceGroup.RESOURCE_GROUP_AUDIO , ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT, ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE, ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO});
	}
	
	/**
	 * Embeds resources for a whole course and passes the listener on; the issue, topic and
	 * exercise variants below use it only for the start message.
	 */
	public void embedResourcesOfCourse(ILPCourseDef course, DownloadListener downloadListener) {
		if (downloadListener != null) {
			downloadListener.onMessage(LocalizedStrings.localize("label.progress.embeding.resources"));
		}
		
		ILPResourceHtmlEmbedder embedder = new ILPResourceHtmlEmbedder();
		embedder.embedResourcesOfCourse(course, downloadListener);
	}

	public void embedResourcesOfIssue(ILPIssueDef issue, DownloadListener downloadListener) {
		if (downloadListener != null) {
			downloadListener.onMessage(LocalizedStrings.localize("label.progress.embeding.resources"));
		}
		
		ILPResourceHtmlEmbedder embedder = new ILPResourceHtmlEmbedder();
		embedder.embeddResourcesOfIssue(issue);
	}
	
	public void embedResourcesOfTopics(List<ILPTopic> topics, DownloadListener downloadListener) {
		if (downloadListener != null) {
			downloadListener.onMessage(LocalizedStrings.localize("label.progress.embeding.resources"));
		}
		
		ILPResourceHtmlEmbedder embedder = new ILPResourceHtmlEmbedder();
		embedder.embeddResourcesOfTopics(topics);
	}
	
	public void embedResourcesOfExercises(List<ILPExercise> exercises, DownloadListener downloadListener) {
		if (downloadListener != null) {
			downloadListener.onMessage(LocalizedStrings.localize("label.progress.embeding.resources"));
		}
		
		ILPResourceHtmlEmbedder embedder = new ILPResourceHtmlEmbedder();
		embedder.embeddResourcesOfExercises(exercises);
	}

	/**
	 * Hands the URL and a temp folder named after the course id to ResourceManager.onCourseEvent,
	 * then imports what is there. Each subdirectory is taken as an issue id and its files go to
	 * that issue, or to the course's first issue when none matches. Files lying directly in the
	 * folder go to the first issue after the loop. Example: C1/C101/a.png goes to issue C101,
	 * C1/b.mp3 to the first issue. The temp folder is removed at the end, even when single imports
	 * failed.
	 */
	public static void downloadAndImportFileResources_course_progressIndicator(URL url, ILPCourseDef c, DownloadListener downloadListener) {

		ResourceManager manager = ResourceManager.getInstance();
		String sourceFile = url.toString();
		File f = new File(StringHelper.stringByAppendingPathComponent(SystemHelper.tmpDirectory(), c.getCourseId()));
		manager.onCourseEvent(sourceFile, c, f.toString(), true, false, downloadListener, null);

		File[] directories = f.listFiles();
		boolean loose = false;
		if (directories != null) {
			for (File f2 : directories) {
				try {
					// filter out dotfiles, apple stores 
					if (f2.getName().equals(".DS_Store") || f2.getName().equals("__MACOSX")) {
						continue;
					}

					final String targetDirectory = StringHelper.stringByAppendingPathComponent(f.getAbsolutePath(), f2.getName());
					if (!FileHelper.isDirectory(targetDirectory)) {
						loose = true;
						continue;
					}

					String issueId = f2.getName();

					// try to import into actual issue, fallback is first issue
					ILPIssueDef issue = BookRepository.getInstance().findIssueById(issueId, c.getCourseId(), c.getReference());
					if (issue == null) {
						issue = BookRepository.getInstance().getFirstIssueByCourse(c.getCourseId(), c.getReference());
					}

					if (issue != null) {
						importFileResourcesFromLocalPath_intoIssue(new File(targetDirectory), issue);
					} else {
						logger.error("Could not find issue with issueId: " + issueId + " for file: " + f2.getAbsolutePath());
					}
				} catch (Exception e) {
					logger.error("Could not import file: " + f2, e);
				}

			}
		}

		// only first issue gets the loose files uploaded
		if (loose) {
			try {
				importFileResourcesFromLocalPath_intoIssue(f, BookRepository.getInstance().getFirstIssueByCourse(c.getCourseId(), c.getReference()));
			} catch (Exception e) {
				logger.error("Could not import files at: " + f, e);
			}
		}

		FileHelper.removeDirectory(f);
	}

	/**
	 * Imports only the top-level files of f, matching existing resources of the issue by href
	 * equal to the file name. An unknown name first gets a new database-stored resource created.
	 * Then identifier, MIME type from the file name and the file's bytes are set and saved, so
	 * importing the same name again overwrites the data. A failing file is logged and the others
	 * continue.
	 */
	private static void importFileResourcesFromLocalPath_intoIssue(File f, ILPIssueDef issue) {
		File[] files = f.listFiles();
		if (files == null) {
			return;
		}

		for (File f2 : files) {
			try {
				String targetFile = StringHelper.stringByAppendingPathComponent(f.getAbsolutePath(), f2.getName());
				
				if (FileHelper.isDirectory(targetFile)) {
					continue;
				}
				
				// filter out dotfiles, apple stores 
				if (f2.getName().equals(".DS_Store") || f2.getName().equals("__MACOSX")) {
					continue;
				}

				String identifier = f2.getName();
				ILPResource resource = BookRepository.getInstance().getResourceByHref(identifier, issue);

				if (resource == null) {
					resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
					resource.setIssue(issue);
					resource.setHref(identifier);
					PersistenceManager.getInstance().getResourceDao().create(resource);					
				}

				resource.setIdentifier(identifier);
				resource.setMediaType(ConverterUtil.mimeTypeForFilename(f2.getAbsolutePath()));
				resource.setData(DataBuffer.fromPath(targetFile));
				PersistenceManager.getInstance().getResourceDao().update(resource);

			} catch (Exception e) {
				logger.error("Could not import file: " + f2, e);
			}
		}
	}

	/**
	 * Returns true as soon as one mandant of the current environment has a loaded product with an
	 * available update; returns false when there is no environment.
	 */
	public boolean checkForUpdates() {

		if (ILPProfileManager.instance().getCurrentProfile().getEnvironment() == null) {
			return false;
		}

		for (ILPMandant mandantConfig : ILPProfileManager.instance().getCurrentProfile().getEnvironment().getMandants()) {
			if (checkForUpdatesWithMandantConfig(mandantConfig)) {
				return true;
			}
		}

		return false;
	}

	private boolean checkForUpdatesWithMandantConfig(ILPMandant mandantConfig) {
		
		BookRepository repository = BookRepository.getInstance();
		
		// course updates
		List<ILPEProduct> courses = new ArrayList<>();
		try {

			for (ILPEProduct product : repository.findLoadedProductsOfMandantConfig(mandantConfig.getMandantIdentifier())) {

				if (product.isUpdateAvailable()) {
					courses.add(product);
				}
			}

		} catch (MigrationException ex) {
			// A MigrationException while fetching counts as "no updates" for this mandant.
			logger.error("Could not fetch courses", ex);
		}

		if (courses.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Loads the extra strings into the default bundle, then merges overrides stored as resources
	 * of the course's first issue.
	 */
	void configureForNewCourse(ILPCourseDef course) {
		// configure the resource strings cache
		LocalizedStrings.getDefaultBundle().loadBundle(ILPInitializer.ILPBOOKADDITIONS_STRINGS, true);
		LocalizedStrings.getDefaultBundle().loadBundle(ILPInitializer.ILPEXERCISEADDITIONS_STRINGS, true);

		// configure book additions after import
		try {
			ILPIssueDef firstIssue = BookRepository.getInstance().getFirstIssueByCourse(course.getCourseId(), course.getReference());
			if (firstIssue != null) {
				configureLocalizableStringsForResourceNamed_issue(ILPInitializer.ILPBOOKADDITIONS_STRINGS, firstIssue);
				configureLocalizableStringsForResourceNamed_issue(ILPInitializer.ILPEXERCISEADDITIONS_STRINGS, firstIssue);
			}
		} catch (MigrationException ex) {
			logger.error("Could not load resource strings " + ILPInitializer.ILPBOOKADDITIONS_STRINGS + " from course: " + course.getCourseId(), ex);
		}
	}

	/**
	 * Merges the issue's string overrides, reloads its book properties and then removes null
	 * references through the PersistenceManager.
	 */
	void configureForNewIssue(ILPIssueDef issue) {
		
		try {
			configureLocalizableStringsForResourceNamed_issue(ILPInitializer.ILPBOOKADDITIONS_STRINGS, issue);
			configureLocalizableStringsForResourceNamed_issue(ILPInitializer.ILPEXERCISEADDITIONS_STRINGS, issue);
			issue.reloadBookProperties();

			PersistenceManager.getInstance().cleanNullReferences();
		} catch (MigrationException ex) {
			logger.error("Could not configure book additions for issue: " + issue.getIssueId(), ex);
		}
	}

	/**
	 * Looks up the resource whose href equals filename in the issue, falling back to the course's
	 * first issue. When one is found, its text is parsed as a properties file and added to the
	 * default bundle under filename. A null issue, or a resource missing in both places, changes
	 * nothing.
	 */
	private void configureLocalizableStringsForResourceNamed_issue(String filename, ILPIssueDef issue) throws MigrationException {

		if (issue == null) {
			return;
		}

		try {

			ILPResource r = BookRepository.getInstance().getResourceByHref(filename, issue);

			// fallback to the first issue of the course
			if (r == null) {
								
				ILPIssueDef firstIssue = BookRepository.getInstance().getFirstIssueByCourse(issue.getCourse().getCourseId(), issue.getCourse().getReference());

				r = BookRepository.getInstance().getResourceByHref(filename, firstIssue);

			}

			if (r != null) {
				Properties p = new Properties();
				p.load(new StringReader(r.getDataString()));

				// append strings
				LocalizedStrings.getDefaultBundle().addBundle(p, filename);
			}
		} catch (IOException e) {
			logger.error("Could not load resource strings " + filename + " from issue: " + issue.getIssueId(), e);
		}
	}

	/**
	 * Merges the properties resource found by findResourceWithFallback into the issue's book
	 * properties, so keys from this file replace existing values with the same key. When the issue
	 * has no properties yet, the loaded set becomes them. The text is converted to ISO-8859-1
	 * bytes, the encoding Properties.load(InputStream) reads.
	 */
	public void configureBookPropertiesForResourceNamed_issue(String filename, ILPIssueDef issue) throws MigrationException {

		try {

			ILPResource r = BookRepository.getInstance().findResourceWithFallback(filename, issue);

			if (r != null) {

				Properties p = new Properties();
				p.load(IOUtils.toInputStream(r.getDataString(), Charset.forName("ISO-8859-1")));

				if (issue.getBookProperties() == null) {
					issue.setBookProperties(p);
				} else {
					issue.getBookProperties().putAll(p);
				}
			}
		} catch (IOException e) {
			logger.error("Could not load book properties " + filename + " from issue: " + issue.getIssueId(), e);
		}
	}
	
	/**
	 * Writes data to a file named identifier in the dump directory; a write error is only logged.
	 */
	public void dumpHtml(String data, String identifier) {
		File f = new File(AppDirectories.getDumpDirectory(), identifier);
		try {
			FileHelper.writeFile(f, data);
		} catch (IOException e) {
			logger.warn("Could not dump html into: " + identifier, e);
		}
	}

}

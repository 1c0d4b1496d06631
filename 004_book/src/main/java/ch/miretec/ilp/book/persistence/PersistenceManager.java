package ch.miretec.ilp.book.persistence;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.CoreDataPrimaryKey;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPAccount;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPAnswer;
import ch.miretec.ilp.book.mo.ILPAssetDefinition;
import ch.miretec.ilp.book.mo.ILPAssetProduct;
import ch.miretec.ilp.book.mo.ILPAssetTypeDefinition;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseDef_Group;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPCourseSeries;
import ch.miretec.ilp.book.mo.ILPDestinationDefinition;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPEProduct_Classification;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPEnvironmentConfig;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPExerciseDefinition;
import ch.miretec.ilp.book.mo.ILPExerciseProduct;
import ch.miretec.ilp.book.mo.ILPExerciseTypeDefinition;
import ch.miretec.ilp.book.mo.ILPExercise_Classification;
import ch.miretec.ilp.book.mo.ILPExercise_Resource;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPGroup_User;
import ch.miretec.ilp.book.mo.ILPIdentityProvider;
import ch.miretec.ilp.book.mo.ILPIdentityProvider_OrderSystem;
import ch.miretec.ilp.book.mo.ILPImageZipDescriptor;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPIssueDef_Classification;
import ch.miretec.ilp.book.mo.ILPIssueProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPLocalStoreItem;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPNews;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPOrderSystem;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPQuestion;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition_CourseDef;
import ch.miretec.ilp.book.mo.ILPScenarioElement;
import ch.miretec.ilp.book.mo.ILPScenarioElementResult;
import ch.miretec.ilp.book.mo.ILPScenarioEmbeddedContent;
import ch.miretec.ilp.book.mo.ILPScenarioSpecification;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPSharingTransaction_Group;
import ch.miretec.ilp.book.mo.ILPSharingTransaction_User;
import ch.miretec.ilp.book.mo.ILPSkuMapping;
import ch.miretec.ilp.book.mo.ILPSystemProperty;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopicDefinition;
import ch.miretec.ilp.book.mo.ILPTopicProduct;
import ch.miretec.ilp.book.mo.ILPTopicTypeDefinition;
import ch.miretec.ilp.book.mo.ILPTopic_Classification;
import ch.miretec.ilp.book.mo.ILPTopic_Resource;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.SqliteSequence;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent;
import ch.miretec.ilp.book.mo.lms.ILPLessonsFolder;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask;
import ch.miretec.ilp.book.mo.lms.ILPLessonsTask_Group;
import ch.miretec.ilp.book.mo.lr.ILPFeedback;
import ch.miretec.ilp.book.mo.lr.ILPFeedbackData;
import ch.miretec.ilp.book.persistence.datetime.EpochDateTimeType;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.ReferenceObjectCache;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * All DAO fields, cached prepared queries and the open connection are instance state of the one
 * shared object. Only the logger, the fetch-size constant and the instance holder are static, so
 * every caller works with the same DAOs and the same cached queries.
 */
public class PersistenceManager {

	/**
	 * One logger for the class, shared by all log lines here, including the health-check summary
	 * and the refresh warnings.
	 */
	private static ILogger logger = ILPLogManager.getLogger(PersistenceManager.class);

	/**
	 * Set by openDatabase or setConnectionSource and cleared by close. isInitialized reports
	 * whether it is non-null, and while it is set openDatabase reuses it instead of opening a
	 * second connection.
	 */
	protected ConnectionSource connectionSource = null;

	// Data access objects used for querying
	private Dao<SqliteSequence, Integer> sqliteSequenceDao;
	/**
	 * This DAO and the sqlite-sequence DAO above it are rebuilt on every openDatabase call, before
	 * configure runs. Unlike the entity DAOs they get no object cache, and isDatabaseWritable can
	 * use them even before the entity DAOs exist.
	 */
	private Dao<CoreDataPrimaryKey, Integer> primaryKeyDao;
	
	/**
	 * The entity DAOs stay null until configure assigns them, each with the shared objectCache
	 * attached. The getters below return these fields directly and getDaoForClass chooses among
	 * them, so a call made before configure gets null back rather than an exception from this
	 * class.
	 */
	private Dao<ILPCourseDef, Integer> courseDefDao;
	private Dao<ILPIssueDef, Integer> issueDefDao;
	private Dao<ILPTopic, Integer> topicDao;
	private Dao<ILPResource, Integer> resourceDao;
	private Dao<ILPExercise, Integer> exerciseDao;
	private Dao<ILPQuestion, Integer> questionDao;
	private Dao<ILPAnswer, Integer> answerDao;
	private Dao<ILPNote, Integer> noteDao;
	private Dao<ILPLocalStoreItem, Integer> localStoreItemDao;
	private Dao<ILPClassification, Integer> classificationDao;
	private Dao<ILPLink, Integer> linkDao;
	private Dao<ILPProperty, Integer> propertyDao;
	private Dao<ILPSharing, Integer> sharingDao;
	private Dao<ILPSharingTransaction, Integer> sharingTransactionDao;
	private Dao<ILPGroup, Integer> groupDao;
	private Dao<ILPUser, Integer> userDao;
	/**
	 * These link-table DAOs feed the private query builders, which use them for the IN subqueries
	 * that connect two entity tables. configure has to set them before any many-to-many lookup
	 * runs.
	 */
	private Dao<ILPTopic_Classification, Integer> topicClassificationDao;
	private Dao<ILPExercise_Classification, Integer> exerciseClassificationDao;
	private Dao<ILPEProduct_Classification, Integer> eProductClassificationDao;
	private Dao<ILPCourseDef_Group, Integer> courseDefGroupDao =null;
	private Dao<ILPIssueDef_Classification, Integer> issueDefClassificationDao;
	private Dao<ILPGroup_User, Integer> groupUserDao;
	private Dao<ILPTopic_Resource, Integer> topicResourceDao;
	private Dao<ILPExercise_Resource, Integer> exerciseResourceDao;
	private Dao<ILPSharingTransaction_Group, Integer> sharingTransactionGroupDao;
	private Dao<ILPSharingTransaction_User, Integer> sharingTransactionUserDao;

	/**
	 * The order-system, product, definition and type-definition DAOs below follow the same rules:
	 * configure creates them with the cache attached, and before that they are null.
	 */
	private Dao<ILPOrderSystem, Integer> orderSystemDao;
	private Dao<ILPSkuMapping, Integer> skuMappingDao;
	private Dao<ILPEProduct, Integer> eProductDao;
	private Dao<ILPCourseSeries, Integer> courseSeriesDao;
	private Dao<ILPCourseProduct, Integer> courseProductDao;
	private Dao<ILPIssueProduct, Integer> issueProductDao;
	private Dao<ILPTopicProduct, Integer> topicProductDao;
	private Dao<ILPExerciseProduct, Integer> exerciseProductDao;
	private Dao<ILPAssetProduct, Integer> assetProductDao;
	private Dao<ILPPermissionProduct, Integer> permissionProductDao;
	
	private Dao<ILPTopicDefinition, Integer> topicDefinitionDao;
	private Dao<ILPExerciseDefinition, Integer> exerciseDefinitionDao;
	private Dao<ILPAssetDefinition, Integer> assetDefinitionDao;
	private Dao<ILPPermissionDefinition, Integer> permissionDefinitionDao;

	private Dao<ILPTopicTypeDefinition, Integer> topicTypeDefinitionDao;
	private Dao<ILPExerciseTypeDefinition, Integer> exerciseTypeDefinitionDao;
	private Dao<ILPAssetTypeDefinition, Integer> assetTypeDefinitionDao;
	private Dao<ILPPermissionTypeDefinition, Integer> permissionTypeDefinitionDao;
	
	private Dao<ILPLicense, Integer> licenseDao;
	
	private Dao<ILPEnvironment, Integer> environmentDao;
	private Dao<ILPEnvironmentConfig, Integer> environmentConfigDao;
	private Dao<ILPMandant, Integer> mandantDao;
	private Dao<ILPAgent, Integer> agentDao;
	private Dao<ILPMandantConfig, Integer> mandantConfigDao;
	private Dao<ILPAccount, Integer> accountDao;
	private Dao<ILPIdentityProvider, Integer> identityProviderDao;
	private Dao<ILPIdentityProvider_OrderSystem, Integer> identityProviderOrderSystemDao;
	private Dao<ILPImageZipDescriptor, Integer> imageZipDescriptorDao;
	private Dao<ILPScenarioSpecification, Integer> scenarioSpecificationDao;
	private Dao<ILPScenarioDefinition, Integer> scenarioDefinitionDao;
	private Dao<ILPScenarioElement, Integer> scenarioElementDao;
	private Dao<ILPScenarioElementResult, Integer> scenarioElementResultDao;
	private Dao<ILPScenario, Integer> scenarioDao;
	private Dao<ILPScenarioDefinition_CourseDef, Integer> scenarioDefinitionCourseDefDao;
	private Dao<ILPScenarioEmbeddedContent, Integer> scenarioEmbeddedContentDao;
	
	private Dao<ILPSystemProperty, Integer> systemPropertyDao;
	private Dao<IAMessage, Integer> messageDao;
	private Dao<ILPDestinationDefinition, Integer> destinationDefinitionDao;
	private Dao<ILPNews, Integer> newsDao;

	private Dao<ILPLessonsTask, Integer> lessonsTaskDao;
	private Dao<ILPLessonsContent, Integer> lessonsContentDao;
	private Dao<ILPFeedback, Integer> feedbackDao;
	private Dao<ILPFeedbackData, Integer> feedbackDataDao;
	private Dao<ILPLessonsFolder, Integer> lessonsFolderDao;
	private Dao<ILPLessonsTask_Group, Integer> lessonsTaskGroupDao;

	// Prepared queries that are reused
	private PreparedQuery<ILPClassification>topicClassificationsQuery = null;
	/**
	 * Each cached query, including the topic one above, starts as null and is built the first time
	 * its getter is called. A setter can replace it, and setting it to null makes the next getter
	 * call build it again from the current DAO fields.
	 */
	private PreparedQuery<ILPClassification>exerciseClassificationsQuery = null;
	private PreparedQuery<ILPClassification>productClassificationsQuery = null;
	private PreparedQuery<ILPEProduct>eProductsByClassificationQuery = null;

	/**
	 * Each pair below reads one link table in both directions. For example, the course-group rows
	 * give groupsByCourseQuery from a course key and coursesByGroupQuery from a group key.
	 */
	private PreparedQuery<ILPGroup>groupsByCourseQuery = null;
	private PreparedQuery<ILPCourseDef>coursesByGroupQuery = null;
	private PreparedQuery<ILPGroup>groupsByUserQuery = null;
	private PreparedQuery<ILPUser>usersByGroupQuery = null;
	
	private PreparedQuery<ILPTopic>topicsByResourceQuery = null;
	private PreparedQuery<ILPResource>resourcesByTopicQuery = null;
	
	private PreparedQuery<ILPExercise>exercisesByResourceQuery = null;
	private PreparedQuery<ILPResource>resourcesByExerciseQuery = null;

	private PreparedQuery<ILPSharingTransaction>sharingTransactionsByGroupQuery = null;
	private PreparedQuery<ILPGroup>groupsBySharingTransactionQuery = null;

	private PreparedQuery<ILPSharingTransaction>sharingTransactionsByUserQuery = null;
	private PreparedQuery<ILPUser>usersBySharingTransactionQuery = null;

	private PreparedQuery<ILPIdentityProvider>identityProvidersByOrderSystemQuery = null;
	private PreparedQuery<ILPOrderSystem>orderSystemsByIdentityProviderQuery = null;
	
	private PreparedQuery<ILPScenarioDefinition>scenarioDefinitionsByCourseQuery = null;
	private PreparedQuery<ILPCourseDef>coursesByScenarioDefinitionQuery = null;
	
	private PreparedQuery<ILPLessonsTask>lessonsTasksByGroupQuery = null;
	private PreparedQuery<ILPGroup>groupsByLessonsTaskQuery = null;
	
	
	public static final int DEFAULT_FETCH_SIZE = 50;

	/**
	 * This weak-reference cache is shared by all entity DAOs. A lookup by key returns the instance
	 * already in memory while something still references it. Entries whose objects were garbage
	 * collected stay behind as cleared references until cleanNullReferences removes them.
	 */
	private ReferenceObjectCache objectCache;
	/**
	 * The resolved URL of the open database. It is used only in the close log message;
	 * openDatabase sets it when it opens a new connection and close clears it.
	 */
	private String databaseUrl;

	/**
	 * Holds the one shared instance. getInstance fills it on the first call, and healthCheck
	 * reaches the DAOs through it directly.
	 */
	private static PersistenceManager instance;

	/**
	 * The first call creates the instance and thereby runs initialize. No database is opened here,
	 * so callers still need openDatabase, createDatabase or configure before any DAO can be used.
	 */
	public static PersistenceManager getInstance() {
		if (instance == null) {
			instance = new PersistenceManager();
		}
		return instance;
	}

	// prevent instanciation outside of this class
	private PersistenceManager() {
		// Registers the date-time persister and creates the object cache before any DAO exists, so
		// configure has a cache to attach when it creates the DAOs.
		initialize();
	}

	/**
	 * Maps an entity class to its DAO through exact Class.equals tests tried in order;
	 * getManagedObjectFromUrl uses it to read an object by key. A subclass of a listed class does
	 * not match. The link-table classes are among those with no branch and fall through to the
	 * error log. The result is whatever the field holds, which is null before configure. An entity
	 * that should be reachable through object references needs a branch here as well as its DAO
	 * field.
	 */
	private Dao<? extends AbstractCoreDataModel, Integer> getDaoForClass(Class<?> clazz){
		if(clazz.equals(ILPCourseDef.class)){
			return courseDefDao;
		}else if(clazz.equals(ILPIssueDef.class)){
			return issueDefDao;
		}else if(clazz.equals(ILPTopic.class)){
			return topicDao;
		}else if(clazz.equals(ILPResource.class)){
			return resourceDao;
		}else if(clazz.equals(ILPExercise.class)){
			return exerciseDao;
		}else if(clazz.equals(ILPQuestion.class)){
			return questionDao;
		}else if(clazz.equals(ILPAnswer.class)){
			return answerDao;
		}else if(clazz.equals(ILPNote.class)){
			return noteDao;
		}else if(clazz.equals(ILPLocalStoreItem.class)){
			return localStoreItemDao;
		}else if(clazz.equals(ILPScenarioSpecification.class)){
			return scenarioSpecificationDao;
		}else if(clazz.equals(ILPScenarioDefinition.class)){
			return scenarioDefinitionDao;
		}else if(clazz.equals(ILPScenario.class)){
			return scenarioDao;
		}else if(clazz.equals(ILPScenarioElement.class)){
			return scenarioElementDao;
		}else if(clazz.equals(ILPScenarioElementResult.class)){
			return scenarioElementResultDao;
		}else if(clazz.equals(ILPScenarioEmbeddedContent.class)){
			return scenarioEmbeddedContentDao;
		}else if(clazz.equals(ILPClassification.class)){
			return classificationDao;
		}else if(clazz.equals(ILPLink.class)){
			return linkDao;
		}else if(clazz.equals(ILPProperty.class)){
			return propertyDao;
		}else if(clazz.equals(ILPSharing.class)){
			return sharingDao;
		}else if(clazz.equals(ILPSharingTransaction.class)){
			return sharingTransactionDao;
		}else if(clazz.equals(ILPGroup.class)){
			return groupDao;
		}else if(clazz.equals(ILPUser.class)){
			return userDao;
		}else if(clazz.equals(ILPOrderSystem.class)){
			return orderSystemDao;
		}else if(clazz.equals(ILPSkuMapping.class)){
			return skuMappingDao;
		}else if(clazz.equals(ILPEProduct.class)){
			return eProductDao;
		}else if(clazz.equals(ILPCourseSeries.class)){
			return courseSeriesDao;
		}else if(clazz.equals(ILPCourseProduct.class)){
			return courseProductDao;
		}else if(clazz.equals(ILPIssueProduct.class)){
			return issueProductDao;
		}else if(clazz.equals(ILPTopicProduct.class)){
			return topicProductDao;
		}else if(clazz.equals(ILPExerciseProduct.class)){
			return exerciseProductDao;
		}else if(clazz.equals(ILPAssetProduct.class)){
			return assetProductDao;
		}else if(clazz.equals(ILPPermissionProduct.class)){
			return permissionProductDao;
		}else if(clazz.equals(ILPTopicDefinition.class)){
			return topicDefinitionDao;
		}else if(clazz.equals(ILPExerciseDefinition.class)){
			return exerciseDefinitionDao;
		}else if(clazz.equals(ILPAssetDefinition.class)){
			return assetDefinitionDao;
		}else if(clazz.equals(ILPPermissionDefinition.class)){
			return permissionDefinitionDao;
		}else if(clazz.equals(ILPTopicTypeDefinition.class)){
			return topicTypeDefinitionDao;
		}else if(clazz.equals(ILPExerciseTypeDefinition.class)){
			return exerciseTypeDefinitionDao;
		}else if(clazz.equals(ILPAssetTypeDefinition.class)){
			return assetTypeDefinitionDao;
		}else if(clazz.equals(ILPPermissionTypeDefinition.class)){
			return permissionTypeDefinitionDao;
		}else if(clazz.equals(ILPLicense.class)){
			return licenseDao;
		}else if(clazz.equals(ILPEnvironment.class)){
			return environmentDao;
		}else if(clazz.equals(ILPEnvironmentConfig.class)){
			return environmentConfigDao;
		}else if(clazz.equals(ILPMandant.class)){
			return mandantDao;
		}else if(clazz.equals(ILPAgent.class)){
			return agentDao;
		}else if(clazz.equals(ILPMandantConfig.class)){
			return mandantConfigDao;
		}else if(clazz.equals(ILPAccount.class)){
			return accountDao;
		}else if(clazz.equals(ILPIdentityProvider.class)){
			return identityProviderDao;
		}else if(clazz.equals(ILPImageZipDescriptor.class)){
			return imageZipDescriptorDao;
		}else if(clazz.equals(ILPDestinationDefinition.class)){
			return destinationDefinitionDao;
		}else if(clazz.equals(ILPNews.class)){
			return newsDao;
		}else if(clazz.equals(ILPLessonsTask.class)){
			return lessonsTaskDao;
		}else if(clazz.equals(ILPLessonsContent.class)){
			return lessonsContentDao;
		}else if(clazz.equals(ILPFeedback.class)){
			return feedbackDao;
		}else if(clazz.equals(ILPFeedbackData.class)){
			return feedbackDataDao;
		}else if(clazz.equals(ILPLessonsFolder.class)){
			return lessonsFolderDao;
		}
	
		// Reached for any class without a branch. The null result makes the queryForId call in
		// getManagedObjectFromUrl fail, and that method's catch turns the failure into a warning
		// and a null return.
		logger.error("Missing mapping to "+clazz+" in ILPPersistenceManager.getDaoForClass");
		return null;
	}
	
	
	/**
	 * Called once, from the private constructor. It prepares only the state that does not need an
	 * open database: the global persister registration and the shared cache.
	 */
	protected void initialize() {

		// Registers the epoch date-time persister in ORMLite's process-wide registry. Doing this
		// before configure creates any DAO means the persister is already registered when their
		// field mappings are built.
		DataPersisterManager.registerDataPersisters(EpochDateTimeType.getInstance());
		logger.info("Created weak reference cache");
		// A weak cache lets cached objects be garbage collected once the application stops
		// referencing them, so the cache itself does not keep them alive. This same cache object
		// is later attached to every entity DAO.
		objectCache = ReferenceObjectCache.makeWeakCache();
	}
	
	// cleanup up database connection
	public void close() {
		// Any exception during shutdown is logged as a warning and swallowed, so close does not
		// throw.
		try {
			if (connectionSource != null) {
				logger.info("Closing database: "+databaseUrl);
				// The platform factory that created the connection source is told first, then the
				// source itself is closed. Both fields are cleared afterwards, so isInitialized
				// turns false and the next openDatabase opens a fresh connection.
				ILPBookRegistry.instance().getPlatformFactory().closeConnectionSource();
				connectionSource.close();
				connectionSource = null;
				databaseUrl = null;
			}
			// These two steps run even when no database was open. cleanNullReferences drops the
			// collected weak entries, and clearAll then empties whatever is left, so objects read
			// afterwards are new instances.
			cleanNullReferences();
			objectCache.clearAll();
		} catch (Exception e) {
			logger.warn("Could not shutdown persistenceManager", e);
		}
	}

	/**
	 * Removes only entries whose objects have already been collected; live cached objects stay.
	 * The null check covers the state before initialize has created the cache.
	 */
	public void cleanNullReferences() {
		if (objectCache != null) {
			objectCache.cleanNullReferencesAll();
		}		
	}

	/**
	 * Resolves the database URL from configuration and opens a connection only if none is open.
	 * When a connection already exists, the directory, file and flags are not used to open
	 * anything, and the log line and databaseUrl are not updated. In both cases the sequence and
	 * primary-key DAOs are then recreated on the current connection.
	 */
	public void openDatabase(String databaseDir, String databaseFile, int openFlags) throws SQLException {
		// The configured URL is a template, and each ${databaseDir} and ${databaseFile} in it is
		// replaced literally. For a template such as jdbc:sqlite:${databaseDir}/${databaseFile}
		// with directory /data and file book.sqlite, the result is jdbc:sqlite:/data/book.sqlite.
		// A null directory or file name makes String.replace throw NullPointerException.
		String url = AppConfig.getInstance().getString(ILPBookTypes.kApplicationConfigDatabaseURL).replace("${databaseDir}", databaseDir).replace("${databaseFile}", databaseFile);

		// create our data-source for the database
		if(connectionSource == null){
			logger.info("Opening database: "+url);
			// The platform factory from the registry builds the connection source, so the concrete
			// driver depends on the platform. The file name and the open flags are passed
			// alongside the resolved URL.
			connectionSource = ILPBookRegistry.instance().getPlatformFactory().createConnectionSource(url, databaseFile, openFlags);
			databaseUrl = url;
		}
		// These lines run even when the connection was reused, so the sequence and primary-key
		// DAOs always refer to the connection currently held in the field.
		sqliteSequenceDao = DaoManager.createDao(connectionSource, SqliteSequence.class);
		primaryKeyDao = DaoManager.createDao(connectionSource, CoreDataPrimaryKey.class);
	}

	/**
	 * Opens the database, then creates every entity and link-table DAO on that connection with the
	 * shared object cache attached. It must run before any entity getter, query builder or refresh
	 * method is used, because all of them read the fields set here. It creates no tables; on an
	 * empty database, run createDatabase first. An exception from DaoManager stops the sequence,
	 * and the DAO fields after that point keep their previous values.
	 */
	public void configure(String databaseDir, String databaseFile, int openFlags) throws Exception {	
		logger.info("Configuring persistency manager");
		// Opening first guarantees connectionSource is set before any createDao call below uses
		// it.
		openDatabase(databaseDir,databaseFile, openFlags);
		
		courseDefDao = DaoManager.createDao(connectionSource, ILPCourseDef.class);
		// With the cache attached, reading the same row twice through this DAO gives the same
		// object while it is still referenced. An update through one reference is therefore
		// visible through every other reference to that row.
		courseDefDao.setObjectCache(objectCache);
		issueDefDao = DaoManager.createDao(connectionSource, ILPIssueDef.class);
		issueDefDao.setObjectCache(objectCache);
		topicDao = DaoManager.createDao(connectionSource, ILPTopic.class);
		topicDao.setObjectCache(objectCache);
		resourceDao = DaoManager.createDao(connectionSource, ILPResource.class);
		resourceDao.setObjectCache(objectCache);
		exerciseDao = DaoManager.createDao(connectionSource, ILPExercise.class);
		exerciseDao.setObjectCache(objectCache);
		questionDao = DaoManager.createDao(connectionSource, ILPQuestion.class);
		questionDao.setObjectCache(objectCache);
		answerDao = DaoManager.createDao(connectionSource, ILPAnswer.class);
		answerDao.setObjectCache(objectCache);
		noteDao = DaoManager.createDao(connectionSource, ILPNote.class);
		noteDao.setObjectCache(objectCache);
		localStoreItemDao = DaoManager.createDao(connectionSource, ILPLocalStoreItem.class);
		localStoreItemDao.setObjectCache(objectCache);
		classificationDao = DaoManager.createDao(connectionSource, ILPClassification.class);
		classificationDao.setObjectCache(objectCache);
		linkDao = DaoManager.createDao(connectionSource, ILPLink.class);
		linkDao.setObjectCache(objectCache);
		propertyDao = DaoManager.createDao(connectionSource, ILPProperty.class);
		propertyDao.setObjectCache(objectCache);
		sharingDao = DaoManager.createDao(connectionSource, ILPSharing.class);
		sharingDao.setObjectCache(objectCache);
		sharingTransactionDao = DaoManager.createDao(connectionSource, ILPSharingTransaction.class);
		sharingTransactionDao.setObjectCache(objectCache);
		groupDao = DaoManager.createDao(connectionSource, ILPGroup.class);
		groupDao.setObjectCache(objectCache);
		userDao = DaoManager.createDao(connectionSource, ILPUser.class);
		userDao.setObjectCache(objectCache);
		// The link-table DAOs get the cache too. They are created here in the same pass as the
		// entity DAOs that the private builders pair them with.
		topicClassificationDao = DaoManager.createDao(connectionSource, ILPTopic_Classification.class);
		topicClassificationDao.setObjectCache(objectCache);
		exerciseClassificationDao = DaoManager.createDao(connectionSource, ILPExercise_Classification.class);
		exerciseClassificationDao.setObjectCache(objectCache);
		eProductClassificationDao = DaoManager.createDao(connectionSource, ILPEProduct_Classification.class);
		eProductClassificationDao.setObjectCache(objectCache);
		issueDefClassificationDao = DaoManager.createDao(connectionSource, ILPIssueDef_Classification.class);
		issueDefClassificationDao.setObjectCache(objectCache);
		groupUserDao = DaoManager.createDao(connectionSource, ILPGroup_User.class);
		groupUserDao.setObjectCache(objectCache);
		topicResourceDao = DaoManager.createDao(connectionSource, ILPTopic_Resource.class);
		topicResourceDao.setObjectCache(objectCache);
		exerciseResourceDao = DaoManager.createDao(connectionSource, ILPExercise_Resource.class);
		exerciseResourceDao.setObjectCache(objectCache);
		sharingTransactionGroupDao = DaoManager.createDao(connectionSource, ILPSharingTransaction_Group.class);
		sharingTransactionGroupDao.setObjectCache(objectCache);
		sharingTransactionUserDao = DaoManager.createDao(connectionSource, ILPSharingTransaction_User.class);
		sharingTransactionUserDao.setObjectCache(objectCache);
		courseDefGroupDao = DaoManager.createDao(connectionSource, ILPCourseDef_Group.class);
		courseDefGroupDao.setObjectCache(objectCache);
		orderSystemDao = DaoManager.createDao(connectionSource, ILPOrderSystem.class);
		orderSystemDao.setObjectCache(objectCache);
		skuMappingDao = DaoManager.createDao(connectionSource, ILPSkuMapping.class);
		skuMappingDao.setObjectCache(objectCache);
		eProductDao = DaoManager.createDao(connectionSource, ILPEProduct.class);
		eProductDao.setObjectCache(objectCache);
		courseSeriesDao = DaoManager.createDao(connectionSource, ILPCourseSeries.class);
		courseSeriesDao.setObjectCache(objectCache);
		courseProductDao = DaoManager.createDao(connectionSource, ILPCourseProduct.class);
		courseProductDao.setObjectCache(objectCache);
		issueProductDao = DaoManager.createDao(connectionSource, ILPIssueProduct.class);
		issueProductDao.setObjectCache(objectCache);
		topicProductDao = DaoManager.createDao(connectionSource, ILPTopicProduct.class);
		topicProductDao.setObjectCache(objectCache);
		exerciseProductDao = DaoManager.createDao(connectionSource, ILPExerciseProduct.class);
		exerciseProductDao.setObjectCache(objectCache);
		assetProductDao = DaoManager.createDao(connectionSource, ILPAssetProduct.class);
		assetProductDao.setObjectCache(objectCache);
		permissionProductDao = DaoManager.createDao(connectionSource, ILPPermissionProduct.class);
		permissionProductDao.setObjectCache(objectCache);
		topicDefinitionDao = DaoManager.createDao(connectionSource, ILPTopicDefinition.class);
		topicDefinitionDao.setObjectCache(objectCache);
		exerciseDefinitionDao = DaoManager.createDao(connectionSource, ILPExerciseDefinition.class);
		exerciseDefinitionDao.setObjectCache(objectCache);
		assetDefinitionDao = DaoManager.createDao(connectionSource, ILPAssetDefinition.class);
		assetDefinitionDao.setObjectCache(objectCache);
		permissionDefinitionDao = DaoManager.createDao(connectionSource, ILPPermissionDefinition.class);
		permissionDefinitionDao.setObjectCache(objectCache);
		topicTypeDefinitionDao = DaoManager.createDao(connectionSource, ILPTopicTypeDefinition.class);
		topicTypeDefinitionDao.setObjectCache(objectCache);
		exerciseTypeDefinitionDao = DaoManager.createDao(connectionSource, ILPExerciseTypeDefinition.class);
		exerciseTypeDefinitionDao.setObjectCache(objectCache);
		assetTypeDefinitionDao = DaoManager.createDao(connectionSource, ILPAssetTypeDefinition.class);
		assetTypeDefinitionDao.setObjectCache(objectCache);
		permissionTypeDefinitionDao = DaoManager.createDao(connectionSource, ILPPermissionTypeDefinition.class);
		permissionTypeDefinitionDao.setObjectCache(objectCache);
		licenseDao = DaoManager.createDao(connectionSource, ILPLicense.class);
		licenseDao.setObjectCache(objectCache);
		environmentDao = DaoManager.createDao(connectionSource, ILPEnvironment.class);
		environmentDao.setObjectCache(objectCache);
		environmentConfigDao = DaoManager.createDao(connectionSource, ILPEnvironmentConfig.class);
		environmentConfigDao.setObjectCache(objectCache);
		mandantDao = DaoManager.createDao(connectionSource, ILPMandant.class);
		mandantDao.setObjectCache(objectCache);
		agentDao = DaoManager.createDao(connectionSource, ILPAgent.class);
		agentDao.setObjectCache(objectCache);
		mandantConfigDao = DaoManager.createDao(connectionSource, ILPMandantConfig.class);
		mandantConfigDao.setObjectCache(objectCache);
		accountDao = DaoManager.createDao(connectionSource, ILPAccount.class);
		accountDao.setObjectCache(objectCache);
		identityProviderDao = DaoManager.createDao(connectionSource, ILPIdentityProvider.class);
		identityProviderDao.setObjectCache(objectCache);
		identityProviderOrderSystemDao = DaoManager.createDao(connectionSource, ILPIdentityProvider_OrderSystem.class);
		identityProviderOrderSystemDao.setObjectCache(objectCache);
		imageZipDescriptorDao = DaoManager.createDao(connectionSource, ILPImageZipDescriptor.class);
		imageZipDescriptorDao.setObjectCache(objectCache);

		// Scenario DAOs, including the link between scenario definitions and course definitions
		// that backs the two scenario-course queries.
		scenarioSpecificationDao = DaoManager.createDao(connectionSource, ILPScenarioSpecification.class);
		scenarioSpecificationDao.setObjectCache(objectCache);
		scenarioDefinitionDao = DaoManager.createDao(connectionSource, ILPScenarioDefinition.class);
		scenarioDefinitionDao.setObjectCache(objectCache);
		scenarioElementDao = DaoManager.createDao(connectionSource, ILPScenarioElement.class);
		scenarioElementDao.setObjectCache(objectCache);
		scenarioElementResultDao = DaoManager.createDao(connectionSource, ILPScenarioElementResult.class);
		scenarioElementResultDao.setObjectCache(objectCache);
		scenarioDao = DaoManager.createDao(connectionSource, ILPScenario.class);
		scenarioDao.setObjectCache(objectCache);
		scenarioDefinitionCourseDefDao = DaoManager.createDao(connectionSource, ILPScenarioDefinition_CourseDef.class);
		scenarioDefinitionCourseDefDao.setObjectCache(objectCache);
		scenarioEmbeddedContentDao = DaoManager.createDao(connectionSource, ILPScenarioEmbeddedContent.class);
		scenarioEmbeddedContentDao.setObjectCache(objectCache);
		
		systemPropertyDao = DaoManager.createDao(connectionSource, ILPSystemProperty.class);
		systemPropertyDao.setObjectCache(objectCache);
		messageDao = DaoManager.createDao(connectionSource, IAMessage.class);
		messageDao.setObjectCache(objectCache);
		destinationDefinitionDao = DaoManager.createDao(connectionSource, ILPDestinationDefinition.class);
		destinationDefinitionDao.setObjectCache(objectCache);
		newsDao = DaoManager.createDao(connectionSource, ILPNews.class);
		newsDao.setObjectCache(objectCache);

		// The lessons-task-group DAO created at the end of this block backs the lessons-task and
		// group queries.
		lessonsTaskDao = DaoManager.createDao(connectionSource, ILPLessonsTask.class);
		lessonsTaskDao.setObjectCache(objectCache);
		lessonsContentDao = DaoManager.createDao(connectionSource, ILPLessonsContent.class);
		lessonsContentDao.setObjectCache(objectCache);
		feedbackDao = DaoManager.createDao(connectionSource, ILPFeedback.class);
		feedbackDao.setObjectCache(objectCache);
		feedbackDataDao = DaoManager.createDao(connectionSource, ILPFeedbackData.class);
		feedbackDataDao.setObjectCache(objectCache);
		lessonsFolderDao=DaoManager.createDao(connectionSource, ILPLessonsFolder.class);
		lessonsFolderDao.setObjectCache(objectCache);
		lessonsTaskGroupDao = DaoManager.createDao(connectionSource, ILPLessonsTask_Group.class);
		lessonsTaskGroupDao.setObjectCache(objectCache);
	
	}

	/**
	 * Opens the database and creates each mapped table that does not exist yet. On an existing
	 * file it only adds the absent tables and leaves existing tables, their columns and their rows
	 * unchanged. It does not build the entity DAOs, so configure still has to run afterwards. If
	 * one table fails, SQLException is thrown and the tables later in this list are not created.
	 */
	public void createDatabase(String databaseDir, String databaseFile, int openFlags) throws SQLException {
		logger.info("Creating new database: "+databaseFile);
		openDatabase(databaseDir, databaseFile, openFlags);
		
		// The classes listed here are the same ones configure builds DAOs for. A new entity class
		// needs a line in both places.
		TableUtils.createTableIfNotExists(connectionSource, ILPCourseDef.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPIssueDef.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPTopic.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPResource.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPExercise.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPQuestion.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPAnswer.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPNote.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPLocalStoreItem.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPClassification.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPLink.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPProperty.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPSharing.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPSharingTransaction.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPGroup.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPUser.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPTopic_Classification.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPExercise_Classification.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPEProduct_Classification.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPIssueDef_Classification.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPGroup_User.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPTopic_Resource.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPExercise_Resource.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPSharingTransaction_Group.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPSharingTransaction_User.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPCourseDef_Group.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPOrderSystem.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPSkuMapping.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPEProduct.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPCourseSeries.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPCourseProduct.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPIssueProduct.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPTopicProduct.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPExerciseProduct.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPAssetProduct.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPPermissionProduct.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPTopicDefinition.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPExerciseDefinition.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPAssetDefinition.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPPermissionDefinition.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPTopicTypeDefinition.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPExerciseTypeDefinition.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPAssetTypeDefinition.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPPermissionTypeDefinition.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPLicense.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPEnvironment.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPEnvironmentConfig.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPMandant.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPAgent.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPMandantConfig.class);

		TableUtils.createTableIfNotExists(connectionSource, ILPAccount.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPIdentityProvider.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPIdentityProvider_OrderSystem.class);
		
		TableUtils.createTableIfNotExists(connectionSource, ILPImageZipDescriptor.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPScenarioSpecification.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPScenarioDefinition.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPScenarioElement.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPScenarioElementResult.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPScenario.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPScenarioDefinition_CourseDef.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPSystemProperty.class);
		TableUtils.createTableIfNotExists(connectionSource, IAMessage.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPDestinationDefinition.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPNews.class);
		
		
		TableUtils.createTableIfNotExists(connectionSource, ILPLessonsTask.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPLessonsContent.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPLessonsFolder.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPLessonsTask_Group.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPFeedback.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPFeedbackData.class);
		TableUtils.createTableIfNotExists(connectionSource, ILPScenarioEmbeddedContent.class);
	}

	/**
	 * True once a database is open (configure/openDatabase ran and close did not follow).
	 */
	public boolean isInitialized() {
		return connectionSource != null;
	}

	/**
	 * Tests whether the database exists, is readable and writable
	 * @return true if the database is readable and writable
	 */
	public boolean isDatabaseWritable(){
		// Checks readability by counting the sequence rows, then writability by inserting and
		// deleting one test row. Each step returns false with a warning on any exception, and true
		// means both worked. Because it uses the DAO set by openDatabase, it works before
		// configure; if no database was ever opened, the null DAO throws into the first catch and
		// the result is false.
		try{
			long sqliteSequenceCount = PersistenceManager.getInstance().getSqliteSequenceDao().countOf();
			BookRepository.log.debug("Fetched "+sqliteSequenceCount+" entries in squence table");
		}catch (Exception e) {
			BookRepository.log.warn("Could not query for primary key. Database missing or not readable: "+e.getMessage());
			return false;
		}
		
		try{		
			// The test row has a fixed name and the largest int as its sequence value. It is
			// deleted right after it is created, so when both calls succeed the table ends up as
			// it was.
			SqliteSequence testEntry = new SqliteSequence();
			testEntry.setName("ZZZZ");
			testEntry.setSeq(Integer.MAX_VALUE);
			PersistenceManager.getInstance().getSqliteSequenceDao().create(testEntry);
			PersistenceManager.getInstance().getSqliteSequenceDao().delete(testEntry);
		}catch (Exception e) {
			BookRepository.log.warn("Could not update sqliteSequence entry for testing database write access: "+e.getMessage());
			return false;
		}

		BookRepository.log.info("Database existing and writable");
		return true;
	}
	
	
	/**
	 * Checks whether we can count courses, issues, topics and other entities and write test entries
	 * @return true if all queries work
	 */
	public boolean healthCheck(){
		// Exercises the main DAOs end to end. It counts several tables, counts user answers that
		// have text, sums topic and exercise counts over all courses through BookRepository,
		// writes and deletes test rows in three tables, and reads every environment. Any exception
		// logs a warning and returns false; success logs the counts and returns true. configure
		// must have run, because the first step already uses an entity DAO getter.
		try {
			long nrOfCourses = getCourseDefDao().countOf();
			long nrOfProperties = getPropertyDao().countOf();
			long nrOfClassifications = getClassificationDao().countOf();
			long nrOfIssues =  getIssueDefDao().countOf();
			long nrOfNotes = getNoteDao().countOf();
			// setCountOf turns the builder into a count query. countOf with the prepared query
			// then returns the number of user-type answers whose ZTEXT column is not null.
			QueryBuilder<ILPAnswer,Integer> queryBuilder=getAnswerDao().queryBuilder().setCountOf(true);
			PreparedQuery<ILPAnswer> query = queryBuilder.where().isNotNull("ZTEXT").and().eq("ZTYPE", ILPAnswer.AnswerType.ANSWER_TYPE_USER.getCode()).prepare();
			long nrOfUserAnswers = getAnswerDao().countOf(query);
			
			long nrOfTopics = 0;
			// Topics and exercises are summed course by course through BookRepository rather than
			// counted in one table count. An empty course list gives 0 for both totals.
			List<ILPCourseDef> courses = BookRepository.getInstance().getAllCourses();
			for(ILPCourseDef course: courses){
				nrOfTopics+=BookRepository.getInstance().countTopicsOfCourse(course);
			}
			
			long nrOfExercises = 0;
			for(ILPCourseDef course: courses){
				nrOfExercises+=BookRepository.getInstance().countExercisesInCourse(course);
			}
			// A temporary course product and course with fixed placeholder identifiers are written
			// and removed. The product is created first, so it already has its generated key when
			// the course that references it is inserted; removal runs in the reverse order.
			ILPCourseProduct courseProduct = new ILPCourseProduct();
			courseProduct.setCourseReference("ZZZZZ");
			courseProduct.setCourseIdentifier("UUUUU");
			ILPCourseDef course = new ILPCourseDef("UUUUU", "ZZZZZ");
			course.setCourseProduct(courseProduct);
			instance.getCourseProductDao().create(courseProduct);
			instance.getCourseDefDao().create(course);
			instance.getCourseDefDao().delete(course);
			instance.getCourseProductDao().delete(courseProduct);			
			
			// Each test entity here is deleted right after it is created, so a passing check
			// leaves these tables with the same rows as before.
			ILPProperty property = new ILPProperty();
			property.setKey("AAAAA");
			instance.getPropertyDao().create(property);
			instance.getPropertyDao().delete(property);
			
			ILPClassification classification = new ILPClassification();
			classification.setName("CCCC");
			classification.setClassificationType(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_NONE);
			instance.getClassificationDao().create(classification);
			instance.getClassificationDao().delete(classification);
			
			
			// Reading every environment exercises a full-table load. The null guard below keeps
			// the logged count at 0 if no list comes back.
			List<ILPEnvironment>environments =  instance.getEnvironmentDao().queryForAll();
			int environmentCount = (environments !=null ? environments.size() : 0);
					
			logger.info("Health check db: "+nrOfCourses+" courses, "+nrOfIssues+" issues, "+nrOfTopics+" topics, "+nrOfExercises+" exercises, "+nrOfUserAnswers+" userAnswers, "+nrOfNotes+" notes, "+nrOfProperties+" properties, "+nrOfClassifications+" classifications, "+environmentCount+" environments");
			return true;
		} catch (Exception e) {
			logger.warn("Could not pass database health check",e);
			return false;
		}
	}
	

	
	
	
	//
	// Parameterized queries
	//
	
	public PreparedQuery<ILPClassification> getTopicClassificationsQuery() throws SQLException{
		// Built once and then reused. Later calls return the same object, and its placeholder
		// keeps the value bound by the previous lookup until the next bind.
		if(topicClassificationsQuery == null){
			topicClassificationsQuery = buildTopicClassificationsQuery();
		}
		return topicClassificationsQuery;
	}
	
	/**
	 * Replaces the cached query. Passing null makes the next getter call rebuild it.
	 */
	public void setTopicClassificationsQuery(PreparedQuery<ILPClassification> query) {
		topicClassificationsQuery = query;
	}	
	
	/**
	 * Fetches all classifications for a given topic.
	 * @param topic the topic for which classifications will be fetched
	 * @return a list of classifications
	 */
	public List<ILPClassification> getClassificationsByTopic(ILPTopic topic) throws SQLException {
		// Binds the topic to argument 0, the only placeholder, which sits on the topic column of
		// the topic-classification link table, then runs the query on the classification DAO. The
		// getter is called again for the run and returns the same cached object that was just
		// bound, unless the field was replaced in between.
		PreparedQuery<ILPClassification> query = getTopicClassificationsQuery();
		query.setArgumentHolderValue(0, topic);
		return classificationDao.query(getTopicClassificationsQuery());
	}
	

	/**
	 * Builds a query for the topics in a given issue; the classification is set as query argument. 
	 * @param issue the issue whose topics are queried
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPTopic> getTopicsByIssueQuery(ILPIssueDef issue) throws SQLException{
		// Unlike the cached queries, this one is rebuilt on every call because the issue key is
		// written into the query itself; only the classification stays a placeholder. A null issue
		// throws NullPointerException in the builder.
		return buildTopicsByIssueQuery(issue);
	}
	
	/**
	 * Returns the topics of the given issue that carry the given classification. Argument 0
	 * receives the classification for the link-table subquery before the freshly built query runs.
	 */
	public List<ILPTopic>getTopicsByClassificationAndIssue(ILPClassification classification, ILPIssueDef issue) throws SQLException{
		PreparedQuery<ILPTopic> query = getTopicsByIssueQuery(issue);
		query.setArgumentHolderValue(0, classification);
		return topicDao.query(query);
	}
	
	/**
	 * Query for all classifications of a given exercise.
	 * @return the prepared query
	 */
	public PreparedQuery<ILPClassification> getExerciseClassificationsQuery() throws SQLException{
		// Same lazy pattern as the topic version. The one placeholder is the exercise column of
		// the exercise-classification link table.
		if(exerciseClassificationsQuery == null){
			exerciseClassificationsQuery = buildExerciseClassificationsQuery();
		}
		return exerciseClassificationsQuery;
	}
	
	public void setExerciseClassificationsQuery(PreparedQuery<ILPClassification> query){
		exerciseClassificationsQuery = query;
	}
	
	/**
	 * Binds the exercise to the query's only placeholder and runs it. As with topics, the getter
	 * called again for the run returns the query that was just bound.
	 */
	public List<ILPClassification> getClassificationsByExercise(ILPExercise exercise) throws SQLException {
		PreparedQuery<ILPClassification> query = getExerciseClassificationsQuery();
		query.setArgumentHolderValue(0, exercise);
		return classificationDao.query(getExerciseClassificationsQuery());
	}

	/**
	 * A new query is built on every call, because its shape depends on which of the three filters
	 * are non-null.
	 */
	public PreparedQuery<ILPExercise> getExercisesQuery(String qualifier, ILPExercise.ExerciseGroup exerciseGroup, ILPIssueDef issue) throws SQLException{
		return buildExercisesQuery(qualifier, exerciseGroup, issue);
	}
	
	/**
	 * Returns the exercises linked to the classification, narrowed by the optional group and issue
	 * and sorted by the optional qualifier column. Argument 0 is the classification placeholder in
	 * the link-table subquery.
	 */
	public List<ILPExercise> getExercisesByClassification(ILPClassification classification, String qualifier, ILPExercise.ExerciseGroup exerciseGroup, ILPIssueDef issue) throws SQLException {
		PreparedQuery<ILPExercise> query = getExercisesQuery(qualifier, exerciseGroup, issue);
		query.setArgumentHolderValue(0, classification);
		return exerciseDao.query(query);
	}
	
	/**
	 * Query for all classifications of a given product.
	 * @return the prepared query
	 */
	public PreparedQuery<ILPClassification> getProductClassificationsQuery() throws SQLException{
		// Cached like the other link queries. Its placeholder is the product column of the
		// product-classification link table.
		if(productClassificationsQuery == null){
			productClassificationsQuery = buildProductClassificationsQuery();
		}
		return productClassificationsQuery;
	}
	
	public void setProductClassificationsQuery(PreparedQuery<ILPClassification> query){
		productClassificationsQuery = query;
	}
	
	/**
	 * Binds the product and returns the classifications whose key appears in the link rows for
	 * that product.
	 */
	public List<ILPClassification>getClassificationsByEProduct(ILPEProduct product) throws SQLException{
		PreparedQuery<ILPClassification> query =  getProductClassificationsQuery();
		query.setArgumentHolderValue(0,product);
		return classificationDao.query(getProductClassificationsQuery());
	}

	/**
	 * Query for all products of a given classification.
	 * @return the prepared query
	 */
	public PreparedQuery<ILPEProduct> getEProductsByClassificationQuery() throws SQLException{
		// Built from the same product-classification link table as the query above, but it selects
		// the product column and binds the classification column.
		if(eProductsByClassificationQuery == null){
			eProductsByClassificationQuery = buildEProductsByClassificationQuery();
		}
		return eProductsByClassificationQuery;
	}
	
	public void setEProductsByClassificationQuery(PreparedQuery<ILPEProduct> query){
		eProductsByClassificationQuery = query;
	}
	
	/**
	 * The run reads the cached field directly; it is the same object the getter has just returned
	 * and bound.
	 */
	public List<ILPEProduct>getEProductsByClassification(ILPClassification classification) throws SQLException{
		PreparedQuery<ILPEProduct> query =  getEProductsByClassificationQuery();
		query.setArgumentHolderValue(0, classification);
		return eProductDao.query(eProductsByClassificationQuery);
	}
	
	/**
	 * Cached after its first build, like the entity-bound link queries.
	 */
	public PreparedQuery<ILPIdentityProvider> getIdentityProvidersByOrderSystemQuery() throws SQLException {
		if(identityProvidersByOrderSystemQuery == null){
			identityProvidersByOrderSystemQuery = buildIdentityProvidersByOrderSystemQuery();
		}
		return identityProvidersByOrderSystemQuery;
	}
	
	public void setIdentityProvidersByOrderSystemQuery(PreparedQuery<ILPIdentityProvider> query){
		identityProvidersByOrderSystemQuery = query;
	}
	
	/**
	 * Unlike most lookups here, this binds the order system's key rather than the object. A null
	 * order system throws NullPointerException before any query runs.
	 */
	public List<ILPIdentityProvider>getIdentityProvidersByOrderSystem(ILPOrderSystem orderSystem) throws SQLException{
		PreparedQuery<ILPIdentityProvider> query =  getIdentityProvidersByOrderSystemQuery();
		query.setArgumentHolderValue(0, orderSystem.getPk());
		return identityProviderDao.query(getIdentityProvidersByOrderSystemQuery());
	}
	
	/**
	 * The reverse direction over the identity-provider-order-system link rows, cached the same
	 * way.
	 */
	public PreparedQuery<ILPOrderSystem> getOrderSystemsByIdentityProviderQuery() throws SQLException {
		if(orderSystemsByIdentityProviderQuery == null){
			orderSystemsByIdentityProviderQuery = buildOrderSystemsByIdentityProviderQuery();
		}
		return orderSystemsByIdentityProviderQuery;
	}
	
	public void setOrderSystemsByIdentityProviderQuery(PreparedQuery<ILPOrderSystem> query){
		orderSystemsByIdentityProviderQuery = query;
	}
	
	/**
	 * Binds the identity provider's key to the provider column of the link table and returns the
	 * order systems referenced by the matching rows. Null input throws NullPointerException.
	 */
	public List<ILPOrderSystem>getOrderSystemsByIdentityProvider(ILPIdentityProvider identityProvider) throws SQLException{
		PreparedQuery<ILPOrderSystem> query =  getOrderSystemsByIdentityProviderQuery();
		query.setArgumentHolderValue(0, identityProvider.getPk());
		return orderSystemDao.query(getOrderSystemsByIdentityProviderQuery());
	}
	
	/**
	 * Finds the order systems reachable from a user. The user's accounts give identity-provider
	 * keys, those providers' link rows give order-system keys, and the matching order systems come
	 * back sorted by identifier, ascending. With useAsTarget true, only order systems with
	 * ZMANAGECOUPONS set are kept, and if none match, the method calls itself with false, which
	 * does not recurse again. A new query is built on every call; a null user returns null, not an
	 * empty list.
	 */
	public List<ILPOrderSystem> getOrderSystemsByUser(ILPUser user, boolean useAsTarget)
			throws SQLException {
		if (user == null) {
			return null;
		}
		QueryBuilder<ILPOrderSystem, Integer> orderSystemQueryBuilder = orderSystemDao.queryBuilder();

		QueryBuilder<ILPIdentityProvider_OrderSystem, Integer> subSelectIdentityProvidersOrderSystem = identityProviderOrderSystemDao.queryBuilder();
		QueryBuilder<ILPIdentityProvider, Integer> subSelectIdentityProviders = identityProviderDao.queryBuilder();
		QueryBuilder<ILPAccount, Integer> subSelectAccounts = accountDao.queryBuilder();
		// Innermost subquery: the identity-provider column of every account row whose user column
		// holds the user's key.
		subSelectAccounts.selectColumns("ZIDENTITYPROVIDER").where().eq("ZUSER", user.getPk());
		// Keeps only identity-provider keys that exist in the provider table, then hands them to
		// the link-table subquery below.
		subSelectIdentityProviders.selectColumns("Z_PK").where().in("Z_PK", subSelectAccounts);
		// Link-table rows for those providers yield their order-system keys.
		subSelectIdentityProvidersOrderSystem.selectColumns("Z_4ORDERSYSTEMS2").where().in("Z_IDENTITYPROVIDERFK", subSelectIdentityProviders);

		Where<ILPOrderSystem, Integer> where = orderSystemQueryBuilder.orderBy("ZORDERSYSTEMIDENTIFIER", true).where();
		where.in("Z_PK", subSelectIdentityProvidersOrderSystem);
		
		// Example: a user linked to three order systems, one of which manages coupons, gets just
		// that one. If none manage coupons, the empty result triggers the recursive call and all
		// three are returned, sorted.
		if(useAsTarget){
			where.and().eq("ZMANAGECOUPONS", useAsTarget);
			// This first run only tests whether any rows match. When rows are found, the same
			// where clause is run again below and that second result is returned.
			List<ILPOrderSystem> orderSystemsByCouponManagement = where.query();
			if(orderSystemsByCouponManagement.isEmpty()){
				return getOrderSystemsByUser(user, false);
			}
		}
		// Runs the query as built: with the coupon filter when the flag was true and rows were
		// found, and without it otherwise.
		return where.query();
	}
	
	
	/**
	 * Query for the groups of a given course.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPGroup> getGroupsByCourseQuery() throws SQLException{
		// Cached query over the course-group link table, selecting the group column for a course
		// placeholder.
		if(groupsByCourseQuery == null){
			groupsByCourseQuery = buildGroupsByCourseQuery();
		}
		return groupsByCourseQuery;
	}
	
	public void setGroupsByCourseQuery(PreparedQuery<ILPGroup> query) {
		groupsByCourseQuery = query;
	}

	/**
	 * Binds the course to the course column of the course-group link rows and returns every group
	 * listed for it. Unlike getGroupsByUser, there is no filter on group state.
	 */
	public List<ILPGroup> getGroupsByCourse(ILPCourseDef course) throws SQLException {
		PreparedQuery<ILPGroup> query = getGroupsByCourseQuery();
		query.setArgumentHolderValue(0, course);
		return groupDao.query(getGroupsByCourseQuery());
	}

	
	/**
	 * Query for the courses of a given group.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPCourseDef> getCoursesByGroupQuery() throws SQLException{
		// Cached reverse query over the same course-group link rows.
		if(coursesByGroupQuery == null){
			coursesByGroupQuery = buildCoursesByGroupQuery();
		}
		return coursesByGroupQuery;
	}
	
	public void setCoursesByGroupQuery(PreparedQuery<ILPCourseDef> query) {
		coursesByGroupQuery = query;
	}

	
	/**
	 * The reverse of getGroupsByCourse: the group is bound to the group column, and the courses
	 * come from the course column of the same rows.
	 */
	public List<ILPCourseDef> getCoursesByGroup(ILPGroup group) throws SQLException {
		PreparedQuery<ILPCourseDef> query = getCoursesByGroupQuery();
		query.setArgumentHolderValue(0, group);
		return courseDefDao.query(coursesByGroupQuery);
	}
	
	/**
	 * Query for the users of a given group.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPUser> getUsersByGroupQuery() throws SQLException{
		// Cached query over the group-user link table, selecting user keys for a group
		// placeholder.
		if(usersByGroupQuery == null){
			usersByGroupQuery = buildUsersByGroupQuery();
		}
		return usersByGroupQuery;
	}
	
	public void setUsersByGroupQuery(PreparedQuery<ILPUser> query) {
		usersByGroupQuery = query;
	}

	/**
	 * Returns the users whose key appears in the group-user rows for this group. Closed groups are
	 * not filtered here; the group is taken as given.
	 */
	public List<ILPUser> getUsersByGroup(ILPGroup group) throws SQLException {
		PreparedQuery<ILPUser> query = getUsersByGroupQuery();
		query.setArgumentHolderValue(0, group);
		return userDao.query(getUsersByGroupQuery());
	}
	
	/**
	 * Query for the groups of a given user, excluding closed groups.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPGroup> getGroupsByUserQuery() throws SQLException{
		// The group-state filter is fixed when the query is first built, so a replacement set
		// through the setter decides its own filtering.
		if(groupsByUserQuery == null){
			groupsByUserQuery = buildGroupsByUserQuery();
		}
		return groupsByUserQuery;
	}
	
	public void setGroupsByUserQuery(PreparedQuery<ILPGroup> query) {
		groupsByUserQuery = query;
	}
	
	/**
	 * Binds the user. The query leaves out groups whose admin state holds the closed code, so a
	 * user's closed groups are not returned even though their link rows remain.
	 */
	public List<ILPGroup> getGroupsByUser(ILPUser user) throws SQLException {
		PreparedQuery<ILPGroup> query = getGroupsByUserQuery();
		query.setArgumentHolderValue(0, user);
		return groupDao.query(groupsByUserQuery);
	}
	
	/**
	 * Query for all resources of a given topic.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPResource> getResourcesByTopicQuery() throws SQLException{
		// Cached form of the query that getResourcesByTopicQueryBuilder produces.
		if(resourcesByTopicQuery == null){
			resourcesByTopicQuery = buildResourcesByTopicQuery();
		}
		return resourcesByTopicQuery;
	}
	
	public void setResourcesByTopicQuery(PreparedQuery<ILPResource> query) {
		resourcesByTopicQuery = query;
	}
	
	/**
	 * Returns the resources linked to the topic through the topic-resource table.
	 */
	public List<ILPResource> getResourcesByTopic(ILPTopic topic) throws SQLException {
		PreparedQuery<ILPResource> query = getResourcesByTopicQuery();
		query.setArgumentHolderValue(0, topic);
		return resourceDao.query(getResourcesByTopicQuery());
	}

	/**
	 * Query for all topics of a given resource.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPTopic> getTopicsByResourceQuery() throws SQLException{
		// Cached reverse query over the topic-resource link rows.
		if(topicsByResourceQuery == null){
			topicsByResourceQuery = buildTopicsByResourceQuery();
		}
		return topicsByResourceQuery;
	}
	
	public void setTopicsByResourceQuery(PreparedQuery<ILPTopic> query) {
		topicsByResourceQuery = query;
	}
	
	/**
	 * The reverse lookup over the same topic-resource rows: the topics that list the given
	 * resource.
	 */
	public List<ILPTopic> getTopicsByResource(ILPResource resource) throws SQLException {
		PreparedQuery<ILPTopic> query = getTopicsByResourceQuery();
		query.setArgumentHolderValue(0, resource);
		return topicDao.query(topicsByResourceQuery);
	}
	
	
	/**
	 * Query for all resources of a given exercise.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPResource> getResourcesByExerciseQuery() throws SQLException{
		// Cached query over the exercise-resource link table, selecting resource keys for an
		// exercise placeholder.
		if(resourcesByExerciseQuery == null){
			resourcesByExerciseQuery = buildResourcesByExerciseQuery();
		}
		return resourcesByExerciseQuery;
	}
	
	public void setResourcesByExerciseQuery(PreparedQuery<ILPResource> query) {
		resourcesByExerciseQuery = query;
	}
	
	/**
	 * Binds the exercise and returns the resources whose key appears in its exercise-resource
	 * rows.
	 */
	public List<ILPResource> getResourcesByExercise(ILPExercise exercise) throws SQLException {
		PreparedQuery<ILPResource> query = getResourcesByExerciseQuery();
		query.setArgumentHolderValue(0, exercise);
		return resourceDao.query(getResourcesByExerciseQuery());
	}

	/**
	 * Query for all exercises of a given resource.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPExercise> getExercisesByResourceQuery() throws SQLException{
		// Cached reverse query over the exercise-resource link rows.
		if(exercisesByResourceQuery == null){
			exercisesByResourceQuery = buildExercisesByResourceQuery();
		}
		return exercisesByResourceQuery;
	}
	
	public void setExercisesByResourceQuery(PreparedQuery<ILPExercise> query) {
		exercisesByResourceQuery = query;
	}
	
	/**
	 * Binds the resource and returns the exercises that list it. The run uses the cached field,
	 * which is the object just bound.
	 */
	public List<ILPExercise> getExercisesByResource(ILPResource resource) throws SQLException {
		PreparedQuery<ILPExercise> query = getExercisesByResourceQuery();
		query.setArgumentHolderValue(0, resource);
		return exerciseDao.query(exercisesByResourceQuery);
	}
	
	/**
	 * Query for the groups of a given sharing transaction.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPGroup> getGroupsBySharingTransactionQuery() throws SQLException{
		// Cached query selecting group keys from the sharing-transaction-group link table.
		if(groupsBySharingTransactionQuery == null){
			groupsBySharingTransactionQuery = buildGroupsBySharingTransactionQuery();
		}
		return groupsBySharingTransactionQuery;
	}
	
	public void setGroupsBySharingTransactionQuery(PreparedQuery<ILPGroup> query) {
		groupsBySharingTransactionQuery = query;
	}
	
	/**
	 * Binds the sharing transaction and returns the groups recorded for it in the link table.
	 */
	public List<ILPGroup> getGroupsBySharingTransaction(ILPSharingTransaction sharingTransaction) throws SQLException {
		PreparedQuery<ILPGroup> query =  getGroupsBySharingTransactionQuery();
		query.setArgumentHolderValue(0, sharingTransaction);
		return groupDao.query(getGroupsBySharingTransactionQuery());
	}

	/**
	 * Query for the sharing transactions of a given group.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPSharingTransaction> getSharingTransactionsByGroupQuery() throws SQLException{
		// Cached reverse query over the sharing-transaction-group link rows.
		if(sharingTransactionsByGroupQuery == null){
			sharingTransactionsByGroupQuery = buildSharingTransactionsByGroupQuery();
		}
		return sharingTransactionsByGroupQuery;
	}
	
	public void setSharingTransactionsByGroupQuery(PreparedQuery<ILPSharingTransaction> query) {
		sharingTransactionsByGroupQuery = query;
	}
	
	/**
	 * Binds the group and returns the sharing transactions listed for it.
	 */
	public List<ILPSharingTransaction> getSharingTransactionsByGroup(ILPGroup group) throws SQLException {
		PreparedQuery<ILPSharingTransaction> query = getSharingTransactionsByGroupQuery();
		query.setArgumentHolderValue(0, group);
		return sharingTransactionDao.query(sharingTransactionsByGroupQuery);
	}

	/**
	 * Query for the users of a given sharing transaction.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPUser> getUsersBySharingTransactionQuery() throws SQLException{
		// Cached query selecting user keys from the sharing-transaction-user link table.
		if(usersBySharingTransactionQuery == null){
			usersBySharingTransactionQuery = buildUsersBySharingTransactionQuery();
		}
		return usersBySharingTransactionQuery;
	}
	
	public void setUsersBySharingTransactionQuery(PreparedQuery<ILPUser> query) {
		usersBySharingTransactionQuery = query;
	}
	
	/**
	 * Binds the sharing transaction and returns the users recorded for it.
	 */
	public List<ILPUser> getUsersBySharingTransaction(ILPSharingTransaction sharingTransaction) throws SQLException {
		PreparedQuery<ILPUser> query =  getUsersBySharingTransactionQuery();
		query.setArgumentHolderValue(0, sharingTransaction);
		return userDao.query(getUsersBySharingTransactionQuery());
	}
	
	
	/**
	 * Query for the sharing transactions of a given user.
	 * @return the prepared query
	 * @throws SQLException
	 */
	public PreparedQuery<ILPSharingTransaction> getSharingTransactionsByUserQuery() throws SQLException{
		
		// Cached reverse query over the sharing-transaction-user link rows.
		if(sharingTransactionsByUserQuery == null){
			sharingTransactionsByUserQuery = buildSharingTransactionsByUserQuery();
		}
		return sharingTransactionsByUserQuery;
	}
	
	public void setSharingTransactionsByUserQuery(PreparedQuery<ILPSharingTransaction> query) {
		sharingTransactionsByUserQuery = query;
	}

	/**
	 * Binds the user and returns the sharing transactions listed for that user.
	 */
	public List<ILPSharingTransaction> getSharingTransactionsByUser(ILPUser user) throws SQLException {
		PreparedQuery<ILPSharingTransaction> query = getSharingTransactionsByUserQuery();
		query.setArgumentHolderValue(0, user);
		return sharingTransactionDao.query(sharingTransactionsByUserQuery);
	}

	/**
	 * Cached query selecting course keys from the scenario-definition-course link table.
	 */
	public PreparedQuery<ILPCourseDef> getCoursesByScenarioDefinitionQuery() throws SQLException{
		if(coursesByScenarioDefinitionQuery == null){
			coursesByScenarioDefinitionQuery = buildCoursesByScenarioDefinitionQuery();
		}
		return coursesByScenarioDefinitionQuery;
	}
	
	public void setCoursesByScenarioDefinitionQuery(PreparedQuery<ILPCourseDef> query) {
		coursesByScenarioDefinitionQuery = query;
	}

	/**
	 * Binds the scenario definition and returns the courses linked to it.
	 */
	public List<ILPCourseDef> getCoursesByScenarioDefinition(ILPScenarioDefinition scenarioDefinition) throws SQLException {
		PreparedQuery<ILPCourseDef> query = getCoursesByScenarioDefinitionQuery();
		query.setArgumentHolderValue(0, scenarioDefinition);
		return courseDefDao.query(getCoursesByScenarioDefinitionQuery());
	}

	/**
	 * Cached reverse query over the scenario-definition-course link rows.
	 */
	public PreparedQuery<ILPScenarioDefinition> getScenarioDefinitionsByCourseQuery() throws SQLException{
		if(scenarioDefinitionsByCourseQuery == null){
			scenarioDefinitionsByCourseQuery = buildScenarioDefinitionsByCourseQuery();
		}
		return scenarioDefinitionsByCourseQuery;
	}
	
	public void setScenarioDefinitionsByCourseQuery(PreparedQuery<ILPScenarioDefinition> query) {
		scenarioDefinitionsByCourseQuery = query;
	}

	/**
	 * Binds the course and returns the scenario definitions linked to it.
	 */
	public List<ILPScenarioDefinition> getScenarioDefinitionsByCourse(ILPCourseDef course) throws SQLException {
		PreparedQuery<ILPScenarioDefinition> query = getScenarioDefinitionsByCourseQuery();
		query.setArgumentHolderValue(0, course);
		return scenarioDefinitionDao.query(getScenarioDefinitionsByCourseQuery());
	}

	/**
	 * Cached query selecting group keys from the lessons-task-group link table.
	 */
	public PreparedQuery<ILPGroup> getGroupsByLessonsTaskQuery() throws SQLException{
		if(groupsByLessonsTaskQuery == null){
			groupsByLessonsTaskQuery = buildGroupsByLessonsTaskQuery();
		}
		return groupsByLessonsTaskQuery;
	}
	
	public void setGroupsByLessonsTaskQuery(PreparedQuery<ILPGroup> query) {
		groupsByLessonsTaskQuery = query;
	}

	/**
	 * Binds the lessons task and returns the groups it is assigned to through the link rows.
	 */
	public List<ILPGroup> getGroupsByLessonsTask(ILPLessonsTask lessonsTask) throws SQLException {
		PreparedQuery<ILPGroup> query = getGroupsByLessonsTaskQuery();
		query.setArgumentHolderValue(0, lessonsTask);
		return groupDao.query(getGroupsByLessonsTaskQuery());
	}

	/**
	 * Cached reverse query over the lessons-task-group link rows.
	 */
	public PreparedQuery<ILPLessonsTask> getLessonsTasksByGroupQuery() throws SQLException{
		if(lessonsTasksByGroupQuery == null){
			lessonsTasksByGroupQuery = buildLessonsTasksByGroupQuery();
		}
		return lessonsTasksByGroupQuery;
	}
	
	public void setLessonsTasksByGroupQuery(PreparedQuery<ILPLessonsTask> query) {
		lessonsTasksByGroupQuery = query;
	}
	
	/**
	 * Binds the group and returns the lessons tasks linked to it.
	 */
	public List<ILPLessonsTask> getLessonsTasksByGroup(ILPGroup group) throws SQLException {
		PreparedQuery<ILPLessonsTask> query = getLessonsTasksByGroupQuery();
		query.setArgumentHolderValue(0, group);
		return lessonsTaskDao.query(getLessonsTasksByGroupQuery());
	}

	// Private query builders
	
	private PreparedQuery<ILPClassification> buildTopicClassificationsQuery() throws SQLException{	
		// Builds a select over classifications where Z_PK is in the Z_4CLASSIFICATIONS column of
		// the topic-classification rows whose Z_13TOPICS equals a placeholder. The SelectArg is
		// the one value callers fill through argument 0. The column names are the stored column
		// names of the link table.
		QueryBuilder<ILPTopic_Classification, Integer> topicClassificationQueryBuilder = topicClassificationDao.queryBuilder();
		topicClassificationQueryBuilder.selectColumns("Z_4CLASSIFICATIONS");
		SelectArg topicPk = new SelectArg();
		topicClassificationQueryBuilder.where().eq("Z_13TOPICS", topicPk);
	
		QueryBuilder<ILPClassification, Integer> classificationQueryBuilder = classificationDao.queryBuilder();
		Where<ILPClassification, Integer> where = classificationQueryBuilder.where();
		
		where.in("Z_PK", topicClassificationQueryBuilder);
		
		return classificationQueryBuilder.prepare();

	}
	
	/**
	 * Reads the same link table the other way: the subquery selects topic keys for a
	 * classification placeholder, and the outer query adds the issue key as a fixed condition. The
	 * prepared query is therefore only valid for this one issue.
	 */
	private PreparedQuery<ILPTopic> buildTopicsByIssueQuery(ILPIssueDef issue) throws SQLException{
		QueryBuilder<ILPTopic_Classification,Integer> topicClassificationQueryBulder=topicClassificationDao.queryBuilder();
		topicClassificationQueryBulder.selectColumns("Z_13TOPICS");
		SelectArg key = new SelectArg();
		topicClassificationQueryBulder.where().eq("Z_4CLASSIFICATIONS",key);
		
		QueryBuilder<ILPTopic,Integer> topicQueryBulder=topicDao.queryBuilder();
		Where<ILPTopic,Integer> where=topicQueryBulder.where();
		where.eq("ZISSUE", issue.getPk());
		where.and().in("Z_PK", topicClassificationQueryBulder);
		return topicQueryBulder.prepare();
	}
	
	/**
	 * Fetches the link DAO through its getter, which returns the same field. The subquery selects
	 * classification keys for a single exercise placeholder.
	 */
	private PreparedQuery<ILPClassification> buildExerciseClassificationsQuery() throws SQLException{
		QueryBuilder<ILPExercise_Classification, Integer> exerciseClassificationQueryBuilder = getExerciseClassificationDao().queryBuilder();
		exerciseClassificationQueryBuilder.selectColumns("Z_CLASSIFICATIONS");
		SelectArg exercisePk = new SelectArg();
		exerciseClassificationQueryBuilder.where().eq("Z_EXERCISES", exercisePk);
	
		QueryBuilder<ILPClassification, Integer> classificationQueryBuilder = classificationDao.queryBuilder();
		Where<ILPClassification, Integer> where = classificationQueryBuilder.where();
		
		where.in("Z_PK", exerciseClassificationQueryBuilder);
		
		return classificationQueryBuilder.prepare();
	}
	
	/**
	 * Starts with the exercises whose key appears in the link rows for a classification
	 * placeholder, then ANDs in each non-null filter. Example: a null group, an issue with key 7
	 * and a qualifier naming a column give Z_PK IN (...) AND ZISSUE = 7, ordered by that column
	 * ascending. With all three null, only the subquery condition remains and the database decides
	 * the order.
	 */
	private PreparedQuery<ILPExercise> buildExercisesQuery(String qualifier, ILPExercise.ExerciseGroup exerciseGroup, ILPIssueDef issue) throws SQLException {
		QueryBuilder<ILPExercise_Classification, Integer> exerciseClassificationQueryBuilder = getExerciseClassificationDao().queryBuilder();
		exerciseClassificationQueryBuilder.selectColumns("Z_EXERCISES");
		SelectArg classificationPk = new SelectArg();
		exerciseClassificationQueryBuilder.where().eq("Z_CLASSIFICATIONS", classificationPk);
	
		QueryBuilder<ILPExercise, Integer> exerciseQueryBuilder = exerciseDao.queryBuilder();
		Where<ILPExercise, Integer> where = exerciseQueryBuilder.where();
		where.in("Z_PK", exerciseClassificationQueryBuilder);
		// ZGROUP is compared with the group's code, not with the enum value itself.
		if (exerciseGroup != null) {
			where.and().eq("ZGROUP", exerciseGroup.getCode());
		}
		if (issue != null) {
			where.and().eq("ZISSUE", issue.getPk());
		}
		
		// The qualifier is used directly as a column name for an ascending ORDER BY.
		if (qualifier != null) {
			exerciseQueryBuilder.orderBy(qualifier, true);
		}
		
		return exerciseQueryBuilder.prepare();
	}
	
	/**
	 * Classifications whose key appears in the product-classification rows whose Z_EPRODUCTFK
	 * equals the placeholder.
	 */
	private PreparedQuery<ILPClassification> buildProductClassificationsQuery() throws SQLException{
	
		QueryBuilder<ILPEProduct_Classification, Integer> eProductClassificationQueryBuilder = eProductClassificationDao.queryBuilder();
		eProductClassificationQueryBuilder.selectColumns("Z_4CLASSIFICATIONS2");
		SelectArg productPk = new SelectArg();
		eProductClassificationQueryBuilder.where().eq("Z_EPRODUCTFK", productPk);
	
		QueryBuilder<ILPClassification, Integer> classificationQueryBuilder = classificationDao.queryBuilder();
		Where<ILPClassification, Integer> where = classificationQueryBuilder.where();
		
		where.in("Z_PK", eProductClassificationQueryBuilder);
		
		return classificationQueryBuilder.prepare();
	}

	/**
	 * Products whose key appears in the product-classification rows whose Z_4CLASSIFICATIONS2
	 * equals the placeholder.
	 */
	private PreparedQuery<ILPEProduct> buildEProductsByClassificationQuery() throws SQLException{
		QueryBuilder<ILPEProduct_Classification, Integer> eProductClassificationQueryBuilder = eProductClassificationDao.queryBuilder();
		eProductClassificationQueryBuilder.selectColumns("Z_EPRODUCTFK");
		SelectArg classificationPk = new SelectArg();
		eProductClassificationQueryBuilder.where().eq("Z_4CLASSIFICATIONS2", classificationPk);
	
		QueryBuilder<ILPEProduct, Integer> eProductQueryBuilder = eProductDao.queryBuilder();
		Where<ILPEProduct, Integer> where = eProductQueryBuilder.where();
		
		where.in("Z_PK", eProductClassificationQueryBuilder);	
		return eProductQueryBuilder.prepare();
	}
	
	/**
	 * Identity providers linked to an order system. The placeholder sits on Z_4ORDERSYSTEMS2, the
	 * same column that getOrderSystemsByUser selects from this link table.
	 */
	private PreparedQuery<ILPIdentityProvider> buildIdentityProvidersByOrderSystemQuery() throws SQLException{
		QueryBuilder<ILPIdentityProvider_OrderSystem, Integer> identityProviderOrderSystemQueryBuilder = identityProviderOrderSystemDao.queryBuilder();
		identityProviderOrderSystemQueryBuilder.selectColumns("Z_IDENTITYPROVIDERFK");
		SelectArg orderSystemPK = new SelectArg();
		identityProviderOrderSystemQueryBuilder.where().eq("Z_4ORDERSYSTEMS2", orderSystemPK);
		
		QueryBuilder<ILPIdentityProvider, Integer> identityProviderQueryBuilder = identityProviderDao.queryBuilder();
		identityProviderQueryBuilder.where().in("Z_PK", identityProviderOrderSystemQueryBuilder);
	
		return identityProviderQueryBuilder.prepare();
	}
	
	/**
	 * Order systems linked to an identity provider, with the placeholder on Z_IDENTITYPROVIDERFK.
	 */
	private PreparedQuery<ILPOrderSystem> buildOrderSystemsByIdentityProviderQuery() throws SQLException{
		QueryBuilder<ILPIdentityProvider_OrderSystem, Integer> identityProviderOrderSystemQueryBuilder = identityProviderOrderSystemDao.queryBuilder();
		identityProviderOrderSystemQueryBuilder.selectColumns("Z_4ORDERSYSTEMS2");
		SelectArg identityProviderPk = new SelectArg();
		identityProviderOrderSystemQueryBuilder.where().eq("Z_IDENTITYPROVIDERFK", identityProviderPk);
		
		QueryBuilder<ILPOrderSystem, Integer> orderSystemQueryBuilder = orderSystemDao.queryBuilder();
		orderSystemQueryBuilder.where().in("Z_PK", identityProviderOrderSystemQueryBuilder);
	
		return orderSystemQueryBuilder.prepare();
	}
	
	/**
	 * Groups whose key appears in the course-group rows whose Z_FKCOURSES equals the placeholder.
	 */
	private PreparedQuery<ILPGroup> buildGroupsByCourseQuery() throws SQLException{
		QueryBuilder<ILPCourseDef_Group, Integer> courseDefGroupQueryBuilder = courseDefGroupDao.queryBuilder();
		courseDefGroupQueryBuilder.selectColumns("Z_FKGROUPS");
		SelectArg coursePk = new SelectArg();
		courseDefGroupQueryBuilder.where().eq("Z_FKCOURSES", coursePk);
		
		QueryBuilder<ILPGroup, Integer> groupQueryBuilder = groupDao.queryBuilder();
		groupQueryBuilder.where().in("Z_PK", courseDefGroupQueryBuilder);
	
		return groupQueryBuilder.prepare();
	}

	/**
	 * Courses whose key appears in the course-group rows whose Z_FKGROUPS equals the placeholder.
	 */
	private PreparedQuery<ILPCourseDef> buildCoursesByGroupQuery() throws SQLException{
		QueryBuilder<ILPCourseDef_Group, Integer> courseDefGroupQueryBuilder = courseDefGroupDao.queryBuilder();
		courseDefGroupQueryBuilder.selectColumns("Z_FKCOURSES");
		SelectArg groupPk = new SelectArg();
		courseDefGroupQueryBuilder.where().eq("Z_FKGROUPS", groupPk);
		
		QueryBuilder<ILPCourseDef, Integer> courseDefQueryBuilder = courseDefDao.queryBuilder();
		courseDefQueryBuilder.where().in("Z_PK", courseDefGroupQueryBuilder);
	
		return courseDefQueryBuilder.prepare();
	}

	/**
	 * Classifications of one issue through the issue-classification link table, with the
	 * placeholder on Z_7ISSUES. No field caches the result of this builder.
	 */
	private PreparedQuery<ILPClassification> buildClassificationsByIssueQuery() throws SQLException{
		QueryBuilder<ILPIssueDef_Classification, Integer> issueDefClassificationQueryBuilder = issueDefClassificationDao.queryBuilder();
		issueDefClassificationQueryBuilder.selectColumns("Z_4CLASSIFICATIONS1");
		SelectArg coursePk = new SelectArg();
		issueDefClassificationQueryBuilder.where().eq("Z_7ISSUES", coursePk);
		
		QueryBuilder<ILPClassification, Integer> classificationQueryBuilder = classificationDao.queryBuilder();
		classificationQueryBuilder.where().in("Z_PK", issueDefClassificationQueryBuilder);
	
		return classificationQueryBuilder.prepare();
	}
	
	/**
	 * Issues of one classification through the same link table, with the placeholder on
	 * Z_4CLASSIFICATIONS1.
	 */
	private PreparedQuery<ILPIssueDef> buildIssuesByClassificationQuery() throws SQLException{
		QueryBuilder<ILPIssueDef_Classification, Integer> issueDefClassificationQueryBuilder = issueDefClassificationDao.queryBuilder();
		issueDefClassificationQueryBuilder.selectColumns("Z_7ISSUES");
		SelectArg classificationPk = new SelectArg();
		issueDefClassificationQueryBuilder.where().eq("Z_4CLASSIFICATIONS1", classificationPk);
		
		QueryBuilder<ILPIssueDef, Integer> issueDefQueryBuilder = issueDefDao.queryBuilder();
		issueDefQueryBuilder.where().in("Z_PK", issueDefClassificationQueryBuilder);
	
		return issueDefQueryBuilder.prepare();
	}

	/**
	 * Users whose key appears in the group-user rows whose Z_GROUPS equals the placeholder.
	 */
	private PreparedQuery<ILPUser> buildUsersByGroupQuery() throws SQLException{
		QueryBuilder<ILPGroup_User, Integer> groupUserQueryBuilder = groupUserDao.queryBuilder();
		groupUserQueryBuilder.selectColumns("Z_USERS");
		SelectArg groupPk = new SelectArg();
		groupUserQueryBuilder.where().eq("Z_GROUPS", groupPk);

		QueryBuilder<ILPUser, Integer> userQueryBuilder = userDao.queryBuilder();
		Where<ILPUser, Integer> where = userQueryBuilder.where();
		where.in("Z_PK", groupUserQueryBuilder);
	
		return userQueryBuilder.prepare();
	}

	/**
	 * Groups whose key appears in the group-user rows whose Z_USERS equals the placeholder, minus
	 * closed groups.
	 */
	private PreparedQuery<ILPGroup> buildGroupsByUserQuery() throws SQLException{
		QueryBuilder<ILPGroup_User, Integer> groupUserQueryBuilder = groupUserDao.queryBuilder();
		groupUserQueryBuilder.selectColumns("Z_GROUPS");
		SelectArg userPk = new SelectArg();
		groupUserQueryBuilder.where().eq("Z_USERS", userPk);
		
		QueryBuilder<ILPGroup, Integer> invitationQueryBuilder = groupDao.queryBuilder();
		// The closed state is excluded with a not-equal test on its code. A group whose state
		// column is NULL is also left out, because NULL <> value is not true in SQL.
		invitationQueryBuilder.where().in("Z_PK", groupUserQueryBuilder).and().ne("ZGROUPADMINSTATE", ILPGroup.GroupAdminState.GROUP_ADMIN_STATE_CLOSED.getCode());
	
		return invitationQueryBuilder.prepare();
	}

	/**
	 * Prepares the result of the public builder, so the cached query and any query a caller builds
	 * from that builder have the same shape.
	 */
	private PreparedQuery<ILPResource> buildResourcesByTopicQuery() throws SQLException{
		return getResourcesByTopicQueryBuilder().prepare();
	}
	
	/**
	 * Public so callers can add conditions, ordering or limits before preparing. Each call returns
	 * a new builder with its own placeholder on the topic column, and that placeholder needs a
	 * value before the query runs.
	 */
	public QueryBuilder<ILPResource, Integer> getResourcesByTopicQueryBuilder() throws SQLException{
		QueryBuilder<ILPTopic_Resource, Integer> topicResourceQueryBuilder = topicResourceDao.queryBuilder();
		topicResourceQueryBuilder.selectColumns("Z_RESOURCES");
		SelectArg topicPk = new SelectArg();
		topicResourceQueryBuilder.where().eq("Z_TOPICS", topicPk);
		
		QueryBuilder<ILPResource, Integer> resourceQueryBuilder = resourceDao.queryBuilder();
		resourceQueryBuilder.where().in("Z_PK", topicResourceQueryBuilder);
	
		return resourceQueryBuilder;
	}
	
	/**
	 * Topics whose key appears in the topic-resource rows whose Z_RESOURCES equals the
	 * placeholder.
	 */
	private PreparedQuery<ILPTopic> buildTopicsByResourceQuery() throws SQLException{
		QueryBuilder<ILPTopic_Resource, Integer> topicResourceQueryBuilder = topicResourceDao.queryBuilder();
		topicResourceQueryBuilder.selectColumns("Z_TOPICS");
		SelectArg resourcePk = new SelectArg();
		topicResourceQueryBuilder.where().eq("Z_RESOURCES", resourcePk);

		QueryBuilder<ILPTopic, Integer> topicQueryBuilder = topicDao.queryBuilder();
		topicQueryBuilder.where().in("Z_PK", topicResourceQueryBuilder);
	
		return topicQueryBuilder.prepare();
	}
	
	/**
	 * Resources whose key appears in the exercise-resource rows whose Z_EXERCISES equals the
	 * placeholder.
	 */
	private PreparedQuery<ILPResource> buildResourcesByExerciseQuery() throws SQLException {
		QueryBuilder<ILPExercise_Resource, Integer> exerciseResourceQueryBuilder = exerciseResourceDao.queryBuilder();
		exerciseResourceQueryBuilder.selectColumns("Z_RESOURCES");
		SelectArg exercisePk = new SelectArg();
		exerciseResourceQueryBuilder.where().eq("Z_EXERCISES", exercisePk);

		QueryBuilder<ILPResource, Integer> resourceQueryBuilder = resourceDao.queryBuilder();
		resourceQueryBuilder.where().in("Z_PK", exerciseResourceQueryBuilder);

		return resourceQueryBuilder.prepare();
	}

	/**
	 * Exercises whose key appears in the exercise-resource rows whose Z_RESOURCES equals the
	 * placeholder.
	 */
	private PreparedQuery<ILPExercise> buildExercisesByResourceQuery() throws SQLException {
		QueryBuilder<ILPExercise_Resource, Integer> exerciseResourceQueryBuilder = exerciseResourceDao.queryBuilder();
		exerciseResourceQueryBuilder.selectColumns("Z_EXERCISES");
		SelectArg resourcePk = new SelectArg();
		exerciseResourceQueryBuilder.where().eq("Z_RESOURCES", resourcePk);

		QueryBuilder<ILPExercise, Integer> exerciseQueryBuilder = exerciseDao.queryBuilder();
		exerciseQueryBuilder.where().in("Z_PK", exerciseResourceQueryBuilder);

		return exerciseQueryBuilder.prepare();
	}
	
	/**
	 * Groups whose key appears in the sharing-transaction-group rows for a transaction
	 * placeholder.
	 */
	private PreparedQuery<ILPGroup> buildGroupsBySharingTransactionQuery() throws SQLException{
		QueryBuilder<ILPSharingTransaction_Group, Integer> sharingTransactionGroupQueryBuilder = sharingTransactionGroupDao.queryBuilder();
		sharingTransactionGroupQueryBuilder.selectColumns("Z_GROUPS");
		SelectArg sharingTransactionPk = new SelectArg();
		sharingTransactionGroupQueryBuilder.where().eq("Z_SHARINGTRANSACTIONS", sharingTransactionPk);
		
		QueryBuilder<ILPGroup, Integer> groupQueryBuilder = groupDao.queryBuilder();
		groupQueryBuilder.where().in("Z_PK", sharingTransactionGroupQueryBuilder);
	
		return groupQueryBuilder.prepare();
	}
	
	/**
	 * Sharing transactions whose key appears in the sharing-transaction-group rows for a group
	 * placeholder.
	 */
	private PreparedQuery<ILPSharingTransaction> buildSharingTransactionsByGroupQuery() throws SQLException{
		QueryBuilder<ILPSharingTransaction_Group, Integer> sharingTransactionGroupQueryBuilder = sharingTransactionGroupDao.queryBuilder();
		sharingTransactionGroupQueryBuilder.selectColumns("Z_SHARINGTRANSACTIONS");
		SelectArg groupPk = new SelectArg();
		sharingTransactionGroupQueryBuilder.where().eq("Z_GROUPS", groupPk);

		QueryBuilder<ILPSharingTransaction, Integer> sharingTransactionQueryBuilder = sharingTransactionDao.queryBuilder();
		sharingTransactionQueryBuilder.where().in("Z_PK", sharingTransactionGroupQueryBuilder);
	
		return sharingTransactionQueryBuilder.prepare();
	}
	
	/**
	 * Users whose key appears in the sharing-transaction-user rows for a transaction placeholder.
	 */
	private PreparedQuery<ILPUser> buildUsersBySharingTransactionQuery() throws SQLException{
		QueryBuilder<ILPSharingTransaction_User, Integer> sharingTransactionUserQueryBuilder = sharingTransactionUserDao.queryBuilder();
		sharingTransactionUserQueryBuilder.selectColumns("Z_USERS");
		SelectArg sharingTransactionPk = new SelectArg();
		sharingTransactionUserQueryBuilder.where().eq("Z_SHARINGTRANSACTIONS", sharingTransactionPk);
			
		QueryBuilder<ILPUser, Integer> userQueryBuilder = userDao.queryBuilder();
		userQueryBuilder.where().in("Z_PK", sharingTransactionUserQueryBuilder);
	
		return userQueryBuilder.prepare();
	}
	
	/**
	 * Sharing transactions whose key appears in the sharing-transaction-user rows for a user
	 * placeholder.
	 */
	private PreparedQuery<ILPSharingTransaction> buildSharingTransactionsByUserQuery() throws SQLException{
		QueryBuilder<ILPSharingTransaction_User, Integer> sharingTransactionUserQueryBuilder = sharingTransactionUserDao.queryBuilder();
		sharingTransactionUserQueryBuilder.selectColumns("Z_SHARINGTRANSACTIONS");
		SelectArg userPk = new SelectArg();
		sharingTransactionUserQueryBuilder.where().eq("Z_USERS", userPk);
			
		QueryBuilder<ILPSharingTransaction, Integer> sharingTransactionQueryBuilder = sharingTransactionDao.queryBuilder();
		sharingTransactionQueryBuilder.where().in("Z_PK", sharingTransactionUserQueryBuilder);
	
		return sharingTransactionQueryBuilder.prepare();
	}

	/**
	 * Scenario definitions whose key appears in the scenario-definition-course rows whose
	 * Z_COURSEDEFS equals the placeholder.
	 */
	private PreparedQuery<ILPScenarioDefinition> buildScenarioDefinitionsByCourseQuery() throws SQLException{
		QueryBuilder<ILPScenarioDefinition_CourseDef, Integer> scenarioDefinitionCourseDefQueryBuilder = scenarioDefinitionCourseDefDao.queryBuilder();
		scenarioDefinitionCourseDefQueryBuilder.selectColumns("Z_SCENARIODEFINITIONS");
		SelectArg coureseDefPk = new SelectArg();
		scenarioDefinitionCourseDefQueryBuilder.where().eq("Z_COURSEDEFS", coureseDefPk);
		
		QueryBuilder<ILPScenarioDefinition, Integer> scenarioDefinitionQueryBuilder = scenarioDefinitionDao.queryBuilder();
		scenarioDefinitionQueryBuilder.where().in("Z_PK", scenarioDefinitionCourseDefQueryBuilder);
	
		return scenarioDefinitionQueryBuilder.prepare();
	}

	/**
	 * Courses whose key appears in the scenario-definition-course rows whose Z_SCENARIODEFINITIONS
	 * equals the placeholder.
	 */
	private PreparedQuery<ILPCourseDef> buildCoursesByScenarioDefinitionQuery() throws SQLException{
		QueryBuilder<ILPScenarioDefinition_CourseDef, Integer> scenarioDefinitionCourseDefQueryBuilder = scenarioDefinitionCourseDefDao.queryBuilder();
		scenarioDefinitionCourseDefQueryBuilder.selectColumns("Z_COURSEDEFS");
		SelectArg scenarioDefinitionPk = new SelectArg();
		scenarioDefinitionCourseDefQueryBuilder.where().eq("Z_SCENARIODEFINITIONS", scenarioDefinitionPk);
		
		QueryBuilder<ILPCourseDef, Integer> coureseDefQueryBuilder = courseDefDao.queryBuilder();
		coureseDefQueryBuilder.where().in("Z_PK", scenarioDefinitionCourseDefQueryBuilder);
	
		return coureseDefQueryBuilder.prepare();
	}
	
	/**
	 * Lessons tasks whose key appears in the lessons-task-group rows whose Z_GROUPS equals the
	 * placeholder.
	 */
	private PreparedQuery<ILPLessonsTask> buildLessonsTasksByGroupQuery() throws SQLException {
		QueryBuilder<ILPLessonsTask_Group, Integer> lessonsTaskGroupQueryBuilder = lessonsTaskGroupDao.queryBuilder();
		lessonsTaskGroupQueryBuilder.selectColumns("Z_TASKS");
		SelectArg groupsPk = new SelectArg();
		lessonsTaskGroupQueryBuilder.where().eq("Z_GROUPS", groupsPk);

		QueryBuilder<ILPLessonsTask, Integer> lessonsTaskQueryBuilder = lessonsTaskDao.queryBuilder();
		Where<ILPLessonsTask, Integer> where = lessonsTaskQueryBuilder.where();
		where.in("Z_PK", lessonsTaskGroupQueryBuilder);

		return lessonsTaskQueryBuilder.prepare();
	}
	
	/**
	 * Groups whose key appears in the lessons-task-group rows whose Z_TASKS equals the
	 * placeholder.
	 */
	private PreparedQuery<ILPGroup> buildGroupsByLessonsTaskQuery() throws SQLException {
		QueryBuilder<ILPLessonsTask_Group, Integer> groupsLessonTaskQueryBuilder = lessonsTaskGroupDao.queryBuilder();
		groupsLessonTaskQueryBuilder.selectColumns("Z_GROUPS");
		SelectArg lessonsTaskPk = new SelectArg();
		groupsLessonTaskQueryBuilder.where().eq("Z_TASKS",lessonsTaskPk);
		
		QueryBuilder<ILPGroup, Integer> courseDefQueryBuilder = groupDao.queryBuilder();
		courseDefQueryBuilder.where().in("Z_PK", groupsLessonTaskQueryBuilder);

		return courseDefQueryBuilder.prepare();
	}


	/**
	 * Returns the cache object attached to every entity DAO, so clearing it through this reference
	 * affects all of them at once.
	 */
	public ReferenceObjectCache getObjectCache() {
		return objectCache;
	}

	public Dao<ILPCourseDef, Integer> getCourseDefDao() {
		return courseDefDao;
	}

	/**
	 * Replacing a DAO here changes what every method that reads this field uses from then on,
	 * including getDaoForClass and the query builders. The replacement gets no object cache unless
	 * it already has one.
	 */
	public void setCourseDefDao(Dao<ILPCourseDef, Integer> courseDefDao) {
		this.courseDefDao = courseDefDao;
	}

	public Dao<ILPIssueDef, Integer> getIssueDefDao() {
		return issueDefDao;
	}

	public void setIssueDefDao(Dao<ILPIssueDef, Integer> issueDefDao) {
		this.issueDefDao = issueDefDao;
	}

	public Dao<ILPTopic, Integer> getTopicDao() {
		return topicDao;
	}

	public void setTopicDao(Dao<ILPTopic, Integer> topicDao) {
		this.topicDao = topicDao;
	}

	public Dao<ILPResource, Integer> getResourceDao() {
		return resourceDao;
	}

	public void setResourceDao(Dao<ILPResource, Integer> resourceDao) {
		this.resourceDao = resourceDao;
	}

	public ConnectionSource getConnectionSource() {
		return connectionSource;
	}

	/**
	 * Swaps the connection seen by isInitialized, close and later openDatabase or configure calls.
	 * DAOs already created stay bound to the connection they were made on.
	 */
	public void setConnectionSource(ConnectionSource connectionSource) {
		this.connectionSource = connectionSource;
	}

	public Dao<ILPExercise, Integer> getExerciseDao() {
		return exerciseDao;
	}

	public void setExerciseDao(Dao<ILPExercise, Integer> exerciseDao) {
		this.exerciseDao = exerciseDao;
	}

	public Dao<ILPQuestion, Integer> getQuestionDao() {
		return questionDao;
	}

	public void setQuestionDao(Dao<ILPQuestion, Integer> questionDao) {
		this.questionDao = questionDao;
	}

	public Dao<ILPAnswer, Integer> getAnswerDao() {
		return answerDao;
	}

	public void setAnswerDao(Dao<ILPAnswer, Integer> answerDao) {
		this.answerDao = answerDao;
	}

	public Dao<ILPNote, Integer> getNoteDao() {
		return noteDao;
	}

	public void setNoteDao(Dao<ILPNote, Integer> noteDao) {
		this.noteDao = noteDao;
	}

	public Dao<ILPLocalStoreItem, Integer> getLocalStoreItemDao() {
		return localStoreItemDao;
	}

	public void setLocalStoreItemDao(Dao<ILPLocalStoreItem, Integer> localStoreItemDao) {
		this.localStoreItemDao = localStoreItemDao;
	}

	public Dao<ILPClassification, Integer> getClassificationDao() {
		return classificationDao;
	}

	public void setClassificationDao(Dao<ILPClassification, Integer> classificationDao) {
		this.classificationDao = classificationDao;
	}

	public Dao<ILPLink, Integer> getLinkDao() {
		return linkDao;
	}

	public void setLinkDao(Dao<ILPLink, Integer> linkDao) {
		this.linkDao = linkDao;
	}

	public Dao<ILPProperty, Integer> getPropertyDao() {
		return propertyDao;
	}

	public void setPropertyDao(Dao<ILPProperty, Integer> propertyDao) {
		this.propertyDao = propertyDao;
	}

	public Dao<ILPSharing, Integer> getSharingDao() {
		return sharingDao;
	}

	public void setSharingDao(Dao<ILPSharing, Integer> sharingDao) {
		this.sharingDao = sharingDao;
	}

	public Dao<ILPSharingTransaction, Integer> getSharingTransactionDao() {
		return sharingTransactionDao;
	}

	public void setSharingTransactionDao(Dao<ILPSharingTransaction, Integer> sharingTransactionDao) {
		this.sharingTransactionDao = sharingTransactionDao;
	}

	public Dao<ILPGroup, Integer> getGroupDao() {
		return groupDao;
	}

	public void setGroupDao(Dao<ILPGroup, Integer> groupDao) {
		this.groupDao = groupDao;
	}

	public Dao<ILPUser, Integer> getUserDao() {
		return userDao;
	}

	public void setUserDao(Dao<ILPUser, Integer> userDao) {
		this.userDao = userDao;
	}

	public Dao<ILPTopic_Classification, Integer> getTopicClassificationDao() {
		return topicClassificationDao;
	}

	public void setTopicClassificationDao(Dao<ILPTopic_Classification, Integer> topicClassificationDao) {
		this.topicClassificationDao = topicClassificationDao;
	}

	public Dao<ILPExercise_Classification, Integer> getExerciseClassificationDao() {
		return exerciseClassificationDao;
	}

	public void setExerciseClassificationDao(Dao<ILPExercise_Classification, Integer> exerciseClassificationDao) {
		this.exerciseClassificationDao = exerciseClassificationDao;
	}

	public Dao<ILPEProduct_Classification, Integer> getEProductClassificationDao() {
		return eProductClassificationDao;
	}

	public void setEProductClassificationDao(Dao<ILPEProduct_Classification, Integer> eProductClassificationDao) {
		this.eProductClassificationDao = eProductClassificationDao;
	}

	public Dao<ILPCourseDef_Group, Integer> getCourseDefGroupDao() {
		return courseDefGroupDao;
	}

	public void setCourseDefGroupDao(Dao<ILPCourseDef_Group, Integer> courseDefGroupDao) {
		this.courseDefGroupDao = courseDefGroupDao;
	}

	public Dao<ILPIssueDef_Classification, Integer> getIssueDefClassificationDao() {
		return issueDefClassificationDao;
	}

	public void setIssueDefClassificationDao(Dao<ILPIssueDef_Classification, Integer> issueDefClassificationDao) {
		this.issueDefClassificationDao = issueDefClassificationDao;
	}

	public Dao<ILPGroup_User, Integer> getGroupUserDao() {
		return groupUserDao;
	}

	public void setGroupUserDao(Dao<ILPGroup_User, Integer> groupUserDao) {
		this.groupUserDao = groupUserDao;
	}

	public Dao<ILPTopic_Resource, Integer> getTopicResourceDao() {
		return topicResourceDao;
	}

	public void setTopicResourceDao(Dao<ILPTopic_Resource, Integer> topicResourceDao) {
		this.topicResourceDao = topicResourceDao;
	}

	public Dao<ILPExercise_Resource, Integer> getExerciseResourceDao() {
		return exerciseResourceDao;
	}

	public void setExerciseResourceDao(Dao<ILPExercise_Resource, Integer> exerciseResourceDao) {
		this.exerciseResourceDao = exerciseResourceDao;
	}

	/**
	 * Available after openDatabase alone, without configure, which is what isDatabaseWritable
	 * relies on.
	 */
	public Dao<SqliteSequence, Integer> getSqliteSequenceDao() {
		return sqliteSequenceDao;
	}

	public void setSqliteSequenceDao(Dao<SqliteSequence, Integer> sqliteSequenceDao) {
		this.sqliteSequenceDao = sqliteSequenceDao;
	}

	public Dao<CoreDataPrimaryKey, Integer> getPrimaryKeyDao() {
		return primaryKeyDao;
	}

	public void setPrimaryKeyDao(Dao<CoreDataPrimaryKey, Integer> primaryKeyDao) {
		this.primaryKeyDao = primaryKeyDao;
	}

	public Dao<ILPOrderSystem, Integer> getOrderSystemDao() {
		return orderSystemDao;
	}

	public void setOrderSystemDao(Dao<ILPOrderSystem, Integer> orderSystemDao) {
		this.orderSystemDao = orderSystemDao;
	}
	public Dao<ILPSkuMapping, Integer> getSkuMappingDao() {
		return skuMappingDao;
	}

	public void setSkuMappingDao(Dao<ILPSkuMapping, Integer> skuMappingDao) {
		this.skuMappingDao = skuMappingDao;
	}

	public Dao<ILPEProduct, Integer> getEProductDao() {
		return eProductDao;
	}

	public void setEProductDao(Dao<ILPEProduct, Integer> eProductDao) {
		this.eProductDao = eProductDao;
	}

	public Dao<ILPCourseSeries, Integer> getCourseSeriesDao() {
		return courseSeriesDao;
	}

	public void setCourseSeriesDao(Dao<ILPCourseSeries, Integer> courseSeriesDao) {
		this.courseSeriesDao = courseSeriesDao;
	}

	public Dao<ILPCourseProduct, Integer> getCourseProductDao() {
		return courseProductDao;
	}

	public void setCourseProductDao(Dao<ILPCourseProduct, Integer> courseProductDao) {
		this.courseProductDao = courseProductDao;
	}

	public Dao<ILPIssueProduct, Integer> getIssueProductDao() {
		return issueProductDao;
	}

	public void setIssueProductDao(Dao<ILPIssueProduct, Integer> issueProductDao) {
		this.issueProductDao = issueProductDao;
	}

	public Dao<ILPTopicProduct, Integer> getTopicProductDao() {
		return topicProductDao;
	}

	public void setTopicProductDao(Dao<ILPTopicProduct, Integer> topicProductDao) {
		this.topicProductDao = topicProductDao;
	}

	public Dao<ILPExerciseProduct, Integer> getExerciseProductDao() {
		return exerciseProductDao;
	}

	public void setExerciseProductDao(Dao<ILPExerciseProduct, Integer> exerciseProductDao) {
		this.exerciseProductDao = exerciseProductDao;
	}

	public Dao<ILPAssetProduct, Integer> getAssetProductDao() {
		return assetProductDao;
	}

	public void setAssetProductDao(Dao<ILPAssetProduct, Integer> assetProductDao) {
		this.assetProductDao = assetProductDao;
	}

	public Dao<ILPPermissionProduct, Integer> getPermissionProductDao() {
		return permissionProductDao;
	}

	public void setPermissionProductDao(Dao<ILPPermissionProduct, Integer> permissionProductDao) {
		this.permissionProductDao = permissionProductDao;
	}

	public Dao<ILPTopicDefinition, Integer> getTopicDefinitionDao() {
		return topicDefinitionDao;
	}

	public void setTopicDefinitionDao(Dao<ILPTopicDefinition, Integer> topicDefinitionDao) {
		this.topicDefinitionDao = topicDefinitionDao;
	}

	public Dao<ILPExerciseDefinition, Integer> getExerciseDefinitionDao() {
		return exerciseDefinitionDao;
	}

	public void setExerciseDefinitionDao(Dao<ILPExerciseDefinition, Integer> exerciseDefinitionDao) {
		this.exerciseDefinitionDao = exerciseDefinitionDao;
	}

	public Dao<ILPAssetDefinition, Integer> getAssetDefinitionDao() {
		return assetDefinitionDao;
	}

	public void setAssetDefinitionDao(Dao<ILPAssetDefinition, Integer> assetDefinitionDao) {
		this.assetDefinitionDao = assetDefinitionDao;
	}

	public Dao<ILPPermissionDefinition, Integer> getPermissionDefinitionDao() {
		return permissionDefinitionDao;
	}

	public void setPermissionDefinitionDao(Dao<ILPPermissionDefinition, Integer> permissionDefinitionDao) {
		this.permissionDefinitionDao = permissionDefinitionDao;
	}

	public Dao<ILPTopicTypeDefinition, Integer> getTopicTypeDefinitionDao() {
		return topicTypeDefinitionDao;
	}

	public void setTopicTypeDefinitionDao(Dao<ILPTopicTypeDefinition, Integer> topicTypeDefinitionDao) {
		this.topicTypeDefinitionDao = topicTypeDefinitionDao;
	}

	public Dao<ILPExerciseTypeDefinition, Integer> getExerciseTypeDefinitionDao() {
		return exerciseTypeDefinitionDao;
	}

	public void setExerciseTypeDefinitionDao(Dao<ILPExerciseTypeDefinition, Integer> exerciseTypeDefinitionDao) {
		this.exerciseTypeDefinitionDao = exerciseTypeDefinitionDao;
	}

	public Dao<ILPAssetTypeDefinition, Integer> getAssetTypeDefinitionDao() {
		return assetTypeDefinitionDao;
	}

	public void setAssetTypeDefinitionDao(Dao<ILPAssetTypeDefinition, Integer> assetTypeDefinitionDao) {
		this.assetTypeDefinitionDao = assetTypeDefinitionDao;
	}

	public Dao<ILPPermissionTypeDefinition, Integer> getPermissionTypeDefinitionDao() {
		return permissionTypeDefinitionDao;
	}

	public void setPermissionTypeDefinitionDao(Dao<ILPPermissionTypeDefinition, Integer> permissionTypeDefinitionDao) {
		this.permissionTypeDefinitionDao = permissionTypeDefinitionDao;
	}

	public Dao<ILPLicense, Integer> getLicenseDao() {
		return licenseDao;
	}

	public void setLicenseDao(Dao<ILPLicense, Integer> licenseDao) {
		this.licenseDao = licenseDao;
	}

	public Dao<ILPEnvironment, Integer> getEnvironmentDao() {
		return environmentDao;
	}

	public void setEnvironmentDao(Dao<ILPEnvironment, Integer> environmentDao) {
		this.environmentDao = environmentDao;
	}

	public Dao<ILPEnvironmentConfig, Integer> getEnvironmentConfigDao() {
		return environmentConfigDao;
	}

	public void setEnvironmentConfigDao(Dao<ILPEnvironmentConfig, Integer> environmentConfigDao) {
		this.environmentConfigDao = environmentConfigDao;
	}

	public Dao<ILPMandant, Integer> getMandantDao() {
		return mandantDao;
	}

	public void setMandantDao(Dao<ILPMandant, Integer> mandantDao) {
		this.mandantDao = mandantDao;
	}

	public Dao<ILPAgent, Integer> getAgentDao() {
		return agentDao;
	}

	public void setAgentDao(Dao<ILPAgent, Integer> agentDao) {
		this.agentDao = agentDao;
	}

	public Dao<ILPMandantConfig, Integer> getMandantConfigDao() {
		return mandantConfigDao;
	}

	public void setMandantConfigDao(Dao<ILPMandantConfig, Integer> mandantConfigDao) {
		this.mandantConfigDao = mandantConfigDao;
	}

	public Dao<ILPAccount, Integer> getAccountDao() {
		return accountDao;
	}

	public void setAccountDao(Dao<ILPAccount, Integer> accountDao) {
		this.accountDao = accountDao;
	}

	public Dao<ILPIdentityProvider, Integer> getIdentityProviderDao() {
		return identityProviderDao;
	}

	public void setIdentityProviderDao(Dao<ILPIdentityProvider, Integer> identityProviderDao) {
		this.identityProviderDao = identityProviderDao;
	}

	public Dao<ILPIdentityProvider_OrderSystem, Integer> getIdentityProviderOrderSystemDao() {
		return identityProviderOrderSystemDao;
	}

	public void setIdentityProviderOrderSystemDao(
			Dao<ILPIdentityProvider_OrderSystem, Integer> identityProviderOrderSystemDao) {
		this.identityProviderOrderSystemDao = identityProviderOrderSystemDao;
	}

	public Dao<ILPImageZipDescriptor, Integer> getImageZipDescriptorDao() {
		return imageZipDescriptorDao;
	}

	public void setImageZipDescriptorDao(Dao<ILPImageZipDescriptor, Integer> imageZipDescriptorDao) {
		this.imageZipDescriptorDao = imageZipDescriptorDao;
	}

	public Dao<ILPSystemProperty, Integer> getSystemPropertyDao() {
		return systemPropertyDao;
	}

	public void setSystemPropertyDao(Dao<ILPSystemProperty, Integer> systemPropertyDao) {
		this.systemPropertyDao = systemPropertyDao;
	}
	
	public Dao<IAMessage, Integer> getMessageDao() {
		return messageDao;
	}

	public void setMessageDao(Dao<IAMessage, Integer> messageDao) {
		this.messageDao = messageDao;
	}

	public Dao<ILPDestinationDefinition, Integer> getDestinationDefinitionDao() {
		return destinationDefinitionDao;
	}

	public void setDestinationDefinitionDao(Dao<ILPDestinationDefinition, Integer> destinationDefinitionDao) {
		this.destinationDefinitionDao = destinationDefinitionDao;
	}
	
	/**
	 * The reference has the form "<fully qualified class name>$<pk>". For example, a topic with pk
	 * 42 gives "ch.miretec.ilp.book.mo.ILPTopic$42". getManagedObjectFromUrl parses this same
	 * format, so the two must change together.
	 */
	public String toUrlString(AbstractCoreDataModel coreDataManagedObject){
		return coreDataManagedObject.getClass().getName()+"$"+coreDataManagedObject.getPk();
	}
	
	/**
	 * Reverses toUrlString: the string is split around "$" with the StringHelper helpers, the
	 * first part is loaded as a class, the second is parsed as an int key, and the row is read
	 * through the DAO that getDaoForClass maps the class to. Each failure returns null with a
	 * warning instead of throwing: null or empty input, an unknown class, a class without a DAO
	 * branch, a key that is not a number, or a database error. A key with no row also gives null,
	 * because queryForId returns null for it.
	 */
	public AbstractCoreDataModel getManagedObjectFromUrl(String urlString){
		if(urlString == null || urlString.length()==0){
			logger.warn("Invalid urlString for managedObject");
			return null;
		}else{
			try{
				String className = StringHelper.extractStringFrom_until(urlString, "$");
				String pkString = StringHelper.extractPostfixAfter(urlString,"$");
				// Class.forName must find the class, and getDaoForClass must list it; otherwise
				// dao is null and the queryForId call below fails into the catch.
				Dao<? extends AbstractCoreDataModel, Integer> dao = getDaoForClass(Class.forName(className));
				// Example: "ch.miretec.ilp.book.mo.ILPTopic$42" gives the topic class and key 42,
				// read through topicDao. A suffix such as "42a" throws NumberFormatException here,
				// which also ends in null.
				Integer pk = Integer.parseInt(pkString);
				// The cast is needed because the DAO's element type is a wildcard. Through the
				// shared cache, a topic already in memory comes back as that same instance.
				return (AbstractCoreDataModel)dao.queryForId(pk);
			}catch (Exception e) {
				logger.warn("Could not query managedObject from urlString: "+urlString,e);
				return null;
			}
		}
	}

	public Dao<ILPSharingTransaction_Group, Integer> getSharingTransactionGroupDao() {
		return sharingTransactionGroupDao;
	}

	public void setSharingTransactionGroupDao(Dao<ILPSharingTransaction_Group, Integer> sharingTransactionGroupDao) {
		this.sharingTransactionGroupDao = sharingTransactionGroupDao;
	}

	public Dao<ILPSharingTransaction_User, Integer> getSharingTransactionUserDao() {
		return sharingTransactionUserDao;
	}

	public void setSharingTransactionUserDao(Dao<ILPSharingTransaction_User, Integer> sharingTransactionUserDao) {
		this.sharingTransactionUserDao = sharingTransactionUserDao;
	}

	//
	// Refresh objects
	//
	
	public void refreshEnvironment(ILPEnvironment environment){
		// Reloads the environment's columns from its row only when it looks unloaded, which here
		// means a null file reference; an environment that has one is left untouched. A failure is
		// logged, not thrown, so the caller carries on with the object as it was. The refresh
		// methods below use the same check-then-refresh pattern, each with its own test field.
		if(environment!=null && environment.getFileReference()==null){
			try{
				getEnvironmentDao().refresh(environment);
			}catch (SQLException e) {
				logger.warn("Could not refresh environmnet: "+environment, e);
			}
		}
	}
	
	/**
	 * The test field is the file reference again, and the refresh goes through the
	 * environment-config DAO.
	 */
	public void refreshEnvironmentConfig(ILPEnvironmentConfig environmentConfig){
		if(environmentConfig!=null && environmentConfig.getFileReference()==null){
			try{
				getEnvironmentConfigDao().refresh(environmentConfig);
			}catch (SQLException e) {
				logger.warn("Could not refresh environmnetConfig: "+environmentConfig, e);
			}
		}
	}
	
	/**
	 * Tests the image-zip file reference rather than a plain file reference.
	 */
	public void refreshImageZipDescriptor(ILPImageZipDescriptor imageZipDescriptor){
		if(imageZipDescriptor!=null && imageZipDescriptor.getImageZipFileReference()==null){
			try{
				getImageZipDescriptorDao().refresh(imageZipDescriptor);
			}catch (SQLException e) {
				logger.warn("Could not refresh imgageZipDescriptor: "+imageZipDescriptor, e);
			}
		}
	}
	
	
	/**
	 * A null title is taken to mean that only the key is present. A topic whose stored title
	 * really is null is therefore refreshed on every call.
	 */
	public void refreshTopic(ILPTopic topic) {
		if (topic != null && topic.getTitle() == null) {
			try {
				getTopicDao().refresh(topic);
			} catch (SQLException e) {
				logger.warn("Could not refresh topic: "+topic, e);
			}
		}
	}
	/**
	 * Tests the name. A classification stored without a name is reloaded on each call.
	 */
	public void refreshClassification(ILPClassification classification) {
		if (classification != null && classification.getName() == null) {
			try {
				getClassificationDao().refresh(classification);
			} catch (SQLException e) {
				logger.warn("Could not refresh classification: "+classification, e);
			}
		}
	}
	
	/**
	 * Tests the product type.
	 */
	public void refreshEProduct(ILPEProduct eProduct) {
		if (eProduct != null && eProduct.getProductType() == null) {
			try {
				getEProductDao().refresh(eProduct);
			} catch (SQLException e) {
				logger.warn("Could not refresh eProduct: "+eProduct, e);
			}
		}
	}
	
	/**
	 * Tests the course id before reloading through the course DAO.
	 */
	public void refreshCourseDef(ILPCourseDef courseDef) {
		if (courseDef != null && courseDef.getCourseId() == null) {
			try {
				getCourseDefDao().refresh(courseDef);
			} catch (SQLException e) {
				logger.warn("Could not refresh null course: "+this, e);
			}
		}
	}

	/**
	 * Tests the course identifier of the series.
	 */
	public void refreshCourseSeries(ILPCourseSeries courseSeries) {
		if (courseSeries != null && courseSeries.getCourseIdentifier() == null) {
			try {
				getCourseSeriesDao().refresh(courseSeries);
			} catch (SQLException e) {
				logger.warn("Could not refresh null courseSeries: "+this, e);
			}
		}
	}

	/**
	 * Catches any exception, not only SQLException, and logs only its text, without the stack
	 * trace.
	 */
	public void refreshNote(ILPNote note){
		if(note!=null&&note.getNoteType()==null){
			try{
				getNoteDao().refresh(note);
			}catch (Exception e) {
				logger.warn("Could not refetch note, reason: "+e);
			}

		}
	}
	
    /**
     * Same pattern as refreshNote, testing the key instead.
     */
    public void refreshLocalStoreItem(ILPLocalStoreItem localStoreItem){
        if(localStoreItem!=null&&localStoreItem.getKey()==null){
            try{
                getLocalStoreItemDao().refresh(localStoreItem);
            }catch (Exception e) {
                logger.warn("Could not refetch localStoreItem, reason: "+e);
            }

        }
    }
    
    /**
     * Tests the specification's name and catches any exception, as refreshNote does.
     */
    public void refreshScenarioSpecification(ILPScenarioSpecification scenarioSpecification){
        if(scenarioSpecification!=null&&scenarioSpecification.getName()==null){
            try{
                getScenarioSpecificationDao().refresh(scenarioSpecification);
            }catch (Exception e) {
                logger.warn("Could not refetch scenarioSpecification, reason: "+e);
            }

        }
    }
    /**
     * Tests the definition's name, with the same broad catch.
     */
    public void refreshScenarioDefinition(ILPScenarioDefinition scenarioDefinition){
        if(scenarioDefinition!=null&&scenarioDefinition.getName()==null){
            try{
                getScenarioDefinitionDao().refresh(scenarioDefinition);
            }catch (Exception e) {
                logger.warn("Could not refetch scenarioDefinition, reason: "+e);
            }

        }
    }
    /**
     * Tests the creation date rather than a name.
     */
    public void refreshScenario(ILPScenario scenario){
        if(scenario!=null && scenario.getCreationDate()==null){
            try{
                getScenarioDao().refresh(scenario);
            }catch (Exception e) {
                logger.warn("Could not refetch scenario, reason: "+e);
            }

        }
    }
    /**
     * Tests the element's order value.
     */
    public void refreshScenarioElement(ILPScenarioElement scenarioElement){
        if(scenarioElement!=null && scenarioElement.getOrder()==null){
            try{
                getScenarioElementDao().refresh(scenarioElement);
            }catch (Exception e) {
                logger.warn("Could not refetch scenarioElement, reason: "+e);
            }

        }
    }
    /**
     * Tests the result's order value, like the element refresh above.
     */
    public void refreshScenarioElementResult(ILPScenarioElementResult scenarioElementResult){
        if(scenarioElementResult!=null && scenarioElementResult.getOrder()==null){
            try{
                getScenarioElementResultDao().refresh(scenarioElementResult);
            }catch (Exception e) {
                logger.warn("Could not refetch scenarioElementResult, reason: "+e);
            }

        }
    }

	
	/**
	 * Tests the latest config version, so a product stored without one is reloaded on every call.
	 */
	public void refreshCourseProduct(ILPCourseProduct courseProduct){
		if(courseProduct != null && courseProduct.getConfigLatestVersion() == null){
			try{
				getCourseProductDao().refresh(courseProduct);
			} catch (SQLException e) {
				logger.warn("Could not refresh courseProduct of issueProduct: "+this, e);
			}
		}
	}

	/**
	 * Refreshes only when the issue id is null. The two-argument form with force true reloads an
	 * issue that is already filled in.
	 */
	public void refreshIssueDef(ILPIssueDef issueDef) {
		refreshIssueDef(issueDef, false);
	}
	
	/**
	 * With force true the null test is skipped and the row is reloaded anyway, replacing the field
	 * values in memory with the stored ones.
	 */
	public void refreshIssueDef(ILPIssueDef issueDef, boolean force) {
		if (issueDef != null && (force || issueDef.getIssueId() == null)) {
			try {
				getIssueDefDao().refresh(issueDef);
			} catch (SQLException e) {
				logger.warn("Could not refresh issue: "+issueDef, e);
			}
		}
	}
	
	public void refreshAnswer(ILPAnswer answer) {
		if (answer != null && answer.getText() == null) {
			try {
				getAnswerDao().refresh(answer);
			} catch (SQLException e) {
				logger.warn("Could not refresh answer: "+answer, e);
			}
		}
	}
	
	public void refreshExercise(ILPExercise exercise) {
		if (exercise != null && exercise.getTitle() == null) {
			try {
				getExerciseDao().refresh(exercise);
			} catch (SQLException e) {
				logger.warn("Could not refresh exercise: "+exercise, e);
			}
		}
	}
	
	
	/**
	 * The one-argument form refreshes only a resource that looks unloaded.
	 */
	public void refreshResource(ILPResource resource) {
		refreshResource(resource, false);
	}
	
	/**
	 * inflate true reloads unconditionally. Otherwise the resource is reloaded only when
	 * identifier, href, data and plain data are all null. Example: a resource with only an href
	 * set counts as loaded and is not refreshed.
	 */
	public void refreshResource(ILPResource resource, boolean inflate) {
		if (resource != null && (inflate ||(resource.getIdentifier() == null && resource.getHref() == null && resource.getData() == null && resource.getPlainData() == null))) {
			try {
				getResourceDao().refresh(resource);
			} catch (SQLException e) {
				logger.warn("Could not refresh resource: "+resource, e);
			}
		}
	}

	
	/**
	 * Both the license code and the last consolidation date must be null, so either one being set
	 * counts as loaded.
	 */
	public void refreshLicense(ILPLicense license) {
		if (license != null && license.getLicenseCode() == null && license.getLastConsolidationDate() == null) {
			try {
				getLicenseDao().refresh(license);
			} catch (SQLException e) {
				logger.warn("Could not refresh license: "+license, e);
			}
		}
	}
	
	/**
	 * Tests the user's subject.
	 */
	public void refreshUser(ILPUser user) {
		if (user != null && user.getSubject() == null) {
			try {
				getUserDao().refresh(user);
			} catch (SQLException e) {
				logger.warn("Could not refresh user: "+user, e);
			}
		}
	}
	
	/**
	 * Both the publish date and the issue identifier must be null before the row is reloaded.
	 */
	public void refreshIssueProduct(ILPIssueProduct issueProduct) {
		if (issueProduct != null && issueProduct.getPublishDate() == null && issueProduct.getIssueIdentifier() == null) {
			try {
				getIssueProductDao().refresh(issueProduct);
			} catch (SQLException e) {
				logger.warn("Could not refresh issueProduct: "+issueProduct, e);
			}
		}
	}
	
	/**
	 * Tests the transaction id.
	 */
	public void refreshSharingTransaction(ILPSharingTransaction sharingTransaction) {
		if (sharingTransaction != null && sharingTransaction.getTransactionID() == null) {
			try {
				getSharingTransactionDao().refresh(sharingTransaction);
			} catch (SQLException e) {
				logger.warn("Could not refresh sharingTransaction: "+sharingTransaction, e);
			}
		}
	}
	
	/**
	 * Tests the sharing id.
	 */
	public void refreshSharing(ILPSharing sharing) {
		if (sharing != null && sharing.getSharingID() == null) {
			try {
				getSharingDao().refresh(sharing);
			} catch (SQLException e) {
				logger.warn("Could not refresh sharing: "+sharing, e);
			}
		}
	}
	
	/**
	 * Tests the group's name.
	 */
	public void refreshGroup(ILPGroup group) {
		if (group != null && group.getName() == null) {
			try {
				getGroupDao().refresh(group);
			} catch (SQLException e) {
				logger.warn("Could not refresh group: "+group, e);
			}
		}
	}
	
	/**
	 * Tests the order-system identifier, the same column getOrderSystemsByUser sorts by.
	 */
	public void refreshOrderSystem(ILPOrderSystem orderSystem)  {
		if (orderSystem != null && orderSystem.getOrderSystemIdentifier() == null) {
			try {
				getOrderSystemDao().refresh(orderSystem);
			} catch (SQLException e) {
				logger.warn("Could not refresh orderSystem: "+orderSystem, e);
			}
		}
	}
	
	/**
	 * Tests the mandant's name.
	 */
	public void refreshMandant(ILPMandant mandant) {
		if (mandant != null && mandant.getName()==null) {
			try {
				getMandantDao().refresh(mandant);
			} catch (SQLException e) {
				logger.warn("Could not refresh mandant: "+mandant, e);
			}
		}
	}
	
	/**
	 * Tests the config's file reference.
	 */
	public void refreshMandantConfig(ILPMandantConfig mandantConfig) {
		if (mandantConfig != null && mandantConfig.getFileReference()==null) {
			try {
				getMandantConfigDao().refresh(mandantConfig);
			} catch (SQLException e) {
				logger.warn("Could not refresh mandantConfig: "+mandantConfig, e);
			}
		}
	}
	
	
	/**
	 * Refreshes when either the text or the exercise reference is missing, unlike most methods
	 * here, which test a single field.
	 */
	public void refreshQuestion(ILPQuestion question) {
		if (question != null && (question.getText() == null || question.getExercise()==null)) {
			try {
				getQuestionDao().refresh(question);
			} catch (SQLException e) {
				logger.warn("Could not refresh question: "+question, e);
			}
		}
	}
	
	/**
	 * Tests the identity-provider identifier.
	 */
	public void refreshIdentityProvider(ILPIdentityProvider identityProvider) {
		if (identityProvider != null && identityProvider.getIdentityProviderIdentifier()==null) {
			try {
				getIdentityProviderDao().refresh(identityProvider);
			} catch (SQLException e) {
				logger.warn("Could not refresh identityProvider: "+identityProvider, e);
			}
		}
	}
	
	/**
	 * Tests the asset reference.
	 */
	public void refreshAssetProduct(ILPAssetProduct assetProduct) {
		if (assetProduct != null && assetProduct.getAssetReference()==null) {
			try {
				getAssetProductDao().refresh(assetProduct);
			} catch (SQLException e) {
				logger.warn("Could not refresh assetProduct: "+assetProduct, e);
			}
		}
	}
	
	/**
	 * Tests the exercise reference.
	 */
	public void refreshExerciseProduct(ILPExerciseProduct exerciseProduct) {
		if (exerciseProduct != null && exerciseProduct.getExerciseReference()==null) {
			try {
				getExerciseProductDao().refresh(exerciseProduct);
			} catch (SQLException e) {
				logger.warn("Could not refresh exerciseProduct: "+exerciseProduct, e);
			}
		}
	}
	
	/**
	 * Tests the definition's file reference.
	 */
	public void refreshExerciseDefinition(ILPExerciseDefinition exerciseDefinition) {
		if (exerciseDefinition != null && exerciseDefinition.getFileReference()==null) {
			try {
				getExerciseDefinitionDao().refresh(exerciseDefinition);
			} catch (SQLException e) {
				logger.warn("Could not refresh exerciseDefinition: "+exerciseDefinition, e);
			}
		}
	}
	
	/**
	 * Tests the permission reference.
	 */
	public void refreshPermissionProduct(ILPPermissionProduct permissionProduct) {
		if (permissionProduct != null && permissionProduct.getPermissionReference()==null) {
			try {
				getPermissionProductDao().refresh(permissionProduct);
			} catch (SQLException e) {
				logger.warn("Could not refresh permissionProduct: "+permissionProduct, e);
			}
		}
	}
	
	/**
	 * Tests the topic reference.
	 */
	public void refreshTopicProduct(ILPTopicProduct topicProduct) {
		if (topicProduct != null && topicProduct.getTopicReference()==null) {
			try {
				getTopicProductDao().refresh(topicProduct);
			} catch (SQLException e) {
				logger.warn("Could not refresh topicProduct: "+topicProduct, e);
			}
		}
	}
	
	/**
	 * Tests the topic definition's file reference.
	 */
	public void refreshTopicDefinition(ILPTopicDefinition topicDefinition) {
		if (topicDefinition != null && topicDefinition.getFileReference()==null) {
			try {
				getTopicDefinitionDao().refresh(topicDefinition);
			} catch (SQLException e) {
				logger.warn("Could not refresh topicDefinition: "+topicDefinition, e);
			}
		}
	}
	
	/**
	 * Tests the exercise-type-definition identifier.
	 */
	public void refreshExerciseTypeDefinition(ILPExerciseTypeDefinition exerciseTypeDefinition) {
		if (exerciseTypeDefinition != null && exerciseTypeDefinition.getExerciseTypeDefinitionIdentifier()==null) {
			try {
				getExerciseTypeDefinitionDao().refresh(exerciseTypeDefinition);
			} catch (SQLException e) {
				logger.warn("Could not refresh exerciseTypeDefinition: "+exerciseTypeDefinition, e);
			}
		}
	}
	
	/**
	 * Tests the task id through the lessons-task DAO.
	 */
	public void refreshLessonsTask(ILPLessonsTask task){
		if(task != null && task.getId() == null){
			try {
				getLessonsTaskDao().refresh(task);
			} catch (SQLException e) {
				logger.warn("Could not refresh ILPLessonsTask: "+task, e);
			}
		}
	}
	
	/**
	 * Tests the content's file reference.
	 */
	public void refreshLessonsContent(ILPLessonsContent lessonsContent){
		if(lessonsContent != null && lessonsContent.getFileReference() == null){
			try {
				getLessonsContentDao().refresh(lessonsContent);
			} catch (SQLException e) {
				logger.warn("Could not refresh lessonsContent: "+lessonsContent, e);
			}
		}
	}
	
	/**
	 * Tests the folder's title.
	 */
	public void refreshLessonsFolder(ILPLessonsFolder lessonsFolder){
		if(lessonsFolder != null && lessonsFolder.getTitle() == null){
			try {
				getLessonsFolderDao().refresh(lessonsFolder);
			} catch (SQLException e) {
				logger.warn("Could not refresh lessonsFolder: "+lessonsFolder, e);
			}
		}
	}
	
	/**
	 * The scenario DAO getters and setters follow the same contract as the ones above: null until
	 * configure, and replaced as a whole by the setter, without a cache unless the replacement
	 * already has one.
	 */
	public Dao<ILPScenarioSpecification, Integer> getScenarioSpecificationDao() {
		return scenarioSpecificationDao;
	}

	public void setScenarioSpecificationDao(Dao<ILPScenarioSpecification, Integer> scenarioSpecificationDao) {
		this.scenarioSpecificationDao = scenarioSpecificationDao;
	}
	
	public Dao<ILPScenario, Integer> getScenarioDao() {
		return scenarioDao;
	}

	public void setScenarioDao(Dao<ILPScenario, Integer> scenarioDao) {
		this.scenarioDao = scenarioDao;
	}
	
	public Dao<ILPScenarioDefinition, Integer> getScenarioDefinitionDao() {
		return scenarioDefinitionDao;
	}

	public void setScenarioDefinitionDao(Dao<ILPScenarioDefinition, Integer> scenarioDefinitionDao) {
		this.scenarioDefinitionDao = scenarioDefinitionDao;
	}

	public Dao<ILPScenarioElement, Integer> getScenarioElementDao() {
		return scenarioElementDao;
	}

	public void setScenarioElementDao(Dao<ILPScenarioElement, Integer> scenarioElementDao) {
		this.scenarioElementDao = scenarioElementDao;
	}

	public Dao<ILPScenarioElementResult, Integer> getScenarioElementResultDao() {
		return scenarioElementResultDao;
	}

	public void setScenarioElementResultDao(Dao<ILPScenarioElementResult, Integer> scenarioElementResultDao) {
		this.scenarioElementResultDao = scenarioElementResultDao;
	}

	public Dao<ILPScenarioDefinition_CourseDef, Integer> getScenarioDefinitionCourseDefDao() {
		return scenarioDefinitionCourseDefDao;
	}

	public void setScenarioDefinitionCourseDefDao(Dao<ILPScenarioDefinition_CourseDef, Integer> scenarioDefinitionCourseDefDao) {
		this.scenarioDefinitionCourseDefDao = scenarioDefinitionCourseDefDao;
	}

	public Dao<ILPScenarioEmbeddedContent, Integer> getScenarioEmbeddedContentDao() {
		return scenarioEmbeddedContentDao;
	}

	public void setScenarioEmbeddedContentDao(Dao<ILPScenarioEmbeddedContent, Integer> scenarioEmbeddedContentDao) {
		this.scenarioEmbeddedContentDao = scenarioEmbeddedContentDao;
	}
	
	public Dao<ILPNews, Integer> getNewsDao() {
		return newsDao;
	}

	public void setNewsDao(Dao<ILPNews, Integer> newsDao) {
		this.newsDao = newsDao;
	}

	public Dao<ILPLessonsTask, Integer> getLessonsTaskDao() {
		return lessonsTaskDao;
	}

	public void setLessonsTaskDao(Dao<ILPLessonsTask, Integer> lessonsTaskDao) {
		this.lessonsTaskDao = lessonsTaskDao;
	}

	public Dao<ILPLessonsContent, Integer> getLessonsContentDao() {
		return lessonsContentDao;
	}

	public void setLessonsContentDao(Dao<ILPLessonsContent, Integer> lessonsContentDao) {
		this.lessonsContentDao = lessonsContentDao;
	}

	public Dao<ILPFeedback, Integer> getFeedbackDao() {
		return feedbackDao;
	}

	public void setFeedbackDao(Dao<ILPFeedback, Integer> feedbackDao) {
		this.feedbackDao = feedbackDao;
	}
	
	public Dao<ILPFeedbackData, Integer> getFeedbackDataDao(){
		return feedbackDataDao;
	}
	
	public void setFeedbackDataDao(Dao<ILPFeedbackData, Integer> feedbackDataDao){
		this.feedbackDataDao=feedbackDataDao;
	}

	/**
	 * Set by configure and read by refreshLessonsFolder and by getDaoForClass for the lessons
	 * folder class.
	 */
	public Dao<ILPLessonsFolder, Integer> getLessonsFolderDao() {
		return lessonsFolderDao;
	}

	public Dao<ILPLessonsTask_Group, Integer> getLessonsTaskGroupDao() {
		return lessonsTaskGroupDao;
	}

	/**
	 * Replacing this link-table DAO changes which DAO the lessons-task and group builders use the
	 * next time they build.
	 */
	public void setLessonsTaskGroupDao(Dao<ILPLessonsTask_Group, Integer> lessonsTaskGroupDao) {
		this.lessonsTaskGroupDao = lessonsTaskGroupDao;
	}


}

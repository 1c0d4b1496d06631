/*
 * Persists one environment row in ZILPENVIRONMENT through ORMLite and answers property lookups for
 * it and its mandants. Scalar columns hold the name, file reference, path and version numbers.
 * One-to-many children (environment configs, properties, type and destination definitions) sit in
 * foreign collections, and each getter creates its collection empty through the environment DAO
 * when the entity was not loaded with it. The mandant-aware lookups resolve the mandant with
 * mandantWithId, try its property first, then fall back to this environment's own property and
 * then to a supplied default. Resolving an unknown mandant id can rewrite the current profile's
 * mandant id as a side effect.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPAbstractPropertyModel;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>
 * An environment holding its properties, its environment configs and the type definitions it knows.<br>
 * <p>
 * An environment has following structure:<br>
 * <ul>
 * <li><b>topicTypeDefinitions</b> Definition of the existing topic types</li>
 * <li><b>exerciseTypeDefinitions</b> Definition of the existing exercise types</li>
 * <li><b>assetTypeDefinitions</b> Definition of the existing asset types</li>
 * <li><b>permissionTypeDefinitions</b> Definition of the existing permissions</li>
 * <li><b>destinationDefinitions</b> Definition of the existing destinations</li>
 * <li>Attributes: name, version, fileReference, filePath</li>
 * </ul>
 */
@DatabaseTable(tableName = "ZILPENVIRONMENT")
public class ILPEnvironment extends ILPAbstractPropertyModel {
	/**
	 * Shared by all instances; failures while creating collections and mandant fallbacks are
	 * reported here.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPEnvironment.class);

	/**
	 * Key names for environment properties. No method in this class reads them; they only matter
	 * where a caller passes one as key to a lookup.
	 */
	public static final String kEnvironmentPropertyRestrictToLicensedIssues = "RESTRICT_TO_LICENSED_ISSUES";

	public static final String kEnvironmentPropertyCloudS3DeveloperProvider = "AMAZONS3_DEVELOPER_PROVIDER";
	public static final String kEnvironmentPropertyCloudS3AccountId = "AMAZONS3_ACCOUNT_ID";
	public static final String kEnvironmentPropertyAmazonS3Region = "AMAZON_S3_REGION";
	public static final String kEnvironmentPropertyAmazonCognitoRegion = "AMAZON_COGNITO_REGION";
	public static final String kEnvironmentPropertyAmazonS3Bucket = "AMAZONS3_BUCKET_NAME";
	public static final String kEnvironmentPropertyAmazonIdentityPoolId = "AWS_COGNITO_IDENTITY_POOL_ID";
	public static final String kEnvironmentPropertyAmazonRole = "AMAZON_COGNITO_ROLE";
	public static final String kEnvironmentPropertyCloudAvailableServices = "CLOUD_AVAILABLE_SERVICES";

	public static final String kEnvironmentPropertyIntegrationServerURL = "INTEGRATION_SERVER_URL";
	public static final String kEnvironmentPropertyReviewAppUrl = "REVIEW_APP_URL";
	public static final String kEnvironmentPropertyDownloadAppUrl = "DOWNLOAD_APP_URL";
	public static final String kEnvironmentPropertyAppWebsiteUrl = "APP_WEBSITE_URL";
	public static final String kEnvironmentPropertySupportWebsiteUrl = "SUPPORT_WEBSITE_URL";
	public static final String kEnvironmentPropertyAppAlertMessage = "APP_ALERT_MESSAGE";

	public static final String kEnvironmentPropertyTrackingMatomoEnable = "TRACKING_MATOMO_ENABLE";
	public static final String kEnvironmentPropertyTrackingMatomoUrl = "TRACKING_MATOMO_URL";
	public static final String kEnvironmentPropertyTrackingMatomoSiteId = "TRACKING_MATOMO_SITE_ID";
	public static final String kEnvironmentPropertyLastSlaUpdate = "LAST_SLA_UPDATE";

	public static final String kEnvironmentPropertyWebBaseUrl = "WEB_BASE_URL";

	public static final String FILE_REFERNCE_FILED_NAME = "ZFILEREFERENCE";
	public static final String FILE_PATH_FILED_NAME = "ZFILEPATH";
	public static final String NAME_FILED_NAME = "ZNAME";
	public static final String VERSION_FILED_NAME = "ZVERSION";
	public static final String PROPERTIES_VERSION_FILED_NAME = "ZPROPERTIESVERSION";

	/**
	 * NOT NULL column, like filePath and name: all three must be set before the row is created or
	 * the insert fails.
	 */
	@DatabaseField(columnName = ILPEnvironment.FILE_REFERNCE_FILED_NAME, canBeNull = false)
	private String fileReference;

	@DatabaseField(columnName = ILPEnvironment.FILE_PATH_FILED_NAME, canBeNull = false)
	private String filePath;

	@DatabaseField(columnName = ILPEnvironment.NAME_FILED_NAME, canBeNull = false)
	private String name;

	/**
	 * Nullable, so a newly built environment may be stored without a version.
	 */
	@DatabaseField(columnName = ILPEnvironment.VERSION_FILED_NAME)
	private Integer currentVersion;

	/**
	 * Kept apart from currentVersion; nothing in this class compares or updates either one.
	 */
	@DatabaseField(columnName = ILPEnvironment.PROPERTIES_VERSION_FILED_NAME)
	private Integer propertiesVersion;

	private Map<String, ILPMandant> mandants = new LinkedHashMap<>();

	/**
	 * ORMLite fills these collections only when the entity is read through a DAO; for an instance
	 * made with new they stay null until the matching getter creates them.
	 */
	@ForeignCollectionField
	private ForeignCollection<ILPEnvironmentConfig> environmentConfigs;

	@ForeignCollectionField
	private ForeignCollection<ILPProperty> properties;

	@ForeignCollectionField
	private ForeignCollection<ILPTopicTypeDefinition> topicTypeDefinitions;

	@ForeignCollectionField
	private ForeignCollection<ILPExerciseTypeDefinition> exerciseTypeDefinitions;

	@ForeignCollectionField
	private ForeignCollection<ILPAssetTypeDefinition> assetTypeDefinitions;

	@ForeignCollectionField
	private ForeignCollection<ILPPermissionTypeDefinition> permissionTypeDefinitions;

	@ForeignCollectionField
	private ForeignCollection<ILPDestinationDefinition> destinationDefinitions;

	public String getFileReference() {
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(Integer currentVersion) {
		this.currentVersion = currentVersion;
	}

	/**
	 * Creates the collection lazily: assignEmptyForeignCollection finds the field by the name
	 * "environmentConfigs", so that string must match the field name, and refreshCollection then
	 * loads the stored rows. On SQLException the error is logged, an internal-error notice is
	 * shown and whatever the field holds is returned, which is null if the assignment itself
	 * failed.
	 */
	public ForeignCollection<ILPEnvironmentConfig> getEnvironmentConfigs() {
		if (environmentConfigs == null) {
			try {
				PersistenceManager.getInstance().getEnvironmentDao()
						.assignEmptyForeignCollection(this, "environmentConfigs");
				environmentConfigs.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for environment.environmentConfigs", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return environmentConfigs;
	}

	public void setEnvironmentConfigs(ForeignCollection<ILPEnvironmentConfig> environmentConfigs) {
		this.environmentConfigs = environmentConfigs;
	}

	/**
	 * Same lazy creation as getEnvironmentConfigs, keyed on the field name "topicTypeDefinitions";
	 * may return null after a failed assignment.
	 */
	public ForeignCollection<ILPTopicTypeDefinition> getTopicTypeDefinitions() {
		if (topicTypeDefinitions == null) {
			try {
				PersistenceManager.getInstance().getEnvironmentDao()
						.assignEmptyForeignCollection(this, "topicTypeDefinitions");
				topicTypeDefinitions.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for environment.topicTypeDefinitions", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return topicTypeDefinitions;
	}

	public void setTopicTypeDefinitions(ForeignCollection<ILPTopicTypeDefinition> topicTypeDefinitions) {
		this.topicTypeDefinitions = topicTypeDefinitions;
	}

	/**
	 * Same lazy pattern; the literal "exerciseTypeDefinitions" has to stay in step with the field
	 * name.
	 */
	public ForeignCollection<ILPExerciseTypeDefinition> getExerciseTypeDefinitions() {
		if (exerciseTypeDefinitions == null) {
			try {
				PersistenceManager.getInstance().getEnvironmentDao()
						.assignEmptyForeignCollection(this, "exerciseTypeDefinitions");
				exerciseTypeDefinitions.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for environment.exerciseTypeDefinitions", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return exerciseTypeDefinitions;
	}

	public void setExerciseTypeDefinitions(ForeignCollection<ILPExerciseTypeDefinition> exerciseTypeDefinitions) {
		this.exerciseTypeDefinitions = exerciseTypeDefinitions;
	}

	/**
	 * Same lazy pattern for asset type definitions; callers must allow for null when creation
	 * fails.
	 */
	public ForeignCollection<ILPAssetTypeDefinition> getAssetTypeDefinitions() {
		if (assetTypeDefinitions == null) {
			try {
				PersistenceManager.getInstance().getEnvironmentDao()
						.assignEmptyForeignCollection(this, "assetTypeDefinitions");
				assetTypeDefinitions.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for environment.assetTypeDefinitions", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return assetTypeDefinitions;
	}

	public void setAssetTypeDefinitions(ForeignCollection<ILPAssetTypeDefinition> assetTypeDefinitions) {
		this.assetTypeDefinitions = assetTypeDefinitions;
	}

	/**
	 * Same lazy pattern; a failure shows the internal-error notice and may leave the result null.
	 */
	public ForeignCollection<ILPPermissionTypeDefinition> getPermissionTypeDefinitions() {
		if (permissionTypeDefinitions == null) {
			try {
				PersistenceManager.getInstance().getEnvironmentDao()
						.assignEmptyForeignCollection(this, "permissionTypeDefinitions");
				permissionTypeDefinitions.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for environment.permissionTypeDefinitions", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return permissionTypeDefinitions;
	}

	public void setPermissionTypeDefinitions(ForeignCollection<ILPPermissionTypeDefinition> permissionTypeDefinitions) {
		this.permissionTypeDefinitions = permissionTypeDefinitions;
	}

	/**
	 * Same lazy pattern, keyed on "destinationDefinitions".
	 */
	public ForeignCollection<ILPDestinationDefinition> getDestinationDefinitions() {
		if (destinationDefinitions == null) {
			try {
				PersistenceManager.getInstance().getEnvironmentDao()
						.assignEmptyForeignCollection(this, "destinationDefinitions");
				destinationDefinitions.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for environment.destinationDefinitions", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return destinationDefinitions;
	}

	public void setDestinationDefinitions(ForeignCollection<ILPDestinationDefinition> destinationDefinitions) {
		this.destinationDefinitions = destinationDefinitions;
	}

	/**
	 * All known ILPMandant instances.
	 *
	 * @return the mandants, or an empty list if none are found
	 */
	public List<ILPMandant> getMandants() {
		// Queries the repository on every call instead of reading a collection of this entity, and
		// this environment is not passed to the query; a null result becomes a fresh empty list so
		// callers can iterate without a check.
		List<ILPMandant> mandantList = BookRepository.getInstance().findAllMandants();
		if (mandantList == null) {
			return new ArrayList<>();
		}
		return mandantList;
	}

	/**
	 * The default ILPMandant.
	 *
	 * @return the default mandant
	 */
	public ILPMandant defaultMandant() {
		// One repository query per call; mandantWithId calls this up to four times on its fallback
		// path and treats a null result as no default.
		return BookRepository.getInstance().findDefaultMandant();
	}

	/**
	 * Delivers the ILPMandant identified by mandantIdentifier.
	 *
	 * Returns the default <code>ILPMandant</code> if none is found. If a default exists, the current profile's
	 * mandant id is changed to the default.
	 *
	 * @param mandantId
	 *            The mandantId for which the mandant is needed.
	 * @return The <code>ILPMandant</code> for mandantId, or the default if none is found
	 */
	public ILPMandant mandantWithId(String mandantId) {
		ILPMandant mandant = BookRepository.getInstance().findMandantByIdentifier(mandantId);
		// Fallback path. Example: mandantId "X" is unknown and the default has identifier "D", so
		// the current profile's mandant id is set to "D" and the default is returned. With no
		// default, the profile is left as it is and null is returned.
		if (mandant == null) {
			logger.warn("No mandant config found with identifier: " + mandantId);
			if (defaultMandant() != null) {
				logger.info("Changed to default: " + defaultMandant());
				ILPProfileManager.instance().getCurrentProfile().setCurrentMandantId(defaultMandant().getMandantIdentifier());
			}
			mandant = defaultMandant();
		}
		return mandant;
	}

	/**
	 * Property value for key, looked up in the current agent, then the current mandant, then the environment.
	 *
	 * @param key
	 * @return the first value found for key, or null
	 */
	public String currentAgentMandantEnvironmentPropertyStringById(String key) {
		// Three-step cascade where the first non-null value wins: agent, current mandant, then the
		// environment held by the current profile, which need not be this instance. Only the agent
		// is null-checked, so the profile must have a current mandant.
		ILPAgent agentConfig = ILPProfileManager.instance().getCurrentProfile().currentAgent();
		String value = (agentConfig != null) ? agentConfig.propertyStringById(key) : null;

		if (value == null) {
			value = ILPProfileManager.instance().getCurrentProfile().currentMandant().propertyStringById(key);
			if (value == null) {
				value = ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById(key);
			}
		}
		return value;
	}

	/**
	 * Same cascade as the method above, but localDefaultValue is passed only at the environment
	 * step; the agent and mandant steps use a null default so a miss falls through instead of
	 * stopping early. Example: no agent, and neither mandant nor environment holds key, so
	 * localDefaultValue is returned.
	 */
	public String currentAgentMandantClusterPropertyStringById_mandantId_defaultValue(String key, String mandantId,
			String localDefaultValue) {

		ILPAgent agentConfig = ILPProfileManager.instance().getCurrentProfile().currentAgent();
		// As in the method above, a missing agent is skipped, so lookup starts at the mandant.
		String value = (agentConfig != null) ? agentConfig.propertyStringById_defaultValue(key, null) : null;

		if (value == null) {
			value = ILPProfileManager.instance().getCurrentProfile().currentMandant().propertyStringById_defaultValue(key,
					null);
			if (value == null) {
				value = ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById_defaultValue(key,
						localDefaultValue);
			}
		}
		return value;
	}

	/**
	 * Looks the key up among this environment's own properties in the repository; the default
	 * applies only when no property row exists, so a stored null or blank value is returned as is.
	 */
	@Override
	public String propertyStringById_defaultValue(String key, String defaultValue) {
		ILPProperty environmentProperty = BookRepository.getInstance().findEnvironmentProperty(this, key);
		return (environmentProperty != null) ? environmentProperty.getValue() : defaultValue;
	}

	/**
	 * Lazy creation as in the other collection getters; this is the collection
	 * pruneSpecificTargetPropertiesNamed iterates.
	 */
	public ForeignCollection<ILPProperty> getProperties() {
		if (properties == null) {
			try {
				PersistenceManager.getInstance().getEnvironmentDao().assignEmptyForeignCollection(this, "properties");
				properties.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for environment.properties", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return properties;
	}

	public void setProperties(ForeignCollection<ILPProperty> properties) {
		this.properties = properties;
	}

	public Integer getPropertiesVersion() {
		return propertiesVersion;
	}

	public void setPropertiesVersion(Integer propertiesVersion) {
		this.propertiesVersion = propertiesVersion;
	}

	/**
	 * Deletes the properties named key whose target type is not the general one.
	 */
	public void pruneSpecificTargetPropertiesNamed(String key) {

		// Matches are collected first and deleted in one DAO call after the loop, so rows are not
		// removed while the foreign collection is being iterated. Example: for key "K" with one
		// GENERAL and one other-target property named "K", only the second is deleted.
		List<ILPProperty> propertiesToPrune = new ArrayList<>();

		// Null only when lazy creation failed; then nothing is pruned.
		if (getProperties() == null) {
			return;
		}
		for (ILPProperty property : getProperties()) {
			if (!property.getTargetType().equals(AppDirectories.TargetType.GENERAL)) {
				if (property.getKey().equals(key)) {
					propertiesToPrune.add(property);
				}
			}
		}
		// A delete failure is only logged: no notice is shown and nothing is rethrown, so the
		// caller cannot tell whether pruning happened.
		try {
			PersistenceManager.getInstance().getPropertyDao().delete(propertiesToPrune);
		} catch (SQLException e) {
			logger.error("Could not delete properties to be pruned having name: " + key, e);
		}
	}

	/**
	 * The environment property with the given name and exactly the given target type.
	 *
	 * @throws MigrationException
	 */
	public ILPProperty propertyForExactTarget_name(AppDirectories.TargetType targetType, String property_name)
			throws MigrationException {
		// Delegates to the repository; any MigrationException passes through to the caller.
		return BookRepository.getInstance().findEnvironmentPropertyByTarget(property_name, this, targetType);
	}

	/**
	 * Property value for key from the mandant, falling back to this environment.
	 *
	 * @param key
	 * @param mandantId
	 * @return the value, or null if none is found
	 */
	public String propertyStringById_mandantId(String key, String mandantId) {
		// Null default, so a miss at both mandant and environment yields null.
		return propertyStringById_mandantId_defaultValue(key, mandantId, null);
	}

	/**
	 * Property value for key from the mandant, falling back to this environment and then to defaultValue.
	 *
	 * @param key
	 * @param mandantId
	 * @param defaultValue
	 * @return the value, or null if no mandant is found
	 */
	public String propertyStringById_mandantId_defaultValue(String key, String mandantId, String defaultValue) {
		// mandantWithId may replace an unknown id with the default mandant and switch the current
		// profile to it. Returns null, not defaultValue, when not even a default mandant exists.
		ILPMandant mandantConfig = this.mandantWithId(mandantId);
		if (mandantConfig == null) {
			logger.error("No mandantConfig found for mandantId: " + mandantId);
			return null;
		}

		String mandantPropertyValue = mandantConfig.propertyStringById_defaultValue(key, null);
		// Blank counts as missing here, unlike the int, float and boolean variants which only test
		// for null. Example: a mandant value of "  " falls through to this environment's value or
		// defaultValue.
		if (StringUtils.isBlank(mandantPropertyValue)) {
			return propertyStringById_defaultValue(key, defaultValue);
		}

		return mandantPropertyValue;
	}

	/**
	 * Integer property value for key, or 0 if no key found.
	 *
	 * @param key
	 * @param mandantId
	 * @return the value
	 */
	public int propertyIntById_mandantId(String key, String mandantId) {
		// Fixes the default at 0, so a key absent from both mandant and environment reads as 0.
		return propertyIntById_mandantId_defaultValue(key, mandantId, 0);
	}

	public Integer propertyIntById_mandantId_defaultValue(String key, String mandantId, Integer defaultValue) {
		// Same mandant-then-environment order as the string lookup, but with no blank check; no
		// mandant at all gives null rather than defaultValue.
		ILPMandant mandantConfig = mandantWithId(mandantId);
		if (mandantConfig == null) {
			return null;
		}

		Integer mandantPropertyValue = mandantConfig.propertyIntById_defaultValue(key, null);
		if (mandantPropertyValue == null) {
			return propertyIntById_defaultValue(key, defaultValue);
		}
		return mandantPropertyValue;
	}

	public float propertyFloatById_mandantId(String key, String mandantId) {
		return propertyFloatById_mandantId_defaultValue(key, mandantId, 0.0f);
	}

	public Float propertyFloatById_mandantId_defaultValue(String key, String mandantId, Float defaultValue) {
		// Float counterpart of the int lookup: the mandant value wins, otherwise the environment's
		// value or defaultValue, and null when no mandant resolves.
		ILPMandant mandantConfig = mandantWithId(mandantId);
		if (mandantConfig == null) {
			return null;
		}

		Float mandantPropertyValue = mandantConfig.propertyFloatById_defaultValue(key, null);

		if (mandantPropertyValue == null) {
			return propertyFloatById_defaultValue(key, defaultValue);
		}
		return mandantPropertyValue;
	}

	public boolean propertyBooleanById_mandantId(String key, String mandantId) {
		return propertyBooleanById_mandantId_defaultValue(key, mandantId, false);
	}

	public Boolean propertyBooleanById_mandantId_defaultValue(String key, String mandantId, boolean defaultValue) {
		// Unlike the int and float variants, a missing mandant returns defaultValue instead of
		// null.
		ILPMandant mandantConfig = mandantWithId(mandantId);
		if (mandantConfig == null) {
			return defaultValue;
		}

		Boolean mandantPropertyValue = mandantConfig.propertyBooleanById_defaultValue(key, null);

		if (mandantPropertyValue == null) {
			return propertyBooleanById_defaultValue(key, defaultValue);
		}
		return mandantPropertyValue;
	}

	/**
	 * Whether the mandant for mandantId has a property with the given key.
	 * 
	 * @param key
	 * @param mandantId
	 * @return true / false
	 */
	public boolean hasPropertyById_mandantId(String key, String mandantId) {
		// Asks only the resolved mandant, never this environment's own properties; resolving may
		// switch the current profile to the default mandant.
		return mandantWithId(mandantId).hasPropertyById(key);
	}

	@Override
	public String toString() {
		// Reads the fields directly rather than through the getters, so printing never loads a
		// foreign collection or queries the database.
		return "ILPEnvironment [name=" + name + ", fileReference=" + fileReference + ", filePath=" + filePath
				+ ", currentVersion=" + currentVersion + "]";
	}

}

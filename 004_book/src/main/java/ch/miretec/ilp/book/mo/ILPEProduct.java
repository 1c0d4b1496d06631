/*
 * ILPEProduct is an ORMLite-mapped row of table ZILPEPRODUCT standing for an electronic product of
 * one of six kinds, chosen by the integer productType column. Kind-specific work is done by
 * dispatching to BookRepository lookups that find the matching course, issue, topic, exercise,
 * asset or permission product. Properties and SKU mappings are foreign collections that are
 * assigned lazily, and the typed property readers all funnel through
 * propertyWithName_defaultProperty, falling back to a caller default when a value is missing,
 * blank or fails to parse. A salted MD5 over the reference, the type and three access-policy
 * properties is stored in md5 and checked by verifyMd5, so updateMd5 must follow any change to
 * those inputs. Install, update and uninstall delegate to ILPInstallationManager, and install
 * handles the course configuration first.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.co.ILPInstallationManager;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * The table name and every column name come from the constants below, so ORMLite and any query
 * built from those constants agree on naming.
 */
@DatabaseTable(tableName = ILPEProduct.TABLE_NAME)
public class ILPEProduct extends AbstractCoreDataModel implements Comparable<ILPEProduct> {

	/**
	 * Shared static logger used by the lookup, parsing, pruning and verification methods below to
	 * record failures.
	 */
	@SuppressWarnings("unused")
	private static ILogger logger = ILPLogManager.getLogger(ILPEProduct.class);

	/**************************************************************
	 **
	 ** ProductType Enum
	 **
	 ***************************************************************/
	public enum ProductType {
		/**
		 * Each constant pairs the integer persisted in ZPRODUCTTYPE with a short code shown by
		 * toString and shortInfo; the integers must stay stable because stored rows refer to them.
		 */
		PRODUCT_TYPE_COURSE_PRODUCT(0, "courseProduct"),
		PRODUCT_TYPE_ISSUE_PRODUCT(1, "issueProduct"),
		PRODUCT_TYPE_TOPIC_PRODUCT(2, "topicProduct"),
		PRODUCT_TYPE_EXERCISE_PRODUCT(3, "exerciseProduct"),
		PRODUCT_TYPE_ASSET_PRODUCT(4, "assetProduct"),
		PRODUCT_TYPE_PERMISSION_PRODUCT(5, "permissionProduct");

		/**
		 * Reverse index from the persisted integer to its constant, filled once in the static
		 * block so get(int) is a map lookup rather than a scan.
		 */
		private static final Map<Integer, ProductType> lookup = new HashMap<Integer, ProductType>();

		static {
			// Runs once during enum initialisation, after all constants exist; two constants
			// sharing an integer would leave only the later one in the map.
			for (ProductType product_type : EnumSet.allOf(ProductType.class)) {
				lookup.put(product_type.getType(), product_type);
			}
		}

		private final int type;
		private final String code;

		ProductType(int type, String code) {
			this.type = type;
			this.code = code;
		}

		/**
		 * Returns null for an integer with no constant, e.g. get(6); getProductImpl logs that
		 * case, while determineCourseProduct's switch throws and ends in its catch.
		 */
		public static ProductType get(int type) {
			return lookup.get(type);
		}

		public int getType() {
			return this.type;
		}

		public String getCode() {
			return this.code;
		}

	}

	/**************************************************************
	 **
	 ** Constants
	 **
	 ***************************************************************/
	public static final String TABLE_NAME = "ZILPEPRODUCT";

	/**
	 * Column names are public so queries built elsewhere can use the same names that the field
	 * annotations map.
	 */
	public static final String TABLE_FIELD_NAME = "ZEPRODUCT";
	public static final String PRODUCT_REFERENCE_FIELD_NAME = "ZPRODUCTREFERENCE";
	public static final String ACTIVE_FIELD_NAME = "ZACTIVE";
	public static final String TITLE_FIELD_NAME = "ZTITLE";
	public static final String PRODUCT_TYPE_FIELD_NAME = "ZPRODUCTTYPE";
	public static final String LANGUAGECODE_FIELD_NAME = "ZLANGUAGECODE";
	public static final String RELEASE_DATE_FIELD_NAME = "ZRELEASEDATE";
	public static final String AVAILABLE_FOR_FREE_FIELD_NAME = "ZAVAILABLEFORFREE";
	public static final String CONTENT_STATE_FIELD_NAME = "ZCONTENTSTATE";
	public static final String MD5_FIELD_NAME = "ZMD5";

	/**
	 * Foreign-key columns hold the id of the referenced license or mandant config row.
	 */
	public static final String LICENSE_FK_FIELD_NAME = "ZLICENSE";
	public static final String MANDANT_CONFIG_FK_FIELD_NAME = "ZMANDANTCONFIG";

	/**************************************************************
	 **
	 ** Attributes
	 **
	 ***************************************************************/
	@DatabaseField(columnName = PRODUCT_REFERENCE_FIELD_NAME, canBeNull = false, index = true, unique = true)
	private String productReference;

	/**
	 * Non-null in the database; objects made with the no-arg constructor start as active, and the
	 * four-argument constructor overwrites the value.
	 */
	@DatabaseField(columnName = ACTIVE_FIELD_NAME, canBeNull = false, index = true)
	private Boolean active = true;

	@DatabaseField(columnName = TITLE_FIELD_NAME)
	private String title;

	/**
	 * Stores the ProductType integer rather than the enum, so the enum accessors convert through
	 * ProductType.get and getType.
	 */
	@DatabaseField(columnName = PRODUCT_TYPE_FIELD_NAME, canBeNull = false, index = true)
	private Integer productType;

	@DatabaseField(columnName = LANGUAGECODE_FIELD_NAME, index = true)
	private String languageCode;

	@DatabaseField(columnName = RELEASE_DATE_FIELD_NAME)
	private DateTime releaseDate;

	@DatabaseField(columnName = AVAILABLE_FOR_FREE_FIELD_NAME, index = true)
	private Boolean availableForFree;

	/**
	 * Holds the hash from buildMd5 once it is stored; verifyMd5 treats a null value as invalid.
	 */
	@DatabaseField(columnName = MD5_FIELD_NAME, canBeNull = true)
	private String md5;

	/**
	 * Starts at the undefined state's integer so new rows carry a state; getContentStateEnum also
	 * maps a null column to that state.
	 */
	@DatabaseField(columnName = CONTENT_STATE_FIELD_NAME, canBeNull = true, index = true)
	private Integer contentState = ILPBookTypes.ContentState.CONTENT_STATE_UNDEFINED.getType();

	/**************************************************************
	 **
	 ** ForeignKeys
	 **
	 ***************************************************************/
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = LICENSE_FK_FIELD_NAME, index = true)
	private ILPLicense license;

	/**
	 * As with license, foreignAutoRefresh makes ORMLite load the referenced row together with this
	 * one, following nested references at most three levels deep.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = MANDANT_CONFIG_FK_FIELD_NAME, index = true)
	private ILPMandantConfig mandantConfig;

	/**************************************************************
	 **
	 ** ForeignCollections
	 **
	 ***************************************************************/
	@ForeignCollectionField
	private ForeignCollection<ILPSkuMapping> skuMappings;

	/**
	 * ORMLite fills these collections when a row is read through the DAO; on an object built in
	 * memory they remain null until the getters assign empty ones.
	 */
	@ForeignCollectionField
	private ForeignCollection<ILPProperty> properties;

	/**************************************************************
	 **
	 ** Constructors
	 **
	 ***************************************************************/
	public ILPEProduct() {
	}

	/**
	 * Title, language code, release date and both foreign keys stay null here and are set through
	 * the setters.
	 */
	public ILPEProduct(String productReference, Boolean active, Integer productType, Integer contentState) throws SQLException {
		this();
		this.productReference = productReference;
		this.active = active;
		this.productType = productType;
		this.contentState = contentState;
		this.buildMd5();
	}

	/**************************************************************
	 **
	 ** Getters & Setters
	 **
	 ***************************************************************/
	public String getProductReference() {
		return productReference;
	}

	public void setProductReference(String productReference) {
		this.productReference = productReference;
	}

	public Boolean getActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getProductType() {
		return productType;
	}

	public ProductType getProductTypeEnum() {
		// Auto-unboxes productType, so a null column throws NullPointerException, and an integer
		// with no constant yields null.
		return ProductType.get(this.productType);
	}

	public void setProductType(Integer productType) {
		this.productType = productType;
	}

	public void setProductTypeEnum(ProductType productType) {
		// Keeps only the integer; passing null throws NullPointerException.
		this.productType = productType.getType();
	}

	public DateTime getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(DateTime releaseDate) {
		this.releaseDate = releaseDate;
	}

	public Boolean getAvailableForFree() {
		return availableForFree;
	}

	public void setAvailableForFree(Boolean availableForFree) {
		this.availableForFree = availableForFree;
	}

	public ForeignCollection<ILPSkuMapping> getSkuMappings() {
		// Lazy set-up: the DAO assigns an empty collection bound to this product by field name, so
		// the string "skuMappings" must match the field name exactly.
		if (this.skuMappings == null) {
			try {
				PersistenceManager.getInstance().getEProductDao().assignEmptyForeignCollection(this, "skuMappings");
				this.skuMappings.refreshCollection();
			} catch (SQLException e) {
				// On failure the error is logged and a generic notice is shown; the field stays
				// null, so the caller receives null.
				logger.error("Could not create empty foreign collection for eProduct.skuMappings", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return skuMappings;
	}

	public void setSkuMappings(ForeignCollection<ILPSkuMapping> skuMappings) {
		this.skuMappings = skuMappings;
	}

	/**
	 * Collects mappings with a non-empty URL; with a null orderSystem every such mapping
	 * qualifies, otherwise only those whose order system equals the argument.
	 */
	public List<ILPSkuMapping> getSkuMappingsWithVendorUrl(ILPOrderSystem orderSystem) {
		List<ILPSkuMapping> mappings = new ArrayList<ILPSkuMapping>();

		for (ILPSkuMapping mapping : getSkuMappings()) {

			// && binds tighter than ||, so this reads URL present AND (orderSystem given and equal
			// OR orderSystem null); e.g. URL "x" with a null orderSystem is added.
			if (StringUtils.isNotEmpty(mapping.getUrl()) && (orderSystem != null && mapping.getOrderSystem().equals(orderSystem) || orderSystem == null)) {
				mappings.add(mapping);
			}
		}

		return mappings;
	}

	public ILPCourseProduct getCourseProduct() {
		// Each call queries the repository; nothing is cached on this object, and the same holds
		// for the other product getters below.
		return BookRepository.getInstance().findCourseProductByEProduct(this);
	}

	/**
	 * Walks up the hierarchy to the owning course: exercise and asset products prefer their direct
	 * course link and otherwise use their issue's course, and a topic goes through its issue. Any
	 * exception, such as a missing intermediate product, is logged and yields null.
	 */
	public ILPCourseProduct determineCourseProduct() {
		try {

			ProductType productType = ProductType.get(this.getProductType());

			switch (productType) {
			case PRODUCT_TYPE_COURSE_PRODUCT:
				return getCourseProduct();
			case PRODUCT_TYPE_ISSUE_PRODUCT:
				return getIssueProduct().getCourseProduct();
			case PRODUCT_TYPE_EXERCISE_PRODUCT:

				// Each call to getExerciseProduct repeats the repository query, so this branch can
				// query up to three times; the asset branch below does the same.
				if (this.getExerciseProduct().getCourseProduct() != null) {
					return this.getExerciseProduct().getCourseProduct();
				}

				return this.getExerciseProduct().getIssueProduct().getCourseProduct();
			case PRODUCT_TYPE_ASSET_PRODUCT:

				if (this.getAssetProduct().getCourseProduct() != null) {
					return this.getAssetProduct().getCourseProduct();
				}

				return this.getAssetProduct().getIssueProduct().getCourseProduct();
			case PRODUCT_TYPE_TOPIC_PRODUCT:
				return getTopicProduct().getIssueProduct().getCourseProduct();
			// Permission products and any other constant without a case are logged here and fall
			// through to the null return.
			default:
				logger.error("No product type defined in eproduct: " + this);
			}

		} catch (Exception e) {
			logger.error("Could not determine courseProduct from eProduct: " + this, e);
		}

		return null;
	}

	public ILPIssueProduct getIssueProduct() {
		return BookRepository.getInstance().findIssueProductByEProduct(this);
	}

	public ILPTopicProduct getTopicProduct() {
		return BookRepository.getInstance().findTopicProductByEProduct(this);
	}

	public ILPExerciseProduct getExerciseProduct() {
		return BookRepository.getInstance().findExerciseProductByEProduct(this);
	}

	public ILPAssetProduct getAssetProduct() {
		return BookRepository.getInstance().findAssetProductByEProduct(this);
	}

	public ILPPermissionProduct getPermissionProduct() {
		return BookRepository.getInstance().findPermissionProductByEProduct(this);
	}

	public ILPLicense getLicense() {
		// Each call asks PersistenceManager to refresh the referenced license before it is
		// returned.
		PersistenceManager.getInstance().refreshLicense(this.license);
		return license;
	}

	public void setLicense(ILPLicense license) {
		this.license = license;
	}

	public boolean hasLicence() {
		// Checks only the reference held in memory, without the refresh that getLicense performs.
		return (this.license != null) ? true : false;
	}

	public ILPLicense determineLicense() {
		// getProductImpl runs twice on this path, so the type dispatch and repository lookup
		// happen twice.
		if (getProductImpl() != null) {
			return getProductImpl().determineLicense();
		}

		return null;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public ForeignCollection<ILPProperty> getProperties() {
		if (this.properties == null) {
			try {
				PersistenceManager.getInstance().getEProductDao().assignEmptyForeignCollection(this, "properties");
				this.properties.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for eproduct.properties", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return properties;
	}

	public void setProperties(ForeignCollection<ILPProperty> properties) {
		this.properties = properties;
	}

	/**
	 * Deletes properties named key whose target type is not GENERAL, so a GENERAL property of the
	 * same name survives. Matches are gathered first and deleted in one DAO call, so the
	 * collection is not modified while it is iterated.
	 */
	public void pruneSpecificTargetPropertiesNamed(String key) {
		List<ILPProperty> pruned = new ArrayList<ILPProperty>();

		// getProperties returns null when the empty collection could not be assigned, and then
		// nothing is pruned.
		if (getProperties() == null) {
			return;
		}

		for (ILPProperty property : getProperties()) {

			// Each property is expected to have a non-null target type and key, because both are
			// dereferenced here.
			if (!property.getTargetType().equals(AppDirectories.TargetType.GENERAL) && property.getKey().equals(key)) {
				pruned.add(property);
			}
		}

		try {
			PersistenceManager.getInstance().getPropertyDao().delete(pruned);
		} catch (SQLException e) {
			// A failed delete is only logged, so the caller cannot tell whether pruning happened.
			logger.error("Could not delete properties to be pruned having name: " + key, e);
		}
	}

	/**
	 * Returns the property only when its target type equals targetType exactly; unlike
	 * hasPropertyForTarget_name, a GENERAL property does not match a specific target here.
	 */
	public ILPProperty propertyForExactTarget_name(AppDirectories.TargetType targetType, String key) throws MigrationException {
		ILPProperty property = propertyWithName_defaultProperty(key, null);

		if (property != null) {
			if (property.getTargetType().equals(targetType)) {
				return property;
			}
		}

		return null;
	}

	/**
	 * Central lookup for every typed reader below: any exception from the repository is logged and
	 * treated like a missing property, returning defaultProperty.
	 */
	public ILPProperty propertyWithName_defaultProperty(String key, ILPProperty defaultProperty) {
		try {

			ILPProperty property = BookRepository.getInstance().findEProductProperty(this, key);

			if (property == null) {
				return defaultProperty;
			}

			return property;

		} catch (Exception e) {
			logger.error("Could not fetch properties with name: " + key + " on EProduct: " + this, e);
			return defaultProperty;
		}
	}

	/**
	 * Returns defaultValue when the property is missing, its value is blank, or boolValue throws;
	 * e.g. a value of "  " gives the default without any parse attempt.
	 */
	public boolean propertyBooleanWithName_defaultValue(String key, boolean defaultValue) {
		ILPProperty p = propertyWithName_defaultProperty(key, null);

		if (p != null) {
			if (StringUtils.isNotBlank(p.getValue())) {
				try {
					return p.boolValue();
				} catch (Exception e) {
					logger.error("Could not parse property: " + key + ". Returning default: " + defaultValue, e);
					return defaultValue;
				}
			}
		}

		return defaultValue;
	}

	/**
	 * Same fallback rules as the boolean reader, converting with floatValue.
	 */
	public float propertyFloatWithName_defaultValue(String key, float defaultValue) {
		ILPProperty p = propertyWithName_defaultProperty(key, null);

		if (p != null) {
			if (StringUtils.isNotBlank(p.getValue())) {
				try {
					return p.floatValue();
				} catch (Exception e) {
					logger.error("Could not parse property: " + key + ". Returning default: " + defaultValue, e);
					return defaultValue;
				}
			}
		}

		return defaultValue;
	}

	/**
	 * Same fallback rules, converting with intValue; if intValue throws, the error is logged and
	 * defaultValue is returned.
	 */
	public int propertyIntWithName_defaultValue(String key, int defaultValue) {
		ILPProperty p = propertyWithName_defaultProperty(key, null);

		if (p != null) {
			if (StringUtils.isNotBlank(p.getValue())) {
				try {
					return p.intValue();
				} catch (Exception e) {
					logger.error("Could not parse property: " + key + ". Returning default: " + defaultValue, e);
					return defaultValue;
				}
			}
		}

		return defaultValue;
	}

	/**
	 * No conversion step, but a blank value such as " " still returns defaultValue rather than the
	 * blank string.
	 */
	public String propertyStringWithName_defaultValue(String key, String defaultValue) {

		ILPProperty p = propertyWithName_defaultProperty(key, null);

		if (p != null) {
			if (StringUtils.isNotBlank(p.getValue())) {
				return p.stringValue();
			}
		}

		return defaultValue;

	}

	public boolean hasPropertyWithName_value(String key, String value) {
		ILPProperty property = propertyWithName_defaultProperty(key, null);

		// A null value matches a stored null value, but a missing property or a failed lookup
		// always gives false, even when value is null.
		if (property != null && ((value == null && property.getValue() == null) || (value != null && value.equals(property.getValue())))) {
			return true;
		}

		return false;
	}

	public boolean hasPropertyForTarget_name(AppDirectories.TargetType targetType, String key) {

		ILPProperty property = propertyWithName_defaultProperty(key, null);

		// A GENERAL property counts as a match for every target type.
		if (property != null && (property.getTargetType().equals(targetType) || property.getTargetType().equals(AppDirectories.TargetType.GENERAL))) {
			return true;
		}

		return false;
	}

	/**
	 * Without its own mandant config, a non-course product borrows the config of its course's
	 * eProduct; a course product without one returns null.
	 */
	public ILPMandantConfig getMandantConfig() {
		if (this.mandantConfig == null) {
			// Course products skip determineCourseProduct and end here with null.
			ILPCourseProduct courseProduct = this.isCourseProduct() ? null : this.determineCourseProduct();
			if (courseProduct != null) {
				return courseProduct.getEProduct().getMandantConfig();
			}
			return null;
		}

		// The referenced config is refreshed on every call before it is returned.
		PersistenceManager.getInstance().refreshMandantConfig(this.mandantConfig);

		// Checked again after the refresh; a non-course product with no config here also takes the
		// course's config.
		if (!this.isCourseProduct() && this.mandantConfig == null) {
			return this.determineCourseProduct().getEProduct().getMandantConfig();
		}

		return mandantConfig;
	}

	public void setMandantConfig(ILPMandantConfig mandantConfig) {
		this.mandantConfig = mandantConfig;
	}

	public String getMandantId() {
		// getMandantConfig is called up to three times, each call possibly refreshing or resolving
		// through the course.
		return ((this.getMandantConfig() != null) && (this.getMandantConfig().getMandant() != null)) ? this.getMandantConfig().getMandant().getMandantIdentifier() : null;

	}

	public Integer getContentState() {
		return contentState;
	}

	public ILPBookTypes.ContentState getContentStateEnum() {

		if (this.contentState == null) {
			return ILPBookTypes.ContentState.CONTENT_STATE_UNDEFINED;
		}

		// Any non-null integer is passed to ContentState.get unchanged; only null is mapped here.
		return ILPBookTypes.ContentState.get(this.contentState);
	}

	public void setContentState(Integer contentState) {
		this.contentState = contentState;
	}

	public void setContentState(ILPBookTypes.ContentState contentState) {
		this.contentState = contentState.getType();
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * Builds a salted hash over the product reference, the product type and
	 * the access policy properties.
	 * 
	 * @return hash value as md5(hash)
	 */
	public String buildMd5() {

		// The hash input is a fixed prefix, the product reference, "nc;" with the type integer,
		// three access-policy values, then a fixed suffix. Changing any part or their order
		// changes every hash and makes all stored md5 values fail verification.
		StringBuffer buffer = new StringBuffer("_:s\u00f6SN\u2211");

		buffer.append(this.getProductReference());
		// Locale.ENGLISH keeps digit formatting independent of the default locale; e.g. type 1
		// gives "nc;1", and a null type formats as "nc;null".
		buffer.append(String.format(Locale.ENGLISH, "nc;%d", productType));
		// Missing and blank properties both contribute an empty string, so they produce the same
		// hash.
		buffer.append(this.propertyStringWithName_defaultValue("AuthorizationAccessPolicy", ""));
		buffer.append(this.propertyStringWithName_defaultValue("AuthorizationAccessPolicy.numberOfAllowedAccesses", ""));
		buffer.append(this.propertyStringWithName_defaultValue("AuthorizationAccessPolicy.restrictedTag", ""));
		buffer.append("^dfW0#UDKhaK0l");

		return StringHelper.md5hash(buffer.toString());
	}

	/**
	 * Call after changing the reference, the type or any of the three access-policy properties;
	 * otherwise verifyMd5 reports a mismatch.
	 */
	public void updateMd5() {
		this.md5 = this.buildMd5();
	}

	public boolean verifyMd5() {

		// A hash that was never stored counts as invalid and is not logged as a failed
		// verification.
		if (this.md5 == null) {
			return false;
		}

		String md5 = this.buildMd5();

		boolean isValid = (this.md5.equals(md5)) ? true : false;

		// Only a real mismatch logs a warning, naming the product reference.
		if (!isValid) {
			logger.warn(String.format("Verification failed on EProduct: %s", this.getProductReference()));
		}

		return isValid;
	}

	public boolean hasAccessGranted() {
		return false;
	}

	public boolean isUpdateAvailable() {
		// Resolves the concrete product through getProductImpl and returns its answer.
		return this.getProductImpl().isUpdateAvailable();
	}

	public ILPAbstractProduct getProductImpl() {
		// Dispatches to the repository lookup matching the type; an integer with no constant gives
		// a null enum, which matches no branch and is logged.
		ProductType productType = this.getProductTypeEnum();

		if (productType == ProductType.PRODUCT_TYPE_COURSE_PRODUCT) {
			return getCourseProduct();
		} else if (productType == ProductType.PRODUCT_TYPE_ISSUE_PRODUCT) {
			return getIssueProduct();
		} else if (productType == ProductType.PRODUCT_TYPE_ASSET_PRODUCT) {
			return getAssetProduct();
		} else if (productType == ProductType.PRODUCT_TYPE_EXERCISE_PRODUCT) {
			return getExerciseProduct();
		} else if (productType == ProductType.PRODUCT_TYPE_TOPIC_PRODUCT) {
			return getTopicProduct();
		} else if (productType == ProductType.PRODUCT_TYPE_PERMISSION_PRODUCT) {
			return getPermissionProduct();
		}

		logger.error("Undefinded productType: " + productType);
		return null;
	}

	public boolean isCourseProduct() {
		// Calls equals on the resolved enum, so an unknown type integer, which resolves to null,
		// throws NullPointerException; the other is-methods behave the same.
		return this.getProductTypeEnum().equals(ProductType.PRODUCT_TYPE_COURSE_PRODUCT);
	}

	public boolean isIssueProduct() {
		return this.getProductTypeEnum().equals(ProductType.PRODUCT_TYPE_ISSUE_PRODUCT);
	}

	public boolean isAssetProduct() {
		return this.getProductTypeEnum().equals(ProductType.PRODUCT_TYPE_ASSET_PRODUCT);
	}

	public boolean isExerciseProduct() {
		return this.getProductTypeEnum().equals(ProductType.PRODUCT_TYPE_EXERCISE_PRODUCT);
	}

	public boolean isTopicProduct() {
		return this.getProductTypeEnum().equals(ProductType.PRODUCT_TYPE_TOPIC_PRODUCT);
	}

	public boolean isPermissionProduct() {
		return this.getProductTypeEnum().equals(ProductType.PRODUCT_TYPE_PERMISSION_PRODUCT);
	}

	/**
	 * Course and issue products answer through hasExcerpt, exercise, topic and asset products
	 * through getExcerpt, and permission products report false.
	 */
	public boolean hasExcerpt() {
		if (this.isCourseProduct()) {
			return this.getCourseProduct().hasExcerpt();
		} else if (this.isIssueProduct()) {
			return this.getIssueProduct().hasExcerpt();
		} else if (this.isExerciseProduct()) {
			return this.getExerciseProduct().getExcerpt();
		} else if (this.isTopicProduct()) {
			return this.getTopicProduct().getExcerpt();
		} else if (this.isAssetProduct()) {
			return this.getAssetProduct().getExcerpt();
		}

		return false;
	}

	public boolean areAllLicensedSubProductsInstalled() {
		// Only course products check their licensed issue products; every other type reports true.
		if (this.isCourseProduct()) {
			return this.getCourseProduct().areAllLicensedIssueProdcutsInstalled();
		}
		return true;
	}

	public boolean isLicenseAuthorized() {
		// getLicense runs twice, each call refreshing the license.
		return (this.getLicense() != null && this.getLicense().isLicenseAuthorized()) ? true : false;
	}

	public void addClassificationObject(ILPClassification classification) throws SQLException {
		// Links a classification through a join-table row that create persists immediately; a
		// failed insert propagates as SQLException.
		ILPEProduct_Classification obj = new ILPEProduct_Classification(this, classification);
		PersistenceManager.getInstance().getEProductClassificationDao().create(obj);
	}

	public void removeClassificationsObject(ILPClassification classification) {
		// Unlinking is handled entirely by BookRepository.
		BookRepository.getInstance().unlinkClassification(classification, this);
	}

	/**
	 * Returns classification of given type and name.
	 * 
	 * @throws MigrationException
	 */
	public ILPClassification classificationForType_name(ILPClassification.ClassificationType type, String name) throws MigrationException {
		return BookRepository.getInstance().findClassificationByNameInProduct(type, name, this);
	}

	public List<ILPClassification> classificationsForType(ILPClassification.ClassificationType type) {
		try {
			// On MigrationException the error is logged and an empty list is returned instead of
			// propagating.
			return BookRepository.getInstance().getProductClassificationsByType(type, this);
		} catch (MigrationException e) {
			logger.error("Could fetch classifications of course: " + this, e);
		}

		return new ArrayList<ILPClassification>();
	}

	public boolean hasClassification(ILPClassification classification) {
		try {
			// Looks up the classification with the same type and name on this product and compares
			// it with equals; a lookup failure is logged and gives false.
			return classification.equals(this.classificationForType_name(classification.getClassificationType(), classification.getName()));
		} catch (MigrationException e) {
			logger.error("Could not check for classification: " + classification + " on course: " + this, e);
		}

		return false;
	}

	public boolean hasSublicensedChildren() {
		return false;
	}

	public boolean isFullyLoaded() {

		return this.getContentStateEnum().equals(ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED);
	}

	public void install(DownloadListener listener) {
		// The course configuration is handled first, then ILPInstallationManager installs the
		// product; both steps report to the same listener.
		ILPInstallationManager installM = new ILPInstallationManager();
		this.installCourseConfig(listener);
		installM.installEProduct(this, listener);
	}

	public void installCourseConfig(DownloadListener listener) {

		// Downloads only when the course's config version is unset; when it is already set,
		// determineCourseProduct runs again just for the log message.
		if (!this.isCourseConfigInstalled()) {
			ILPConfigurationManager configM = new ILPConfigurationManager();
			configM.downloadAndInstallCourseConfig(this.determineCourseProduct(), listener);

		} else {
			logger.info("Course config already installed: " + this.determineCourseProduct());
		}
	}

	public void update(boolean excerptVersion, DownloadListener listener) {
		ILPInstallationManager installM = new ILPInstallationManager();
		// A fresh installation manager is created for each call, as in install and uninstall.
		installM.updateEProduct(this, excerptVersion, listener);
	}

	public void uninstall(boolean all, DownloadListener listener) {
		ILPInstallationManager installM = new ILPInstallationManager();
		installM.uninstallEProduct(this, all, listener);
	}

	public boolean isCourseConfigInstalled() {
		// Refreshes the course product so the config version read below is current; refresh
		// failures are ignored and the loaded value is used. With no course found, the method
		// reports true, so installCourseConfig skips the download.
		ILPCourseProduct courseProduct = this.determineCourseProduct();
		if (courseProduct != null) {

			try {
				PersistenceManager.getInstance().getCourseProductDao().refresh(courseProduct);
			} catch (SQLException e) {
			}

			return (courseProduct.getConfigCurrentVersion() != null) ? true : false;
		}

		return true;
	}

	public File getLocalFolder() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String toString() {
		// Resolves the type code and content-state enum, and is called inside the error messages
		// of several methods above.
		return "ILPEProduct [pk=" + pk + ", productType=" + getProductTypeEnum().getCode() + ", productReference=" + productReference + ", title=" + title
				+ ", languageCode=" + languageCode + ", releaseDate=" + releaseDate + ", contentState=" + this.getContentStateEnum() + "]";
	}
	
	public String shortInfo() {
		// Shorter form without pk, language code or content state.
		return "ILPEProduct [productType=" + getProductTypeEnum().getCode() + ", productReference=" + productReference + ", title=" + title
				+ ", releaseDate=" + releaseDate + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the superclass hash with productReference, consistent with equals, which
		// requires both super.equals and equal references.
		int result = super.hashCode();
		result = prime * result + ((productReference == null) ? 0 : productReference.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires the exact same class, so an instance of a subclass never equals an ILPEProduct.
		if (getClass() != obj.getClass())
			return false;
		ILPEProduct other = (ILPEProduct) obj;
		if (productReference == null) {
			if (other.productReference != null)
				return false;
		} else if (!productReference.equals(other.productReference))
			return false;
		return true;
	}

	@Override
	public int compareTo(ILPEProduct o) {
		// Same type: issue products are ordered by lowercase issue identifier and all others by
		// lowercase title. Different types are ordered by their stored integer, e.g. course (0)
		// before issue (1).
		if (this.getProductTypeEnum() == o.getProductTypeEnum()) {

			if (this.getProductTypeEnum() == ProductType.PRODUCT_TYPE_ISSUE_PRODUCT) {
				return this.getIssueProduct().getIssueIdentifier().toLowerCase().compareTo(o.getIssueProduct().getIssueIdentifier().toLowerCase());
			} else
				return this.getTitle().toLowerCase().compareTo(o.getTitle().toLowerCase());

		} else {
			// The types differ on this branch, so their integers differ and the result is 1 or -1,
			// never 0.
			return (this.getProductType() > o.getProductType()) ? 1 : -1;
		}

	}

}

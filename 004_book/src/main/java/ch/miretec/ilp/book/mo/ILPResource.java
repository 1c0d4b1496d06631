package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.fo.HtmlParser;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.lms.ILPLessonsContent;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.resource.ResourceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * A persisted resource of a book: inline data, an href to an external, asset or local file, and
 * optional links to an issue, topic, exercise, definitions or LMS content. Large binary content is
 * kept outside the database on Android.
 */
@DatabaseTable(tableName = ILPResource.TABLE_NAME)
public class ILPResource extends AbstractCoreDataModel {

	/**
	 * Coarse content category of a resource. The code is stored in ZGROUP, the key is a textual
	 * name, and cssClass selects the UI icon. Codes and keys must stay unique, because the lookup
	 * maps are filled from them.
	 */
	public enum ResourceGroup {
		RESOURCE_GROUP_UNDEFINED		(0, "undefined"			, "resourceUndefined"),
		RESOURCE_GROUP_AUDIO			(1, "audio"				, "resourceAudio"),
		RESOURCE_GROUP_VIDEO			(2, "video"				, "resourceVideo"),	
		RESOURCE_GROUP_IMAGE			(3, "image"				, "resourceImage"),
		RESOURCE_GROUP_DOCUMENT			(4, "document"			, "resourceDocument"),
		RESOURCE_GROUP_FONT				(5, "font"				, "resourceFont"),
		RESOURCE_GROUP_HTML				(6, "html"				, "resourceHtml"),
		RESOURCE_GROUP_CSS				(7, "css"				, "resourceCss"),
		RESOURCE_GROUP_PLAINTEXT		(8, "plaintext"			, "resourcePlaintext"),
		RESOURCE_GROUP_JS				(9, "js"				, "resourceJS"),
		RESOURCE_GROUP_ZIP				(10, "zip"				, "resourceZip");
		
		private int code;
		private String key; 
		private String cssClass;
		
		private static final Map<Integer,ResourceGroup> lookupCode = new HashMap<Integer,ResourceGroup>();
		private static final Map<String,ResourceGroup> lookupKey = new HashMap<String,ResourceGroup>();
		
		static {
			for(ResourceGroup v : EnumSet.allOf(ResourceGroup.class)) {
				lookupCode.put(v.getCode(), v);
				lookupKey.put(v.getKey(), v);
			}
		}
		
		private ResourceGroup(int code, String key, String cssClass){
			this.code = code;
			this.key = key; 
			this.cssClass = cssClass;
		}
		
		public int getCode() {
			return code;
		}
		
		public String getKey() {
			return key;
		}
		
		public String getCssClass() {
			return cssClass;
		}
		
		public String localizedName() {
			String typeKey="label.resourceGroup." + getCode();
			return LocalizedStrings.localize(typeKey);
		}
		
		public String localizedPluralName() {
			String typeKey="label.resourceGroup.plural." + getCode();
			return LocalizedStrings.localize(typeKey);
		}
		
		/**
		 * HashMap.get does not throw for an unknown code; it returns null. Callers must therefore
		 * handle null, and the UNDEFINED default is not reached here.
		 */
		public static ResourceGroup getByCode(int code) {
			try {
				return lookupCode.get(code);
			}
			catch (Exception e) {
				logger.error("Undefined resourceGroup code: " + code + ", defaulting to " + RESOURCE_GROUP_UNDEFINED.name());
				return RESOURCE_GROUP_UNDEFINED;
			}
		}
		public static ResourceGroup getByKey(String key) {
			try {
				return lookupKey.get(key);
			}
			catch (Exception e) {
				logger.error("Undefined resourceGroup key: " + key + ", defaulting to " + RESOURCE_GROUP_UNDEFINED.name());
				return RESOURCE_GROUP_UNDEFINED;
			}
		}
		
		/**
		 * A string that cannot be parsed maps to code 0, which is UNDEFINED.
		 */
		public static ResourceGroup getByCodeString(String codeString) {
			int code = ConverterUtil.convertToInteger_defaultValue(codeString, 0);
			return lookupCode.get(code);
		}
		
		/**
		 * Checks are ordered: exact text types first, then prefixes such as audio/ and video/. The
		 * application/vnd. prefix comes late, so more specific font types like vnd.ms-opentype
		 * match FONT first. Null or empty input gives UNDEFINED.
		 */
		public static ResourceGroup fromMimeType(String value) {
			if ( value == null || value.isEmpty() )
				return RESOURCE_GROUP_UNDEFINED;
			
			if ( value.equals("text/html") || value.equals("application/xhtml+xml") || value.equals("application/x-httpd-php") )
				return RESOURCE_GROUP_HTML;
			else if ( value.equals("text/css") )
				return RESOURCE_GROUP_CSS;
			else if ( value.equals("text/plain") )
				return RESOURCE_GROUP_PLAINTEXT;
			else if ( value.equals("text/javascript") || value.equals("application/javascript") )
				return RESOURCE_GROUP_JS;
			else if ( value.startsWith("audio/") || value.equals("application/mp3") )
				return RESOURCE_GROUP_AUDIO;
			else if ( value.startsWith("video/") || value.equals("application/mp4") )
				return RESOURCE_GROUP_VIDEO;
			else if ( value.startsWith("image/") )
				return RESOURCE_GROUP_IMAGE;
			else if (   value.startsWith("font/") 
					 || value.equals("application/font-woff") 
					 || value.equals("application/font-ttf") 
					 || value.equals("application/x-font-ttf") 
					 || value.equals("application/vnd.ms-opentype") ) 
				return RESOURCE_GROUP_FONT;
			else if (   value.equals("application/msword") 
					 || value.equals("application/pdf")
					 || value.equals("text/richtext")
					 || value.startsWith("application/vnd.") )	// application/vnd.ms-excel, application/vnd.oasis.opendocument.text, application/vnd.ms-powerpoint, ..
				return RESOURCE_GROUP_DOCUMENT;
			else if ( value.equals("application/zip") )	
				return RESOURCE_GROUP_DOCUMENT;
			else {
				logger.warn("Unrecognized mimeType for resourceGroup: " + value);
				return RESOURCE_GROUP_UNDEFINED;
			}
		}
	}
	
	/**
	 * What kind of owner refers to the resource. The code is stored in ZREFERENCETYPE.
	 */
	public enum ResourceReference {
		RESOURCE_REFERENCE_UNDEFINED		(0),
		RESOURCE_REFERENCE_TOPIC			(1),
		RESOURCE_REFERENCE_USER_TOPIC		(2),
		RESOURCE_REFERENCE_EXERCISE_TEXT	(3),
		RESOURCE_REFERENCE_QUESTION_TEXT	(4),
		RESOURCE_REFERENCE_ANSWER_TEMPLATE	(5),
		RESOURCE_REFERENCE_ANSWER_CORRECT	(6),
		RESOURCE_REFERENCE_ANSWER_USER		(7),
		RESOURCE_REFERENCE_ISSUE			(8),
		RESOURCE_REFERENCE_LESSONS_TASK		(9);
		
		private int code;
		private static final Map<Integer,ResourceReference> lookup = new HashMap<Integer,ResourceReference>();
		
		ResourceReference(int code) {
			this.code = code;
		}
		
		static{
            for(ResourceReference v : EnumSet.allOf(ResourceReference.class)){
                lookup.put(v.getCode(), v);
            }
        }
		
		public int getCode() {
			return code;
		}
		
		public static ResourceReference get(int code) {
			try {
				return lookup.get(code);
			}
			catch (Exception e) {
				logger.error("Undefined resourceReference code: " + code + ", defaulting to " + RESOURCE_REFERENCE_UNDEFINED.name());
				return RESOURCE_REFERENCE_UNDEFINED;
			}
		}
		
		/**
		 * Throws NumberFormatException for input that is not numeric, and returns null for an
		 * unknown code.
		 */
		public static ResourceReference get(String resourceReferenceCodeString) {
			int code = Integer.parseInt(resourceReferenceCodeString);
			return lookup.get(code);
		}
		
		/**
		 * Only topic and user-topic references appear in the topic table of contents. Every other
		 * value, UNDEFINED included, goes to the exercise table of contents.
		 */
		public boolean showInTopicToc() {
			if ( equals(ResourceReference.RESOURCE_REFERENCE_TOPIC) || equals(ResourceReference.RESOURCE_REFERENCE_USER_TOPIC) )
				return true;
			else 
				return false;
		}
		
		public boolean showInExerciseToc() {
			return !showInTopicToc();
		}
	}
	
	/**
	 * Describes the source of a resource
	 * 
	 * (supportsFileAccess: direct access to file or directory in local file system)
	 */
	public enum ResourceLocation {
		/**
		 * Flags per location: supportsFileAccess, supportsUrlAccess, supportsDownload. The code is
		 * the value stored in ZRESOURCELOCATION.
		 */
		RESOURCE_LOCATION_UNDEFINED		(0, false, false, false),
		RESOURCE_LOCATION_DATABASE		(1, false, false, false),	// embedded in the book database
		RESOURCE_LOCATION_ASSET_LOCAL	(2, true, true, false),
		RESOURCE_LOCATION_ASSET_SERVER	(3, false, true, true),
		RESOURCE_LOCATION_FILE_SYSTEM	(4, true, false, false),
		RESOURCE_LOCATION_CLOUD_DATA	(5, true, true, false),
		RESOURCE_LOCATION_SHARED_DATA	(6, true, true, false),
		RESOURCE_LOCATION_WEB			(7, false, true, false),
		RESOURCE_LOCATION_WEB_MEDIA		(8, false, true, true),
		RESOURCE_LOCATION_INTERNAL_LINK	(9, false, true, false),
		RESOURCE_LOCATION_MEDIA_EDIT_LOCAL	(10, true, false, false),
		RESOURCE_LOCATION_MEDIA_EDIT_SERVER	(11, false, false, true),
		RESOURCE_LOCATION_UCS_LOCAL		(12, true, true, false),
		RESOURCE_LOCATION_UCS_SERVER	(13, false, true, true);

		
		int code;
		boolean supportsFileAccess;
		boolean supportsUrlAccess;
		boolean supportsDownload;
		
		private static final Map<Integer,ResourceLocation> lookup = new HashMap<Integer,ResourceLocation>();
		
		static{
            for(ResourceLocation v : EnumSet.allOf(ResourceLocation.class)){
                lookup.put(v.getCode(), v);
            }
        }
			
		ResourceLocation(int code, boolean supportsFileAccess, boolean supportsUrlAccess, boolean supportsDownload) {
			this.code = code;
			this.supportsFileAccess = supportsFileAccess;
			this.supportsUrlAccess = supportsUrlAccess;
			this.supportsDownload = supportsDownload;
		}
		
		public static ResourceLocation get(int code) {
			try {
				return lookup.get(code);
			}
			catch (Exception e) {
				logger.error("Undefined resourceLocation code: " + code + ", defaulting to " + RESOURCE_LOCATION_UNDEFINED.name());
				return RESOURCE_LOCATION_UNDEFINED;
			}
		}

		public int getCode() {
			return code;
		}

		/**
		 * Changes the code of the shared enum constant for the whole application. The lookup map
		 * is not rebuilt, so get() keeps using the old codes.
		 */
		public void setCode(int code) {
			this.code = code;
		}

		public boolean isSupportsFileAccess() {
			return supportsFileAccess;
		}

		public boolean isSupportsUrlAccess() {
			return supportsUrlAccess;
		}

		public boolean isSupportsDownload() {
			return supportsDownload;
		}
		
		/**
		 * Returns null for locations without a local root directory, for example DATABASE, WEB or
		 * the SERVER variants.
		 */
		public File getRootPath() {	// File is valid parent for resource href
			switch (this) {
			case RESOURCE_LOCATION_ASSET_LOCAL:
			case RESOURCE_LOCATION_WEB_MEDIA:
				return AppDirectories.getMediaDirectory();
			case RESOURCE_LOCATION_CLOUD_DATA:
				return AppDirectories.getCloudDataDirectory();
			case RESOURCE_LOCATION_SHARED_DATA:
				return AppDirectories.getSharedDataDirectory();
			case RESOURCE_LOCATION_MEDIA_EDIT_LOCAL:
				return AppDirectories.getMediaEditDirectory();
			case RESOURCE_LOCATION_UCS_LOCAL:
				return AppDirectories.getUcsDirectory();
				
			default:
				return null;
			}
		}
	}
	
	public enum MediaType {
		IMAGE_TOPIC,	
		IMAGE_EXERCISE,
		VIDEO,
		AUDIO,
		DOCUMENT
	}
	
	// Display State to give feedback to the user on the current location of the ILPResource
	public enum ResourceDetailState {
		RESOURCE_STATE_UNDEFINED			("resourceDetail.label.status.undefined", "statusUndefined"),
		RESOURCE_STATE_READY_TO_DOWNLOAD	("resourceDetail.label.status.readyToDownload", "statusReadyToDownload"),
		RESOURCE_STATE_ONLY_STREAM_AVAILABLE("resourceDetail.label.status.onlyStreamAvailable", "statusOnlyStreamAvailable"),
		RESOURCE_STATE_SAVED_LOCALLY		("resourceDetail.label.status.savedLocally", "statusSavedLocally"),
		RESOURCE_STATE_INVALID_SOURCE		("resourceDetail.label.status.invalidSource", "statusInvalidSource"),
		RESOURCE_STATE_EMBEDDED				("resourceDetail.label.status.embedded", "statusEmbeddedSource");
		
		private String localizable;
		private String cssClass;
		
		ResourceDetailState(String localizable, String cssClass) {
			this.localizable = localizable;
			this.cssClass = cssClass;
		}
		
		public String getLocalizable() {
			return localizable;
		}
		
		public String getCssClass() {
			return cssClass;
		}
	}
	
	private static ILogger logger = ILPLogManager.getLogger(ILPResource.class);
	
    /**
     * maximal size in bytes of data or plainData kept in the blob fields on Android
     */
    private final static int MAX_BLOB_SIZE = 1048576; // 1MB

	// table details
	public static final String TABLE_NAME = "ZILPRESOURCE";

	// field names
	public static final String IDENTIFIER_FIELD_NAME = "ZIDENTIFIER";
	public static final String HREF_FIELD_NAME = "ZHREF";
	public static final String RESOURCE_LOCATION_FIELD_NAME = "ZRESOURCELOCATION";
	public static final String LOCAL_RELATIVE_PATH_NAME = "ZLOCALPATH";
	public static final String MEDIATYPE_FIELD_NAME = "ZMEDIATYPE";
	public static final String RESOURCE_GROUP_FIELD_NAME = "ZGROUP";
	public static final String RESOURCE_REFERENCE_FIELD_NAME = "ZREFERENCETYPE";
	public static final String LASTUPDATE_FIELD_NAME = "ZLASTUPDATE";
	public static final String DATA_FIELD_NAME = "ZDATA";
	public static final String PLAINDATA_FIELD_NAME = "ZPLAINDATA";
	public static final String TITLE_FIELD_NAME = "ZTITLE";
	public static final String SIZEBYTES_FIELD_NAME = "ZSIZEBYTES";
	public static final String ORDER_FIELD_NAME = "ZORDER";

	public static final String ISSUE_FK_FIELD_NAME = "ZISSUE";
	public static final String TOPIC_FK_FIELD_NAME = "ZTOPIC";
	public static final String EXERCISE_FK_FIELD_NAME = "ZEXERCISE";
	public static final String TOPIC_DEFINITION_FK_FIELD_NAME = "ZTOPICDEFINITION";
	public static final String EXERCISE_DEFINITION_FK_FIELD_NAME = "ZEXERCISEDEFINITION";
	public static final String ASSET_DEFINITION_FK_FIELD_NAME = "ZASSETDEFINITION";
	public static final String LMS_CONTENT_FK_FIELD_NAME = "ZLMSCONTENT";

	// fields
	@DatabaseField(columnName = IDENTIFIER_FIELD_NAME, canBeNull = true, index = true)
	private String identifier;

	@DatabaseField(columnName = HREF_FIELD_NAME, canBeNull = true, index = true)
	private String href;

	@DatabaseField(columnName = RESOURCE_LOCATION_FIELD_NAME, canBeNull = true, index = true)
    private Integer resourceLocation;
	
	@DatabaseField(columnName = LOCAL_RELATIVE_PATH_NAME, canBeNull = true, index = false)
	private String localRelativePath;

	@DatabaseField(columnName = MEDIATYPE_FIELD_NAME, canBeNull = true, index = true)
	private String mediaType;
	
	@DatabaseField(columnName = RESOURCE_GROUP_FIELD_NAME, canBeNull = true, index = true)
	private Integer resourceGroupType;

	@DatabaseField(columnName = RESOURCE_REFERENCE_FIELD_NAME, canBeNull = true, index = true)
	private Integer resourceReferenceType;
	
	@DatabaseField(columnName = LASTUPDATE_FIELD_NAME, canBeNull = true)
	private DateTime lastUpdate;

	@DatabaseField(columnName = DATA_FIELD_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = true)
	private byte[] data;
	
	@DatabaseField(columnName = PLAINDATA_FIELD_NAME, dataType = DataType.BYTE_ARRAY, canBeNull = true)
	private byte[] plainData;

	@DatabaseField(columnName = TITLE_FIELD_NAME, canBeNull = true, index = true)
	private String title;

	@DatabaseField(columnName = SIZEBYTES_FIELD_NAME, canBeNull = true)
	private Long sizeBytes;

	@DatabaseField(columnName = ORDER_FIELD_NAME, canBeNull = true, index = true)
	private Long order;
	
	/**
	 * Not persisted; UI state only.
	 */
	private Boolean selected;	// for filtering UI arrays on selected flag
	
	// referential fields:
	
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ISSUE_FK_FIELD_NAME, canBeNull = true, index = true)
	private ILPIssueDef issue;
	
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = TOPIC_FK_FIELD_NAME, canBeNull = true, index = true)
	private ILPTopic topic;
	
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EXERCISE_FK_FIELD_NAME, canBeNull = true, index = true)
	private ILPExercise exericse;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = TOPIC_DEFINITION_FK_FIELD_NAME, index = true, canBeNull = true)
	private ILPTopicDefinition topicDefinition;

	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EXERCISE_DEFINITION_FK_FIELD_NAME, index = true, canBeNull = true)
	private ILPExerciseDefinition exerciseDefinition;
	
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ASSET_DEFINITION_FK_FIELD_NAME, index = true, canBeNull = true)
	private ILPAssetDefinition assetDefinition;
	
	@DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = LMS_CONTENT_FK_FIELD_NAME, index = true, canBeNull = true)
	private ILPLessonsContent lmsContent;

	/**
	 * Ordered by the ZEXERCISE column of the scenario element table.
	 */
	@ForeignCollectionField(orderColumnName = "ZEXERCISE")
	private ForeignCollection<ILPScenarioElement> scenarioElements;
	
	
	public ILPResource(ResourceLocation resourceLoc) {
		super();
		this.resourceLocation = resourceLoc.getCode();
	}
	
	
	/**
	 * Default constructor for ORMLite
	 */
	public ILPResource() {
		super();
	}
	
	public ILPTopicDefinition getTopicDefinition() {
		return topicDefinition;
	}

	public void setTopicDefinition(ILPTopicDefinition topicDefinition) {
		this.topicDefinition = topicDefinition;
	}

	public ILPExerciseDefinition getExerciseDefinition() {
		return exerciseDefinition;
	}

	public void setExerciseDefinition(
			ILPExerciseDefinition exerciseDefinition) {
		this.exerciseDefinition = exerciseDefinition;
	}

	public ILPAssetDefinition getAssetDefinition() {
		return assetDefinition;
	}

	public void setAssetDefinition(ILPAssetDefinition assetDefinition) {
		this.assetDefinition = assetDefinition;
	}

	public ILPLessonsContent getLmsContent() {
		return lmsContent;
	}
	public void setLmsContent(ILPLessonsContent lmsContent) {
		this.lmsContent = lmsContent;
	}

	/**
	 * Lazily assigns an empty ORMLite collection when the object was not loaded from the DAO. On
	 * SQLException a notice is shown and null is returned.
	 */
	public ForeignCollection<ILPScenarioElement> getScenarioElements() {		
		if ( scenarioElements == null ) {
			try {
				PersistenceManager.getInstance().getResourceDao().assignEmptyForeignCollection(this, "scenarioElements");
				scenarioElements.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for resource.scenarioElements", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}

		return scenarioElements;
	}
	
	public void setScenarioItems(ForeignCollection<ILPScenarioElement> items) {
		this.scenarioElements = items;
	}
	
	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}
	
	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public ResourceLocation getResourceLocation() {
		return ResourceLocation.get(getResourceLocationType());
	}
	
	public Integer getResourceLocationType() {
		return this.resourceLocation;
	}
	
	public void setResourceLocation(Integer ResourceLocation) {
		this.resourceLocation = ResourceLocation;
	}
	
	public void setResourceLocation(ResourceLocation ResourceLocation) {
		this.resourceLocation = ResourceLocation.getCode();
	}
	
	public String getLocalRelativePath() {
		return localRelativePath;
	}

	public void setLocalRelativePath(String relativePath) {
		this.localRelativePath = relativePath;
	}
	
	/**
	 * Prefers the local file path once a local copy is recorded; otherwise returns the href.
	 */
	public String downloadOrHrefUrl() {
		if (getLocalRelativePath() != null)
			return getLocalUrlString();
		return getHref();
	}
	
	/**
	 * The file is built from the root path and the href, not from localRelativePath, which only
	 * acts as the flag. A location without a root gives a NullPointerException here.
	 */
	public String getLocalUrlString() {
		if (getLocalRelativePath() != null) {
			return getAbsolutPath().getAbsolutePath();
		}
		return null;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
		
		// side effect to correct resourceGroupType according to new mediaType
		fixResourceGroup();
	}

	public Integer getResourceGroupType() {
		return resourceGroupType;
	}
	
	public void setResourceGroupType(Integer resourceGroupType) {
		this.resourceGroupType = resourceGroupType;
	}
	
	/**
	 * Null is mapped to UNDEFINED, but an unknown stored code returns null from getByCode.
	 */
	public ResourceGroup getResourceGroup() {
		if ( getResourceGroupType() != null )
			return ResourceGroup.getByCode(getResourceGroupType());
		else
			return ResourceGroup.RESOURCE_GROUP_UNDEFINED;
	}

	public void setResourceGroup(ResourceGroup resourceGroup) {
		setResourceGroupType(resourceGroup.getCode());		
	}
	
	public ResourceGroup detectResourceGroup() {
		return ResourceGroup.fromMimeType(getMediaType());
	}
	
	/**
	 * Overwrites any group that was set explicitly; for example, application/zip becomes DOCUMENT,
	 * not ZIP.
	 */
	public void fixResourceGroup() {
		ResourceGroup fixedResourceGroup = detectResourceGroup();
		setResourceGroup(fixedResourceGroup);
	}
	
	public Integer getResourceReferenceType() {
		return resourceReferenceType;
	}

	public void setResourceReferenceType(Integer resourceReferenceType) {
		this.resourceReferenceType = resourceReferenceType;
	}
	
	public ResourceReference getResourceReference() {
		if ( resourceReferenceType != null ) {
			return ResourceReference.get(getResourceReferenceType());
		}
		else {
			return ResourceReference.RESOURCE_REFERENCE_UNDEFINED;
		}
	}

	public void setResourceReference(ResourceReference resourceReference) {
		setResourceReferenceType(resourceReference.getCode());		
	}
	
	public List<ILPTopic> getReferencingTopics() {
		try {
			return PersistenceManager.getInstance().getTopicsByResource(this);
		} catch (SQLException e) {
			logger.error("Could not fetch referencingTopics", e);
			return null;
		}
	}

	/**
	 * Returns the topic of the preferred issue if there is one; otherwise the first topic, or null
	 * if there are none or the fetch failed. Each topic must have an issue, or equals throws.
	 */
	public ILPTopic getFirstReferencingTopicPreferringIssue(ILPIssueDef preferredIssue) {
		List<ILPTopic> topics = getReferencingTopics();
		if ( topics == null )
			return null;
		
		for(ILPTopic topic : topics) {
			if ( topic.getIssue().equals(preferredIssue) ) {
				return topic;
			}
		}
		if ( topics.size() > 0 )
			return topics.get(0);

		return null;
	}

	public List<ILPExercise> getReferencingExercises() {
		try {
			return PersistenceManager.getInstance().getExercisesByResource(this);
		} catch (SQLException e) {
			logger.error("Could not fetch referencingExercises", e);
			return null;
		}
	}

	public ILPExercise getFirstReferencingExercisePreferringIssue(ILPIssueDef preferredIssue) {
		List<ILPExercise> exercises = getReferencingExercises();
		if ( exercises == null )
			return null;
		
		for(ILPExercise exercise : exercises) {
			if ( exercise.getIssue().equals(preferredIssue) ) {
				return exercise;
			}
		}
		if ( exercises.size() > 0 )
			return exercises.get(0);

		return null;
	}

	public DateTime getLastUpdate() {
		return lastUpdate;
	}
	
	public void setLastUpdate(DateTime lastUpdate) {
		this.lastUpdate = lastUpdate;
	}
	
	public void setLastUpdate(Date lastUpdateDate) {
		if ( lastUpdateDate != null ) {
			this.lastUpdate = new DateTime(lastUpdateDate);
		}
	}
	
	/**
	 * Returns the binary content of the resource.
	 * If the data is stored in an external file system on a mobile device, the byte array is read from the external file system.
	 *</br></br>
	 * See also {@link ILPResource#data} and method {@link ILPResource#setData(byte[] data)}
	 * 
	 * @return The byte array holding the binary data or null if no data availabe
	 */
	public byte[] getData() {
		// Above 1 MB on Android the bytes live in an external blob file, not the ZDATA column. The
		// decision rests on sizeBytes, not on the length of data, so sizeBytes must be set
		// whenever a large blob is written. If a blob is missing, the in-memory data field is the
		// fallback, and it may be null.
		if ( SystemHelper.isAndroidSystem() && sizeBytes != null && sizeBytes >= MAX_BLOB_SIZE ) {	// large data is kept in an external blob file
			try {
				File blobFilepath = ILPBookSettingsHelper.instance().blobFilepathForResourceData(this);
				if (blobFilepath.exists()) {
					return FileHelper.readFile(blobFilepath);
				} else {
					// if external blob was not found we check if we have an external blob for this resource created from the same book
					File externalBlobFilepath = ILPBookSettingsHelper.instance().blobFilepathForResourceData(BookRepository.getInstance().getFirstIssue(getIssue().getCourse()), getHref());
					if ( externalBlobFilepath.exists() ) { 
						return FileHelper.readFile(externalBlobFilepath);
					} else {
						logger.warn("No external blob found for data with href: " + href);
						return data;
					}
				}
			} catch (Exception e) {
				logger.error("Could not read resource data in external blob for href: " + getHref(), e);
				return data;
			}
		}
		
		return data;	
	}
	
	public String getDataString() {
		byte[] data = getData();
		if ( data != null )
			return new String(data, Charset.forName("UTF-8"));
		else
			return "";
	}
	
	public void setDataString(String dataString) {
		setData(dataString.getBytes(Charset.forName("UTF-8")));
	}
	
	/**
	 * Sets the binary content of the data field 
	 * 
	 * If data byte array is smaller than the limit of 1MB, this is stored in internal sqlite database field $ZDATA, otherwise on Android it is stored in an external blob file.
	 * 
	 * @param data The byte array with binary data
	 */
	public void setData(byte[] data) {
		// At or above MAX_BLOB_SIZE on Android, data is cleared and the bytes go to a blob file.
		// For example, 1048576 bytes go external and 1048575 bytes stay in ZDATA. sizeBytes is set
		// only after a successful write, so a failed write leaves data null and the content lost.
		if ( SystemHelper.isAndroidSystem() && data != null && data.length >= MAX_BLOB_SIZE ) {
			this.data = null;
			try {
				// The blob path comes from this resource, so the fields it depends on must be set
				// before calling setData.
				FileHelper.writeFile(ILPBookSettingsHelper.instance().blobFilepathForResourceData(this), data);
				setSizeBytes((long)data.length);
			} catch (IOException e) {
				logger.error("Could not store resource data in external blob for href: " + getHref(), e);
			}
		}
		else {
			this.data = data;
		}
	}
	
	/**
	 * Sets the binary data field ($ZDATA) to the specified {@link DataBuffer#getBytes()}
	 *
	 * @param binaryContent The DataBuffer object
	 * @see DataBuffer#getBytes()
	 */
	public void setData(DataBuffer binaryContent) {
		setData(binaryContent.getBuffer());
	}
	
	/**
	 * Returns the binary data of the plain data field ($ZPLAINDATA), if available.
	 * This field is intended for text only data, like html or js or plain files (not Resource files like pdf, doc ...)
	 * 
	 * If plainData byte array is smaller than the limit of 1MB, this is stored in internal sqlite database field $ZPLAINDATA, otherwise on Android it is stored in an external blob file.
	 * 
	 * @return The binary data of the plainText field or null if not available
	 */
	public byte[] getPlainData() {
		// The same size switch as getData, and it also reads sizeBytes. setPlainData raises
		// sizeBytes to at least the plain data length when it writes a blob, so large plain data
		// is found again.
		if ( SystemHelper.isAndroidSystem() && sizeBytes != null && sizeBytes >= MAX_BLOB_SIZE ) {	// large data is kept in an external blob file
			try {
				File blobFilepath = ILPBookSettingsHelper.instance().blobFilepathForResourcePlainData(this);
				if (blobFilepath.exists()) {
					return FileHelper.readFile(blobFilepath);
				} else {
					// if external blob was not found we check if we have an external blob for this resource created from the same book
					File externalBlobFilepath = ILPBookSettingsHelper.instance().blobFilepathForResourcePlainData(BookRepository.getInstance().getFirstIssue(getIssue().getCourse()), getHref());
					if ( externalBlobFilepath.exists() ) { 
						return FileHelper.readFile(externalBlobFilepath);
					} else {
						if ( plainData == null )
							logger.warn("No external blob found for plain data with href: " + href);
						
						return plainData;
					}
				}
			} catch (Exception e) {
				logger.error("Could not read resource plain data in external blob for href: " + getHref(), e);
				return plainData;
			}
		}
		
		return plainData;
	}

	public String getPlainDataString() {
		byte[] plainData = getPlainData();
		if ( plainData != null )
			return new String(plainData, Charset.forName("UTF-8"));
		else
			return "";
	}
	
	/**
     * Sets the plainData of a resource. If the data exceeds the defined maxsize the data is put in an external blob file.
     */
	public void setPlainData(byte[] plainData) {
		// Unlike setData, this only raises sizeBytes when it is smaller than the plain data, so
		// getPlainData later looks for the blob.
		if ( SystemHelper.isAndroidSystem() && plainData != null && plainData.length >= MAX_BLOB_SIZE ) {
			this.plainData = null;
			try {
				FileHelper.writeFile(ILPBookSettingsHelper.instance().blobFilepathForResourcePlainData(this), plainData);
				if ( sizeBytes == null || sizeBytes < plainData.length )
					setSizeBytes((long)plainData.length);
			} catch (IOException e) {
				logger.error("Could not store resource plain data in external blob for href: " + getHref(), e);
			}
		}
		else {
			this.plainData = plainData;
		}
	}	
	
	public void setPlainDataString(String plainDataString) {
		setPlainData(plainDataString.getBytes(Charset.forName("UTF-8")));
	}
	
	/**
	 * Fills the data field with the binary content of the content and sets the sizeBytes field
	 * 
	 * If the mediaType parameter is "text/html", "text/plain" or "application/xhtml+xml" the plainData field is filled 
	 * 	a) with an XHTML to PlainText conversion based on the html tag <body> if plainText is null,
	 *  b) with the content plainText if plainText is not null
	 *
	 * @param content The DataBuffer object 
	 * @param mediaType The mediaType used to determine, if the plainData field must be filled with the html or the text content of the html
	 * @param plainText The plainText to store in plainData field, if null XHTML to PlainText conversion based on the html <body> is done
	 * @see DataBuffer#getBytes()
	 */
	public void fillData_mediaType_plainText(DataBuffer content, String mediaType, String plainText) {
		// setData runs before setSizeBytes, so the content length passed here overwrites any size
		// setData wrote. This keeps sizeBytes consistent for the getters.
		setData(content);
		setSizeBytes((long)content.getLength());
		
		try {
			if ( mediaType != null && (mediaType.equals("text/html") || mediaType.equals("text/plain") || mediaType.equals("application/xhtml+xml")) ) {
				if ( plainText == null ) {
					String html = content.toString();
			
					// get only body of html content and convert to PlainText
					String body = null; 
					
					HtmlParser parser = new HtmlParser(html);
					parser.setLogging(false);
					// The body text is taken from after the '>' that closes the opening body tag.
					// If no body tag is found, or the body is at most one character long, the
					// whole HTML is converted instead.
					if ( parser.findPhrase("<body", null) ) {	// go to beginning of body content
						if ( parser.moveBehind("<body", null) ) {
							parser.findPhrase(">", null);
							body = parser.getText().substring(parser.getPosition()+1);	// skip > char after <body
						}
					}
					if ( body == null || body.length() <= 1 ) {
						body = html;
					}
	
					// we replace all <br /> by space character
					if ( body != null ) {
						// Line breaks become spaces before tags are stripped, so words on either
						// side of a break are not glued together.
						body = body.replaceAll("<br\\s*\\/?>", " ");
					}
					plainText = HTMLUtils.stringByConvertingHTMLToPlainText(body);
					plainText = StringHelper.trim(plainText);
				}
				
				// Encoded as UTF-8, matching the decoding in getPlainDataString.
				setPlainData(plainText.getBytes(Charset.forName("UTF-8")));
			}
		} catch (Exception e) {
			logger.error("Could not fillData for resource: " + this + "", e);
		}
	}
	
	public ILPIssueDef getIssue() {
		return issue;
	}

	public void setIssue(ILPIssueDef issue) {
		this.issue = issue;
	}

	public ILPTopic getTopic() {
		return topic;
	}

	public void setTopic(ILPTopic topic) {
		this.topic = topic;
	}
	
	
	public boolean isAssetDownloaded() {
		return ResourceManager.getInstance().isLocallyAvailable(this);
	}
	
	public boolean isAssetResource() {
		if ( getAssetDefinition() != null ) {
			return true;
		}
		else {
			return false;
		}
	}
	
	public boolean isUCSResource() {
		// getResourceLocation returns null for a null or unknown code; that counts as not UCS.
		ResourceLocation resourceLocation = getResourceLocation();
		if ( resourceLocation != ResourceLocation.RESOURCE_LOCATION_UCS_LOCAL && resourceLocation != ResourceLocation.RESOURCE_LOCATION_UCS_SERVER )
			return false;
		else
			return true;
	}
	
	/**
	 * Inline content, localhost URLs, streaming platforms, resources without a media type and
	 * database-embedded resources are excluded. Anything else with an href counts as downloadable.
	 */
	public boolean isExternalDownloadable() {
		if ( StringHelper.isEmpty(href) )
			return false;	// inline content cannot be downloaded
		
		if ( href.startsWith("http://localhost") )
			return false;	// local resource cannot be downloaded
		
		if ( href.contains("www.youtube.com") || href.contains("youtu.be") || href.contains("vimeo.com") )
			return false;	// video streaming platforms, no direct download
		
		if ( StringHelper.isEmpty(getMediaType()) ) 
			return false;
		
		// A null or unknown location code makes getResourceLocation return null, and this call
		// then throws.
		if ( getResourceLocation().equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE) ) 
			return false;
		
		return true;
	}
	
	/**
	 * Returns the ResourceDetailState {@link ResourceDetailState}, which should be displayed to the user dependent on the resources location
	 */
	public ResourceDetailState getResourceState() {
		ResourceManager resourceManager = ResourceManager.getInstance();
		if ( resourceManager.isLocallyAvailable(this) ) {
			return ResourceDetailState.RESOURCE_STATE_SAVED_LOCALLY;
		}

		if ( ( resourceManager.isDownloadAllowed(this) && isAssetResource() ) || isExternalDownloadable() ) {
			return ResourceDetailState.RESOURCE_STATE_READY_TO_DOWNLOAD;
		}
		
		if ( getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE ) {
			return ResourceDetailState.RESOURCE_STATE_EMBEDDED;
		}
		
		return ResourceDetailState.RESOURCE_STATE_ONLY_STREAM_AVAILABLE;
	}
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public Long getSizeBytes() {
		// Null maps to 0 for callers, while the field itself keeps null for the database.
		return (sizeBytes != null) ? sizeBytes : 0;	// never returns null
	}
	public void setSizeBytes(Long sizeBytes) {
		this.sizeBytes = sizeBytes;
	}
	
	public Long getOrder() {
		return order;
	}
	public void setOrder(Long order) {
		this.order = order;
	}
	
	
	/**
	 * Null counts as not selected.
	 */
	public Boolean isSelected() {
		if ( selected != null && selected == true ) {
			return true;
		} else {
			return false;
		}
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	
	/**
     * Add a new resource entry to the relation table to an existing topic.
     */
	public void addTopicObject(ILPTopic topic) throws SQLException {
		ILPTopic_Resource topicResource = new ILPTopic_Resource(topic, this);
		PersistenceManager.getInstance().getTopicResourceDao().create(topicResource);
	}
	
	public void addExerciseObject(ILPExercise exercise) throws SQLException {
		ILPExercise_Resource exerciseResource = new ILPExercise_Resource(exercise, this);
		PersistenceManager.getInstance().getExerciseResourceDao().create(exerciseResource);
		
	}
	
	public String getResourceIconCss() {
		String resourceIconId = "";	// default resourceIconId
		
		ResourceGroup resourceGroup = getResourceGroup();		
		if ( resourceGroup.equals(ResourceGroup.RESOURCE_GROUP_DOCUMENT) ) {
			// for documents we consider suffix
			String href = "";
			if ( getLocalRelativePath() != null ) {
				href = getLocalRelativePath();
			} else {
				href = getHref();
			}
			
			// For a document with neither a local path nor an href, the name is built from the
			// title plus the extension for the media type on UCS_SERVER, and from the asset
			// definition otherwise. That other path needs an asset definition, or it throws.
			if ( href == null ) {	// href is still null, so we derive a file name from title or asset definition
				if ( getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_SERVER ) {
					String filename = getTitle() + "." + ConverterUtil.getFileExtensionForMimeType(getMediaType());
					href = filename;
				}
				else {
					String filename = getAssetDefinition().getRelativeFilePath();
					href = filename;
				}
			}
			
			String suffix = StringHelper.pathExtension(href);
			if ( StringHelper.isEmpty(suffix) ) {
				logger.warn("Could not extract suffix from resource with identifier: " + getIdentifier() + " No icon will be displayed");
				return resourceIconId;
			}
			
			resourceIconId = getResourceCssClassFromSuffix(suffix);
		} else {
			resourceIconId = resourceGroup.getCssClass();
		}

		return resourceIconId;
	}
	
	public String getExternalVideoIconCss() {
		return "resourceVideoExternal";
	}
	
	/**
	 * Comparison ignores case. For example, "PDF" gives "resourcePdf", and an unlisted suffix
	 * gives "resourceOther".
	 */
	public static String getResourceCssClassFromSuffix(String suffix) {
		String resourceIconId = "";	// default resourceIconId icon
		
		String[] resourceIconIds = new String[] { "doc", "docx", "dot", "dotx", "odt", "ost", "ott", "pdf", "pot", "ppt", "pptx", "pst", "xls", "xlsx", "xlt", "xltx" }; // resourceOther handled in default case if not found in list
		List<String> resourceIconIdsList = Arrays.asList(resourceIconIds);
		if ( resourceIconIdsList.contains(suffix.toLowerCase()) ) {
			resourceIconId = "resource" + StringHelper.capitalizeFirstLetter(suffix.toLowerCase());
		} else {
			resourceIconId = "resourceOther"; 
		}

		return resourceIconId;
	}
	
	/**
	 * Returns the file name part of this UCS resource. File name is defined by first two parts of the identifier. 
	 * This method is only valid for resources with resourceLocation {@link ResourceLocation#RESOURCE_LOCATION_UCS_SERVER} or {@link ResourceLocation#RESOURCE_LOCATION_UCS_LOCAL}
	 *
	 * @return String containing the file reference
	 */
	public String getFileReferenceFromUCSResource() {
		
		if (getResourceLocation() != ResourceLocation.RESOURCE_LOCATION_UCS_LOCAL &&
				getResourceLocation() != ResourceLocation.RESOURCE_LOCATION_UCS_SERVER) {
			throw new UnsupportedOperationException("Only supported for resources with resourceLocation UCS_LOCAL or UCS_SERVER");
		}
		    
		// The identifier must hold at least two '_'-separated parts, or this throws
		// ArrayIndexOutOfBoundsException. For example, "a_b_3" gives "a_b".
		String [] parts = getIdentifier().split("_");
		String fileReference = parts[0] + "_" + parts[1];
		
		return fileReference;
	}
	
	/**
	 * Returns the file version part of this UCS resource. Version is defined by the third part of the identifier. 
	 * This method is only valid for resources with resourceLocation {@link ResourceLocation#RESOURCE_LOCATION_UCS_SERVER} or {@link ResourceLocation#RESOURCE_LOCATION_UCS_LOCAL}
	 * 
	 * @return Long Value containing the version number
	 */
	public Long getFileVersionFromUCSResource() {
		if (getResourceLocation() != ResourceLocation.RESOURCE_LOCATION_UCS_LOCAL &&
				getResourceLocation() != ResourceLocation.RESOURCE_LOCATION_UCS_SERVER) {
			throw new UnsupportedOperationException("Only supported for resources with resourceLocation UCS_LOCAL or UCS_SERVER");
		}
		// The third part must be numeric. For example, "a_b_3" gives 3; fewer parts or a
		// non-number throws.
		String [] parts = getIdentifier().split("_");
		return Long.parseLong(parts[2]);
	}
	
	@Override
	public String toString() {
		return "ILPResource [identifier=" + identifier + ", href=" + href + ", mediaType=" + mediaType + ", pk=" + pk + ", issue=" + issue + ", " +
				"topic=" + topic + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Identity combines the superclass with identifier and issue, so two rows with the same
		// identifier in the same issue count as equal. hashCode and equals must use the same
		// fields.
		int result = super.hashCode();
		result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
		result = prime * result + ((issue == null) ? 0 : issue.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if ( this == obj )
			return true;
		if ( !super.equals(obj) )
			return false;
		if ( getClass() != obj.getClass() )
			return false;
		ILPResource other = (ILPResource) obj;
		if ( identifier == null ) {
			if ( other.identifier != null )
				return false;
		} else if ( !identifier.equals(other.identifier) )
			return false;
		if ( issue == null ) {
			if ( other.issue != null )
				return false;
		} else if ( !issue.equals(other.issue) )
			return false;
		return true;
	}
	
	public File getRootPath() {
		return getResourceLocation().getRootPath();
	}

	public File getAbsolutPath() {
		try {
			File rootPath = getRootPath();
			if ( rootPath == null )
				return null;
			
			return new File(rootPath, getHref());
		} catch (Exception e) {
			logger.error("Could not detect localPath of resource: " + this + "", e);
		}
		return null;
	}
	
	/**
	 * Tries the issue first, then the topic definition, then the exercise definition. The product
	 * chains assume every link is present.
	 */
	public ILPCourseDef getCourse() {
		if ( getIssue() != null )
			return getIssue().getCourse();
		
		if ( getTopicDefinition() != null )
			return getTopicDefinition().getTopicProduct().getEProduct().determineCourseProduct().getCourse();
		
		if ( getExerciseDefinition() != null )
			return getExerciseDefinition().getExerciseProduct().getEProduct().determineCourseProduct().getCourse();
		
		return null;	// could not determine courseDef of resource
	}
	
}

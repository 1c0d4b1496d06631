/*
 * Maps one issue row of table ZILPISSUEDEF through ORMLite annotations and links it to its course,
 * its issue product, and child collections of resources, exercises and topics. The course and
 * issue product getters refresh the foreign object through PersistenceManager on every call, and
 * many values (title, ISBN, authors, excerpt and update flags) are read through the issue product.
 * Typed product properties fall back from the issue's own e-product to the course's e-product to
 * the caller's default. A separate in-memory Properties set of book properties is filled by
 * ILPInitializer from two resources and read by parsing helpers. Equality and hashing combine the
 * superclass result with course, issueId and reference.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * Persisted issue definition (table ZILPISSUEDEF).
 */
@DatabaseTable(tableName = "ZILPISSUEDEF")
public class ILPIssueDef extends AbstractCoreDataModel {
    private static ILogger logger = ILPLogManager.getLogger(ILPIssueDef.class);

	public static final String TABLE_NAME = "ZILPISSUEDEF";
	
	/**
	 * Column names shared by the field annotations below; ORDER_FIELD_NAME is also the sort column
	 * for the exercise and topic collections.
	 */
	public static final String ISSUEID_FIELD_NAME = "ZISSUEID";
	public static final String ISSUE_REFERENCE_FIELD_NAME = "ZREFERENCE";
	public static final String TITLE_FIELD_NAME = "ZTITLE";
	public static final String TAG_FIELD_NAME = "ZTAG";
    public static final String ORDER_FIELD_NAME = "ZORDER";
    public static final String AVAILABLEFORDOWNLOAD_FIELD_NAME = "ZAVAILABLEFORDOWNLOAD";
	public static final String LASTSYNC_FIELD_NAME = "ZLASTSYNC";
	public static final String LASTUPDATE_FIELD_NAME = "ZLASTUPDATE";
	public static final String TOUCHDATE_FIELD_NAME = "ZTOUCHDATE";
    public static final String DEFERRED_SYNC_FIELD_NAME = "ZDEFERREDSYNC";
    public static final String DEFAULTISSUE_FIELD_NAME = "ZDEFAULTISSUE";

    public static final String ABSTRACT_FK_FIELD_NAME = "ZABSTRACT";
    public static final String COURSE_FK_FIELD_NAME = "ZCOURSE";

    public static final String AUTHOR_FIELD_NAME = "ZAUTHORS";

    public static final String ISSUE_PRODUCT_FK_FIELD_NAME = "ZISSUEPRODUCT";

	/**
	 * Mandatory and indexed; getIssueNumber and issuePostifx read it as the course id followed by
	 * a suffix.
	 */
	@DatabaseField(columnName = ISSUEID_FIELD_NAME, canBeNull = false, index = true)
	private String issueId;
	@DatabaseField(columnName = TITLE_FIELD_NAME, canBeNull = true, index = true)
	private String title;
    @DatabaseField(columnName = TAG_FIELD_NAME, canBeNull = true, index = true)
    private String tag;
	@DatabaseField(columnName = ISSUE_REFERENCE_FIELD_NAME, canBeNull = true, index = true)
	private String reference;
	@DatabaseField(columnName = ORDER_FIELD_NAME, canBeNull = true, index = true)
	private Integer order;
    @DatabaseField(columnName = AVAILABLEFORDOWNLOAD_FIELD_NAME, canBeNull = true)
    private Boolean availableForDownload;
	@DatabaseField(columnName = LASTUPDATE_FIELD_NAME, canBeNull = true)
	@Deprecated
	private DateTime lastUpdate;
	@DatabaseField(columnName = TOUCHDATE_FIELD_NAME, canBeNull = true, index = true)
	private DateTime touchDate;
	@DatabaseField(columnName = LASTSYNC_FIELD_NAME, canBeNull = true)
	private DateTime lastSync;
	@DatabaseField(columnName = DEFERRED_SYNC_FIELD_NAME, canBeNull = true, index = true)
	private Boolean deferredSync;
	@DatabaseField(columnName = DEFAULTISSUE_FIELD_NAME, canBeNull = true, index = true)
	private Boolean defaultIssue;
	/**
	 * Loading an issue also loads its course, following nested foreign objects up to three levels
	 * deep.
	 */
	@DatabaseField(foreign = true,
			foreignAutoRefresh = true,
			maxForeignAutoRefreshLevel = 3,
			columnName = COURSE_FK_FIELD_NAME,
			index = true)
	private ILPCourseDef course;
	// reverse foreign
	@ForeignCollectionField
	private ForeignCollection<ILPResource> resources;
	/**
	 * Exercises come back sorted by their ZORDER column, so getFirstExercise returns the
	 * lowest-ordered one.
	 */
	@ForeignCollectionField
(orderColumnName = ORDER_FIELD_NAME)
	private ForeignCollection<ILPExercise> exercises;

	@ForeignCollectionField(orderColumnName = ORDER_FIELD_NAME)
	private ForeignCollection<ILPTopic> topics;
	
	/**
	 * Has no DatabaseField annotation, so it is never persisted. While it is null, every book
	 * property lookup returns the caller's default.
	 */
	private Properties bookProperties;
	
    /**
     * Nullable link to the product; getEProduct and getTitle handle its absence, but the other
     * delegating getters dereference it directly.
     */
    @DatabaseField(foreign = true,
            foreignAutoRefresh = true,
            maxForeignAutoRefreshLevel = 3,
            columnName = ISSUE_PRODUCT_FK_FIELD_NAME,
            index = true, canBeNull = true)
    private ILPIssueProduct issueProduct;
    
	public ILPIssueDef() {
	}

	public ILPIssueDef(String issueId) {
		this.issueId = issueId;
	}

	public ILPIssueDef(String issueId, String reference) {
		this.issueId = issueId;
		this.reference = reference;
	}
	
	/**
	 * Returns null when the issue has no product. The refresh inside getIssueProduct runs on each
	 * of the two calls here.
	 */
	public ILPEProduct getEProduct() {
		if (getIssueProduct() != null) {
			return getIssueProduct().getEProduct();
		}
		return null;
	}

    /**
     * Parses as an int whatever StringHelper.extractString_after yields for the issue id and the
     * course id. Any exception, such as a missing course or a non-numeric suffix, is logged and
     * turns into 0.
     */
    public int getIssueNumber() {
        // issueId is the courseId followed by the issue number
        try {
            String courseId = getCourse().getCourseId();
            return Integer.parseInt(StringHelper.extractString_after(getIssueId(), courseId));
        }
        catch (Exception e) {
            logger.error("Could not extract issueNumber from: "+getIssueId());
            return 0;
        }
    }

    /**
     * getCourse() is called outside the try, so a missing course throws. Only a failure while
     * extracting falls back to returning the whole issue id.
     */
    public String issuePostifx() {
        String issueId = getIssueId();
        String courseId = getCourse().getCourseId();
        try {
            return StringHelper.extractString_after(issueId, courseId);
        }
        catch (Exception e) {
            logger.error("Could not extract issuePostfix from: "+getIssueId());
            return issueId;
        }
    }

    public ILPIssueProduct getIssueProduct() {
        // Runs on every access, so callers always see the product's fields loaded from the
        // database.
        PersistenceManager.getInstance().refreshIssueProduct(issueProduct);
        return issueProduct;
    }

    public void setIssueProduct(ILPIssueProduct issueProduct) {
        this.issueProduct = issueProduct;
    }

	public String getIssueId() {
		return issueId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getIssueId_reference() {
		// Null parts appear as the text "null", for example issue "X1" with no reference gives
		// "X1_null".
		return issueId + "_" + reference;
	}

	public String getTitle() {
		// Uses this row's own title first, then the issue product's title, and null when neither
		// exists.
		return title != null ? title : getIssueProduct() != null ? getIssueProduct().getTitle() : null;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	/**
	 * ISBN of the issue product
	 */
	public String getIsbn() {
		// Requires an issue product; it is called without a null check.
		return getIssueProduct().getIsbn();
	}

	public String getIsbnOrReference() {
	    return getIssueProduct().getIsbnOrReference();
	}

	public Boolean isAvailableForDownload() {
        // A stored null counts as false, so the boxed result is never null.
        if (availableForDownload != null && availableForDownload == true) {
            return true;
        }
        return false;
    }
    public void setAvailableForDownload(Boolean availableForDownload) {
        this.availableForDownload = availableForDownload;
    }

    @Deprecated
    public DateTime getLastUpdate() {
		return lastUpdate;
	}

    @Deprecated
	public void setLastUpdate(DateTime lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

    /**
     * The Date overloads convert to a Joda DateTime, and passing null clears the field.
     */
    @Deprecated
	public void setLastUpdate(Date date) {
		if (date != null) {
			this.lastUpdate = new DateTime(date);
		}
		else {
			lastUpdate = null;
		}
	}

	public DateTime getTouchDate() {
		return touchDate;
	}

    public void setTouchDate(DateTime touchDate) {
		this.touchDate = touchDate;
	}

	public void setTouchDate(Date date) {
		if (date != null) {
			this.touchDate = new DateTime(date);
		}
		else {
			touchDate = null;
		}
	}

	public boolean isTouchedAfter(Date date) {
		// An issue that was never touched is never reported as touched after anything.
		if (touchDate == null) {
			return false;
		}
		// The comparison is strictly after. Joda treats a null argument to the DateTime
		// constructor as the current time.
		return touchDate.isAfter(new DateTime(date));
	}

	public DateTime getLastSync() {
		return lastSync;
	}

	public void setLastSync(DateTime lastSync) {
		this.lastSync = lastSync;
	}

	public void setLastSync(Date date) {
		if (date != null) {
			this.lastSync = new DateTime(date);
		}
		else {
			lastSync = null;
		}
	}

	/**
	 * Sync is offered only while no sync time has been recorded.
	 */
	public boolean isSynchAvailable() {
		if (lastSync == null) {
			return true;
		}
		return false;
	}

	public Boolean getDeferredSync() {
		return deferredSync;
	}

	public boolean isDeferredSync() {
		// Unlike getDeferredSync, which returns the raw and possibly null value, this maps null to
		// false.
		return deferredSync != null ? deferredSync : false;
	}
	
	public void setDeferredSync(Boolean deferredSync) {
		this.deferredSync = deferredSync;
	}

    public ILPCourseDef getCourse() {
        // Refreshes the course on each call because its issue-number, license and property logic
        // reads course fields.
        PersistenceManager.getInstance().refreshCourseDef(course);
        return course;
    }

	public void setCourse(ILPCourseDef course) {
		this.course = course;
	}

	public ForeignCollection<ILPResource> getResources() {
    	// The collection is null when the ORM has not injected it, for example on an issue built
    	// with a constructor. The DAO then assigns an empty foreign collection to the field named
    	// by the string, which must match the field name, and it is refreshed. On SQLException the
    	// error is logged, an internal-error notice is shown, and null is returned.
    	if (resources == null) {
        	try {
    			PersistenceManager.getInstance().getIssueDefDao().assignEmptyForeignCollection(this, "resources");
    			resources.refreshCollection();
    		}
    		catch (SQLException sqle) {
    			logger.error("Could not create empty foreign collection for issue.resources", sqle);
    			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
    		}
        }
		return resources;
	}

	public void setResources(ForeignCollection<ILPResource> resources) {
		this.resources = resources;
	}

	public ForeignCollection<ILPTopic> getTopics() {
    	if (topics == null) {
        	try {
    			PersistenceManager.getInstance().getIssueDefDao().assignEmptyForeignCollection(this, "topics");
    			topics.refreshCollection();
    		}
    		catch (SQLException sqle) {
    			logger.error("Could not create empty foreign collection for issue.topics", sqle);
    			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
    		}
        }
		return topics;
	}

	public void setTopics(ForeignCollection<ILPTopic> topics) {
		this.topics = topics;
	}

	public ForeignCollection<ILPExercise> getExercises() {
    	// Also skips creation when no issue DAO is available, in which case null is returned.
    	if (exercises == null && PersistenceManager.getInstance().getIssueDefDao() != null) {
        	try {
    			PersistenceManager.getInstance().getIssueDefDao().assignEmptyForeignCollection(this, "exercises");
    			exercises.refreshCollection();
    		}
    		catch (SQLException sqle) {
    			logger.error("Could not create empty foreign collection for issue.exercises", sqle);
    			AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
    		}
        }
		return exercises;
	}

	public void setExercises(ForeignCollection<ILPExercise> exercises) {
		this.exercises = exercises;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public ILPTopic getFirstTopic() {

		// The iterator holds a database cursor, so the finally block closes it whether or not a
		// topic is found. A failure to close is ignored.
		CloseableIterator<ILPTopic> itr = getTopics().closeableIterator();
		try {
			if (!itr.hasNext()) {
				return null;
			}
			return itr.next();
		}
		finally {
			try {
				if (itr != null) {
					itr.close();
				}
			}
			catch (IOException ioe) {
			}
		}
	}

	public ILPExercise getFirstExercise() {

		CloseableIterator<ILPExercise> itr = getExercises().closeableIterator();
		try {
			if (!itr.hasNext()) {
				return null;
			}
			return itr.next();
		}
		finally {
			try {
				if (itr != null) {
					itr.close();
				}
			}
			catch (IOException ioe) {
			}
		}
	}

	/**
	 * Returns the stored Boolean unchanged, so callers can receive null.
	 */
	public Boolean isDefaultIssue() {
		return defaultIssue;
	}

	public void setDefaultIssue(Boolean defaultIssue) {
		this.defaultIssue = defaultIssue;
	}

	/**
	 * @return true if the course product's "forceLoadIssueId" property names this issue<br/>
	 */
	public boolean isForceLoad() {
		// Reads the property from the course's e-product with a null default. It is true only when
		// that value exactly equals this issueId.
		String forceLoadString = getCourse().getEProduct()
		    .propertyStringWithName_defaultValue("forceLoadIssueId", null);
		if (forceLoadString != null) {
			return issueId.equals(forceLoadString);
		}
		return false;
	}

	public String getAuthors() {
		return getIssueProduct().getAuthors();
	}

	public String getAuthorsAsHtml() {
		// A null author text becomes empty, line feeds become <br/>, and the loop removes leading
		// <br/> markers. The intent is that "\nA\nB" ends as "A<br/>B".
		String authorsString = getAuthors();
		authorsString = authorsString != null ? authorsString : "";
		authorsString = authorsString.replace("\n", "<br/>");
		authorsString = StringHelper.trim(authorsString);
		// strip leading line breaks
		while (authorsString.trim().startsWith("<br/>")) {
			authorsString = StringHelper.extractStringFrom_after(authorsString, "<br/>");
		}
		return authorsString;
	}

    /**
     * The course e-product's answer becomes the default handed to the issue's own e-product. The
     * issue product therefore wins when it defines the key, then the course product, then
     * defaultValue. The Float, Int and String variants below follow the same chain.
     */
    public boolean propertyBooleanWithName_defaultValue(String key, boolean defaultValue) {
		boolean defaultValueForProduct = getCourse().getEProduct().propertyBooleanWithName_defaultValue(key, defaultValue);
		boolean value = getEProduct() != null ? getEProduct().propertyBooleanWithName_defaultValue(key, defaultValueForProduct) : defaultValueForProduct;
		return value;
	}
	public float propertyFloatWithName_defaultValue(String key, float defaultValue) {
		float defaultValueForProduct = getCourse().getEProduct().propertyFloatWithName_defaultValue(key, defaultValue);
		float value = getEProduct() != null ? getEProduct().propertyFloatWithName_defaultValue(key, defaultValueForProduct) : defaultValueForProduct;
		return value;
	}
	public int propertyIntWithName_defaultValue(String key, int defaultValue) {
		int defaultValueForProduct = getCourse().getEProduct().propertyIntWithName_defaultValue(key, defaultValue);
		int value = getEProduct() != null ? getEProduct().propertyIntWithName_defaultValue(key, defaultValueForProduct) : defaultValueForProduct;
		return value;
	}
	public String propertyStringWithName_defaultValue(String key, String defaultValue) {
		String defaultValueForProduct = getCourse().getEProduct().propertyStringWithName_defaultValue(key, defaultValue);
		String value = getEProduct() != null ? getEProduct().propertyStringWithName_defaultValue(key, defaultValueForProduct) : defaultValueForProduct;
		return value;
	}
	
	/**
	 * Returns defaultValue when no book properties are loaded or the key is absent.
	 */
	public Object bookPropertyForKey_defaultValue(String key, Object defaultValue) {
		if (bookProperties == null) {
			return defaultValue;
		}
		Object value = bookProperties.get(key);
		return value != null ? value : defaultValue;
	}
	
	public boolean bookPropertyBooleanForKey_defaultValue(String key, boolean defaultValue) {
		Object value = bookPropertyForKey_defaultValue(key, null);
		// Only non-blank String values are parsed. Boolean.parseBoolean gives false for any text
		// other than "true" (ignoring case). The float and int variants throw
		// NumberFormatException on malformed text.
		if (value != null && value instanceof String && StringUtils.isNotBlank((String)value)) {
			return Boolean.parseBoolean((String) value);
		}
		return defaultValue;
	}
	
	public float bookPropertyFloatForKey_defaultValue(String key, float defaultValue) {
		Object value = bookPropertyForKey_defaultValue(key, null);
		if (value != null && value instanceof String && StringUtils.isNotBlank((String)value)) {
			return Float.parseFloat((String) value);
		}
		return defaultValue;
	}
	
	public int bookPropertyIntForKey_defaultValue(String key, int defaultValue) {
		Object value = bookPropertyForKey_defaultValue(key, null);
		if (value != null && value instanceof String && StringUtils.isNotBlank((String)value)) {
			return Integer.parseInt((String) value);
		}
		return defaultValue;
	}
	
	public String bookPropertyStringForKey_defaultValue(String key, String defaultValue) {
		Object value = bookPropertyForKey_defaultValue(key, null);
		// Unlike the parsed variants, a blank string is returned as is rather than replaced by the
		// default.
		if (value != null && value instanceof String) {
			return (String)value;
		}
		return defaultValue;
	}
	
	public String getEdition() {
		// Resolved through the issue-product, then course-product, property chain with no default.
		return propertyStringWithName_defaultValue("edition", null);
	}

	public boolean isIssueBasedLicensed() {
		// An issue is licensed on its own exactly when its course is not course-based.
		return getCourse().isCourseBased() ? false : true;
	}
	
	public boolean isExcerpt() {
		return getIssueProduct().isExcerpt();
	}
	
	public String getProductReference() {
		return getIssueProduct().getProductReference();
	}
	
	public boolean shouldRandomizeExercises(ILPExercise.ExerciseGroup exerciseGroup) {
		String sortField = ILPExercise.sortFieldForIssue_exerciseGroup(this, exerciseGroup);
		// Exercises are shuffled only when the sort field chosen for this issue and group is
		// "randomId".
		return "randomId".equals(sortField);
	}

	/**
	 * @return whether the issue product has an update available
	 */
	public boolean isUpdateAvailable() {
		return getIssueProduct().isUpdateAvailable();
	}

	public Properties getBookProperties() {
		return bookProperties;
	}
	
	public void setBookProperties(Properties bookProperties) {
		this.bookProperties = bookProperties;
	}
	
	/**
	 * reloads book properties from resource file
	 */
	public void reloadBookProperties() {
		try {
			// Clears the old set first so values from a previous load do not survive. The book
			// additions resource is applied before the exercise additions resource. A
			// MigrationException is only logged, which can leave the set null or partly filled.
			setBookProperties(null);
			ILPInitializer.instance()
			    .configureBookPropertiesForResourceNamed_issue(
			        ILPInitializer.ILPBOOKADDITIONS_PROPERTIES, this);
			ILPInitializer.instance()
			    .configureBookPropertiesForResourceNamed_issue(
			        ILPInitializer.ILPEXERCISEADDITIONS_PROPERTIES, this);
		}
		catch (MigrationException me) {
			logger.error("Could not reload book properties for issue: "+this, me);
		}
	}
	
	/**
	 * Takes the author of the first topic's definition, then the first exercise's, and finally 1.
	 * An author id of 0 counts as absent. Any exception also yields 1.
	 */
	public int detectAuthorId() {
		try {
			int authorId = 0;
	
			ILPTopic t = getFirstTopic();
			if (t != null &&
			    t.getTopicDefinition() != null &&
			    t.getTopicDefinition().getAuthorId() != null) {
				authorId = t.getTopicDefinition().getAuthorId();
			}
	
			ILPExercise ex = getFirstExercise();
			if (authorId == 0 &&
			    ex != null &&
			    ex.getExerciseDefinition() != null &&
			    ex.getExerciseDefinition().getAuthorId() != null) {
				authorId = ex.getExerciseDefinition().getAuthorId();
			}

			// default when neither topics nor exercises provide one
			if (authorId == 0) {
				authorId = 1;
			}
			return authorId;
		}
		catch (Exception e) {
			logger.warn("Could not detect authorId on issue, taking default 1", e);
			return 1;
		}
	}
	
	/**
     * @see java.lang.Object#hashCode()
     */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Hashes the same fields that equals compares, so equal issues hash alike.
		result = prime * result + ((course == null) ? 0 : course.hashCode());
		result = prime * result + ((issueId == null) ? 0 : issueId.hashCode());
		result = prime * result + ((reference == null) ? 0 : reference.hashCode());
		return result;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass check runs first. The getClass comparison means an instance of a subclass
		// never equals an ILPIssueDef.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ILPIssueDef other = (ILPIssueDef) obj;
		if (course == null) {
			if (other.course != null)
				return false;
		}
		else if (!course.equals(other.course))
			return false;
		if (issueId == null) {
			if (other.issueId != null)
				return false;
		}
		else if (!issueId.equals(other.issueId))
			return false;
		if (reference == null) {
			if (other.reference != null)
				return false;
		}
		else if (!reference.equals(other.reference))
			return false;
		return true;
	}

    @Override
	public String toString() {
		// Includes the inherited primary key pk so rows sharing an issueId and reference can be
		// told apart in logs.
		return "ILPIssueDef [issueId=" + issueId + ", reference=" + reference + ", pk=" + pk +
			"]";
	}
}

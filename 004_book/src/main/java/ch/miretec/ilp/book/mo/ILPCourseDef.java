/*
 * Maps a course definition row that is identified by courseId and reference, belongs to one
 * required course product, and owns ordered issue and scenario specification collections. Most
 * descriptive values, such as title, authors, publish date and mandant id, come from the course
 * product, which getCourseProduct refreshes on every call. Property lookups go one step further,
 * to that product's e-product. The access policy is built lazily from e-product properties and
 * kept in an unpersisted field. Links to groups and scenario definitions are written as separate
 * join rows through their own DAOs.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.book.auth.ExcerptTopicRestriction;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.auth.LimitedAccessRestriction;
import ch.miretec.ilp.book.auth.UnrestrictedAccess;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPInstallationManager;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

@DatabaseTable(tableName = ILPCourseDef.TABLE_NAME)
public class ILPCourseDef extends AbstractCoreDataModel {

    private static ILogger logger = ILPLogManager.getLogger(ILPCourseDef.class);

    public static final String TABLE_NAME = "ZILPCOURSEDEF";

    public static final String COURSEID_FIELD_NAME = "ZCOURSEID";
    public static final String REFERENCE_FIELD_NAME = "ZREFERENCE";
    public static final String TITLE_FIELD_NAME = "ZTITLE";
    public static final String EDITION_FIELD_NAME = "ZEDITION";
    public static final String LANGUAGECODE_FIELD_NAME = "ZLANGUAGECODE";
    public static final String TABORDER_FIELD_NAME = "ZTABORDER";
    public final static String COURSE_PRODUCT_FK_FIELD_NAME = "ZILPCOURSEPRODUCT";

    @DatabaseField(columnName = COURSEID_FIELD_NAME, canBeNull = false, index = true)
    private String courseId;

    @DatabaseField(columnName = REFERENCE_FIELD_NAME, canBeNull = false, index = true)
    private String reference;

    @DatabaseField(columnName = LANGUAGECODE_FIELD_NAME, canBeNull = true, index = true)
    private String languageCode;

    @DatabaseField(columnName = TABORDER_FIELD_NAME, canBeNull = true)
    private Integer tabOrder;

    @DatabaseField(columnName = EDITION_FIELD_NAME, canBeNull = true, index = true)
    private Integer edition;

    /**
     * Loaded eagerly together with the course and ordered by the ZORDER column; getIssues creates
     * the collection when it is still null.
     */
    @ForeignCollectionField(orderColumnName = "ZORDER", eager = true)
    private ForeignCollection<ILPIssueDef> issues;

    /**
     * A lazy collection ordered by the ZCOURSEDEF column, created on demand by
     * getScenarioSpecifications.
     */
    @ForeignCollectionField(orderColumnName = "ZCOURSEDEF")
    private ForeignCollection<ILPScenarioSpecification> scenarioSpecifications;

    /**
     * The required owning course product. ORMLite refreshes it automatically, up to three nested
     * foreign levels, when this row is loaded.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = COURSE_PRODUCT_FK_FIELD_NAME, index = true, canBeNull = false)
    private ILPCourseProduct courseProduct;

    /**
     * Carries no annotation, so it is never stored. It caches the policy per instance and is empty
     * again after each load.
     */
    private LicenseAccessManager.AuthorizationAccessPolicy authorizationAccessPolicy = null;

    public ILPCourseDef() {}

    /**
     * Leaves courseProduct null, although that column does not accept null, so the product must be
     * set before the row is created.
     */
    public ILPCourseDef(String courseId, String reference) {
        this.courseId = courseId;
        this.reference = reference;
    }

    public ILPCourseDef(String courseId, String reference, final ILPCourseProduct courseProduct) {
        this.courseId = courseId;
        this.reference = reference;
        this.courseProduct = courseProduct;
    }

    /**
     * Goes through getCourseProduct, so every call refreshes the product first.
     */
    public ILPEProduct getEProduct() {
        return getCourseProduct().getEProduct();
    }

    public String getCourseId() {
        return this.courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getReference() {
        return this.reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    /**
     * Joins the two identifying fields with an underscore, so "C1" and "R2" give "C1_R2"; a null
     * part appears as "null".
     */
    public String getCourseId_reference() {
        return courseId + "_" + reference;
    }

    public String getAuthors() {
        return getCourseProduct().getAuthors();
    }
    
    /**
     * Null authors become an empty string, newlines become <br/>, and the loop keeps stripping
     * leading breaks until the trimmed text no longer starts with one. getAuthors is called twice,
     * and each call refreshes the course product.
     */
    public String getAuthorsAsHtml() {
        String authorsHtml = getAuthors() != null ? getAuthors() : "";
        authorsHtml = StringHelper.trim(authorsHtml.replace("\n", "<br/>"));
        while (authorsHtml.trim().startsWith("<br/>")) {
            authorsHtml = StringHelper.extractStringFrom_after(authorsHtml, "<br/>");
        }
        return authorsHtml;
    }

    public DateTime getPublishDate() {
        return getCourseProduct().getPublishDate();
    }

    public String getPrintCode() {
        return getCourseProduct().getPrintCode();
    }

    public String getTitle() {
        return getCourseProduct().getTitle();
    }

    public Integer getTabOrder() {
        return tabOrder;
    }

    public void setTabOrder(Integer tabOrder) {
        this.tabOrder = tabOrder;
    }

    /**
     * A missing edition reads as 0, so callers never receive null.
     */
    public Integer getEdition() {
        if (edition == null) {
            return 0;
        }
        return edition;
    }

    public void setEdition(Integer edition) {
        this.edition = edition;
    }

    public ILPCourseProduct getCourseProduct() {
        PersistenceManager.getInstance().refreshCourseProduct(courseProduct);
        return courseProduct;
    }

    public void setCourseProduct(ILPCourseProduct courseProduct) {
        this.courseProduct = courseProduct;
    }

    /**
     * Prefers a non-blank print code and otherwise uses the edition as text, so a blank code with
     * no edition gives "0".
     */
    public String getPrintCodeOrEdition() {
        return StringUtils.isNotBlank(this.getPrintCode()) ? this.getPrintCode() : "" + this.getEdition();
    }

    /**
     * Creates and loads the collection on first use, or after refreshIssuesCollection has cleared
     * it. If the DAO throws, the error is logged and the field may still be null when returned.
     */
    public ForeignCollection<ILPIssueDef> getIssues() {
        if (issues == null) {
            try {
                // assignEmptyForeignCollection sets the issues field itself, which is why the
                // following lines can use it.
                PersistenceManager.getInstance().getCourseDefDao().assignEmptyForeignCollection(this, "issues");
                issues.refreshCollection();
                // After the collection is reloaded, each issue in it is refreshed as well.
                issues.refreshAll();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for course.issues", e);
            }
        }
        return issues;
    }

    public void setIssues(ForeignCollection<ILPIssueDef> issues) {
        this.issues = issues;
    }

    /**
     * Uses the same lazy creation as getIssues, but its elements are not refreshed one by one.
     */
    public ForeignCollection<ILPScenarioSpecification> getScenarioSpecifications() {
        if (scenarioSpecifications == null) {
            try {
                PersistenceManager.getInstance().getCourseDefDao().assignEmptyForeignCollection(this, "scenarioSpecifications");
                scenarioSpecifications.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for course.scenarioSpecifications", e);
            }
        }
        return scenarioSpecifications;
    }

    public void setScenarioSpecifications(ForeignCollection<ILPScenarioSpecification> scenarioSpecifications) {
        this.scenarioSpecifications = scenarioSpecifications;
    }

    /**
     * Only drops the reference; the next getIssues call rebuilds the collection from the database.
     */
    public void refreshIssuesCollection() {
        issues = null;
    }

    /**
     * Returns null when the repository throws MigrationException.
     */
    public ILPIssueDef firstIssue() {
        try {
            return BookRepository.getInstance().getFirstIssue(this);
        } catch (MigrationException e) {
            logger.error("Could not fetch first issue of course: " + this, e);
            return null;
        }
    }

    /**
     * Returns null both when the e-product has no forceLoadIssueId property and when the lookup by
     * issue id, course id and reference throws.
     */
    public ILPIssueDef getForceLoadIssue() {

        final String issueId = this.getEProduct().propertyStringWithName_defaultValue("forceLoadIssueId", null);
        if (issueId != null) {
            try {
                return BookRepository.getInstance().findIssueById(issueId, this.getCourseId(), this.getReference());
            } catch (MigrationException e) {
                logger.error("Could not fetch forceLoad issue with issueId: " + issueId + " for coruse: " + this, e);
                return null;
            }
        }
        return null;
    }

    /**
     * Decided by the course series of the course product; isIssueBased is always its negation.
     */
    public boolean isCourseBased() {
        return this.getCourseProduct().getCourseSeries().isCourseBased();
    }

    public boolean isIssueBased() {
        return !this.isCourseBased();
    }

    /**
     * Only presence is checked. Any one of the three properties being set, even to a value such as
     * "false", makes this true.
     */
    public boolean hasSplittedIssues() {
        final String issueAutoSplit = this.getEProduct().propertyStringWithName_defaultValue("issueAutoSplit", null);
        final String issueSplitExpression = this.getEProduct().propertyStringWithName_defaultValue("issueSplitExpression", null);
        final String issueSplitLevel = this.getEProduct().propertyStringWithName_defaultValue("issueSplitLevel", null);
        
        return issueAutoSplit != null || issueSplitExpression != null || issueSplitLevel != null;
    }

    /**
     * Reads the courseProduct field directly, skipping the refresh that getCourseProduct performs.
     */
    public ForeignCollection<ILPProperty> getProperties() {
        return this.courseProduct.getProperties();
    }

    /**
     * Inserts a new join row on each call; no check for an existing link to the same group is made
     * here.
     */
    public void addGrantedGroupObject(ILPGroup dbGroup) throws SQLException {
        final ILPCourseDef_Group grantedGroup = new ILPCourseDef_Group(this, dbGroup);
        PersistenceManager.getInstance().getCourseDefGroupDao().create(grantedGroup);
    }

    public void removeGrantedGroupObject(ILPGroup dbGroup) {
        BookRepository.getInstance().unlinkGroupFromCourse(dbGroup, this);
    }

    public String getMandantId() {
        return this.getCourseProduct().getMandantId();
    }

    /**
     * A blank or null stored language code reads as "DE".
     */
    public String getLanguageCode() {
        return StringUtils.isNotBlank(languageCode) ? languageCode : "DE";
    }

    public void setLanguageCode(String languageCode) { // NOSONAR
        this.languageCode = languageCode;
    }

    public String getIsbnOrReference() {
        return getCourseProduct().getIsbnOrReference();
    }

    public String getProductReference() {
        return this.getCourseProduct().getProductReference();
    }

    /**
     * Rebuilds content states for the whole e-product, using a new installation manager on each
     * call.
     */
    public void updateContentState() {
        new ILPInstallationManager().rebuildContentStates(this.getEProduct());
    }

    public boolean hasExcerpt() {
        return getCourseProduct().hasExcerpt();
    }

    /**
     * This and the typed property helpers below read values from the e-product, not from this row.
     */
    public ILPProperty propertyWithName_defaultProperty(String name, ILPProperty defaultProperty) {
        return getEProduct().propertyWithName_defaultProperty(name, defaultProperty);
    }

    public boolean propertyBooleanWithName_defaultValue(String name, boolean defaultValue) {
        return getEProduct().propertyBooleanWithName_defaultValue(name, defaultValue);
    }

    public float propertyFloatWithName_defaultValue(String name, float defaultValue) {
        return getEProduct().propertyFloatWithName_defaultValue(name, defaultValue);
    }

    public int propertyIntWithName_defaultValue(String name, int defaultValue) {
        return getEProduct().propertyIntWithName_defaultValue(name, defaultValue);
    }

    public String propertyStringWithName_defaultValue(String name, String defaultValue) {
        return getEProduct().propertyStringWithName_defaultValue(name, defaultValue);
    }

    /**
     * Builds the policy on the first call and caches it. An unknown policy name yields null, which
     * is not cached, so the build runs again on the next call.
     */
    public LicenseAccessManager.AuthorizationAccessPolicy getAuthorizationAccessPolicy() {
        if (authorizationAccessPolicy == null) {
            authorizationAccessPolicy = createAuthorizationPolicyFromPropertiesOfCourse();
        }
        return authorizationAccessPolicy;
    }

    public void setAuthorizationAccessPolicy(LicenseAccessManager.AuthorizationAccessPolicy authorizationAccessPolicy) {
        this.authorizationAccessPolicy = authorizationAccessPolicy;
    }

    public LicenseAccessManager.AuthorizationAccessPolicy createAuthorizationPolicyFromPropertiesOfCourse() {
        // Defaults apply when a property is absent: ILPRestrictedNumberPolicy with 10 allowed
        // accesses, not counted per issue. restrictedTag stays null unless it is set.
        final String authorizationPolicy = getEProduct().propertyStringWithName_defaultValue("AuthorizationAccessPolicy", "ILPRestrictedNumberPolicy");
        final int numberOfAllowedAccesses = getEProduct().propertyIntWithName_defaultValue("AuthorizationAccessPolicy.numberOfAllowedAccesses", 10);
        final boolean countPerIssue = getEProduct().propertyBooleanWithName_defaultValue("AuthorizationAccessPolicy.countPerIssue", false);
        final String restrictedTag = getEProduct().propertyStringWithName_defaultValue("AuthorizationAccessPolicy.restrictedTag", null);

        // Names are compared exactly, case included. "ILPUnrestrictedAccessPolicy" selects
        // UnrestrictedAccess, while any name outside the three listed is logged and gives null.
        if (authorizationPolicy.equals("ILPRestrictedNumberPolicy")) {
            return LimitedAccessRestriction.create(numberOfAllowedAccesses, countPerIssue);
        } else if (authorizationPolicy.equals("ILPRestrictedAccessAllTopicsPolicy")) {
            return ExcerptTopicRestriction.forTag(restrictedTag);
        } else if (authorizationPolicy.equals("ILPUnrestrictedAccessPolicy")) {
            return UnrestrictedAccess.create();
        } else {
            logger.error(String.format(Locale.ENGLISH, "Undefined authorizationAccessPolicy: %s", authorizationPolicy));
            return null; // NOSONAR
        }
    }

    /**
     * Creates a join row linking the scenario definition to this course through its own DAO.
     */
    public void addScenarioDefinitionObject(ILPScenarioDefinition scenarioDefinition) throws SQLException {
        final ILPScenarioDefinition_CourseDef link = new ILPScenarioDefinition_CourseDef(scenarioDefinition, this);
        PersistenceManager.getInstance().getScenarioDefinitionCourseDefDao().create(link);

    }

    public boolean isFixedLayout() {
        return this.getCourseProduct().isFixedLayout();
    }

    public boolean hasEditableFields() {
        return this.getCourseProduct().hasEditableFields();
    }
    
    /**
     * Stops at the first issue that has a lastSync value; an empty issue collection gives false.
     */
    public boolean hasSyncData() {
        boolean hasSyncData = false;
        for (ILPIssueDef currentIssue : this.getIssues()) {
           if (currentIssue.getLastSync() != null) {
               hasSyncData = true;
               break;
           }
        }
        return hasSyncData;
    }

    /**
     * Combines the superclass hash with courseId and reference, the same fields equals compares,
     * so the two methods must change together.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((courseId == null) ? 0 : courseId.hashCode());
        result = prime * result + ((reference == null) ? 0 : reference.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The superclass comparison must pass first. Only then are courseId and reference
        // compared, with a null field equal only to a null field.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ILPCourseDef other = (ILPCourseDef) obj;
        if (courseId == null) {
            if (other.courseId != null) {
                return false;
            }
        } else if (!courseId.equals(other.courseId)) {
            return false;
        }
        if (reference == null) {
            if (other.reference != null) {
                return false;
            }
        } else if (!reference.equals(other.reference)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Calls getProductReference, which triggers a course product refresh, so logging this
        // object does more than read fields.
        return "ILPCourseDef [courseId=" + courseId + ", reference=" + reference + ", productReference=" + getProductReference() + ", pk=" + pk + "]";
    }

    /**
     * False when the course product or its e-product is missing; otherwise the e-product decides.
     */
    public boolean isFullyLoaded() {
        if (this.getCourseProduct() == null) {
            return false;
        }
        if (this.getCourseProduct().getEProduct() == null) {
            return false;
        }
        return this.getCourseProduct().getEProduct().isFullyLoaded();
    }

    /**
     * Also false when the product or e-product is missing, so isFullyLoaded and isNotLoaded can
     * both be false. It is true only for the NOT_LOADED and UNDEFINED content states.
     */
    public boolean isNotLoaded() {
        if (this.getCourseProduct() == null) {
            return false;
        }
        if (this.getCourseProduct().getEProduct() == null) {
            return false;
        }
        final ILPBookTypes.ContentState contentStateEnum = this.getCourseProduct().getEProduct().getContentStateEnum();
        if (!ILPBookTypes.ContentState.CONTENT_STATE_NOT_LOADED.equals(contentStateEnum) && !ILPBookTypes.ContentState.CONTENT_STATE_UNDEFINED.equals(contentStateEnum)) {
            return false;
        }
        return true;
    }
    
    /**
     * Reads the eTest property from the e-product and gives false when it is unset.
     */
    public boolean isETest() {
        return this.propertyBooleanWithName_defaultValue("eTest", false);
    }

}

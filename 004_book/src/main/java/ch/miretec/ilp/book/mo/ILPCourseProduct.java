/*
 * Maps one row of the course product table to a Java object through ORMLite annotations, where
 * each field is bound to a column named by the constants at the top. Getters for the referenced
 * series, course definition, eProduct and image zip descriptor refresh them through the
 * PersistenceManager singleton before returning them. The four child collections are created empty
 * on first access through the course product DAO. Child lookups go through the BookRepository
 * singleton and return the eProducts of issue, exercise and asset children. The update check
 * compares the stored config versions first, then asks each child product in turn.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

/**
 * ILPCourseProduct: This product represents a complete course (Lehrmittel),
 * consisting of issueProducts containing the course contents (lessons...),
 * exerciseProducts containing exercices and assetProducts containing asset
 * downloads
 */
@DatabaseTable(tableName = ILPCourseProduct.TABLE_NAME)
public class ILPCourseProduct extends ILPAbstractProduct {

    /**
     * Shared by all instances; it logs failed collection creation, failed course lookup and failed
     * license refreshes at error level, and config updates at info level.
     */
    private static ILogger logger = ILPLogManager.getLogger(ILPCourseProduct.class);

    public static final String TABLE_NAME = "ZILPCOURSEPRODUCT";

    /**
     * These names are used in the column annotations below, so changing a value changes the column
     * that field is read from and written to.
     */
    public final static String CONFIG_CURRENT_VERSION_FIELD_NAME = "ZCONFIGCURRENTVERSION";
    public final static String CONFIG_LATEST_VERSION_FIELD_NAME = "ZCONFIGLATESTVERSION";
    public final static String COURSE_IDENTIFIER_FIELD_NAME = "ZCOURSEIDENTIFIER";
    public final static String COURSE_REFERENCE_FIELD_NAME = "ZCOURSEREFERENCE";
    public final static String EDITION_FIELD_NAME = "ZEDITION";
    public final static String SUB_TITLE_FIELD_NAME = "ZSUBTITLE";
    public final static String ABSTRACT_TEXT_FIELD_NAME = "ZABSTRACTTEXT";
    public final static String AUTHORS_FIELD_NAME = "ZAUTHORS";
    public final static String PRINT_CODE_FIELD_NAME = "ZPRINTCODE";
    public final static String PUBLISH_DATE_FIELD_NAME = "ZPUBLISHDATE";
    public final static String ISBN_FIELD_NAME = "ZISBN";
    public final static String STATE_FIELD_NAME = "ZSTATE";
    public final static String CLOUD_DATA_FIELD_NAME = "ZCLOUDDATA";
    public final static String SYMBOL_FILE_MAME_LOW_RES_ON_FIELD_NAME = "ZSYMBOLFILENAMELOWRESON";
    public final static String SYMBOL_FILE_MAME_LOW_RES_OFF_FIELD_NAME = "ZSYMBOLFILENAMELOWRESOFF";
    public final static String THUMB_FILE_MAME_LOW_RES_FIELD_NAME = "ZTHUMBFILENAMELOWRES";
    public final static String COVER_FILE_MAME_LOW_RES_FIELD_NAME = "ZCOVERFILENAMELOWRES";
    public final static String COURSE_CONFIG_FILE_REFERENCE_FIELD_NAME = "ZCOURSECONFIGFILEREFERENCE";
    public final static String EXCERPT_FIELD_NAME = "ZEXCERPT";

    /**
     * Foreign key columns: each stores the id of the referenced row for one of the four foreign
     * fields declared further down.
     */
    public final static String COURSE_SERIES_FK_FIELD_NAME = "ZCOURSESERIES";
    public final static String EPRODUCT_FK_FIELD_NAME = "ZEPRODUCT";
    public final static String COURSE_FK_FIELD_NAME = "ZCOURSE";
    public final static String IMAGE_ZIP_DESCRIPTOR_FK_FIELD_NAME = "ZIMAGEZIPDESCRIPTOR";

    /**
     * Identifier for the course
     */
    @DatabaseField(columnName = COURSE_IDENTIFIER_FIELD_NAME, index = true)
    private String courseIdentifier;

    /**
     * Reference for the course (qualifier for the identifier)
     */
    @DatabaseField(columnName = COURSE_REFERENCE_FIELD_NAME, index = true)
    private String courseReference;

    /**
     * The current version number of the course configuration
     */
    @DatabaseField(columnName = CONFIG_CURRENT_VERSION_FIELD_NAME)
    private Integer configCurrentVersion;

    /**
     * The latest version number of the course configuration
     */
    @DatabaseField(columnName = CONFIG_LATEST_VERSION_FIELD_NAME)
    private Integer configLatestVersion;

    /**
     * getPrintCodeOrEdition falls back to this value only when it is non-null and greater than
     * zero.
     */
    @DatabaseField(columnName = EDITION_FIELD_NAME, index = true)
    private Integer edition;

    /**
     * The sub title of the course
     */
    @DatabaseField(columnName = SUB_TITLE_FIELD_NAME)
    private String subTitle;

    /**
     * The abstract text of the course
     */
    @DatabaseField(columnName = ABSTRACT_TEXT_FIELD_NAME)
    private String abstractText;

    /**
     * The authors in HTML
     */
    @DatabaseField(columnName = AUTHORS_FIELD_NAME)
    private String authors;

    /**
     * The print code (Druckversion) of the course
     */
    @DatabaseField(columnName = PRINT_CODE_FIELD_NAME)
    private String printCode;

    /**
     * The isbn code of the course
     */
    @DatabaseField(columnName = ISBN_FIELD_NAME, index = true)
    private String isbn;

    /**
     * The state of the course
     */
    @DatabaseField(columnName = STATE_FIELD_NAME, index = true)
    private Integer state;

    /**
     * The date the course will be published (Erscheinungsdatum)
     */
    @DatabaseField(columnName = PUBLISH_DATE_FIELD_NAME)
    private DateTime publishDate;

    /**
     * If the course offers cloud services
     */
    @DatabaseField(columnName = CLOUD_DATA_FIELD_NAME)
    private Boolean hasCloudData;

    /**
     * name (path) of the small 'on' menu button image
     */
    @DatabaseField(columnName = SYMBOL_FILE_MAME_LOW_RES_ON_FIELD_NAME)
    private String symbolFileNameOn;

    /**
     * name (path) of the small 'off' menu button image
     */
    @DatabaseField(columnName = SYMBOL_FILE_MAME_LOW_RES_OFF_FIELD_NAME)
    private String symbolFileNameOff;

    /**
     * name (path) of the thumb image for the course
     */
    @DatabaseField(columnName = THUMB_FILE_MAME_LOW_RES_FIELD_NAME)
    private String thumbFileName;

    /**
     * name (path) of the cover image for the course
     */
    @DatabaseField(columnName = COVER_FILE_MAME_LOW_RES_FIELD_NAME)
    private String coverFileName;

    /**
     * The reference to the course config file, the definition of the course
     * contents
     */
    @DatabaseField(columnName = COURSE_CONFIG_FILE_REFERENCE_FIELD_NAME)
    private String courseConfigFileReference;

    /**
     * With foreignAutoRefresh, ORMLite loads the referenced object whenever this row is queried,
     * following nested references at most three levels deep; the getter still refreshes it again
     * explicitly.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = IMAGE_ZIP_DESCRIPTOR_FK_FIELD_NAME)
    private ILPImageZipDescriptor imageZipDescriptor;

    /**
     * Indexed foreign key; getCourseSeries refreshes this object before returning it, and
     * isIssueBased reads from it.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = COURSE_SERIES_FK_FIELD_NAME, index = true)
    private ILPCourseSeries courseSeries;

    /**
     * May be left null when the row is stored without it; getCourse then looks the course up by
     * identifier and reference.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = COURSE_FK_FIELD_NAME, index = true)
    private ILPCourseDef course;

    /**
     * Source of language, properties, mandant and content state for this product; most derived
     * getters below go through getEProduct and so trigger two refreshes each.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EPRODUCT_FK_FIELD_NAME, index = true)
    private ILPEProduct eProduct;

    /**
     * The issues colletion of this course
     */
    @ForeignCollectionField
    private ForeignCollection<ILPIssueProduct> issueProducts;

    /**
     * The exercises colletion of this course
     */
    @ForeignCollectionField
    private ForeignCollection<ILPExerciseProduct> exerciseProducts;

    /**
     * The assets colletion of this course
     */
    @ForeignCollectionField
    private ForeignCollection<ILPAssetProduct> assetProducts;

    /**
     * The destination definitions of this course
     */
    @ForeignCollectionField
    private ForeignCollection<ILPDestinationDefinition> destinationDefinitions;

    /**
     * Boxed so that a missing column value can be stored as null; hasExcerpt reads null as false.
     */
    @DatabaseField(columnName = EXCERPT_FIELD_NAME)
    private Boolean excerpt;

    /**
     * ORMLite creates instances through a no-argument constructor when it maps query results, so
     * this one has to stay.
     */
    public ILPCourseProduct() {
    	
    }

    /**
     * Setting the course here means getCourse skips the repository lookup by identifier and
     * reference.
     */
    public ILPCourseProduct(final ILPCourseDef course) {
    	this();
    	this.course = course;
    }

    public Integer getConfigCurrentVersion() {
        return configCurrentVersion;
    }

    public void setConfigCurrentVersion(final Integer currentVersion) {
        this.configCurrentVersion = currentVersion;
    }

    public Integer getConfigLatestVersion() {
        return configLatestVersion;
    }

    public void setConfigLatestVersion(final Integer latestVersion) {
        this.configLatestVersion = latestVersion;
    }

    public String getCourseIdentifier() {
        return courseIdentifier;
    }

    public void setCourseIdentifier(final String courseIdentifier) {
        this.courseIdentifier = courseIdentifier;
    }

    public String getCourseReference() {
        return courseReference;
    }

    public void setCourseReference(final String courseReference) {
        this.courseReference = courseReference;
    }

    public Integer getEdition() {
        return edition;
    }

    public void setEdition(final Integer edition) {
        this.edition = edition;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(final String subTitle) {
        this.subTitle = subTitle;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public void setAbstractText(final String abstractText) {
        this.abstractText = abstractText;
    }

    public String getPrintCode() {
        return printCode;
    }

    public void setPrintCode(final String printCode) {
        this.printCode = printCode;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(final String isbn) {
        this.isbn = isbn;
    }

    /**
     * get the isbn of the course or if not defined the reference
     */
    public String getIsbnOrReference() {
        // Example: isbn "978-1" gives "978-1"; a blank isbn with reference "R7" gives "R7"; a
        // blank isbn and a null reference give "-". A non-null reference is returned as it stands,
        // even when blank.
        return StringUtils.isNotBlank(this.getIsbn()) ? this.getIsbn() : this.getCourseReference() != null ? this
                .getCourseReference() : "-";
    }

    public Integer getState() {
        return state;
    }

    /**
     * @param state
     *            the state to set
     */
    public void setState(final Integer state) {
        this.state = state;
    }

    /**
     * @return the publishDate
     */
    public DateTime getPublishDate() {
        return publishDate;
    }

    /**
     * @param publishDate
     *            the publishDate to set
     */
    public void setPublishDate(final DateTime publishDate) {
        this.publishDate = publishDate;
    }

    public String getAuthors() {
        return authors;
    }

    /**
     * Converts the stored HTML author list to plain text through HTMLUtils; the raw HTML stays
     * available through getAuthors.
     */
    public String getAuthorsAsText() {
        return HTMLUtils.prettyPrintHTMLToPlainText(this.authors);
    }

    public void setAuthors(final String authors) {
        this.authors = authors;
    }

    public ILPCourseSeries getCourseSeries() {
        // The series is refreshed from the database on every call, so repeated calls each cost a
        // query.
        PersistenceManager.getInstance().refreshCourseSeries(courseSeries);
        return courseSeries;
    }

    public void setCourseSeries(final ILPCourseSeries courseSeries) {
        this.courseSeries = courseSeries;
    }

    public void setCourseConfigFileReference(final String courseConfigFileReference) {
        this.courseConfigFileReference = courseConfigFileReference;
    }

    public String getCourseConfigFileReference() {
        return courseConfigFileReference;
    }

    public ForeignCollection<ILPIssueProduct> getIssueProducts() {
        // ORMLite fills foreign collections only on objects it loads itself, so an instance built
        // with a constructor has null here until the DAO assigns one.
        if (this.issueProducts == null) {
            // lazily assign an empty foreign collection
            try {
                // The field name is passed as a string and has to match the Java field name
                // exactly; renaming the field without changing this string breaks the assignment.
                PersistenceManager.getInstance().getCourseProductDao()
                        .assignEmptyForeignCollection(this, "issueProducts");
                this.issueProducts.refreshCollection();
            } catch (SQLException e) {
                // On failure the method still returns the field, which can be null when the
                // assignment itself failed.
                logger.error("Could not create empty foreign collection for courseProduct.issueProducts", e);
            }
        }
        return issueProducts;
    }

    public void setIssueProducts(final ForeignCollection<ILPIssueProduct> issueProducts) {
        this.issueProducts = issueProducts;
    }

    public ForeignCollection<ILPExerciseProduct> getExerciseProducts() {
        if (this.exerciseProducts == null) {
            // lazily assign an empty foreign collection
            try {
                PersistenceManager.getInstance().getCourseProductDao()
                        .assignEmptyForeignCollection(this, "exerciseProducts");
                // Same lazy creation as getIssueProducts, bound to the exerciseProducts field by
                // its name.
                this.exerciseProducts.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for courseProduct.exerciseProducts", e);
            }
        }
        return exerciseProducts;
    }

    public void setExerciseProducts(final ForeignCollection<ILPExerciseProduct> exerciseProducts) {
        this.exerciseProducts = exerciseProducts;
    }

    public ForeignCollection<ILPAssetProduct> getAssetProducts() {
        if (this.assetProducts == null) {
            // lazily assign an empty foreign collection
            try {
                PersistenceManager.getInstance().getCourseProductDao()
                        .assignEmptyForeignCollection(this, "assetProducts");
                this.assetProducts.refreshCollection();
                // Unlike the issue and exercise collections, assets also get refreshAll, which
                // refreshes every element in the collection from the database after the collection
                // is reloaded.
                this.assetProducts.refreshAll();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for courseProduct.assetProducts", e);
            }
        }
        return assetProducts;
    }

    public void setAssetProducts(final ForeignCollection<ILPAssetProduct> assetProducts) {
        this.assetProducts = assetProducts;
    }

    public ForeignCollection<ILPDestinationDefinition> getDestinationDefinitions() {
        if (this.destinationDefinitions == null) {
            // lazily assign an empty foreign collection
            try {
                PersistenceManager.getInstance().getCourseProductDao()
                        .assignEmptyForeignCollection(this, "destinationDefinitions");
                this.destinationDefinitions.refreshCollection();
                // Like the asset collection, destination definitions are reloaded and then
                // refreshed element by element on first access.
                this.destinationDefinitions.refreshAll();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for courseProduct.destinationDefinitions", e);
            }
        }
        return destinationDefinitions;
    }

    public void setDestinationDefinitions(final ForeignCollection<ILPDestinationDefinition> destinationDefinitions) {
        this.destinationDefinitions = destinationDefinitions;
    }

    @Override
    public ILPEProduct getEProduct() {
        // This row is refreshed first so the eProduct foreign id is current, then the eProduct
        // object itself is refreshed, giving two database round trips per call.
        PersistenceManager.getInstance().refreshCourseProduct(this);
        PersistenceManager.getInstance().refreshEProduct(this.eProduct);
        return this.eProduct;
    }

    public void setEProduct(final ILPEProduct eProduct) {
        this.eProduct = eProduct;
    }

    public ILPCourseDef getCourse() {
        // The course is looked up only while the field is null; if the repository returns null,
        // the lookup is repeated on the next call.
        if (this.course == null) {
            // lazily look up the course by identifier and reference
            try {
                this.setCourse(BookRepository.getInstance().getCourseByIdAndReference(this.getCourseIdentifier(),
                        this.getCourseReference()));
            } catch (final MigrationException e) {
                // A MigrationException is only logged, so the course can stay null and is then
                // passed to the refresh and returned as null.
                logger.error("Could not fetch course of courseProduct: " + this, e);
            }
        }
        PersistenceManager.getInstance().refreshCourseDef(this.course);
        return course;
    }

    public void setCourse(final ILPCourseDef course) {
        this.course = course;
    }

    public String getSymbolFileNameOn() {
        return symbolFileNameOn;
    }

    public void setSymbolFileNameOn(final String fileName) {
        this.symbolFileNameOn = fileName;
    }

    public String getSymbolFileNameOff() {
        return symbolFileNameOff;
    }

    public void setSymbolFileNameOff(final String fileName) {
        this.symbolFileNameOff = fileName;
    }

    public String getThumbFileName() {
        return thumbFileName;
    }

    public void setThumbFileName(final String thumbFileName) {
        this.thumbFileName = thumbFileName;
    }

    public String getCoverFileName() {
        return coverFileName;
    }

    public void setCoverFileName(final String coverFileName) {
        this.coverFileName = coverFileName;
    }

    public ILPImageZipDescriptor getImageZipDescriptor() {
        // Refreshed on each call, like the other foreign getters.
        PersistenceManager.getInstance().refreshImageZipDescriptor(this.imageZipDescriptor);
        return imageZipDescriptor;
    }

    public void setImageZipDescriptor(final ILPImageZipDescriptor imageZipDescriptor) {
        this.imageZipDescriptor = imageZipDescriptor;
    }

    /**
     * Checks if the course or any of its elements offers a more recent version
     */
    @Override
    public boolean isUpdateAvailable() {
        // This row is refreshed first so the config version fields compared below hold the stored
        // values; the checks then run in order (config, issues, exercises, assets) and the first
        // one that finds an update returns true.
        PersistenceManager.getInstance().refreshCourseProduct(this);
        // course configuration changed
        if (isNewerConfigVersionAvailable()) {
            return true;
        }

        // check the issues
        CloseableIterator<ILPIssueProduct> iterator = null;
        // Any exception while walking the issues is swallowed and the check moves on to the
        // exercises; the finally block closes the iterator so the underlying database cursor is
        // released even after an early return.
        try {
            iterator = getIssueProducts().closeableIterator();
            while (iterator.hasNext()) {
                final ILPIssueProduct product = iterator.next();
                if (product.isUpdateAvailable()) {
                    return true;
                }
            }
        } catch (final Exception e) {
            // do nothing
        } finally {
            if (iterator != null) {
                try {
                    iterator.close();
                } catch (final IOException e1) {
                    // do nothing
                }
            }
        }

        // check the exercises
        CloseableIterator<ILPExerciseProduct> it = null;
        // Same pattern as the issue loop: an early return still runs the finally block, and errors
        // fall through to the asset check.
        try {
            it = getExerciseProducts().closeableIterator();
            while (it.hasNext()) {
                final ILPExerciseProduct product = it.next();
                if (product.isUpdateAvailable()) {
                    return true;
                }
            }
        } catch (final Exception e) {
            // do nothing
        } finally {
            if (it != null) {
                try {
                    it.close();
                } catch (final IOException e1) {
                    // do nothing
                }
            }
        }

        // check the assets
        CloseableIterator<ILPAssetProduct> iter = null;
        try {
            iter = getAssetProducts().closeableIterator();
            while (iter.hasNext()) {
                final ILPAssetProduct product = iter.next();
                if (product.isUpdateAvailable()) {
                    return true;
                }
            }
        } catch (final Exception e) {
            // An exception in this last group ends the whole check with false; the finally block
            // still closes the iterator before the method returns.
            return false;
        } finally {
            if (iter != null) {
                try {
                    iter.close();
                } catch (final IOException e1) {
                    // do nothing
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints only plain column fields and no foreign objects or collections, so building the
        // string needs no database access; it is used in log messages in this class.
        return "ILPCourseProduct [courseIdentifier=" + this.courseIdentifier + ", courseReference="
                + this.courseReference + ", configCurrentVersion=" + this.configCurrentVersion
                + ", configLatestVersion=" + this.configLatestVersion + ", edition=" + this.edition + ", printCode="
                + this.printCode + ", isbn=" + this.isbn + "]";
    }

    /**
     * Checks if the courseProduct has a course-config with a latest version
     * which is newer than the current version
     */
    public boolean isNewerConfigVersionAvailable() {
        // Both versions must be present. Example: current 3 and latest 5 log an info message and
        // return true; current 5 and latest 5 return false; a null in either field returns false.
        if (configCurrentVersion != null && configLatestVersion != null
                && configCurrentVersion.intValue() < configLatestVersion.intValue()) {
            logger.info("Update available for " + this + ", curentVersion: " + configCurrentVersion
                    + ", latestVersion: " + configLatestVersion);
            return true;
        }
        return false;
    }

    /**
     * A course product is the top of the product tree, so this always returns null.
     */
    @Override
    public ILPEProduct getParent() {
        /**
         * courseProduct has no parent
         */
        return null;
    }

    /**
     * Each getEProduct call refreshes this row and the eProduct again; the mandant is refreshed
     * before its identifier is read. A null eProduct, mandant config or mandant makes this throw a
     * NullPointerException.
     */
    public String getMandantId() {
        PersistenceManager.getInstance().refreshMandant(this.getEProduct().getMandantConfig().getMandant());
        return this.getEProduct().getMandantConfig().getMandant().getMandantIdentifier();
    }

    /**
     * The primitive argument is boxed into the nullable field, so this setter never stores null.
     */
    public void setExcerpt(final boolean excerpt) {
        this.excerpt = excerpt;
    }

    /**
     * Returns false for both a stored false and a missing value.
     */
    public boolean hasExcerpt() {
        if (this.excerpt != null) {
            return this.excerpt;
        }
        return false;
    }

    /**
     * Reads the boolean property "fixedLayout" of the eProduct, defaulting to false when it is
     * absent.
     */
    public boolean isFixedLayout() {
        return this.getEProduct().propertyBooleanWithName_defaultValue("fixedLayout", false);
    }

    /**
     * Negates the series flag; a null series makes this throw a NullPointerException.
     */
    public boolean isIssueBased() {
        return !this.getCourseSeries().isCourseBased();
    }

    /**
     * Reads the boolean property "editableFields" of the eProduct, defaulting to false.
     */
    public boolean hasEditableFields() {
        return this.getEProduct().propertyBooleanWithName_defaultValue("editableFields", false);
    }

    /**
     * @return Returns the language code of the course's eProduct.
     */
    public String getLanguageCode() {
        // Goes through getEProduct, so the product and the eProduct are refreshed before the code
        // is read.
        return this.getEProduct().getLanguageCode();
    }

    /**
     * refreshes the license from the database before returning it
     */
    @Override
    public ILPLicense determineLicense() {
        // Refreshes the inherited license before returning it; a refresh failure is only logged,
        // and the license is then returned without the refresh.
        try {
            PersistenceManager.getInstance().getLicenseDao().refresh(getLicense());
        } catch (final SQLException e) {
            logger.error("Could not refresh license", e);
        }
        return getLicense();
    }

    @Override
    public ILPLicense determineLicenseWithValidUsage() {
        // Returns the refreshed license only when the inherited usage check passes, otherwise
        // null.
        if (isLicenseUsageGranted()) {
            return determineLicense();
        }
        return null;
    }

    @Override
    public ILPLicense determineLicenseWithPolicyGrantedAndUsageGranted() {
        // Same refresh as determineLicense; the license is returned only when it is non-null and
        // reports both policy and usage granted, otherwise the result is null.
        try {
            PersistenceManager.getInstance().getLicenseDao().refresh(getLicense());
        } catch (final SQLException e) {
            logger.error("Could not refresh license", e);
        }
        if (getLicense() != null && getLicense().isLicensePolicyGrantedAndUsageGranted()) {
            return getLicense();
        }
        return null;
    }

    @Override
    public List<ILPEProduct> getChildrenWithExcerpt() {
        // Collects the eProduct of each excerpt issue product found for this course; the result is
        // an empty list, never null, when the repository finds none.
        final List<ILPEProduct> children = new ArrayList<ILPEProduct>();
        final List<ILPIssueProduct> issueProdcut = BookRepository.getInstance().findExcerptIssueProductsOfCourse(this);
        if (issueProdcut != null && !issueProdcut.isEmpty()) {

            for (final ILPIssueProduct loadedIssueProduct : issueProdcut) {
                children.add(loadedIssueProduct.getEProduct());
            }

            return children;
        }
        return children;
    }

    @Override
    public List<ILPEProduct> getLicensedChildren() {
        // Builds the list in four passes: eProducts of licensed issue products, the licensed
        // children of every issue product of this course product, then licensed exercises and
        // licensed assets. Entries keep this order; nothing removes duplicates between the passes.
        final List<ILPEProduct> children = new ArrayList<ILPEProduct>();
        final List<? extends ILPAbstractProduct> issueProdcut = BookRepository.getInstance()
                .findLicensedIssueProductsOfCourse(this);
        if (issueProdcut != null && !issueProdcut.isEmpty()) {

            for (final ILPAbstractProduct loadedIssueProduct : issueProdcut) {
                children.add(loadedIssueProduct.getEProduct());
            }
        }

        final List<? extends ILPAbstractProduct> issueProduct = BookRepository.getInstance().findIssueProductsOfCourseProduct(
                this);
        if (issueProduct != null && !issueProduct.isEmpty()) {

            for (final ILPAbstractProduct loadedProduct : issueProduct) {
                // Each issue product contributes its own licensed children, so this pass collects
                // the next level down in the product tree.
                children.addAll(loadedProduct.getLicensedChildren());
            }
        }


        /*
         * Check Licensed Exercise Products
         */
        final List<ILPExerciseProduct> exerciseProducts = BookRepository.getInstance()
                .findLicensedExerciseProductsOfCourse(this);
        if (exerciseProducts != null && !exerciseProducts.isEmpty()) {

            for (final ILPExerciseProduct loadedExerciseProduct : exerciseProducts) {
                children.add(loadedExerciseProduct.getEProduct());
            }

        }


        /*
         * Check Licensed Asset Products
         */
        final List<ILPAssetProduct> assetProducts = BookRepository.getInstance()
                .findLicensedAssetProductsOfCourse(this);
        if (assetProducts != null && !assetProducts.isEmpty()) {

            for (final ILPAssetProduct loadedAssetProduct : assetProducts) {
                children.add(loadedAssetProduct.getEProduct());
            }

            return children;
        }
        return children;
    }

    @Override
    public List<ILPEProduct> getInstalledChildren() {
        // Same four passes as getLicensedChildren, but using the loaded (installed) finders:
        // loaded issue products, installed children of every issue product, loaded exercises and
        // loaded assets.
        final List<ILPEProduct> children = new ArrayList<ILPEProduct>();
        final List<? extends ILPAbstractProduct> issueProdcut = BookRepository.getInstance().findLoadedIssueProductsOfCourseProduct(
                this);
        if (issueProdcut != null && !issueProdcut.isEmpty()) {

            for (final ILPAbstractProduct loadedIssueProduct : issueProdcut) {
                children.add(loadedIssueProduct.getEProduct());
            }
        }

        final List<? extends ILPAbstractProduct> issueProduct = BookRepository.getInstance().findIssueProductsOfCourseProduct(
                this);
        if (issueProduct != null && !issueProduct.isEmpty()) {

            for (final ILPAbstractProduct loadedProduct : issueProduct) {
                // Each issue product reports its own installed children, which are appended after
                // the directly loaded issue products.
                children.addAll(loadedProduct.getInstalledChildren());
            }
        }

        /*
         * Check Loaded Exercise Products
         */
        final List<ILPExerciseProduct> exerciseProducts = BookRepository.getInstance()
                .findLoadedExerciseProductsOfCourseProduct(this);
        if (exerciseProducts != null && !exerciseProducts.isEmpty()) {

            for (final ILPExerciseProduct loadedExerciseProduct : exerciseProducts) {
                children.add(loadedExerciseProduct.getEProduct());
            }

        }


        /*
         * Check Loaded Asset Products
         */
        final List<ILPAssetProduct> assetProducts = BookRepository.getInstance().findLoadedAssetProductsOfCourseProduct(
                this);
        if (assetProducts != null && !assetProducts.isEmpty()) {

            for (final ILPAssetProduct loadedAssetProduct : assetProducts) {
                children.add(loadedAssetProduct.getEProduct());
            }

            return children;
        }
        return children;
    }

    /**
     * True only when every licensed child is fully loaded; it also returns true when there are no
     * licensed children. Example: with three children where the second is not fully loaded, the
     * loop returns false at the second child.
     */
    public boolean areAllLicensedIssueProdcutsInstalled() {
        for (final ILPEProduct child : this.getLicensedChildren()) {
            if (child.getContentStateEnum() == ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED) {
                continue;
            }

            return false;

        }
        return true;
    }

    /**
     * @return Returns true if any issue products are installed.
     */
    public boolean areAnyIssueProdcutsInstalled() {
        // Returns true at the first installed child that is an issue product; an empty list, or
        // one holding only exercise or asset products, gives false.
        for (final ILPEProduct child : this.getInstalledChildren()) {

            if (child.isIssueProduct()) {
                return true;
            }

        }
        return false;
    }

    /**
     * check if any child issue product is licensed
     */
    public boolean hasLicensedIssueProducts() {
        CloseableIterator<ILPIssueProduct> iterator = null;
        try {
            // Uses the lazily created issue collection; determineLicense refreshes each license,
            // so this costs one query per issue product until the first licensed one is found.
            iterator = this.getIssueProducts().closeableIterator();
            while (iterator.hasNext()) {
                final ILPIssueProduct product = iterator.next();
                if (product.determineLicense() != null) {
                    return true;
                }
            }
        } catch (final Exception e) {
            // Any failure is logged and the method goes on to return false; closeQuietly in the
            // finally block releases the cursor without throwing.
            logger.error("Could not check courseProcut for licensed issueProducts, reason: ", e);
        }finally {
            if (iterator != null) {
                iterator.closeQuietly();
            }
        }
        return false;
    }

    public Boolean getHasCloudData() {
        // Null and false both come back as false, so callers get a non-null Boolean.
        if (this.hasCloudData != null) {
            if (this.hasCloudData) {
                return true;
            }
        }
        return false;
    }

    public void setHasCloudData(final Boolean cloudData) {
        this.hasCloudData = cloudData;
    }

    public String getPrintCodeOrEdition() {
        // Example: print code "A12" gives "A12"; a blank print code with edition 4 gives "4"; a
        // blank print code with edition 0, a negative edition or a null edition gives "".
        return StringUtils.isNotBlank(this.getPrintCode()) ? this.getPrintCode()
                : this.edition != null && this.edition > 0 ? "" + this.getEdition() : "";
    }

}

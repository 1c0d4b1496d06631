/*
 * ORMLite entity for one row of ZILPASSETDEFINITION: a single asset file that belongs to an asset
 * product and is typed by an asset type definition. Most members are plain column accessors. The
 * real logic is in getLocalFilePath, which decides where the file lives on disk. It reads the type
 * definition's localDir template and fills it with app directories and with the course and issue
 * products reached through the asset product. Both foreign links are non-null columns and are
 * auto-refreshed on load, and the path and media-edit helpers call through them without null
 * checks.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.co.AppDirectories;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.File;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

@DatabaseTable(tableName = "ZILPASSETDEFINITION")
public class ILPAssetDefinition extends ILPAbstractDefinition {

    private static ILogger                   logger                                = ILPLogManager.getLogger(ILPAssetDefinition.class);

    public final static String               FILE_DATE_FIELD_NAME                  = "ZFILEDATE";
    public final static String               CONTENT_LOADED_FIELD_NAME             = "ZCONTENTLOADED";
    public static final String               IDENTIFIER_FIELD_NAME                 = "ZIDENTIFIER";
    public static final String               STATUS_FIELD_NAME                     = "ZSTATUS";
    public static final String               MEDIA_TYPE_FIELD_NAME                 = "ZMEDIATYPE";
    public static final String               VARIANT_FIELD_NAME                    = "ZVARIANT";
    public static final String               RELATIVE_FILEPATH_FIELD_NAME          = "ZFILEPATH";
    public static final String               FILE_SIZE_BYTES_FIELD_NAME            = "ZFILESIZEBYTES";
    public static final String               ASSET_PRODUCT_FK_FIELD_NAME           = "ZASSETPRODUCT";
    public static final String               ASSET_TYPE_DEFINITION_FK_FIELD_NAME   = "ZASSETTYPEDEFINITION";
    public static final String               FILE_REFERENCE_FIELD_NAME             = "ZFILEREFERENCE";

    /**
     * Required, indexed and unique, so no two definitions may share a reference. It also serves as
     * the file name under the app asset directory when the type definition gives no localDir.
     */
    @DatabaseField(columnName = FILE_REFERENCE_FIELD_NAME, canBeNull = false, index = true, unique = true)
    private String                           fileReference;

    @DatabaseField(columnName = IDENTIFIER_FIELD_NAME, index = true)
    private String                           identifier;

    @DatabaseField(columnName = STATUS_FIELD_NAME)
    private Integer                          status;

    @DatabaseField(columnName = MEDIA_TYPE_FIELD_NAME)
    private String                           mediaType;

    @DatabaseField(columnName = VARIANT_FIELD_NAME)
    private String                           variant;

    @DatabaseField(columnName = RELATIVE_FILEPATH_FIELD_NAME, canBeNull = false)
    private String                           relativeFilePath;

    @DatabaseField(columnName = FILE_SIZE_BYTES_FIELD_NAME)
    private Long                             fileSizeBytes;

    @DatabaseField(columnName = FILE_DATE_FIELD_NAME, canBeNull = true)
    private DateTime                         fileDate;

    /**
     * Starts as false, so a new definition is stored as not loaded unless the flag is set before
     * insert; the column rejects null.
     */
    @DatabaseField(columnName = CONTENT_LOADED_FIELD_NAME, canBeNull = false, index = true)
    private Boolean                          contentLoaded                         = false;

    /**
     * Auto refresh loads the asset product together with this row. Chained refreshes, up to three
     * levels, make its issue and course products available to getCourseProduct and getIssueProduct
     * without extra queries.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ASSET_PRODUCT_FK_FIELD_NAME, index = true, canBeNull = false)
    private ILPAssetProduct                  assetProduct;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ASSET_TYPE_DEFINITION_FK_FIELD_NAME, canBeNull = false)
    private ILPAssetTypeDefinition           assetTypeDefinition;

    /**
     * Filled in by ORMLite with the ILPResource rows that point back here when this object is read
     * through a DAO. The getter returns it as is, without creating it lazily.
     */
    @ForeignCollectionField
    private ForeignCollection<ILPResource>   resources;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getVariant() {
        return variant;
    }

    public void setVariant(String variant) {
        this.variant = variant;
    }

    /**
     * Contains the size of the asset definition in bytes.
     *
     * @return the file size in bytes.
     */
    public Long getFileSizeBytes() {
        return fileSizeBytes;
    }

    public void setFileSizeBytes(Long fileSizeBytes) {
        this.fileSizeBytes = fileSizeBytes;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public DateTime getFileDate() {
        return fileDate;
    }

    public void setFileDate(DateTime fileDate) {
        this.fileDate = fileDate;
    }

    public Boolean getContentLoaded() {
        return contentLoaded;
    }

    public void setContentLoaded(Boolean contentLoaded) {
        this.contentLoaded = contentLoaded;
    }

    public ForeignCollection<ILPResource> getResources() {
        return resources;
    }

    public void setResources(ForeignCollection<ILPResource> resources) {
        this.resources = resources;
    }

    public ILPAssetProduct getAssetProduct() {
        return assetProduct;
    }

    public void setAssetProduct(ILPAssetProduct assetProduct) {
        this.assetProduct = assetProduct;
    }

    public ILPAssetTypeDefinition getAssetTypeDefinition() {
        return assetTypeDefinition;
    }

    public void setAssetTypeDefinition(ILPAssetTypeDefinition assetTypeDefinition) {
        this.assetTypeDefinition = assetTypeDefinition;
    }

    public String getRelativeFilePath() {
        return relativeFilePath;
    }

    public void setRelativeFilePath(String relativeFilePath) {
        this.relativeFilePath = relativeFilePath;
    }

    public String getFileReference() {
        return fileReference;
    }

    public void setFileReference(String fileReference) {
        this.fileReference = fileReference;
    }

    /**
     * Example: localDir "${resourceSynch}/${courseId}/files" with a course identifier "C1" yields
     * "<absolute resource-synch dir>/C1/files". A blank localDir gives "<asset
     * dir>/<fileReference>" instead.
     */
    public File getLocalFilePath() {
        final String localDir = getAssetTypeDefinition().getLocalDir();
        // StringUtils.isBlank treats null, empty and whitespace-only templates alike, so all of
        // them use the default asset directory.
        if (StringUtils.isBlank(localDir)) {
            return new File(AppDirectories.getAssetDirectory(), getFileReference());
        }

        String localPath = localDir;

        final ILPCourseProduct courseProduct = getCourseProduct();
        final ILPIssueProduct issueProduct = getIssueProduct();

        // These two placeholders are always substituted. Course and issue placeholders are
        // substituted only when the matching product exists; otherwise they stay in the path
        // literally.
        localPath = localPath.replace("${resourceSynch}", AppDirectories.getResourceSynchDir().getAbsolutePath()).replace("${mediaEdit}", AppDirectories.getMediaEditDirectory().getAbsolutePath());

        if (courseProduct != null) {
            // String.replace swaps every occurrence and throws NullPointerException on a null
            // replacement, so a present course product must have a non-null identifier and
            // reference.
            localPath = localPath.replace("${courseId}", courseProduct.getCourseIdentifier()).replace("${courseReference}", courseProduct.getCourseReference());
        }

        if (issueProduct != null) {
            localPath = localPath.replace("${issueId}", issueProduct.getIssueIdentifier()).replace("${issueReference}", issueProduct.getIssueReference());
        }
        return new File(localPath);
    }

    /**
     * Exact, case-sensitive match of the type identifier against "MEDIA-EDIT".
     */
    public boolean isMediaEdit() {
        return getAssetTypeDefinition().getAssetTypeDefinitionIdentifier().equals(ILPAssetTypeDefinition.ASSET_TYPE_STRATEGY_MEDIA_EDIT);
    }

    /**
     * @return true if no localpath strategy is defined.
     */
    public boolean isLocalFilePathEmpty() {
        return StringUtils.isBlank(getAssetTypeDefinition().getLocalDir());
    }

    /**
     * May return null when the asset product is attached to a course rather than an issue.
     */
    public ILPIssueProduct getIssueProduct() {
        return getAssetProduct().getIssueProduct();
    }

    /**
     * The issue product's course takes precedence. The asset product's own course link is used
     * only when there is no issue product.
     */
    public ILPCourseProduct getCourseProduct() {
        final ILPIssueProduct issueProduct = getIssueProduct();
        if (issueProduct != null) {
            return issueProduct.getCourseProduct();
        }
        return getAssetProduct().getCourseProduct();
    }

}

/*
 * ORMLite entity for ZILPASSETTYPEDEFINITION: the settings shared by every asset of one type. It
 * holds the type identifier, a local directory template, preload and unzip flags, integer codes
 * for encryption, format and app storage, and links to an asset definition and an environment. It
 * holds no logic. ILPAssetDefinition reads localDir to build file paths and compares the
 * identifier with ASSET_TYPE_STRATEGY_MEDIA_EDIT to detect media-edit assets.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZILPASSETTYPEDEFINITION")
public class ILPAssetTypeDefinition extends AbstractCoreDataModel {

    private static ILogger                   logger                                = ILPLogManager.getLogger(ILPAssetTypeDefinition.class);

    /**
     * Values compared with assetTypeDefinitionIdentifier. MEDIA-EDIT is checked by
     * ILPAssetDefinition.isMediaEdit; the comparison is case-sensitive, so stored identifiers must
     * match exactly.
     */
    public static final String               ASSET_TYPE_STRATEGY_SCENARIO = "SCENARIO";
    public static final String               ASSET_TYPE_STRATEGY_MEDIA_EDIT = "MEDIA-EDIT";

    public final static String               ASSET_TYPE_DEFINITION_IDENTIFIER_FIELD_NAME = "ZASSETTYPEDEFINITIONIDENTIFIER";
    public final static String               NAME_FIELD_NAME                       = "ZNAME";
    public final static String               LOCAL_DIR_FIELD_NAME                  = "ZLOCALDIR";
    public final static String               PRELOAD_FIELD_NAME                    = "ZPRELOAD";
    public final static String               UNZIP_FIELD_NAME                      = "ZUNZIP";
    public final static String               ENCRYPTION_TYPE_FIELD_NAME            = "ZENCRYPTIONTYPE";
    public final static String               ASSET_DEFINITION_FK_FIELD_NAME        = "ZASSETDEFINITION";
    public final static String               ENVIRONMENT_FK_FIELD_NAME             = "ZENVIRONMENT";
    public final static String               FORMAT_FIELD_NAME                     = "ZFORMAT";
    public final static String               APP_STORAGE_FIELD_NAME                = "ZAPPSTORAGE";

    /**
     * Required and indexed, but not unique. isMediaEdit calls equals on it directly and relies on
     * it never being null.
     */
    @DatabaseField(columnName = ASSET_TYPE_DEFINITION_IDENTIFIER_FIELD_NAME, index = true, canBeNull = false)
    private String                           assetTypeDefinitionIdentifier;

    @DatabaseField(columnName = NAME_FIELD_NAME)
    private String                           name;

    /**
     * Path into which zip files or resources should be extracted.<br>
     * The following variables will be replaced:
     * <li>${issueId}
     * <li>${issueReference}
     * <li>${mediaEdit}
     * <li>${resourceSynch}
     */
    @DatabaseField(columnName = LOCAL_DIR_FIELD_NAME)
    private String                           localDir;

    /**
     * Boolean wrappers, so an empty column reads back as null rather than false; callers must
     * handle three states.
     */
    @DatabaseField(columnName = PRELOAD_FIELD_NAME)
    private Boolean                          preload;

    @DatabaseField(columnName = UNZIP_FIELD_NAME)
    private Boolean                          unzip;

    /**
     * Stored as plain integers. This class attaches no meaning or range to these codes, and null
     * means unset.
     */
    @DatabaseField(columnName = ENCRYPTION_TYPE_FIELD_NAME)
    private Integer                          encryptionType;

    @DatabaseField(columnName = FORMAT_FIELD_NAME)
    private Integer                          format;

    @DatabaseField(columnName = APP_STORAGE_FIELD_NAME)
    private Integer                          appStorage;

    /**
     * ILPAssetDefinition also links back to this type, so the two refer to each other. The
     * auto-refresh level limit stops chained loading after three levels.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ASSET_DEFINITION_FK_FIELD_NAME)
    private ILPAssetDefinition               assetDefinition;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ENVIRONMENT_FK_FIELD_NAME)
    private ILPEnvironment environment;

    public String getAssetTypeDefinitionIdentifier() {
        return assetTypeDefinitionIdentifier;
    }

    public void setAssetTypeDefinitionIdentifier(String assetTypeDefinitionIdentifier) {
        this.assetTypeDefinitionIdentifier = assetTypeDefinitionIdentifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A blank value makes ILPAssetDefinition fall back to the asset directory plus the file
     * reference. Besides the placeholders listed on the field, ILPAssetDefinition also replaces
     * ${courseId} and ${courseReference}.
     */
    public String getLocalDir() {
        return localDir;
    }

    public void setLocalDir(String localDir) {
        this.localDir = localDir;
    }

    public Boolean getPreload() {
        return preload;
    }

    public void setPreload(Boolean preload) {
        this.preload = preload;
    }

    public Boolean getUnzip() {
        return unzip;
    }

    public void setUnzip(Boolean unzip) {
        this.unzip = unzip;
    }

    public Integer getEncryptionType() {
        return encryptionType;
    }

    public void setEncryptionType(Integer encryptionType) {
        this.encryptionType = encryptionType;
    }

    public ILPAssetDefinition getAssetDefinition() {
        return assetDefinition;
    }

    public void setAssetDefinition(ILPAssetDefinition assetDefinition) {
        this.assetDefinition = assetDefinition;
    }

    public Integer getFormat() {
        return format;
    }

    public void setFormat(Integer format) {
        this.format = format;
    }

    public Integer getAppStorage() {
        return appStorage;
    }

    public void setAppStorage(Integer appStorage) {
        this.appStorage = appStorage;
    }

    public ILPEnvironment getEnvironment() {
        return environment;
    }

    public void setEnvironment(ILPEnvironment environment) {
        this.environment = environment;
    }

    @Override
    public String toString() {
        // Includes only this row's own columns, never the linked asset definition or environment,
        // so printing does not pull in related objects.
        return "ILPAssetTypeDefinition [assetTypeDefinitionIdentifier=" + assetTypeDefinitionIdentifier + ", name=" + name + ", localDir=" + localDir + ", preload="
                + preload + ", unzip=" + unzip + ", encryptionType=" + encryptionType + ", format=" + format + ", appStorage=" + appStorage + "]";
    }

}

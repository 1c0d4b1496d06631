/*
 * Holds the persisted descriptive and version columns shared by definition records: label, current
 * and latest version numbers, version info, publish date and a deprecated flag. ORMLite maps each
 * field to the column named by its constant. Plain accessors expose the fields, while getLabel,
 * isDeprecated and isUpdateAvailable add null handling so callers get a usable answer even when
 * columns are empty.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;

import org.joda.time.DateTime;

public class ILPAbstractDefinition extends AbstractCoreDataModel {

    private static ILogger logger = ILPLogManager.getLogger(ILPAbstractDefinition.class);

    public static final String LABEL_FIELD_NAME = "ZLABEL";

    public static final String CURRENT_VERSION_FIELD_NAME = "ZCURRENTVERSION";

    public static final String LATEST_VERSION_FIELD_NAME = "ZLATESTVERSION";

    public static final String VERSION_INFO_FIELD_NAME = "ZVERSIONINFO";

    public static final String PUBLISHDATE_FIELD_NAME = "ZPUBLISHDATE";

    public static final String DEPRECATED_FIELD_NAME = "ZDEPRECATED";

    @DatabaseField(columnName = LABEL_FIELD_NAME)
    private String label;

    @DatabaseField(columnName = CURRENT_VERSION_FIELD_NAME)
    private Integer currentVersion;

    @DatabaseField(columnName = LATEST_VERSION_FIELD_NAME)
    private Integer latestVersion;

    @DatabaseField(columnName = VERSION_INFO_FIELD_NAME)
    private String versionInfo;

    @DatabaseField(columnName = PUBLISHDATE_FIELD_NAME)
    private DateTime publishDate;

    /**
     * The column is declared non-null and the field starts as FALSE so a new object stores a
     * value; the setter still accepts null in memory, which isDeprecated treats as not deprecated.
     */
    @DatabaseField(columnName = DEPRECATED_FIELD_NAME, canBeNull = false)
    private Boolean deprecated = Boolean.FALSE;

    public String getLabel() {
        // A missing label comes back as an empty string, so callers can use the result without a
        // null check.
        return label != null ? label : "";
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public Integer getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(Integer currentVersion) {
        this.currentVersion = currentVersion;
    }


    public Integer getLatestVersion() {
        return latestVersion;
    }

    public void setLatestVersion(Integer latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public DateTime getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(DateTime publishDate) {
        this.publishDate = publishDate;
    }

    public Boolean getDeprecated() {
        return deprecated;
    }

    public boolean isDeprecated() {
        if (deprecated != null && deprecated) {
            return true;
        }
        return false;
    }

    public void setDeprecated(Boolean deprecated) {
        this.deprecated = deprecated;
    }

    /**
     * Deprecated definitions never report an update, nor do ones with no latest version; otherwise
     * an update exists when the current version is missing or differs, e.g. current 3 and latest 4
     * gives true, both 4 gives false.
     */
    public boolean isUpdateAvailable() {
        if (isDeprecated()) {
            return false;
        }
        if (getLatestVersion() == null) {
            return false;
        }
        // Testing for a null current version first means equals only runs on a non-null value;
        // latest is already known to be non-null at this point.
        if (getCurrentVersion() == null && getLatestVersion() != null || !getCurrentVersion().equals(getLatestVersion())) {
            return true;
        }
        return false;
    }

}

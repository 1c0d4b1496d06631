/*
 * ORMLite entity for ZILPASSETPRODUCT, a product that groups asset definitions and hangs under an
 * issue product or a course product, with its own e-product link. It has no children. Its update
 * status comes from scanning its asset definitions. Its license lookups climb from its own license
 * through its course, its issue and the issue's course, each method with its own order and test.
 * getEProduct and getAssetDefinitions go through PersistenceManager to reload or create data
 * before returning it, so both can hit the database.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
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

@DatabaseTable(tableName = ILPAssetProduct.TABLE_NAME)
public class ILPAssetProduct extends ILPAbstractProduct {
    private static ILogger                    logger                    = ILPLogManager.getLogger(ILPAssetProduct.class);

    public final static String                TABLE_NAME                = "ZILPASSETPRODUCT";

    public static final String                ASSET_REFERENCE_FIELD_NAME = "ZASSETREFERENCE";

    public static final String                EXCERPT_FIELD_NAME        = "ZEXCERPT";

    public static final String                ISSUE_PRODUCT_FK_FIELD_NAME = "ZISSUEPRODUCT";
    public static final String                COURSE_PRODUCT_FK_FIELD_NAME = "ZCOURSEPRODUCT";

    public static final String                EPRODUCT_FK_FIELD_NAME    = "ZEPRODUCT";

    /**
     * Required and indexed but not unique, so several asset products may share one reference.
     */
    @DatabaseField(columnName = ASSET_REFERENCE_FIELD_NAME, canBeNull = false, index = true)
    private String                            assetReference;

    @DatabaseField(columnName = EXCERPT_FIELD_NAME)
    private Boolean                           excerpt;

    /**
     * The issue, course and e-product links are all nullable. getParent and the license lookups
     * decide which branch applies by checking which link is set.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ISSUE_PRODUCT_FK_FIELD_NAME, index = true)
    private ILPIssueProduct                   issueProduct;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = COURSE_PRODUCT_FK_FIELD_NAME, index = true)
    private ILPCourseProduct                  courseProduct;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EPRODUCT_FK_FIELD_NAME, index = true)
    private ILPEProduct                       eProduct;

    @ForeignCollectionField
    private ForeignCollection<ILPAssetDefinition> assetDefinitions;

    public String getAssetReference() {
        return assetReference;
    }

    public void setAssetReference(String assetReference) {
        this.assetReference = assetReference;
    }

    public Boolean getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(Boolean excerpt) {
        this.excerpt = excerpt;
    }

    public ILPIssueProduct getIssueProduct() {
        return issueProduct;
    }

    public void setIssueProduct(ILPIssueProduct issueProduct) {
        this.issueProduct = issueProduct;
    }

    public ILPCourseProduct getCourseProduct() {
        return courseProduct;
    }

    public void setCourseProduct(ILPCourseProduct courseProduct) {
        this.courseProduct = courseProduct;
    }

    /**
     * Only a setter exists under this name. Reads go through getEProduct, which reloads the value
     * first.
     */
    public void seteProduct(ILPEProduct eProduct) {
        this.eProduct = eProduct;
    }

    public ForeignCollection<ILPAssetDefinition> getAssetDefinitions() {
        // The field is null when the object was built in code rather than read through the DAO.
        // assignEmptyForeignCollection binds an empty collection by field name, so the string
        // "assetDefinitions" must match the field. refreshCollection then loads any rows already
        // stored.
        if (assetDefinitions == null) {
            try {
                PersistenceManager.getInstance().getAssetProductDao().assignEmptyForeignCollection(this, "assetDefinitions");
                assetDefinitions.refreshCollection();
            } catch (SQLException e) {
                // On failure the error is logged and an internal-error notice is shown. The method
                // still returns the field, which may be null.
                logger.error("Could not create empty foreign collection for assetProduct.assetDefinitions", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
            }
        }
        return assetDefinitions;
    }

    public void setAssetDefinitions(ForeignCollection<ILPAssetDefinition> assetDefinitions) {
        this.assetDefinitions = assetDefinitions;
    }

    @Override
    public ILPEProduct getParent() {
        // A course product wins over an issue product. If neither is set, the issue branch throws
        // NullPointerException.
        if (getCourseProduct() != null) {
            return getCourseProduct().getEProduct();
        } else {
            return getIssueProduct().getEProduct();
        }
    }

    @Override
    public ILPEProduct getEProduct() {
        // Order matters. Refreshing this row first reloads the eProduct reference from the
        // database, and only then is that e-product itself refreshed, so the caller gets current
        // data for the current link.
        PersistenceManager.getInstance().refreshAssetProduct(this);
        PersistenceManager.getInstance().refreshEProduct(eProduct);
        return eProduct;
    }

    @Override
    public List<ILPEProduct> getLicensedChildren() {
        // Asset products never have children; a fresh list is returned on each call.
        return new ArrayList<ILPEProduct>();
    }

    @Override
    public List<ILPEProduct> getInstalledChildren() {
        return new ArrayList<ILPEProduct>();
    }

    @Override
    public boolean isUpdateAvailable() {
        // Stops at the first definition reporting an update. An exception during iteration ends
        // the scan and the result is false. The iterator holds a database cursor, so it is closed
        // in finally, and close errors are ignored.
        CloseableIterator<ILPAssetDefinition> iterator = getAssetDefinitions().closeableIterator();
        try {
            while (iterator.hasNext()) {
                ILPAssetDefinition assetDefinition = iterator.next();
                if (assetDefinition.isUpdateAvailable()) {
                    return true;
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                iterator.close();
            } catch (IOException e) {
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "ILPAssetProduct [assetReference=" + assetReference + ", excerpt=" + excerpt + "]";
    }

    @Override
    public ILPLicense determineLicense() {
        // Order: own license, course product, issue product, then the issue's course. Example: no
        // own license, no course link, an issue without a license whose course has one; the fourth
        // branch returns that course license.
        if (getLicense() != null) {
            return getLicense();
        }
        if (getCourseProduct() != null && getCourseProduct().getLicense() != null) {
            return getCourseProduct().getLicense();
        }
        if (getIssueProduct() != null && getIssueProduct().getLicense() != null) {
            return getIssueProduct().getLicense();
        }
        // Assumes an issue product always has a course product; a null one throws here.
        if (getIssueProduct() != null && getIssueProduct().getCourseProduct().getLicense() != null) {
            return getIssueProduct().getCourseProduct().getLicense();
        }
        return null;
    }

    @Override
    public ILPLicense determineLicenseWithValidUsage() {
        // Same order as determineLicense, but each step asks whether license usage is granted and
        // returns the license of the first product that passes.
        if (isLicenseUsageGranted()) {
            return getLicense();
        }
        if (getCourseProduct() != null && getCourseProduct().isLicenseUsageGranted()) {
            return getCourseProduct().getLicense();
        }
        if (getIssueProduct() != null && getIssueProduct().isLicenseUsageGranted()) {
            return getIssueProduct().getLicense();
        }
        if (getIssueProduct() != null && getIssueProduct().getCourseProduct().isLicenseUsageGranted()) {
            return getIssueProduct().getCourseProduct().getLicense();
        }
        return null;
    }

    @Override
    public ILPLicense determineLicenseWithPolicyGrantedAndUsageGranted() {
        // Unlike the two methods above, this never consults the asset product's direct course
        // link. It checks only its own license, the issue's license and the issue's course
        // license, each against isLicensePolicyGrantedAndUsageGranted.
        if (getLicense() != null && getLicense().isLicensePolicyGrantedAndUsageGranted()) {
            return getLicense();
        }
        if (getIssueProduct() != null && getIssueProduct().getLicense() != null && getIssueProduct().getLicense().isLicensePolicyGrantedAndUsageGranted()) {
            return getIssueProduct().getLicense();
        }
        if (getIssueProduct() != null && getIssueProduct().getCourseProduct().getLicense() != null && getIssueProduct().getCourseProduct().getLicense().isLicensePolicyGrantedAndUsageGranted()) {
            return getIssueProduct().getCourseProduct().getLicense();
        }
        return null;
    }

    @Override
    public List<ILPEProduct> getChildrenWithExcerpt() {
        // Always an empty list, matching the other child lists.
        return new ArrayList<>();
    }
}

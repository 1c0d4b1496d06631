/*
 * Persists a permission product: a required permission reference, optional links to an environment
 * config, a mandant config and an e-product, and a lazily created collection of the permission
 * definitions that point back to it. It fulfils the abstract product contract with fixed answers:
 * no update is available, there are no licensed, installed or excerpt children, and licences come
 * from its own getLicense. Equality and hash code depend only on the linked e-product, which is
 * refreshed through the persistence manager before use.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Product holding the permission definitions on client-side.
 */

@DatabaseTable(tableName = ILPPermissionProduct.TABLE_NAME)
public class ILPPermissionProduct extends ILPAbstractProduct {
    private static ILogger logger = ILPLogManager.getLogger(ILPPermissionProduct.class);

    /**
     * Table and column names used by the ORMLite annotations below.
     */
    public static final String TABLE_NAME = "ZILPPERMISSONPRODUCT";
    public static final String PERMISSION_REFERENCE_FIELD_NAME = "ZPERMISSIONREFERENCE";
    public static final String ENVIRONMENT_CONFIG_FK_FIELD_NAME = "ZENVIRONMENTCONFIG";
    public static final String COURSE_PRODUCT_FK_FIELD_NAME = "ZCOURSEPRODUCT";
    public static final String EPRODUCT_FK_FIELD_NAME = "ZEPRODUCT";
    public static final String MANDANT_CONFIG_FK_FIELD_NAME = "ZMANDANTCONFIG";

    /**
     * Required and indexed, so lookups by permission reference can use the index.
     */
    @DatabaseField(columnName = PERMISSION_REFERENCE_FIELD_NAME, canBeNull = false, index = true)
    private String permissionReference;

    /**
     * Optional links, each auto-refreshed up to three levels when the row is loaded.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ENVIRONMENT_CONFIG_FK_FIELD_NAME, index = true)
    private ILPEnvironmentConfig environmentConfig;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = MANDANT_CONFIG_FK_FIELD_NAME, index = true)
    private ILPMandantConfig mandantConfig;

    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EPRODUCT_FK_FIELD_NAME, index = true)
    private ILPEProduct eProduct;

    /**
     * Filled by ORMLite from definitions whose ZPERMISSIONPRODUCT column points here, but only for
     * products read from the database.
     */
    @ForeignCollectionField
    private ForeignCollection<ILPPermissionDefinition> permissionsDefinitions;

    /** Public Api **/
    public String getPermissionReference() {
        return permissionReference;
    }

    public void setPermissionReference(String permissionReference) {
        this.permissionReference = permissionReference;
    }

    public void setEProduct(ILPEProduct eProduct){
        this.eProduct = eProduct;
    }

    /**
     * For new objects the DAO attaches an empty collection by the field name
     * "permissionsDefinitions", which must match the field. On SQLException the error is logged, a
     * notice is shown and null may be returned.
     */
    public ForeignCollection<ILPPermissionDefinition> getPermissionsDefinitions() {
        if(this.permissionsDefinitions == null){
            try {
                PersistenceManager.getInstance().getPermissionProductDao().assignEmptyForeignCollection(this, "permissionsDefinitions");
                this.permissionsDefinitions.refreshCollection();
            } catch (SQLException e) {
                logger.error("Could not create empty foreign collection for permissionProduct.permissionsDefinitions", e);
                AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError", new Object[0]);
            }
        }
        return permissionsDefinitions;
    }

    public void setPermissionsDefinitions(ForeignCollection<ILPPermissionDefinition> permissionsDefinitions) {
        this.permissionsDefinitions = permissionsDefinitions;
    }

    public ILPEnvironmentConfig getEnvironmentConfig() {
        return environmentConfig;
    }

    public void setEnvironmentConfig(ILPEnvironmentConfig environmentConfig) {
        this.environmentConfig = environmentConfig;
    }

    public ILPMandantConfig getMandantConfig() {
        return mandantConfig;
    }

    public void setMandantConfig(ILPMandantConfig mandantConfig) {
        this.mandantConfig = mandantConfig;
    }

    /**
     * Returns the raw field without the refresh that getEProduct performs, and logs an info line
     * on every call.
     */
    @Override
    public ILPEProduct getParent() {
        logger.info("Check this!! ILPPermissionProduct - Not implemented yet.");
        return eProduct;
    }

    /**
     * Refreshes the e-product on every call so its fields are loaded before it is returned.
     */
    @Override
    public ILPEProduct getEProduct(){
        PersistenceManager.getInstance().refreshEProduct( eProduct);
        return eProduct;
    }

    @Override
    public boolean isUpdateAvailable(){
        return false;
    }

    @Override
    public ILPLicense determineLicense() {
        return getLicense();
    }

    /**
     * Returns the licence only when usage is granted, otherwise null.
     */
    @Override
    public ILPLicense determineLicenseWithValidUsage() {
        if (isLicenseUsageGranted()) {
            return getLicense();
        }
        return null;
    }

    /**
     * Returns the licence only when both policy and usage are granted; getLicense is called up to
     * three times here.
     */
    @Override
    public ILPLicense determineLicenseWithPolicyGrantedAndUsageGranted(){
        return (getLicense() != null && getLicense().isLicensePolicyGrantedAndUsageGranted()) ? getLicense() : null;
    }

    /**
     * Each call returns a new, empty, mutable list, so a caller's changes never reach another
     * caller.
     */
    @Override
    public List<ILPEProduct> getLicensedChildren() {
        return new ArrayList<>();
    }

    @Override
    public List<ILPEProduct> getChildrenWithExcerpt() {
        return new ArrayList<>();
    }

    @Override
    public List<ILPEProduct> getInstalledChildren(){
        return new ArrayList<>();
    }

    /**
     * Two products without an e-product are equal; otherwise both sides are refreshed and compared
     * by the e-product's equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof ILPPermissionProduct))
            return false;
        ILPPermissionProduct other = (ILPPermissionProduct) obj;
        ILPEProduct mine = (eProduct == null) ? null : getEProduct();
        ILPEProduct theirs = (other.eProduct == null) ? null : other.getEProduct();
        return (mine == null) ? theirs == null : mine.equals(theirs);
    }

    /**
     * Matches equals by hashing only the e-product: 31 * 1 + 0 = 31 when there is none, otherwise
     * 31 plus the e-product's hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        ILPEProduct mine = (eProduct == null) ? null : getEProduct();
        return prime * result
                + ((mine == null) ? 0 : mine.hashCode());
    }

    /**
     * The title comes from the inherited getTitle.
     */
    @Override
    public String toString() {
        return "ILPPermissionProduct [permissionReference=" + permissionReference + ", title=" + getTitle() + "]";
    }
}

/*
 * Defines a product facade whose common properties, SKU mappings, property collection, license
 * lookup and install all delegate to the ILPEProduct that a subclass returns from getEProduct.
 * Subclasses also supply the parent, the licensed, excerpt and installed child lists, the update
 * check and three ways of choosing a license. The concrete checks here build on those choices,
 * pairing a chosen license with its authorization or usage test and answering false when no
 * license is found.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.download.DownloadListener;

import com.j256.ormlite.dao.ForeignCollection;

import java.util.List;

import org.joda.time.DateTime;

public abstract class ILPAbstractProduct extends AbstractCoreDataModel {

    private static ILogger logger = ILPLogManager.getLogger(ILPAbstractProduct.class);

    public ILPAbstractProduct() {
    }

    public abstract ILPEProduct getEProduct();

    public abstract ILPEProduct getParent();

    public abstract List<ILPEProduct> getLicensedChildren();

    public abstract List<ILPEProduct> getChildrenWithExcerpt();

    public abstract List<ILPEProduct> getInstalledChildren();

    public String getProductReference() {
        return this.getEProduct().getProductReference();
    }

    public void setProductReference(String productReference) {
        this.getEProduct().setProductReference(productReference);
    }

    public Boolean isActive() {
        return this.getEProduct().getActive();
    }

    public void setActive(boolean active) {
        this.getEProduct().setActive(active);
    }

    public String getTitle() {
        return this.getEProduct().getTitle();
    }

    public void setTitle(String title) {
        this.getEProduct().setTitle(title);
    }

    /**
     * The e-product keeps the type as a raw value that ProductType.get turns back into the enum;
     * the setter stores type.getType(), so it needs a non-null type.
     */
    public ILPEProduct.ProductType getProductType() {
        return ILPEProduct.ProductType.get(this.getEProduct().getProductType());
    }

    public void setProductType(ILPEProduct.ProductType type) {
        this.getEProduct().setProductType(type.getType());
    }

    public DateTime getReleaseDate() {
        return this.getEProduct().getReleaseDate();
    }

    public void setReleaseDate(DateTime releaseDate) {
        this.getEProduct().setReleaseDate(releaseDate);
    }

    public Boolean isAvailableForFree() {
        return this.getEProduct().getAvailableForFree();
    }

    public void setAvailableForFree(boolean availableForFree) {
        this.getEProduct().setAvailableForFree(availableForFree);
    }

    public ForeignCollection<ILPSkuMapping> getSkuMappings() {
        return this.getEProduct().getSkuMappings();
    }

    public void setSkuMapping(ForeignCollection<ILPSkuMapping> skuMappings) {
        this.getEProduct().setSkuMappings(skuMappings);
    }

    /**
     * Returns the license of the underlying e-product, or null if there is none.
     */
    public ILPLicense getLicense() {
        // Unlike the other delegating methods, this one checks for a missing e-product and returns
        // null instead of calling through.
        if (this.getEProduct() == null) {
            return null;
        }
        return this.getEProduct().getLicense();
    }

    public ForeignCollection<ILPProperty> getProperties() {
        return this.getEProduct().getProperties();
    }

    public void setProperties(ForeignCollection<ILPProperty> properties) {
        this.getEProduct().setProperties(properties);
    }

    public abstract ILPLicense determineLicense();

    public abstract ILPLicense determineLicenseWithValidUsage();

    public abstract ILPLicense determineLicenseWithPolicyGrantedAndUsageGranted();

    /**
     * Authorization is judged on the license the subclass picks in determineLicense, which may
     * differ from the e-product's own license used by the two usage checks below.
     */
    public boolean isLicenseAuthorized() {
        ILPLicense lcnse = this.determineLicense();
        if (lcnse != null) {
            return lcnse.isLicenseAuthorized();
        }
        return false;
    }

    /**
     * Reads the e-product's own license directly and is false when there is none; grace time
     * counts as granted here, unlike in isLicenseUsageGranted.
     */
    public boolean isLicenseUsageGrantedOrInGraceTime() {
        if (this.getLicense() != null && this.getLicense().isLicenseUsageGrantedOrGraceTime()) {
            return true;
        }
        return false;
    }

    public boolean isLicenseUsageGranted() {
        if (this.getLicense() != null && this.getLicense().isLicenseUsageGranted()) {
            return true;
        }
        return false;
    }

    /**
     * Same usage-or-grace test as isLicenseUsageGrantedOrInGraceTime, but applied to the license
     * chosen by determineLicense rather than the e-product's own one.
     */
    public boolean hasAccessGranted() {
        ILPLicense lcnse = this.determineLicense();
        if (lcnse != null) {
            return lcnse.isLicenseUsageGrantedOrGraceTime();
        }
        return false;
    }

    /**
     * True exactly when the subclass finds a license that passes both the policy check and the
     * usage check.
     */
    public boolean hasLicenseWithPolicyGrantedAndUsageGranted() {
        return this.determineLicenseWithPolicyGrantedAndUsageGranted() != null;
    }

    public abstract boolean isUpdateAvailable();

    public void install(DownloadListener downloadListener) {
        this.getEProduct().install(downloadListener);
    }

    /**
     * Falls back to toString, so the detail text is whatever the concrete class prints.
     */
    public String getDetailInfo() {
        return this.toString();
    }

}

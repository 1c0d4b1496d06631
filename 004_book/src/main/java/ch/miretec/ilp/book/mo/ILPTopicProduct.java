/*
 * ORMLite entity for a topic product, the leaf level of a product tree below an issue product. It
 * holds a required topic reference, an excerpt flag, foreign links to an issue product and an
 * e-product, and a lazily created collection of topic definitions. Update checks ask each topic
 * definition in turn. The three license lookups walk the same chain: this product's license, then
 * the issue product's, then the course product's through the issue product; they differ only in
 * the test each license must pass.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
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

@DatabaseTable(tableName = ILPTopicProduct.TABLE_NAME)
public class ILPTopicProduct extends ILPAbstractProduct {

	private static ILogger logger = ILPLogManager.getLogger(ILPTopicProduct.class);
	
	// Table
	public static final String TABLE_NAME = "ZILPTOPICPRODUCT";

	// Fields
	public static final String TOPIC_REFERENCE_FIELD_NAME = "ZTOPICREFERENCE";
	public static final String ISSUE_PRODUCT_FK_FIELD_NAME = "ZISSUEPRODUCT";
	public static final String EXCERPT_FIELD_NAME = "ZEXCERPT";
	public static final String EPRODUCT_FK_FIELD_NAME = "ZEPRODUCT";

	/**
	 * Rows of ILPTopicDefinition whose foreign key points back here; ORMLite fills this on query,
	 * and it can be null on instances not loaded through the DAO, which is why the getter builds
	 * it on demand.
	 */
	@ForeignCollectionField
	private ForeignCollection<ILPTopicDefinition> topicDefinitions;
	
	/**
	 * Required and indexed so topic products can be looked up by reference.
	 */
	@DatabaseField(columnName = ILPTopicProduct.TOPIC_REFERENCE_FIELD_NAME, canBeNull = false, index = true)
	private String topicReference;

	@DatabaseField(columnName = ILPTopicProduct.EXCERPT_FIELD_NAME)
	private Boolean excerpt;

	/**
	 * Auto-refresh loads the linked issue product's fields when this row is read, following nested
	 * foreign links up to three levels deep.
	 */
	@DatabaseField(columnName = ILPTopicProduct.ISSUE_PRODUCT_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)
	private ILPIssueProduct issueProduct;
	
	@DatabaseField(columnName = ILPTopicProduct.EPRODUCT_FK_FIELD_NAME, foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, index = true)
	private ILPEProduct eProduct;

	public ForeignCollection<ILPTopicDefinition> getTopicDefinitions() {

		// When the collection is missing, the DAO attaches an empty one and refreshCollection
		// loads the current rows into it. If that fails, the error is logged, an internal-error
		// notice is shown, and the method returns null.
		if (topicDefinitions == null) {
			try {
				PersistenceManager.getInstance().getTopicProductDao().assignEmptyForeignCollection(this, "topicDefinitions");
				topicDefinitions.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for topicProduct.topicDefinitions", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}

		return topicDefinitions;
	}

	public void setTopicDefinitions(ForeignCollection<ILPTopicDefinition> topicDefinitions) {
		this.topicDefinitions = topicDefinitions;
	}


	public String getTopicReference() {
		return topicReference;
	}

	public void setTopicReference(String topicReference) {
		this.topicReference = topicReference;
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
	
	public void setEProduct(ILPEProduct eProduct) {
		this.eProduct = eProduct;
	}

	@Override
	public ILPEProduct getParent() {
		// The parent comes from the issue product's e-product, not from this object's own eProduct
		// field.
		return this.getIssueProduct().getEProduct();
	}
	
	@Override
	public ILPEProduct getEProduct() {
		// This row is refreshed first so the eProduct foreign id is current; the e-product is then
		// refreshed to fill in its fields.
		PersistenceManager.getInstance().refreshTopicProduct(this);
		PersistenceManager.getInstance().refreshEProduct(eProduct);
		return eProduct;
	}

	@Override
	public boolean isUpdateAvailable() {
		// A closeable iterator holds a database cursor, so it is closed in the finally block, even
		// after an early true. An exception thrown while iterating ends the loop and the method
		// returns false.
		CloseableIterator<ILPTopicDefinition> iter = this.getTopicDefinitions().closeableIterator();
		try {
			while (iter.hasNext()) {
				if (iter.next().isUpdateAvailable()) {
					return true;
				}
			}
		}
		catch (Exception e) {
		}
		finally {
			try {
				iter.close();
			} catch (IOException e) {
			}
		}
		
		return false;
	}
	
	/**
	 * Leaf node: each call returns a new empty, modifiable list.
	 */
	@Override
	public List<ILPEProduct> getLicensedChildren() {
		// leaf
		return new ArrayList<ILPEProduct>();
	}

	@Override
	public List<ILPEProduct> getChildrenWithExcerpt() {
		// leaf
		return new ArrayList<ILPEProduct>();
	}

	@Override
	public List<ILPEProduct> getInstalledChildren() {
		// leaf
		return new ArrayList<ILPEProduct>();
	}

	@Override
	public ILPLicense determineLicense() {
		
		// The first non-null license wins. Example: this product has none, the issue product has
		// license L, so L is returned and the course product is never checked.
		if (getLicense() != null) {
			return getLicense();
		}
		
		if (getIssueProduct() != null && getIssueProduct().getLicense() != null) {
			return getIssueProduct().getLicense();
		}
		
		if (getIssueProduct() != null && getIssueProduct().getCourseProduct().getLicense() != null) {
			return getIssueProduct().getCourseProduct().getLicense();
		}
		
		return null;
	}
	
	@Override
	public ILPLicense determineLicenseWithValidUsage() {
		
		// Same order as determineLicense, but a level counts only when its usage is granted; a
		// warning is logged when no level qualifies.
		if (isLicenseUsageGranted()) {
			return getLicense();
		}

		if (getIssueProduct() != null && getIssueProduct().isLicenseUsageGranted()) {
			return getIssueProduct().getLicense();
		}

		if (getIssueProduct() != null && getIssueProduct().getCourseProduct().isLicenseUsageGranted()) {
			return getIssueProduct().getCourseProduct().getLicense();
		}

		logger.warn("Could not determine a valid license on product: " + this);
		
		return null;
	}
	
	@Override
	public ILPLicense determineLicenseWithPolicyGrantedAndUsageGranted() {
		
		// A level is used only when its license exists and reports both policy and usage granted;
		// otherwise the next level is tried.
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
	public String toString() {
		// Includes the issue product's own toString, so its contents are printed too.
		return "ILPTopicProduct [topicReference=" + topicReference + ", issueProduct=" + issueProduct + "]";
	}

}

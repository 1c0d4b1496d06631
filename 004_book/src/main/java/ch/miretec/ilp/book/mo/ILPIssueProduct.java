/*
 * Maps one row of the ZILPISSUEPRODUCT table through ORMLite annotations, linking it to a course
 * product, an issue definition and an eProduct, and to the topic, exercise and asset products
 * whose rows point back to it. The getters for the three single references refresh them through
 * the PersistenceManager singleton before returning them, and the three collection getters build
 * an empty collection when none was loaded. License, update and excerpt checks look at this row
 * first and then at its course product or children. The lists of licensed and installed children
 * come from BookRepository queries.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.BookRepository;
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

@DatabaseTable(tableName = ILPIssueProduct.TABLE_NAME)
public class ILPIssueProduct extends ILPAbstractProduct {

	/**
	 * Shared by all instances; used only to log failures when an empty foreign collection cannot
	 * be created.
	 */
	private static ILogger logger = ILPLogManager.getLogger(ILPIssueProduct.class); 
	
	/**
	 * Table and column names are public constants so the annotations below and any query code use
	 * the same strings.
	 */
	public static final String TABLE_NAME = "ZILPISSUEPRODUCT";

	public static final String ISSUE_IDENTIFIER_FIELD_NAME = "ZISSUEIDENTIFIER";
	public static final String ISSUE_REFERENCE_FIELD_NAME = "ZISSUEREFERENCE";
	public static final String AUTHORS_FIELD_NAME = "ZAUTHORS";
	public static final String EDITION_FIELD_NAME = "ZEDITION";
	public static final String PRINT_CODE_FIELD_NAME = "ZPRINTCODE";
	public static final String PUBLISH_DATE_FIELD_NAME = "ZPUBLISHDATE";
	public static final String EXCERPT_FIELD_NAME = "ZEXCERPT";
	
	public static final String COURSE_PRODUCT_FK_FIELD_NAME = "ZCOURSEPRODUCT";
	public static final String ISSUE_FK_FIELD_NAME = "ZISSUEPRODUCT";
	public static final String EPRODUCT_FK_FIELD_NAME = "ZEPRODUCT";
	public static final String DEFAULT_ISSUE_FIELD_NAME = "ZDEFAULTISSUE";
	
	@DatabaseField(columnName = ISSUE_IDENTIFIER_FIELD_NAME, index = true)
	private String issueIdentifier;
	
	@DatabaseField(columnName = ISSUE_REFERENCE_FIELD_NAME, index = true)
	private String issueReference;
	
	@DatabaseField(columnName = AUTHORS_FIELD_NAME)
	private String authors;
	
	@DatabaseField(columnName = EDITION_FIELD_NAME, index = true)
	private Integer edition;
	
	@DatabaseField(columnName = PRINT_CODE_FIELD_NAME)
	private String printCode;
	
	@DatabaseField(columnName = PUBLISH_DATE_FIELD_NAME)
	private DateTime publishDate;

	@DatabaseField(columnName = EXCERPT_FIELD_NAME, index = true)
	private Boolean excerpt;
	
	/**
	 * New instances start with defaultIssue set to false, while excerpt stays null until it is
	 * set; isExcerpt treats that null as false.
	 */
	@DatabaseField(columnName = DEFAULT_ISSUE_FIELD_NAME, index = true)
	private Boolean defaultIssue = false;

	/**
	 * ORMLite stores only the referenced row's id in this column. With foreignAutoRefresh it loads
	 * the referenced row whenever this row is read, and it follows chained references at most
	 * three levels deep.
	 */
	@DatabaseField(columnName = COURSE_PRODUCT_FK_FIELD_NAME, index = true, foreign = true, 
			foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private ILPCourseProduct courseProduct;
	
	@DatabaseField(columnName = ISSUE_FK_FIELD_NAME, index = true, foreign = true, 
			foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private ILPIssueDef issue;
	
	/**
	 * Eager collections are filled when the DAO reads the row. They stay null on an instance
	 * created with new, which is why the getters below create them on demand.
	 */
	@ForeignCollectionField(eager = true)
	private ForeignCollection<ILPTopicProduct> topicProducts;
	
	@ForeignCollectionField(eager = true)
	private ForeignCollection<ILPExerciseProduct> exerciseProducts;
	
	@ForeignCollectionField(eager = true)
	private ForeignCollection<ILPAssetProduct> assetProducts;

	@DatabaseField(columnName = EPRODUCT_FK_FIELD_NAME, index = true, foreign = true, 
			foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	private ILPEProduct eProduct;
	
	/**
	 * Each new instance gets a fresh ILPEProduct, so eProduct is non-null before the first save
	 * and equals can compare by it.
	 */
	public ILPIssueProduct() {
		super();
		setEProduct(new ILPEProduct());
	}

	public String getIssueIdentifier() {
		return issueIdentifier;
	}
	public void setIssueIdentifier(String issueIdentifier) {
		this.issueIdentifier = issueIdentifier;
	}
	public String getIssueReference() {
		return issueReference;
	}
	public void setIssueReference(String issueReference) {
		this.issueReference = issueReference;
	}
	public String getAuthors() {
		return authors;
	}
	public void setAuthors(String authors) {
		this.authors = authors;
	}
	public Integer getEdition() {
		return edition;
	}
	public void setEdition(Integer edition) {
		this.edition = edition;
	}
	public String getPrintCode() {
		return printCode;
	}
	public void setPrintCode(String printCode) {
		this.printCode = printCode;
	}
	/**
	 * Falls back from print code to edition. Example: printCode "  " is blank, so edition 3 gives
	 * "3". An edition of null or 0 gives "".
	 */
	public String getPrintCodeOrEdition() {
		if (StringUtils.isNotBlank(getPrintCode())) {
			return getPrintCode();
		} else if (this.edition != null && this.edition > 0) {
			return String.valueOf(getEdition());
		} else {
			return "";
		}
	}
	public DateTime getPublishDate() {
		return publishDate;
	}
	public void setPublishDate(DateTime publishDate) {
		this.publishDate = publishDate;
	}
	public Boolean getExcerpt() {
		return excerpt;
	}
	public boolean isExcerpt()
	{
		if (excerpt != null && excerpt == true) {
			return true;
		}
		return false;
	}
	public void setExcerpt(Boolean excerpt) {
		this.excerpt = excerpt;
	}
	public Boolean getDefaultIssue() {
		return defaultIssue;
	}
	public void setDefaultIssue(Boolean defaultIssue) {
		this.defaultIssue = defaultIssue;
	}
	public ILPCourseProduct getCourseProduct() {
		// Refreshes the referenced row from the database before handing it out, so callers see
		// current column values rather than those loaded with this row.
		PersistenceManager.getInstance().refreshCourseProduct(this.courseProduct);
		return courseProduct;
	}
	public void setCourseProduct(ILPCourseProduct courseProduct) {
		this.courseProduct = courseProduct;
	}
	public ILPIssueDef getIssue() {
		PersistenceManager.getInstance().refreshIssueDef(this.issue);
		return issue;
	}
	public void setIssue(ILPIssueDef issue) {
		this.issue = issue;
	}
	public ForeignCollection<ILPTopicProduct> getTopicProducts() {
		if (topicProducts == null) {
			try {
				// The DAO assigns the field by its Java name, so the string must match the field
				// name exactly. refreshCollection then loads the rows that already reference this
				// issue product.
				PersistenceManager.getInstance().getIssueProductDao().assignEmptyForeignCollection(this, "topicProducts");
				topicProducts.refreshCollection();
			} catch (SQLException e) {
				// On failure the error is logged and an internal-error notice is shown, and the
				// getter returns null.
				logger.error("Could not create empty foreign collection for issueProduct.topicProducts", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return topicProducts;
	}
	
	public void setTopicProducts(ForeignCollection<ILPTopicProduct> topicProducts) {
		this.topicProducts = topicProducts;
	}
	public ForeignCollection<ILPExerciseProduct> getExerciseProducts() {
		if (exerciseProducts == null) {
			try {
				PersistenceManager.getInstance().getIssueProductDao().assignEmptyForeignCollection(this, "exerciseProducts");
				exerciseProducts.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for issueProduct.topicProducts", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return exerciseProducts;
	}
	
	public void setExerciseProducts(ForeignCollection<ILPExerciseProduct> exerciseProducts) {
		this.exerciseProducts = exerciseProducts;
	}
	public ForeignCollection<ILPAssetProduct> getAssetProducts() {
		if (assetProducts == null) {
			try {
				PersistenceManager.getInstance().getIssueProductDao().assignEmptyForeignCollection(this, "assetProducts");
				assetProducts.refreshCollection();
			} catch (SQLException e) {
				logger.error("Could not create empty foreign collection for issueProduct.assetProducts", e);
				AppConfig.getInstance().getViewHelper().displayNoticeCode("message.internalError");
			}
		}
		return assetProducts;
	}
	
	public void setAssetProducts(ForeignCollection<ILPAssetProduct> assetProducts) {
		this.assetProducts = assetProducts;
	}
	public void setEProduct(ILPEProduct eProduct) {
		this.eProduct = eProduct;
	}

	@Override
	public ILPEProduct getParent() {
		// The parent is the course product's eProduct, so this needs a non-null course product.
		return getCourseProduct().getEProduct();
	}

	@Override
	public List<ILPEProduct> getLicensedChildren()
	{
		// Collects the eProducts of the topic, exercise and asset products that the repository
		// reports as licensed for this issue, in that order. A null or empty query result adds
		// nothing.
		List<ILPEProduct> eproducts = new ArrayList<>();
		List<ILPTopicProduct> topicProducts = BookRepository.getInstance().findLicensedTopicProductsOfIssue(this);
		if (topicProducts != null && !topicProducts.isEmpty()) {
			for (ILPTopicProduct topicProduct: topicProducts) {
				eproducts.add(topicProduct.getEProduct());
			}
		}
		List<ILPExerciseProduct> exerciseProducts = BookRepository.getInstance().findLicensedExerciseProductsOfIssue(this);
		if (exerciseProducts != null && !exerciseProducts.isEmpty()) {
			for (ILPExerciseProduct exerciseProduct: exerciseProducts) {
				eproducts.add(exerciseProduct.getEProduct());
			}
		}
		List<ILPAssetProduct> assetProducts = BookRepository.getInstance().findLicensedAssetProductsOfIssue(this);
		if (assetProducts != null && !assetProducts.isEmpty()) {
			for (ILPAssetProduct assetProduct: assetProducts) {
				eproducts.add(assetProduct.getEProduct());
			}
		}
		return eproducts;
	}
	
	@Override
	public List<ILPEProduct> getChildrenWithExcerpt()
	{
		List<ILPEProduct> eproducts = new ArrayList<>();
		
		return eproducts;
	}

	@Override
	public List<ILPEProduct> getInstalledChildren()
	{
		List<ILPEProduct> eproducts = new ArrayList<>();
		// Uses the same pattern as getLicensedChildren, but asks for loaded topics and exercises
		// and only for fully loaded assets.
		List<ILPTopicProduct> topicProducts = BookRepository.getInstance().findLoadedTopicProductsOfIssueProduct(this);
		if (topicProducts != null && !topicProducts.isEmpty()) {
			for (ILPTopicProduct topicProduct: topicProducts) {
				eproducts.add(topicProduct.getEProduct());
			}
		}
		List<ILPExerciseProduct> exerciseProducts = BookRepository.getInstance().findLoadedExerciseProductsOfIssueProduct(this);
		if (exerciseProducts != null && !exerciseProducts.isEmpty()) {
			for (ILPExerciseProduct exerciseProduct: exerciseProducts) {
				eproducts.add(exerciseProduct.getEProduct());
			}
		}
		List<ILPAssetProduct> assetProducts = BookRepository.getInstance().findFullyLoadedAssetProductsOfIssueProduct(this);
		if (assetProducts != null && !assetProducts.isEmpty()) {
			for (ILPAssetProduct assetProduct: assetProducts) {
				eproducts.add(assetProduct.getEProduct());
			}
		}
		return eproducts;
	}

	@Override
	public ILPEProduct getEProduct() {
		// Refreshes this row first so the eProduct foreign id is current, and then refreshes the
		// eProduct itself before returning it.
		PersistenceManager.getInstance().refreshIssueProduct(this);
		PersistenceManager.getInstance().refreshEProduct(this.eProduct);
		return eProduct;
	}
	
	@Override
	public boolean isUpdateAvailable() {

		//check for new version
		if (getCourseProduct().getConfigCurrentVersion() != null && getCourseProduct().getConfigLatestVersion() != null &&  
				getCourseProduct().getConfigCurrentVersion() < getCourseProduct().getConfigLatestVersion()) {
			// Example: current version 2 and latest 3 returns true without looking at children. If
			// either value is null, the children decide.
			return true;
		}
		
		//check if a updateAvailable exists
		CloseableIterator<ILPTopicProduct> topicProductIt = null;
		// Each kind of child is scanned with a closeable iterator that is closed in finally, so a
		// return from inside the loop still releases it. An exception while fetching or iterating
		// ends only that kind's scan and moves on to the next kind.
		try {
			topicProductIt = getTopicProducts().closeableIterator();
		    while (topicProductIt.hasNext()) {
		        ILPTopicProduct topicProduct = topicProductIt.next();
		        if (topicProduct.isUpdateAvailable())
		        {
		        	return true;
		        }
		    }
		}
		catch (Exception e) {
		} 
		finally 
		{
		    if (topicProductIt != null) {
		        try {
					topicProductIt.close();
				} catch (IOException e) {
				}
		    }
		}
		// Exercises are checked only when no topic reported an update.
		CloseableIterator<ILPExerciseProduct> exercisetIt = null;
		try {
			exercisetIt = getExerciseProducts().closeableIterator();
			while (exercisetIt.hasNext()) {
				ILPExerciseProduct exerciseProduct = exercisetIt.next();
				if (exerciseProduct.isUpdateAvailable())
				{
					return true;
				}
			}
		}
		catch (Exception e) {
		} 
		finally 
		{
			if (exercisetIt != null) {
				try {
					exercisetIt.close();
				} catch (IOException e) {
				}
			}
		}
		// Assets come last; reaching the end of all three scans means nothing reported an update.
		CloseableIterator<ILPAssetProduct> assetIt = null;
		try {
			assetIt = getAssetProducts().closeableIterator();
			while (assetIt.hasNext()) {
				ILPAssetProduct assetProduct = assetIt.next();
				if (assetProduct.isUpdateAvailable())
				{
					return true;
				}
			}
		}
		catch (Exception e) {
		} 
		finally 
		{
			if (assetIt != null) {
				try {
					assetIt.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	
	public String getIsbn()
	{
		// The ISBN is not a column here. It is read from the eProduct's "isbn" property, which
		// defaults to null.
		return getEProduct().propertyStringWithName_defaultValue("isbn", null);
	}
	
	public String getIsbnOrReference()
	{
		// Example: ISBN "" is blank, so an issue reference of "R1" is returned. An empty reference
		// "" is still returned because only null is rejected. With no ISBN and a null reference,
		// "-" is returned.
		if (StringUtils.isNotBlank(getIsbn())) {
			return getIsbn();
		}
		if (getIssueReference() != null) {
			return getIssueReference();
		}
		return "-";
	}

	public boolean hasExcerpt()
	{
		// The flag on this row wins; children are consulted only when it is null or false.
		if (isExcerpt()) {
			return true;
		}
		
		//check if a excerpt exists (only the first child of each kind is inspected)
		CloseableIterator<ILPTopicProduct> topicProductIt = null;
		// A child whose excerpt is null throws on unboxing. The catch absorbs that, so the child
		// counts as having no excerpt and the next kind is checked.
		try {
			topicProductIt = getTopicProducts().closeableIterator();
			if (topicProductIt.hasNext()) {
				ILPTopicProduct topicProduct = topicProductIt.next();
				if (topicProduct.getExcerpt())
				{
					return true;
				}
			}
		}
		catch (Exception e) {
		} 
		finally 
		{
			if (topicProductIt != null) {
				try {
					topicProductIt.close();
				} catch (IOException e) {
				}
			}
		}
		CloseableIterator<ILPExerciseProduct> exercisetIt = null;
		try {
			exercisetIt = getExerciseProducts().closeableIterator();
			if (exercisetIt.hasNext()) {
				ILPExerciseProduct exerciseProduct = exercisetIt.next();
				if (exerciseProduct.getExcerpt())
				{
					return true;
				}
			}
		}
		catch (Exception e) {
		} 
		finally 
		{
			if (exercisetIt != null) {
				try {
					exercisetIt.close();
				} catch (IOException e) {
				}
			}
		}
		CloseableIterator<ILPAssetProduct> assetIt = null;
		try {
			assetIt = getAssetProducts().closeableIterator();
			if (assetIt.hasNext()) {
				ILPAssetProduct assetProduct = assetIt.next();
				if (assetProduct.getExcerpt())
				{
					return true;
				}
			}
		}
		catch (Exception e) {
		} 
		finally 
		{
			if (assetIt != null) {
				try {
					assetIt.close();
				} catch (IOException e) {
				}
			}
		}
		
		return false;
	}


	@Override
	public ILPLicense determineLicense() {
		// The license set on this product takes precedence; otherwise the course product's license
		// is inherited.
		if (getLicense() != null) {
			return getLicense();
		}
		if (getCourseProduct() != null && getCourseProduct().getLicense() != null) {
			return getCourseProduct().getLicense();
		}
		return null;
	}
	@Override
	public ILPLicense determineLicenseWithValidUsage() {
		// Usage is checked on each level separately, so a course license with granted usage is
		// returned even when this product has its own license without granted usage.
		if (isLicenseUsageGranted()) {
			return getLicense();
		}
		if (getCourseProduct() != null && getCourseProduct().isLicenseUsageGranted()) {
			return getCourseProduct().getLicense();
		}
		return null;
	}
	@Override
	public ILPLicense determineLicenseWithPolicyGrantedAndUsageGranted() {
		// Both policy and usage must be granted on the same license; the course product's license
		// is only a fallback.
		if (getLicense() != null && getLicense().isLicensePolicyGrantedAndUsageGranted()) {
			return getLicense();
		}
		if (getCourseProduct() != null && getCourseProduct().getLicense() != null && getCourseProduct().getLicense().isLicensePolicyGrantedAndUsageGranted()) {
			return getCourseProduct().getLicense();
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass comparison must succeed before any issue-specific field is looked at.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		ILPIssueProduct other = (ILPIssueProduct) obj;
		// other.getEProduct() refreshes the other object's row and eProduct from the database,
		// while this object's eProduct field is used without a refresh.
		ILPEProduct oEProduct = other.getEProduct();
		// When both eProducts exist they alone decide equality. Only when one is missing are the
		// issue reference and identifier compared.
		if (this.eProduct != null && oEProduct != null) {
			return eProduct.equals(oEProduct);
		}
		if (!issueReference.equals(other.issueReference))
			return false;
		if (!issueIdentifier.equals(other.issueIdentifier))
			return false;
		return true;
	}
	
	
	@Override
	public String toString() {
		// Reads the fields directly, so printing triggers no refreshes and loads no collections.
		return "ILPIssueProduct [issueIdentifier=" + issueIdentifier
				+ ", issueReference=" + issueReference + ", printCode="
				+ printCode + ", publishDate=" + publishDate + ", excerpt="
				+ excerpt + "]";
	}
	
}

/*
 * Maps one row of a join table that links an ILPEProduct to an ILPClassification, so one product
 * can carry many classifications and one classification many products. The row has its own
 * generated key and two indexed foreign-key columns. Because the foreign fields are not
 * auto-refreshed, ORMLite fills only their ids on load, and each getter refreshes the referenced
 * object through the shared PersistenceManager before returning it.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ILPEProduct_Classification.TABLE_NAME)
public class ILPEProduct_Classification {

	private static ILogger logger = ILPLogManager.getLogger(ILPEProduct_Classification.class);
	
	public static final String TABLE_NAME = "Z_EPRODUCT_CLASSIFICATION";

	public static final String EPRODUCT_FK_FIELD_NAME = "Z_EPRODUCTFK";
	public static final String CLASSIFICATION_FK_FIELD_NAME = "Z_4CLASSIFICATIONS2";

	public static final String PK_ID_FIELD_NAME = "Z_PK";

	/**
	 * primary key
	 */
	@DatabaseField(generatedId = true, columnName = PK_ID_FIELD_NAME, index = true)
	private Integer pk;

	/**
	 * ILPEProduct
	 */
	@DatabaseField(foreign = true, columnName = EPRODUCT_FK_FIELD_NAME, index = true)
	private ILPEProduct eProduct;

	/**
	 * ILPClassification
	 */
	@DatabaseField(foreign = true, columnName = CLASSIFICATION_FK_FIELD_NAME, index = true)
	private ILPClassification classification;

	/**
	 * ORMLite needs a no-argument constructor to create rows when it reads query results.
	 */
	public ILPEProduct_Classification() {

	}

	public ILPEProduct_Classification(ILPEProduct eProduct, ILPClassification classification) {

		this.eProduct = eProduct;
		this.classification = classification;
	}

	/**
	 * Refreshes on every call, which costs a database read each time; the returned object is the
	 * same instance held in the field, now fully loaded.
	 */
	public ILPEProduct getEProduct() {
		PersistenceManager.getInstance().refreshEProduct(eProduct);
		return eProduct;
	}

	public void setEProduct(ILPEProduct eProduct) {
		this.eProduct = eProduct;
	}

	public ILPClassification getClassification() {
		PersistenceManager.getInstance().refreshClassification(classification);
		return classification;
	}

	public void setClassification(ILPClassification classification) {
		this.classification = classification;
	}
}

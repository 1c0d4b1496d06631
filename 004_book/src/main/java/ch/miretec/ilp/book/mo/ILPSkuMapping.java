/*
 * Links an external SKU, scoped to an order system, to one e-product, with an optional target type
 * and URL. The order system and e-product are required foreign keys loaded with the row. The
 * target type is kept as a nullable integer code: getTargetType turns it into a TargetType, while
 * getTarget and setTarget expose the raw code.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.co.AppDirectories.TargetType;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZILPSKUMAPPING")
public class ILPSkuMapping extends AbstractCoreDataModel
{
	private static ILogger logger = ILPLogManager.getLogger(ILPSkuMapping.class);

	public static final String EXTERNAL_SKU_FIELD_NAME = "ZEXTERNALSKU";
	public static final String EPRODUCT_FK_FIELD_NAME = "ZEPRODUCT";
	public static final String ORDER_SYSTEM_FK_FIELD_NAME = "ZORDERSYSTEM";
	public static final String TARGET_TYPE_FK_FIELD_NAME = "ZTARGETTYPE";
	public static final String URL_FK_FIELD_NAME = "ZURL";
	
    /**
     * Indexed but not unique, so the same SKU value can appear in several mappings.
     */
    @DatabaseField(columnName = EXTERNAL_SKU_FIELD_NAME, canBeNull = false, unique = false, index = true)
    private String externalSku;
    
    /**
     * Required, and loaded with the mapping up to three nested levels, as is the e-product below.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = ORDER_SYSTEM_FK_FIELD_NAME, canBeNull = false, index = true)
    private ILPOrderSystem orderSystem;
    
    @DatabaseField(foreign = true, foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3, columnName = EPRODUCT_FK_FIELD_NAME, canBeNull = false, index = true)
    private ILPEProduct eProduct;

	/**
	 * Raw code of an AppDirectories.TargetType; null when no target is set.
	 */
	@DatabaseField(columnName = TARGET_TYPE_FK_FIELD_NAME, canBeNull = true, index = true)
	private Integer targetType;

	@DatabaseField(columnName = URL_FK_FIELD_NAME, canBeNull = true)
	private String url;
    
	public ILPEProduct getEProduct()
	{
		return eProduct;
	}

	public void setEProduct(ILPEProduct eProduct)
	{
		this.eProduct = eProduct;
	}

	public String getExternalSku()
	{
		return externalSku;
	}

	public void setExternalSku(String externalSku)
	{
		this.externalSku = externalSku;
	}


	public ILPOrderSystem getOrderSystem()
	{
		return orderSystem;
	}


	public void setOrderSystem(ILPOrderSystem orderSystem)
	{
		this.orderSystem = orderSystem;
	}


	public Integer getTarget()
	{
		return targetType;
	}


	public void setTarget(Integer target)
	{
		this.targetType = target;
	}

	public TargetType getTargetType()
	{
		// Conversion, including the result for a null or unknown code, is left to
		// TargetType.fromCode.
		return TargetType.fromCode(targetType);
	}

	/**
	 * Stores only the code, so targetType must not be null.
	 */
	public void setTargetType(TargetType targetType)
	{
		this.targetType = targetType.getCode();
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

}

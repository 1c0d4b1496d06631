/*
 * Maps one row of table ZILPPROPERTY through ORMLite as a key/value setting. Each row has target
 * and asset stage codes that default to 0, plus optional foreign references to an eProduct,
 * environment, mandant, user and agent. Values pass through ILPBookSettingsHelper:
 * setValueEncrypted stores the helper's encrypted form, and getValue always returns the helper's
 * decryption of the stored text. The typed accessors parse that decrypted string. Target and asset
 * stage are integer columns with enum views converted through AppDirectories.
 */
package ch.miretec.ilp.book.mo;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZILPPROPERTY")
public class ILPProperty extends AbstractCoreDataModel
{
    private static ILogger logger = ILPLogManager.getLogger(ILPProperty.class);
	
	// Konstanten für Spaltennamen
	public final static String TARGET_FIELD_NAME = "ZTARGET";
	public final static String ASSET_STAGE_FIELD_NAME = "ZASSETSTAGE";
	public final static String KEY_FIELD_NAME = "ZKEY";
	public final static String VALUE_FIELD_NAME = "ZVALUE";
	public final static String E_PRODUCT_FK_FIELD_NAME = "ZEPRODUCT";	
	public final static String ENVIRONMENT_FK_FIELD_NAME = "ZENVIRONMENT";
	public final static String MANDANT_FK_FIELD_NAME = "ZMANDANT";
	public final static String USER_FK_FIELD_NAME = "ZUSER";
	public final static String AGENT_FK_FIELD_NAME = "ZAGENT";
	
	/**
	 * Both codes start at 0 on a new instance; getTargetType and getAssetStageType give the enum
	 * views of these integers.
	 */
	@DatabaseField(columnName = TARGET_FIELD_NAME, index = true)
	private Integer target = 0;
	
	@DatabaseField(columnName = ASSET_STAGE_FIELD_NAME, index = true)
	private Integer assetStage = 0;

	@DatabaseField(columnName = KEY_FIELD_NAME, canBeNull = false, index = true)
	private String key;
	
	@DatabaseField(columnName = VALUE_FIELD_NAME, canBeNull = true)
	private String value;	
	
	// Wenn eProduct != null, gilt die Einstellung nur für dieses eProduct
	@DatabaseField(columnName = E_PRODUCT_FK_FIELD_NAME, foreign = true, index = true)
	private ILPEProduct eProduct;
	@DatabaseField(columnName = ENVIRONMENT_FK_FIELD_NAME, foreign = true, index = true)
	private ILPEnvironment environment;
	@DatabaseField(columnName = MANDANT_FK_FIELD_NAME, foreign = true, index = true)
	private ILPMandant mandant;
	@DatabaseField(columnName = USER_FK_FIELD_NAME, foreign = true, index = true)
	private ILPUser user;
	@DatabaseField(columnName = AGENT_FK_FIELD_NAME, foreign = true, index = true)
    private ILPAgent agent;
	
	
	/**
	 * True only when an eProduct reference is set on this row.
	 */
	public boolean isEProductProperty()
	{
	    if (this.geteProduct() != null)
	        return true;
	    else
	        return false;
	}
	
	/**
	 * Walks eProduct, then its issue product, then its issue, returning null at the first missing
	 * link.
	 */
	public ILPIssueDef getIssueDef()
	{
	    if ( (this.eProduct != null) && (this.eProduct.getIssueProduct() != null) && (this.eProduct.getIssueProduct().getIssue() != null) )
	        return this.eProduct.getIssueProduct().getIssue();
	    else
	        return null;
	}
	
	public Integer getTarget() {
		return target;
	}
	public void setTarget(Integer target) {
		this.target = target;
	}
    public AppDirectories.TargetType getTargetType() {
        return AppDirectories.TargetType.fromCode(target); 
    }
    public void setTargetType(AppDirectories.TargetType targetType) {
        this.target = targetType.getCode(); 
    }
	public Integer getAssetStage() {
		return assetStage;
	}
	public void setAssetStage(Integer assetStage) {
		this.assetStage = assetStage;
	}
	public AppDirectories.AssetStage getAssetStageType() {
	    return AppDirectories.AssetStage.fromValue(assetStage); 
	}
    public void setAssetStageType(AppDirectories.AssetStage assetStage) {
        this.assetStage = assetStage.getValue(); 
    }
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	/**
	 * Never returns the raw column: it hands the stored text and this property to the helper and
	 * returns its decryption.
	 */
	public String getValue() {
		return getValueDecrypted();
	}
	
	public String getValueDecrypted() {
		String aDecryptedValueString = ILPBookSettingsHelper.instance().decryptPropertyValue_forProperty(this.value, this);
		return aDecryptedValueString;
	}
	
	
	/**
	 * Stores the text unchanged, whereas setValueEncrypted stores the helper's output. Reads
	 * always decrypt either way, so how a value set here reads back depends on the helper.
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
    public void setValueEncrypted(String value) {
        this.value = ILPBookSettingsHelper.instance().encryptPropertyValue_forProperty(value, this);
    }
	
	/**
	 * All three typed accessors test the raw field for null, giving null, and then parse the
	 * decrypted value. Boolean.parseBoolean returns false for anything but "true", ignoring case.
	 * Integer.parseInt throws NumberFormatException on "1.5", while Float.parseFloat accepts it.
	 */
	public Boolean boolValue() {
		if(this.value != null)
			return Boolean.parseBoolean(this.getValue());
		return null;
	}
	public Integer intValue() {
		if(this.value != null)
			return Integer.parseInt(this.getValue());
		return null;
	}
	public Float floatValue() {
		if(this.value != null)
			return Float.parseFloat(this.getValue());
		return null;
	}
	public String stringValue() {
		return this.getValue();
	}
	
	public ILPEProduct geteProduct() {
		return eProduct;
	}
	
	/**
	 * setEProduct and seteProduct both assign the same eProduct field.
	 */
	public void setEProduct(ILPEProduct ePorduct) {
		this.eProduct = ePorduct;
	}
	public ILPEnvironment getEnvironment() {
		return environment;
	}
	public void setEnvironment(ILPEnvironment environment) {
		this.environment = environment;
	}	
	public ILPMandant getMandant() {
		return mandant;
	}
	public void setMandant(ILPMandant mandant) {
		this.mandant = mandant;
	}
    public ILPUser getUser() {
        return user;
    }
    public void setUser(ILPUser user) {
        this.user = user;
    }
    public void seteProduct(ILPEProduct eProduct) {
        this.eProduct = eProduct;
    }
    public ILPAgent getAgent() {
        return agent;
    }
    public void setAgent(ILPAgent agent) {
        this.agent = agent;
    }
}

package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.co.AppContext;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.fo.NetworkStatus;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ProfileExport extends SyncExporter {
	
	private static ILogger logger = ILPLogManager.getLogger(ProfileExport.class);
	
	public static final String PROFILE = "profile";
	
	public static final String CREATION_DATE = "creationDate";
	public static final String LAST_UPDATE = "lastUpdate";
	public static final String REFERENCE = "reference";
	public static final String NAME = "name";
	public static final String DEVICE_ID = "deviceId";
	public static final String OS_NAME = "osName";
	public static final String COLOR_INDEX = "colorIndex";
	public static final String ASSET_STAGE = "assetStage";
	public static final String LOADED_PRODUCTS = "loadedProducts";

	public static final String PRODUCT = "product";
	public static final String PRODUCT_REFERENCE = "reference";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String EDITION = "edition";
	
	public static final String PROPERTIES = "properties";
	public static final String PROPERTY = "property";
	public static final String MANDANT_NAME = "mandantName";
	public static final String MANDANT_CONFIG_FILE_REFERENCE = "mandantConfigFileReference";

	public ProfileExport() {

	}
	
	public File exportProfile(ILPProfile profile) throws IOException, MigrationException{
		if(profile == null){
			throw new IllegalArgumentException("Profile parameter cannot be null");
		}
		XmlDocument doc = XmlDocument.create(buildProfileXml(profile));
		
		// Encrypt the file with the ILP Cloud Des Encrypter
		doc.setEncrypter(ILPBookSettingsHelper.instance().cloudDESEncrypter());
		
		// The profile must be encrypted, per default this would be the ILP Cloud Des Encrypter
		doc.setEncrypted(true);
		
		File tempFile = File.createTempFile(UUID.randomUUID().toString(), null);
		doc.save(tempFile, false);
		return tempFile;
	}
	
	 private XmlElement buildProfileXml(ILPProfile profile) throws MigrationException{
        XmlElement profileElement = new XmlElement(PROFILE);
        profileElement.setAttribute(new XmlAttribute(REFERENCE, 
        		profile.getReference()));
        profileElement.setAttribute(new XmlAttribute(CREATION_DATE, 
        		ConverterUtil.formatISOTimestamp(profile.getCreationDate())));
        profileElement.setAttribute(new XmlAttribute(DEVICE_ID, 
        		NetworkStatus.getInstance().getDeviceId()));
        profileElement.setAttribute(new XmlAttribute(COLOR_INDEX, 
        		profile.getColorIndex()));
        profileElement.setAttribute(new XmlAttribute(LAST_UPDATE, 
        		ConverterUtil.formatISOTimestamp(new Date())));
        profileElement.setAttribute(new XmlAttribute(NAME, 
        		profile.getProfileName()));
        profileElement.setAttribute(new XmlAttribute(OS_NAME, 
        		NetworkStatus.getInstance().getOsName()));
        profileElement.setAttribute(new XmlAttribute(ASSET_STAGE, 
        		AppContext.getInstance().getAssetStage().getValue()+""));
        
        XmlElement loadedProductsElement = new XmlElement(LOADED_PRODUCTS);
        
        profileElement.addChild(loadedProductsElement);
        
        ILPEProduct.ProductType[] productType = {ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT};
        List<ILPEProduct> products = BookRepository.getInstance()
        						 				   .findLoadedProducts(productType);
        for (ILPEProduct product : products) {
        	ILPCourseProduct courseProduct = product.getCourseProduct();
			XmlElement productElement = new XmlElement(PRODUCT);
			
			productElement.setAttribute(XmlAttribute.create(PRODUCT_REFERENCE, product.getProductReference()));
			productElement.setAttribute(XmlAttribute.create(TITLE, product.getTitle()));
			productElement.setAttribute(XmlAttribute.create(TYPE, product.getProductType() + ""));
			productElement.setAttribute(XmlAttribute.create(EDITION, courseProduct.getPrintCodeOrEdition() + ""));
			productElement.setAttribute(XmlAttribute.create(MANDANT_NAME, product.getMandantConfig().getMandant().getName() + ""));
			productElement.setAttribute(XmlAttribute.create(MANDANT_CONFIG_FILE_REFERENCE, 
												   courseProduct.getEProduct().getMandantConfig().getFileReference() + ""));
			
			loadedProductsElement.addChild(productElement);
		}
        
        return profileElement;
	 }

}

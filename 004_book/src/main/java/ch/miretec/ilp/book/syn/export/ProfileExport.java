/*
 * Serialises a profile, together with the course products loaded on the device, into an encrypted,
 * gzipped XML file in a temporary location. exportProfile rejects a null profile and gets the
 * element tree from buildProfileXml. It then sets the cloud DES encrypter from
 * ILPBookSettingsHelper and the gzip flag on the XmlDocument, writes the document to a new
 * temporary file and returns that file. buildProfileXml combines profile fields with device-wide
 * values such as the device id, OS name and asset stage, and adds one product child under
 * loadedProducts for each course product that BookRepository reports as loaded.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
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
	/**
	 * The value is the same as REFERENCE, but it is written on product elements rather than on the
	 * profile element, so the two attributes never meet on one element.
	 */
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
	
	/**
	 * The returned temporary file belongs to the caller; this method never deletes it. A null
	 * profile raises IllegalArgumentException before any XML is built.
	 */
	public File exportProfile(ILPProfile profile) throws IOException, MigrationException{
		if(profile == null){
			throw new IllegalArgumentException("Profile parameter cannot be null");
		}
		XmlDocument doc = new XmlDocument(buildProfileXml(profile));
		
		// Encrypt the file with the ILP Cloud Des Encrypter
		doc.setEncrypter(ILPBookSettingsHelper.instance().cloudDESEncrypter());
		
		// The profile must be encrypted, per default this would be the ILP Cloud Des Encrypter
		doc.setGzipped(true);
		
		// The random 36-character UUID prefix meets createTempFile's three-character minimum. The
		// null suffix gives the default ".tmp" in the default temp directory.
		File tempFile = File.createTempFile(UUID.randomUUID().toString(), null);
		doc.writeFile(tempFile, false);
		return tempFile;
	}
	
	 /**
	  * Both timestamps are formatted with ConverterUtil.formatISOTimestamp. deviceId, osName and
	  * assetStage describe the current installation, not the profile.
	  */
	 private XmlElement buildProfileXml(ILPProfile profile) throws MigrationException{
        XmlElement profileElement = new XmlElement(PROFILE);
        profileElement.setAttribute(new XmlAttribute(REFERENCE, 
        		profile.getReference()));
        profileElement.setAttribute(new XmlAttribute(CREATION_DATE, 
        		ConverterUtil.formatISOTimestamp(profile.getCreationDate())));
        profileElement.setAttribute(new XmlAttribute(DEVICE_ID, 
        		ch.miretec.ilp.base.co.AppSettings.getInstance().getDeviceId()));
        profileElement.setAttribute(new XmlAttribute(COLOR_INDEX, 
        		profile.getColorIndex()));
        // lastUpdate is the moment the XML is built, not a value stored on the profile, so each
        // export carries a fresh time.
        profileElement.setAttribute(new XmlAttribute(LAST_UPDATE, 
        		ConverterUtil.formatISOTimestamp(new Date())));
        profileElement.setAttribute(new XmlAttribute(NAME, 
        		profile.getProfileName()));
        profileElement.setAttribute(new XmlAttribute(OS_NAME, 
        		ConnectivityChecker.getInstance().getOsName()));
        // Concatenating "" turns the asset stage value into the string the attribute needs.
        profileElement.setAttribute(new XmlAttribute(ASSET_STAGE, 
        		AppConfig.getInstance().getAssetStage().getValue()+""));
        
        XmlElement loadedProductsElement = new XmlElement(LOADED_PRODUCTS);
        
        profileElement.addElement(loadedProductsElement);
        
        // Only the course-product type is requested, which is why getCourseProduct() is read for
        // each result to supply the edition and the config file reference.
        ILPEProduct.ProductType[] productType = {ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT};
        List<ILPEProduct> products = BookRepository.getInstance()
        						 				   .findLoadedProducts(productType);
        for (ILPEProduct product : products) {
        	ILPCourseProduct courseProduct = product.getCourseProduct();
			XmlElement productElement = new XmlElement(PRODUCT);
			
			productElement.setAttribute(XmlQuery.newAttribute(PRODUCT_REFERENCE, product.getProductReference()));
			productElement.setAttribute(XmlQuery.newAttribute(TITLE, product.getTitle()));
			// The + "" conversions here turn each value into text; a null value ends up as the
			// literal string "null" in the attribute.
			productElement.setAttribute(XmlQuery.newAttribute(TYPE, product.getProductType() + ""));
			productElement.setAttribute(XmlQuery.newAttribute(EDITION, courseProduct.getPrintCodeOrEdition() + ""));
			// The mandant name comes from the product's own mandant config, while the file
			// reference on the next attribute is reached through the course product's e-product.
			productElement.setAttribute(XmlQuery.newAttribute(MANDANT_NAME, product.getMandantConfig().getMandant().getName() + ""));
			productElement.setAttribute(XmlQuery.newAttribute(MANDANT_CONFIG_FILE_REFERENCE, 
												   courseProduct.getEProduct().getMandantConfig().getFileReference() + ""));
			
			loadedProductsElement.addElement(productElement);
		}
        
        return profileElement;
	 }

}

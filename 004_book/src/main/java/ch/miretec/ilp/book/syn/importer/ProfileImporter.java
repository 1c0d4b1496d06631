/*
 * Turns a list of profile XML files into ILPTransientProfile objects without storing them. Each
 * file gives one profile, in list order, holding its root attributes and one ILPTransientProduct
 * for each loadedProducts/product element. An XmlException from any file ends the call, so no
 * partial list is returned.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPTransientProfile;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Imports profiles
 * 
 */
public class ProfileImporter extends SyncImportBase {
	
	private static ILogger logger = ILPLogManager.getLogger(ProfileImporter.class);

	public List<ILPTransientProfile> parseProfiles(List<File> pFileList) throws XmlException  {
		List<ILPTransientProfile> list = new ArrayList<ILPTransientProfile>();
		
		for (File file: pFileList) {
			ILPTransientProfile p = new ILPTransientProfile();
			list.add(p);
			// Each file is parsed with the settings' DES encrypter.
			XmlDocument document = XmlDocument.parseFile(file, true, ILPBookSettingsHelper.instance().cloudDESEncrypter());
			XmlElement profileRootNode = document.getRoot();
			
			p.setReference(profileRootNode.getAttributeValue("reference", ""));
			p.setCreationDate(profileRootNode.getDateAttribute("creationDate", (Date) null));
			p.setDeviceID(profileRootNode.getAttributeValue("deviceId", ""));
			// The colour index is kept as a string, unlike the integer colour index read for
			// notes.
			p.setColorIndex(profileRootNode.getAttributeValue("colorIndex", ""));
			p.setLastUpdate(profileRootNode.getDateAttribute("lastUpdate", (Date) null));
			p.setName(profileRootNode.getAttributeValue("name", ""));
			p.setOsName(profileRootNode.getAttributeValue("osName", ""));
			// A missing assetStage defaults to 1 before it is mapped through AssetStage.fromValue.
			p.setAssetStage(AppDirectories.AssetStage.fromValue(profileRootNode.getIntegerAttribute("assetStage", 1)));
			
			List<XmlElement> loadedProductNodes=profileRootNode.selectElements("loadedProducts/product");
			for (XmlElement productNode: loadedProductNodes) {
				// The product is an inner class instance created on this profile and added to it
				// before its attributes are filled.
				ILPTransientProfile.ILPTransientProduct tp = p.new ILPTransientProduct();
				p.addInstalledEproducts(tp);
				tp.setReference(productNode.getAttributeValue("reference", ""));
				tp.setTitle(productNode.getAttributeValue("title", ""));
				tp.setEdition(productNode.getAttributeValue("edition", ""));
				// A missing type attribute defaults to code 0, which is mapped through
				// ProductType.get.
				tp.setProductType(ILPEProduct.ProductType.get(productNode.getIntegerAttribute("type", 0)));
				tp.setMandantConfigFileReference(productNode.getAttributeValue("mandantConfigFileReference", ""));
				tp.setMandantName(productNode.getAttributeValue("mandantName", ""));
			}
		}
		
		return list;
	}

}

/*
 * Turns one permission product and its permission definitions into a permissionProduct XML element
 * for sync export. buildPermissionProductXml first looks up the product's
 * "permission.sharing.target" definition in BookRepository and requires exactly one such
 * definition whose value reads as true. It records that definition's scope value as the target
 * product reference, next to the product's own reference. It then renders each definition of the
 * entry through buildPermissionDefinitionXml, which attaches the id of the sharing the definition
 * belongs to in the given transaction and drops the definition when no sharing can be resolved.
 * Problems with the target raise ExportException, while missing sharings are only logged.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.persistence.BookRepository;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

public class PermissionProductExport extends SyncExporter {
	
	private static ILogger logger = ILPLogManager.getLogger(PermissionProductExport.class);
	
	public static final String PERMISSION_PRODUCT = "permissionProduct";

	public static final String PERMISSION_PRODUCT_TAG = "permissionProduct";

	public static final String TARGET_PERMISSION_PRODUCT_REFERENCE = "targetPermissionProductReference";

	public static final String SEND_PERMISSION_PRODUCT_REFERENCE = "sendPermissionProductReference";

	public static final String PERMISSION_DEFINITION = "permissionDefinition";

	public static final String TYPE_DEFINITION_ID = "typeDefinitionId";

	public static final String SCOPE_TYPE = "scopeType";

	public static final String VALUE = "value";

	public static final String SCOPE_VALUE = "scopeValue";

	/**
	 * The entry key is the product to export and the value is its definitions. The target checks
	 * below run before the value is looked at, so a product without a valid target always fails,
	 * even when it has no definitions.
	 */
	public XmlElement buildPermissionProductXml(Map.Entry<ILPPermissionProduct, 
			List<ILPPermissionDefinition>> entry, ILPSharingTransaction transaction ) throws SQLException, ExportException{
		ILPPermissionProduct key = entry.getKey();
		List<ILPPermissionDefinition> value = entry.getValue();
		
        XmlElement permissionProductElement = new XmlElement(PERMISSION_PRODUCT_TAG);
        
        // Zero results and more than one result are both rejected below, so the export only goes
        // ahead when exactly one target definition identifies the receiving product.
        List<ILPPermissionDefinition> permissionTargets = BookRepository.getInstance().findPermissionDefinitionsByProductAndKey(key, "permission.sharing.target");
        
        if(permissionTargets == null || permissionTargets.isEmpty()){
        	throw new ExportException("Could not find a permissionTargetDefinitons with the target product reference to build the xml" +
        			" on permissionProduct: " + key);
        }
        
        if(permissionTargets.size() > 1){
        	throw new ExportException("More than one permissionTargetDefinitons found on permissionProduct: " + key);
        }
        
    	ILPPermissionDefinition targetDefition = permissionTargets.get(0);
		String permissionValue = targetDefition.getPermissionValue();
		
		// Boolean.valueOf(String) is true only for "true" in any letter case. For example "TRUE"
		// passes, while null, "false", "1" or "yes" all end the export with an ExportException.
		if(!Boolean.valueOf(permissionValue)){
			throw new ExportException("Could not find a permissionTargetDefinitons with the " +
				"target product reference to build the xml.");
		}
		
		// The permission value requires a target found on a permission definition
		// The target holds the target productReference
        permissionProductElement.setAttribute(
        		XmlQuery.newAttribute(TARGET_PERMISSION_PRODUCT_REFERENCE, 
        				targetDefition.getPermissionScopeValue()));
        
        // Add the owned productReference
        permissionProductElement.setAttribute(
        		XmlQuery.newAttribute(SEND_PERMISSION_PRODUCT_REFERENCE, key.getProductReference()));
        
        // A null definition list is allowed and yields an element that carries only the two
        // reference attributes. An empty list gives the same result through the loop below.
        if(value == null){
        	return permissionProductElement;
        }
        
        // Add all definitions on this permissionProduct
        for (ILPPermissionDefinition permissionDefinition : value) {
        	// A null return means the definition had no resolvable sharing, so it is left out
        	// rather than exported without a sharingId.
        	XmlElement permissionDefinitionElement = buildPermissionDefinitionXml(permissionDefinition, transaction);
        	if(permissionDefinitionElement != null){
        		permissionProductElement.addElement(permissionDefinitionElement);
        	}
		}
        
        return permissionProductElement;
    }
	
	/**
	 * The typeDefinitionId, scopeType, value and scopeValue attributes come from the definition
	 * and its type definition. The element is returned only once a sharing is found; otherwise the
	 * method returns null and the caller omits it.
	 */
	private XmlElement buildPermissionDefinitionXml(ILPPermissionDefinition permissionDefinition, 
													ILPSharingTransaction transaction){
		  XmlElement permissionDefinitionElement = new XmlElement(PERMISSION_DEFINITION);
		  permissionDefinitionElement.setAttribute(XmlQuery.newAttribute(TYPE_DEFINITION_ID, permissionDefinition.
				  							getPermissionTypeDefinition().getPermissionTypeDefinitionIdentifier()));
		  permissionDefinitionElement.setAttribute(XmlQuery.newAttribute(SCOPE_TYPE, permissionDefinition.getPermissionTypeDefinition().
				  							getScopeTypeEnum().toString()));
		  permissionDefinitionElement.setAttribute(XmlQuery.newAttribute(VALUE, permissionDefinition.getPermissionValue()));
		  permissionDefinitionElement.setAttribute(XmlQuery.newAttribute(SCOPE_VALUE, permissionDefinition.getPermissionScopeValue()));
		  
		 // The repository lookup by definition and transaction is tried first. The definition's
		 // own sharingInTransaction is only consulted when that lookup returns null.
		 ILPSharing sharing = BookRepository.getInstance()
				 						   .findSharingByPermissionAndTransaction(permissionDefinition, transaction);

		 if(sharing == null){
			 logger.info("Could not find any sharing for permissionDefiniton " +
					 	permissionDefinition + ", in transaction: " + transaction);
			 
			 logger.info("Try to find the sharing with the fallback like before. ");
			 
			 // Fallback: look up the sharing through the definition itself
			 sharing = permissionDefinition.sharingInTransaction(transaction);
		 }
		 
		 // Do not export the permission definition if we could not identify the 
		 // sharing to which it belongs.
		 if(sharing == null){
			 logger.warn("Could not add sharingId to permissionDefinitionElement: " + permissionDefinitionElement);
			 logger.warn("Do not add permissionDefinitionElement to the sharing file because of missing sharing object. ");
			 return null;
		 }
		
		 // The sharingId ties the exported definition to the sharing it was resolved against in
		 // this transaction.
		 permissionDefinitionElement.setAttribute(XmlQuery.newAttribute("sharingId", sharing.getSharingID()));
		  
		 return permissionDefinitionElement;
		  
	  }
	
}

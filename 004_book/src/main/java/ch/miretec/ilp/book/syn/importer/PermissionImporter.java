/*
 * Imports permission definitions for a sharing transaction from one XML element. It first picks
 * the permission product to attach them to. A sent transaction uses the product named by
 * sendPermissionProductReference, or falls back to a send product derived from the target
 * product's receive permission reference. Every other case, and a failed fallback, uses the target
 * product, which must carry exactly one "permission.sharing.receive" definition whose value is
 * true and whose licence is authorized. Then each permissionDefinition child is looked up or
 * created for that product, given its value, and passed to SharingImporter together with the
 * transaction.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlAttribute;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.book.mo.ILPPermissionDefinition;
import ch.miretec.ilp.book.mo.ILPPermissionProduct;
import ch.miretec.ilp.book.mo.ILPPermissionTypeDefinition;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.sharing.SharingImporter;
import ch.miretec.ilp.book.syn.export.ExportException;

import java.sql.SQLException;
import java.util.List;

public class PermissionImporter extends SyncImportBase {

    private static ILogger logger = ILPLogManager.getLogger(PermissionImporter.class);

    /**
     * A null root element only logs a warning and returns without importing anything.
     */
    public void importPermissionProduct(XmlElement rootElement, ILPSharingTransaction forSharingTransaction) throws SQLException, ImportException, ExportException {

        if (rootElement == null) {
            logger.warn("PermissionProduct element is null to import. ");
            return;
        }

        XmlAttribute targetProductAttribute = rootElement.getAttribute("targetPermissionProductReference");
        XmlAttribute sendProductAttribute = rootElement.getAttribute("sendPermissionProductReference");
        ILPPermissionProduct permissionProduct = null;
        // Only transactions in the sent state try the sender's product. Received transactions go
        // straight to the target product check below.
        if (forSharingTransaction.getTransactionState() == ILPSharingTransaction.TransactionState.TRANSACTION_STATE_SENT) {
            String sendProductReference = null;
            if (sendProductAttribute != null) {
                sendProductReference = sendProductAttribute.getValue();
                permissionProduct = BookRepository.getInstance().findPermissionProductByEProductReference(sendProductReference);

            }
            if (permissionProduct == null) {
                logger.warn("No permissionProductToAttacheTo found in database with permissionProductReference: " + sendProductReference + ". Try to use the hardCoded values to correct it. ");
                // Any exception in this fallback is logged and swallowed. The product then stays
                // null, and the target product path below is taken instead.
                try {
                    String targetProductReference = targetProductAttribute.getValue();
                    ILPPermissionProduct target = BookRepository.getInstance().findPermissionProductByEProductReference(targetProductReference);
                    // Only these two receive references have a matching send reference. Any other
                    // reference leaves the product null.
                    if (target.getPermissionReference().equals("PERMISSION_SHARING_RECEIVE_MANDANTID_SVBA")) {
                        permissionProduct = BookRepository.getInstance().findPermissionProductByPermissionReference("PERMISSION_SHARING_SEND_MANDANTID_SVBA");
                    } else if (target.getPermissionReference().equals("PERMISSION_SHARING_RECEIVE_MANDANTID_FOMA")) {
                        permissionProduct = BookRepository.getInstance().findPermissionProductByPermissionReference("PERMISSION_SHARING_SEND_MANDANTID_FOMA");
                    }
                } catch (Exception e) {
                    logger.error("Could not find a receiverPermissionProduct. ", e);
                }
            }
        }

        // The receiver transaction OR something wrong in receiving the sendProducts or versa.
        if (permissionProduct == null) {
            // Reached for non-sent transactions and when no send product could be found. In both
            // cases the import needs the receive permission on the target product.
            String targetProductReference = targetProductAttribute.getValue();
            permissionProduct = BookRepository.getInstance().findPermissionProductByEProductReference(targetProductReference);
            ILPPermissionDefinition receiverPermissionDefinition = findReceiverPermissionDefinition(targetProductReference, permissionProduct, forSharingTransaction);
            // Boolean.valueOf is true only for the text "true", in any letter case. A null or any
            // other value denies the import, as does an unauthorized licence.
            boolean hasPermissionToImport = Boolean.valueOf(receiverPermissionDefinition.getPermissionValue()) && receiverPermissionDefinition.hasLicenseAuthorized();
            if (!hasPermissionToImport) {
                throw new ImportException("User does not have the necessary permission to import the permissionDefinitions for this element.");
            }
        }

        importPermissionDefinitions(rootElement.selectElements("permissionDefinition"), permissionProduct, forSharingTransaction);
    }

    /**
     * Requires exactly one receive definition on the product. A null product, no definition or
     * several definitions each throw ExportException.
     */
    private ILPPermissionDefinition findReceiverPermissionDefinition(String targetPermissionProductReference, ILPPermissionProduct targetPermissionProduct, ILPSharingTransaction sharingTransaction) throws ExportException, SQLException {
        if (targetPermissionProduct == null) {
            throw new ExportException("No target permissionProduct found. Wrong configured on pros? TargetProductReference: " + targetPermissionProductReference);
        }

        List<ILPPermissionDefinition> forReceiving = BookRepository.getInstance().findPermissionDefinitionsByProductAndKey(targetPermissionProduct, "permission.sharing.receive");
        if (forReceiving == null || forReceiving.isEmpty()) {
            throw new ExportException("No receiverPermissionDefinition found for targetProduct. Wrong configured on pros? TargetProductReference: " + targetPermissionProductReference);
        }
        if (forReceiving.size() > 1) {
            throw new ExportException("Multiple ReceiverPermissionDefinitions found ( " + forReceiving.size() + " ). Wrong configured on pros? TargetProductReference: "
                    + targetPermissionProductReference);
        }

        return forReceiving.get(0);
    }

    private void importPermissionDefinitions(List<XmlElement> permissionDefinitions, ILPPermissionProduct targetPermissionProduct, ILPSharingTransaction forSharingTransaction) throws SQLException {
        SharingImporter sharingImporter = new SharingImporter();
        // Each element is handled on its own. The product, the scope value and the type definition
        // identify the target definition, so importing the same element twice updates rather than
        // duplicates it.
        for (XmlElement permissionDefinitionElement : permissionDefinitions) {
            String sharingId = permissionDefinitionElement.getAttributeValue("sharingId", null);
            // Elements without a sharingId are logged and skipped.
            if (sharingId == null) {
                logger.error("PermissionDefinition-Element does not have a sharingId. Skip element: " + permissionDefinitionElement);
                continue;
            }

            String permissionTypeDefinitionId = permissionDefinitionElement.getAttributeValue("typeDefinitionId", null);
            String permissionScopeType = permissionDefinitionElement.getAttributeValue("scopeType", "");
            String permissionValue = permissionDefinitionElement.getAttributeValue("value", "");
            String permissionScopeValue = permissionDefinitionElement.getAttributeValue("scopeValue", "");

            // The scopeType defaults to an empty string, and Enum.valueOf throws
            // IllegalArgumentException for it or for any unknown name. That exception leaves the
            // loop and the method.
            ILPPermissionTypeDefinition.ScopeType scopeType = ILPPermissionTypeDefinition.ScopeType.valueOf(permissionScopeType);
            ILPPermissionTypeDefinition typeDefinition = BookRepository.getInstance().loadPermissionTypeDefinitionByIdentifierAndScope(permissionTypeDefinitionId, scopeType);

            ILPPermissionDefinition targetPermissionDef = BookRepository.getInstance().findPermissionDefinitionByProductTypeAndValue(targetPermissionProduct, permissionScopeValue,
                    typeDefinition, null);

            // A definition created here starts at current and latest version 1 and is inserted
            // before its value is set.
            if (targetPermissionDef == null) {
                targetPermissionDef = new ILPPermissionDefinition();
                targetPermissionDef.setPermissionProduct(targetPermissionProduct);
                targetPermissionDef.setPermissionTypeDefinition(typeDefinition);
                targetPermissionDef.setCurrentVersion(1);
                targetPermissionDef.setLatestVersion(1);
                targetPermissionDef.setPermissionScopeValue(permissionScopeValue);
                PersistenceManager.getInstance().getPermissionDefinitionDao().create(targetPermissionDef);
            }
            // The permission value from the element always overwrites the stored one, whether the
            // definition is new or existing.
            targetPermissionDef.setPermissionValue(permissionValue);
            PersistenceManager.getInstance().getPermissionDefinitionDao().update(targetPermissionDef);

            // importSharing receives the same definition object, and the definition is then
            // written again after it returns.
            sharingImporter.importSharing(null, forSharingTransaction, permissionDefinitionElement, targetPermissionDef);

            PersistenceManager.getInstance().getPermissionDefinitionDao().update(targetPermissionDef);

        }

    }
}

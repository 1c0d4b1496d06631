/*
 * Reads a sync XML document and inserts or updates one stored message per child of its "messages"
 * element. Input comes either from raw bytes parsed as plain XML, or from a file parsed through
 * the inherited parseFile, which tries the cloud DES encrypter first and then plain XML. Both
 * paths hand the root element to importMessages, which does nothing on a null root. Each child is
 * matched by uid against the repository and written back through the message DAO's createOrUpdate.
 * A failure on one child is logged, and the loop goes on to the next child.
 */
package ch.miretec.ilp.book.syn.importer;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.DESEncrypter;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;

public class MessageImporter extends SyncImportBase {

    private static ILogger LOGGER = ILPLogManager.getLogger(MessageImporter.class);

    /**
     * Fetched from the book settings on the first file import, then reused for later files on the
     * same instance.
     */
    private DESEncrypter cloudEncrypter;

    public void importFromBytes(byte[] bytes) {
        XmlElement element = parseRoot(bytes);
        importMessages(element);
    }

    public void importFromFile(File file) {
        XmlElement element = loadRoot(file);
        importMessages(element);
    }

    private XmlElement parseRoot(byte[] bytes) {
        try {
            // The bytes are decoded with the platform default charset, and no decryption is tried
            // on this path.
            XmlDocument document = new XmlDocument(new String(bytes));
            return document.getRoot();
        } catch (XmlException e) {
            LOGGER.error("Could not load root elemenet for scenarioSpecification from data: ", e);
        }
        return null;
    }

    private XmlElement loadRoot(File file) {
        if (file == null || (!file.exists())) {
            LOGGER.warn("Load scenarioRootElement failed. FilePath is null or file does not exist. ");
            return null;
        }
        if (cloudEncrypter == null) {
            cloudEncrypter = ILPBookSettingsHelper.instance().cloudDESEncrypter();
        }
        // Returns null when the file can't be parsed either encrypted or plain, which leads to an
        // empty import.
        XmlDocument document = parseFile(file.getAbsolutePath(), cloudEncrypter);
        if (document == null) {
            return null;
        }
        return document.getRoot();
    }

    public void importMessages(XmlElement rootElement) {
        if (rootElement == null) {
            return;
        }
        XmlElement base = null;
        try {
            // Only the first "messages" element is used; an empty list makes get(0) throw, and the
            // catch turns that into a logged return.
            base = rootElement.selectElements("messages").get(0);
        } catch (Exception x) {
            LOGGER.error("Could not get messages base element", x);
            return;
        }
        if (base == null) {
            return;
        }
        // Every child counts as a message whatever its element name; only its attributes are read.
        for (XmlElement node : (List<XmlElement>) (List) base.getChildElements()) {
            try {
                String uid = node.getAttributeValue("uid", null);
                // Children without a usable uid are skipped silently, since the uid is the only
                // key for finding an existing message.
                if (StringUtils.isBlank(uid)) {
                    continue;
                }
                Integer maxAttempts = node.getIntegerAttribute("maxAttempts", null);
                String deliveryPolicy = node.getAttributeValue("deliveryPolicy", null);
                Integer ttl = node.getIntegerAttribute("ttl", null);
                String payloadType = node.getAttributeValue("payloadType", null);
                String contentType = node.getAttributeValue("contentType", null);
                String version = node.getAttributeValue("version", null);
                String properties = node.getAttributeValue("properties", null);
                String payloadStr = node.getAttributeValue("payload", null);
                String status = node.getAttributeValue("status", null);
                Date received = node.getDateAttribute("receivedAt", null);
                String presentation = node.getAttributeValue("presentationState", null);

                String destinationUid = node.getAttributeValue("destinationUid", null);
                String alias = node.getAttributeValue("alias", null);
                String domain = node.getAttributeValue("domain", null);

                // Reusing the stored message means attributes missing from the XML can keep their
                // old values (see the guarded setters below).
                IAMessage message = BookRepository.getInstance().getMessageByUid(uid);
                if (message == null) {
                    message = new IAMessage();
                    message.setMessageUid(uid);
                }
                // Only maxAttempts, ttl, contentType, properties and receivedAt are guarded
                // against null; the others are always overwritten, so a missing payload or alias
                // becomes null and status codes go through getByStringCode with null.
                if (maxAttempts != null) {
                    message.setMaxAttempts(maxAttempts);
                }
                message.setDeliveryPolicy(IAMessage.DeliveryPolicy.getByStringCode(deliveryPolicy));
                if (ttl != null) {
                    message.setTtl(ttl);
                }
                message.setPayloadType(payloadType);
                if (contentType != null) {
                    message.setContentTypeEnum(ContentType.parseCode(contentType));
                }
                message.setVersion(version);
                if (properties != null) {
                    message.setPropertiesJSON(properties);
                }
                message.setPayload(payloadStr);
                message.setMessageStatus(IAMessage.MessageStatus.getByStringCode(status));
                if (received != null) {
                    message.setReceivedAt(new DateTime(received));
                }
                message.setPresentationStatus(IAMessage.PresentationStatus.getByStringCode(presentation));

                message.setDestinationUid(destinationUid);
                message.setAlias(alias);
                message.setDomain(domain);

                PersistenceManager.getInstance().getMessageDao().createOrUpdate(message);

            } catch (Exception x) {
                // A failing child is logged with its element text and does not stop the remaining
                // children.
                LOGGER.error("Could not import message: " + node, x);
            }
        }
    }
}

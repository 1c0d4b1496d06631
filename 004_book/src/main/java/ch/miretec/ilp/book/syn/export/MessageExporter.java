/*
 * Serializes IAMessage objects into "message" XML elements that carry identity, delivery settings,
 * payload, status and destination. The elements are gathered under content/messages and written
 * with the inherited writeFile, so the file gets the same optional encryption and gzip handling as
 * other sync exports. Unlike writeDocument, exportMessages adds no device, application or
 * timestamp data; the root is the plain content element. The string constants hold the element and
 * attribute names used in the output.
 */
package ch.miretec.ilp.book.syn.export;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlQuery;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.msg.ContentType;

import java.io.File;
import java.util.List;

/**
 * Class for exporting {@code IAMessage}s to a file.
 */
public class MessageExporter extends SyncExporter
{
	private static ILogger log = ILPLogManager.getLogger(MessageExporter.class);

	/**
	 * MESSAGE_ELEMENT and MESSAGE_TYPE both hold "message": the first names each message element,
	 * the second is the type passed to writeFile, which uses it only in log text.
	 */
	public static final String MESSAGE_ELEMENT = "message";
	public static final String CONTENT = "content";
	public static final String MESSAGES = "messages";
	public static final String MESSAGE_TYPE = "message";
	public static final String UID = "uid";
	public static final String MAX_ATTEMPTS = "maxAttempts";
	public static final String DELIVERY_POLICY = "deliveryPolicy";
	public static final String TTL = "ttl";
	public static final String PAYLOAD_TYPE = "payloadType";
	public static final String CONTENT_TYPE = "contentType";
	public static final String VERSION = "version";
	public static final String PROPERTIES = "properties";
	public static final String PAYLOAD = "payload";
	public static final String STATUS = "status";
	public static final String RECEIVED_AT = "receivedAt";
	public static final String PRESENTATION_STATE = "presentationState";
	public static final String DESTINATION_UID = "destinationUid";
	public static final String ALIAS = "alias";
	public static final String DOMAIN = "domain";

	public void exportMessages(final List<IAMessage> messageL, final File outputFile)
	{
		// The XML document is built first; writeFile then decides on encryption and gzip before
		// writing it to the absolute path.
		XmlDocument dataDocument = new XmlDocument(buildMessagesContent(messageL));
		writeFile(outputFile.getAbsolutePath(), dataDocument, MESSAGE_TYPE);
	}

	public XmlElement buildMessagesContent(final List<IAMessage> messages)
	{
		XmlElement content = new XmlElement(CONTENT);
		XmlElement exportedMessages = new XmlElement(MESSAGES);
		for (IAMessage m : messages)
		{
			// A message that throws while being built is logged and left out. The remaining
			// messages are still exported, so the file may hold fewer messages than the list.
			try
			{
				XmlElement sync = buildMessageElement(m, null);
				exportedMessages.addElement(sync);
			}
			catch(Exception e)
			{
				log.error("Could not export IAMessage: " + m, e);
			}
		}
		content.addElement(exportedMessages);
		return content;
	}

	public XmlElement buildMessageElement(IAMessage message, ILPSharingTransaction t)
	{
		XmlElement mElement = new XmlElement(MESSAGE_ELEMENT);
		mElement.setAttribute(XmlQuery.newAttribute(UID, message.getMessageUid()));
		// maxAttempts and ttl appear only when the message reports them as set, so an absent
		// attribute means unset rather than any particular number.
		if (message.hasMaxAttempts())
		{
			mElement.setAttribute(XmlQuery.newAttribute(MAX_ATTEMPTS, String.valueOf(message.getMaxAttempts())));
		}
		// Delivery policy, status and presentation state are written as their numeric codes, not
		// as enum names.
		mElement.setAttribute(XmlQuery.newAttribute(DELIVERY_POLICY, String.valueOf(message.getDeliveryPolicy().getCode())));
		if (message.hasTtl())
		{
			mElement.setAttribute(XmlQuery.newAttribute(TTL, String.valueOf(message.getTtl())));
		}
		mElement.setAttribute(XmlQuery.newAttribute(PAYLOAD_TYPE, String.valueOf(message.getPayloadType())));
		// contentType is omitted for CONTENT_TYPE_UNDEFINED, so a reader should treat a missing
		// attribute as undefined.
		if (message.getContentTypeEnum() != ContentType.CONTENT_TYPE_UNDEFINED)
		{
			mElement.setAttribute(XmlQuery.newAttribute(CONTENT_TYPE, String.valueOf(message.getContentType())));
		}
		mElement.setAttribute(XmlQuery.newAttribute(VERSION, message.getVersion()));
		if (message.getPropertiesAsJSON() != null)
		{
			mElement.setAttribute(XmlQuery.newAttribute(PROPERTIES, message.getPropertiesAsJSON()));
		}
		// The payload is always written; properties only when a JSON form is present.
		mElement.setAttribute(XmlQuery.newAttribute(PAYLOAD, message.getPayload()));

		mElement.setAttribute(XmlQuery.newAttribute(STATUS, String.valueOf(message.getMessageStatus().getCode())));
		if (message.getReceivedAt() != null)
		{
			mElement.setAttribute(XmlQuery.newAttribute(RECEIVED_AT, ConverterUtil.formatISOTimestamp(message.getReceivedAt())));
		}
		mElement.setAttribute(XmlQuery.newAttribute(PRESENTATION_STATE, String.valueOf(message.getPresentationStatus().getCode())));

		// destination
		if (message.getDestinationUid() != null)
		{
			// Each destination field is optional and written only when non-null, so a message may
			// carry any subset of uid, alias and domain.
			mElement.setAttribute(XmlQuery.newAttribute(DESTINATION_UID, message.getDestinationUid()));
		}
		if (message.getAlias() != null)
		{
			mElement.setAttribute(XmlQuery.newAttribute(ALIAS, message.getAlias()));
		}
		if (message.getDomain() != null)
		{
			mElement.setAttribute(XmlQuery.newAttribute(DOMAIN, message.getDomain()));
		}

		return mElement;
	}
}

/*
 * Maps notification messages between the book's AbstractMessage form and IAMessage, and declares
 * the accessors that concrete notification types implement to read text, sender, lead and HTML
 * from an IAMessage payload. populateMessage copies version, payload type name and headers onto
 * the given IAMessage and then sets its payload from the notification's content. toMessage goes
 * the other way and builds a NotificationMessage from payload type, content type, properties and
 * payload. applyContent does nothing and serialize returns an empty string, so content travels
 * only through the payload field. parseDocument gives subclasses one shared way to turn a payload
 * string into its root XML element.
 */
package ch.miretec.ilp.book.msg.notification;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.AbstractPayloadStrategy;
import ch.miretec.ilp.book.msg.DeliveryStateException;
import ch.miretec.ilp.book.msg.MessageException;
import ch.miretec.ilp.book.msg.NotificationMessage;

import java.util.Map;

public abstract class AbstractNotificationConverter extends AbstractPayloadStrategy {

	private static ILogger logger = ILPLogManager.getLogger(AbstractNotificationConverter.class);
	
	@Override
	protected IAMessage populateMessage(AbstractMessage abstractMessage, IAMessage iaMessage) throws MessageException {
		try{
			Map<String, String> headers = abstractMessage.getHeaders();
			
			// The numeric version is stored as its decimal string form, and the payload type as
			// the enum constant's name.
			iaMessage.setVersion(String.valueOf(abstractMessage.getVersion()));
			iaMessage.setPayloadType(abstractMessage.getPayloadType().name());
			iaMessage.setProperties(headers);
			
			// Requires the incoming message to be a NotificationMessage; any other subtype throws
			// ClassCastException, which the catch below wraps into a MessageException carrying
			// both messages' string forms.
			NotificationMessage notification = (NotificationMessage)abstractMessage;
			iaMessage.setPayload(notification.getContent());
			
			return iaMessage;
		} catch (Exception ex){
			throw new MessageException("Could not map data from ILPNotification to IAMessage. ILPMessage: " + abstractMessage + ". iaMessage: " + iaMessage, ex);
		}
	}

	@Override
	protected void applyContent(String content, AbstractMessage document) {
		//nothing to do
	}

	@Override
	protected String serialize(AbstractMessage abstratMessage) throws MessageException {
		// nothing to do
		return "";
	}

	@Override
	public AbstractMessage toMessage(IAMessage iaMessage) throws DeliveryStateException {
		
		// Builds a fresh NotificationMessage on each call and copies the properties map and
		// payload into it.
		NotificationMessage notificiation = new NotificationMessage(iaMessage.getPayloadTypeEnum(), iaMessage.getContentTypeEnum());
		notificiation.setHeaders(iaMessage.getProperties());
		notificiation.setContent(iaMessage.getPayload());
		
		return notificiation;
	}

	public abstract String getTextContent(IAMessage message) throws MessageException;
	
	public abstract String getSender(IAMessage message) throws MessageException;

	public abstract String getLeadText(IAMessage message);

	public abstract String getHtmlContent(IAMessage message);
	
	/**
	 * Returns null both when the payload cannot be parsed, where the XmlException is logged and
	 * not rethrown, and when the document has no root, so callers must check for null rather than
	 * catch an exception.
	 */
	protected XmlElement parseDocument(String payload) {
		XmlDocument doc = null;
		try {
			doc = new XmlDocument(payload);
		} catch (XmlException e) {
			logger.error("Could not convert the xml String to a GDataXMLDocument ", e);
		}
		if (doc == null) { return null; }
		XmlElement root = doc.getRoot();
		if (root == null) { return null; }
		return root;
	}
}

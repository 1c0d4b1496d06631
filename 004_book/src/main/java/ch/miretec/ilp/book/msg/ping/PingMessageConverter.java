/*
 * Converts between PingMessage and IAMessage, carrying the payload unchanged as a string. When
 * sending, populateMessage copies the headers into the properties, writes the version and payload
 * type name, and sets serialize's output as the payload. When receiving, toMessage restores the
 * headers and payload type, and applyContent puts the payload back. Because toMessage uses the
 * default constructor, the version read back is always 1.0.
 */
package ch.miretec.ilp.book.msg.ping;

import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.AbstractPayloadStrategy;
import ch.miretec.ilp.book.msg.PayloadType;

import java.util.Map;

public class PingMessageConverter extends AbstractPayloadStrategy {

	@Override
	protected IAMessage populateMessage(AbstractMessage message,
			IAMessage result) {
		Map properties = message.getHeaders();
		result.setVersion(String.valueOf(message.getVersion()));
		result.setPayloadType(message.getPayloadType().name());
		result.setProperties(properties);
		result.setPayload(serialize(message));

		return result;
	}

	@Override
	public AbstractMessage toMessage(IAMessage imessage) {
		PingMessage result = new PingMessage();
		result.setHeaders(imessage.getProperties());
		result.setPayloadType(PayloadType.fromName(imessage.getPayloadType()));
		applyContent(imessage.getPayload(), result);

		return result;
	}

	@Override
	protected String serialize(AbstractMessage amessage) {
		// Throws ClassCastException if the message is not a PingMessage.
		return ((PingMessage) amessage).getPayload();
	}

	/**
	 * Applies data as payload of amessage.
	 * 
	 * @param data
	 * @param amessage
	 */
	@Override
	protected void applyContent(String data, AbstractMessage amessage) {
		PingMessage pmsg = (PingMessage) amessage;
		pmsg.setPayload(data);

	}
}

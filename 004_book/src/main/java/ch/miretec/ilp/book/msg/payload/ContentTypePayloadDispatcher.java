/*
 * Routes message conversion by content type, taking the incoming type from the message's
 * "contentType" property. Incoming messages flow through detectFormatType, which reads that
 * property, obtains a strategy from the inherited createStrategy and lets it build the
 * AbstractMessage. Outgoing messages flow through buildMessage, which instead takes the type from
 * the AbstractMessage itself, so the properties map is not consulted when building.
 */
package ch.miretec.ilp.book.msg.payload;

import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.AbstractPayloadStrategy;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.msg.DeliveryConfig;
import ch.miretec.ilp.book.msg.DeliveryState;
import ch.miretec.ilp.book.msg.DeliveryStateException;
import ch.miretec.ilp.book.msg.MessageException;
import ch.miretec.ilp.book.msg.Payload;

public class ContentTypePayloadDispatcher extends Payload {

	@Override
	public ContentType detectContentType(IAMessage imessage) {
		return ContentType.fromName(imessage.getProperties().get(
				"contentType"));
	}

	@Override
	public AbstractMessage detectFormatType(IAMessage imessage)
			throws DeliveryStateException {
		ContentType ctype = detectContentType(imessage);
		AbstractPayloadStrategy strategy = null;
		// Only strategy creation is wrapped; a failure here becomes a DeliveryStateException
		// marked as a conversion error, so incoming-message callers handle one exception type.
		try {
			strategy = createStrategy(ctype);
		} catch (MessageException e) {
			throw new DeliveryStateException(e.getMessage(), e,
					DeliveryState.DELIVERY_STATE_CONVERSION_ERROR);
		}
		return strategy.toMessage(imessage);
	}

	@Override
	public IAMessage buildMessage(AbstractMessage message,
			DeliveryConfig config) throws MessageException {
		// A MessageException from strategy creation propagates unchanged here, unlike the incoming
		// path.
		AbstractPayloadStrategy strategy = createStrategy(message.getContentType());
		return strategy.buildIAMessage(message, config);
	}
}

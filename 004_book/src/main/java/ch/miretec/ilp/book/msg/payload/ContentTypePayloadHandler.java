/*
 * Converts messages whose content type is carried inside the payload itself rather than in the
 * properties map. On receipt, detectContentType parses the payload with a TopicXmlReader and maps
 * the result to a ContentType. detectFormatType then uses that type to pick a strategy via the
 * inherited createStrategy, and the strategy produces the AbstractMessage. Any failure while
 * reading the type or creating the strategy surfaces as a DeliveryStateException in the conversion
 * error state.
 */
package ch.miretec.ilp.book.msg.payload;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.AbstractPayloadStrategy;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.msg.DeliveryConfig;
import ch.miretec.ilp.book.msg.DeliveryState;
import ch.miretec.ilp.book.msg.DeliveryStateException;
import ch.miretec.ilp.book.msg.MessageException;
import ch.miretec.ilp.book.msg.Payload;
import ch.miretec.ilp.book.msg.im.TopicXmlReader;

/**
 * Reads content type directly from payload.
 */
public class ContentTypePayloadHandler extends Payload {

	private static ILogger logger = ILPLogManager
			.getLogger(ContentTypePayloadHandler.class);

	@Override
	public ContentType detectContentType(IAMessage imessage)
			throws DeliveryStateException {

		ContentType result = null;
		try {
			// A fresh reader is created on every call, so no parser state is shared between
			// messages.
			TopicXmlReader reader = new TopicXmlReader();
			result = ContentType.fromName(reader.readContent(imessage
					.getPayload()));
		} catch (Exception e) {
			String errMsg = "Could not convert content type from message payload. "
					+ "message: " + imessage;
			throw new DeliveryStateException(errMsg, e,
					DeliveryState.DELIVERY_STATE_CONVERSION_ERROR);
		}
		return result;
	}

	@Override
	public AbstractMessage detectFormatType(IAMessage imessage)
			throws DeliveryStateException {
		// Any DeliveryStateException raised while parsing the payload passes straight through to
		// the caller.
		ContentType ctype = detectContentType(imessage);
		AbstractPayloadStrategy strategy = null;
		try {
			strategy = createStrategy(ctype);
		} catch (MessageException e) {
			// Reusing the strategy's error text keeps the original reason visible, and the
			// conversion error state matches the one used for parse failures.
			throw new DeliveryStateException(e.getMessage(), e,
					DeliveryState.DELIVERY_STATE_CONVERSION_ERROR);
		}
		return strategy.toMessage(imessage);
	}

	@Override
	public IAMessage buildMessage(AbstractMessage message,
			DeliveryConfig config) throws MessageException {
		// Building goes straight to the strategy; detectContentType is not consulted, so no payload
		// is read here.
		AbstractPayloadStrategy strategy = createStrategy(message
				.getContentType());
		return strategy.buildIAMessage(message, config);
	}
}

/*
 * A payload handler that does nothing: every method returns null, so callers get no content type,
 * no converted message and no built message.
 */
package ch.miretec.ilp.book.msg.payload;

import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.msg.DeliveryConfig;
import ch.miretec.ilp.book.msg.Payload;

/**
 * Callers must handle null from each of these methods.
 */
public class EmptyPayloadHandler extends Payload {

	@Override
	public ContentType detectContentType(IAMessage lms) {
		return null;
	}

	@Override
	public AbstractMessage detectFormatType(IAMessage lms) {
		return null;
	}

	@Override
	public IAMessage buildMessage(AbstractMessage message,
			DeliveryConfig config) {
		return null;
	}

}

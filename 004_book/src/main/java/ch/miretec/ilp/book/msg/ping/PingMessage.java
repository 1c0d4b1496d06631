/*
 * Ping message whose content type is fixed to ping version one and whose payload is a plain
 * string.
 */
package ch.miretec.ilp.book.msg.ping;

import ch.miretec.ilp.book.msg.AbstractMessage;
import ch.miretec.ilp.book.msg.ContentType;
import ch.miretec.ilp.book.msg.PayloadType;

public class PingMessage extends AbstractMessage {

	private String payload;

	/**
	 * The default instance uses version 1.0 and the raw payload type.
	 */
	public PingMessage() {
		this(1.0F, PayloadType.PAYLOAD_TYPE_RAW);
	}

	public PingMessage(float msgVersion, PayloadType payloadType) {
		super(msgVersion, payloadType, ContentType.CONTENT_TYPE_PING_1);
	}

	public String getPayload() {
		return payload;
	}

	/**
	 * @param payload
	 *            the payload to set
	 */
	public void setPayload(String payload) {
		this.payload = payload;
	}
}

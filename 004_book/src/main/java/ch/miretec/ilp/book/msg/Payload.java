/*
 * Abstract base for payload handling: subclasses detect the content type and format of an
 * IAMessage and build an IAMessage from an AbstractMessage with a DeliveryConfig. createStrategy
 * makes the strategy object linked to a content type.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.book.mo.IAMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public abstract class Payload {
	public abstract ContentType detectContentType(IAMessage pIAMessage) throws DeliveryStateException;
	public abstract AbstractMessage detectFormatType(IAMessage pIAMessage) throws DeliveryStateException;
	public abstract IAMessage buildMessage(AbstractMessage pMessage, DeliveryConfig pConfig) throws MessageException;

	/**
	 * Calls the public no-argument constructor of the content type's payload class through
	 * reflection. CONTENT_TYPE_UNDEFINED is rejected up front. Reflection errors, and a
	 * NullPointerException from a null type or a null payload class, are wrapped in a
	 * MessageException that names the type.
	 */
	public AbstractPayloadStrategy createStrategy(ContentType pIlpMessageContentType) throws MessageException {
		if (pIlpMessageContentType == ContentType.CONTENT_TYPE_UNDEFINED) {
			throw new MessageException("ILPMessageContentType is CONTENT_TYPE_UNDEFINED");
		}
		Constructor<?> payloadConstructor;
		try {
			payloadConstructor = pIlpMessageContentType.getPayloadClass().getConstructor();
			return (AbstractPayloadStrategy) payloadConstructor.newInstance();
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException | SecurityException | NullPointerException exp) {
			throw new MessageException("Could not create an instance of ILPMessageFormatStrategy based on provided ILPMessageContentType: " + pIlpMessageContentType, exp);
		}
	}
}

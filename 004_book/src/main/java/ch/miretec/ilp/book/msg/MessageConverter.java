/*
 * Turns transport messages into internal messages and back. Each public method picks a strategy
 * from the message's payload type, creating a fresh instance by reflection on every call, then
 * hands the actual work to it. No state is kept between calls apart from the logger.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.mo.IAMessage;

public class MessageConverter
{
	private static ILogger logger = ILPLogManager.getLogger(MessageConverter.class);
	
	
	/*
	 * Methods
	 * 
	 */
	
	public AbstractMessage toMessage(IAMessage msg)
			throws DeliveryStateException
	{
		// Strategy creation failures are rethrown as DeliveryStateException tagged
		// CONVERSION_ERROR, so the receiving side can report a delivery state.
		Payload strategy = null;
		try
		{
			strategy = createStrategy(PayloadType.fromName(msg.getPayloadType()));
		}
		catch (MessageException e)
		{
			throw new DeliveryStateException(e.getMessage(), e, DeliveryState.DELIVERY_STATE_CONVERSION_ERROR);
		}
		
		return strategy.detectFormatType(msg);
	}

	public IAMessage toIAMessage(AbstractMessage message, DeliveryConfig deliveryConfig)
			throws MessageException
	{
		// On the sending side the MessageException propagates unchanged.
		Payload strategy = createStrategy(message.getPayloadType());
		return strategy.buildMessage(message, deliveryConfig);
	}
	
	
	public ContentType toContentType(IAMessage msg)
			throws DeliveryStateException
	{
		PayloadType payloadType = PayloadType.fromName(msg.getPayloadType());

		Payload strategy = null;
		try
		{
			strategy = createStrategy(payloadType);
		}
		catch (MessageException e)
		{
			throw new DeliveryStateException(e.getMessage(), e, DeliveryState.DELIVERY_STATE_CONVERSION_ERROR);
		}

		return strategy.detectContentType(msg);
	}
	
	/**
	 * Resolves the content strategy for the given message
	 * 
	 * @param message
	 * 
	 * @return the strategy, or null if it could not be resolved
	 */
	public AbstractPayloadStrategy toPayloadStrategy(IAMessage message)
	{
		try
		{
			// Two-stage lookup: the payload strategy detects the content type, which then selects
			// the content-specific strategy. Any exception is logged and turned into the null
			// return.
			Payload strategy = createStrategy(PayloadType.fromName(message.getPayloadType()));
			
			return strategy.createStrategy(strategy.detectContentType(message));
		}
		catch (Exception e)
		{
			logger.error("Could not get format strategy for IAMessage: " + message, e);
		}
		
		return null;
	}
	
	
	/*
	 * Helpers
	 * 
	 */
	
	private Payload createStrategy(PayloadType payloadType)
			throws MessageException
	{
		Payload strategy = null;
		
		try {
			// The payload class needs a public no-argument constructor and must implement
			// Payload, or this throws MessageException.
			strategy  = payloadType.getPayloadClass().getConstructor().newInstance();
		}
		catch (Exception e) {
			// Also reached for a null payloadType, since calling getPayloadClass on it throws
			// inside the try.
			String errorMessage =  "Could not create an instance of ILPPayloadStrategy based on provided ILPMessagePayloadType: " + payloadType;
			throw new MessageException(errorMessage, e);
		}
		
		return strategy;
	}
}

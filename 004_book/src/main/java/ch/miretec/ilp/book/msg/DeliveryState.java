/*
 * Outcome codes for handling an incoming message, each with a numeric code, a readable reason and
 * the acknowledgement level reported back through MessageAckDTO.DeliveryState. Lookups by code go
 * through a static map built at class load. Unlike the other code enums here, parseCode and
 * fromName fall back to DELIVERY_STATE_ERROR rather than UNDEFINED.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.msg.model.MessageAckDTO;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum DeliveryState
{
	/**
	 * UNDEFINED has no acknowledgement level (null). CONTENT_TYPE_UNKNOWN is the only warning;
	 * every other failure maps to ERROR.
	 */
	DELIVERY_STATE_UNDEFINED			(0, "", null),
	DELIVERY_STATE_OK					(1, "", MessageAckDTO.DeliveryState.OK),
	DELIVERY_STATE_OBSERVER_ERROR		(2, "Observer could not process message", MessageAckDTO.DeliveryState.ERROR),
	DELIVERY_STATE_OBSERVER_NOTIFY_ERROR(3, "Observer could not be notified", MessageAckDTO.DeliveryState.ERROR),
	DELIVERY_STATE_CONTENT_TYPE_ERROR	(4, "Cannot parse Content Type", MessageAckDTO.DeliveryState.ERROR),
	DELIVERY_STATE_CONTENT_TYPE_UNKNOWN	(5, "Unknown Content Type", MessageAckDTO.DeliveryState.WARNING),
	DELIVERY_STATE_CONVERSION_ERROR		(6, "Conversion to specific ILPMessage failed", MessageAckDTO.DeliveryState.ERROR),
	DELIVERY_STATE_ERROR				(7, "An internal error occurred", MessageAckDTO.DeliveryState.ERROR),	// Default-Fallback
	DELIVERY_STATE_READ_ERROR			(8, "Error during messageReadRequest", MessageAckDTO.DeliveryState.ERROR);
	
	
	private int code;
	private String message;
	private MessageAckDTO.DeliveryState resultLevel;
	private static ILogger logger = ILPLogManager.getLogger(DeliveryState.class);
	
	
	/*
	 * Constructors
	 */
	
	DeliveryState(int code, String message, MessageAckDTO.DeliveryState resultLevel)
	{
		this.code = code;
		this.message = message;
		this.resultLevel = resultLevel;
	}

	
	/*
	 * Static
	 * 
	 *   o Maintain collections for faster lookup from code to enum
	 */
	
	private static final Map<Integer, DeliveryState> byCode = new HashMap<Integer, DeliveryState>();
	
	/**
	 * The map is filled here, not in the constructor, since static fields are still unset while
	 * the constants are being built.
	 */
	static
	{
		for (DeliveryState deliveryState : EnumSet.allOf(DeliveryState.class)){
			byCode.put(deliveryState.getCode(), deliveryState);
		}
	}
	
	
	/*
	 * Setters and Getters
	 */
	
    public int getCode()	{ return code; }
	public String getMessage() { return message; }
	public MessageAckDTO.DeliveryState getResultLevel() { return resultLevel; }
	
	
	/*
	 * Methods
	 */
	
	public static DeliveryState fromCode(int code)
	{
		// Returns null for an unknown code such as 9; callers that want a fallback use parseCode.
		return byCode.get(code);
	}
	
	public static DeliveryState parseCode(String codeStr)
	{
		try
		{
			// A non-numeric string, which is logged, and an unmatched number such as "9", which is
			// not, both give DELIVERY_STATE_ERROR.
			int code = Integer.parseInt(codeStr);
			DeliveryState deliveryState =  byCode.get(code);
			if (null == deliveryState)
				deliveryState = DELIVERY_STATE_ERROR;
			
			return deliveryState;
		}
		catch (Exception e)
		{
			logger.error("IADeliveryState not found: " + codeStr + " return default. DELIVERY_STATE_ERROR", e);
			return DELIVERY_STATE_ERROR;
		}
	}
	
	public static DeliveryState fromName(String name)
	{
		try
		{
			// Expects the constant identifier, e.g. "DELIVERY_STATE_OK"; an unknown or null name
			// throws inside valueOf and is logged.
			DeliveryState deliveryState =  valueOf(name);
			if (null == deliveryState)
				deliveryState = DELIVERY_STATE_ERROR;

			return deliveryState;
		}
		catch (Exception e)
		{
			logger.error("IADeliveryState not found: " + name + " return default. DELIVERY_STATE_ERROR", e);
			return DELIVERY_STATE_ERROR;
		}
	}
}

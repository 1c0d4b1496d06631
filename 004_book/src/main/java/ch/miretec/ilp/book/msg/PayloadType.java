/*
 * Lists payload types, each with a numeric code and a Payload class used for it, plus lookups by
 * code, by code string and by name. A static block fills a map from code to constant once all
 * constants exist. The string and name lookups log and fall back to PAYLOAD_TYPE_UNDEFINED instead
 * of failing.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.msg.payload.ContentTypePayloadDispatcher;
import ch.miretec.ilp.book.msg.payload.ContentTypePayloadHandler;
import ch.miretec.ilp.book.msg.payload.EmptyPayloadHandler;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum PayloadType {
		/**
		 * Has no payload class, so getPayloadClass returns null for this constant.
		 */
		PAYLOAD_TYPE_UNDEFINED(0, null),
		PAYLOAD_TYPE_RAW(1, ContentTypePayloadDispatcher.class),
		PAYLOAD_TYPE_XML(2, ContentTypePayloadHandler.class),
		PAYLOAD_TYPE_JSON(3, EmptyPayloadHandler.class);
		
	private static ILogger logger = ILPLogManager.getLogger(PayloadType.class);
	/**
	 * Filled in the static block below, because enum constants are built before the other static
	 * fields and their constructors cannot reach this map.
	 */
	private static final Map<Integer, PayloadType> byCode = new HashMap<Integer, PayloadType>();
	private final int code;
	private final Class<? extends Payload> payloadClass;

	
	
	PayloadType(int code, Class<? extends Payload> payloadClass) {
		this.code = code;
		this.payloadClass = payloadClass;
	}
	
	
	public int getCode() {
		return code;
	}
	
	public Class<? extends Payload> getPayloadClass() {
		return payloadClass;
	}
	
	/**
	 * Unlike fromCodeString, returns null for an unknown code.
	 */
	public static PayloadType fromCode(int intCode) {
		return byCode.get(intCode);
	}	
	
	/**
	 * "2" gives PAYLOAD_TYPE_XML. A numeric but unknown code such as "9" falls back to undefined
	 * without logging. A non-numeric string throws NumberFormatException, which is logged.
	 */
	public static PayloadType fromCodeString(String stringCode) {
		try {
			
			int intCode = Integer.parseInt(stringCode);
			PayloadType payloadType = byCode.get(intCode);
			if (payloadType != null) {
				return payloadType;
			}
		} catch (Exception ex) {
			logger.error("ILPMessagePayloadType not found: " + stringCode + " return default. PAYLOAD_TYPE_UNDEFINED", ex);
		}	
		return PayloadType.PAYLOAD_TYPE_UNDEFINED;
	}	
	
	/**
	 * valueOf never returns null. An unknown or null name throws, is logged, and falls back to
	 * undefined.
	 */
	public static PayloadType fromName(String name) {
		try {
			PayloadType payloadType = PayloadType.valueOf(name);
			if (payloadType != null) {
				return payloadType;
			}
		} catch (Exception ex) {
			logger.error("ILPMessagePayloadType not found: " + name + " return default. PAYLOAD_TYPE_UNDEFINED", ex);
		}	
		return PayloadType.PAYLOAD_TYPE_UNDEFINED;
	}		
	
	static {
		for (PayloadType payloadType : EnumSet.allOf(PayloadType.class)) {
			byCode.put(payloadType.getCode(), payloadType);
		}	
	}
	
}

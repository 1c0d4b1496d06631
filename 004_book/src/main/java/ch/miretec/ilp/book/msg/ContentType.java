/*
 * Table of known content types, each tying a numeric wire code to the strategy class that handles
 * it, a format version, a display label or message key, and an optional icon path. A static map
 * built once at class load turns codes back into constants. parseCode and fromName fall back to
 * CONTENT_TYPE_UNDEFINED instead of returning null.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.book.msg.fulltopic.FullTopicMessageHandler;
import ch.miretec.ilp.book.msg.notification.CommandNotification;
import ch.miretec.ilp.book.msg.ping.PingMessageConverter;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum ContentType
{
	/**
	 * Codes must stay unique, because the lookup map keeps only the last constant put for a code.
	 * The two ping entries share one strategy class and differ only by version, 1 versus 2.
	 */
	CONTENT_TYPE_UNDEFINED						(0, null, 1, null, null),
	CONTENT_TYPE_PING_1							(1, PingMessageConverter.class, 1, "Ping", null),
	CONTENT_TYPE_PING_2							(2, PingMessageConverter.class, 2, "Ping2", null),
	CONTENT_TYPE_FULLTOPIC						(3, FullTopicMessageHandler.class, 1, "messaging.contenttype.fulltopic", null),
	CONTENT_TYPE_NOTIFICATION_APP_UPDATE		(4, CommandNotification.class, 1, "messaging.contenttype.appupdate", "icons/messaging/messaging_system_update_on@2x.png"),
	CONTENT_TYPE_NOTIFICATION_NEWSLETTER		(5, CommandNotification.class, 1, "messaging.contenttype.newsletter", "icons/messaging/messaging_newsletter_on@2x.png"),
	CONTENT_TYPE_NOTIFICATION_TIPP				(6, CommandNotification.class, 1, "messaging.contenttype.tipp", "icons/messaging/messaging_newsletter_on@2x.png"),
	CONTENT_TYPE_NOTIFICATION_SUPPORT_RESPONSE	(7, CommandNotification.class, 1, "messaging.contenttype.support.response", "icons/messaging/messaging_feedback_on@2x.png"),
	CONTENT_TYPE_NOTIFICATION_BOOK_UPDATE		(8, CommandNotification.class, 1, "messaging.contenttype.bookupdate", "icons/messaging/messaging_system_update_on@2x.png"),
	CONTENT_TYPE_NOTIFICATION_MAINTENANCE		(9, CommandNotification.class, 1, "messaging.contenttype.maintenance", "icons/messaging/messaging_alert_on@2x.png");
	
	/**
	 * The name field holds the label passed to the constructor, not the constant's identifier:
	 * Enum.name() returns CONTENT_TYPE_PING_1 while getName() returns Ping.
	 */
	private int code;
	private int version;
	private String name;
	private String iconPath;
	private Class<? extends AbstractPayloadStrategy> payloadClass;
	private static ILogger logger = ILPLogManager.getLogger(ContentType.class);
	
	
	/*
	 * Constructors
	 */
	
	ContentType(
		int code,
		Class<? extends AbstractPayloadStrategy> payloadClass,
		int version,
		String name,
		String iconPath)
	{
		this.code = code;
		this.payloadClass = payloadClass;
		this.version = version;
		this.name = name;
		this.iconPath = iconPath;
	}
	
	
	/*
	 * Static
	 * 
	 *   o Maintain collections for faster lookup from code to enum
	 */
	
	private static final Map<Integer, ContentType> byCode = new HashMap<Integer, ContentType>();
	
	/**
	 * The map is filled here rather than in the constructor because enum constants are built
	 * before the class's static fields are initialised, so byCode would still be null inside the
	 * constructor.
	 */
	static
	{
		for (ContentType contentType : EnumSet.allOf(ContentType.class)){
			byCode.put(contentType.getCode(), contentType);
		}
	}
	
	
	/*
	 * Setters and Getters
	 */
	
    public int getCode()		{ return code; }
    public Class<? extends AbstractPayloadStrategy> getPayloadClass() { return payloadClass; }
	public int getVersion()		{ return version; }
	public String getName()		{ return name; }
	public String getIconPath()	{ return iconPath; }
	
	
	/*
	 * Methods
	 */
	
	public static ContentType fromCode(int code)
	{
		// Returns null for a code with no constant, for example 42.
		return byCode.get(code);
	}
	
	/**
	 * There are two fallbacks: "42" parses but has no entry and returns UNDEFINED silently, while
	 * "abc" or null makes parseInt throw and is logged before returning UNDEFINED.
	 */
	public static ContentType parseCode(String codeStr)
	{
		try
		{
			int code = Integer.parseInt(codeStr);
			ContentType contentType =  byCode.get(code);
			if (null == contentType)
				contentType = CONTENT_TYPE_UNDEFINED;

			return contentType;
		}
		catch (Exception e)
		{
			logger.error("ILPMessageContentType not found: " + codeStr + " return default. UNDEFINED", e);
			return CONTENT_TYPE_UNDEFINED;
		}
	}
	
	public static ContentType fromName(String name)
	{
		try
		{
			// Matches the constant identifier, not the label: "CONTENT_TYPE_FULLTOPIC" resolves,
			// while "messaging.contenttype.fulltopic" or null throws inside valueOf and ends in
			// UNDEFINED with an error log.
			ContentType contentType =  valueOf(name);
			if (null == contentType)
				contentType = CONTENT_TYPE_UNDEFINED;
			
			return contentType;
		}
		catch (Exception e)
		{
			logger.error("ILPMessageContentType not found: " + name + " return default. UNDEFINED", e);
			return CONTENT_TYPE_UNDEFINED;
		}
	}
}

/*
 * Status values for a full-topic send, each pairing a numeric code with an upper-case label. Codes
 * resolve through a static map filled at class load, and the string parsers fall back to
 * FULLTOPIC_STATUS_UNDEFINED instead of returning null.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum FullTopicSendStatus
{
	FULLTOPIC_STATUS_UNDEFINED(0, ""),
	FULLTOPIC_STATUS_SEND(1, "SEND"),
	FULLTOPIC_STATUS_CLOSED(2, "CLOSED"),
	FULLTOPIC_STATUS_QUEUED(3, "QUEUED"),
	FULLTOPIC_STATUS_FAILED(4, "FAILED");
	
	private int code;
	private String name;
	private static ILogger logger = ILPLogManager.getLogger(FullTopicSendStatus.class);
	
	
	/*
	 * Constructors
	 */
	
	FullTopicSendStatus(int code, String name)
	{
		this.code = code;
		this.name = name;
	}
	
	/*
	 * Static
	 * 
	 *   o Maintain collections for faster lookup from code to enum
	 */
	
	private static final Map<Integer, FullTopicSendStatus> byCode = new HashMap<Integer, FullTopicSendStatus>();
	
	static
	{
		for (FullTopicSendStatus fullTopicSendPolicy : EnumSet.allOf(FullTopicSendStatus.class)){
			byCode.put(fullTopicSendPolicy.getCode(), fullTopicSendPolicy);
		}
	}
	
	
	/*
	 * Setters and Getters
	 */
	
    public int getCode() { return code; }
    /**
     * Returns the label, e.g. "SEND", which differs from the constant identifier returned by
     * name().
     */
    public String getName() { return name; }
	
	
	/*
	 * Methods
	 */
	
	public static FullTopicSendStatus fromCode(int code)
	{
		// Returns null for codes outside 0 to 4.
		return byCode.get(code);
	}
	
	public static FullTopicSendStatus parseCode(String codeStr)
	{
		try
		{
			// "7" finds no entry and yields UNDEFINED without a log; "x" fails parseInt and is
			// logged.
			int code = Integer.parseInt(codeStr);
			FullTopicSendStatus fullTopicSendStatus =  byCode.get(code);
			if (null == fullTopicSendStatus) {
				fullTopicSendStatus = FULLTOPIC_STATUS_UNDEFINED;
			}
			
			return fullTopicSendStatus;
		}
		catch (Exception e)
		{
			logger.error("ILPFullTopicSendStatus not found: " + codeStr + " return default. FULLTOPIC_STATUS_UNDEFINED", e);
			return FULLTOPIC_STATUS_UNDEFINED;
		}
	}
	
	public static FullTopicSendStatus fromName(String name)
	{
		try {
			// Takes the constant identifier: "FULLTOPIC_STATUS_SEND" matches, but the label "SEND"
			// throws inside valueOf and returns UNDEFINED, so labels from getName cannot be parsed
			// back here.
			FullTopicSendStatus fullTopicSendStatus =  valueOf(name);
			if (null == fullTopicSendStatus) {
				fullTopicSendStatus = FULLTOPIC_STATUS_UNDEFINED;
			}

			return fullTopicSendStatus;
		}
		catch (Exception e) {
			logger.error("ILPFullTopicSendStatus not found: " + name + " return default. FULLTOPIC_STATUS_UNDEFINED", e);
			return FULLTOPIC_STATUS_UNDEFINED;
		}
	}
}

/*
 * Collects log rows in a buffer and formats indented, sign-prefixed status lines. It also writes a
 * thread's stack trace to a logger. The nested enum maps numeric codes to display signs.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILogger;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The ILPLogHelper class.
 */
public class ILPLogHelper {

	/**
	 * The LogAttentionType enum
	 */
	public enum LogAttentionType {
		LOG_ATTENTION_TYPE_NONE(0, " "), 
		LOG_ATTENTION_TYPE_OK(1, "\u2714"), 
		LOG_ATTENTION_TYPE_WARN(2, "\u26A0"), 
		LOG_ATTENTION_TYPE_HINT(3, "\u25B7"), 
		/**
		 * Shares code 3 with HINT; the static block fills the lookup in declaration order, so
		 * get(3) returns IMPORTANT, the later entry.
		 */
		LOG_ATTENTION_TYPE_IMPORTANT(3, "\u25B6"),
		LOG_ATTENTION_TYPE_FATAL(4, "\u2716");

		private int code;
		private String sign;

		LogAttentionType(int code, String sign) {
			this.code = code;
			this.sign = sign;
		}

		LogAttentionType(int code) {
			this.code = code;
		}

		public int getCode() {
			return this.code;
		}
		
		public String getSign() {
			return this.sign;
		}

		private static final Map<Integer, LogAttentionType> lookup = new HashMap<Integer, LogAttentionType>();

		static {
			for (LogAttentionType s : EnumSet.allOf(LogAttentionType.class))
				lookup.put(s.getCode(), s);
		}

		public static LogAttentionType get(int code) {
			return lookup.get(code);
		}
		
		public static LogAttentionType get(String code) {
			// Throws NumberFormatException for non-numeric text; an unknown numeric code returns
			// null.
			return lookup.get(Integer.parseInt(code));
		}
	}

	private StringBuffer content = new StringBuffer(500);

	/**
	 * Each row is preceded by a newline, so non-empty content starts with "\n".
	 */
	public void add(String pRow) {
		content.append("\n");
		content.append(pRow);
	}

	public String getContent() {
		return content.toString();
	}

	public void clear() {
		content = new StringBuffer(500);
	}

	/**
	 * 
	 * @param pStatement
	 * @param pType
	 * @param pOffSetLevel
	 * @return
	 */
	public static String logStatementForLicenseInfo(String pStatement, ILPLogHelper.LogAttentionType pType, int pOffSetLevel) {
		String lOffSet = "";
		// build offset
		for (int i = 0; i < pOffSetLevel; i++) {
			lOffSet += "\t";
		}
		// For type WARN, offset level 2 and statement "ok", the result is two tabs, the warning
		// sign, two more tabs, then "ok"; a level of zero or less adds no extra tabs.
		return String.format(Locale.ENGLISH, "\t\t%s%s%s", pType.getSign(), lOffSet, pStatement);
	}

	public static void printStackTrace(Thread pThread, ILogger pLogger) {
		// A null thread or logger returns silently, with nothing logged.
		if (pLogger == null || pThread == null) {
			return;
		}
		try {
			pLogger.info("================================================");
			StackTraceElement[] lStackTrace = pThread.getStackTrace();
			// skip the first two frames
			for (int i = 2; i < lStackTrace.length; i++) {
				pLogger.info("at " + lStackTrace[i]);
			}
			pLogger.info("================================================");
		} catch (Exception ex) {
			pLogger.error("Could not log stackstrace from thread: " + pThread, ex);
		}
	}
}

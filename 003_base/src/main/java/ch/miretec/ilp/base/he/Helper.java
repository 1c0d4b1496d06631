package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.webview.ErrorInfo;

/**
 * Helper class.
 */
public class Helper {

	/** ILogger to be used for logging */
	private static ILogger logger = ILPLogManager.getLogger(Helper.class);

	/**
	 * Strips URL parameters first, then truncates CI IDs from what is left.
	 */
	public static String userInfoWithoutParamsAndAWSdetails(String pString) {
		return StringHelper.truncateCIIDsFromString(StringHelper.removeURLParams(pString));
	}

	/**
	 * Logs additional text and error.
	 * 
	 * @param pText String
	 * @param pError Throwable
	 */
	public static void logActionText_withError(String pText, Throwable pError) {
		if (pError == null) {
			logger.error(pText);
		} else {
			logger.error(ExceptionFormatter.formatExceptionMultiline(pText, pError));
		}
	}

	/**
	 * Logs additional text and ErrorInfo
	 * 
	 * @param pText String
	 * @param pErrorInfo ErrorInfo
	 */
	public static void logActionText_withError(String pText, ErrorInfo pErrorInfo) {
		if (pErrorInfo == null) {
			logger.error(pText);
		} else {
			logger.error(pText + ", " + Helper.userInfoWithoutParamsAndAWSdetails(pErrorInfo.toString()));
		}
	}

	/**
	 * Method logActionText_withException.
	 * 
	 * @param pText String
	 * @param pException Throwable
	 */
	public static void logActionText_withException(String pText, Throwable pException) {
		logActionText_withError(pText, pException);
	}
}

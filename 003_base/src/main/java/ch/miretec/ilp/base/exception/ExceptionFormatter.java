/*
 * Builds readable text from a throwable and its cause chain, with each message passed through
 * StringHelper.removeURLParams. The four public format methods only choose the optional leading
 * message and the delimiter: '. ' for one line, or newline plus tab. hasCauseContaining searches
 * the causes for a text, and isNetworkException builds on it.
 */
package ch.miretec.ilp.base.exception;

import ch.miretec.ilp.base.he.StringHelper;

public class ExceptionFormatter {

	public static String formatException(Throwable ex) {
		String exMsg = buildMessage(null, ex, ". ");
		
		return exMsg;
	}

	public static String formatException(String msg, Throwable ex) {
		String exMsg = buildMessage(msg, ex, ". ");
		
		return exMsg;		
	}
	
	public static String formatExceptionMultiline(Throwable ex) {
		String exMsg = buildMessage(null, ex, "\n\t");
		
		return exMsg;		
	}
	
	public static String formatExceptionMultiline(String msg, Throwable ex) {
		String exMsg = buildMessage(msg, ex, "\n\t");
		
		return exMsg;		
	}
	
	/**
	 * Example with delimiter '. ': an IOException with message 'a', caused by a
	 * java.net.SocketException with message 'b', gives 'IOException: a. Cause:
	 * java.net.SocketException b'. The top exception shows its simple class name and each cause
	 * its full name; ex must not be null.
	 */
	protected static String buildMessage(String msg, Throwable ex, String delimiter) {
		StringBuffer err = new StringBuffer();

		String exclass = ex.getClass().getSimpleName();
		err.append(exclass).append(": ");

		if (msg != null) {
			msg = StringHelper.removeURLParams(msg);
			
			err.append(msg);
			err.append(delimiter);
		}

		String exMsg = ex.getMessage();
		
		err.append(StringHelper.removeURLParams(exMsg));

		// walk the cause chain as long as the causes bring a different message
		Throwable cause = ex.getCause();
		// The walk ends at the first cause whose message equals the last text shown, or when both
		// are null, and no deeper cause is printed after that.
		while (   cause != null
				&& (
						   (exMsg != null && !exMsg.equals(cause.getMessage()))
						|| (exMsg == null && cause.getMessage() != null)
					)
				) {
			exMsg = cause.getMessage();
			// A cause without a message is shown by its simple class name, and that name becomes
			// the text the next cause is compared with.
			if (exMsg == null) {
				exMsg = cause.getClass().getSimpleName();
			}
			
			err.append(delimiter);
			err.append("Cause: " + cause.getClass().getName() + " ");
			err.append(StringHelper.removeURLParams(exMsg));
			cause = cause.getCause();
		}
		
		return err.toString();		
	}
	

	/**
	 * Only the causes below ex are tested, not ex itself, by a case-insensitive search in each
	 * cause's toString. A null ex, no cause, or any exception such as one from a null match gives
	 * false.
	 */
	public static boolean hasCauseContaining(Throwable ex, String match) {
		boolean result = false;
		
		try {
			if (ex != null && ex.getCause() != null) {
				for (Throwable e = ex; e.getCause() != null; e = e.getCause()) {
					Throwable cause = e.getCause();
					result = cause.toString().toLowerCase().contains(match.toLowerCase());
					
					if (result) {
						break;
					}
				}
			}
		}
		catch (Exception e) {
			// ignore
		}
		
		return result;
	}

	/**
	 * The search covers the whole toString, so a cause whose message merely names one of these
	 * classes also counts.
	 */
	public static boolean isNetworkException(Throwable ex) {
		if (hasCauseContaining(ex, "UnknownHostException")) {
			return true;
		}
		
		if (hasCauseContaining(ex, "SocketException")) {
			return true;
		}

		if (hasCauseContaining(ex, "SocketTimeoutException")) {
			return true;
		}
		
		return false;
	}
}

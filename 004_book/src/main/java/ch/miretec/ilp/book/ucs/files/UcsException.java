/*
 * Checked exception for the file service that can carry an optional error code besides the
 * message; the two constructors without a code leave it null, and getErrorCode then returns null.
 */
package ch.miretec.ilp.book.ucs.files;

public class UcsException extends Exception {
	private static final long serialVersionUID = 2946544956091807813L;

	private String errorCode = null;

	public UcsException(String message) {
		super(message);
	}

	public UcsException(String errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public UcsException(String message, Throwable cause) {
		super(message, cause);
	}

	public UcsException(String errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public String getErrorCode() {
		return this.errorCode;
	}
}

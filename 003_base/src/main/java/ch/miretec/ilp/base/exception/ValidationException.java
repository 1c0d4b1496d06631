/*
 * Checked exception for failed validation. Its four constructors pass the message and cause
 * unchanged to Exception.
 */
package ch.miretec.ilp.base.exception;

public class ValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ValidationException() {
		super();
	}

	public ValidationException(String message) {
		super(message);
	}

	public ValidationException(Throwable cause) {
		super(cause);
	}

	public ValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}

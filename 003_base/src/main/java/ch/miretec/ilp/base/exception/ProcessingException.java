/*
 * Checked exception for processing failures. Each of its four constructors hands the message and
 * cause unchanged to Exception.
 */
package ch.miretec.ilp.base.exception;

public class ProcessingException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProcessingException() {
		super();
	}

	public ProcessingException(String message) {
		super(message);
	}

	public ProcessingException(Throwable cause) {
		super(cause);
	}

	public ProcessingException(String message, Throwable cause) {
		super(message, cause);
	}

}

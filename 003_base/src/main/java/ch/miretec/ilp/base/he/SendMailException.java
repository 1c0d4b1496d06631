/*
 * Checked exception that mail helpers throw to report a failed send, optionally with a message and
 * cause.
 */
package ch.miretec.ilp.base.he;

public class SendMailException extends Exception {

	public SendMailException() {
		super();
	}

	public SendMailException(String message) {
		super(message);
	}

	public SendMailException(Throwable cause) {
		super(cause);
	}

	public SendMailException(String message, Throwable cause) {
		super(message, cause);
	}
}

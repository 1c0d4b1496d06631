/*
 * Checked exception for messaging failures, with a message and optionally the underlying cause.
 */
package ch.miretec.ilp.book.msg;

public class MessageException extends Exception {

	public MessageException(String message) {
		super(message);
	}

	
	public MessageException(String message, Throwable cause) {
		super(message, cause);
	}
	
}

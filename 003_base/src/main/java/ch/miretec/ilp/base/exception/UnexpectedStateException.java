/*
 * Unchecked exception for unexpected states, built only from a message, never with a cause.
 */
package ch.miretec.ilp.base.exception;

public class UnexpectedStateException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnexpectedStateException(String message) {
		super(message);
	}
	
}

/*
 * Hands a message, and optionally a cause, straight to Exception without adding any state.
 */
package ch.miretec.ilp.base.ex;

/**
 * Base of the application's checked exceptions.
 */
public class ILPBaseException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Message may be null, as ExerciseException passes when it has none.
	 */
	public ILPBaseException(String message) {
		super(message);
	}

	public ILPBaseException(String message, Throwable cause) {
		super(message, cause);
	}
}

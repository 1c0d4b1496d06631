package ch.miretec.ilp.base.ex;

/**
 * A failure while rendering, loading, printing or evaluating an exercise page.
 */
public class ExerciseException extends ILPBaseException {

	private static final long serialVersionUID = 1L;

	public ExerciseException() {
		super(null);
	}

	public ExerciseException(Throwable cause) {
		// A cause's toString gives its class name and message, e.g. "java.io.IOException: disk
		// full"; a null cause gives a null message.
		super(cause == null ? null : cause.toString(), cause);
	}

	public ExerciseException(String message) {
		super(message);
	}

	public ExerciseException(String message, Throwable cause) {
		super(message, cause);
	}
}

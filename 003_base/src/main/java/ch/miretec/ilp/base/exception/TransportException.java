package ch.miretec.ilp.base.exception;

import ch.miretec.ilp.base.ex.ExerciseException;

/**
 * Checked exception for transport failures (e.g. a print job the printer did not take); an ExerciseException, as
 * the exercise printing that passes it on declares.
 */
public class TransportException extends ExerciseException {

	private static final long serialVersionUID = 1L;

	public TransportException() {
		super();
	}

	public TransportException(String message) {
		super(message);
	}

	public TransportException(Throwable cause) {
		super(cause);
	}

	public TransportException(String message, Throwable cause) {
		super(message, cause);
	}

}

package ch.miretec.ilp.base.ex;

/**
 * Answers of a question that cannot be updated from the answer text.
 */
public class UpdateException extends ExerciseException {

	private static final long serialVersionUID = 1L;

	/**
	 * An ExerciseException subtype, so handlers of that type catch it too.
	 */
	public UpdateException(String message) {
		super(message);
	}
}

package ch.miretec.ilp.base.ex;

/**
 * An answer text that does not fit its question.
 */
public class InvalidAnswerException extends ExerciseException {

	private static final long serialVersionUID = 1L;

	/**
	 * An ExerciseException subtype, so handlers of that type catch it too.
	 */
	public InvalidAnswerException(String message) {
		super(message);
	}
}

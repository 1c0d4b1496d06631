package ch.miretec.ilp.base.ex;

/**
 * The answer text of a question that cannot be read.
 */
public class ContentException extends ExerciseException {

	private static final long serialVersionUID = 1L;

	/**
	 * An ExerciseException subtype, so handlers of that type catch it too.
	 */
	public ContentException(String message) {
		super(message);
	}
}

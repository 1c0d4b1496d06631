package ch.miretec.ilp.base.ex;

/**
 * An authentication token that is missing, cannot be parsed or has expired.
 */
public class InvalidTokenException extends ILPBaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * Checked, so code that reads a token must handle it or declare it.
	 */
	public InvalidTokenException(String message) {
		super(message);
	}
}

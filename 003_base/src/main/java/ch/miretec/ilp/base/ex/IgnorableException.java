package ch.miretec.ilp.base.ex;

/**
 * A failure that is only logged: status reports carrying it are not shown to the user.
 */
public class IgnorableException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so it passes through methods without a throws clause.
	 */
	public IgnorableException(String message) {
		super(message);
	}
}

package ch.miretec.ilp.base.ex;

/**
 * An unchecked failure of the application's own logic, e.g. a missing policy.
 */
public class ILPRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so no throws clause is needed where it is raised.
	 */
	public ILPRuntimeException(String message) {
		super(message);
	}
}

package ch.miretec.ilp.base.exception;

/**
 * Acts just like the {@link ServiceException} but will not force the caller to catch it (enforce the catching).
 */
public class RuntimeServiceException extends RuntimeException {

	/**
	 * The class is unchecked, so callers may let it propagate without declaring or catching it.
	 */
	private static final long serialVersionUID = 1L;

	public RuntimeServiceException() {
		super();
	}

	public RuntimeServiceException(String message) {
		super(message);
	}

	public RuntimeServiceException(Throwable cause) {
		super(cause);
	}

	public RuntimeServiceException(String message, Throwable cause) {
		super(message, cause);
	}

}

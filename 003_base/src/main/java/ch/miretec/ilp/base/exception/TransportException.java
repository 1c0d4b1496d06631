package ch.miretec.ilp.base.exception;

/**
 * Checked exception for transport failures (e.g. a print job the printer did not take).
 */
public class TransportException extends Exception {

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

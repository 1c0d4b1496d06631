package ch.miretec.ilp.book.ia.ivs;

/**
 * Indicates that some error occurred when communicating with IVS.
 */
public class IvsException extends Exception {

	/**
	 * Kept fixed so that serialized instances stay compatible across builds of this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an instance of IvsException for reporting the error as indicated.
	 * 
	 * @param message
	 *            the description of what happened
	 * @param cause
	 *            the causing exception
	 */
	public IvsException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Creates an instance of IvsException for reporting the error as indicated.
	 * 
	 * @param message
	 *            the description of what happened
	 */
	public IvsException(String message) {
		super(message);
	}
}

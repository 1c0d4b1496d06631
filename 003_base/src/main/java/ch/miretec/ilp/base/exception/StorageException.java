/*
 * Checked exception for storage failures, whose four constructors hand the message and cause
 * straight to Exception.
 */
package ch.miretec.ilp.base.exception;

public class StorageException extends Exception {

	private static final long serialVersionUID = 1L;

	public StorageException() {
		super();
	}

	public StorageException(String message) {
		super(message);
	}

	public StorageException(Throwable cause) {
		super(cause);
	}

	public StorageException(String message, Throwable cause) {
		super(message, cause);
	}

}

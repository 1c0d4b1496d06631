/*
 * Checked exception that AuthTokenManager.setTokens throws when a new token's subject differs from
 * the profile's.
 */
package ch.miretec.ilp.book.download2;

public class SubjectMismatchException extends Exception {

	private static final long SERIAL_VERSION_UID = 1L;

	public SubjectMismatchException(String message) {
		super(message);
	}

}

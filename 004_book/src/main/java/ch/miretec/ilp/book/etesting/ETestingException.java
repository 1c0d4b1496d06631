/*
 * Checked exception that both eTesting clients throw, optionally wrapping the underlying cause.
 */
package ch.miretec.ilp.book.etesting;

public class ETestingException extends Exception {

	public ETestingException(String message) {
		super(message);
	}

	public ETestingException(String message, Throwable e) {
		super(message, e);
	}
}

/*
 * Checked exception for failed statement uploads, carrying a reason and optionally the underlying
 * cause.
 */
package ch.miretec.ilp.book.integration.lag;

public class LagException extends Exception {

	private static final long serialVersionUID = 1L;

	public LagException(String reason) {
		super(reason);		
	}
	
	public LagException(String reason, Throwable cause) {
		super(reason, cause);
	}
}

package ch.miretec.ilp.base.pa;

import ch.miretec.ilp.base.ex.ILPBaseException;

/**
 * Import data (a CSV file, URL or text) that cannot be read.
 */
public class ImportException extends ILPBaseException {

	private static final long serialVersionUID = 1L;

	/**
	 * The cause holds the IOException of the failed read or download.
	 */
	public ImportException(String message, Throwable cause) {
		super(message, cause);
	}
}

/*
 * Checked exception that the export builders throw when the data needed for the XML output is
 * missing or ambiguous; each constructor passes its arguments straight to Exception.
 */
package ch.miretec.ilp.book.syn.export;

public class ExportException extends Exception {

	public ExportException() {
		super();
	}

	public ExportException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public ExportException(String message, Throwable cause) {
		super(message, cause);
	}

	public ExportException(String message) {
		super(message);
	}

	public ExportException(Throwable cause) {
		super(cause);
	}


}

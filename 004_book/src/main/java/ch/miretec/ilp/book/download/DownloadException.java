/*
 * Unchecked download failure. Downloader.download rethrows it unchanged, while any other exception
 * is logged and wrapped in an IOException.
 */
package ch.miretec.ilp.book.download;

public class DownloadException extends RuntimeException {

	public DownloadException() {
		super();
	}

	public DownloadException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public DownloadException(String message, Throwable cause) {
		super(message, cause);
	}

	public DownloadException(String message) {
		super(message);
	}

	public DownloadException(Throwable cause) {
		super(cause);
	}

}

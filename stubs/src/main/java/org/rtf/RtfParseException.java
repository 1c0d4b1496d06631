/*
 * Stands in for org.rtf.RtfParseException of the RTF-to-HTML library the product used (not served
 * by any reachable registry): the error raised when RTF text cannot be read.
 */
package org.rtf;

public class RtfParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public RtfParseException(String message, Throwable cause) {
		super(message, cause);
	}
}

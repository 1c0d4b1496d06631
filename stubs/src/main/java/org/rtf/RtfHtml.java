/*
 * Stands in for org.rtf.RtfHtml of the RTF-to-HTML library the product used (not served by any
 * reachable registry): writes a document read by RtfReader as HTML with the JDK's HTMLEditorKit
 * (its minimal writer keeps the character styles: bold, italic, underline, font and colour).
 */
package org.rtf;

import java.io.StringWriter;

import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

public class RtfHtml {

	/**
	 * The document as HTML: a whole page with includeHeader, otherwise only the content of its body.
	 */
	public String format(Document document, boolean includeHeader) throws RtfParseException {
		StringWriter writer = new StringWriter();
		try {
			new HTMLEditorKit().write(writer, document, 0, document.getLength());
		} catch (Exception e) {
			throw new RtfParseException("Could not write html", e);
		}
		String result = writer.toString();
		if (includeHeader) {
			return result;
		}
		int start = result.indexOf("<body>");
		int end = result.lastIndexOf("</body>");
		return start >= 0 && end > start ? result.substring(start + "<body>".length(), end).trim() : result;
	}
}

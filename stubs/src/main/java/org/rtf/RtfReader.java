/*
 * Stands in for org.rtf.RtfReader of the RTF-to-HTML library the product used (not served by any
 * reachable registry): reads RTF text into a styled document with the JDK's RTFEditorKit.
 */
package org.rtf;

import java.io.StringReader;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

public class RtfReader {

	/** the document read by the last parse */
	public Document root;

	public void parse(String rtf) throws RtfParseException {
		Document document = new DefaultStyledDocument();
		try {
			new RTFEditorKit().read(new StringReader(rtf), document, 0);
		} catch (Exception e) {
			throw new RtfParseException("Could not read rtf", e);
		}
		root = document;
	}
}

/*
 * Static helpers that parse an XML message string and read its title, sender and lead.
 * parseDocument logs a parse failure and returns the root element, or null when parsing fails or
 * there is no root.
 */
package ch.miretec.ilp.book.msg;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.gdata.XmlException;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlElement;

public class MessageXmlReader {
	private static ILogger logger = ILPLogManager.getLogger(MessageXmlReader.class);	
	
	private static XmlElement parseDocument(String plainXml) {
		XmlDocument xmlDocument = null;
		try {
			xmlDocument = new XmlDocument(plainXml);
		} catch (XmlException ex) {
			logger.error("Could not convert the xml String to a GDataXMLDocument ", ex);
		}
		if (xmlDocument != null) {
			XmlElement rootElement = xmlDocument.getRoot();
			if (rootElement != null) {
				return rootElement;
			}		
		}
		return null;
	}

	/**
	 * Expects parseable XML with a messaging element that contains a title; otherwise one of the
	 * chained calls gets null and throws NullPointerException.
	 */
	public static String getTitle(String contents) {
		return parseDocument(contents).findFirstDescendant("messaging", (XmlElement) null).findFirstDescendant("title", null).getText();
	}	
	
	public static String getSender(String contents) {
		return parseDocument(contents).findFirstDescendant("messaging", (XmlElement) null).findFirstDescendant("sender", null).getText();	
	}	
	
	/**
	 * Unlike title and sender, a missing lead element gives an empty string instead of an
	 * exception.
	 */
	public static String getLead(String contents) {
		XmlElement leadElement = parseDocument(contents).findFirstDescendant("lead", (XmlElement) null);
		String lead = "";
		if (leadElement != null) {
			lead = leadElement.toXmlContentString();	
		}
		return lead;
	}	
}

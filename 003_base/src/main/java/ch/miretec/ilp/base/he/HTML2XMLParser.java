/*
 * Converts HTML, read from a UTF-8 file or given as a string, into XML by parsing it with jsoup
 * and writing it back out with XML syntax and XHTML entity escaping. Every public entry point
 * funnels into the string-to-string conversion, and the XmlDocument overloads then parse that
 * result.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.gdata.ParserOptions;
import ch.miretec.ilp.base.gdata.XmlDocument;
import ch.miretec.ilp.base.gdata.XmlException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Entities;

public class HTML2XMLParser {
	
	public static XmlDocument convertHtmlToXml(File file) throws XmlException, IOException {
		return convertHtmlToXml(file, false);
	}
	
	public static XmlDocument convertHtmlToXml(File file, boolean prettyPrint) throws XmlException, IOException {
		
		String htmlInput = FileUtils.readFileToString(file, "UTF-8");
		
		return convertHtmlToXml(htmlInput, prettyPrint);
	}
	
	public static XmlDocument convertHtmlToXml(String htmlInput, boolean prettyPrint) throws XmlException {
		String xmlString = convertHtmlStringToXmlString(htmlInput, prettyPrint);
		return new XmlDocument(xmlString, ParserOptions.getInstance());
	}

	public static String convertHtmlStringToXmlString(String htmlInput, boolean prettyPrint) {
		// The check is case-sensitive, so input with only "<HTML" goes the fragment path.
		boolean isWholeHtmlDocument = htmlInput.contains("<html");
		Document doc;
		if (isWholeHtmlDocument) {
			doc = Jsoup.parse(htmlInput, "UTF-8");
		} else {
			doc = Jsoup.parseBodyFragment(htmlInput, "UTF-8");
		}
		// These output settings take effect only because they are set before any html() call
		// below.
		doc.outputSettings()
		.syntax(Document.OutputSettings.Syntax.xml)
		.escapeMode(Entities.EscapeMode.xhtml)
		.prettyPrint(prettyPrint);
	
		String xmlString;
		if (isWholeHtmlDocument) {
			// For a whole document the html element becomes the XML root.
			xmlString =  doc.html();
		} else {
			// several top-level nodes keep their body element as the single root
			xmlString = doc.body().children().size() == 1 && doc.body().ownText().isEmpty() ? doc.body().html() : doc.body().outerHtml();
			if (xmlString.contains("<html")) {
				System.err.println("**** html tag too much? TODO fix.");
			}
		}
		return xmlString;
	}
	
	/**
	 * Same as the string overload with pretty printing turned off.
	 */
	public static XmlDocument convertHtmlToXmlFromString(String html) throws XmlException {
		return convertHtmlToXml(html, false);
	}

}

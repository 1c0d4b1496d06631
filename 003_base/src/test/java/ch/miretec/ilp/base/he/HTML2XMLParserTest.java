package ch.miretec.ilp.base.he;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ch.miretec.ilp.base.gdata.XmlDocument;

/**
 * Content that is not valid XML is read as HTML: a fragment of two paragraphs is read too.
 */
public class HTML2XMLParserTest {

	@Test(timeout = 5000)
	public void aFragmentOfTwoParagraphsIsRead() throws Exception {
		XmlDocument doc = HTML2XMLParser.convertHtmlToXml("<p>Basilikum<br></p><p>Thymian</p>", false);

		assertEquals(2, doc.getRoot().getChildElements().size());
	}
}

package ch.miretec.ilp.base.he;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * An exercise's text is shown without its images: the img tags are removed from the HTML.
 */
public class HTMLUtilsTest {

	/**
	 * The timeout fails the test instead of hanging when removing a leading tag does not end.
	 */
	@Test(timeout = 5000)
	public void textThatStartsWithAnImageKeepsTheTextAfterIt() {
		assertEquals("Frage 1: Wie heisst die Hauptstadt?",
				HTMLUtils.stringByRemovingTags("<img src=\"karte.png\"/>Frage 1: Wie heisst die Hauptstadt?", new String[] { "img" }));
	}
}

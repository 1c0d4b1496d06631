package ch.miretec.ilp.constants;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * Marker colour: the colour button chosen in the marker settings (stored as its index,
 * counted from 0 as MarkerSettingsDialog counts its buttons) is the colour the reader marks with
 * after a restart, when only the stored index is left.
 */
public class MarkerColourTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void installBook() throws Exception {
		new AnsweredBook(tmp.newFolder("data"));
	}

	@After
	public void closeDatabase() {
		AnsweredBook.close();
	}

	@Test
	public void theSecondColourButtonMarksInTheSecondColour() {
		// Index 1 is the second button; the expected colour is the one AnsweredBook sets as
		// ILPBook.annotation.color.2.hex.
		ViewerSettings.getInstance().setSelectedMarkerIndex(1);
		// Clearing the colour leaves only the stored index, as after a restart.
		ViewerSettings.getInstance().setMarkerColor(null);

		assertEquals(UIColor.fromHex("#A5D6A7").toHexString(), ViewerSettings.getInstance().getMarkerColor().toHexString());
	}
}

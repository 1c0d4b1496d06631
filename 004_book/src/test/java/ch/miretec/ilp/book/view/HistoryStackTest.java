package ch.miretec.ilp.book.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The reader's back/forward history, driven as TopicHistory drives it: opening a chapter records
 * the chapter left; Back records the chapter shown and steps back, and the reader then records the
 * chapter it leaves.
 */
public class HistoryStackTest {

	@Test
	public void aLinkFollowedAfterGoingBackLeavesNoForward() {
		HistoryStack history = new HistoryStack();
		history.init(-1);
		// A, B and C opened in turn
		history.add("A");
		history.add("B");
		// Back from C to B
		history.add("C");
		assertEquals("B", history.previous());
		history.add("C");
		assertTrue(history.canGoForward());

		// a link in B opens D
		history.add("B");
		assertFalse(history.canGoForward());
		assertTrue(history.canGoBack());
	}
}

/*
 * Starts the backend, signs a user in, creates a local database and a licensed course, then uses
 * AnnotationsTakenOver to check that the product's flag first reads false, that setting it to true
 * reports success, and that it then reads true.
 */
package ch.miretec.ilp.book.ia.ivs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * The flag that a course's annotations were taken over to a newer edition is stored on
 * IVS and read back.
 */
public class AnnotationsTakenOverTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void theTakeoverFlagIsStoredAndReadBack() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder());
		Backend.start();
		Backend.signIn("carol");
		LocalDatabase.create(tmp.newFolder("db"));
		// The nanoTime suffix gives each run a course id not used before, so the flag starts
		// unset.
		ILPCourseProduct product = Books.course("c" + System.nanoTime(), true).getCourseProduct();

		assertFalse(AnnotationsTakenOver.getInstance().isAnnotationsTakenOver(product));
		assertTrue(AnnotationsTakenOver.getInstance().setAnnotationsTakenOver(product, true));
		assertTrue(AnnotationsTakenOver.getInstance().isAnnotationsTakenOver(product));
	}
}

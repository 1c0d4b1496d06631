/*
 * Creates course c1 with issue i1 in a fresh database, parses two CSV rows with CsvExerciseGrabber
 * and imports them. It then expects exercise E1 in group 1 with its question text, and no exercise
 * E2, whose row has an empty type field.
 */
package ch.miretec.ilp.book.courseconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * The external exercises of an issue are read from CSV rows (course, issue, exercise id, type,
 * group, title, template, text) by CsvExerciseGrabber.
 */
public class CsvExerciseGrabberTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * PersistenceManager is a singleton, so closing it after each test lets the next one create
	 * its own database.
	 */
	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void aRowWithoutTypeIsSkippedAndTheOthersAreImported() throws Exception {
		LocalDatabase.create(tmp.newFolder("data"));
		ILPIssueDef issue = Books.issue(Books.course("c1", false), "i1");

		CsvExerciseGrabber grabber = new CsvExerciseGrabber();
		grabber.parse("c1,c1,i1,i1,,E1,1,1,Aufgabe 1,,Beschreibe den Ablauf.\n"
				+ "c1,c1,i1,i1,,E2,,1,Aufgabe 2,,Lies den Text.\n", CsvExerciseGrabber.timeoutMs, false);
		grabber.importCsv();

		ILPExercise exercise = BookRepository.getInstance().getExerciseByExerciseId("E1", issue, ILPExercise.ExerciseGroup.get(1));
		assertEquals("Beschreibe den Ablauf.", exercise.getQuestions().iterator().next().getText());
		// E2 is looked up under the same issue and group as E1, so the null shows that E2 was not
		// stored there.
		assertNull(BookRepository.getInstance().getExerciseByExerciseId("E2", issue, ILPExercise.ExerciseGroup.get(1)));
	}
}

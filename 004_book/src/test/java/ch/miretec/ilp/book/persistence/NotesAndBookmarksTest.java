/*
 * Each test starts on a new database with one course, issue and topic from Books, then works only
 * through BookRepository. A note is created, found by topic, path and type, and soft-deleted. A
 * note on an alias topic lands on its target. A bookmark is listed per issue and per course until
 * it is cleared. The database is closed after each test because PersistenceManager is shared.
 */
package ch.miretec.ilp.book.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;

/**
 * Notes and bookmarks of an installed e-book are kept in the database through
 * BookRepository.
 */
public class NotesAndBookmarksTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The repository is fetched when the test object is built and is used only after installBook
	 * has opened the database.
	 */
	private final BookRepository repository = BookRepository.getInstance();
	private ILPCourseDef course;
	private ILPIssueDef issue;
	private ILPTopic topic;

	@Before
	public void installBook() throws Exception {
		LocalDatabase.create(tmp.newFolder("data"));
		course = Books.course("c1", false);
		issue = Books.issue(course, "i1");
		topic = Books.topic(issue, "Chapter 1");
	}

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void noteIsCreatedFoundAndSoftDeleted() throws Exception {
		ILPNote note = repository.createTopicNote(topic, "/p[2]", NoteType.NOTE_TYPE_HIGHLIGHT, "k1", null, null);
		assertNotNull(note.getPk());
		// Lookups match on topic, path and type together, so another path or another type finds
		// nothing.
		assertEquals(1, repository.findTopicNotesOfType(topic, "/p[2]", NoteType.NOTE_TYPE_HIGHLIGHT).size());
		assertEquals(0, repository.findTopicNotesOfType(topic, "/p[3]", NoteType.NOTE_TYPE_HIGHLIGHT).size());
		assertEquals(0, repository.findTopicNotesOfType(topic, "/p[2]", NoteType.NOTE_TYPE_SUMMARY).size());

		repository.deleteNote(note);

		// Ordinary lookups, by topic and by issue, skip the deleted note.
		assertTrue(repository.findTopicNotesOfType(topic, "/p[2]", NoteType.NOTE_TYPE_HIGHLIGHT).isEmpty());
		assertTrue(repository.findIssueNotes(issue, NoteType.NOTE_TYPE_HIGHLIGHT).isEmpty());
		// the row stays for the sync, and the issue is marked as changed
		List<ILPNote> kept = repository.findIssueNotesIncludingDeleted(issue, NoteType.NOTE_TYPE_HIGHLIGHT);
		assertEquals(1, kept.size());
		assertTrue(kept.get(0).getNoteDeleted());
		// The issue is read again from its DAO, because the touch date is checked on the stored
		// row.
		assertNotNull(PersistenceManager.getInstance().getIssueDefDao().queryForId(issue.getPk()).getTouchDate());
	}

	@Test
	public void noteOnAliasTopicBelongsToItsTarget() throws Exception {
		ILPTopic alias = Books.topic(issue, "Chapter 1 (alias)");
		// The alias is stored as a topic of its own and is pointed at the target by an update.
		alias.setAliasFor(topic);
		PersistenceManager.getInstance().getTopicDao().update(alias);

		ILPNote note = repository.createTopicNote(alias, "/p[1]", NoteType.NOTE_TYPE_SIDENOTE, "k2", null, null);

		// The note's topic is the target, not the alias it was created on.
		assertEquals(topic.getPk(), note.getTopic().getPk());
		assertEquals(1, repository.findTopicNotesOfType(topic, "/p[1]", NoteType.NOTE_TYPE_SIDENOTE).size());
		// Lookups through the alias find the same note, so both topics resolve to one set of
		// notes.
		assertEquals(1, repository.findTopicNotesOfType(alias, "/p[1]", NoteType.NOTE_TYPE_SIDENOTE).size());
	}

	@Test
	public void bookmarkedTopicsAreListedPerIssueAndCourse() throws Exception {
		ILPTopic second = Books.topic(issue, "Chapter 2");

		repository.setTopicBookmarked(second, true);

		// Of the two topics only the second is bookmarked, so it heads the issue's list.
		assertEquals(second.getPk(), repository.getBookmarkedTopics(issue).get(0).getPk());
		assertEquals(1, repository.getBookmarkedTopicsOfCourse(course).size());
		// The course sees the bookmark too, with a list size and a count of 1 each.
		assertEquals(1, repository.countBookmarksOfCourse(course));

		repository.setTopicBookmarked(second, false);

		// Clearing the flag empties the issue's list.
		assertTrue(repository.getBookmarkedTopics(issue).isEmpty());
	}
}

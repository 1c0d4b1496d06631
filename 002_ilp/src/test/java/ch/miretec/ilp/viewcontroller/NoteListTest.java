/*
 * Checks which chapters BookRepository.filterTopicsBySearch keeps, given the notes a
 * NoteTreeLoader has loaded. A chapter is saved through the topic DAO and notes are created on it.
 * The loader then reads the issue's or course's notes under its filter settings, and the filter
 * call gets a one-chapter list and returns it or an empty list. Each test gets a fresh book in a
 * temporary folder, and the database is closed afterwards.
 */
package ch.miretec.ilp.viewcontroller;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.ContentType;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.NoteTreeLoader;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * Notes: the Notes list (CourseNoteViewPart's topic tree) lists a chapter when one of its
 * notes passes the filter, also when a note placed earlier got no kind; its search field narrows
 * the list to the notes holding the word.
 */
public class NoteListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This book is replaced before every test, so notes and chapters never carry over from one
	 * test to the next.
	 */
	private AnsweredBook book;

	@Before
	public void installBook() throws Exception {
		book = new AnsweredBook(tmp.newFolder("data"));
	}

	@After
	public void closeDatabase() {
		AnsweredBook.close();
	}

	@Test
	public void aChapterWithASavedNoteIsListed() throws Exception {
		// The first note is created with a null content type and is never filled in or saved
		// again.
		ILPTopic topic = savedChapter();
		BookRepository.getInstance().createTopicNote(topic, "html/body/p[1]", NoteType.NOTE_TYPE_SIDENOTE, "k1", null, null);
		// The second note gets the plain text content type, a title, a text and a colour, and is
		// saved once all of them are set.
		ILPNote note = BookRepository.getInstance().createTopicNote(topic, "html/body/p[2]", NoteType.NOTE_TYPE_SIDENOTE, "k2", null,
				ContentType.CONTENT_TYPE_PLAIN_TEXT);
		note.setTitle("Giessen");
		note.setText("Morgens von unten giessen.");
		note.setColorIndex(3);
		BookRepository.getInstance().saveNote(note);

		NoteTreeLoader notes = new NoteTreeLoader();
		notes.loadIssueNotes(book.issue);

		// With the default filter the chapter is still expected to be listed, with both notes on
		// it.
		assertEquals(Collections.singletonList(topic),
				BookRepository.getInstance().filterTopicsBySearch(Collections.singletonList(topic), notes));
		// Index 1 is expected to be the titled note, after the untitled note at p[1].
		assertEquals("Giessen", notes.getTopicNotes(topic).get(1).getTitle());
	}

	@Test
	public void withTheFilterOnTheWholeCourseIsListed() throws Exception {
		ILPTopic topic = savedChapter();
		BookRepository.getInstance().createTopicNote(topic, "html/body/p[1]", NoteType.NOTE_TYPE_SIDENOTE, "k1", null,
				ContentType.CONTENT_TYPE_PLAIN_TEXT);

		// as ILPTopicTreeViewContentProvider loads it when the filter is on
		NoteTreeLoader notes = new NoteTreeLoader();
		// Unlike the other tests, the filter is switched on and set to show topics, and the notes
		// of the whole course are loaded rather than those of one issue.
		notes.getFilter().setEnabled(true);
		notes.getFilter().setShowTopic(true);
		notes.loadCourseNotes(book.issue.getCourse());
		assertEquals(Collections.singletonList(topic),
				BookRepository.getInstance().filterTopicsBySearch(Collections.singletonList(topic), notes));
	}

	@Test
	public void theSearchWordNarrowsTheListToTheNotesHoldingIt() throws Exception {
		ILPTopic topic = savedChapter();
		ILPNote note = BookRepository.getInstance().createTopicNote(topic, "html/body/p[1]", NoteType.NOTE_TYPE_SIDENOTE, "k1", null,
				ContentType.CONTENT_TYPE_PLAIN_TEXT);
		note.setText("Zitronenduft beim Zerreiben");
		BookRepository.getInstance().saveNote(note);

		NoteTreeLoader notes = new NoteTreeLoader();
		// The search word is lowercase while the note text starts with "Zitronen", so the first
		// check expects matching to ignore case.
		notes.getFilter().setSearchText("zitronen");
		notes.loadIssueNotes(book.issue);
		assertEquals(Collections.singletonList(topic),
				BookRepository.getInstance().filterTopicsBySearch(Collections.singletonList(topic), notes));

		// The notes are loaded again after the search word changes, so this check sees a load made
		// under the new word.
		notes.getFilter().setSearchText("Kokosnuss");
		notes.loadIssueNotes(book.issue);
		// No note holds "Kokosnuss", so the chapter is expected to drop out and the result is an
		// empty list.
		assertEquals(Collections.emptyList(),
				BookRepository.getInstance().filterTopicsBySearch(Collections.singletonList(topic), notes));
	}

	/**
	 * Each chapter is saved with reference t1 and access path /t1 under the book's issue, so the
	 * notes above have a stored topic to attach to.
	 */
	private ILPTopic savedChapter() throws Exception {
		ILPTopic topic = new ILPTopic();
		topic.setTitle("Basilikum");
		topic.setReference("t1");
		topic.setAccessPath("/t1");
		topic.setIssue(book.issue);
		topic.setTopicType(ILPTopic.TopicType.TOPIC_TYPE_STATIC_HTML);
		PersistenceManager.getInstance().getTopicDao().create(topic);
		return topic;
	}
}

/*
 * Runs NoteExporter end to end against a fresh book. Notes are saved through BookRepository and
 * loaded by NoteTreeLoader. The exporter then hands its subject and HTML to a NoteSender that only
 * records them, and the draft flag tells whether saveDraft or send was used. The one test exports
 * three times with the same exporter and sender: by default, with the mail client setting on, and
 * with no notes left. Each assertion reads the sender's fields as the last export left them.
 */
package ch.miretec.ilp.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.NoteTreeLoader;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * Notes: "send notes" of the notes list (CourseNoteViewPart) - the notes of the issue as
 * NoteTreeLoader loads them are written by NoteExporter into one mail: sidenotes as table rows,
 * highlights of one paragraph joined, handed to the mail client or saved as a draft.
 */
public class NoteExporterTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The book is made anew before each test in its own temporary data folder, and its database is
	 * closed afterwards.
	 */
	private AnsweredBook book;
	/**
	 * The subject and html fields hold the arguments of the last sender call and are overwritten
	 * by each export.
	 */
	private String subject;
	private String html;
	/**
	 * Only saveDraft sets this flag and nothing in the sender clears it, so the test resets it by
	 * hand before exporting again.
	 */
	private boolean draft;

	private final NoteExporter.NoteSender sender = new NoteExporter.NoteSender() {
		@Override
		public void send(String subject, String html) {
			NoteExporterTest.this.subject = subject;
			NoteExporterTest.this.html = html;
		}

		@Override
		public void saveDraft(String subject, String html) {
			// Delegating to send captures subject and HTML for both paths, so the only difference
			// the test sees is the draft flag.
			send(subject, html);
			draft = true;
		}
	};

	@Before
	public void installBook() throws Exception {
		book = new AnsweredBook(tmp.newFolder("data"));
	}

	@After
	public void closeDatabase() {
		AnsweredBook.close();
	}

	/**
	 * The access path is passed both as the location and as the fourth argument. Every note gets
	 * colour index 2 and the current time, and is saved before it is returned, so the caller can
	 * later delete it.
	 */
	private static ILPNote note(ILPTopic topic, String accessPath, NoteType type, String title, String text) throws Exception {
		ILPNote note = BookRepository.getInstance().createTopicNote(topic, accessPath, type, accessPath, null, null);
		note.setTitle(title);
		note.setText(text);
		note.setColorIndex(2);
		note.setDate(new DateTime());
		BookRepository.getInstance().saveNote(note);
		return note;
	}

	@Test
	public void notesOfTheIssueAreSentAsOneMail() throws Exception {
		ILPTopic topic = new ILPTopic();
		topic.setTitle("Chapter 1");
		topic.setReference("t1");
		topic.setAccessPath("/t1");
		topic.setIssue(book.issue);
		topic.setTopicType(ILPTopic.TopicType.TOPIC_TYPE_STATIC_HTML);
		PersistenceManager.getInstance().getTopicDao().create(topic);
		// The text holds a '<' and a newline so that the HTML assertions can check that they come
		// out as &lt; and <br/>.
		ILPNote sidenote = note(topic, "/body/p[1]/span[1]", NoteType.NOTE_TYPE_SIDENOTE, "To do", "a < b\nsecond line");
		// The two highlights are spans 1 and 2 of the same paragraph p[2], so the exporter is
		// expected to join them with " ... ".
		note(topic, "/body/p[2]/span[1]", NoteType.NOTE_TYPE_HIGHLIGHT, "Chapter 1", "first");
		note(topic, "/body/p[2]/span[2]", NoteType.NOTE_TYPE_HIGHLIGHT, "Chapter 1", "second");

		NoteTreeLoader notes = new NoteTreeLoader();
		// the list shows sidenotes unless the reader adds highlights in the filter
		notes.getFilter().addNoteType(NoteType.NOTE_TYPE_HIGHLIGHT);
		notes.loadIssueNotes(book.issue);
		NoteExporter exporter = new NoteExporter(sender);
		exporter.setCurrentIssue(book.issue);

		exporter.export(notes);

		// The mail client setting has not been set yet, and the export is expected to end in
		// saveDraft.
		assertTrue(draft);
		assertTrue(subject, subject.endsWith(" " + book.issue.getTitle()));
		// (on a desktop system a table row, elsewhere a block of lines)
		assertTrue(html, html.contains("To do</"));
		assertTrue(html, html.contains(">a &lt; b<br/>second line</"));
		assertTrue(html, html.contains(">first</span> ... <span"));

		// With email.using.client on, the export goes through send, so draft stays false while
		// html is filled again.
		UserDefaults.getProfile().set("email.using.client", true);
		draft = false;
		exporter.export(notes);
		assertTrue(!draft && html.contains("second</span>"));

		// Clearing html first means a null after the export shows that the sender was not called
		// at all.
		html = null;
		BookRepository.getInstance().deleteNote(sidenote);
		// This loader keeps its default filter, which lists sidenotes only, and the one sidenote
		// has just been deleted, so it loads nothing to send.
		NoteTreeLoader none = new NoteTreeLoader();
		none.loadIssueNotes(book.issue);
		exporter.export(none);
		assertNull("no notes, no mail", html);
	}
}

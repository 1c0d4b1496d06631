package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * A newer edition takes the notes of the older one over: a note on a chapter of the first
 * edition comes onto the chapter of the second edition that has the same node; a chapter whose node
 * the first edition does not have gets none.
 */
public class AnnotationTakeoverTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	private ILPTopic chapter(ILPCourseDef edition, String title, String node) throws Exception {
		// The issue id joins course id and title, so every chapter gets its own issue.
		ILPTopic topic = Books.topic(Books.issue(edition, edition.getCourseId() + "-" + title), title);
		// The takeover matches chapters of both editions by this node id.
		topic.setNodeId(node);
		PersistenceManager.getInstance().getTopicDao().update(topic);
		return topic;
	}

	@Test
	public void theNotesOfTheFirstEditionMoveToTheSecond() throws Exception {
		// Order matters: the platform, then the profiles, then the database.
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
		LocalDatabase.create(tmp.newFolder("data"));
		ILPTopic old = chapter(Books.course("kraeuter-1", true), "Basilikum", "N_BASILIKUM");
		ILPNote note = new ILPNote();
		note.setTopic(old);
		note.setKey("note-1");
		note.setText("Nie in die Zugluft stellen.");
		note.setNoteType(ILPNote.NoteType.NOTE_TYPE_SIDENOTE);
		PersistenceManager.getInstance().getNoteDao().create(note);
		// The bookmark is checked on the second edition's chapter after the takeover.
		old.setBookmarked(true);
		PersistenceManager.getInstance().getTopicDao().update(old);
		ILPCourseDef second = Books.course("kraeuter-2", true);
		ILPTopic basilikum = chapter(second, "Basilikum", "N_BASILIKUM");
		ILPTopic thymian = chapter(second, "Thymian", "N_THYMIAN");
		// Reloaded so the course sees the issues created after it was stored.
		PersistenceManager.getInstance().getCourseDefDao().refresh(second);

		ILPAnnotationImporter importer = new ILPAnnotationImporter();
		importer.takeoverAnnotationsFromAnyNodesIntoCourse(second, true, false);

		assertEquals("Nie in die Zugluft stellen.", BookRepository.getInstance().findTopicNoteByKey(basilikum, "note-1").getText());
		// N_THYMIAN does not occur in the first edition, so nothing is taken over.
		assertNull(BookRepository.getInstance().findTopicNoteByKey(thymian, "note-1"));
		// the chapter's bookmark is kept on the same chapter
		assertEquals(Boolean.TRUE, PersistenceManager.getInstance().getTopicDao().queryForId(basilikum.getPk()).getBookmarked());
	}
}

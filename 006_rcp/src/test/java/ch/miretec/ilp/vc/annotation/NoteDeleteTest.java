package ch.miretec.ilp.vc.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.ContentType;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

/**
 * Notes board, a note's Delete: the note is deleted on the UI thread (where the open pages store
 * their state first) and the notes lists are told to reload.
 */
public class NoteDeleteTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void deleteRemovesTheNoteOnTheUiThread() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		LocalDatabase.create(tmp.newFolder("data"));
		ILPTopic topic = Books.topic(Books.issue(Books.course("a", true), "a1"), "Chapter a");
		ILPNote note = BookRepository.getInstance().createTopicNote(topic, "html/body/p[1]", NoteType.NOTE_TYPE_SIDENOTE, "k1", null,
				ContentType.CONTENT_TYPE_PLAIN_TEXT);
		// the UI thread is this test's thread
		BlockingQueue<Thread> filterReloads = new LinkedBlockingQueue<>();
		ILPViewRegistry.getInstance().setViewMediator(new RCPViewMediator() {
			@Override
			public void runInUIThread_afterDelay(Runnable command, int delay) {
				command.run();
			}

			@Override
			public boolean sendEvent(String event, Map<String, Object> data) {
				return true;
			}

			@Override
			public boolean postEvent(String event, Map<String, Object> data) {
				if ("annotationFilterChanged".equals(event)) {
					filterReloads.add(Thread.currentThread());
				}
				return true;
			}
		});
		NoteAnnotationController board = new NoteAnnotationController(new CourseViewApiImpl(new NullWebView()), null, null,
				Collections.singletonList(note));

		board.handleNavigation(null, new Request("http://annotation/deleteNote?note=" + note.getPk()), null);

		assertEquals(Thread.currentThread(), filterReloads.poll(5, TimeUnit.SECONDS));
		assertTrue(BookRepository.getInstance().findNoteByPk(note.getPk()).getNoteDeleted());
	}
}

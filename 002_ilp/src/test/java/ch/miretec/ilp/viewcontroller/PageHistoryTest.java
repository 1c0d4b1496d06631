/*
 * Drives TopicContentController's page history with two dynamic proxies in place of the web page
 * and the view. The page proxy answers every call with 0, false or null. The view proxy passes
 * showTopic on to open, so goBack and goForward come back into open just as a reader's chapter
 * load would. open records the chapter being left in the history and calls init again with the new
 * chapter. canGoBack and canGoForward are checked after each step.
 */
package ch.miretec.ilp.viewcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * Back/forward: the reader's page history, driven as the reader drives it. Opening another
 * chapter records the one left (TopicContentController.loadTopic); Back and Forward go through the
 * controller and the history asks the reader to show the chapter.
 */
public class PageHistoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AnsweredBook book;
	private TopicContentController reader;
	private CourseViewApi page;
	private TopicContentController.TopicContentView view;

	@Before
	public void openReader() throws Exception {
		book = new AnsweredBook(tmp.newFolder("data"));
		// A LicenseAccessManager is placed in the book registry before the reader controller is
		// created.
		ILPBookRegistry.instance().setAuthorizationManager(new LicenseAccessManager());
		// Methods returning int answer 0, methods returning boolean answer false, and every other
		// method answers null.
		page = (CourseViewApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CourseViewApi.class },
				(proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
		reader = new TopicContentController();
		// Only showTopic does anything here: it runs open with the chapter passed. Every other
		// call returns false or null, like the page proxy.
		view = (TopicContentController.TopicContentView) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { TopicContentController.TopicContentView.class }, (proxy, method, args) -> {
					if (method.getName().equals("showTopic")) {
						open((ILPTopic) args[0]);
					}
					return method.getReturnType() == boolean.class ? false : null;
				});
		// The reader starts with no current topic, so the first open has nothing to record.
		reader.init(page, null, view);
	}

	@After
	public void closeDatabase() {
		AnsweredBook.close();
	}

	/** What the reader does when a chapter is loaded: the chapter left is recorded, the new one shown. */
	private void open(ILPTopic topic) {
		// The history gets an entry only when a chapter is open and a different one is shown, so
		// opening the current chapter again adds nothing.
		if (reader.getCurrentTopic() != null && !reader.getCurrentTopic().equals(topic)) {
			reader.getPageHistory().showTopic(reader.getCurrentTopic(), 0);
		}
		reader.init(page, topic, view);
	}

	private ILPTopic chapter(String title) throws Exception {
		ILPTopic topic = new ILPTopic();
		topic.setTitle(title);
		topic.setReference(title);
		topic.setIssue(book.issue);
		topic.setTopicType(ILPTopic.TopicType.TOPIC_TYPE_STATIC_HTML);
		PersistenceManager.getInstance().getTopicDao().create(topic);
		return topic;
	}

	@Test
	public void backAndForwardWalkTheChaptersRead() throws Exception {
		ILPTopic basilikum = chapter("Basilikum");
		ILPTopic petersilie = chapter("Petersilie");
		ILPTopic schnittlauch = chapter("Schnittlauch");
		// After the first open nothing was recorded, so Back is not possible yet.
		open(basilikum);
		assertFalse(reader.getPageHistory().canGoBack());
		// Opening petersilie records basilikum, and opening schnittlauch then records petersilie.
		open(petersilie);
		assertTrue(reader.getPageHistory().canGoBack());
		open(schnittlauch);

		// goBack reaches open through the view proxy. After it, the reader is expected to show
		// petersilie, with Forward possible.
		reader.goBack();
		assertEquals(petersilie, reader.getCurrentTopic());
		assertTrue(reader.getPageHistory().canGoForward());
		reader.goBack();
		assertEquals(basilikum, reader.getCurrentTopic());
		assertFalse(reader.getPageHistory().canGoBack());

		// Forward retraces the same chapters in the opposite order, and ends at schnittlauch with
		// no further Forward step.
		reader.goForward();
		assertEquals(petersilie, reader.getCurrentTopic());
		assertTrue(reader.getPageHistory().canGoBack());
		reader.goForward();
		assertEquals(schnittlauch, reader.getCurrentTopic());
		assertFalse(reader.getPageHistory().canGoForward());
	}
}

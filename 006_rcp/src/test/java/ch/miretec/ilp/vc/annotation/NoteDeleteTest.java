package ch.miretec.ilp.vc.annotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.mo.ILPLink;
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
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;

/**
 * Notes board, a note's Delete: the note is deleted on the UI thread (where the open pages store
 * their state first) and the notes lists are told to reload. A note's Edit: the details page shows
 * that the note is open in another window. A web link note's "Open in its own program": the web
 * page opens in the desktop's browser.
 */
public class NoteDeleteTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The details pages from the config bundle's templates; the marker colour of the application's
	 * settings (application.properties), which ILPNote.AnnotationColor reads once, when a page first
	 * loads it.
	 */
	private static void renderPages() throws Exception {
		// Templates are found through a context class loader over the config module's resources,
		// located relative to the working directory.
		AppConfig.getInstance().setContextClassLoader(new URLClassLoader(new URL[] { new File("../config/src/main/resources").toURI().toURL() }));
		AppConfig.getInstance().getConfiguration().setProperty("ILPView.app.code", "ilp");
		PropertiesConfiguration colours = new PropertiesConfiguration();
		// Only colour 3 is given; it is loaded from a string and added to the application
		// configuration.
		colours.load(new StringReader("ILPBook.annotation.color.3.hex=#90CAF9\n"));
		AppConfig.getInstance().getConfiguration().addConfiguration(colours);
		ILPBookRegistry.instance().setAuthorizationManager(new LicenseAccessManager());
	}

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void deleteRemovesTheNoteOnTheUiThread() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		// A separate database is created in its own folder after the platform is set up.
		LocalDatabase.create(tmp.newFolder("data"));
		ILPTopic topic = Books.topic(Books.issue(Books.course("a", true), "a1"), "Chapter a");
		ILPNote note = BookRepository.getInstance().createTopicNote(topic, "html/body/p[1]", NoteType.NOTE_TYPE_SIDENOTE, "k1", null,
				ContentType.CONTENT_TYPE_PLAIN_TEXT);
		// the UI thread is this test's thread
		BlockingQueue<Thread> filterReloads = new LinkedBlockingQueue<>();
		// runInUIThread_afterDelay ignores the delay and runs the command at once on the caller,
		// which makes the test thread the UI thread. sendEvent does nothing, and postEvent records
		// the thread of each annotationFilterChanged event.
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

		// The note is addressed by its pk in the deleteNote request's query.
		board.handleNavigation(null, new Request("http://annotation/deleteNote?note=" + note.getPk()), null);

		// poll waits up to 5 seconds and returns null if the event never came. Equality with this
		// thread shows the reload was posted from the thread that ran the command.
		assertEquals(Thread.currentThread(), filterReloads.poll(5, TimeUnit.SECONDS));
		// The note is read again by pk and must carry the deleted flag, so its row is still there.
		assertTrue(BookRepository.getInstance().findNoteByPk(note.getPk()).getNoteDeleted());
	}

	@Test
	public void editShowsTheNoteAlreadyOpenMessageOnTheDetailsPage() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		ILPTopic topic = Books.topic(Books.issue(Books.course("a", true), "a1"), "Chapter a");
		ILPNote note = BookRepository.getInstance().createTopicNote(topic, "html/body/p[1]", NoteType.NOTE_TYPE_SIDENOTE, "k1", null,
				ContentType.CONTENT_TYPE_RICH_TEXT);
		renderPages();
		ILPViewRegistry.getInstance().setViewMediator(new RCPViewMediator() {
			@Override
			public boolean postEvent(String event, Map<String, Object> data) {
				return true;
			}
		});
		List<String> scripts = new ArrayList<>();
		// The host answers "" to every method returning String and null to all others.
		ViewHost host = (ViewHost) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ViewHost.class },
				(proxy, method, args) -> method.getReturnType() == String.class ? "" : null);
		// Every script the controller runs on the page is recorded in scripts.
		NoteAnnotationController details = new NoteAnnotationController(new CourseViewApiImpl(new NullWebView() {
			@Override
			public void executeJs(String js) {
				scripts.add(js);
			}
		}), host, null, Collections.singletonList(note));
		String page = details.renderNoteHtml();
		// The rendered page must hold the same edit link that the test then navigates to.
		assertTrue(page.contains("http://annotation/edit?note=" + note.getPk()));

		details.handleNavigation(null, new Request("http://annotation/edit?note=" + note.getPk()), null);

		// Edit runs exactly one script, a call of ILP_ShowOverlayFreeze, and the page must define
		// that function and an element with id processing.
		assertEquals(1, scripts.size());
		assertTrue(scripts.get(0).startsWith("ILP_ShowOverlayFreeze('"));
		assertTrue("the page defines the message box it is asked to show", page.contains("function ILP_ShowOverlayFreeze("));
		assertTrue(page.contains("id=\"processing\""));
	}

	@Test
	public void openExternallyOpensTheWebLinkInTheDesktopsBrowser() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		List<URI> opened = new ArrayList<>();
		// Every URI handed to openURIExternally is recorded; add returns true for the list.
		AppConfig.getInstance().setResourceHelper(new HeadlessHelpers.Resources() {
			@Override
			public boolean openURIExternally(URI uri) {
				return opened.add(uri);
			}
		});
		ILPTopic topic = Books.topic(Books.issue(Books.course("a", true), "a1"), "Chapter a");
		ILPNote note = BookRepository.getInstance().createTopicNote(topic, "html/body/p[1]", NoteType.NOTE_TYPE_SIDENOTE, "k1", null,
				ContentType.CONTENT_TYPE_EXTERNAL_LINK);
		// The website link is created with an empty string and its URL set afterwards; then it is
		// attached to the note and written with update.
		ILPLink link = BookRepository.getInstance().createLink(ILPLink.LinkType.LINK_TYPE_WEBSITE, "");
		link.setUrl("https://example.org/kraeuter");
		link.setNote(note);
		PersistenceManager.getInstance().getLinkDao().update(link);
		renderPages();
		// The controller gets the note read again by pk, after the link was written.
		NoteAnnotationController details = new NoteAnnotationController(new CourseViewApiImpl(new NullWebView()), null, null,
				Collections.singletonList(BookRepository.getInstance().findNoteByPk(note.getPk())));
		// The pattern needs class before href in the button's tag; group 1 is the href, which is
		// then navigated to.
		Matcher button = Pattern.compile("class=\"nOpenExternally\" href=\"([^\"]+)\"").matcher(details.renderNoteHtml());
		assertTrue(button.find());

		details.handleNavigation(null, new Request(button.group(1)), null);

		// Exactly one URI, the link's URL, must have been opened.
		assertEquals(Collections.singletonList(URI.create("https://example.org/kraeuter")), opened);
	}
}

package ch.miretec.ilp.rcp.config;

import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.EmptySynchListener;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.TopicContentController;

/**
 * Markers: a marker saved on a chapter of the installed sample is drawn again when the
 * chapter is reopened: the reader page's script (webV2/ILPWebV2Private.min.js) tells the reader that
 * the page has loaded, and the reader then draws each saved marker on its range. The setup installs
 * the sample through the stand-in behind the licence check (it stores what the licence server would
 * have granted).
 */
public class MarkerRedrawTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer standIn;
	private ILPTopic basilikum;

	/** The program's mediator, run on the calling thread, without the workbench's event broker. */
	private final RCPViewMediator mediator = new RCPViewMediator() {
		@Override
		public void runInUIThread_afterDelay(Runnable command, int delay) {
			command.run();
		}

		@Override
		public boolean sendEvent(String topic, Map<String, Object> properties) {
			return true;
		}
	};

	@Before
	public void installSample() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		// the marker colour of the application's settings (application.properties)
		PropertiesConfiguration colours = new PropertiesConfiguration();
		colours.load(new StringReader("ILPBook.annotation.color.3.hex=#90CAF9\n"));
		AppConfig.getInstance().getConfiguration().addConfiguration(colours);
		ILPViewRegistry.getInstance().setViewMediator(mediator);
		standIn = HeadlessHelpers.standIn(tmp.newFolder("standin"));
		ILPEProduct sample = HeadlessHelpers.licensedSample();
		sample.install(new EmptySynchListener());
		// basilikum stays null if the sample has no chapter with this title.
		for (ILPTopic topic : BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getCourseProduct().getCourse().firstIssue().getTopics()) {
			if ("Basilikum".equals(topic.getTitle())) {
				basilikum = topic;
			}
		}
	}

	@After
	public void stop() {
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	@Test
	public void theSavedMarkerIsDrawnWhenTheReopenedChapterHasLoaded() throws Exception {
		ILPNote marker = BookRepository.getInstance().createTopicNote(basilikum, "284,309", NoteType.NOTE_TYPE_HIGHLIGHT, "k1", null, null);
		marker.setText("Gegossen wird am Morgen");
		marker.setUiColor(UIColor.fromHex("#90caf9"));
		BookRepository.getInstance().saveNote(marker);

		// the reopened chapter's page: it runs what the reader asks, its body carries the chapter's pk
		List<String> scripts = new ArrayList<String>();
		WebView page = (WebView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { WebView.class },
				(proxy, method, args) -> {
					// Every call with a String first argument counts as a script. The pk lookup
					// answers with the chapter's pk, so the page reads as the Basilikum chapter.
					if (args != null && args[0] instanceof String) {
						scripts.add((String) args[0]);
						if (((String) args[0]).contains("topicPk")) {
							return String.valueOf(basilikum.getPk());
						}
					}
					// Boolean methods answer true and all others null. A method with any other
					// primitive return type would throw NullPointerException when null is unboxed.
					return method.getReturnType() == boolean.class ? true : null;
				});
		TopicContentController reader = new TopicContentController();
		TopicContentController.TopicContentView part = (TopicContentController.TopicContentView) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { TopicContentController.TopicContentView.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
		reader.init(new CourseViewApiImpl(page), basilikum, part);

		// the command the page's script sends once the page has loaded (the part maps ilp: to http:)
		String script = Files.readString(Path.of("..", "config", "src", "main", "resources", "webV2", "ILPWebV2Private.min.js"));
		// The pattern needs the exact spacing of the minified script; a change in that spacing
		// makes find() fail.
		Matcher command = Pattern.compile("location\\.href = \"ilp://([^\"]+)\"").matcher(script);
		assertTrue(command.find());
		// ilp: is mapped to http: as the part does before handing the link on.
		reader.shouldNavigate(null, new Request("http://" + command.group(1)), WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeOther);

		String drawn = String.join("\n", scripts);
		// The marker text is expected with its spaces removed: "Gegossen wird am Morgen" becomes
		// "GegossenwirdamMorgen".
		assertTrue(drawn, drawn.contains("ILP_MarkEncodedRangeHavingText(\"284,309\",\"GegossenwirdamMorgen\""));
	}
}

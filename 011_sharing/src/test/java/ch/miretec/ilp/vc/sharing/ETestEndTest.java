/*
 * Runs e-test scenarios through ILPScenarioManager and drives DynamicScenarioController with
 * scenario URLs. It checks that the Overview link of the result page shows the sidebar again, and
 * that an e-test past its time limit keeps the status DURATION_REACHED. Setup builds a headless
 * platform, sets the app code to dihk when none is set, and installs a ViewController whose
 * disableSidebar and enableSidebar write the sidebarShown field that the tests assert. The
 * scenario page actions come from a dynamic proxy that answers false to boolean methods and null
 * to the rest.
 */
package ch.miretec.ilp.vc.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPScenario;
import ch.miretec.ilp.book.mo.ILPScenario.ScenarioStatus;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewController;
import ch.miretec.ilp.vc.scenario.ScenarioNavigator;

/**
 * An e-test hides the sidebar while it runs; the way out of its result page
 * (Overview) shows the sidebar again.
 */
public class ETestEndTest {

	/**
	 * Each test gets a fresh workspace folder, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Written only by the fake view controller below. JUnit creates a new test instance for each
	 * test, so the field starts false every time and is true only if enableSidebar was the last
	 * sidebar call.
	 */
	private boolean sidebarShown;

	@Before
	public void start() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
		AppConfig.getInstance().setDefaultClassLoader(getClass().getClassLoader());
		AppConfig.getInstance().setContextClassLoader(getClass().getClassLoader());
		// AppConfig keeps its configuration between tests in the same JVM, so the app code is
		// added only when it is missing.
		if (!AppConfig.getInstance().hasValue("ILPView.app.code")) {
			PropertiesConfiguration settings = new PropertiesConfiguration();
			settings.load(new StringReader("ILPView.app.code=dihk\n"));
			AppConfig.getInstance().getConfiguration().addConfiguration(settings);
		}
		// Only the two sidebar methods record anything; the others do nothing.
		ILPViewRegistry.getInstance().setViewController(new ViewController() {
			@Override public void selectPerspectiveWithId(String perspectiveId) {}
			@Override public void releaseHelper() {}
			@Override public void deselectAllTabbarItems() {}
			// Any disable call clears the flag, whatever removeDashboard is.
			@Override public void disableSidebar(boolean removeDashboard) { sidebarShown = false; }
			@Override public void enableSidebar() { sidebarShown = true; }
			@Override public void updatePoralIcon(boolean value) {}
		});
	}

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void theFinishedETestsOverviewLinkShowsTheSidebar() throws Exception {
		ILPScenarioManager scenarios = ILPScenarioManager.getInstance();
		ILPIssueDef issue = Books.issue(Books.course("c1", false), "i1");
		scenarios.createStaticDefinition("E-Test", "Kapitel 1", false, "20", String.valueOf(ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode()), false, false);
		ILPScenarioDefinition definition = scenarios.getCurrentEditingScenarioDef();
		// The definition gets one topic before a scenario is created from it, so the scenario has
		// content to run.
		scenarios.addModelsArrayToScenarioDef(definition, new Object[] { Books.topic(issue, "T1") });
		scenarios.createScenarioFromDefinition(definition, ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST, false);
		scenarios.startCurrentScenario();
		scenarios.finishCurrentScenario(12f, null);

		// The proxy returns false for boolean methods and null for all others. A method returning
		// any other primitive type would throw a NullPointerException, so only boolean and
		// reference-returning methods may be called through it.
		ScenarioNavigator.ScenarioPageActions actions = (ScenarioNavigator.ScenarioPageActions) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ScenarioNavigator.ScenarioPageActions.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
		DynamicScenarioController navigator = new DynamicScenarioController(new CourseViewApiImpl(new NullWebView()), null, actions);
		String result = new DynamicScenarioPage(navigator).renderLandingPage(scenarios.getCurrentScenario());
		Matcher overview = Pattern.compile("href='http://scenario/([^']+)'>" + Pattern.quote(LocalizedStrings.localize("scenario.label.overview")) + "<").matcher(result);
		assertTrue(result, overview.find());

		navigator.handleUrl(overview.group(1));

		// True here means enableSidebar ran after any disableSidebar made while the e-test was
		// running.
		assertTrue(sidebarShown);
	}

	/**
	 * An e-test of 20 minutes started three hours ago, then a practice scenario: the e-test's
	 * continue link shows its landing page, the e-test keeps its status DURATION_REACHED and is
	 * not started again.
	 */
	private ILPScenario eTestWhoseTimeHasRunOut(ScenarioNavigator navigator) throws Exception {
		ILPScenarioManager scenarios = ILPScenarioManager.getInstance();
		ILPIssueDef issue = Books.issue(Books.course("c1", false), "i1");
		scenarios.createStaticDefinition("E-Test", "Kapitel 1", false, "20", String.valueOf(ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST.getCode()), false, false);
		ILPScenarioDefinition eTest = scenarios.getCurrentEditingScenarioDef();
		scenarios.addModelsArrayToScenarioDef(eTest, new Object[] { Books.topic(issue, "T1") });
		scenarios.createScenarioFromDefinition(eTest, ScenarioPlayMode.SCENARIO_PLAYMODE_ETEST, false);
		scenarios.startCurrentScenario();
		ILPScenario started = scenarios.getCurrentScenario();
		// The start is moved back 3 * 3600 * 1000 = 10,800,000 ms, which is three hours and far
		// past the 20-minute limit given to the definition.
		started.setStartDate(new Date(System.currentTimeMillis() - 3 * 3600 * 1000L));
		// Stored so that the controller, which works from persisted scenarios, sees the old start
		// date.
		PersistenceManager.getInstance().getScenarioDao().update(started);

		// A second definition is started as a practice scenario, so the e-test is no longer the
		// current scenario when its continue link is followed.
		scenarios.createStaticDefinition("Practice", "Kapitel 1", true, "", String.valueOf(ScenarioPlayMode.SCENARIO_PLAYMODE_CORRECTION.getCode()), false, false);
		ILPScenarioDefinition practice = scenarios.getCurrentEditingScenarioDef();
		scenarios.addModelsArrayToScenarioDef(practice, new Object[] { Books.topic(issue, "T2") });
		scenarios.createScenarioFromDefinition(practice, ScenarioPlayMode.SCENARIO_PLAYMODE_CORRECTION, false);
		scenarios.startCurrentScenario();

		// Follows the e-test's continue link by its pk, as the scenario page would.
		navigator.handleUrl("continue?pk=" + started.getPk());
		// The scenario is reloaded from the repository instead of returning the started object, so
		// callers assert the status as it was stored after the continue link.
		return BookRepository.getInstance().getScenarioByPk(started.getPk());
	}

	/**
	 * Builds a new controller with the same proxy actions that the first test uses.
	 */
	private DynamicScenarioController navigator() {
		ScenarioNavigator.ScenarioPageActions actions = (ScenarioNavigator.ScenarioPageActions) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ScenarioNavigator.ScenarioPageActions.class }, (proxy, method, args) -> method.getReturnType() == boolean.class ? false : null);
		return new DynamicScenarioController(new CourseViewApiImpl(new NullWebView()), null, actions);
	}

	@Test
	public void anETestWhoseTimeHasRunOutIsNotStartedAgain() throws Exception {
		ILPScenario eTest = eTestWhoseTimeHasRunOut(navigator());

		assertEquals(ScenarioStatus.SCENARIO_STATUS_DURATION_REACHED, eTest.getStatusEnum());
	}

	@Test
	public void theLandingPageOfAnETestWhoseTimeHasRunOutLeadsBackWithTheSidebar() throws Exception {
		// The same controller handles the continue link and the Overview click, so both steps act
		// on one controller.
		DynamicScenarioController navigator = navigator();
		ILPScenario eTest = eTestWhoseTimeHasRunOut(navigator);

		String result = new DynamicScenarioPage(navigator).renderLandingPage(eTest);
		Matcher overview = Pattern.compile("href='http://scenario/([^']+)'>" + Pattern.quote(LocalizedStrings.localize("scenario.label.overview")) + "<").matcher(result);
		assertTrue(result, overview.find());
		navigator.handleUrl(overview.group(1));

		assertTrue(sidebarShown);
	}
}

package ch.miretec.ilp.vc.sharing;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition.ScenarioPlayMode;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;

/**
 * On the DIHK scenario page, an installed specification (a static definition with a time
 * limit) is started as it is, not as a dynamic scenario that the start would give a new rule and no
 * time limit.
 */
public class DynamicScenarioStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void start() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
		// Class loaders of this module, so the scenario page finds its templates.
		AppConfig.getInstance().setDefaultClassLoader(getClass().getClassLoader());
		AppConfig.getInstance().setContextClassLoader(getClass().getClassLoader());
	}

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void aStaticDefinitionStartsAsItIs() throws Exception {
		// Creating the definition also makes it the current editing definition, which the next
		// line reads.
		ILPScenarioManager.getInstance().createStaticDefinition("Quiz", "", false, "2", String.valueOf(ScenarioPlayMode.SCENARIO_PLAYMODE_EDITONLY.getCode()), false, false);
		int pk = ILPScenarioManager.getInstance().getCurrentEditingScenarioDef().getPk();
		DynamicScenarioPage page = new DynamicScenarioPage(new DynamicScenarioController(new CourseViewApiImpl(new NullWebView()), null, null));

		String items = page.renderScenarioDefinitions();

		// The trailing & keeps pk 1 from matching a link for pk 12.
		assertTrue(items, items.contains("http://scenario/start/static?pk=" + pk + "&"));
	}

	/** Editing a definition in exam mode offers that mode checked, so saving keeps it. */
	@Test
	public void theEditFormKeepsTheDefinitionsExamMode() throws Exception {
		ILPScenarioManager.getInstance().createStaticDefinition("Pruefung", "", false, "2", String.valueOf(ScenarioPlayMode.SCENARIO_PLAYMODE_EXAM.getCode()), false, false);
		DynamicScenarioPage page = new DynamicScenarioPage(new DynamicScenarioController(new CourseViewApiImpl(new NullWebView()), null, null));

		// The definition just created in exam mode is the one passed in.
		String block = page.renderPlayModeBlock(ILPScenarioManager.getInstance().getCurrentEditingScenarioDef());

		// Exam mode's option carries checked, so a save without touching it keeps exam mode.
		assertTrue(block, block.contains("value='" + ScenarioPlayMode.SCENARIO_PLAYMODE_EXAM.getCode() + "' checked='checked'"));
	}
}

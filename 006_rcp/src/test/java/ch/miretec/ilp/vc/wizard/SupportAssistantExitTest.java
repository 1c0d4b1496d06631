/*
 * Starts a support assistant session against the backend started by Backend.start(), sends the
 * exit command and checks that the wizard is no longer active and that "portalLoadCourses" was the
 * only event posted. The mediator drops UI-thread work and records the name of each posted event.
 */
package ch.miretec.ilp.vc.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.dit.DitWizard;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.config.RCPViewMediator;

/**
 * The support assistant's way back out (its "←" link, the command exit): the session ends and the
 * portal shows its e-books again, so no step of the ended session is left to answer.
 */
public class SupportAssistantExitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void theWayBackEndsTheSessionAndShowsThePortal() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		AppConfig.getInstance().setDitServerUrl(Backend.start() + "/dit");
		List<String> events = new ArrayList<>();
		ILPViewRegistry.getInstance().setViewMediator(new RCPViewMediator() {
			// Drops the command, so only the posted events are seen.
			@Override
			public void runInUIThread(Runnable command) {
			}

			@Override
			public boolean postEvent(String event, Map<String, Object> data) {
				events.add(event);
				return true;
			}
		});
		WizardController assistant = new WizardController(new CourseViewApiImpl(new NullWebView()), null, new DitWizard(), null);
		assistant.startWizardSession();

		assistant.handleNavigation(null, new Request("http://dit/exit"), null);
		assertFalse(assistant.getWizard().isActive());
		// List.of equality means exactly one event, "portalLoadCourses".
		assertEquals(List.of("portalLoadCourses"), events);
	}
}

/*
 * Runs the evaluate action of a running e-test headlessly and checks what the page is told to
 * show. The confirmation dialog answers yes at once, and UI-thread work runs inline. The page is a
 * proxy that records every show* call, so the whole effect of the action on the page can be
 * compared as one list. The session's evaluateETest does nothing, so whatever is recorded comes
 * from RunningETestController itself.
 */
package ch.miretec.ilp.vc.etest;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.dto.ETest;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.config.RCPViewMediator;
import ch.miretec.ilp.viewcontroller.ViewActionHandler;

/**
 * A running e-test, "Evaluate" answered with yes: the page shows the evaluating message over
 * the test while the e-test is evaluated.
 */
public class ETestEvaluateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		PersistenceManager.getInstance().close();
	}

	@Test
	public void confirmingShowsTheEvaluatingMessage() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		// The database also lives in a temporary folder, so each run starts from an empty store.
		LocalDatabase.create(tmp.newFolder("data"));
		ILPProfileManager.instance().init();
		// the e-test's course is open
		ILPProfileManager.instance().getCurrentProfile().setCurrentCourse(Books.course("c1", false));
		// The dialog stub calls onYes synchronously, so the evaluate path goes on within
		// handleActionUrl.
		AppConfig.getInstance().setViewHelper(new HeadlessHelpers.Views() {
			@Override
			public void askCodeWithResultCallback(String codeOrGuideLine, OnResultCallback onResultCallback) {
				onResultCallback.onYes();
			}
		});
		// Running the command on the calling thread ensures the show call is recorded before the
		// assertion runs.
		ILPViewRegistry.getInstance().setViewMediator(new RCPViewMediator() {
			@Override
			public void runInUIThread(Runnable command) {
				command.run();
			}
		});
		List<String> shown = new ArrayList<>();
		CourseViewApi page = (CourseViewApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CourseViewApi.class },
				(proxy, method, args) -> {
					if (method.getName().startsWith("show")) {
						// Only the first argument is recorded, for example the overlay message
						// text.
						shown.add(method.getName() + ": " + args[0]);
					}
					// Methods with a primitive boolean return get false, because returning null
					// there would fail when unboxed.
					return method.getReturnType() == boolean.class ? false : null;
				});
		// A no-op evaluation means that no further page updates follow the overlay.
		ETestingController session = new ETestingController() {
			@Override
			public void evaluateETest(ETest eTest, ViewActionHandler view) {
			}
		};

		new RunningETestController(session).handleActionUrl(ETestConstants.ACTION_EVALUATE_ETEST, page, null, null, new ExtendedHashMap<String, String>());

		// Exactly one show call is expected: the processing overlay with the localized evaluating
		// message.
		assertEquals(List.of("showOverlayProcessing: " + LocalizedStrings.localize("message.etesting.evaluating")), shown);
	}
}

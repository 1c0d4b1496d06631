package ch.miretec.ilp.rcp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.rcp.base.cloud.CloudServiceController;
import ch.miretec.ilp.rcp.base.cloud.S3CloudService;
import ch.miretec.ilp.vc.portalv2.PortalController;

/**
 * Right after a new user's first sign-in (the profile being created), the licence
 * agreement is asked before the asset stage's configuration sync, so the order systems of the
 * activation code form are there in the same session, and Download works in that session.
 */
public class FirstSignInTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer standIn;
	/**
	 * Number of agreement dialogs shown; the test expects exactly 1.
	 */
	private int agreements;

	/** The program's mediator, run on the calling thread, without the workbench's event broker. */
	private final RCPViewMediator mediator = new RCPViewMediator() {
		@Override
		public void runInUIThread(Runnable command) {
			// Runs the command at once on the test thread, so work meant for the UI thread is done
			// before the call returns.
			command.run();
		}

		@Override
		public boolean sendEvent(String topic, Map<String, Object> properties) {
			// Reports the event as sent without delivering it.
			return true;
		}
	};

	@Before
	public void newUserSignedIn() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		AppConfig.getInstance().setViewHelper(new HeadlessHelpers.Views() {
			@Override
			public void showBlockingBrowserDialog(String html, boolean yes, boolean no, OnResultCallback callback) {
				// Counts the question and accepts it at once, so the sign-in goes on without a
				// user.
				agreements++;
				callback.onYes();
			}
		});
		ILPViewRegistry.getInstance().setViewMediator(mediator);
		// A class loader over the sibling config module's resources, found relative to the working
		// directory, so the test expects to run from its module's directory.
		AppConfig.getInstance().setDefaultClassLoader(new URLClassLoader(new URL[] { new File("../config/src/main/resources").toURI().toURL() }));
		CloudServiceController cloud = new CloudServiceController();
		cloud.setConnector(new S3CloudService());
		ILPBookRegistry.instance().setCloudService(cloud);
		standIn = HeadlessHelpers.standIn(tmp.newFolder("standin"));
		String base = "http://127.0.0.1:" + standIn.getAddress().getPort();
		AppConfig.getInstance().setAuaServerUrl(base + "/aua/v1");
		AppConfig.getInstance().setOscServerUrl(base + "/osc/v1");
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.cloud.s3.endpoint", base + "/s3");
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.cloud.cognito.endpoint", base + "/cognito");
		// Turns on the agreement question whose count the test checks.
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.ask.for.sla", "true");
		AppConfig.getInstance().getConfiguration().setProperty("ILPView.app.code", "dihk");
		// Reports user "tester" as signed in whenever asked.
		ILPBookRegistry.instance().setAuthenticationService(new Backend.SignedIn("tester") {
			@Override
			public boolean isAuthenticated() {
				return true;
			}
		});
	}

	@After
	public void stop() {
		// A delay of 0 stops the server without waiting for open exchanges.
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	@Test
	public void theAgreementIsAskedBeforeTheConfigurationSync() throws Exception {
		CountDownLatch completion = new CountDownLatch(1);
		CountDownLatch refusal = new CountDownLatch(1);
		PortalController portal = new PortalController(new CourseViewApiImpl(new NullWebView() {
			@Override
			public void loadHtml(String html) {
				// Any HTML load counts as the end of the sign-in.
				completion.countDown();
			}

			@Override
			public void executeJs(String js) {
				// Only a script with the billing refusal's text counts; other scripts are ignored.
				if (js.contains("The order is not paid"))
					refusal.countDown();
			}
		}), null, null);

		portal.finalizeLogin();

		// await returns false after 30 seconds without a countdown, which fails the assertion.
		assertTrue(completion.await(30, TimeUnit.SECONDS));
		assertEquals(1, agreements);
		assertNotNull(BookRepository.getInstance().findOrderSystemByIdentifier("OS_LOCAL"));
		// Download in My e-books in the same session reaches billing, which refuses the order.
		portal.handleNavigation(null, new Request("http://portalV2/install?keepAnnotation=true&eProducts="
				+ BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER").getPk()), null);
		// Waits for billing's refusal, which shows that Download reached billing in this session.
		assertTrue(refusal.await(30, TimeUnit.SECONDS));
	}
}

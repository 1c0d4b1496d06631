package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import standin.BackendStandIn;

/**
 * After sign-in the service licence agreement is asked in its dialog; accepting stores the
 * property locally and on AUA (the stand-in keeps it with the user), and it is not asked again.
 */
public class SlaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer standIn;
	private Path standInData;
	/**
	 * Incremented by each dialog shown; after two askForSLA calls it must still be 1.
	 */
	private int dialogs;

	@Before
	public void signedIn() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		AppConfig.getInstance().setViewHelper(new HeadlessHelpers.Views() {
			@Override
			public void showBlockingBrowserDialog(String html, boolean yes, boolean no, OnResultCallback callback) {
				// Counts the dialog, then answers yes straight away, so the agreement is accepted
				// before askForSLA returns.
				dialogs++;
				callback.onYes();
			}
		});
		AppConfig.getInstance().setResourceHelper(new HeadlessHelpers.Resources() {
			@Override
			public boolean networkAvailable(boolean forceCheck) {
				return true;
			}
		});
		ILPProfileManager.instance().init();
		ILPProfileManager.instance().createNewProfile();
		ILPProfileManager.instance().updateCurrentProfile("Tester", "tester", "Tina", "Tester", "tester@example.org", null, null, true);
		// Stores the user row for the subject "tester" in the profile's database.
		PersistenceManager.getInstance().getUserDao().createOrUpdate(BookRepository.getInstance().findOrCreateUser("tester"));
		standInData = tmp.newFolder("standin").toPath();
		// Port 0 lets the system pick a free port; the AUA address is built from the port actually
		// bound.
		standIn = BackendStandIn.start(0, Path.of("..", "stubs", "content"), standInData);
		AppConfig.getInstance().setAuaServerUrl("http://127.0.0.1:" + standIn.getAddress().getPort() + "/aua/v1");
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.ask.for.sla", "true");
		ILPBookRegistry.instance().setAuthenticationService(new Backend.SignedIn("tester") {
			@Override
			public boolean isAuthenticated() {
				return true;
			}
		});
	}

	@After
	public void stop() {
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	@Test
	public void acceptedAgreementIsStoredLocallyAndOnAuaAndNotAskedAgain() throws Exception {
		assertFalse(ILPBookSettingsHelper.instance().isSlaAccepted());
		IAUserManager.askForSLA(false, false);
		assertEquals(1, dialogs);
		assertTrue(ILPBookSettingsHelper.instance().isSlaAccepted());

		Path stored = standInData.resolve("aua").resolve("tester.json");
		// The AUA write may land after askForSLA returns, so this polls up to 50 times at 100 ms,
		// about 5 seconds, and stops as soon as the file exists and holds the key; if the file
		// never appears, the read below throws.
		for (int i = 0; i < 50 && !(Files.exists(stored) && Files.readString(stored, StandardCharsets.UTF_8).contains("user.accepted.sla-V1_3")); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(stored, StandardCharsets.UTF_8).contains("user.accepted.sla-V1_3"));

		// A second ask with the agreement already accepted must show no dialog.
		IAUserManager.askForSLA(false, false);
		assertEquals(1, dialogs);
	}
}

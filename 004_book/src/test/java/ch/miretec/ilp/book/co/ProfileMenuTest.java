package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.auth.ILPAuthenticationResult;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import standin.BackendStandIn;

/**
 * File > Profile lists every profile loaded from its file and marks the one that is the current
 * profile; the initial profile is not listed.
 */
public class ProfileMenuTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A process-wide singleton: each test calls init itself, so profiles from another test's
	 * workspace are not kept.
	 */
	private final ILPProfileManager profiles = ILPProfileManager.instance();

	@Before
	public void workspace() throws Exception {
		// Each test gets its own empty workspace, so its profile ids start again at "1".
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
	}

	@After
	public void closeDatabase() {
		// Closed so the next test opens the database of its own workspace.
		PersistenceManager.getInstance().close();
		// the next profile number is kept for the process; the next test's workspace counts its own
		ILPBookSettingsHelper.instance().setNextProfileNumber(-1);
	}

	@Test
	public void signedInProfilesAreListedAndTheCurrentOneIsKnown() {
		// The two new profiles get ids "1" and "2"; Ben's is current at the end.
		profiles.init();
		profiles.createNewProfile();
		profiles.updateCurrentProfile("Anna", "subject-1", "Anna", "Muster", "anna@example.test", null, null, true);
		profiles.createNewProfile();
		profiles.updateCurrentProfile("Ben", "subject-2", null, null, "ben@example.test", null, null, true);

		List<String> current = new ArrayList<>();
		List<String> others = new ArrayList<>();
		for (ILPProfile profile : profiles.getAllProfiles()) {
			(profile.equals(profiles.getCurrentProfile()) ? current : others).add(profile.getProfileName());
		}

		assertEquals(List.of("Ben"), current);
		assertEquals(List.of("Anna"), others);
		// The current profile is among those listed, even though the initial profile "0" is not.
		assertTrue(profiles.getAllProfiles().contains(profiles.getCurrentProfile()));
	}

	/**
	 * A signed-in profile keeps its user's e-mail: listed while another profile is current (whose
	 * database holds another user), the profile menu names it by that e-mail, not by its subject.
	 */
	@Test
	public void aSignedInProfileIsListedByItsUsersEmail() throws Exception {
		// The user update needs the network, which the platform's resource helper denies.
		AppConfig.getInstance().setResourceHelper(new HeadlessHelpers.Resources() {
			@Override
			public boolean networkAvailable(boolean forceCheck) {
				return true;
			}
		});
		Path standInData = tmp.newFolder("standin").toPath();
		Files.createDirectories(standInData.resolve("oidc"));
		// The backend's account list maps subject "subject-1" to Anna's e-mail; the user update
		// takes the e-mail from there.
		Files.writeString(standInData.resolve("oidc").resolve("accounts.json"), "{\"subject-1\": \"anna@example.test\"}", StandardCharsets.UTF_8);
		HttpServer standIn = BackendStandIn.start(0, Path.of("..", "stubs", "content"), standInData);
		String base = "http://127.0.0.1:" + standIn.getAddress().getPort();
		AppConfig.getInstance().setAuaServerUrl(base + "/aua/v1");
		AppConfig.getInstance().setOscServerUrl(base + "/osc/v1");
		AppConfig.getInstance().setLimaServerUrl(base + "/lima/v1");
		try {
			profiles.init();
			profiles.createNewProfile();
			// the sign-in gives the profile its subject; the user update after it the user's data
			profiles.updateCurrentProfile(null, "subject-1", null, null, null, null, null, true);
			Backend.signIn("subject-1");
			CompletableFuture<Object> updated = new CompletableFuture<>();
			// Either outcome completes the future; only the later e-mail assertion tells whether
			// the update worked.
			new IAUserManager().updateUserAndLicensesSynch(false, new IAUserManager.OnUpdateUserProfileCallback() {
				@Override
				public void onSuccess() {
					updated.complete(null);
				}

				@Override
				public void onFailure(ILPAuthenticationResult result) {
					updated.complete(result);
				}
			});
			// Throws a TimeoutException after 30 seconds if neither callback ran.
			updated.get(30, TimeUnit.SECONDS);
			// With another profile current, profile "1" is only listed, so its e-mail must come
			// from the profile itself.
			profiles.createNewProfile();
			profiles.updateCurrentProfile(null, "subject-2", null, null, null, null, null, true);

			assertEquals("anna@example.test", profiles.fetchProfile("1").getEmailOrSubject());
		} finally {
			// Stopped in finally, so the port is released even when an assertion fails.
			standIn.stop(0);
		}
	}
}

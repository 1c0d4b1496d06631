/*
 * Runs the user-info round trip of AuaService against the local backend server. Setup creates a
 * profile and a local user row for "tester", starts the server with the stubs' content folder and
 * a fresh data folder, points the AUA address at it and signs tester in. The test saves a new
 * e-mail and last name, then reads the user back and checks both. await turns each callback-style
 * call into a blocking result with a ten-second limit.
 */
package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.ia.auaservice.AuaService;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.GlobalResult;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import standin.BackendStandIn;

/**
 * Help > My User: the name and e-mail a signed-in user edits are saved through AUA, which
 * keeps them with that user; reading the user again, here and on another device, gives the change.
 */
public class AccountEditTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer standIn;

	@Before
	public void signedIn() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder("workspace"));
		ILPProfileManager.instance().init();
		ILPProfileManager.instance().createNewProfile();
		ILPProfileManager.instance().updateCurrentProfile("Tester", "tester", "Tina", "Tester", "tester@example.org", null, null, true);
		ILPUser user = BookRepository.getInstance().findOrCreateUser("tester");
		user.setCreationDate(new DateTime(2024, 1, 1, 0, 0));
		PersistenceManager.getInstance().getUserDao().createOrUpdate(user);
		// Port 0 lets the server take any free port; the actual port is read back to build the AUA
		// address below.
		standIn = BackendStandIn.start(0, Path.of("..", "stubs", "content"), tmp.newFolder("standin").toPath());
		AppConfig.getInstance().setAuaServerUrl("http://127.0.0.1:" + standIn.getAddress().getPort() + "/aua/v1");
		ILPBookRegistry.instance().setAuthenticationService(new Backend.SignedIn("tester"));
	}

	@After
	public void stop() {
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	/**
	 * Each call gets a fresh future that the callback completes, so one await call serves both the
	 * save and the read.
	 */
	private static ILPUser await(java.util.function.Consumer<AuaService.UserCallback> call) throws Exception {
		CompletableFuture<ILPUser> result = new CompletableFuture<>();
		call.accept(new AuaService.UserCallback() {
			@Override
			public void onSuccess(ILPUser user, AbstractResult r) {
				result.complete(user);
			}

			@Override
			public void onFailure(GlobalResult r) {
				// On failure the future completes with an AssertionError carrying the result's
				// text, so get throws and the test fails.
				result.completeExceptionally(new AssertionError(String.valueOf(r)));
			}
		});
		// If no callback arrives within 10 seconds, get throws a TimeoutException.
		return result.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void editedNameAndEmailAreKeptByAua() throws Exception {
		ILPUser saved = await(cb -> new AuaService().updateUserInfo("tina.neu@example.org", "Tina", "Neumann", null, null, cb));
		// The saved name is the first and last name joined by a space: "Tina" and "Neumann" give
		// "Tina Neumann".
		assertEquals("Tina Neumann", saved.getName());

		// This is a separate fetch, so the values it checks come back from the server and not from
		// the save's answer.
		ILPUser read = await(cb -> new AuaService().fetchUserInfoSync(cb));
		assertNotNull(read);
		assertEquals("tina.neu@example.org", read.getEmail());
		assertEquals("Tina Neumann", read.getName());
	}
}

/*
 * Redeems activation codes through IALicenseManager against the local backend server, which serves
 * the billing, licence, file and user addresses set here. Setup builds an online profile for
 * "tester", signs the user in, runs the environment sync and then the user update of a sign-in,
 * waiting up to 30 seconds for the update. redeem turns the callback into a single result. The
 * test expects the unpaid code to be refused, and a code marked paid to still leave the licence
 * table empty.
 */
package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Path;
import java.util.Collections;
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
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.download2.DetailResult;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import standin.BackendStandIn;

/**
 * An activation code goes to billing (OSC), which answers unpaid, so the code is refused
 * as not valid; a code the test marks paid on the billing stand-in is activated, and the licence
 * that should follow still comes from LIMA, which refuses: no licence is stored.
 */
public class CouponTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer standIn;
	private Path standInData;

	@Before
	public void signedIn() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		// The local user row for tester is stored before the server starts and the user update
		// runs.
		PersistenceManager.getInstance().getUserDao().createOrUpdate(BookRepository.getInstance().findOrCreateUser("tester"));
		standInData = tmp.newFolder("standin").toPath();
		standIn = BackendStandIn.start(0, Path.of("..", "stubs", "content"), standInData);
		String base = "http://127.0.0.1:" + standIn.getAddress().getPort();
		AppConfig.getInstance().setAtmaServerUrl(base + "/atma");
		AppConfig.getInstance().setLimaServerUrl(base + "/lima/v1");
		AppConfig.getInstance().setOscServerUrl(base + "/osc/v1");
		AppConfig.getInstance().setAuaServerUrl(base + "/aua/v1");
		AppConfig.getInstance().setStage("F_ENVIRONMENT_DIHK");
		ILPBookRegistry.instance().setAuthenticationService(new Backend.SignedIn("tester"));
		new ILPConfigurationManager().synchronizeEnvironment();
		// the user update of the sign-in: identities (the local order system's identity provider), user, orders, licences
		CompletableFuture<Object> updated = new CompletableFuture<>();
		// Both outcomes complete the future, so a failed update does not stop setup; only a
		// callback that never arrives within 30 seconds does, through a TimeoutException.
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
		updated.get(30, TimeUnit.SECONDS);
	}

	@After
	public void stop() {
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	/** the result the activation ends with: null for success */
	private AbstractResult redeem(String code) throws Exception {
		// onSuccess gives null, onFailure its result and onWarning its first detail; the future
		// keeps only the first completion, so the first callback to fire decides the result.
		CompletableFuture<AbstractResult> outcome = new CompletableFuture<>();
		new IALicenseManager().redeemCouponAndGetLicense(Collections.singletonList(code), BookRepository.getInstance().findLocalOrderSystem(), false,
				new IALicenseManager.LicenseManagerCallBack() {
					@Override
					public void onSuccess() {
						outcome.complete(null);
					}

					@Override
					public void onFailure(AbstractResult result) {
						outcome.complete(result);
					}

					@Override
					public void onWarning(List<DetailResult> details) {
						outcome.complete(details.get(0));
					}
				});
		return outcome.get(30, TimeUnit.SECONDS);
	}

	@Test
	public void unpaidCodeIsRefusedAndAPaidOneStillGetsNoLicence() throws Exception {
		// An unpaid code is refused by billing with this result code.
		assertEquals("OSC_ERROR_COUPON_NOT_VALID", redeem("ABCD-1234").getResultCode());

		// markCouponPaid makes billing on the local server accept this code.
		BackendStandIn.markCouponPaid("PAID-0001");
		AbstractResult licence = redeem("PAID-0001");
		assertNotNull("the licence server refuses", licence);
		// The result must be some other failure, from the licence step that follows the
		// activation.
		assertNotEquals("OSC_ERROR_COUPON_NOT_VALID", licence.getResultCode());
		// A count of 0 shows that no licence row was written.
		assertEquals(0, PersistenceManager.getInstance().getLicenseDao().countOf());
	}
}

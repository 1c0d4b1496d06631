package ch.miretec.ilp.rcp.base.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.ResourceHelper;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.rcp.base.helper.RCPResourceHelper;
import standin.BackendStandIn;

/**
 * The backup with the S3 cloud: a signed-in user's backup file goes to the bucket under the Cognito
 * identity AUA hands out, is listed there and comes back into an empty local folder; signed out,
 * no credentials are given and the cloud stays unlinked. S3 and Cognito are the stand-in's, through
 * the endpoint settings.
 */
public class S3CloudTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer standIn;

	@Before
	public void signedInProfile() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		standIn = BackendStandIn.start(0, Path.of("..", "stubs", "content"), tmp.newFolder("standin").toPath());
		String base = "http://127.0.0.1:" + standIn.getAddress().getPort();
		AppConfig.getInstance().setAtmaServerUrl(base + "/atma");
		AppConfig.getInstance().setAuaServerUrl(base + "/aua/v1");
		AppConfig.getInstance().setStage("F_ENVIRONMENT_DIHK");
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.cloud.s3.endpoint", base + "/s3");
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.cloud.cognito.endpoint", base + "/cognito");
		new ILPConfigurationManager().synchronizeEnvironment();
	}

	@After
	public void stop() {
		new S3CloudService().close();
		// A delay of 0 stops the server without waiting for open exchanges.
		standIn.stop(0);
		PersistenceManager.getInstance().close();
	}

	@Test
	public void backupGoesToTheBucketAndComesBack() throws Exception {
		// signed in: the user's ID token names the subject
		ILPBookRegistry.instance().setAuthenticationService(new Backend.SignedIn("tester") {
			@Override
			public boolean isAuthenticated() {
				return true;
			}
		});
		S3CloudService cloud = new S3CloudService();
		cloud.init();
		assertTrue(cloud.isConnected());

		File local = new File(cloud.getLocalDirectory(), "synch/c1/i1/note_markers.xml");
		FileUtils.writeStringToFile(local, "<notes>Wichtig</notes>", StandardCharsets.UTF_8);
		cloud.uploadFiles(Collections.singletonList("synch/c1/i1/note_markers.xml"), null);
		List<String> listed = cloud.listFilesSince("synch/c1", true, null);
		// The listing gives full bucket keys: the relative path gets the prefix "users/" plus the
		// remote root.
		assertEquals(Collections.singletonList("users/" + cloud.getRemoteRoot() + "/synch/c1/i1/note_markers.xml"), listed);

		FileUtils.forceDelete(local);
		cloud.downloadFiles(Collections.singletonList("synch/c1/i1/note_markers.xml"));
		assertEquals("<notes>Wichtig</notes>", FileUtils.readFileToString(local, StandardCharsets.UTF_8));
	}

	/**
	 * A file picked for a user's own page (copied into the local store) is uploaded to the user's folder of
	 * the bucket under its local path, the file path AssetExchangeUploader registers on ATMA.
	 */
	@Test
	public void aUserPagesFileGoesToTheUsersFolderUnderItsLocalPath() throws Exception {
		ILPBookRegistry.instance().setAuthenticationService(new Backend.SignedIn("tester") {
			@Override
			public boolean isAuthenticated() {
				return true;
			}
		});
		S3CloudService cloud = new S3CloudService();
		cloud.init();
		CloudServiceController service = new CloudServiceController();
		service.setConnector(cloud);
		ILPBookRegistry.instance().setCloudService(service);
		File relative = new File("assetExchange/kraeuter/I_KRAEUTER_1/beetplan.txt");
		FileUtils.writeStringToFile(new File(AppDirectories.getStorageDirectory(), relative.getPath()), "Basilikum links", StandardCharsets.UTF_8);

		CountDownLatch uploaded = new CountDownLatch(1);
		new RCPResourceHelper("test").uploadExchangeFileToUserCloud(relative, new ResourceHelper.ILPFileExchangeUploadCallback() {
			public void finished() {
				uploaded.countDown();
			}

			public void canceled() {
			}
		});
		// The upload reports through the callback. canceled() does not count down, so a cancel
		// lets the wait run out after 10 seconds and the test fails.
		assertTrue(uploaded.await(10, TimeUnit.SECONDS));
		File back = tmp.newFile();
		// The key is built as the upload's should be: the user's folder plus the unchanged local
		// relative path.
		cloud.downloadTo("users/" + cloud.getRemoteRoot() + "/" + relative.getPath(), back);
		assertEquals("Basilikum links", FileUtils.readFileToString(back, StandardCharsets.UTF_8));
	}

	@Test
	public void signedOutTheCloudStaysUnlinked() {
		// This test sets no authentication service of its own.
		S3CloudService cloud = new S3CloudService();
		cloud.init();
		assertFalse(cloud.isConnected());
	}
}

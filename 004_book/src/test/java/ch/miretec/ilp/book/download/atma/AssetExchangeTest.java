package ch.miretec.ilp.book.download.atma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.download2.AbstractResult;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * A file a user uploaded to S3 is registered on ATMA under a new reference (as
 * AssetExchangeUploader.uploadToS3 does) and resolved to a download address that gives the file
 * back; an unknown reference gets no address.
 */
public class AssetExchangeTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		// Closes the shared persistence instance after each test.
		PersistenceManager.getInstance().close();
	}

	@Test
	public void anUploadedFileIsRegisteredAndServedBack() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder());
		String backend = Backend.start();
		ILPProfileManager.instance().init();
		ILPProfileManager.instance().updateCurrentProfile("Uta", "uploader", "Uta", "Muster", "uta@example.test", null, null, true);
		Backend.signIn("uploader");
		HttpClient http = HttpClient.newHttpClient();
		String key = "test-bucket/users/uploader/assetExchange/notes.txt";
		// the upload itself (the platform's uploadExchangeFileToUserCloud) puts the object on S3
		http.send(HttpRequest.newBuilder(URI.create(backend + "/s3/" + key)).PUT(HttpRequest.BodyPublishers.ofString("my own page")).build(),
				HttpResponse.BodyHandlers.discarding());

		String reference = UUID.randomUUID().toString();
		// Inner class, so it is created through an outer AtmaFileExchange instance.
		AtmaFileExchange.FileConfigExchangeSave save = new AtmaFileExchange().new FileConfigExchangeSave();
		save.setFileReference(reference);
		save.setFilePath("s3://" + key);
		save.setTitle("notes.txt");
		// 11 is the byte length of "my own page".
		save.setFileSize(11);
		save.setFileType("text/plain");
		// An array so the anonymous callback can set it; the assert right after the call needs
		// onSuccess to have run before saveFileConfigs returns.
		boolean[] saved = new boolean[1];
		new AtmaFileManager().saveFileConfigs(Arrays.asList(save), new AtmaFileManager.SaveCallback() {
			@Override public void onSuccess(AbstractResult result) { saved[0] = true; }
			@Override public void onFailure(AbstractResult result) {}
		});
		assertTrue(saved[0]);

		Map<String, String> urls = new AtmaFileManager().getTokenizedUrls(Arrays.asList(reference, "no-such-reference")).getUrls();
		// The unknown reference gets no entry at all.
		assertFalse(urls.containsKey("no-such-reference"));
		// Fetching the tokenized address must return the uploaded text unchanged.
		assertEquals("my own page", http.send(HttpRequest.newBuilder(URI.create(urls.get(reference))).build(), HttpResponse.BodyHandlers.ofString()).body());
	}
}

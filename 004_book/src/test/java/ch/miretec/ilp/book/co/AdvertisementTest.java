/*
 * Downloads the advertisement banner from the local backend and reads it back through
 * ILPAdvertisementController, checking for a known phrase. The test switches the feature on and
 * sets the URL pattern in the shared configuration. The @After method clears both properties so
 * later tests do not inherit them, then closes the database.
 */
package ch.miretec.ilp.book.co;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * With the advertisement switched on, the banner file of the configured address (the
 * application's setting, with language, mandant and file name) is downloaded and read back.
 */
public class AdvertisementTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeDatabase() {
		AppConfig.getInstance().getConfiguration().clearProperty("ILPBase.dashboard.advertisement.active");
		AppConfig.getInstance().getConfiguration().clearProperty("ILPBase.dashboard.advertisement.file.url");
		PersistenceManager.getInstance().close();
	}

	@Test
	public void theBannerIsDownloadedAndRead() throws Exception {
		HeadlessHelpers.platform(tmp.newFolder());
		String backend = Backend.start();
		ILPProfileManager.instance().init();
		// The mandant must be on the profile before the download, because it fills one of the
		// three %s slots of the address.
		ILPProfileManager.instance().getCurrentProfile().setCurrentMandantId("M_TEST");
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.dashboard.advertisement.active", "true");
		AppConfig.getInstance().getConfiguration().setProperty("ILPBase.dashboard.advertisement.file.url", backend + "/advertisement/%s/%s/%s");

		// The download has to finish before the read below, which takes the file's contents.
		ILPAdvertisementController.instance().downloadAdvertisementHTMLFile();

		assertTrue(ILPAdvertisementController.instance().readContentsOfAdvertisementFile().contains("share your notes with a study group"));
	}
}

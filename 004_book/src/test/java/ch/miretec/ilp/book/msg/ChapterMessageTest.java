package ch.miretec.ilp.book.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.cloud.CloudConstants;
import ch.miretec.ilp.book.cloud.CloudService;
import ch.miretec.ilp.book.co.Backend;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPConfigurationManager;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPNews;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.EmptySynchListener;

/**
 * Job 32: with the sample installed, its course config's destination definition joins the course's
 * inbox; a chapter one user sends there (the chapter link's domain and alias) is received by
 * another member and becomes that member's news, which links to the chapter.
 */
public class ChapterMessageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stop() {
		MessagingManager.getInstance().stop();
		PersistenceManager.getInstance().close();
	}

	@Test
	public void aSentChapterBecomesTheOtherMembersNews() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		String url = Backend.start();
		AppConfig.getInstance().setLimaServerUrl(url + "/lima/v1");
		AppConfig.getInstance().setStage("F_ENVIRONMENT_DIHK");
		// the config bundle's templates (the news page), as the program's class loader finds them
		AppConfig.getInstance().setDefaultClassLoader(new URLClassLoader(new URL[] { new File("../config/src/main/resources").toURI().toURL() }));
		ILPBookRegistry.instance().setCloudService(new CloudService() {
			@Override public void initialize() {}
			@Override public void setLocalRoot(File newLocalRoot) {}
			@Override public File getCacheDirectory() { return null; }
			@Override public File getDataDirectory() { return null; }
			@Override public File getBackupDirectory() { return null; }
			@Override public void notifyStateChange(CloudConstants.CloudStateType state) {}
		});
		ILPConfigurationManager configuration = new ILPConfigurationManager();
		configuration.synchronizeEnvironment();
		configuration.synchronizeEnvironmentConfigs(false);
		configuration.downloadAndInstallMandantConfigs(BookRepository.getInstance().findUnsynchronizedMandantConfigs(true, true), false, false);
		ILPEProduct sample = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER");
		sample.installCourseConfig(new EmptySynchListener());
		ILPUser user = BookRepository.getInstance().findOrCreateUser("tester");
		PersistenceManager.getInstance().getUserDao().createOrUpdate(user);
		// what the licence server would have granted (its stand-in refuses every licence)
		for (String reference : new String[] { "P_COURSE_KRAEUTER", "P_ISSUE_KRAEUTER_1", "P_TOPIC_KRAEUTER_1", "P_EXERCISES_KRAEUTER_1", "P_MEDIA_KRAEUTER_1" }) {
			ILPEProduct product = BookRepository.getInstance().findEProductByReference(reference);
			ILPLicense licence = new ILPLicense();
			licence.setLicenseCode("L-" + reference);
			licence.setUser(user);
			licence.setLicenseState(ILPLicense.LicenseState.LICENSE_STATE_VALID);
			licence.setLicensePolicy(ILPLicense.LicensePolicy.LICENSE_POLICY_UNRESTRICTED.getCode());
			licence.setLicenseStrategy(ILPLicense.LicenseStrategy.LICENSE_STRATEGY_DEVICE.getCode());
			licence.setLicenseUsage(true);
			PersistenceManager.getInstance().getLicenseDao().create(licence);
			product.setLicense(licence);
			PersistenceManager.getInstance().getEProductDao().update(product);
		}
		sample.install(new EmptySynchListener());
		List<ILPTopic> topics = BookRepository.getInstance().getAllTopicsOfIssue(sample.getCourseProduct().getCourse().firstIssue());
		ILPTopic petersilie = topics.get(1);

		Backend.signIn("anna");
		assertTrue(MessagingManager.getInstance().initMessaging());
		MessagingManager.getInstance().sendFullTopic(petersilie, "kraeuter", "kraeuter-abgaben");
		MessagingManager.getInstance().stop();

		Backend.signIn("ben");
		MessagingManager.getInstance().receiveMessages();
		MessagingManager.getInstance().deliverMessages();
		List<ILPNews> news = BookRepository.getInstance().findNews(false, false, 10, 0);
		assertEquals(1, news.size());
		assertTrue(news.get(0).getDescription().contains("navigateToTopic?topicPk=" + petersilie.getPk()));
	}
}

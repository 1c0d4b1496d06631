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
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPNews;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.EmptySynchListener;

/**
 * With the sample installed, its course config's destination definition joins the course's
 * inbox; a chapter one user sends there (the chapter link's domain and alias) is received by
 * another member and becomes that member's news, which links to the chapter.
 */
public class ChapterMessageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stop() {
		// Messaging is stopped before the database is closed.
		MessagingManager.getInstance().stop();
		PersistenceManager.getInstance().close();
	}

	@Test
	public void aSentChapterBecomesTheOtherMembersNews() throws Exception {
		HeadlessHelpers.onlineProfile(tmp.newFolder("workspace"));
		String url = Backend.start();
		// Messaging uses the same backend base URL that Backend.start returned.
		AppConfig.getInstance().setLimaServerUrl(url + "/lima/v1");
		AppConfig.getInstance().setStage("F_ENVIRONMENT_DIHK");
		// the config bundle's templates (the news page), as the program's class loader finds them
		AppConfig.getInstance().setDefaultClassLoader(new URLClassLoader(new URL[] { new File("../config/src/main/resources").toURI().toURL() }));
		// Every method of this cloud service does nothing or returns null, so installing the
		// sample involves no cloud storage.
		ILPBookRegistry.instance().setCloudService(new CloudService() {
			@Override public void initialize() {}
			@Override public void setLocalRoot(File newLocalRoot) {}
			@Override public File getCacheDirectory() { return null; }
			@Override public File getDataDirectory() { return null; }
			@Override public File getBackupDirectory() { return null; }
			@Override public void notifyStateChange(CloudConstants.CloudStateType state) {}
		});
		ILPEProduct sample = HeadlessHelpers.licensedSample();
		// The listener takes no action on installation progress.
		sample.install(new EmptySynchListener());
		List<ILPTopic> topics = BookRepository.getInstance().getAllTopicsOfIssue(sample.getCourseProduct().getCourse().firstIssue());
		// The test relies on the second topic of the first issue being the Petersilie chapter.
		ILPTopic petersilie = topics.get(1);

		Backend.signIn("anna");
		assertTrue(MessagingManager.getInstance().initMessaging());
		// The chapter goes to the destination found by domain "kraeuter" and alias
		// "kraeuter-abgaben".
		MessagingManager.getInstance().sendFullTopic(petersilie, "kraeuter", "kraeuter-abgaben");
		// Anna's messaging is stopped before another user signs in, so receiving runs for Ben
		// alone.
		MessagingManager.getInstance().stop();

		Backend.signIn("ben");
		MessagingManager.getInstance().receiveMessages();
		MessagingManager.getInstance().deliverMessages();
		List<ILPNews> news = BookRepository.getInstance().findNews(false, false, 10, 0);
		// beside the publisher's news of the environment's news inbox
		news.removeIf(item -> item.getItemContext() != ILPNews.ItemContext.ITEM_CONTEXT_FEEDBACK);
		assertEquals(1, news.size());
		// The news links to the chapter by its primary key.
		assertTrue(news.get(0).getDescription().contains("navigateToTopic?topicPk=" + petersilie.getPk()));
	}
}

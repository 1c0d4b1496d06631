/*
 * Builds what a topic page needs: the environment, environment config, mandant and mandant config
 * chain linked to the course's product, a current profile, and a static HTML topic whose resource
 * is a fragment without head or body. It then opens the topic through TopicPageController against
 * a proxy page that keeps what setContent receives. The checks show the fragment wrapped in a head
 * with the bundle stylesheet link and in a body around the original markup.
 */
package ch.miretec.ilp.viewcontroller;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfile;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.co.ILPWorkspace;
import ch.miretec.ilp.book.mo.ILPEnvironment;
import ch.miretec.ilp.book.mo.ILPEnvironmentConfig;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPMandantConfig;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.vc.exercises.AnsweredBook;

/**
 * A topic page opened on its own (TopicPageController.openTopic): the topic's HTML is loaded into
 * the view with the reader's stylesheets and scripts in its head.
 */
public class TopicPageTest {

	/**
	 * Holds the data folder and the workspace file for this test only.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The last HTML handed to the page's setContent; it stays null if the controller never loads
	 * the topic.
	 */
	private String shown;

	@After
	public void closeDatabase() {
		// Closes the database AnsweredBook opened, so later tests can open their own.
		AnsweredBook.close();
	}

	@Test
	public void aFragmentWithoutHeadIsLoadedWithTheReaderStyles() throws Exception {
		AnsweredBook book = new AnsweredBook(tmp.newFolder("data"));
		AppConfig.getInstance().setWorkspacePath(tmp.newFile("workspace.json").getAbsolutePath());
		ILPProfileManager.instance().setWorkspace(new ILPWorkspace());
		ILPProfile profile = new ILPProfile();
		profile.setId("0");
		// The private currentProfile field is set by reflection, placing a profile with id 0
		// without going through a profile switch.
		Field current = ILPProfileManager.class.getDeclaredField("currentProfile");
		current.setAccessible(true);
		current.set(ILPProfileManager.instance(), profile);
		AppConfig.getInstance().getConfiguration().setProperty("ILPView.app.code", "ilp");
		ILPBookRegistry.instance().setAuthorizationManager(new LicenseAccessManager());
		// the course's mandant, as the environment chain installs it
		PersistenceManager db = PersistenceManager.getInstance();
		// Each object is created before the one that refers to it, so every reference points at a
		// stored row. The product update at the end stores the link from the course's product to
		// the mandant config.
		ILPEnvironment environment = new ILPEnvironment();
		environment.setFileReference("environment");
		environment.setFilePath("environment.xml");
		environment.setName("environment");
		db.getEnvironmentDao().create(environment);
		ILPEnvironmentConfig environmentConfig = new ILPEnvironmentConfig();
		environmentConfig.setFileReference("environmentConfig");
		environmentConfig.setFilePath("environmentConfig.xml");
		environmentConfig.setName("environmentConfig");
		environmentConfig.setEnvironment(environment);
		db.getEnvironmentConfigDao().create(environmentConfig);
		ILPMandant mandant = new ILPMandant();
		mandant.setMandantIdentifier("M_TEST");
		mandant.setName("mandant");
		mandant.setIncognito(false);
		mandant.setEnvironmentConfig(environmentConfig);
		db.getMandantDao().create(mandant);
		ILPMandantConfig mandantConfig = new ILPMandantConfig();
		mandantConfig.setFileReference("mandantConfig");
		mandantConfig.setFilePath("mandantConfig.xml");
		mandantConfig.setPreload(false);
		mandantConfig.setMandant(mandant);
		db.getMandantConfigDao().create(mandantConfig);
		book.issue.getCourse().getEProduct().setMandantConfig(mandantConfig);
		db.getEProductDao().update(book.issue.getCourse().getEProduct());

		ILPResource resource = new ILPResource();
		resource.setHref("petersilie.html");
		// A bare fragment with no html, head or body; the assertions show the controller adds
		// these around it.
		resource.setDataString("<p>Petersilie</p>");
		db.getResourceDao().create(resource);
		ILPTopic topic = new ILPTopic();
		topic.setTitle("Petersilie");
		topic.setReference("T_PETERSILIE");
		topic.setIssue(book.issue);
		topic.setTopicType(ILPTopic.TopicType.TOPIC_TYPE_STATIC_HTML);
		topic.setResource(resource);
		db.getTopicDao().create(topic);

		CourseViewApi page = (CourseViewApi) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CourseViewApi.class },
				(proxy, method, args) -> {
					if (method.getName().equals("setContent")) {
						shown = (String) args[0];
					}
					// A proxy method with a primitive return type cannot return null, so int calls
					// get 0 and boolean calls get false; all others get null.
					return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
				});
		new TopicPageController(topic, page).openTopic(topic);

		assertNotNull(shown);
		// Passing shown as the message prints the whole page when the check fails.
		assertTrue(shown, shown.contains("<head><link href='http://bundle/webResources/StyleAdditions.css'"));
		assertTrue(shown, shown.contains("<body> <p>Petersilie</p> </body>"));
	}
}

/*
 * Exercises the licence checks of LicenseAccessManager against a fresh local database for each
 * test. Each test builds courses, issues, topics and licences through Books, then asks
 * canAccessTopic, installEProduct or verifyAllLicenses for the outcome. The shared
 * PersistenceManager and BookRepository read from that database, so a change saved through a DAO
 * is what the next check sees. The grace-time test also replaces the view and resource helpers and
 * the authentication service on the global AppConfig and registry, and nothing here resets them
 * afterwards.
 */
package ch.miretec.ilp.book.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.co.HeadlessHelpers;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPInstallationManager;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLicense.LicensePolicy;
import ch.miretec.ilp.book.mo.ILPLicense.LicenseState;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPProperty;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.Books;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * A topic of an installed e-book opens only with a licence whose usage is granted, or when
 * the course is free; a paid e-book without licence is not installed; a restricted (excerpt) licence opens only as many topics as the course allows;
 * the start-up verification puts licences into grace time when the user is no longer logged in.
 */
public class LicenseAccessManagerTest {

	/**
	 * Each test gets its own empty folder, removed afterwards, so no database carries over from
	 * one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit builds a new test instance for each test method, so each test gets its own manager
	 * from createDefault.
	 */
	private final LicenseAccessManager access = LicenseAccessManager.createDefault();

	@Before
	public void openDatabase() throws Exception {
		// Runs before each test so that the Books builders and the DAOs used below have a database
		// to write to.
		LocalDatabase.create(tmp.newFolder("data"));
	}

	@After
	public void closeDatabase() {
		// Closing the singleton's database here lets the next test create a new one in its own
		// temporary folder.
		PersistenceManager.getInstance().close();
	}

	/**
	 * Licences in these tests are attached to the course's e-product, not to the issue or topic,
	 * and this reaches it through the course product.
	 */
	private static ILPEProduct courseProduct(ILPCourseDef course) {
		return course.getCourseProduct().getEProduct();
	}

	@Test
	public void withoutLicenceOnlyFreeCoursesOpen() throws Exception {
		// The second argument of Books.course is false for the paid course and true for the free
		// one, and neither topic has a licence.
		ILPTopic paid = Books.topic(Books.issue(Books.course("paid", false), "p1"), "T");
		ILPTopic free = Books.topic(Books.issue(Books.course("free", true), "f1"), "T");

		assertFalse(access.canAccessTopic(paid));
		assertTrue(access.canAccessTopic(free));
	}

	@Test
	public void onlyAnIntactValidLicenceOpensTopics() throws Exception {
		ILPCourseDef course = Books.course("c1", false);
		ILPTopic topic = Books.topic(Books.issue(course, "i1"), "T");
		// A VALID, UNRESTRICTED licence on the course product is all the topic needs to open.
		ILPLicense licence = Books.license(courseProduct(course), LicenseState.LICENSE_STATE_VALID, LicensePolicy.LICENSE_POLICY_UNRESTRICTED);
		assertTrue(access.canAccessTopic(topic));

		licence.setLicenseState(LicenseState.LICENSE_STATE_EXPIRED);
		// The new state is saved before the check, so the manager sees the expired licence as it
		// is stored.
		PersistenceManager.getInstance().getLicenseDao().update(licence);
		assertFalse(access.canAccessTopic(topic));

		// a stored licence changed outside the licence sync fails its md5 check
		licence.setLicenseState(LicenseState.LICENSE_STATE_VALID);
		// The state is VALID again and only the stored checksum differs, so the refusal comes from
		// the checksum alone.
		licence.setMd5("0123456789abcdef0123456789abcdef");
		PersistenceManager.getInstance().getLicenseDao().update(licence);
		assertFalse(access.canAccessTopic(topic));
	}

	@Test
	public void restrictedLicenceOpensOnlyTheAllowedNumberOfTopics() throws Exception {
		ILPCourseDef course = Books.course("c1", false);
		ILPIssueDef issue = Books.issue(course, "i1");
		ILPTopic first = Books.topic(issue, "T1");
		ILPTopic second = Books.topic(issue, "T2");
		// The RESTRICTED policy does not say how many topics open by itself; that number comes
		// from the product property below.
		Books.license(courseProduct(course), LicenseState.LICENSE_STATE_VALID, LicensePolicy.LICENSE_POLICY_RESTRICTED);
		ILPProperty limit = new ILPProperty();
		limit.setEProduct(courseProduct(course));
		limit.setKey("AuthorizationAccessPolicy.numberOfAllowedAccesses");
		// A value of "1" allows one distinct topic.
		limit.setValue("1");
		PersistenceManager.getInstance().getPropertyDao().create(limit);

		assertTrue(access.canAccessTopic(first));
		// touchTopic records the first topic as opened, which uses up the single allowed access.
		BookRepository.getInstance().touchTopic(first);

		// Reopening a topic already counted still passes, while a second distinct topic would be a
		// second access, over the limit of 1.
		assertTrue(access.canAccessTopic(first));
		assertFalse(access.canAccessTopic(second));
	}

	@Test
	public void paidIssueWithoutLicenceIsNotInstalled() throws Exception {
		// The course is paid (false) and no licence is created for it.
		ILPIssueDef issue = Books.issue(Books.course("c1", false), "i1");
		final List<String> events = new ArrayList<>();
		// The dynamic proxy records the name of every callback the installation makes, in call
		// order, without a hand-written listener class.
		DownloadListener listener = (DownloadListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { DownloadListener.class }, (proxy, method, args) -> events.add(method.getName()));

		// The install is started on the issue's e-product, not on the course product.
		new ILPInstallationManager().installEProduct(issue.getIssueProduct().getEProduct(), listener);

		// no licence order, no download: only the start is reported
		assertEquals(Arrays.asList("onProgress", "onStart"), events);
	}

	@Test
	public void verificationPutsLicencesIntoGraceTimeWhenTheUserIsNoLongerLoggedIn() throws Exception {
		// Views records alert messages and warning codes, so the verification's message can be
		// checked afterwards.
		HeadlessHelpers.Views views = new HeadlessHelpers.Views();
		AppConfig.getInstance().setViewHelper(views);
		AppConfig.getInstance().setResourceHelper(new HeadlessHelpers.Resources());
		// LoggedOut reports no logged-in user, which is the condition this test expects to lead to
		// grace time.
		ILPBookRegistry.instance().setAuthenticationService(new HeadlessHelpers.LoggedOut());
		ILPCourseDef course = Books.course("c1", false);
		Books.topic(Books.issue(course, "i1"), "T");
		// Starts VALID, so any change to the state comes from the verification.
		ILPLicense licence = Books.license(courseProduct(course), LicenseState.LICENSE_STATE_VALID, LicensePolicy.LICENSE_POLICY_UNRESTRICTED);

		// The verification runs over the stored licences.
		access.verifyAllLicenses();

		// The row is read again by primary key because the assertions check what the verification
		// saved, not the object built above.
		ILPLicense stored = PersistenceManager.getInstance().getLicenseDao().queryForId(licence.getPk());
		// OVERDUE is the grace-time state, and it must come with an overdue date.
		assertEquals(LicenseState.LICENSE_STATE_OVERDUE, stored.getLicenseStateType());
		assertNotNull(stored.getOverdueDate());
		// The key can reach alerts through either showAlertView_titleCode or displayWarningCode on
		// Views.
		assertTrue(views.alerts.contains("message.license.verificationFailed"));
	}
}

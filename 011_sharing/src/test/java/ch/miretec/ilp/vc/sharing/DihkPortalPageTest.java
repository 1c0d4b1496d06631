/*
 * Exercises DihkPortalPage against a SQLite database kept in temporary folders. The tests cover
 * which location classifications it fetches, which e-products it lists with and without a licence,
 * how a profile switch changes that list, and the action links and script in the list HTML for an
 * installed course. The @Before method redirects user.home and the workspace, adds database
 * settings when the configuration lacks them, registers a platform factory that opens plain JDBC
 * connections, and initialises the profile manager last. Each test then writes rows through the
 * PersistenceManager DAOs before it builds a page, with the product, location and titles helpers
 * keeping those rows and assertions short.
 */
package ch.miretec.ilp.vc.sharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import ch.miretec.ilp.base.webview.ResourceDescriptor;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.PropertiesConfiguration;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.j256.ormlite.jdbc.JdbcConnectionSource;
import com.j256.ormlite.support.ConnectionSource;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.MailHelper;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.NullWebView;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.book.cloud.AbstractS3CloudService;
import ch.miretec.ilp.book.co.HeadlessHelpers.LoggedOut;
import ch.miretec.ilp.book.co.HeadlessHelpers.Resources;
import ch.miretec.ilp.book.co.HeadlessHelpers.Views;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPPlatformFactory;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.vc.portalv2.PortalView.PortalPresentation;

/**
 * The DIHK portal: the location classifications of the catalogue without the three it excludes by
 * name; unlicensed and licensed mode.
 */
public class DihkPortalPageTest {

	/**
	 * Each test gets new home, workspace and data folders, and JUnit deletes them after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void catalogue() throws Exception {
		// Set before the registry and the profile manager are configured below, so any of them
		// that reads user.home sees the temporary folder.
		System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
		// AppConfig is a singleton that keeps its configuration between tests in the same JVM, so
		// the database settings are added only by the first test that finds the url missing, not
		// layered again for each test.
		if (!AppConfig.getInstance().hasValue("ILPBook.database.url")) {
			PropertiesConfiguration settings = new PropertiesConfiguration();
			settings.load(new StringReader("ILPBook.database.url=jdbc:sqlite:${databaseDir}/${databaseFile}\nILPBook.database.file=ILPBook.sqlite\n"
					+ "ILPBook.database.files.prefix=ILPBook\nILPBook.database.version=1\n"));
			AppConfig.getInstance().getConfiguration().addConfiguration(settings);
		}
		// The platform, the database descriptor, the view and resource helpers and the
		// authentication service are all registered before ILPProfileManager.init at the end of
		// this method, so all of them are in place when it runs.
		ILPBookRegistry.instance().setPlatformFactory(new SqlitePlatform());
		ILPBookRegistry.instance().setDatabaseDescriptor(new ResourceDescriptor("ch.miretec.ilp.data.dihk", "data", null));
		AppConfig.getInstance().setViewHelper(new Views());
		AppConfig.getInstance().setResourceHelper(new Resources());
		AppConfig.getInstance().setAppVersion("9.6.1");
		ILPBookRegistry.instance().setAuthenticationService(new LoggedOut());
		File workspace = tmp.newFolder("workspace");
		AppConfig.getInstance().setWorkspaceDir(workspace.getAbsolutePath());
		AppConfig.getInstance().setWorkspacePath(new File(workspace, ".workspace.json").getAbsolutePath());
		ILPProfileManager.instance().init();
	}

	@After
	public void closeDatabase() {
		// The shared persistence manager is closed after each test so the next test does not keep
		// working on this test's database.
		PersistenceManager.getInstance().close();
	}

	@Test
	public void locationsLeaveOutTheExcludedCategories() throws Exception {
		// Four locations are stored, two of them among the names the portal leaves out; the other
		// two are stored in the order the assertion expects.
		location("Berlin");
		location("Textbände");
		location("Materialien für die Ausbildung");
		location("München");
		DihkPortalPage portal = new DihkPortalPage(new CourseViewApiImpl(new NullWebView()), null, null);

		List<String> names = new ArrayList<>();
		for (ILPClassification location : portal.fetchClassifications(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_LOCATION)) {
			names.add(location.getName());
		}
		// List equality also compares order, so the test expects Berlin before München, the order
		// in which they were created.
		assertEquals(List.of("Berlin", "München"), names);
	}

	/**
	 * Until one product that is not free has a licence (stored as the licence server would grant
	 * it), the portal lists the free products; from then on the products that are not free.
	 */
	@Test
	public void freeProductsUntilOneIsLicensedThenTheOnesNotFree() throws Exception {
		// One free product and one that is neither free nor licensed: only the free one is
		// expected.
		product("Free", true, false);
		product("Other", false, false);
		assertEquals(List.of("Free"), titles(new DihkPortalPage(new CourseViewApiImpl(new NullWebView()), null, null).fetchEProductsWithLicense()));

		// Once a product that is not free has a valid licence, only that product is expected. Free
		// drops out, and Other, which has no licence, stays out.
		product("Licensed", false, true);
		assertEquals(List.of("Licensed"), titles(new DihkPortalPage(new CourseViewApiImpl(new NullWebView()), null, null).fetchEProductsWithLicense()));
	}

	/** After a profile switch the same portal lists by the new profile's licences. */
	@Test
	public void theOtherProfileIsListedByItsOwnLicences() throws Exception {
		product("Free", true, false);
		// The same portal object is kept across the profile switch below, so the test checks that
		// it reads the current profile rather than anything it held from the first call.
		DihkPortalPage portal = new DihkPortalPage(new CourseViewApiImpl(new NullWebView()), null, null);
		assertEquals(List.of("Free"), titles(portal.fetchEProductsWithLicense()));

		// The rows written after the switch are the ones the same portal must now list. Free is
		// written again, and the expected result is still only Licensed, as in the test above.
		ILPProfileManager.instance().createNewProfile();
		product("Free", true, false);
		product("Licensed", false, true);
		assertEquals(List.of("Licensed"), titles(portal.fetchEProductsWithLicense()));
	}

	/**
	 * An installed course's list item carries a hidden Download, which the label update after a
	 * delete (ILP_UpdateCourseActionButtonStates, class pjsDownload) shows again, and an Open
	 * (class pjsOpen) that the label update hides with Delete; the update reaches every element
	 * with the product's id (the list item and its detail).
	 */
	@Test
	public void anInstalledItemCarriesTheDownloadShownAndTheOpenHiddenAfterADelete() throws Exception {
		// An e-product, its course product and its course definition are created in that order,
		// because each one refers to the one before it. Each create gives the row the pk that the
		// expected hrefs contain.
		ILPEProduct book = new ILPEProduct();
		book.setTitle("Book");
		book.setProductReference("Book");
		book.setProductType(ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT.getType());
		book.setContentState(ILPBookTypes.ContentState.CONTENT_STATE_FULLY_LOADED);
		PersistenceManager.getInstance().getEProductDao().create(book);
		ILPCourseProduct courseProduct = new ILPCourseProduct();
		courseProduct.setCourseIdentifier("book");
		courseProduct.setCourseReference("C_BOOK");
		courseProduct.setEProduct(book);
		PersistenceManager.getInstance().getCourseProductDao().create(courseProduct);
		ILPCourseDef course = new ILPCourseDef("book", "C_BOOK", courseProduct);
		PersistenceManager.getInstance().getCourseDefDao().create(course);

		// setProperty overwrites any app code set earlier in this JVM, so the HTML below is built
		// with the dihk code.
		AppConfig.getInstance().getConfiguration().setProperty("ILPView.app.code", "dihk");
		String html = new DihkPortalPage(new CourseViewApiImpl(new NullWebView()), null, null).getPortalView().getMyEBooksHtml(List.of(book),
				PortalPresentation.PORTAL_PRESENTATION_LIST_VIEW);
		// The Download link installs by the e-product's pk and is rendered hidden (pHidden). The
		// Open link uses the course definition's pk, not the product's.
		assertTrue(html, html.contains("class=\"pjsAction pjsDownload pHidden\" href=\"ilp://portalV2/install?eProducts=" + book.getPk() + "&keepAnnotation=true\""));
		assertTrue(html, html.contains("class=\"pjsAction pjsOpen\" href=\"ilp://portalV2/open?course=" + course.getPk() + "\""));
		// The exact script fragments are expected. The label update loops over every element whose
		// id equals the product id, and it toggles pHidden on a .pjsOpen element with the negation
		// of deleteAction, so Open is hidden when deleteAction is true.
		assertTrue(html, html.contains("ILP_All('[id=\"'+id+'\"]').forEach(function(i){ILP_SetLabel(i,'pjsStateLabel',state);"));
		assertTrue(html, html.contains("var o=i.querySelector('.pjsOpen');if(o){o.classList.toggle('pHidden',!deleteAction);}"));
	}

	/**
	 * Stores an e-product whose title also serves as its reference. For a licensed product it
	 * first stores a user and then a valid licence bound to that user, because the product row
	 * refers to the licence and the licence refers to the user. For example, title "Licensed"
	 * gives user subject "user-Licensed" and licence code "L-Licensed".
	 */
	private static void product(String title, boolean free, boolean licensed) throws SQLException {
		ILPEProduct product = new ILPEProduct();
		product.setTitle(title);
		product.setProductReference(title);
		product.setProductType(ILPEProduct.ProductType.PRODUCT_TYPE_COURSE_PRODUCT.getType());
		product.setAvailableForFree(free);
		if (licensed) {
			ILPUser user = new ILPUser();
			user.setSubject("user-" + title);
			user.setCreationDate(new DateTime());
			PersistenceManager.getInstance().getUserDao().create(user);
			ILPLicense license = new ILPLicense();
			license.setLicenseCode("L-" + title);
			license.setUser(user);
			license.setLicenseState(ILPLicense.LicenseState.LICENSE_STATE_VALID);
			PersistenceManager.getInstance().getLicenseDao().create(license);
			product.setLicense(license);
		}
		PersistenceManager.getInstance().getEProductDao().create(product);
	}

	/**
	 * Returns the titles in the order of the list, so the assertions check order as well as
	 * content.
	 */
	private static List<String> titles(List<ILPEProduct> products) {
		List<String> titles = new ArrayList<>();
		for (ILPEProduct product : products) {
			titles.add(product.getTitle());
		}
		return titles;
	}

	/**
	 * Stores one location-type classification with the given name and nothing else.
	 */
	private static void location(String name) throws SQLException {
		ILPClassification classification = new ILPClassification();
		classification.setName(name);
		classification.setClassificationType(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_LOCATION);
		PersistenceManager.getInstance().getClassificationDao().create(classification);
	}

	/**
	 * Platform factory for the tests. It opens a JdbcConnectionSource on the url alone, without
	 * using the password or flags, and treats a database as existing exactly when its file exists.
	 * The other members return null or an empty string, or do nothing, so events, mail, sharing
	 * and web views have no effect here.
	 */
	private static class SqlitePlatform extends ILPPlatformFactory {
		@Override public ConnectionSource createConnectionSource(String databaseUrl, String password, int flags) throws SQLException { return new JdbcConnectionSource(databaseUrl); }
		@Override public void closeConnectionSource() {}
		@Override public boolean isExistingDatabase(File file) { return file.exists(); }
		@Override public MailHelper createMailHelper() { return null; }
		@Override public AbstractS3CloudService getSharingConnector() { return null; }
		@Override public String getScreenResolution() { return ""; }
		@Override public WebView createWebViewWrapper(Object parent) { return null; }
		@Override public void postEvent(String eventName, Map<String, Object> eventMap) {}
		@Override public void setHasUnreadMessages(boolean hasUnreadMessages) {}
		@Override public void updatePoralIcon(boolean completedPortal) {}
		@Override public void updateTabBarOrder() {}
	}
}

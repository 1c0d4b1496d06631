package ch.miretec.ilp.vc.sharing;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.ResourceHelper;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.PlatformImage;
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
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.download2.AuthTokenManager;
import ch.miretec.ilp.book.co.ILPPlatformFactory;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.PersistenceManager;

/**
 * The DIHK portal: the location classifications of the catalogue without the three it excludes by
 * name; unlicensed and licensed mode.
 */
public class DihkPortalPageTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void catalogue() throws Exception {
		System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
		if (!AppConfig.getInstance().hasValue("ILPBook.database.url")) {
			PropertiesConfiguration settings = new PropertiesConfiguration();
			settings.load(new StringReader("ILPBook.database.url=jdbc:sqlite:${databaseDir}/${databaseFile}\nILPBook.database.file=ILPBook.sqlite\n"
					+ "ILPBook.database.files.prefix=ILPBook\nILPBook.database.version=1\n"));
			AppConfig.getInstance().getConfiguration().addConfiguration(settings);
		}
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
		PersistenceManager.getInstance().close();
	}

	@Test
	public void locationsLeaveOutTheExcludedCategories() throws Exception {
		location("Berlin");
		location("Textbände");
		location("Materialien für die Ausbildung");
		location("München");
		DihkPortalPage portal = new DihkPortalPage(new CourseViewApiImpl(new NullWebView()), null, null);

		List<String> names = new ArrayList<>();
		for (ILPClassification location : portal.fetchClassifications(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_LOCATION)) {
			names.add(location.getName());
		}
		assertEquals(List.of("Berlin", "München"), names);
	}

	/**
	 * Until one product that is not free has a licence (stored as the licence server would grant
	 * it), the portal lists the free products; from then on the products that are not free.
	 */
	@Test
	public void freeProductsUntilOneIsLicensedThenTheOnesNotFree() throws Exception {
		product("Free", true, false);
		product("Other", false, false);
		assertEquals(List.of("Free"), titles(new DihkPortalPage(new CourseViewApiImpl(new NullWebView()), null, null).fetchEProductsWithLicense()));

		product("Licensed", false, true);
		assertEquals(List.of("Licensed"), titles(new DihkPortalPage(new CourseViewApiImpl(new NullWebView()), null, null).fetchEProductsWithLicense()));
	}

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

	private static List<String> titles(List<ILPEProduct> products) {
		List<String> titles = new ArrayList<>();
		for (ILPEProduct product : products) {
			titles.add(product.getTitle());
		}
		return titles;
	}

	private static void location(String name) throws SQLException {
		ILPClassification classification = new ILPClassification();
		classification.setName(name);
		classification.setClassificationType(ILPClassification.ClassificationType.CLASSIFICATION_TYPE_LOCATION);
		PersistenceManager.getInstance().getClassificationDao().create(classification);
	}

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

	private static class Views extends ViewHelper {
		public final List<String> alerts = new ArrayList<>();

		@Override public void alertNoticeAsync(String message, String titleKey) {}
		@Override public void showAlertView_titleCode(String message, String title, boolean showCancelButton) { alerts.add(message); }
		@Override public void displayNotice_onView_delaySecs(String textKey, Object parentView, double delaySecs) {}
		@Override public void displayNotice(String message) {}
		@Override public void displayNoticeCode(String codeOrGuideLine, Object... arguments) {}
		@Override public void displayWarningCode(String codeOrGuideLine, Object... arguments) { alerts.add(codeOrGuideLine); }
		@Override public void displayWarning(String message) {}
		@Override public void undisplayNotice(Object view) {}
		@Override public boolean askTitleCode(String titleKey, String messageKey, Object... arguments) { return false; }
		@Override public String askText(String message, String defaultValue) { return null; }
		@Override public void askTextAsync(String title, String message, String defaultValue, InputResultCallback callback) {}
		@Override public String askPassword(String message, String defaultValue) { return null; }
		@Override public int askOptionCode(String title, String message, String... optionsList) { return 0; }
		@Override public void askOptionCodeAsync(AsyncViewCallback callback, String title, String message, String... optionsList) {}
		@Override public void askOptionCodeDialogAsync(AsyncViewCallback callback, String title, String message, String... optionsList) {}
		@Override public int askOption(String title, String message, String... optionsList) { return 0; }
		@Override public boolean confirmCode(String codeOrGuideLine, Object... arguments) { return false; }
		@Override public void askCodeWithResultCallback(String codeOrGuideLine, OnResultCallback onResultCallback) {}
		@Override public void setParentView(Object parentView) {}
		@Override public Object parentView() { return null; }
		@Override public void closeAllExternalShells() {}
		@Override public void showNotificationBadge(int number) {}
		@Override public void showNativeLoadingOverlay(String message) {}
		@Override public void hideNativeLoadingOverlay() {}
		@Override public void showBlockingBrowserDialog(String message, boolean showYesButton, boolean showNoButton, OnResultCallback onResultCallback) {}
	}

	private static class Resources extends ResourceHelper {
		@Override public Object loadBundleImageNamed(String lowResFilename) { return null; }
		@Override public Object loadImageFromPath(String bundlePath) { return null; }
		@Override public Object loadImageFromData(byte[] data) { return null; }
		@Override public PlatformImage loadFullsizeImageFromPath(String path) { return null; }
		@Override public PlatformImage loadThumbnailImageFromPath(String path) { return null; }
		@Override public String platformImageURI(String originalKey) { return null; }
		@Override public byte[] resizeFitHeight(byte[] imageRawData, String format, int height) { return null; }
		@Override public String platformImageKey(String key) { return null; }
		@Override public PlatformImage loadImageWithUrl(URL url) { return null; }
		@Override public boolean copyItemfromBundleUrl_toTargetPath(String bundleUrl, File targetPath) { return false; }
		@Override public boolean copyItemfromBundle_resourcePath_toTargetPath(String bundle, String resourcePath, File targetPath) { return false; }
		@Override public URL resolveBundleResource(String resource) { return null; }
		@Override public URL resolveBundleResource(String bundle, String resource) { return null; }
		@Override public String contentOfBundleResource(String resource) { return null; }
		@Override public String contentOfBundleResource(String bundle, String resource) { return null; }
		@Override public InputStream streamForBundleResource(String resource) throws IOException { return null; }
		@Override public InputStream streamForBundleResource(String bundle, String resource) throws IOException { return null; }
		@Override public boolean copyResource_toTargetPath(ResourceDescriptor resource, File targetPath) { return false; }
		@Override public boolean openURLExternally(URL url) { return false; }
		@Override public boolean openURIExternally(java.net.URI uri) { return false; }
		@Override public boolean openFileExternally(File targetFile) { return false; }
		@Override public void downloadAndOpenUrlOfResource(Object folderItem) {}
		@Override public void copyToClipboard(String string) {}
		@Override public void copyImageToClipboard(URL url) {}
		@Override public void copyImageToClipboard(PlatformImage image) {}
		@Override public void synchExecute(Runnable runnable) {}
		@Override public PlatformImage createUIImage() { return null; }
		@Override public void disposeImage(Object bitmapImage) {}
		@Override public PageSize imageSize(Object resourceImageRep) { return null; }
		@Override public void pickFileWithFilePickerContext(ILPFilePickerContext filePickerContext) {}
		@Override public void pickFileWithFilePickerContext(String fileTypes[], String fileDescriptions[], ILPFilePickerContext filePickerContext) {}
		@Override public void pickFolderWithFilePickerContext(ILPFilePickerContext folderPickerContext) {}
		@Override public String pickFile() { return null; }
		@Override public boolean networkAvailable(boolean forceCheck) { return false; }
		@Override public void logSignalStrength() {}
		@Override public void uploadExchangeFileToUserCloud(File file, ILPFileExchangeUploadCallback callback) {}
		@Override public void downloadExchangeFile(URL url, File targetFile, Abortable abortable) {}
		@Override public void resizeImage(File bean, File targetFile, float newWidth, Float quality) throws IOException {}
		@Override public byte[] base64Decode(String binaryData) { return null; }
		@Override public String base64EncodeAsString(byte[] fileData) { return null; }
		@Override public File readImageFromClipboard() { return null; }
		@Override public String getDeviceSerial() { return null; }
		@Override public String readTextFromClipboard(boolean toUpper) { return null; }
	}

	private static class LoggedOut extends AuthTokenManager {
		@Override public String getName() { return "logged out"; }
		@Override public void login(Map<String, String> parameters) {}
	}
}

/*
 * Puts the global AppConfig and ILPBookRegistry into a state the book code can run in without a
 * display. platform selects SQLite and sets the workspace, the headless helpers, the app version,
 * a logged-out authentication service and the data descriptor. onlineProfile adds network access
 * and a tester profile on top. standIn starts the local backend and points file access and
 * licences at it. licensedSample installs the sample course's config and stores licences for it.
 * Views and Resources answer platform calls with nothing, false, zero or null, except that Views
 * records alert and warning texts. All of this writes global singletons, so each test calls these
 * helpers again before relying on them.
 */
package ch.miretec.ilp.book.co;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.he.ILPFilePickerContext;
import ch.miretec.ilp.base.he.ResourceHelper;
import ch.miretec.ilp.base.he.ViewHelper;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.ResourceDescriptor;
import ch.miretec.ilp.book.download2.AuthTokenManager;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPLicense;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.syn.EmptySynchListener;
import ch.miretec.ilp.book.persistence.LocalDatabase;
import standin.BackendStandIn;

/**
 * Test fixture: the platform's view and resource helpers without a user interface and offline.
 * Alerts and warnings are recorded; the data bundle holds no preloaded database and no bundle
 * resources are found; nobody is logged in.
 */
public final class HeadlessHelpers {

	private HeadlessHelpers() {
	}

	/** The platform as the initializer sets it up, with the workspace in the given folder. */
	public static Views platform(File workspace) {
		// SQLite is selected first, before any later step can open the database.
		LocalDatabase.useSqlite();
		Views views = new Views();
		// The workspace directory and the workspace JSON file inside it both come from the given
		// folder, so each test's temporary folder holds its own workspace.
		AppConfig.getInstance().setWorkspaceDir(workspace.getAbsolutePath());
		AppConfig.getInstance().setWorkspacePath(new File(workspace, ".workspace.json").getAbsolutePath());
		// The same Views instance is installed and returned, so the caller can read the alerts it
		// records.
		AppConfig.getInstance().setViewHelper(views);
		AppConfig.getInstance().setResourceHelper(new Resources());
		AppConfig.getInstance().setAppVersion("9.6.1");
		// Authentication is reset to nobody logged in, replacing any signed-in service an earlier
		// test left in the registry.
		ILPBookRegistry.instance().setAuthenticationService(new LoggedOut());
		ILPBookRegistry.instance().setDatabaseDescriptor(new ResourceDescriptor("ch.miretec.ilp.data.dihk", "data", null));
		return views;
	}

	/** {@link #platform(File)} online, with a new current profile of the user "tester" (Tina Tester). */
	public static Views onlineProfile(File workspace) throws Exception {
		Views views = platform(workspace);
		// platform has already installed the offline Resources; this replacement differs only in
		// reporting the network as available, whether or not the check is forced.
		AppConfig.getInstance().setResourceHelper(new Resources() {
			@Override
			public boolean networkAvailable(boolean forceCheck) {
				return true;
			}
		});
		// init must run before createNewProfile, and updateCurrentProfile then fills the new
		// profile with the tester's names and e-mail address.
		ILPProfileManager.instance().init();
		ILPProfileManager.instance().createNewProfile();
		ILPProfileManager.instance().updateCurrentProfile("Tester", "tester", "Tina", "Tester", "tester@example.org", null, null, true);
		return views;
	}

	/** The backend stand-in on a free port with the content folder, its data in the given folder; file access, licences and the environment point at it. */
	public static HttpServer standIn(File data) throws Exception {
		// Port 0 takes any free port, and the content path is relative to the working directory,
		// one level up into stubs, so tests must run from the module folder.
		HttpServer standIn = BackendStandIn.start(0, Path.of("..", "stubs", "content"), data.toPath());
		String base = "http://127.0.0.1:" + standIn.getAddress().getPort();
		// Only the file-access and licence addresses are redirected, along with the stage; other
		// service addresses keep whatever was set before.
		AppConfig.getInstance().setAtmaServerUrl(base + "/atma");
		AppConfig.getInstance().setLimaServerUrl(base + "/lima/v1");
		AppConfig.getInstance().setStage("F_ENVIRONMENT_DIHK");
		return standIn;
	}

	/**
	 * The sample course from the environment chain, its course config installed, behind the licence
	 * check: the tester's step stores the licences with usage that the licence server would have
	 * granted the user "tester" (its stand-in refuses every licence). The e-book is not installed yet.
	 */
	public static ILPEProduct licensedSample() throws Exception {
		// The steps run in order: the environment, then its configs, then the mandant configs
		// still unsynchronized are downloaded and installed. The sample e-product is looked up
		// only after all three.
		ILPConfigurationManager configuration = new ILPConfigurationManager();
		configuration.synchronizeEnvironment();
		configuration.synchronizeEnvironmentConfigs(false);
		configuration.downloadAndInstallMandantConfigs(BookRepository.getInstance().findUnsynchronizedMandantConfigs(true, true), false, false);
		ILPEProduct sample = BookRepository.getInstance().findEProductByReference("P_COURSE_KRAEUTER");
		// A null result from the lookup above would fail here, so the chain of syncs must have
		// stored the sample course.
		sample.installCourseConfig(new EmptySynchListener());
		ILPUser user = BookRepository.getInstance().findOrCreateUser("tester");
		// The user row is saved before the licences below refer to it.
		PersistenceManager.getInstance().getUserDao().createOrUpdate(user);
		// One licence each for the course, issue, topic, exercises and media products, five rows
		// in all.
		for (String reference : new String[] { "P_COURSE_KRAEUTER", "P_ISSUE_KRAEUTER_1", "P_TOPIC_KRAEUTER_1", "P_EXERCISES_KRAEUTER_1", "P_MEDIA_KRAEUTER_1" }) {
			ILPEProduct product = BookRepository.getInstance().findEProductByReference(reference);
			ILPLicense licence = new ILPLicense();
			// The code is "L-" plus the reference, for example L-P_COURSE_KRAEUTER, so each of the
			// five codes differs.
			licence.setLicenseCode("L-" + reference);
			licence.setUser(user);
			licence.setLicenseState(ILPLicense.LicenseState.LICENSE_STATE_VALID);
			// Policy and strategy are stored as their codes, while the state is set from the enum
			// directly.
			licence.setLicensePolicy(ILPLicense.LicensePolicy.LICENSE_POLICY_UNRESTRICTED.getCode());
			licence.setLicenseStrategy(ILPLicense.LicenseStrategy.LICENSE_STRATEGY_DEVICE.getCode());
			// Usage is granted, which is what a topic needs in order to open.
			licence.setLicenseUsage(true);
			PersistenceManager.getInstance().getLicenseDao().create(licence);
			// The licence is linked from the product side and the product is saved, so looking up
			// the product reaches its licence.
			product.setLicense(licence);
			PersistenceManager.getInstance().getEProductDao().update(product);
		}
		return sample;
	}

	/**
	 * A ViewHelper with no dialogs: notices are dropped, questions are answered with false, 0 or
	 * null, and only showAlertView_titleCode messages and displayWarningCode codes are appended to
	 * alerts, in call order.
	 */
	public static class Views extends ViewHelper {
		/**
		 * The list is public so tests can read it directly, and nothing clears it, so it keeps
		 * growing for the life of the instance.
		 */
		public final List<String> alerts = new ArrayList<>();

		@Override public void alertNoticeAsync(String message, String titleKey) {}
		@Override public void showAlertView_titleCode(String message, String title, boolean showCancelButton) { alerts.add(message); }
		@Override public void displayNotice_onView_delaySecs(String textKey, Object parentView, double delaySecs) {}
		@Override public void displayNotice(String message) {}
		@Override public void displayNoticeCode(String codeOrGuideLine, Object... arguments) {}
		@Override public void displayWarningCode(String codeOrGuideLine, Object... arguments) { alerts.add(codeOrGuideLine); }
		@Override public void displayWarning(String message) {}
		@Override public void undisplayNotice(Object view) {}
		/**
		 * Every confirmation answers false and every choice answers 0, so code that asks the user
		 * takes the declining or first-option path.
		 */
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

	/** An authentication service without stored tokens: the user is not logged in. */
	public static class LoggedOut extends AuthTokenManager {
		/**
		 * Only the name and login are overridden, and login does nothing, so no token is ever
		 * stored through it.
		 */
		@Override public String getName() { return "logged out"; }
		@Override public void login(Map<String, String> parameters) {}
	}

	/**
	 * A ResourceHelper that finds and loads nothing: image, bundle and clipboard calls return null
	 * or false, and opening anything externally fails.
	 */
	public static class Resources extends ResourceHelper {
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
		/**
		 * The runnable is dropped without being run, so work handed over through synchExecute
		 * never happens in these tests.
		 */
		@Override public void synchExecute(Runnable runnable) {}
		@Override public PlatformImage createUIImage() { return null; }
		@Override public void disposeImage(Object bitmapImage) {}
		@Override public PageSize imageSize(Object resourceImageRep) { return null; }
		@Override public void pickFileWithFilePickerContext(ILPFilePickerContext filePickerContext) {}
		@Override public void pickFileWithFilePickerContext(String fileTypes[], String fileDescriptions[], ILPFilePickerContext filePickerContext) {}
		@Override public void pickFolderWithFilePickerContext(ILPFilePickerContext folderPickerContext) {}
		@Override public String pickFile() { return null; }
		/**
		 * Reports no network, which keeps the code offline unless onlineProfile replaces this
		 * helper.
		 */
		@Override public boolean networkAvailable(boolean forceCheck) { return false; }
		@Override public void logSignalStrength() {}
		@Override public void uploadExchangeFileToUserCloud(File file, ILPFileExchangeUploadCallback callback) {}
		@Override public void downloadExchangeFile(URL url, File targetFile, Abortable abortable) {}
		@Override public void resizeImage(File bean, File targetFile, float newWidth, Float quality) throws IOException {}
		/**
		 * Both base64 helpers return null, so code that encodes or decodes through the platform
		 * gets null back.
		 */
		@Override public byte[] base64Decode(String binaryData) { return null; }
		@Override public String base64EncodeAsString(byte[] fileData) { return null; }
		@Override public File readImageFromClipboard() { return null; }
		/**
		 * No device serial is available, and callers receive null.
		 */
		@Override public String getDeviceSerial() { return null; }
		@Override public String readTextFromClipboard(boolean toUpper) { return null; }
	}
}

package ch.miretec.ilp.constants;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.webview.UIFont;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.mo.ILPAgent;
import ch.miretec.ilp.book.mo.ILPClassification;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPNote.AnnotationColor;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTransientAggregatedNote;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise.ExerciseSubGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPMandant;
import ch.miretec.ilp.book.mo.ILPResource.ResourceGroup;
import ch.miretec.ilp.view.Dimensions;
import ch.miretec.ilp.vc.portalv2.PortalView.PortalNavigation;
import ch.miretec.ilp.vc.portalv2.PortalView.PortalPresentation;
import ch.miretec.ilp.vc.portalv2.PortalView.PortalSortCriteria;
import ch.miretec.ilp.viewcontroller.QuizController.ExerciseOrder;
import ch.miretec.ilp.viewcontroller.QuizController.RepetitionMode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * The reader's view settings: the user's choices are kept in the profile's user defaults (saved at
 * once), the choices made on the preference pages are read from the preferences, and the
 * application's configuration from the ILP preferences.
 */
public class ViewerSettings {

	private static ILogger logger = ILPLogManager.getLogger(ViewerSettings.class);

	/** Step by which the font size of an unscaled view grows or shrinks. */
	public static float zoomStep = 0.1f;

	/** Bounds of the font size of unscaled views. */
	public static final float MIN_SCALE = 0.5f;
	public static final float MAX_SCALE = 3.0f;
	/**
	 * Fallback zoom bounds for courses without "minZoom" or "maxZoom" properties; MIN_SCALE and
	 * MAX_SCALE bound the font size instead.
	 */
	private static final float MIN_ZOOM = 0.25f;
	private static final float MAX_ZOOM = 5.0f;
	/** Number of zoom steps between the smallest and the largest zoom of a course. */
	private static final int ZOOM_STEPS = 20;

	/**
	 * Profile key holding one of the editor ids below; an unset value counts as the standard
	 * editor (see isDefaultEditor).
	 */
	private static final String DRAW_EDITOR_KEY = "ebook.exercise.draw.editor";
	private static final String DRAW_EDITOR_SKETCHPAD = "EBOOK_EXERCISE_DRAW_EDITOR_SKETCHPAD";
	private static final String DRAW_EDITOR_SVG = "EBOOK_EXERCISE_DRAW_EDITOR_SVG";
	private static final String DRAW_EDITOR_SVG_STYLUS = "EBOOK_EXERCISE_DRAW_EDITOR_SVG_STYLUS";
	private static final String DRAW_EDITOR_EXTERNAL_APP = "EBOOK_EXERCISE_DRAW_EDITOR_EXTERNAL_APP";
	private static final String DRAW_EDITOR_EXTERNAL_FILE = "EBOOK_EXERCISE_DRAW_EDITOR_EXTERNAL_FILE";
	private static final String DRAW_EDITOR_STANDARD = "EBOOK_EXERCISE_DRAW_EDITOR_STANDARD";

	/** Html longer than this is handed to the browser through the content cache. */
	private static final int INLINE_HTML_LIMIT = 512 * 1024;

	/**
	 * Created when the class loads; every caller shares this instance and its in-memory state.
	 */
	private static ViewerSettings instance = new ViewerSettings();

	/** The browser in use; starts as the preference and is changed when a browser cannot be made. */
	private String browserType;
	/**
	 * Both fields live only in memory for this run: nothing in this class writes them to the user
	 * defaults.
	 */
	private UIColor markerColor;
	private boolean continuousMarking = false;

	public static ViewerSettings getInstance() {
		return instance;
	}

	// ---------------------------------------------------------------- storage

	private UserDefaults store() {
		// Fetched on every call rather than held in a field, so each read and write goes to
		// whatever getProfile returns at that moment.
		return UserDefaults.getProfile();
	}

	/**
	 * Every put saves at once; a failed save is only logged, never reported to the caller.
	 */
	private void put(String key, Object value) {
		UserDefaults defaults = store();
		defaults.set(key, value);
		if (!defaults.save()) {
			logger.warn("Could not save viewer setting: " + key);
		}
	}

	/**
	 * A missing key reads as false.
	 */
	private boolean userBoolean(String key) {
		return store().getBooleanOrDefault(key, Boolean.FALSE).booleanValue();
	}

	/**
	 * If reading throws NumberFormatException, a warning is logged and the default is returned;
	 * userFloat does the same for floats.
	 */
	private int userInt(String key, int defaultValue) {
		try {
			return store().getIntOrDefault(key, defaultValue);
		} catch (NumberFormatException e) {
			logger.warn("Invalid number stored for " + key + ", using " + defaultValue);
			return defaultValue;
		}
	}

	private float userFloat(String key, float defaultValue) {
		try {
			return store().getFloatOrDefault(key, defaultValue);
		} catch (NumberFormatException e) {
			logger.warn("Invalid number stored for " + key + ", using " + defaultValue);
			return defaultValue;
		}
	}

	private static String courseKey(ILPCourseDef course) {
		return ViewController.courseIdReference(course);
	}

	private static String issueKey(ILPIssueDef issue) {
		// Issue keys extend the course key as "<course key>.<issue id>", so per-issue settings sit
		// beside the course's own.
		return courseKey(issue.getCourse()) + "." + issue.getIssueId();
	}

	public String getString(String key) {
		return store().getString(key);
	}

	public int getIntSetting(String key) {
		return userInt(key, 0);
	}

	public int getIntOrMinusOne(String key) {
		// -1 for an absent or unreadable key, so callers can tell that from a stored 0.
		return userInt(key, -1);
	}

	public void setIntSetting(String key, int value) {
		put(key, value);
	}

	/**
	 * Both values are written before the defaults are saved once.
	 */
	public void saveStringAndInt(String stringKey, String stringValue, String intKey, int intValue) {
		UserDefaults defaults = store();
		defaults.set(stringKey, stringValue);
		defaults.set(intKey, intValue);
		if (!defaults.save()) {
			logger.warn("Could not save viewer settings: " + stringKey + ", " + intKey);
		}
	}

	public void setUserAcknowledged(String topic, boolean acknowledged) {
		put("acknowledged." + topic, acknowledged);
	}

	// ---------------------------------------------------------------- browser and ui

	public String getBrowserType() {
		// Read from the profile only once; afterwards the field wins, so setBrowserType overrides
		// the preference for the rest of the run without storing it.
		if (browserType == null) {
			browserType = UserDefaults.getProfile().getString("browserType");
		}
		return browserType;
	}

	public void setBrowserType(String browserType) {
		logger.info("Browser set to " + browserType);
		this.browserType = browserType;
	}

	public boolean isSafari() {
		return "safari".equalsIgnoreCase(getBrowserType());
	}

	public boolean isInternetExplorer() {
		return "ie".equalsIgnoreCase(getBrowserType());
	}

	/**
	 * Html goes through the content cache in the Chromium browser and when it is too long to be
	 * set inline.
	 */
	public boolean shouldLoadViaCache(String html) {
		// The limit counts characters, not bytes: 512 * 1024 = 524288. Chromium takes the cache at
		// any length; null html never exceeds the limit.
		return isChromium() || (html != null && html.length() > INLINE_HTML_LIMIT);
	}

	/**
	 * True on the first start after the program was updated: the version stored at the last
	 * start is behind the running one.
	 */
	public boolean isVersionUpdate() {
		// Nothing stored, as on the very first start, never counts as an update.
		String stored = SystemHelper.programVersion();
		return !StringHelper.isEmpty(stored) && SystemHelper.isCurrentProgramVersionBehindVersion(AppConfig.getInstance().getAppVersion());
	}

	public boolean isCheckForUpdatesEnabled() {
		return UserDefaults.getProfile().getBoolean("updates.check");
	}

	/**
	 * Image annotation is a feature of the application's configuration.
	 */
	public boolean isAnnotationDisabled() {
		// Inverted: the key switches the feature on and defaults to false, so annotation stays
		// disabled unless configured.
		return !AppConfig.getInstance().getBoolean("ILPView.image.annotation", false);
	}

	/**
	 * The image viewer and the storing of image annotations can be switched off in the configuration.
	 */
	public boolean isViewerDisabled() {
		return AppConfig.getInstance().getBoolean("ILPView.image.viewer.disabled", false);
	}

	public boolean isStoreDisabled() {
		return AppConfig.getInstance().getBoolean("ILPView.image.store.disabled", false);
	}

	/**
	 * Configuration: browser parts finish loading on the progress event itself instead of 200 ms later.
	 */
	public boolean isDirectLoad() {
		return AppConfig.getInstance().getBoolean("ILPView.browser.direct.load", false);
	}

	/**
	 * Configuration: the perspectives of the catalog are built on a background thread (default: on the UI thread).
	 */
	public boolean isPerspectiveBuildInBackground() {
		return AppConfig.getInstance().getBoolean("ILPView.perspective.build.background", false);
	}

	public boolean isAnnotationToolPreselected() {
		return UserDefaults.getProfile().getBoolean("ebook.direct.image.annotation");
	}

	public int getScrollPosition(String courseId, String courseReference) {
		// Keyed per course and reference as "scroll.<courseId>_<courseReference>"; 0 when nothing
		// is stored.
		return userInt("scroll." + courseId + "_" + courseReference, 0);
	}

	public void setScrollPosition(String courseId, String courseReference, int position) {
		put("scroll." + courseId + "_" + courseReference, position);
	}

	/**
	 * The symbol of the course's product, highlighted when selected; null when the product has
	 * no symbol images or the file is not synchronised.
	 */
	public PlatformImage getCourseIcon(ILPCourseDef course, boolean selected) {
		ILPCourseProduct product = course.getCourseProduct();
		String fileName = selected ? product.getSymbolFileNameOn() : product.getSymbolFileNameOff();
		// Without an image zip there is no file to resolve; null tells callers to show no icon.
		if (product.getImageZipDescriptor() == null) {
			return null;
		}
		try {
			URL url = FileHelper.urlForFileSynchFile("/" + product.getImageZipDescriptor().getImageZipFileReference() + "/" + fileName);
			return url == null ? null : PlatformImage.fromPath(url.getPath());
		} catch (MalformedURLException e) {
			logger.warn("Could not locate course icon " + fileName, e);
			return null;
		}
	}

	public boolean isChromium() {
		return "chromium".equalsIgnoreCase(getBrowserType());
	}

	public boolean isEdge() {
		return "edge".equalsIgnoreCase(getBrowserType());
	}

	public boolean isSimpleUi() {
		return SystemHelper.isUseSimpleUI();
	}

	public boolean isHighlightSwipe() {
		return AppConfig.getInstance().getBoolean("ILPView.highlight.swipe", false);
	}

	/**
	 * Configuration: enabling the master tree does not take the keyboard focus.
	 */
	public boolean isFocusRestricted() {
		return AppConfig.getInstance().getBoolean("ILPView.master.view.focus.restricted", false);
	}

	/**
	 * Configuration: selecting a topic in the table of contents moves the focus to the viewer.
	 */
	public boolean isFocusViewerOnSelect() {
		return AppConfig.getInstance().getBoolean("ILPView.toc.focus.viewer.on.select", false);
	}

	/**
	 * Configuration: selecting an exercise in the exercise table of contents focuses that part.
	 */
	public boolean isFocusTocOnSelect() {
		return AppConfig.getInstance().getBoolean("ILPView.toc.exercises.focus.on.select", false);
	}

	/**
	 * Configuration: the recipient a topic or exercise sent by mail is addressed to; empty lets
	 * the user enter it in the mail program.
	 */
	public String getMailRecipient() {
		return AppConfig.getInstance().getString("ILPView.mail.recipient", "");
	}

	/**
	 * The preference page's choice of when a topic counts as processed: here, when the reader
	 * navigates on to the next topic.
	 */
	public boolean isNavigateNextTopic() {
		// Exact, case-sensitive comparison; an unset preference gives false.
		return "EBOOK_PROCESSED_NAVIGATE_NEXT_TOPIC".equals(UserDefaults.getProfile().getString("ebook.topic.processed"));
	}

	public boolean showsPageNumbers() {
		return UserDefaults.getProfile().getBoolean("pagenumbers.show");
	}

	public boolean isEmailUsingClient() {
		return UserDefaults.getProfile().getBoolean("email.using.client");
	}

	public boolean isOpenResourcesExternally() {
		return UserDefaults.getProfile().getBoolean("open.resources.externally");
	}

	public void setOpenResourcesExternally(boolean value) {
		UserDefaults.getProfile().set("open.resources.externally", value);
		UserDefaults.getProfile().save();
	}

	public boolean isDownloadMedia() {
		return UserDefaults.getProfile().getBoolean("ebook.download.media");
	}

	public void setDownloadMedia(boolean value) {
		UserDefaults.getProfile().set("ebook.download.media", value);
		UserDefaults.getProfile().save();
	}

	/**
	 * Html resource of the configuration bundles; the app-specific file comes first, as for the
	 * page templates.
	 */
	public String localizeString(String path) {
		String fileName = StringHelper.extractTrailingString_after(path, "/");
		// Example: "templates/page.html" with app code "abc" tries "templates/abc_page.html" in
		// the app configuration bundle, then "templates/page.html" there, then in the
		// configuration bundle. A path without "/" gets no directory prefix.
		String dir = path.contains("/") ? StringHelper.extractLeadingString_beforeLast(path, "/") + "/" : "";
		String value = FileHelper.contentsOfAppConfigBundleResource(dir + AppConfig.getInstance().getString("ILPView.app.code") + "_" + fileName);
		if (value == null) {
			value = FileHelper.contentsOfAppConfigBundleResource(path);
		}
		if (value == null) {
			value = FileHelper.contentsOfConfigBundleResource(path);
		}
		if (value == null) {
			// Null is returned, not thrown; callers have to handle a missing resource.
			logger.error("Could not load resource named: " + path);
		}
		return value;
	}

	/**
	 * Kept in the global defaults, so that the next start learns about a failed one.
	 */
	public boolean hasCrashOccured() {
		return UserDefaults.getGlobal().getBooleanOrDefault("startup.failed", Boolean.FALSE).booleanValue();
	}

	public void setCrashOccured(boolean crashOccured) {
		UserDefaults defaults = UserDefaults.getGlobal();
		defaults.set("startup.failed", crashOccured);
		defaults.save();
	}

	// ---------------------------------------------------------------- draw editors

	public String getDrawEditor() {
		String editor = UserDefaults.getProfile().getString(DRAW_EDITOR_KEY);
		// Unset becomes "", which isDefaultEditor treats as the standard editor.
		return editor == null ? "" : editor;
	}

	public boolean isSketchpadEditor() {
		return DRAW_EDITOR_SKETCHPAD.equals(getDrawEditor());
	}

	public boolean isSvgEditor() {
		return DRAW_EDITOR_SVG.equals(getDrawEditor());
	}

	public boolean isSvgStylusEditor() {
		return DRAW_EDITOR_SVG_STYLUS.equals(getDrawEditor());
	}

	public boolean isExternalAppEditor() {
		return DRAW_EDITOR_EXTERNAL_APP.equals(getDrawEditor());
	}

	public boolean isExternalFolderEditor() {
		return DRAW_EDITOR_EXTERNAL_FILE.equals(getDrawEditor());
	}

	public boolean isDefaultEditor() {
		String editor = getDrawEditor();
		return editor.isEmpty() || DRAW_EDITOR_STANDARD.equals(editor);
	}

	public String getInkscapePath() {
		return UserDefaults.getProfile().getString("draweditor.executable.path");
	}

	public boolean useConfiguredInkscapePath() {
		// The configured path counts only with the external app editor and a non-empty path.
		return isExternalAppEditor() && !StringHelper.isEmpty(getInkscapePath());
	}

	// ---------------------------------------------------------------- marker

	/**
	 * Index of the chosen marker colour in the configured colours, counted from 0 as the marker
	 * settings' colour buttons count (ILPBook.annotation.color.1 is index 0).
	 */
	public int getSelectedMarkerIndex() {
		return userInt("marker.selected.index", 0);
	}

	public void setSelectedMarkerIndex(int index) {
		put("marker.selected.index", index);
	}

	public float getMarkerScale() {
		return userFloat("marker.scale", 1.0f);
	}

	public void setMarkerScale(float scale) {
		put("marker.scale", scale);
	}

	/**
	 * The colour set in the marker settings, or else the configured colour of the selected
	 * index.
	 */
	public UIColor getMarkerColor() {
		if (markerColor != null) {
			return markerColor;
		}
		// Configuration keys count from 1: index 0 reads "ILPBook.annotation.color.1.hex", index 2
		// reads "ILPBook.annotation.color.3.hex".
		return UIColor.fromHex(AppConfig.getInstance().getString("ILPBook.annotation.color." + (getSelectedMarkerIndex() + 1) + ".hex"));
	}

	public void setMarkerColor(UIColor markerColor) {
		this.markerColor = markerColor;
	}

	public boolean isContinuousMarking() {
		return continuousMarking;
	}

	public void setContinuousMarking(boolean continuousMarking) {
		this.continuousMarking = continuousMarking;
	}

	public void toggleContinuousMarking() {
		continuousMarking = !continuousMarking;
	}

	/**
	 * The names are listed comma separated in the configuration, in the order of the marker
	 * colours.
	 */
	public String getMarkerColorName() {
		String[] names = AppConfig.getInstance().getStringArray("ILPBook.marker.html.colorNames");
		int index = getSelectedMarkerIndex();
		// An index outside the list, e.g. 5 with three names, falls back to the first name.
		return index >= 0 && index < names.length ? names[index].trim() : names[0].trim();
	}

	// ---------------------------------------------------------------- zoom and font size

	public boolean hasStoredZoom(ILPCourseDef course) {
		// Any stored value counts, even one that would not parse as a float.
		return store().get("zoom." + courseKey(course)) != null;
	}

	public float getStoredZoom(ILPCourseDef course) {
		// Default chain: the user's stored zoom, else the course property "zoomScale", else 1.0.
		return userFloat("zoom." + courseKey(course), course.propertyFloatWithName_defaultValue("zoomScale", 1.0f));
	}

	public void storeZoom(float zoom, ILPCourseDef course) {
		// Clamped to the course's bounds as they are when storing, so a value written here lies
		// within them.
		put("zoom." + courseKey(course), clamp(zoom, minZoom(course), maxZoom(course)));
	}

	public float minZoom(ILPCourseDef course) {
		// Course property "minZoom", else 0.25; maxZoom likewise falls back to 5.0.
		return course.propertyFloatWithName_defaultValue("minZoom", MIN_ZOOM);
	}

	public float maxZoom(ILPCourseDef course) {
		return course.propertyFloatWithName_defaultValue("maxZoom", MAX_ZOOM);
	}

	/**
	 * Forgets the stored zoom of the course and gives the zoom that fits its pages into the
	 * browsing size.
	 */
	public float resetScale(ILPCourseDef course, Dimensions dimensions) {
		UserDefaults defaults = store();
		// Removed before the fallback below, so getStoredZoom then gives the course's "zoomScale"
		// (or 1.0) rather than the old zoom.
		defaults.remove("zoom." + courseKey(course));
		defaults.save();
		if (dimensions.isValid(true)) {
			return computeOptimalZoom(course, dimensions.getWidth(), dimensions.getHeight(), dimensions.getDepth(), dimensions.getCount());
		}
		return getStoredZoom(course);
	}

	public float computeZoomRatio(float min, float max) {
		// Size of one zoom step; with the default bounds (5.0 - 0.25) / 20 = 0.2375.
		return (max - min) / ZOOM_STEPS;
	}

	/**
	 * Zoom of a fixed-layout page in a view of the given width: the stored zoom of the course, or
	 * else the zoom that fits the course's page width into the view.
	 */
	public float getZoomForPages(ILPCourseDef course, int viewWidth) {
		// A stored zoom wins over a fit to the current width; resetScale removes it to fit again.
		if (hasStoredZoom(course)) {
			return getStoredZoom(course);
		}
		float pageWidth = course.propertyFloatWithName_defaultValue("pageWidth", 0f);
		if (pageWidth <= 0f || viewWidth <= 0) {
			return getStoredZoom(course);
		}
		// Example: a view of 1200 and a page width of 800 give 1.5, then clamped to the course's
		// bounds.
		return clamp(viewWidth / pageWidth, minZoom(course), maxZoom(course));
	}

	/**
	 * The zoom that shows the given number of pages of the given depth side by side in the
	 * browsing size.
	 */
	public float computeOptimalZoom(ILPCourseDef course, float width, float height, float depth, int count) {
		float pageWidth = course.propertyFloatWithName_defaultValue("pageWidth", 0f);
		float pageHeight = course.propertyFloatWithName_defaultValue("pageHeight", 0f);
		// Without page size or pages there is nothing to fit, so the stored or default zoom is
		// used.
		if (pageWidth <= 0f || pageHeight <= 0f || count <= 0) {
			return getStoredZoom(course);
		}
		// Depth is taken off both the width and the height. Example: width 1700, depth 100, two
		// pages 800 wide give (1700 - 100) / 1600 = 1.0; height 1300 and page height 1000 give
		// 1.2; the smaller, 1.0, fits both ways.
		float zoomX = (width - depth) / (pageWidth * count);
		float zoomY = (height - depth) / pageHeight;
		return clamp(Math.min(zoomX, zoomY), minZoom(course), maxZoom(course));
	}

	/**
	 * Stores the zoom of the issue's course and applies it to the page shown.
	 */
	public void adjustIssueZoom(float zoom, ILPIssueDef issue, WebView view) {
		ILPCourseDef course = issue.getCourse();
		storeZoom(zoom, course);
		// Re-reads the stored value so the page gets the clamped zoom; Locale.ENGLISH keeps a dot
		// as decimal separator, e.g. '1.500000', as JavaScript expects.
		view.executeJs(String.format(Locale.ENGLISH, "document.body.style.zoom = '%f';", getStoredZoom(course)));
	}

	public float getFontSize() {
		return userFloat("fontSize", 1.0f);
	}

	public float getIssueFontSize(ILPIssueDef issue) {
		// An issue without its own size starts from the global size times the issue's
		// "webFontScale": 1.2 * 1.5 = 1.8. This default is not clamped.
		return userFloat("fontSize." + issueKey(issue), getFontSize() * issue.propertyFloatWithName_defaultValue("webFontScale", 1.0f));
	}

	/**
	 * Stores the font size for the issue (and as the size of issues read next) and applies it to
	 * the page shown.
	 */
	public void setIssueFontSize(float fontSize, ILPIssueDef issue, WebView view) {
		// Clamped to 0.5 to 3.0, then stored under both keys in one save, so issues without their
		// own size start from this one.
		float size = clamp(fontSize, MIN_SCALE, MAX_SCALE);
		UserDefaults defaults = store();
		defaults.set("fontSize", size);
		defaults.set("fontSize." + issueKey(issue), size);
		defaults.save();
		// Four decimals in em with a dot, e.g. 1.2 gives '1.2000em'.
		view.executeJs(String.format(Locale.ENGLISH, "document.body.style.fontSize = '%.4fem';", size));
	}

	public float getFontSizePercent(ILPIssueDef issue) {
		// A factor of 1.0 shows as 100.
		return getIssueFontSize(issue) * 100f;
	}

	public void setQuizFontSizePercent(float percent) {
		// Stored as a factor: 120 percent is saved as 1.2, the unit getQuizFontSize returns.
		put("quiz.fontSize", percent / 100f);
	}

	public float getQuizFontSize() {
		// Without a quiz size, the reader's font size is used.
		return userFloat("quiz.fontSize", getFontSize());
	}

	private static float clamp(float value, float min, float max) {
		// If min is above max, the result is min.
		return Math.max(min, Math.min(max, value));
	}

	// ---------------------------------------------------------------- explanations and dashboard

	public boolean isAnnotationExplained() {
		return userBoolean("explained.annotation");
	}

	public void setAnnotationExplained(boolean value) {
		put("explained.annotation", value);
	}

	public boolean isResourceExplained() {
		return userBoolean("explained.resource");
	}

	public void setResourceExplained(boolean value) {
		put("explained.resource", value);
	}

	public boolean isDashboardExplained() {
		return userBoolean("explained.dashboard");
	}

	public void setDashboardExplanationAcknowledged(boolean value) {
		put("explained.dashboard", value);
	}

	public void setScenarioModusExplained(boolean value) {
		put("explained.scenario.modus", value);
	}

	public boolean isScenarioExplanationExplained() {
		return userBoolean("explained.scenario");
	}

	public void setScenarioExplanationExplained(boolean value) {
		put("explained.scenario", value);
	}

	/** The label of an agent (the provider of the user's courses): its name, else its identifier; empty without an agent. */
	public String getAgentLabel(ILPAgent agent) {
		if (agent == null) {
			return "";
		}
		return StringUtils.isNotBlank(agent.getName()) ? agent.getName() : agent.getAgentIdentifier();
	}

	public boolean isDashboardShown(ILPCourseDef course) {
		return userBoolean("dashboard.shown." + courseKey(course));
	}

	public void markDashboardShown(ILPCourseDef course) {
		put("dashboard.shown." + courseKey(course), true);
	}

	/**
	 * The widgets the user chose for the course's dashboard, comma separated; empty when the user
	 * chose none.
	 */
	public String dashboardWidgetsOf(ILPCourseDef course) {
		return store().getString("dashboard.widgets." + courseKey(course));
	}

	// ---------------------------------------------------------------- portal

	public PortalPresentation getPortalPresentation() {
		// An unset key gives the cover view; a stored value is decoded by
		// PortalPresentation.fromValue.
		return PortalPresentation.fromValue(store().getStringOrDefault("portal.presentation", PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW.getValue()));
	}

	public void setPortalPresentation(PortalPresentation presentation) {
		put("portal.presentation", presentation.getValue());
	}

	public PortalNavigation getPortalNavigation() {
		return PortalNavigation.fromValue(store().getStringOrDefault("portal.navigation", PortalNavigation.PORTAL_NAVIGATION_MY_EBOOKS.getValue()));
	}

	public void setPortalNavigation(PortalNavigation navigation) {
		put("portal.navigation", navigation.getValue());
	}

	public PortalSortCriteria getPortalMySortCriteria() {
		return PortalSortCriteria.fromValue(store().getStringOrDefault("portal.my.sort.criteria", PortalSortCriteria.PORTAL_SORT_CRITERIA_TITLE.getValue()));
	}

	public void setPortalMySortCriteria(PortalSortCriteria criteria) {
		put("portal.my.sort.criteria", criteria.getValue());
	}

	public void setPortalMySortOrder(PortalSortCriteria order) {
		put("portal.my.sort.order", order.getValue());
	}

	public PortalSortCriteria getPortalAllSortCriteria() {
		return PortalSortCriteria.fromValue(store().getStringOrDefault("portal.all.sort.criteria", PortalSortCriteria.PORTAL_SORT_CRITERIA_TITLE.getValue()));
	}

	public void setPortalAllSortCriteria(PortalSortCriteria criteria) {
		put("portal.all.sort.criteria", criteria.getValue());
	}

	public void setPortalAllSortOrder(PortalSortCriteria order) {
		put("portal.all.sort.order", order.getValue());
	}

	public PortalPresentation getImagesPresentation() {
		return PortalPresentation.fromValue(store().getStringOrDefault("resources.images.presentation", PortalPresentation.PORTAL_PRESENTATION_COVER_VIEW.getValue()));
	}

	public void setImagesPresentation(PortalPresentation presentation) {
		put("resources.images.presentation", presentation.getValue());
	}

	public PortalPresentation getVideoAudioDocPresentation() {
		// Media lists default to the list view, whereas images and the portal default to the cover
		// view.
		return PortalPresentation.fromValue(store().getStringOrDefault("resources.media.presentation", PortalPresentation.PORTAL_PRESENTATION_LIST_VIEW.getValue()));
	}

	public void setVideoAudioDocPresentation(PortalPresentation presentation) {
		put("resources.media.presentation", presentation.getValue());
	}

	// ---------------------------------------------------------------- images of products

	private static String bundleFileUrl(String fileReference, String fileName) {
		// Reference and file name go into the URL as they are, without encoding.
		return "http://bundle/fileSynch/" + fileReference + "/" + fileName;
	}

	/** Empty when the product has no symbol images (the pages then show no symbol). */
	public String getCourseProductSymbolUrl(ILPCourseProduct product, boolean on) {
		if (product.getImageZipDescriptor() == null) {
			return "";
		}
		return bundleFileUrl(product.getImageZipDescriptor().getImageZipFileReference(),
				on ? product.getSymbolFileNameOn() : product.getSymbolFileNameOff());
	}

	/** Empty when the product has no images (the pages then show no thumb). */
	public String getCourseProductThumbUrl(ILPCourseProduct product) {
		if (product.getImageZipDescriptor() == null) {
			return "";
		}
		return bundleFileUrl(product.getImageZipDescriptor().getImageZipFileReference(), product.getThumbFileName());
	}

	public String getMandantImageUrl(ILPMandant mandant) {
		return bundleFileUrl(mandant.getImageZipDescriptor().getImageZipFileReference(), mandant.getCoverImageName());
	}

	public String getResourceImageUrl(ResourceGroup group) {
		return "http://bundle/icons/resources/" + group.getCssClass() + "@2x.png";
	}

	// ---------------------------------------------------------------- quiz

	public RepetitionMode getRepetitionMode() {
		// Stored as the mode's int value; absent or unreadable falls back to the learning box.
		return RepetitionMode.fromValue(userInt("quiz.repetition.mode", RepetitionMode.QUIZ_REPETITION_MODE_TYPE_LEARNING_BOX.getValue()));
	}

	public ExerciseOrder getExerciseOrder() {
		return ExerciseOrder.fromValue(userInt("quiz.exercise.order", ExerciseOrder.QUIZ_EXERCISE_ORDER_TYPE_RANDOM.getValue()));
	}

	public ExerciseSubGroup getLearningBoxSubGroup() {
		return ExerciseSubGroup.get(userInt("quiz.learningbox.subgroup", ExerciseSubGroup.EXERCISE_SUBGROUP_QUIZ_BOX1.getCode()));
	}

	public void setLearningBoxSubGroup(ExerciseSubGroup subGroup) {
		put("quiz.learningbox.subgroup", subGroup.getCode());
	}

	public ExerciseSubGroup getUserSubGroup() {
		return ExerciseSubGroup.get(userInt("quiz.user.subgroup", ExerciseSubGroup.EXERCISE_SUBGROUP_ANY.getCode()));
	}

	public String[] getQuizCourses() {
		String value = store().getString("quiz.courses");
		// An empty or unset value gives an empty array rather than one empty entry; entries are
		// not trimmed.
		return StringHelper.isEmpty(value) ? new String[0] : value.split(",");
	}

	public void setQuizCourses(List<String> courses) {
		// Entries must not contain commas, since reading splits on them.
		put("quiz.courses", String.join(",", courses));
	}

	public List<String> getQuizIssues(ILPCourseDef course) {
		String value = store().getString("quiz.issues." + courseKey(course));
		List<String> issues = new ArrayList<String>();
		if (!StringHelper.isEmpty(value)) {
			// Same comma format as the course list; an empty value gives an empty list.
			for (String issue : value.split(",")) {
				issues.add(issue);
			}
		}
		return issues;
	}

	public void setQuizIssues(List<String> issues, ILPCourseDef course) {
		put("quiz.issues." + courseKey(course), String.join(",", issues));
	}

	/**
	 * Clears the quiz statistics and the quiz selection of courses.
	 */
	public void resetQuizSettings() {
		UserDefaults defaults = store();
		// Only these keys are cleared; subgroups, repetition mode, exercise order and the
		// per-course issue lists stay.
		for (String key : new String[] { "quiz.count.correct", "quiz.count.failed", "quiz.count.unsure", "quiz.series.longest",
				"quiz.series.correct.highest", "quiz.score.current", "quiz.score.last", "quiz.courses" }) {
			defaults.remove(key);
		}
		defaults.save();
	}

	public int getCorrectCount() {
		return userInt("quiz.count.correct", 0);
	}

	public void incrementCorrectCount() {
		// Read, add one and write back, with one save per call.
		put("quiz.count.correct", getCorrectCount() + 1);
	}

	public int getFailedCount() {
		return userInt("quiz.count.failed", 0);
	}

	public void incrementFailedCount() {
		put("quiz.count.failed", getFailedCount() + 1);
	}

	public int getUnsureCount() {
		return userInt("quiz.count.unsure", 0);
	}

	public void incrementUnsureCount() {
		put("quiz.count.unsure", getUnsureCount() + 1);
	}

	public int getTotalExerciseCount() {
		// Derived, not stored: it follows the three counters and is reset with them.
		return getCorrectCount() + getFailedCount() + getUnsureCount();
	}

	public int getLongestSeries() {
		return userInt("quiz.series.longest", 0);
	}

	public void setLongestSeries(int value) {
		put("quiz.series.longest", value);
	}

	public int getHighestSuccessiveCorrect() {
		return userInt("quiz.series.correct.highest", 0);
	}

	public void setHighestSuccessiveCorrect(int value) {
		put("quiz.series.correct.highest", value);
	}

	/**
	 * Negative until a quiz series has been scored.
	 */
	public float getAverageScoreCurrentSeries() {
		return userFloat("quiz.score.current", -1f);
	}

	public void setAverageScoreCurrentSeries(float score) {
		put("quiz.score.current", score);
	}

	public float getAverageScoreLastSeries() {
		return userFloat("quiz.score.last", -1f);
	}

	public void setAverageScoreLastSeries(float score) {
		put("quiz.score.last", score);
	}

	/**
	 * The table-of-contents style key of a topic: "tocTopicFormatLevel" and the topic's level, as
	 * the exercise sections use "tocExerciseFormatLevel0".
	 */
	public String getIssueKey(ILPTopic topic) {
		// A level-2 topic, for example, gives "tocTopicFormatLevel2".
		return "tocTopicFormatLevel" + topic.getLevel();
	}

	/** The style key of an exercise: its level below the sections (level 0). */
	public String getExerciseStyleId(ILPExercise exercise) {
		// An exercise without level counts as level 1: "tocExerciseFormatLevel1".
		return "tocExerciseFormatLevel" + (exercise.getLevel() != null ? exercise.getLevel() : 1);
	}

	/** The title, in capitals when the style's "&lt;key&gt;Uppercase" property is set. */
	public String getTitleLabel(String styleKey, ILPIssueDef issue, String title) {
		if (issue != null && issue.propertyBooleanWithName_defaultValue(styleKey + "Uppercase", false)) {
			return title.toUpperCase(Locale.ROOT);
		}
		return title;
	}

	public UIFont getTopicFont(ILPTopic topic) {
		// Only level-1 topics get the bold fallback font.
		return getTocFont(getIssueKey(topic), topic.getIssue(), topic.getLevel() != null && topic.getLevel() == 1);
	}

	public UIFont getExerciseFont(ILPExercise exercise) {
		return getTocFont(getExerciseStyleId(exercise), exercise.getIssue(), false);
	}

	/** Sections (exercise classifications) take the style of level 0 and are bold by default. */
	public UIFont getClassificationFont(ILPClassification classification, ILPIssueDef issue) {
		return getTocFont("tocExerciseFormatLevel0", issue, true);
	}

	/**
	 * The font named in the style's "&lt;key&gt;Font" property (e.g. "Arial Bold") at its
	 * "&lt;key&gt;FontSize"; unset, the tree's own font (Tahoma 11 on Windows, else Lucida Grande 12).
	 */
	private UIFont getTocFont(String styleKey, ILPIssueDef issue, boolean bold) {
		// Size used when there is no issue or no size property.
		float fontSize = SystemUtils.IS_OS_WINDOWS ? 11 : 12;
		if (issue != null) {
			// The size property applies even without a font name. The bold flag affects only the
			// fallback font; a named font brings its own style.
			fontSize = issue.propertyFloatWithName_defaultValue(styleKey + "FontSize", fontSize);
			String fontName = issue.propertyStringWithName_defaultValue(styleKey + "Font", null);
			if (StringUtils.isNotBlank(fontName)) {
				return UIFont.fromFontName(fontName, fontSize);
			}
		}
		return new UIFont(SystemUtils.IS_OS_WINDOWS ? "Tahoma" : "Lucida Grande", bold ? UIFont.FontStyle.Bold : UIFont.FontStyle.Normal, fontSize);
	}

	/** The hex colour of the style's "&lt;key&gt;TextColor" property, else the given default. */
	public UIColor getTextColor(String styleKey, ILPIssueDef issue, UIColor defaultColor) {
		return getTocColor(styleKey + "TextColor", issue, defaultColor);
	}

	/** The hex colour of the style's "&lt;key&gt;BackgroundColor" property, else the given default. */
	public UIColor getBackgroundColor(String styleKey, ILPIssueDef issue, UIColor defaultColor) {
		return getTocColor(styleKey + "BackgroundColor", issue, defaultColor);
	}

	private UIColor getTocColor(String property, ILPIssueDef issue, UIColor defaultColor) {
		// No issue or a blank property gives the default colour.
		String hex = issue != null ? issue.propertyStringWithName_defaultValue(property, null) : null;
		return StringUtils.isNotBlank(hex) ? UIColor.fromHex(hex) : defaultColor;
	}

	/**
	 * The post-it icon in the colour of an aggregated side note; notes without colour (markers) get
	 * the marker icon.
	 */
	public PlatformImage getNoteIcon(ILPTransientAggregatedNote note) {
		AnnotationColor color = note.getAnnotationColor();
		if (color == null) {
			// Uncoloured notes are markers and always get the grey marker icon.
			return AppConfig.getInstance().loadImage("icons/markers/marker_darkgray.png");
		}
		return AppConfig.getInstance().loadImage(String.format(Locale.ENGLISH, "icons/postit/postit_%s_50x50_0.png",
				ILPBookSettingsHelper.instance().noteColorHtmlNameForIndex(color)));
	}
}

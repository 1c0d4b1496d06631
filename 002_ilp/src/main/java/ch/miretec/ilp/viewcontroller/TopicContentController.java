package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.webview.DataBuffer;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPBookTypes;
import ch.miretec.ilp.book.co.ILPIFrameManager;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.co.ILPLocalStoreManager;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.LicenseAccessManager;
import ch.miretec.ilp.book.ucs.files.UcsFileUploader;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.IAMessage.MessageStatus;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPGroup;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPLink.LinkType;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.ContentType;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPSharing;
import ch.miretec.ilp.book.mo.ILPSharingTransaction;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.ILPTopic.TopicType;
import ch.miretec.ilp.book.mo.ILPUser;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.msg.MessageException;
import ch.miretec.ilp.book.msg.MessagingManager;
import ch.miretec.ilp.book.msg.FullTopicSendStatus;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.sharing.SharingService;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewConstants;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.assetexchange.AssetExchangeUploader;
import ch.miretec.ilp.view.Dimensions;
import ch.miretec.ilp.view.ILPViewMediator;
import ch.miretec.ilp.vc.img.ImageAnnotationEditor;
import ch.miretec.ilp.vc.img.SvgUtils;
import ch.miretec.ilp.vc.scenario.ETestScenarioView;
import ch.miretec.ilp.vc.scenario.ScenarioSectionController;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.misc.TransactionManager;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;
import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicContentController extends AbstractBookDetailViewController {

	private static ILogger LOG = ILPLogManager.getLogger(TopicContentController.class);

	/**
	 * Placeholders replaced in the localized user-topic templates; String.replace substitutes
	 * every occurrence, not just the first.
	 */
	private static final String TOPIC_TITLE_PLACEHOLDER = "${topic.title}";
	private static final String TEXT_PLACEHOLDER = "${text}";

	/**
	 * The topic currently shown. It is null before the first display and for the duration of
	 * clearCurrentTopic; most public methods return early when it is null.
	 */
	private ILPTopic topic;

	/**
	 * Back/forward history of visited topics. recordHistory feeds it the topic being left together
	 * with its vertical scroll offset.
	 */
	private TopicHistory history = TopicHistory.create(ViewConstants.NO_TOPIC_PK, this);
	/**
	 * Set by loadTopic. While true, restoreScrollPosition does not jump to the topic's own aref.
	 * finishLoadTopic resets it to false right after restoring the scroll position.
	 */
	private boolean scrollPending;
	/**
	 * One-shot scroll target. restoreScrollPosition jumps to it and then clears it, so it only
	 * affects the next load.
	 */
	private String anchor;
	/**
	 * One-shot image href to scroll to. restoreScrollPosition uses it only when no anchor is set,
	 * then clears it.
	 */
	private String targetHref;

	/**
	 * Contract the host view must fulfil. getTopicContentView casts the host to this type, so any
	 * host passed to init has to implement it.
	 */
	public interface TopicContentView extends AbstractBookDetailViewController.BookViewHost {
		public void showTopicContent(ILPTopic topic);

		public void showTopic(ILPTopic topic);

		@Override
		public void resetView();

		public void showTopicTitle(ILPTopic topic);

		public void refreshView();

		public void setToolbarEnabled(boolean visible);

		public void setSolutionVisible(boolean visible);

		public void setEditEnabled(boolean visible);

		public void loadPage(Request url);
	}

	/**
	 * Only attaches the web view and host and remembers the topic. Nothing is rendered until
	 * displayTopic, loadTopic or loadTopicWithSearch is called.
	 */
	public void init(CourseViewApi webView, ILPTopic topic, BookViewHost host) {
		super.attach(webView, host);
		this.topic = topic;
	}

	@Override
	public ILPIssueDef getIssueDef() {
		// Returns null when no topic is set. appendMathJax3 and other builders dereference the
		// result directly, so they require a current topic.
		return this.topic != null ? topic.getIssue() : null;
	}

	public ILPTopic getCurrentTopic() {
		return topic;
	}

	@Override
	protected AbstractCoreDataModel getModel() {
		return topic;
	}

	public TopicContentView getTopicContentView() {
		// Throws ClassCastException if the host attached in init is not a TopicContentView.
		return (TopicContentView) super.host;
	}

	@Override
	protected void reloadModel() {
		clearCurrentTopic();
	}

	private void clearCurrentTopic() {
		// With this.topic null during the call, displayTopic stores nothing for the old topic,
		// saves no scroll position and records no history entry. Passing force=true makes it
		// rebuild the page even though the topic is the same.
		ILPTopic topicToReload = this.topic;
		this.topic = null;
		displayTopic(topicToReload, true);
	}

	@Override
	protected void loadTopicWithSearch(final ILPTopic topic, final String json, final SearchResult searchContext) {
		// The search result and selection are set before the display call, so they are already in
		// place while the page is built and loaded.
		setSearchResult(searchContext);
		setSearchSelection(json);
		displayTopic(topic, false);
	}

	@Override
	protected void loadTopic(final ILPTopic topic, boolean doScrollToTopic) {
		// The scroll flag has to be set before displayTopic, because finishLoadTopic reads it
		// through restoreScrollPosition once the page has loaded.
		setScrollPending(doScrollToTopic);
		displayTopic(topic, false);
	}

	/**
	 * Central load routine. When force is false, a topic equal to the current one only gets a
	 * refresh and a scroll restore. When force is true, the page is rebuilt.
	 */
	public void displayTopic(final ILPTopic topic, final boolean force) {
		if (topic == null) {
			return;
		}
		try {
			// A failed refresh aborts before any field changes, so the previous topic stays
			// current.
			PersistenceManager.getInstance().refreshTopic(topic);
		} catch (final Exception e) {
			LOG.error("Could not load topic: " + topic, e);
			return;
		}
		try {
			// While the issue view is visible, topic requests are ignored entirely.
			if (this.isIssueVisible()) {
				return;
			}
			// Shows the issue view for courses with editable fields. Later exits call hideIssue,
			// and finishLoadTopic calls it after the page loads.
			if (topic != null && topic.getIssue().getCourse().hasEditableFields()) {
				this.showIssue(topic.getIssue());
			}
			// Same topic without force: only the view refresh and scroll restore run. Alias topics
			// never take this shortcut and are always rebuilt.
			if (!force && this.topic != null && this.topic.equals(topic) && !topic.isAliasTopic()) {
				this.refreshView();
				this.hideIssue();
				this.restoreScrollPosition();
				return;
			}
			// A missing authorization manager counts as denial. Excerpt issues get the excerpt
			// page and all others the unauthorized page, both loaded from configured resources.
			final LicenseAccessManager authorizationMan = ILPBookRegistry.instance().authorizationManager();
			if (authorizationMan == null || !authorizationMan.canAccessTopic(topic)) {
				if (topic.getIssue().isExcerpt()) {
					this.loadConfigResource("ILPView.excerpt.text.url");
				} else {
					this.loadConfigResource("ILPView.unauthorized.text.url");
				}
				this.hideIssue();
				return;
			}
			// With forceUpdateNewestEdition set on the issue, the topic is never rendered. Only
			// the newer-edition check runs, and its failure is just logged.
			if (topic.getIssue().propertyBooleanWithName_defaultValue("forceUpdateNewestEdition", false)) {
				try {
					this.checkNewerEdition(topic.getIssue().getCourse().getCourseProduct());
				} catch (Exception e) {
					LOG.error("Could not check if if course has a newer edition from topic: " + topic, e);
				}
				this.hideIssue();
				return;
			}
			// The old topic's edits and video positions are stored only when leaving a different
			// topic, and only before this.topic is overwritten further down.
			if (!isHostActive() && getEditableFieldsManager().isStoredAsNote() && this.topic != null
					&& !this.topic.equals(topic)) {
				this.storeCurrentTopic();
				this.saveVideoPositions();
			}
			// A forced reload of the same topic saves the current scroll position so the restore
			// after loading can return to it.
			if (force && this.topic != null && this.topic.equals(topic)) {
				this.saveScrollPosition();
			}
			LOG.info(
					"Loading topic: " + topic.getIssue().getIssueId() + ", " + topic.getTitle()
							+ ((topic.getPageNumber() != null) ? (", page: " + topic.getPageNumber()) : ""));
			AnalyticsService.getInstance().trackEvent("DetailContentAction", "LoadTopic", topic.toString());
			// The topic being left, not the new one, goes into history. Reloading the same topic
			// adds no entry.
			if (!topic.equals(this.topic)) {
				recordHistory(this.topic);
			}
			if (this.getTopicContentView() != null) {
				getTopicContentView().onShow();
			}
			ILPProfileManager.instance().getCurrentProfile().setCurrentIssue(topic.getIssue());
			// Different topic but the same resource, meaning the same page: only the field is
			// switched and the scroll restored. The new topic's aref then decides the scroll
			// target.
			if (!force && this.topic != null && topic.getResource() != null
					&& topic.getResource().equals(this.topic.getResource())) {
				this.topic = topic;
				this.restoreScrollPosition();
				this.hideIssue();
				return;
			}
			// The controller is loaded before the switch because every builder below calls
			// getController().transformHtml.
			this.topic = topic;
			this.loadController();
			final ILPResource resource = topic.getResource();
			// Without a resource the new topic stays current but nothing is rendered, and the
			// issue view is not hidden here.
			if (resource == null) {
				return;
			}
			switch (topic.getTopicType()) {
			case TOPIC_TYPE_STATIC_HTML: {
				if (this.getWebView() != null) {
					final String text = buildTopicHtml(resource);
					// The dumpHtml profile flag writes the generated page to a file named after
					// the issue id.
					if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", false)) {
						ILPInitializer.instance().dumpHtml(text, "ebook-" + topic.getIssue().getIssueId() + ".html");
					}

					// Static pages use the server base URL as their base, so relative resource
					// paths resolve against the local server.
					this.getWebView().setContent(text, AppDirectories.getServerBaseUrl());
					break;
				}
				break;
			}
			case TOPIC_TYPE_EDITABLE_HTML:
			{
				final PersistenceManager instance = PersistenceManager.getInstance();
				instance.refreshResource(topic.getResource(), true);
				final ContentController controller = this.getController();
				// The class is compared exactly, so subclasses of the two scenario views do not
				// select the prolog/epilog template. The order of checks is scenario controller,
				// then received topic, then active scenario A, then the editable template.
				if (controller != null && (controller.getClass().equals(ETestScenarioView.class)
						|| controller.getClass().equals(ScenarioSectionController.class))) {
					this.loadUserTopicPage(topic, "userTopicPrologEpilogTemplate.html");
				} else if (topic.isReceived()) {
					this.loadSharedUserTopic(topic, "sharedTopicTemplate.html");
				} else if (isScenarioAActive()) {
					this.loadUserTopicPage(topic, "userTopicPrologEpilogTemplate.html");
				} else {
					this.loadEditableTopicPage(topic, "userTopicTemplate.html");
				}
				break;
			}
			case TOPIC_TYPE_LINK: {
				final String href = resource.getHref();
				// Exam mode blocks every link topic before its URL is even decoded.
				if (AppSettings.getInstance().isExamMode()) {
					LOG.warn("Navigation to web page: " + href + " is disabled in exam mode");
					this.hideIssue();
					return;
				}
				if (StringUtils.isEmpty(href)) {
					this.hideIssue();
					return;
				}
				// The finally block hides the issue view on every path of the link case, including
				// the breaks and exceptions.
				try {
					// The href is unwrapped in two steps: first from the user-data form, then from
					// the shared-data form.
					final String decodeUserData = ILPBookTypes.decodeUserDataURLString(href);
					final String url = ILPBookTypes.decodeSharedDataURLString(decodeUserData);
					final String lastPathComponent = StringHelper.lastPathComponent(url);
					if (url.startsWith(ILPBookSettingsHelper.instance().applicationUrlSchemeComplete())) {
						// internal uicommand url-scheme
						ILPViewRegistry.getInstance().getViewMediator().handleApplicationUrl(url, true);
						break;
					}
					// Other application schemes are opened externally only after the user
					// confirms. If opening fails, the URL is shown inside the viewer instead.
					if (StringHelper.isAnyApplicationUrlScheme(url)) {
						try {
							if (AppConfig.getInstance().getViewHelper()
									.askCode("message.navigate.resource", new Object[] { url })) {
								final URI encodeURLStringToURI = StringHelper.encodeURLStringToURI(url);
								if (encodeURLStringToURI != null) {
									AppConfig.getInstance().getResourceHelper().openURIExternally(encodeURLStringToURI);
								}
							}
						} catch (Exception e) {
							LOG.error("Could not open uri externally: " + url, e);
							ILPViewRegistry.getInstance().getViewMediator().showResourceFromPath(url, topic,
									this.getWebView());
						}
						break;
					}
					// On Android, user-data links are rendered in place as a user topic detail
					// page rather than opened.
					if (SystemHelper.isAndroidSystem() && url.contains("UserData")) {
						loadUserTopicDetail(topic);
						break;
					} else if (url.startsWith("http://") || url.startsWith("https://")) {
						ILPViewRegistry.getInstance().getViewMediator().showResourceFromPath(url, topic,
								this.getWebView());
						break;
					}
					// Any remaining URL asks for confirmation using only its last path component,
					// for example "a.pdf" for ".../docs/a.pdf". File URIs are opened as files and
					// everything else as a URI.
					if (AppConfig.getInstance().getViewHelper().askCode("message.navigate.resource",
							new Object[] { lastPathComponent })) {
						final URI uri = StringHelper.encodeURLStringToURI(url);
						if (uri.getScheme().equals("file")) {
							AppConfig.getInstance().getResourceHelper().openFileExternally(new File(uri));
						} else {
							AppConfig.getInstance().getResourceHelper().openURIExternally(uri);
						}
					}
					break;
				} finally {
					this.hideIssue();
				}
			}
			case TOPIC_TYPE_EDITABLE_STANDALONE_HTML: {
				// Standalone pages are refreshed from the database and rendered from their raw
				// data without a template.
				PersistenceManager.getInstance().refreshResource(resource);
				this.loadStandaloneUserTopic(topic);
				break;
			}
			}
			// Runs for every case that breaks out of the switch, including link topics, which open
			// externally but still load the issue.
			getController().loadIssue(topic.getIssue(), this.isScaledView());
			if (this.getTopicContentView() != null) {
				this.getTopicContentView().resetView();
			}
			try {
				// Touching the topic marks it as accessed. A failure here is logged and does not
				// undo the load.
				BookRepository.getInstance().touchTopic(topic);
			} catch (Exception e) {
				LOG.error("Could not mark topic as accessed: " + topic.getTitle(), e);
			}
		} catch (Exception e) {
			// Any other failure is logged and swallowed. At that point this.topic may already
			// point to the new topic even though nothing was rendered.
			LOG.error("Could not load topic: " + topic, e);
		}
	}

	private void loadUserTopicDetail(ILPTopic topic) {
		UserTopicDetailView view = null;
		String htmlText = null;
		try {
			view = new UserTopicDetailView(null, topic);
			htmlText = view.render();
			htmlText = appendMathJax3(htmlText);
			getWebView().setContent(htmlText, new URL("http://bundle/"));
		} catch (Exception e) {
			LOG.error("Could not load userTopicDetail");
		}
	}

	/**
	 * Order matters: the head injection runs first, then the controller's transform, then the
	 * context menu, which is skipped on Android. The edit state is read from the final HTML.
	 */
	private String buildTopicHtml(ILPResource resource) {
		String html;
		html = appendMathJax3(resource.getDataString());
		html = this.getController().transformHtml(html);
		if (!SystemHelper.isAndroidSystem())
			html = buildContextMenu(html);
		final boolean isEditable = this.isEditable();
		if (isEditable)
			applyEditState(html);
		return html;
	}

	private void applyEditState(String html) {
		// Editing is enabled only when the page contains editable fields that carry a solution;
		// otherwise it is explicitly disabled.
		if (ILPBookHelper.hasTopicEditableFieldsWithSolution(html)) {
			getTopicContentView().setEditEnabled(true);
		} else {
			getTopicContentView().setEditEnabled(false);
		}
	}

	/**
	 * Decorates a full HTML page: it sets the lang attribute, injects scripts and styles after the
	 * opening head tag, adds CSS before the closing head tag, adds topic data attributes to body
	 * and rewrites localhost URLs. It requires a current topic and issue.
	 */
	protected String appendMathJax3(String resourceData) {
		String baseHref = "";
		String buster = "";
		final String firstPart = "http://localhost/";
		final String secondPart = String.format("http://localhost:%d/", AppSettings.getInstance().getHttpPort());
		final boolean disableResourceEmbedder = ILPBookHelper.hasPropertyInherited_forCourse("disableResourceEmbedder",
				getIssueDef().getCourse(), false);
		// On macOS and Windows a base href pointing at the ported URL is added when the view is
		// not scaled or the issue sets baseHref. The no-cache meta tags are added only when
		// resource embedding is disabled, and the content-type meta is always added.
		if (SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_WINDOWS) {
			if (!this.isScaledView() || topic.getIssue().propertyBooleanWithName_defaultValue("baseHref", false)) {
				baseHref = String.format("<base href='%s'/>", new Object[] { secondPart });
			}
			if (disableResourceEmbedder) {
				buster = "<meta http-equiv='Cache-Control' content='no-cache, no-store, must-revalidate'/>";
				buster += "<meta http-equiv='Expires' content='-1'/>";
				buster += "<meta http-equiv='Pragma' content='no-cache'/>";
				buster += "<meta http-equiv='expires' content='Thu, 01 Dec 1994 16:00:00 GMT'/>";
			}
			buster += "<meta http-equiv='Content-Type' content='application/xhtml+xml; charset=UTF-8' />";
		}

		// replaceOnce only matches "<html " followed by a space. For course code "de", "<html
		// xmlns=...>" becomes "<html lang='de' xmlns=...>", while a bare "<html>" stays unchanged.
		if (!this.isScaledView() && (SystemHelper.isAndroidSystem() || ViewerSettings.getInstance().isChromium())) {
			final String lang = "lang";
			final String code = topic.getIssue().getCourse().getLanguageCode();
			final String langAttr = lang + "='" + code + "' ";
			resourceData = StringUtils.replaceOnce(resourceData, "<html ", "<html " + langAttr);
		}

		// The issue's regex modifications run before the iframe scan and the MathJax injection, so
		// both see the modified markup.
		String html = this.applyModifyHtmlRegex(getIssueDef(), resourceData);
		ILPIFrameManager.getInstance().parseAndFindIFrameURLs(html);
		html = this.injectMathJax(html);

		// The script tag keeps the plain asset URL in data-original next to whatever URL
		// getEmbeddedUrlIfEnabled returns.
		final String embeddedURL = ILPBookHelper.getEmbeddedUrlIfEnabled("http://localhost/assets/ILPBookAdditions.js",
				getIssueDef());

		// Finds the first opening head tag including its attributes. Without one, no scripts or
		// styles are injected at the head start, but the later steps still run.
		final String href = StringHelper.firstMatchingString(html, "(<head[^>]*?>)");
		if (href != null) {
			String headContent = buster
					+ "<script type='text/javascript' src='http://localhost/bundle/webBase/jquery-2.2.4.min.js'></script> "
					+ "<script type='text/javascript' src='http://localhost/bundle/webBase/jquery-ui.min.js'></script> "
					+ "<script type='text/javascript' src='http://localhost/bundle/webBase/ui-touch-punch.js'></script> "
					+ "<script type='text/javascript' src='http://localhost/bundle/webBase/ILPWebBase.min.js'></script> "
					+ "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPWebV2Private.min.js'></script> "
					+ "<script type='text/javascript' src='http://localhost/bundle/search/ILPSearchWeb.min.js'></script> "
					+ "<script type='text/javascript' src='http://localhost/bundle/search/ILPWebAdditions.min.js'></script> "
					+ "<script type='text/javascript' src='" + embeddedURL
					+ "' data-original='http://localhost/assets/ILPBookAdditions.js'></script>"
					+ "<script type='text/javascript' src='http://localhost/bundle/userContent/ILPAnnotationInline.min.js'></script>"
					+ "<link rel='stylesheet' type='text/css' href='http://bundle/webResources/webV2-default.css'/>"
					+ "<link type='text/css' href='http://localhost/bundle/webResources/StyleAdditions.css' rel='stylesheet' /> "
					+ "<link type='text/css' href='http://localhost/bundle/webResources/annotationInline-default.css' rel='stylesheet'/> "
					+ "<link type='text/css' href='http://localhost/bundle/webBase/jquery-ui.min.css' rel='stylesheet'/>"
					+ "<link type='text/css' href='http://bundle/webResources/${app.code}.css' rel='stylesheet'/> ";
			// Editable scripts are added only to course pages, not to user topics, even when the
			// course has editable fields.
			if (this.isEditable() && !topic.isUserTopic()) {
				headContent = this.addEditableScripts(headContent);
			}
			if (!SystemHelper.isAndroidSystem()) {
				headContent += "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPKeyboardCommands.min.js'></script> ";
			}
			if (!topic.isUserTopic() && !SystemHelper.isAndroidSystem()) {
				headContent += "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPContextMenu.min.js'></script> ";
			}
			// The optional additions are appended in a fixed order: external-window CSS, read-only
			// scripts, page-info style, node-link-hiding CSS, then either the media widget script
			// or the lessons media script.
			if (this.isMarkersDisabled()) {
				headContent = this.addExternalWindowCss(headContent);
			}
			if (this.isSilentMode()) {
				headContent = this.addReadOnlyScripts(headContent);
			}
			headContent = this.addNodeLinkHidingCss(this.appendPageInfoStyle(headContent));
			// With media widgets the widget script is added. Otherwise the lessons script is added
			// unless media is disabled, so the two never both appear.
			if (this.hasMediaWidgets()) {
				headContent = this.appendMathJaxLegacy(headContent);
			} else if (!this.isMediaDisabled()) {
				headContent = this.buildNoteUrl(headContent);
			}
			// The injected block goes right after the original head tag, so it precedes the page's
			// own head content. ${app.code} is resolved after the controller's URL rewriting.
			final String replacement = href + baseHref
					+ StringUtils.replace(this.getController().getResourceUrl(headContent), "${app.code}",
							AppConfig.getInstance().getString("ILPView.app.code"));
			html = StringUtils.replaceOnce(html, href, replacement);
		}
		final String additionsCssUrl = ILPBookHelper.getEmbeddedUrlIfEnabled("http://localhost/assets/ILPBookAdditions.css",
				getIssueDef());
		// The additions stylesheet is inserted before the first closing head tag, after the page's
		// own styles.
		html = StringUtils.replaceOnce(html, "</head>",
				addAdditionalCss(String.format(Locale.ENGLISH,
						"<link  type='text/css' href='" + additionsCssUrl + "' rel='stylesheet' "
								+ "data-original='http://localhost/assets/ILPBookAdditions.css'" + "/>"))
								+ "</head>");
		// These body attributes are read by page scripts. getWebViewIndex reads data-topic-pk
		// back. Only the title is HTML-encoded and double-quoted; the other values are inserted as
		// they are, in single quotes.
		String dataProps = " data-topic-pk='" + topic.getPk() + "'";
		dataProps += " data-course-id='" + getIssueDef().getCourse().getCourseId() + "'";
		dataProps += " data-course-reference='" + getIssueDef().getCourse().getReference() + "'";
		dataProps += " data-issue-id='" + getIssueDef().getIssueId() + "'";
		dataProps += " data-issue-reference='" + getIssueDef().getReference() + "'";
		dataProps += " data-title=\"" + HTMLUtils.stringByEncodingHTMLEntities(topic.getTitle()) + "\"";
		if (StringHelper.isNotBlank(topic.getNodeId()))
			dataProps += " data-node-id='" + topic.getNodeId() + "'";
		if (topic.getTopicDefinition() != null && topic.getTopicDefinition().getAuthorId() != null)
			dataProps += " data-author-id='" + topic.getTopicDefinition().getAuthorId() + "'";
		final String accessPath = topic.getAccessPath();
		if (accessPath != null) {
			dataProps += " data-topic-id='" + accessPath + "'";
		}
		dataProps += " data-language-code='" + getIssueDef().getCourse().getLanguageCode() + "'";

		// The socket id and port are written only off Android. The host view must supply a socket
		// identifier.
		if (!SystemHelper.isAndroidSystem()) {
			// Socket
			dataProps += " data-socket-id='" + this.getTopicContentView().getSocketIdentifier() + "'";
			dataProps += " data-socket-port='" + AppSettings.getInstance().getHttpPort() + "'";
		}

		html = decorateBody(html, null, dataProps);
		if (SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_WINDOWS) {
			html = html.replace(firstPart, secondPart);
			if (this.isScaledView()) {
				html = html.replaceAll("(href|src)=([\"'])(?!#)([^:\"']+)[\"']",
						"$1=$2" + secondPart + "$3$2");
			}
		}

		// expand self-closing a, div and iframe tags
		String regexp = "<(a|div|iframe)([^>]*?)/>";
		String replacement = "<$1$2></$1>";

		// For example, "<div class='x'/>" becomes "<div class='x'></div>". HTML parsing ignores
		// the self-closing slash on these elements, so without this expansion the following
		// content would nest inside them. Video detection runs on the final markup.
		html = AppDirectories.normalizeUrl(html.replaceAll(regexp, replacement));
		this.detectVideo(html);

		return html;
	}

	/**
	 * Appends a style that shows or hides span.pageInfo. When page numbers are turned off, they
	 * are always hidden.
	 */
	private String appendPageInfoStyle(String html) {
		if (!ViewerSettings.getInstance().showsPageNumbers()) {
			return html + "<style type='text/css'> span.pageInfo{display: none;} </style>";
		}
		// A page number that does not parse as a decimal, such as "iv", yields null, and its page
		// info is shown.
		final Integer pageNumber = ConverterUtil.convertDecimalStringToInteger_defaultValue(topic.getPageNumber(), null);
		String result;
		// hide page info for pages numbered zero or below
		if (pageNumber != null && pageNumber.intValue() <= 0) {
			result = html + "<style type='text/css'> span.pageInfo{display: none;} </style>";
		} else {
			result = html + "<style type='text/css'> span.pageInfo{display: inline;} </style>";
		}
		return result;
	}

	/**
	 * Appends the media widget script to the head content passed in, not to a full page.
	 */
	protected String appendMathJaxLegacy(String resourceData) {
		final String href = "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPMediaWidget.min.js'></script>";
		return resourceData + href;
	}

	/**
	 * Appends the lessons media widget script to head content. It is used when media widgets are
	 * off and media is not disabled.
	 */
	protected String buildNoteUrl(String html) {
		return html
				+ "<script type='text/javascript' src='http://localhost/bundle/webV2/ILPMediaWidgetLessonsEbook.min.js'></script>";
	}

	/**
	 * Fills a localized template with the topic's content in a read-only form. If the template is
	 * missing, the method returns silently and the previous page stays visible.
	 */
	private void loadUserTopicPage(final ILPTopic topic, String templateKey) {
		try {
			String html = ViewerSettings.getInstance().localizeString(templateKey);
			if (html == null)
				return;

			StringBuffer content = new StringBuffer(400);
			final String contents = topic.getResource().getDataString();

			String locale = AppSettings.getInstance().getLanguage();
			final String skinCode = "default";
			// 1. content
			content.append(String.format(
					"<form id='form-topic' class='topic' method='post' action='http://localhost/saveTopic'> <div id='content-topic' contenteditable='false' class='userTopicContentArea reset all' spellcheck='false'>%s</div><br/></form>",

					contents, locale));

			// apply contents
			html = html.replace(TOPIC_TITLE_PLACEHOLDER, topic.getTitle());
			html = html.replace("${app.code}", AppConfig.getInstance().getString("ILPView.app.code"));
			html = html.replace(TEXT_PLACEHOLDER, content);

			// Shared media links are rendered with their actions disabled, and the placeholder is
			// always resolved, to an empty string when there are no links.
			if (topic != null && topic.getLinks().size() > 0) {
				StringBuffer contentBuf = new StringBuffer();
				final boolean disableAction = true;
				appendImageLinks(topic.getLinks(), contentBuf, disableAction);
				html = html.replace("${sharedMedia}", contentBuf.toString());
			} else {
				html = html.replace("${sharedMedia}", "");
			}

			html = appendMathJax3(html);
			html = this.getController().transformHtml(html);

			if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", false)) {
				ILPInitializer.instance().dumpHtml(html, "ebook-userpage-" + topic.getIssue().getIssueId() + ".html");
			}
			this.getWebView().setContent(html, new URL("http://bundle/"));
		} catch (Exception e) {
			// Any failure shows a generic invalid-user-topic warning and hides the issue view.
			Helper.logActionText_withException("Could not load user topic: " + topic.getTitle(), e);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.userTopic.invalid", new Object[0]);
			this.hideIssue();
		}
	}

	/**
	 * Builds an editable user topic: a toolbar with editor, media, picture and share buttons, the
	 * topic's image links, and a contenteditable form set up for CKEditor.
	 */
	private void loadEditableTopicPage(final ILPTopic topic, String templateKey) {
		try {
			String html = ViewerSettings.getInstance().localizeString(templateKey);
			if (html == null)
				return;

			StringBuffer content = new StringBuffer(400);
			final String contents = topic.getResource().getDataString();

			content.append("<div class='toolbar'>");
			// The config key doubles as its own default, so the icon path stays the same when the
			// key is not configured.
			String iconPath = AppConfig.getInstance().getString("icons/exercises/text_editor@2x.png", "icons/exercises/text_editor@2x.png");
			String toolTitle = LocalizedStrings.localize("label.tooltip.editor");
			content.append(String.format(
					"<a href=\"javascript:setupEditor('topic')\"><img src='http://bundle/%s' alt='%s' class='icon48'/></a>",
					iconPath, toolTitle));
			int linkCount = topic != null ? topic.getLinks().size() : 0;
			// The media button receives the current link count.
			appendMediaButton(linkCount, content, null);
			appendPictureButton(content);
			this.appendShareButton(content);
			content.append("</div>");

			if (topic != null) {
				appendImageLinks(topic.getLinks(), content);
			}

			String locale = AppSettings.getInstance().getLanguage();
			final String skinCode = "default";
			final String ckContentCss = "http://bundle/webResources/annotationCKEditorContents-" + skinCode + ".css";
			// CKEditor auto-inline is disabled so the page's setupEditor call decides when the
			// editor starts. The editor language follows the application language.
			content.append(String.format(
					"<form id='form-topic' class='topic' method='post' action='http://localhost/saveTopic'> <div id='content-topic' contenteditable='true' class='textEntry userTopicContentArea reset all' spellcheck='false'>%s</div><br/></form>"
							+ "<script>CKEDITOR.disableAutoInline = true; CKEDITOR.config.autoGrow_onStartup = true; CKEDITOR.config.contentsCss = '"
							+ ckContentCss + "'; CKEDITOR.config.language='%s';</script>",

					contents, locale));

			html = html.replace(TOPIC_TITLE_PLACEHOLDER, topic.getTitle());
			html = html.replace("${app.code}", AppConfig.getInstance().getString("ILPView.app.code"));
			html = html.replace(TEXT_PLACEHOLDER, content);
			html = appendMathJax3(html);
			html = this.getController().transformHtml(html);

			if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", false)) {
				ILPInitializer.instance().dumpHtml(html, "ebook-userpage-" + topic.getIssue().getIssueId() + ".html");
			}
			this.getWebView().setContent(html, new URL("http://bundle/"));
		} catch (Exception e) {
			Helper.logActionText_withException("Could not load user topic: " + topic.getTitle(), e);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.userTopic.invalid", new Object[0]);
			this.hideIssue();
		}
	}

	/**
	 * Standalone topics are complete pages. Only ${app.code} is replaced before the common head
	 * injection, and the server base URL is used as base.
	 */
	private void loadStandaloneUserTopic(final ILPTopic topic) {
		try {
			String html = topic.getResource().getDataString();
			html = html.replace("${app.code}", AppConfig.getInstance().getString("ILPView.app.code"));
			html = appendMathJax3(html);
			html = this.getController().transformHtml(html);
			if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", false)) {
				ILPInitializer.instance().dumpHtml(html,
						"ebook-standalone-userpage-" + topic.getIssue().getIssueId() + ".html");
			}
			this.getWebView().setContent(html, AppDirectories.getServerBaseUrl());
		} catch (Exception e) {
			Helper.logActionText_withException("Could not load standalone user topic: " + topic.getTitle(), e);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.userTopic.invalid", new Object[0]);
			this.hideIssue();
		}
	}

	/**
	 * Fills the shared-topic template with the content, the sender's name, initials and avatar
	 * color, the sharing group or dossier, and the transaction date.
	 */
	private void loadSharedUserTopic(final ILPTopic topic, String templateKey) {
		try {
			String html = ViewerSettings.getInstance().localizeString(templateKey);
			if (html == null)
				return;

			final String contents = topic.getResource().getDataString();
			html = html.replace("${app.code}", AppConfig.getInstance().getString("ILPView.app.code"));

			// title of the topic and content
			html = html.replace("${topic.title}", topic.getTitle());
			html = html.replace("${topic.content}", contents);

			// labels
			html = html.replace("${sharing.label.sentFrom}",
					LocalizedStrings.localize("sharing.label.sentFrom"));
			html = html.replace("${label.userTopic.adoptContent}",
					LocalizedStrings.localize("label.userTopic.adoptContent"));

			// sending user
			ILPUser otherUser = null;
			ILPSharingTransaction transaction = null;
			final ILPUser myself = ILPBookRegistry.instance().getCurrentUser();

			// finds the sending user; if user is not the receiver, then the
			// user is the eventual sender
			for (final ILPSharing share : topic.getSharings()) {
				transaction = share.getSharingTransaction();
				if (transaction == null) {
					LOG.warn("Sharing " + share + " does not contain a transaction");
					continue;
				}
				otherUser = transaction.getOwner();
				if (otherUser == null) {
					LOG.warn("Transaction " + transaction + " does not contain a owner");
					continue;
				}
				if (!otherUser.equals(myself)) {
					break;
				}
			}

			otherUser = transaction.getOwner();
			html = html.replace("${userFullName}", otherUser.getFullNameSharing());

			final List<ILPGroup> targetGroups = transaction.getGroups();
			ILPGroup targetGroup = null;
			// Only the first target group is named. With a group, the line reads "<group label>:
			// <group>, <dossier label>: <title>"; without one, it shows only the dossier part.
			if (targetGroups.size() > 0) {
				targetGroup = targetGroups.get(0);
			}
			String sender;

			// sendingGroup
			if (targetGroup != null) {
				sender = LocalizedStrings.localize("label.sharing.group.genitiv") + ": " + targetGroup.getName() + ", "
						+ LocalizedStrings.localize("label.sharing.dossier") + ": " + transaction.getTitle();
			} else {
				sender = LocalizedStrings.localize("label.sharing.dossier") + ": " + transaction.getTitle();
			}

			html = html.replace("${receivedFrom}", sender);

			html = html.replace("${transaction.title}", transaction.getTitle());
			// The German locale is used only if reading the default locale throws.
			Locale locale = Locale.GERMAN;
			try {
				locale = Locale.getDefault();
			} catch (Exception e) {
				LOG.warn("Could not set Locale, reason: " + e);
			}
			// The creation date is formatted with the locale's day and month names.
			html = html.replace("${transaction.date}",
					transaction.getCreationDate().toString("EEE, dd MMM. yyyy - HH:mm", locale));

			// user-icon
			String avatarColor = otherUser.getAvatar();
			// A missing avatar color becomes an empty string so that the placeholder is still
			// removed.
			if (avatarColor == null)
				avatarColor = "";
			html = html.replace("${avatarColor}", avatarColor);
			html = html.replace("${userInitials}", otherUser.userInitials());

			// the copy-label
			html = html.replace("${copy}", "");

			if (topic != null && topic.getLinks().size() > 0) {
				StringBuffer contentBuf = new StringBuffer();
				final boolean disableAction = true;
				appendImageLinks(topic.getLinks(), contentBuf, disableAction);
				html = html.replace("${sharedMedia}", contentBuf.toString());
			} else {
				html = html.replace("${sharedMedia}", "");
			}

			html = appendMathJax3(html);
			html = this.getController().transformHtml(html);

			if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", false)) {
				ILPInitializer.instance().dumpHtml(html,
						"ebook-userpage-shared-" + topic.getIssue().getIssueId() + ".html");
			}
			this.getWebView().setContent(html, new URL("http://bundle/"));
		} catch (Exception e) {
			Helper.logActionText_withException("Could not load shared user topic: " + topic.getTitle(), e);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.userTopic.invalid", new Object[0]);
			this.hideIssue();
		}
	}

	/**
	 * Saves everything the page holds for the current topic, in this order: editor text, local app
	 * storage, then editable fields. Each step checks its own conditions.
	 */
	public void storeCurrentTopic() {
		if (this.topic == null) {
			return;
		}
		this.isGlossaryAvailable();
		this.storeAppStorage();
		this.updateAccessPaths();
	}

	/**
	 * Despite its name, this saves the editor text of a user topic back into its resource. It only
	 * does so for editable-HTML user topics that are neither deleted nor received.
	 */
	public void isGlossaryAvailable() {
		if (this.topic == null) {
			return;
		}
		if (topic == null || !topic.isUserTopic() || topic.getTopicDeleted() != null && topic.getTopicDeleted()) {
			return;
		}
		if (topic.getSharingTypeEnum() == SharingModel.SharingType.SHARING_TYPE_RECEIVED) {
			return;
		}
		try {
			if (TopicType.TOPIC_TYPE_EDITABLE_HTML.equals(topic.getTopicType())) {
				// saveEditor runs first so the editor's current state is in the page before
				// getContent reads it.
				getWebView().executeScript("saveEditor('topic');");
				String content;
				boolean equalToDatabaseVersion = true;

				try {
					content = (String) getWebView().evaluateScript("return getContent('topic')");

					// store local urls without the port
					if (content != null) {
						String patternString = "http://localhost:[0-9]*/";
						content = StringUtils.replacePattern(content, patternString, "http://localhost/");
					}
				} catch (Exception ex) {
					// If the script call fails, the method returns without saving and without a
					// warning.
					return;
				}
				// Null or empty content counts as unchanged, so an editor that was emptied is
				// never written.
				if (content != null && content.length() > 0) {
					final String originalData = topic.getResource().getDataString();
					equalToDatabaseVersion = originalData.equals(content);
				}
				// update database
				if (!equalToDatabaseVersion) {
					final DataBuffer data2set = DataBuffer.fromBytes(content.getBytes());
					topic.getResource().fillData_mediaType_plainText(data2set, topic.getResource().getMediaType(),
							null);
					topic.setLastUpdate(new Date());
					PersistenceManager.getInstance().getTopicDao().update(topic);
					PersistenceManager.getInstance().getResourceDao().update(topic.getResource());

					BookRepository.getInstance().updateTouchDate(topic.getIssue());
				}
			}
		} catch (Exception e) {
			Helper.logActionText_withException("Could not save user topic: " + topic.getTitle(), e);
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.store.error", new Object[0]);
			return;
		}
	}

	/**
	 * Stores the page's local app storage JSON for the topic that the page actually shows.
	 */
	private void storeAppStorage() {
		if (this.topic == null) {
			return;
		}
		ILPTopic useTopic = this.topic;
		try {
			// The page's data-topic-pk can differ from this.topic, for example while a switch is
			// in progress. In that case the topic with the page's pk is used, and any lookup error
			// falls back to the current topic.
			final Integer webViewIndex = this.getWebViewIndex();
			if (webViewIndex != null && useTopic.getPk() != webViewIndex.intValue()) {
				final ILPTopic topic = BookRepository.getInstance().getTopicByPk(webViewIndex.intValue());
				if (topic != null) {
					useTopic = topic;
				}
			}
		} catch (Exception ex) {
		}

		final boolean isAppStorage = this.getIssueDef().getCourse().propertyBooleanWithName_defaultValue("appStorage",
				false);

		// Storage is read for standalone pages or when the course has appStorage set. A null
		// result from retrieveAppStorage stores nothing.
		if ((TopicType.TOPIC_TYPE_EDITABLE_STANDALONE_HTML.equals(useTopic.getTopicType()) || isAppStorage)) {
			try {
				String appStorageJson = (String) this.getWebView().evaluateScript("return retrieveAppStorage()");
				if (appStorageJson != null) {
					// Standalone pages in courses with veledesPaLogicVersion 2 or higher (default
					// 1) use the per-page store. All other cases use the generic base64 store.
					if (TopicType.TOPIC_TYPE_EDITABLE_STANDALONE_HTML.equals(useTopic.getTopicType()) && getIssueDef()
							.getCourse().propertyIntWithName_defaultValue("veledesPaLogicVersion", 1) >= 2) {
						LOG.info("use updated store of PA localstoreitems");
						ILPLocalStoreManager.instance().storeJsonBase64ForEditableStandalonePage(useTopic,
								appStorageJson);
					} else {
						ILPLocalStoreManager.instance().storeJsonBase64(useTopic, appStorageJson);
					}
				}
			} catch (Exception e) {
				LOG.error("Could not store localStore items for topic: " + useTopic, e);
				AppConfig.getInstance().getViewHelper().displayWarningCode("message.store.error", new Object[0]);
				return;
			}
		}
	}

	@Override
	public void updateAnnotation(final ILPNote note) {
		// An alias topic's notes belong to the topic it aliases, so notes are matched against that
		// original.
		final ILPTopic origTopic = (this.topic.isAliasTopic() ? this.topic.getAliasFor() : this.topic);
		if (note != null && note.getTopic() != null && origTopic.equals(note.getTopic())) {
			super.updateAnnotation(note);
		}
	}

	@Override
	public void updateNotePresentation(final ILPNote note) {
		if (this.topic == null) {
			return;
		}
		final ILPTopic origTopic = (this.topic.isAliasTopic() ? this.topic.getAliasFor() : this.topic);
		// Only sidenotes and highlights of the displayed topic, or of its alias original, are
		// passed on for presentation.
		if (note != null
				&& (note.getNoteType().equals(NoteType.NOTE_TYPE_SIDENOTE)
						|| note.getNoteType().equals(NoteType.NOTE_TYPE_HIGHLIGHT))
				&& note.getTopic() != null && origTopic.equals(note.getTopic())) {
			super.updateNotePresentation(note);
		}
	}

	/**
	 * Reloads the given issue's HTML and then notifies the view that it is shown.
	 */
	public void reloadIssue(final ILPIssueDef oldIssue) {
		loadIssueHtml(oldIssue);
		getTopicContentView().onShow();
	}

	/**
	 * Handles navigation requests of the content web view.
	 */
	@Override
	public boolean shouldNavigate(final WebView webView, final Request request,
			final WebHelper.UIWebViewNavigationType navigationType) {
		// Returning false means the request is consumed here and the web view does not load it.
		// Checks run top down and match by prefix, so earlier, more specific prefixes take
		// precedence.
		final String urlString = request.getUrl().toExternalForm();
		final String urlDecoded = ch.miretec.ilp.base.he.StringHelper.decodeFromPercentEscapeString(urlString);
		if (urlString.startsWith("about:blank")) {
			return false;
		}
		if (urlString.startsWith("mailto:")) {
			final String absoluteUrlString = ch.miretec.ilp.base.he.StringHelper.decodeFromPercentEscapeString(urlString);
			openMailUrl(absoluteUrlString);
			return false;
		}

		// External URLs open in the default browser. If that fails, true is returned and the web
		// view loads the URL itself.
		if (isExternalUrl(urlString)) {
			try {
				AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(urlString));
				return false;
			} catch (Exception e) {
				LOG.error("Could not open url in default browser: " + urlDecoded);
			}
			return true;
		}
		if (StringUtils.startsWith(urlDecoded, "http://undefined")) {
			return false;
		}

		// The controller gets the first chance at every remaining request before any pseudo-URL
		// handling below.
		if (getController().handleNavigation(request, webView, navigationType, this)) {
			// scheme already handled
			return false;
		}
		// cache requests are passed through
		if (urlDecoded.startsWith("http://localhost/loadFromCache") || urlDecoded.startsWith("http://loadFromCache")) {
			return true;
		}
		// request from MediaWidget
		if (urlDecoded.startsWith("http://mediaWidget/getLinks")) {
			// nodeId defaults to an empty string. The image links are pushed to the page only when
			// a topic is set and links were found.
			final String nodeId = StringHelper.extractURLParametersFromURL(urlDecoded).get("nodeId", "");
			final List<ILPLink> links = BookRepository.getInstance().findLinksByLocalStoreItemKeyAndTopic(nodeId, this.topic);
			if (this.topic != null && CollectionUtils.isNotEmpty(links)) {
				this.populateImageLinks(nodeId, links);
			}
			return false;
		}
		// analytics label without the scheme
		String analyticsURL = urlDecoded.replace("http://", "");
		// make sure each pagenavigations in a topic is not treated as a new
		// topic view
		if (analyticsURL.startsWith("pk/topic/")) {
			analyticsURL = "PageNavigation";
		}
		// Every request that reaches this point is tracked, including those handled below and
		// those passed on to the navigation handler.
		AnalyticsService.getInstance().trackEvent("DetailContentAction", analyticsURL, urlDecoded);
		// Runs 200 ms later on the UI thread. The editor text is saved before the upload starts,
		// and the localStoreItemKey comes from the query.
		if (urlDecoded.startsWith("http://usertopic/addFile")) {
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

				@Override
				public void run() {
					TopicContentController.this.isGlossaryAvailable();
					final ExtendedHashMap<String, String> map = StringHelper.extractURLParametersFromURL(urlDecoded);
					final String localStoreItemKey = map.get("localStoreItemKey", "");
					TopicContentController.this.parsePoint(localStoreItemKey);
				}
			}, 200);
			return false;
		}
		// Every query parameter value is treated as a file to download, whatever its parameter
		// name.
		if (urlDecoded.startsWith("http://usertopic/downloadAssetExchangeFiles")) {
			this.downloadAssetExchangeFiles(StringHelper.extractURLParametersFromURL(urlDecoded));
			return false;
		}
		// A missing flag defaults to "true", and only a case-insensitive "true" enables an upload
		// type. For example, allowVideoUpload=1 disables video.
		if (urlDecoded.startsWith("http://mediaWidget/addFile")) {
			final ExtendedHashMap<String, String> map = StringHelper.extractURLParametersFromURL(urlDecoded);
			final String nodeId = map.get("nodeId", "");
			final String allowVideoUpload = map.get("allowVideoUpload", "true");
			final boolean allowVideo = allowVideoUpload.equalsIgnoreCase("true");
			final String allowImageUpload = map.get("allowImageUpload", "true");
			final boolean allowImage = allowImageUpload.equalsIgnoreCase("true");
			final String allowDocumentUpload = map.get("allowDocumentUpload", "true");
			final boolean allowDocument = allowDocumentUpload.equalsIgnoreCase("true");
			final String allowAudioUpload = map.get("allowAudioUpload", "true");
			final boolean allowAudio = allowAudioUpload.equalsIgnoreCase("true");
			invokeBridge(nodeId, allowVideo, allowImage, allowDocument, allowAudio);
			return false;
		}
		if (urlDecoded.startsWith("http://usertopic/copyTopic")) {
			this.copyCurrentTopic();
			return false;
		}
		if (urlDecoded.startsWith("http://navigation/previousModel")) {
			this.navigatePrevious();
			return false;
		}
		if (urlDecoded.startsWith("http://navigation/nextModel")) {
			this.navigateNext();
			return false;
		}
		// Note creation is deferred by 200 ms to the UI thread and receives the full decoded URL.
		if (urlDecoded.startsWith("http://createNote")) {
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

				@Override
				public void run() {
					TopicContentController.this.createNoteFromUrl(urlDecoded, TopicContentController.this.getModel());
				}
			}, 200);
			return false;
		}
		if (urlDecoded.startsWith("http://keyboardCommand")) {
			final String command = StringHelper.extractStringFrom_after(urlDecoded, "http://keyboardCommand/");
			// Only zoomIn and zoomOut are recognised. The argument passed is true for zoomOut.
			// Other commands are swallowed.
			if (command.equals("zoomOut") || command.equals("zoomIn")) {
				this.applyZoomStep(command.equals("zoomOut"));
			}
			return false;
		}
		if (urlDecoded.startsWith("http://topicAction/")) {
			// Only appStorageLoaded triggers work; every other topicAction is consumed without
			// effect.
			if (urlDecoded.startsWith("http://topicAction/appStorageLoaded")) {
				if (this.hasMediaWidgets()) {
					this.initMediaWidgets();
				}

				// The Linux desktop's browser (SWT's, WebKitGTK) ends a load only with this signal too.
				if (ViewerSettings.getInstance().isChromium() || SystemHelper.isAndroidSystem() || SystemUtils.IS_OS_LINUX) {
					ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

						@Override
						public void run() {
							try {
								finishLoadTopic(TopicContentController.this.getWebView(), TopicContentController.this.getTopic());
							} catch (ExerciseException e) {
								LOG.error("Could not call webViewDidFinishLoad", e);
							}
						}
					}, 200);
				}
				return false;
			}
			return false;
		}
		if (urlDecoded.startsWith("http://storeEditableField")) {
			// Everything after the prefix is the JSON for one editable field. Storing errors are
			// logged and the request is still consumed.
			final String json = StringHelper.extractStringFrom_after(urlDecoded, "http://storeEditableField/");
			try {
				highlightSearchResult(json);
			} catch (final Exception e) {
				LOG.error("Could not store single editable field, json: " + json, e);
			}
			return false;
		}
		// Saves the user topic's editor text through isGlossaryAvailable.
		if (urlDecoded.startsWith("http://saveTopic")) {
			this.isGlossaryAvailable();
			return false;
		}
		// The last path component names the picture target and is handed to the host on the UI
		// thread.
		if (urlDecoded.startsWith("http://pickEmbeddedPicture")) {
			final String string = StringHelper.lastPathComponent(urlDecoded);
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {

				@Override
				public void run() {
					TopicContentController.this.loadHostResource(string);
				}
			});
			return false;
		}
		if (urlDecoded.startsWith("http://pickPicture")) {
			final String str = StringHelper.lastPathComponent(urlDecoded);
			final Runnable background = new Runnable() {

				@Override
				public void run() {
					TopicContentController.this.pickPicture(str);
				}
			};
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(background);
			return false;
		}
		// Despite the helper's name, this asks the host to take a picture for the given component.
		if (urlDecoded.startsWith("http://takePicture")) {
			final String str = StringHelper.lastPathComponent(urlDecoded);
			final Runnable background = new Runnable() {

				@Override
				public void run() {
					TopicContentController.this.applyVideoPositions(str);
				}
			};
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread(background);
			return false;
		}
		if (urlDecoded.startsWith("http://deleteLink")) {
			// The link URL is the text between "/deleteLink/" and "?". The page is rebuilt
			// afterwards unless refresh=prevent (case-insensitive) is given, even if the delete
			// failed.
			final String linkUrl = StringHelper.extractStringFrom_after_until(urlDecoded, "http://deleteLink/", "?");
			final ExtendedHashMap<String, String> urlParmsMap = StringHelper.extractURLParametersFromURL(urlDecoded);
			final String deleteAnnotation = urlParmsMap.get("deleteAnnotation");
			try {
				this.deleteLink(linkUrl, deleteAnnotation);
			} catch (Exception e) {
				LOG.error("Could not delete link with urlString: " + linkUrl, e);
			}
			String refresh = urlParmsMap.get("refresh", "");
			if (refresh.compareToIgnoreCase("prevent") == 0) {
				return false;
			}
			this.clearCurrentTopic();
			return false;
		}
		if (urlDecoded.startsWith("http://showResourceFromLink")) {
			final String linkUrl = StringHelper.extractStringFrom_after_until(urlDecoded,
					"http://showResourceFromLink/", "?");
			final Map<String, String> propMap = StringHelper
					.extractURLParametersFromURL(urlDecoded);
			try {
				// The link is resolved from its managed-object URL, and a normalized image path is
				// added to the parameters passed to the viewer.
				final ILPLink link = (ILPLink) PersistenceManager.getInstance().getManagedObjectFromUrl(linkUrl);
				propMap.put("imagePath", SvgUtils.normalizeImagePath(link.getUrl()));
				ILPViewRegistry.getInstance().getViewMediator().showResourceFromLink(link, propMap,
						this.getWebView());
			} catch (final Exception e) {
				LOG.error("Could not query link with urlString: " + linkUrl, e);
			}
			return false;
		}
		if (urlDecoded.startsWith("http://showMediaFromLink")) {
			ILPLink link = null;
			try {
				final Map<String, String> propMap = StringHelper
						.extractURLParametersFromURL(urlDecoded);
				final String linkPk = propMap.get("pk");
				link = BookRepository.getInstance().findLinkByPk(linkPk);
				if (link != null) {
					propMap.put("imagePath", SvgUtils.normalizeImagePath(link.getUrl()));
					// Asset-exchange files that are not local are downloaded before being shown,
					// except video and audio. UCS files are downloaded whatever their type. Both
					// downloads need a network connection, and without one only a warning is
					// shown.
					if (link != null && link.getLinkType() == LinkType.LINK_TYPE_ASSET_EXCHANGE
							&& !AssetExchangeUploader.isLocalFileAvailable(link)) {
						final boolean isMedia = SystemHelper.isVideoFormat(link.getMimeType())
								|| SystemHelper.isAudioFormat(link.getMimeType());
						if (!isMedia) {
							if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
								AppConfig.getInstance().getViewHelper().displayWarningCode("message.network.notAvailable",
										new Object[0]);
								return false;
							}
							AssetExchangeUploader.getInstance().downloadLinkFiles(Arrays.asList(new ILPLink[] { link }));
						}
					} else if (link != null && link.getLinkType() == LinkType.LINK_TYPE_UCS
							&& !UcsFileUploader.isLocallyAvailable(link)) {
						if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
							AppConfig.getInstance().getViewHelper().displayWarningCode("message.network.notAvailable",
									new Object[0]);
							return false;
						}
						UcsFileUploader.getInstance().downloadFile(link);
					}
					ILPViewRegistry.getInstance().getViewMediator().showResourceFromLink(link, propMap,
							this.getWebView());
				}
			} catch (final Exception e) {
				LOG.error("Could not show media from link: " + link, e);
			}
			return false;
		}
		if (urlDecoded.startsWith("http://openAssetExchangeMedia")) {
			try {
				final Map<String, String> propMap = StringHelper
						.extractURLParametersFromURL(urlDecoded);
				final String fileReference = propMap.get("fileReference");
				// A missing or empty fileReference is logged and the request consumed without
				// opening anything.
				if (fileReference == null || fileReference.isEmpty()) {
					LOG.error(
							"Could not open asset exchange media, fileReference is null or empty, urlString: "
									+ urlDecoded);
					return false;
				}
				final ILPLink link = BookRepository.getInstance().findLinkByFileReference(fileReference);
				if (link != null && link.getLinkType() == LinkType.LINK_TYPE_ASSET_EXCHANGE
						&& !AssetExchangeUploader.isLocalFileAvailable(link)) {
					final boolean isMedia = SystemHelper.isVideoFormat(link.getMimeType())
							|| SystemHelper.isAudioFormat(link.getMimeType());
					if (!isMedia) {
						if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
							AppConfig.getInstance().getViewHelper().displayWarningCode("message.network.notAvailable",
									new Object[0]);
							return false;
						}
						AssetExchangeUploader.getInstance().downloadLinkFiles(Arrays.asList(new ILPLink[] { link }));
					}
				}
				// The file is opened externally from the uploader's local path for the link, after
				// the download above if one was needed.
				AppConfig.getInstance().getResourceHelper()
						.openFileExternally(new File(AssetExchangeUploader.getInstance().getLinkUrl(link)));
			} catch (final Exception e) {
				LOG.error("Could not open assetExchange media from request: " + urlDecoded, e);
			}
			return false;
		}
		// The topic is saved before sharing so that the shared copy includes the latest editor
		// text. The work runs 200 ms later on the UI thread.
		if (urlDecoded.startsWith("http://shareUserTopic")) {
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

				@Override
				public void run() {
					TopicContentController.this.isGlossaryAvailable();
					SharingService.getInstance().shareTopics(Arrays.asList(new ILPTopic[] { TopicContentController.this.topic }), false);
					ILPViewRegistry.getInstance().getViewMediator().navigateAndRefreshToPrepareTransaction();
				}
			}, 200);
			return false;
		}
		if (urlDecoded.startsWith("http://navigateToScenarios")) {
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
				@Override
				public void run() {
					ILPViewRegistry.getInstance().getViewMediator().navigateToScenarios();
				}
			}, 200);
			return false;
		}
		if (urlDecoded.startsWith("http://playVideoFromUrl")) {
			try {
				final Map<String, String> propMap = StringHelper
						.extractURLParametersFromURL(urlDecoded);
				final String location = propMap.get("url");
				if (location == null || location.isEmpty()) {
					LOG.warn("Could not handle videoUrl, url param is empty");
					return false;
				}
				// The url parameter has to form a valid URL and URI; otherwise the error is logged
				// and nothing plays.
				final URL mediaUrl = new URL(location);
				ILPViewRegistry.getInstance().getViewMediator().playMovie(mediaUrl.toURI(), "Video");
			} catch (Exception e) {
				LOG.error("Could not play video from playVideoFromUrl-request", e);
			}
			return false;
		}
		if (urlDecoded.startsWith("http://navigation/")) {
			final String navigationTarget = urlDecoded.replace("http://navigation/", "");
			// Login and LinkAccount must match exactly, while SupportTicket and
			// portalShowCurrentCourse match by prefix. Unknown targets fall through to the later
			// checks and finally to the navigation handler.
			if (navigationTarget != null && navigationTarget.equals("Login")) {
				try {
					final Request urlRequest = new Request("http://portalV2/detail/loginView");
					ILPViewRegistry.getInstance().getViewMediator().navigateToPortalExecutingRequest(urlRequest);
				} catch (Exception e) {
					LOG.warn("Could not navigate to login page, reason: ", e);
				}
				return false;
			} else if (navigationTarget != null && navigationTarget.equals("LinkAccount")) {
				try {
					final Request urlRequest = new Request("http://portalV2/linkAccount");
					getTopic().getIssue().getCourse();
					ILPViewRegistry.getInstance().getViewMediator().navigateToPortalExecutingRequest(urlRequest);
				} catch (Exception e) {
					LOG.warn("Could not navigate to link account page, reason: ", e);
				}
				return false;
			} else if (navigationTarget != null && navigationTarget.equals("SupportAssistant")) {
				int delay = 100;
				// The diagnostic tool is opened from a background thread after 100 ms, unlike the
				// other deferred actions here, which run on the UI thread.
				ILPViewRegistry.getInstance().getViewMediator().runInBackgroundThread_afterDelay(
						new Runnable() {

							@Override
							public void run() {
								ILPViewRegistry.getInstance().getViewMediator().navigateToDiagnosticTool();
							}
						}, delay);
				return false;
			} else if (navigationTarget != null && navigationTarget.startsWith("SupportTicket")) {
				ILPViewRegistry.getInstance().getViewMediator().sendProblemFeedback();
				return false;
			} else if (navigationTarget != null && navigationTarget.startsWith("portalShowCurrentCourse")) {
				// The portal shows the newest edition of the current course's product, not
				// necessarily the edition being viewed.
				final ILPCourseProduct newCourseDef = findNewestEdition(
						this.topic.getIssue().getCourse().getCourseProduct());
				ILPViewRegistry.getInstance().getViewMediator().navigateToPortalShowCourseInSidepop(newCourseDef);
				return false;
			}
		}
		if (urlDecoded.startsWith("http://dashboard")) {
			// Dashboard requests return the handler's own result instead of always being consumed.
			return new DashboardHandler(this.getWebView()).handleNavigation(this.getWebView(), request, navigationType,
					getIssueDef());
		}
		if (urlDecoded.startsWith("http://annotation")) {
			final String urlParam = StringHelper.extractStringFrom_after(urlDecoded, "http://annotation/");
			// Sub-commands are matched exactly, and unknown ones are consumed.
			if (urlParam.equals("loaded")) {
				return false;
			}
			if (urlParam.equals("openDocument")) {
				try {
					final ILPResource resource = this.topic.getResource();
					final String filePathName = resource.getRootPath().toString()
							+ resource.getHref().replace("userData://", "");
					AppConfig.getInstance().getResourceHelper().openFileExternally(new File(filePathName));
				} catch (Exception ex) {
					LOG.error("Could not open document", ex);
				}
				return false;
			}
			if (urlParam.equals("openDocumentInteraction")) {
				LOG.info("not implemented yet");
				return false;
			}
			if (urlParam.equals("editUserTopic")) {
				final Map<String, Object> params = new HashMap<String, Object>();
				params.put("topic", this.topic);
				ILPViewRegistry.getInstance().getViewMediator().postEvent("editUserTopic", params);
				return false;
			}
			if (urlParam.equals("deleteUserTopic")) {
				final Map<String, Object> params = new HashMap<String, Object>();
				// The deletion event is posted with an empty parameter map.
				ILPViewRegistry.getInstance().getViewMediator().postEvent("deleteUserTopic", params);
				return false;
			}
			if (urlParam.equals("shareUserTopic")) {
				this.isGlossaryAvailable();
				SharingService.getInstance().shareTopics(Arrays.asList(new ILPTopic[] { this.topic }), false);
				ILPViewRegistry.getInstance().getViewMediator().navigateAndRefreshToPrepareTransaction();
				return false;
			}
			return false;
		} else if (urlDecoded.startsWith("http://readImageFromClipboard")) {
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

				@Override
				public void run() {
					TopicContentController.this.pasteImageFromClipboard();
				}
			}, 200);
			return false;
		} else if (urlDecoded.startsWith("http://uploadAndInsertDraggedImage")) {
			// The dragged file is identified by the data query parameter and inserted 200 ms later
			// on the UI thread.
			final String data = StringHelper.extractURLParametersFromURL(urlDecoded).get("data");
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

				@Override
				public void run() {
					TopicContentController.this.dropFileFromUrl(data);
				}
			}, 200);
			return false;
		} else if (urlDecoded.startsWith("http://convertBase64StringAndInsertImage")) {
			// Only the mimeType travels in the URL. Conversion errors are logged inside the
			// deferred task.
			final String mimeType = StringHelper.extractURLParametersFromURL(urlDecoded).get("mimeType");
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

				@Override
				public void run() {
					try {
						TopicContentController.this.insertBase64Image(mimeType);
					} catch (Exception e) {
						TopicContentController.LOG.error("Could not convert base64 string to file", e);
					}
				}
			}, 200);
			return false;
		} else {
			if (urlDecoded.startsWith("http://exercises/")) {
				// A new navigation handler is created for each exercises request and handles it as
				// an issue URL 200 ms later.
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

					@Override
					public void run() {
						ILPViewRegistry.getInstance().getViewFactory().createNavigationHandler(TopicContentController.this).handleIssueUrl(
								webView, request, navigationType, TopicContentController.this.getIssueDef());
					}
				}, 200);
				return false;
			}

			// create message
			if (urlDecoded.startsWith("http://messaging")
					&& StringHelper.extractStringFrom_after_until(urlDecoded, "/messaging/", "?")
							.equals("sendfulltopic")) {
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

					@Override
					public void run() {
						// The topic is saved before sending. closed is true only for closed=1; the
						// default is "0".
						TopicContentController.this.storeCurrentTopic();
						final ExtendedHashMap<String, String> params = StringHelper
								.extractURLParametersFromURL(urlDecoded);

						String domain = params.get("domain");

						String alias = params.get("alias");

						final String closedStr = params.get("closed", "0");
						boolean closed = false;
						if (closedStr.equals("1")) {
							closed = true;
						}
						String callback = params.get("callback");

						TopicContentController.this.sendFullTopicMessage(TopicContentController.this.topic, domain, alias,
								closed, callback);
					}
				}, 200);
				return false;
			}
		}

		// Any request not handled above goes to the topic navigation handler, and its result
		// decides the return value.
		final boolean handled = ILPViewRegistry.getInstance().getViewFactory().createNavigationHandler(this).handleTopicUrl(this.getWebView(), request,
				navigationType, this.topic);
		// When the handler takes the request while a local or blank page shows a user topic, the
		// editor text is saved first.
		if (handled && this.topic != null && this.topic.isUserTopic()) {
			String currentUrl = getWebView().getCurrentUrl();
			if (currentUrl != null && (currentUrl.startsWith("http://localhost") || currentUrl.equals("about:blank"))) {
				isGlossaryAvailable();
			}
		}
		return handled;
	}

	/**
	 * Maps the delivery status to a name: waiting becomes queued; delivered becomes send, or
	 * closed when closed is set; anything else becomes failed. It then calls the page's callback
	 * with that name, so callback cb and status s run cb('s').
	 */
	private void sendFullTopicMessage(ILPTopic topic, String domain, String alias, boolean closed, String callback) {
		String statusString;
		try {
			final MessageStatus messageStatus = MessagingManager.getInstance().sendFullTopic(topic, domain, alias);

			switch (messageStatus) {
			case MESSAGE_STATUS_OUTBOUND_WAITING:
				statusString = FullTopicSendStatus.FULLTOPIC_STATUS_QUEUED.getName();
				break;
			case MESSAGE_STATUS_OUTBOUND_DELIVERED:
				if (!closed)
					statusString = FullTopicSendStatus.FULLTOPIC_STATUS_SEND.getName();
				else
					statusString = FullTopicSendStatus.FULLTOPIC_STATUS_CLOSED.getName();
				break;
			case MESSAGE_STATUS_OUTBOUND_ABORTED:
				FullTopicSendStatus.FULLTOPIC_STATUS_FAILED.getName();
				statusString = FullTopicSendStatus.FULLTOPIC_STATUS_FAILED.getName();
				break;
			default:
				statusString = FullTopicSendStatus.FULLTOPIC_STATUS_FAILED.getName();
				break;
			}
		} catch (MessageException e) {
			// A send exception shows a warning and still reports failed to the callback.
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.messaging.error.send.fulltopic", new Object[0]);
			statusString = FullTopicSendStatus.FULLTOPIC_STATUS_FAILED.getName();
		}
		final String js = String.format("%s('%s')", callback, statusString);
		this.getWebView().executeScript(js);
	}

	/**
	 * Duplicates the current topic as a new user topic: a fresh UUID reference, the title suffixed
	 * with today's date, the same position data, and copies of its resource and links. It then
	 * focuses the copy in the table of contents.
	 */
	private void copyCurrentTopic() {

		CloseableIterator<ILPLink> iterator = null;
		try {

			LOG.info("Start copy received sharingTopic: " + this.topic);

			// copy topic
			final ILPTopic targetTopic = new ILPTopic();
			targetTopic.setReference(SystemHelper.createUUID());

			targetTopic.setUserTopic(true);
			targetTopic.setTitle(this.topic.getTitle() + " " + ConverterUtil.dateNowAsDDMMYYYYString());
			targetTopic.setAccessPath(this.topic.getAccessPath());
			targetTopic.setTag(this.topic.getTag());
			targetTopic.setType(this.topic.getType());
			targetTopic.setTopicDefinition(this.topic.getTopicDefinition());
			targetTopic.setLevel(this.topic.getLevel());
			targetTopic.setParent(this.topic.getParent());
			targetTopic.setOrder(this.topic.getOrder());

			// The sub-order is doubled; for example, 3 becomes 6.
			targetTopic.setSubOrder(this.topic.getSubOrder() * 2);

			targetTopic.setIssue(this.topic.getIssue());
			// create resource

			final ILPResource resource = new ILPResource(ILPResource.ResourceLocation.RESOURCE_LOCATION_DATABASE);
			resource.setIssue(this.topic.getIssue());
			resource.setMediaType(this.topic.getResource().getMediaType());
			resource.setHref(this.topic.getResource().getHref());
			resource.setDataString(this.topic.getResource().getDataString());
			PersistenceManager.getInstance().getResourceDao().create(resource);
			targetTopic.setResource(resource);
			PersistenceManager.getInstance().getTopicDao().create(targetTopic);

			// copy links
			iterator = this.topic.getLinks().closeableIterator();
			// Each link copy keeps type, name and URL but gets a new creation date and no local
			// store item key.
			while (iterator.hasNext()) {
				final ILPLink l = iterator.next();
				final ILPLink newLink = new ILPLink();
				newLink.setTopic(targetTopic);
				newLink.setCreationDate(DateTime.now());
				newLink.setType(l.getTypeCode());
				newLink.setName(l.getName());
				newLink.setUrl(l.getUrl());
				PersistenceManager.getInstance().getLinkDao().create(newLink);
			}
			// refresh controllers
			this.reloadTocAndFocus(targetTopic);

			return;
		} catch (final Exception e) {
			LOG.error("Could not copy current topic and focus on: ", e);
		} finally {
			// The DAO iterator is closed in every case, including when copying fails partway.
			if (iterator != null) {
				iterator.closeQuietly();
			}
		}
	}

	private void reloadTocAndFocus(final ILPTopic topic) {
		ILPViewRegistry.getInstance().getViewMediator().reloadTocAndFocusOn(topic);
	}

	/**
	 * Despite its name, this uploads a user-picked file. It needs a network connection and a
	 * linked cloud account; otherwise only a warning is shown.
	 */
	private void parsePoint(final String urlString) {
		if (!ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.network.notAvailable", new Object[0]);
			return;
		}
		if (!ILPBookRegistry.instance().getCloudService().isLinked()) {
			AppConfig.getInstance().getViewHelper().alertWarning("message.cloud.not.connected", new Object[0]);
			return;
		}
		AssetExchangeUploader.getInstance().pickAndUploadFile(getIssueDef(), this.topic, urlString,
				new AssetExchangeUploader.LinkCallback() {
					@Override
					public void onLinkReady(ILPLink link) {
						// A failed touch of the issue is logged, and the page is still told that
						// the media was added.
						try {
							final BookRepository repository = BookRepository.getInstance();
							repository.updateTouchDate(TopicContentController.this.getIssueDef());
						} catch (Exception ex) {
							LOG.error("Could not touch issue after link was added, link: " + link, ex);
						}
						TopicContentController.this.notifyMediaAdded(urlString, link);
					}
				});
	}

	/**
	 * Calls the page function on the UI thread with six single-quoted arguments: the request key,
	 * asset URL, MIME type, display name, pk and preview image.
	 */
	private void notifyMediaAdded(final String urlString, final ILPLink link) {
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
			@Override
			public void run() {
				final String js = String.format(Locale.ENGLISH,
						"ILP_MediaAddedAsLink('%s', '%s', '%s', '%s', '%s', '%s')", urlString,
						link.getAssetExchangeUrl(), link.getMimeType(), link.getDisplayName(),
						String.valueOf(link.getPk()), link.getPreviewImage());
				TopicContentController.this.getWebView().executeScript(js);
			}
		});
	}

	/**
	 * Without a network connection only a warning is shown; otherwise every map value is passed as
	 * a file to download.
	 */
	private void downloadAssetExchangeFiles(ExtendedHashMap<String, String> dataMap) {
		if (ConnectivityChecker.getInstance().isNetworkAvailable(false)) {
			List<String> dataList = dataMap.values().stream().collect(Collectors.toList());
			AssetExchangeUploader.getInstance().downloadFiles(dataList);
		} else {
			AppConfig.getInstance().getViewHelper().displayWarningCode("message.cloud.linked.failed", new Object[0]);
		}
	}

	@Override
	public void showPicture(final ViewEventSource viewEventSource, final PlatformImage image, final String lastComponent,
			Boolean allowsAnnotation, String annotationEditorType) {
		// Null arguments fall back to the configured annotation default and the direct default
		// editor type.
		if (allowsAnnotation == null) {
			allowsAnnotation = AppConfig.getInstance().getBoolean("ILPView.image.annotation", false);
		}
		if (annotationEditorType == null) {
			annotationEditorType = ImageAnnotationEditor.AnnotationEditorType.IMAGE_ANNOTATION_DIRECT_DEFAULT.getValue();
		}
		// When the issue sets supressImageAnnotations, no picture is shown at all.
		if (this.topic.getIssue().propertyBooleanWithName_defaultValue("supressImageAnnotations", false)) {
			return;
		}
		// The title joins the issue and topic titles with an en dash. In silent mode the picture
		// is shown without annotation support.
		final String defaultTitle = this.topic.getIssue().getTitle() + " \u2013 " + this.topic.getTitle();
		if (this.isSilentMode()) {
			ILPViewRegistry.getInstance().getViewMediator().showPictureFromImage(image, defaultTitle);
		} else {
			final ImageAnnotationEditor.AnnotationEditorType imageEditorType = ImageAnnotationEditor.AnnotationEditorType
					.fromValue(annotationEditorType);
			ILPViewRegistry.getInstance().getViewMediator().showPictureFromImage(image, defaultTitle, lastComponent, this.topic, allowsAnnotation,
					imageEditorType);
		}
	}

	@Override
	public void openTopicWithSearch(final ViewEventSource viewEventSource, final ILPTopic topic, final String title,
			final SearchResult searchContext) {
		final ILPViewMediator viewMediator = ILPViewRegistry.getInstance().getViewMediator();
		PersistenceManager.getInstance().refreshTopic(topic);
		Runnable callback = new Runnable() {
			@Override
			public void run() {
				// this.topic is read when the task runs 200 ms later, so the origin passed is
				// whatever topic is current at that moment.
				viewMediator.requestLoadTopic(TopicContentController.this.topic, topic, title, searchContext);
			}
		};
		ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(callback, 200);
	}

	@Override
	public void openTopic(final ViewEventSource viewEventSource, final ILPTopic topic) {
		this.getTopicContentView().showTopicContent(topic);
	}

	@Override
	public void onTopicWithParams(final ILPTopic parentTopic, final String title,
			final ExtendedHashMap<String, String> parameterMap) {
		// Posts an addUserTopic event carrying the issue, parent topic, title and parameters.
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("issue", this.getIssueDef());
		params.put("parentTopic", parentTopic);
		params.put("title", title);
		params.put("parameterMap", parameterMap);
		ILPViewRegistry.getInstance().getViewMediator().postEvent("addUserTopic", params);
	}

	@Override
	public void saveCurrentModel(final ViewEventSource viewEventSource) {
		this.storeCurrentTopic();
	}

	/**
	 * Maps toolbar visibility onto the view's solution visibility.
	 */
	private void setToolbarVisible(final boolean visible) {
		getTopicContentView().setSolutionVisible(visible);
	}

	/**
	 * Runs after the page has loaded. It installs handlers, shows the view, restores the scroll
	 * position, adds annotations and schedules zoom and annotation sizing. The finally block hides
	 * the issue view even on the early return.
	 */
	public void finishLoadTopic(WebView webView, ILPTopic topic) throws ExerciseException {
		super.onLoad(webView);
		try {
			if (this.topic == null) {
				return;
			}
			// The double-click handler is installed only on static and editable HTML topics, and
			// only while the course's imageActions property (default true) is on.
			if ((this.topic.getTopicType() == TopicType.TOPIC_TYPE_STATIC_HTML
					|| this.topic.getTopicType() == TopicType.TOPIC_TYPE_EDITABLE_HTML)
					&& this.topic.getIssue().getCourse().propertyBooleanWithName_defaultValue("imageActions", true)) {
				this.getWebView().installDoubleClickHandler(this.isScaledView(),
						ILPBookHelper.hasPropertyInherited_forIssue("imageActionInSVG", this.topic.getIssue(), true));
			}
			// User topics with disableUserTopicAnnotations are marked as loaded and get the
			// toolbar hidden; all others show it.
			if (this.topic.getIssue().propertyBooleanWithName_defaultValue("disableUserTopicAnnotations", false)
					&& (this.topic.getTopicType() == TopicType.TOPIC_TYPE_EDITABLE_STANDALONE_HTML
							|| this.topic.getTopicType() == TopicType.TOPIC_TYPE_EDITABLE_HTML)) {
				this.setLoaded(true);
				this.setToolbarVisible(false);
			} else {
				this.setToolbarVisible(true);
			}

			if (ViewerSettings.getInstance().isChromium() || ViewerSettings.getInstance().isEdge()) {
				getWebView().redrawView();
			}
			this.startMathJax();

			if (!SystemHelper.isAndroidSystem()) {
				this.getWebView().enableLogger(true);
			}
			this.getController().showView(webView);
			// scrollPending is cleared only after the restore, because restoreScrollPosition reads
			// it to decide whether to jump to the topic's aref.
			this.restoreScrollPosition();
			this.scrollPending = false;
			this.populateAnnotations();

			boolean stored = ViewerSettings.getInstance().hasStoredZoom(this.getIssueDef().getCourse());
			// Automatic zoom applies only to scaled views without a stored zoom. The delay is 200
			// ms on Android and 0 elsewhere.
			boolean zoomRequested = this.isScaledView() && !stored;

			if (zoomRequested) {
				final int delay = SystemHelper.isAndroidSystem() ? 200 : 0;
				ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

					@Override
					public void run() {
						TopicContentController.this.applyZoom();
					}
				}, delay);
			}
			if (!this.isScaledView()) {
				// In non-scaled views, annotation sizes are refreshed 400 ms later on Android and
				// 300 ms elsewhere, and not at all in silent mode.
				final int delay = SystemHelper.isAndroidSystem() ? 400 : 300;

				ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

					@Override
					public void run() {
						if (!TopicContentController.this.isSilentMode()) {
							final boolean scaledView = TopicContentController.this.isScaledView();
							if (!scaledView)
								TopicContentController.this.getWebView().refreshAllAnnotationElementSizes(scaledView);
						}
					}
				}, delay);
			}
			// With markers disabled, a freeze overlay tells the user the topic is already open.
			if (isMarkersDisabled()) {
				getWebView().showOverlayFreeze(LocalizedStrings.localize("message.freeze.topic.already.open"));
			}
		} catch (final Exception e) {
			LOG.error("Could not finish load topic: " + this.topic, e);
		} finally {
			this.hideIssue();
		}
	}

	private void applyVideoPositions(String htmlName) {
		// Asks the host to take a picture for the given component.
		this.host.takePicture(htmlName);
	}

	private void pickPicture(final String lastComponent) {
		this.host.pickPictureAndPopulate(this, lastComponent);
	}

	/**
	 * Creates a local image link for the current topic.
	 * 
	 * @param url
	 * @param localStoreItemKey
	 * @return the link, or null on failure
	 */
	@Override
	public ILPLink createLink(final String url, final String localStoreItemKey, final boolean isEmbeddImage, final boolean createThumbnail) {
		// The file is copied into the topic's user data, and the returned path becomes the link
		// URL. Embedded images trigger a full page rebuild so they appear immediately.
		ILPLink l = null;

		try {
			if (url == null) {
				return null;
			}
			l = BookRepository.getInstance().createLink(LinkType.LINK_TYPE_IMAGE_LOCAL, "");
			l.setTopic(this.topic);
			l.setUrl(
					ILPViewRegistry.getInstance().getViewMediator().copyResourceToUserData(url, getIssueDef(), topic.getResource(), createThumbnail, false));
			l.setCreationDate(new Date());
			l.setLocalStoreItemKey(localStoreItemKey);
			this.topic.setLastUpdate(new Date());
			PersistenceManager.getInstance().getTopicDao().update(this.topic);
			PersistenceManager.getInstance().getLinkDao().update(l);
			BookRepository.getInstance().updateTouchDate(this.getIssueDef());
			if (isEmbeddImage) {
				this.clearCurrentTopic();
			}
			return l;
		} catch (Exception e) {
			LOG.warn("Could not create link for topic: " + this.topic + ". " + e.getMessage() + ", cause: " + e.getCause());
			return null;
		}
	}

	@SuppressWarnings("unused")
	private void applyZoom() {
		// Zoom is computed from the web view's dimensions and applied without being stored.
		// Invalid dimensions only log a warning.
		final Dimensions bs = new Dimensions(this.getWebView());
		if (bs.isValid(true)) {
			float minZoom = 1.0f;
			final float zoom = ViewerSettings.getInstance().computeOptimalZoom(this.getIssueDef().getCourse(),
					bs.getWidth(), bs.getHeight(), bs.getDepth(), bs.getCount());
			this.getWebView().setZoom(zoom);
		} else {
			LOG.warn("Could not set zoom, missing browsing size values.");
		}
	}

	@Override
	protected void onSilentModeChanged(final boolean silent) {
		// Only acts for courses whose editableFields property is true.
		if (this.getIssueDef() == null
				|| !this.getIssueDef().getCourse().propertyBooleanWithName_defaultValue("editableFields", false)) {
			return;
		}
		try {
			if (this.getEditableFieldsManager().hasEditableFields(this.topic)) {
				// Escapes the JSON before passing it to the page: a plain backslash is doubled,
				// and a backslash-quote pair becomes three backslashes and a quote.
				final String fields = this.getEditableFieldsManager().getEditableFieldsJson(this.topic, silent)
						.replace("\\", "\\\\").replace("\\\"", "\\\\\"");
				this.getWebView().fillEditableFieldsWithJSON(fields, false);
				// On Android, fields are hidden and shown again after filling, but only when the
				// JSON is non-empty.
				if (SystemHelper.isAndroidSystem() && !fields.isEmpty()) {
					this.getWebView().hideAndShowEditableFields();
				}
			}
		} catch (Exception e) {
			LOG.error(ExceptionFormatter.formatException("Could not populate editable fields", e));
		}
	}

	/**
	 * restore position after loading if necessary: the anchor, else the image, the topic was opened
	 * for (topicChanged "anchor" / "href", each used once), else the topic's own heading.
	 */
	@Override
	public void restoreScrollPosition() {
		// The base class restores first, so a pending anchor or image target can override the
		// position it set.
		super.restoreScrollPosition();
		if (this.anchor != null) {
			this.getWebView().jumpToAnchor(this.anchor);
		} else if (this.targetHref != null) {
			this.getWebView().scrollToImage(this.targetHref);
		} else if (StringUtils.isNotEmpty(topic.getAref()) && !this.scrollPending) {
			this.getWebView().jumpToAnchor(topic.getAref());
		}
		// Both targets are cleared whichever branch ran, so they cannot affect a later load.
		this.anchor = null;
		this.targetHref = null;
	}

	/**
	 * Consumed by the next restoreScrollPosition call.
	 */
	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}

	/**
	 * Used by the next restoreScrollPosition only when no anchor is set.
	 */
	public void setHref(String href) {
		this.targetHref = href;
	}

	/**
	 * Only forces the web view to redraw.
	 */
	public void getNoteReferenceSize() {
		getWebView().redrawView();
	}

	/**
	 * Despite its name, this stores editable-field values. It expects JSON shaped like
	 * {"header":{"topic-pk":...},"data":{key:value}}. It acts only for static HTML topics in
	 * courses with editableFields, and JSON or database errors propagate to the caller.
	 */
	public void highlightSearchResult(final String jsonString)
			throws MigrationException, JSONException, SQLException {
		if (this.topic == null) {
			return;
		}
		if (!this.getEditableFieldsManager().isEditableOnTopic()) {
			return;
		}
		if (this.topic == null || this.topic.getTopicType() != TopicType.TOPIC_TYPE_STATIC_HTML
				|| !this.topic.getIssue().getCourse().propertyBooleanWithName_defaultValue("editableFields", false)) {
			return;
		}
		if (jsonString == null) {
			LOG.warn("Did not store editable field, jsonString is empty");
			return;
		}
		final BookRepository answerRepository = BookRepository.getInstance();
		ILPTopic currentTopic = this.topic;
		final JSONObject json = new JSONObject(jsonString);
		final JSONObject filePrinter = json.getJSONObject("header");

		final JSONObject data = json.getJSONObject("data");
		String topicPkString = filePrinter.optString("topic-pk", null);
		// A missing or non-numeric topic-pk gives -1, which keeps the fields on the current topic.
		final int pk = ConverterUtil.convertDecimalStringToInteger_defaultValue(topicPkString, -1);

		// the fields may belong to another topic
		if (pk >= 0 && currentTopic.getPk() != pk && data.keys().hasNext()) {
			final ILPTopic topic = answerRepository.getTopicByPk(pk);
			LOG.warn("Got editableFields that do not belong to this currentTopic: " + this.topic
					+ ", storing in other topic got by pk: " + topic);
			currentTopic = topic;
			if (currentTopic == null) {
				return;
			}
		}

		final Iterator it = data.keys();
		while (it.hasNext()) {
			final String key = (String) it.next();
			final String value = data.getString(key);
			// A field holding only this placeholder value is skipped, so a field that was never
			// filled creates no note.
			if (value.equals("<!--Keep this comment or else the editable-field will get removed!-->&nbsp;")) {
				LOG.warn("Do not store editable field with key: " + key + ", with value: " + value);
				continue;
			}
			ILPNote note = null;
			final String text = null;
			final NoteType type = NoteType.NOTE_TYPE_EDITABLE_FIELD;
			// There is one note per key: an existing note is overwritten, and a new one gets its
			// creation date set.
			note = answerRepository.findTopicNoteByKey(currentTopic, key);
			if (note == null) {
				note = answerRepository.createTopicNote(currentTopic, text, type, key, null, null);
				note.setDate(new Date());
			}
			note.setText(value);
			note.setLastUpdate(new Date());

			// For example, key "editableCheckbox_3" becomes a checkbox and "editableDiv1" a text
			// entry. Other keys keep their current content type.
			if (key.contains("editableCheckbox")) {
				note.setContentTypeEnum(ContentType.CONTENT_TYPE_EDITABLE_CHECKBOX);
			} else if (key.contains("editableTextEntry")
					|| key.contains("editableDiv")) {
				note.setContentTypeEnum(ContentType.CONTENT_TYPE_EDITABLE_TEXT_ENTRY);
			}
			PersistenceManager.getInstance().getNoteDao().update(note);
			final BookRepository repository = BookRepository.getInstance();
			repository.updateTouchDate(note.getIssue());
			LOG.info("Successfully stored single editable field with key: " + key + " and text: " + value);
		}
	}

	/**
	 * Collects every editableField element's content from the page and stores it through the
	 * editable field store inside a single database transaction. Applies only to static HTML
	 * topics in courses with editableFields.
	 */
	public void updateAccessPaths() {
		if (this.topic == null) {
			return;
		}
		if (this.topic == null || this.topic.getTopicType() != TopicType.TOPIC_TYPE_STATIC_HTML
				|| !this.topic.getIssue().getCourse().propertyBooleanWithName_defaultValue("editableFields", false)) {
			return;
		}

		final String fieldsJson = this.getWebView().contentOfElementsWithClass("editableField",
				false);

		try {
			// Locking on the connection source serializes this transaction with any other code
			// that locks the same object.
			synchronized (PersistenceManager.getInstance().getConnectionSource()) {
				TransactionManager.callInTransaction(PersistenceManager.getInstance().getConnectionSource(), new Callable<Void>() {
					@SuppressWarnings("synthetic-access")
					@Override
					public Void call() throws Exception {
						try {
							final BookRepository answerRepository = BookRepository.getInstance();
							ILPTopic currentTopic = TopicContentController.this.topic;
							// Results of three characters or fewer, such as "{}", are treated as
							// having no fields.
							if (fieldsJson == null || fieldsJson.length() <= 3) {
								return null;
							}

							final JSONObject json = new JSONObject(fieldsJson);
							final JSONObject filePrinter = json.getJSONObject("header");
							final JSONObject data = json.getJSONObject("data");
							String topicPkString = filePrinter.optString("topic-pk", null);
							final int pk = ConverterUtil.convertDecimalStringToInteger_defaultValue(topicPkString, -1);

							// the fields may belong to another topic
							if (pk >= 0 && currentTopic.getPk() != pk && data.keys().hasNext()) {
								final ILPTopic topic = answerRepository.getTopicByPk(pk);
								LOG.warn("Got editableFields that do not belong to this currentTopic: "
										+ TopicContentController.this.topic + ", storing in other topic got by pk: "
										+ topic);
								currentTopic = topic;
								if (currentTopic == null) {
									return null;
								}
							}
							TopicContentController.this.getEditableFieldsManager().storeEditableFields(currentTopic, data);
							return null;
						} catch (Exception e) {
							LOG.error("Could not store notes of topic: " + TopicContentController.this.topic, e);
							return null;
						}
					}
				});
			}
		} catch (SQLException e) {
			LOG.error("Could not store notes of topic: " + this.topic, e);
		}
	}

	/**
	 * Records the topic with the current vertical scroll offset. Topics without access, and web
	 * views that are missing or disposed, add nothing.
	 */
	private void recordHistory(ILPTopic topic) {
		final LicenseAccessManager authorizationMan = ILPBookRegistry.instance().authorizationManager();
		if (topic == null || !authorizationMan.canAccessTopic(topic) || getWebView() == null) {
			return;
		}
		Integer retrievedTocIndex = 0;

		if (!this.getWebView().isDisposed()) {
			Integer savedIndex = this.getWebView().getScrollY();

			this.history.showTopic(topic, savedIndex);
		}
	}

	/**
	 * The current topic is recorded before moving back, so going forward can return to it at the
	 * same scroll offset.
	 */
	public void goBack() {
		this.history.clearPending();
		this.recordHistory(this.topic);
		this.history.goBack();
	}

	public void goForward() {
		this.history.clearPending();
		this.recordHistory(this.topic);
		this.history.goForward();
	}

	public TopicHistory getPageHistory() {
		return this.history;
	}

	public void setHistory(final TopicHistory history) {
		this.history = history;
	}

	/**
	 * Shows the topic whose order is one higher in the same issue. If there is none or the lookup
	 * fails, nothing changes.
	 */
	protected void navigateNext() {
		final int currentOrder = topic.getOrder();
		ILPTopic target = null;
		try {
			target = BookRepository.getInstance().findTopicByOrder(new Integer(currentOrder + 1), this.topic.getIssue());
		} catch (MigrationException e) {
			final String msg = String.format(Locale.ENGLISH, "Can't fetchTopicWithOrder. Exception: %s",
					(e != null ? e.getMessage() : ""));
			LOG.error(msg);
		}
		if (target != null) {
			this.getTopicContentView().showTopic(target);
		}
	}

	/**
	 * Same as navigateNext, with the order one lower.
	 */
	protected void navigatePrevious() {
		final int currentOrder = topic.getOrder();
		ILPTopic target = null;
		try {
			target = BookRepository.getInstance().findTopicByOrder(new Integer(currentOrder - 1), this.topic.getIssue());
		} catch (MigrationException e) {
			final String msg = String.format(Locale.ENGLISH, "Can't fetchTopicWithOrder. Exception: %s",
					(e != null ? e.getMessage() : ""));
			LOG.error(msg);
		}
		if (target != null) {
			this.getTopicContentView().showTopic(target);
		}
	}

	/**
	 * Jumps to the matching topic in the associated course, or else in the associated issue.
	 * Topics are matched by title, access path and tag.
	 */
	public void toggleAssociate() {
		if (this.topic == null) {
			return;
		}
		try {
			final ILPCourseDef courseDef = ILPBookHelper.associateCourseForCourse(this.topic.getIssue().getCourse());
			if (courseDef != null) {
				ILPTopic topic;

				// First, try topic with same title, accessPath, tag
				{
					final ILPIssueDef issueDef = BookRepository.getInstance().findIssueById(this.topic.getIssue().getIssueId(), courseDef.getCourseId(),
							courseDef.getReference());
					if (issueDef == null) {
						AppConfig.getInstance().getViewHelper().displayNoticeCode("message.associate.topic.not.found",
								new Object[0]);
						return;
					}
					AnalyticsService.getInstance().trackEvent("DetailContentAction", "Toggle associate: " + issueDef);

					// The not-found notice appears before the order fallback is tried, so it shows
					// even when that fallback then finds a topic.
					topic = BookRepository.getInstance().findTopicByCriteria(this.topic.getTitle(), this.topic.getAccessPath(),
							this.topic.getTag(), null, issueDef);
					// Did not find topic with same title, accessPath, tag
					if (topic == null) {
						AppConfig.getInstance().getViewHelper().displayNoticeCode("message.associate.topic.not.found",
								new Object[0]);
					}

					// Still could not find topic with same title, accessPath, tag. Last chance, use
					// same order
					if (topic == null) {
						topic = BookRepository.getInstance().findTopicByOrder(this.topic.getOrder(), issueDef);
					}

					if (topic != null) {
						// The current scroll offset is passed on as the page position, and the
						// topic is saved before navigating.
						final int pageNumber = this.getWebView().getScrollY();
						this.storeCurrentTopic();
						ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, null, pageNumber, null, null);
					} else {
						AppConfig.getInstance().getViewHelper().displayNoticeCode("message.associate.topic.not.found",
								new Object[0]);
					}
				}
			} else {

				// Without an associated course, the associated issue is tried, and there is no
				// fallback by order.
				final ILPIssueDef newIssue = ILPBookHelper
						.associateIssueForIssue(this.topic.getIssue());
				if (newIssue != null) {
					final ILPTopic topic = BookRepository.getInstance().findTopicByCriteria(this.topic.getTitle(), this.topic.getAccessPath(),
							this.topic.getTag(), null, newIssue);
					if (topic != null) {
						this.storeCurrentTopic();
						ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, null, 0, null, null);
					} else {
						AppConfig.getInstance().getViewHelper().displayNoticeCode("message.associate.topic.not.found", new Object[0]);
					}
				} else {
					LOG.error("Wrong configuration of property associateIssueId. Issue not found");
				}
			}
		} catch (final Exception e) {
			LOG.error("Could not toggle associate", e);
		}
	}

	public void setAssociated(final boolean associated) {
		AnalyticsService.getInstance().trackEvent("DetailContentAction", "Toggle associate: " + associated);
		this.getWebView().setAssociateVisible(associated);
	}

	@Override
	public boolean isEditable() {
		// True whenever a topic is set and its course has editable fields, whatever the topic
		// type.
		if (topic == null || !topic.getIssue().getCourse().hasEditableFields()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean isScaledView() {
		// Only course topics in fixed-layout courses are scaled; user topics never are.
		if (topic == null || !topic.getIssue().getCourse().isFixedLayout() || topic.isUserTopic()) {
			return false;
		}
		return true;
	}

	private boolean hasMediaWidgets() {

		try {
			// Reads the issue's mediaWidgets property and treats any failure as false.
			if (topic == null || !topic.getIssue().propertyBooleanWithName_defaultValue("mediaWidgets", false)) {
				return false;
			}
			return true;
		} catch (final Exception e) {
			LOG.error("Could not check if currentTopic has mediaWidgets active. currentTopic: " + this.topic, e);
			return false;
		}
	}

	/**
	 * Init media widgets
	 */
	private void initMediaWidgets() {
		try {
			final Runnable callback = new Runnable() {

				@Override
				public void run() {
					// Widgets are initialised 200 ms later on the UI thread, after the app storage
					// has loaded.
					TopicContentController.this.getWebView().executeScript("initMediaWidgets();");
				}
			};
			ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(callback, 200);
		} catch (Exception e) {
			LOG.error("Could not initialize mediaWidgets", e);
		}
	}

	public void updateZoom() {
		if (this.getWebView() == null || this.getWebView().isDisposed()) {
			return;
		}
		// The zoom is recomputed from the width and stored only when a stored zoom already exists.
		// Annotation sizes are refreshed in every case.
		if (this.isScaledView()) {
			final boolean stored = ViewerSettings.getInstance().hasStoredZoom(this.getIssueDef().getCourse());
			if (stored) {
				final int width = (int) this.getWebView().getSize().width;
				final float zoom = ViewerSettings.getInstance().getZoomForPages(this.getIssueDef().getCourse(), width);
				ViewerSettings.getInstance().storeZoom(zoom, this.getIssueDef().getCourse());
				this.getWebView().setZoom(zoom);
			}
		}
		this.getWebView().refreshAllAnnotationElementSizes(isScaledView());
	}

	public void selectTopicInToc() {
		// Selects the current topic in the table of contents, passing no additional options.
		ILPViewRegistry.getInstance().getViewMediator().selectTopicInTOC(topic, false, null, null);
	}

	@Override
	protected String getModelKey() {
		// The topic title serves as the model key, so this requires a current topic.
		return this.topic.getTitle();
	}

	@Override
	public boolean isZoomScaled() {
		// Reports this view as zoom-scaled.
		return true;
	}

	@Override
	public boolean isFixedLayout2() {
		// Reports this view as not using the second fixed layout.
		return false;
	}

	public boolean isScrollPending() {
		// Reports whether the next restore should skip the jump to the topic's aref.
		return scrollPending;
	}

	public void setScrollPending(boolean scrollPending) {
		this.scrollPending = scrollPending;
	}

	/**
	 * Shows or hides the solutions of the topic's editable fields (ILP_ToggleEditableFieldSolutions).
	 */
	public void setSolutionVisible(final boolean visible) {
		// Does nothing while no web view is attached.
		if (this.getWebView() != null) {
			this.getWebView().toggleEditableFieldSolutions(visible);
		}
	}

	@Override
	protected List<ILPNote> getNotesByType(NoteType noteType) {
		// Returns an empty list on a lookup failure, whereas the other note lookups below return
		// null.
		List<ILPNote> notes = new ArrayList<ILPNote>();

		try {
			notes = BookRepository.getInstance().findTopicNotes(topic, noteType);
		} catch (Exception e) {
			LOG.error("Could not fetch note from topic " + topic.getTitle() + ", reason: " + e);
		}
		return notes;
	}

	@Override
	protected ILPNote getNoteByKey(String key) {
		// Returns null both when no note has this key and when the lookup fails.
		ILPNote sidenote = null;
		try {
			sidenote = BookRepository.getInstance().findTopicNoteByKey(topic, key);
		} catch (Exception e) {
			LOG.error("Could not fetch note ");
		}
		return sidenote;
	}

	@Override
	protected List<ILPNote> getNotesByPath(String path, NoteType noteType) {
		List<ILPNote> notes = null;

		try {
			// Returns null when the lookup fails.
			notes = BookRepository.getInstance().findNotesByAccessPath(topic, path, noteType);
		} catch (Exception e) {
			LOG.error("Could not fetch note ");
		}
		return notes;
	}

	@Override
	protected List<ILPNote> getNotesByTypeAndKey(NoteType noteType, String path) {
		List<ILPNote> notes = null;

		try {
			// Returns the ordered notes, or null when the lookup fails.
			notes = BookRepository.getInstance().findTopicNotesOrdered(topic, noteType, path);
		} catch (Exception e) {
			LOG.error("Could not fetch note ");
		}
		return notes;
	}
	
	public ILPTopic getTopic() {
		return topic;
	}

	public EditableFieldStore getEditableFieldsManager() {
		// Lazily creates the store in the base class's load state. The cast assumes nothing else
		// is ever placed there.
		if(super.getLoadState() ==null) {
			super.setLoadState(new EditableFieldStore());
		}
		return (EditableFieldStore) super.getLoadState();
	}

	public void setSearchSelectionAndTopic(String new_title, String topic) {
		// Forwards to the view's addStyle.
		getTopicContentView().addStyle(new_title, topic);
	}
	
	@Override
	public Integer getLoadedIndex() {
		// The pk of this.topic, which can be compared with getWebViewIndex to see whether the page
		// shows the same topic.
		return topic.getPk();
	}

	@Override
	public Integer getWebViewIndex() throws ExerciseException {
		// Reads the data-topic-pk attribute that appendMathJax3 writes on body. A page without it
		// fails in Integer.valueOf.
		Object rs = getWebView().evaluateScript("return document.querySelector('body').dataset.topicPk");
		return Integer.valueOf((String)rs);
	}

	@Override
	public ViewCapabilities getLoadState() {
		// Goes through the lazy getter, so the store always exists once this is called.
		return getEditableFieldsManager();
	}

	@Override
	public BookViewHost getHost() {
		// Returns the host as the topic content view, with the same cast as getTopicContentView.
		return getTopicContentView();
	}
}

/*
 * Shows one topic's page in a course web view. openTopic records the current issue and switches
 * the profile to the topic's issue. It then shows an excerpt or unauthorized page, or loads the
 * topic through loadTopicPage, which turns the resource data into a full page via buildPageHtml.
 * buildPageHtml adds stylesheets, a script and a zoom or font-size style to the head and rewrites
 * localhost URLs. restoreIssue puts back the issue saved by the last openTopic, and the remaining
 * overrides forward to openTopic, the view mediator or a navigation handler.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;

import java.util.Locale;

import org.apache.commons.lang3.SystemUtils;

public class TopicPageController extends ViewActionHandler {

	private static ILogger logger = ILPLogManager
			.getLogger(TopicPageController.class);

	/**
	 * Changed by openTopic only when the access check passes, so a denied topic leaves the
	 * previous one in place.
	 */
	private ILPTopic topic;

	private ILPIssueDef previousIssue;

	public TopicPageController(ILPTopic topic, CourseViewApi webView) {
		super(webView);
		this.topic = topic;
	}

	public void openTopic(ILPTopic topic) {
		// The profile's issue is switched before the access check, so it stays switched even when
		// access is denied. restoreIssue depends on previousIssue being saved here first.
		previousIssue = ILPBookRegistry.instance().getCurrentIssue();
		ILPProfileManager.instance().getCurrentProfile()
				.setCurrentIssue(topic.getIssue());
		if (!ILPBookRegistry.instance().authorizationManager()
				.canAccessTopic(topic)) {
			if (topic.getIssue().isExcerpt()) {
				showLocalizedPage("ILPView.excerpt.text.url");
			} else {
				showLocalizedPage("ILPView.unauthorized.text.url");
			}

		} else {
			this.topic = topic;
			loadTopicPage();
		}
	}

	/**
	 * Page content is set only when the resource has data and the topic is not a link topic. The
	 * topic is still touched in the repository whenever no exception occurs. If an exception is
	 * thrown, it is logged and the touch is skipped.
	 */
	private void loadTopicPage() {
		try {
			ILPResource resource = topic.getResource();

			logger.info(String.format("Loading page of topic: %s, href: %s",
					topic.getTitle(), resource.getHref()));

			if (resource.getData() != null) {
				String html;
				html = buildPageHtml(resource.getDataString());

				if (topic.getTopicType() != ILPTopic.TopicType.TOPIC_TYPE_LINK) {
					getWebView().setContent(html,
							ch.miretec.ilp.base.co.AppDirectories.getServerBaseUrl());
				}
			}
			logger.info(String.format("Done Loading page of topic: %s, href: %s",
					topic.getTitle(), resource.getHref()));
			BookRepository.getInstance().touchTopic(topic);
		} catch (Exception ex) {
			Helper.logActionText_withException("Could not load resource", ex);
		}
	}

	/**
	 * Fixed-layout courses are scaled with a CSS transform, while other courses get a font size.
	 * Locale.ENGLISH keeps a decimal point in the CSS: a zoom of 1.5 becomes scale(1.500000), and
	 * a font size of 1.25 gives font-size: 1.2500em;.
	 */
	private String buildPageHtml(String html) {

		boolean isFixedLayout = topic.getIssue().getCourse().isFixedLayout();
		String defaultOrDynamicViewportZoom = "";

		String fontSizeOrFixedLayoutZoom = "";
		String fixedLayoutViewPort;
		String localhost = String.format("http://localhost:%d/", AppSettings
				.getInstance().getHttpPort());

		if (isFixedLayout) {
			// The web view width, truncated to an int, is what gets passed to getZoomForPages.
			int pageNumber = (int) getWebView().getSize().width;
			float courseZoomFactor = ViewerSettings
					.getInstance()
					.getZoomForPages(topic.getIssue().getCourse(), pageNumber);
			defaultOrDynamicViewportZoom = String
					.format(Locale.ENGLISH,
							"-webkit-transform: scale(%f); -webkit-transform-origin: 0 0; -moz-transform: scale(%f); -moz-transform-origin: 0 0; transform: scale(%f); transform-origin: 0 0;",
							courseZoomFactor, courseZoomFactor,
							courseZoomFactor);
			fixedLayoutViewPort = "<meta name='viewport' content='width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=5.0, user-scalable=yes'/>";
		} else {
			float fontSize = ViewerSettings.getInstance().getIssueFontSize(
					topic.getIssue());
			fontSizeOrFixedLayoutZoom = String.format(Locale.ENGLISH,
					"font-size: %.4fem;", fontSize);
			fixedLayoutViewPort = "";
		}

		// A fragment without an html tag is wrapped in a minimal XHTML document, so there is a
		// head tag for the head additions to follow.
		if (!html.contains("<html")) {

			html = String
					.format(Locale.ENGLISH,
							"<?xml version='1.0' encoding='utf-8'?> "
									+ "<html xmlns='http://www.w3.org/1999/xhtml'> "
									+ "<head> "
									+ "</head> "
									+ "<body> %s </body></html>", html);
		}

		// This captures the opening head tag, attributes included. It is taken after the wrapping
		// above, so a wrapped fragment has the wrapper's head tag.
		String headHtml = StringHelper.firstMatchingString(html,
				"(<head[^>]*?>)");
		String stylesheetUrl = ILPBookHelper.getEmbeddedUrlIfEnabled(
				"http://localhost/assets/ILPBookAdditions.css",
				topic.getIssue());
		String scriptUrl = ILPBookHelper.getEmbeddedUrlIfEnabled(
				"http://localhost/assets/ILPBookAdditions.js",
				topic.getIssue());

		/* additional stylesheets, script and body style appended to the head tag */
		String extendedHeadHtml = headHtml + String
				.format(Locale.ENGLISH,
						"<link href='http://bundle/webResources/StyleAdditions.css' type='text/css' rel='stylesheet'/>"
						+ "<script type=\"text/javascript\" src=\""
						+ scriptUrl
						+ "\"></script>"
						+ "<link  type='text/css' href='http://bundle/webResources/${app.code}.css' rel='stylesheet'/> "
						+ "<link  type='text/css' href='http://localhost/stylesheet.css' rel='stylesheet'/> "
						+ "<link type=\"text/css\" href=\""
						+ stylesheetUrl
						+ "\" rel=\"stylesheet\"/>"
						+ "<style type=\"text/css\">body.%s, body {      %s     %s}div.pageNavigationTable { visibility: hidden; }</style>",
						AppConfig
								.getInstance()
								.getString("ILPView.ILPEBookDetailViewController.cssClassBody"),
						fontSizeOrFixedLayoutZoom,
						defaultOrDynamicViewportZoom, fixedLayoutViewPort);

		html = html.replace("${language.code}", topic.getIssue().getCourse()
				.getLanguageCode().toLowerCase());
		// Every occurrence of the exact captured head tag is replaced by the extended one.
		html = html.replace(headHtml, extendedHeadHtml);

		// This runs after the head insertion so that the ${app.code} stylesheet link added there
		// is filled as well.
		html = html.replace("${app.code}",
				AppConfig.getInstance().getString("ILPView.app.code"));

		if (SystemUtils.IS_OS_MAC || SystemUtils.IS_OS_WINDOWS) {

			html = html.replace("http://localhost/", localhost);

			if (isFixedLayout) {

				html = html.replaceAll("href=([\"'])([^:\"']+)[\"']", "href="
						+ "$1" + localhost + "$2$1");
				html = html.replaceAll("src=([\"'])([^:\"']+)[\"']", "src="
						+ "$1" + localhost + "$2$1");

			}
		}

		return ch.miretec.ilp.base.co.AppDirectories.normalizeUrl(html);
	}

	/**
	 * A new navigation handler is created for this controller on each call, and it is given the
	 * current topic.
	 */
	public boolean handleNavigation(Request request,
			WebHelper.UIWebViewNavigationType navigationType) {
		return ILPViewRegistry.getInstance().getViewFactory()
				.createNavigationHandler(this).handleTopicUrl(getWebView(), request,
						navigationType, topic);
	}

	public void onPageMessage(String key, String data) {

	}

	@Override
	public void saveCurrentModel(ViewEventSource eventSource) {
		ILPViewRegistry.getInstance().getViewMediator().saveCurrentModelOfCurrentIssue();
	}

	/**
	 * The search hit and search context are ignored; only the topic is opened.
	 */
	@Override
	protected void loadTopicWithSearch(ILPTopic topic, String searchHit,
			SearchResult searchContext) {
		openTopic(topic);
	}

	@Override
	protected void loadTopic(ILPTopic topic, boolean isDynamicTopic) {
		openTopic(topic);
	}

	public void onViewAttached(ViewEventSource eventSource,
			Request request) {
	}

	/**
	 * previousIssue is null until openTopic has run, so calling this earlier sets a null current
	 * issue.
	 */
	public void restoreIssue() {
		ILPProfileManager.instance().getCurrentProfile()
				.setCurrentIssue(previousIssue);

	}

	private void showLocalizedPage(String url) {

		String pathToPage = AppConfig.getInstance().getString(url);

		try {
			String html = FileHelper.localizedContentsOfAppConfigBundleResource(pathToPage);
			html = html.replace("ilp://", "http://localhost/");
			html = ch.miretec.ilp.base.co.AppDirectories.normalizeUrl(html);

			if (getWebView() != null) {
				getWebView().setText(html, true);
			}

		} catch (Exception ex) {
			logger.error("Could not read html file: " + pathToPage);
			if (getWebView() != null) {
				getWebView().loadHtml(
						ch.miretec.ilp.base.core.LocalizedStrings.localize("message.access.denied"));
			}
		}
	}

	public void revealInTableOfContents() {

		ILPViewRegistry.getInstance().getViewMediator()
				.selectTopicInTOC(topic, false, null, null);

	}

}

/*
 * Decides how link clicks in the dashboard web page are handled. handleNavigation checks each
 * request URL in a fixed order. about:blank is ignored, and URLs flagged with external=true go to
 * the system browser. Pseudo-URLs under the navigation, baseNavigation and command prefixes are
 * dispatched to the view mediator, the MessagingCallback or a private helper, and anything else
 * falls through to PortalPageController. Each helper reads its values from the query parameters of
 * the decoded URL, catches every exception and logs it, so a malformed link never propagates out
 * of handleNavigation.
 */
package ch.miretec.ilp.vc.dashboard;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPEProduct;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.msg.notification.CommandNotification;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.messaging.MessagingCallback;
import ch.miretec.ilp.vc.messaging.ProductMessage;
import ch.miretec.ilp.vc.webv2.PortalPageController;

import java.net.URI;
import java.net.URL;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class DashboardUrlHandler extends PortalPageController {

  private static ILogger logger = ILPLogManager.getLogger(DashboardUrlHandler.class);

  /**
   * Receives the license-refresh, menu-navigation and product-update requests raised by command
   * URLs; it is set once by the constructor.
   */
  private MessagingCallback messaging;

  public DashboardUrlHandler(CourseViewApi viewContext, ViewHost viewHost, MessagingCallback messagingCallback) {
    super(viewContext, viewHost);
    this.messaging = messagingCallback;
  }

  @Override
  public boolean handleNavigation(WebView webView, Request request, WebHelper.UIWebViewNavigationType navigationType) {
    // Two forms of the URL are kept. The raw URL drives the about:blank and external checks and is
    // what gets opened externally, while the percent-decoded linkData is used for prefix matching,
    // parameter extraction and log messages.
    String url = request.getUrl().toExternalForm();
    String linkData = ch.miretec.ilp.base.he.StringHelper.decodeFromPercentEscapeString(url);

    if (url.startsWith("about:blank")) {
      return false;
    }
    if (isExternalUrl(url)) {
      try {
        url = url.replace("?external=true", "");
        url = url.replace("&external=true", "");
        AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(url));
      } catch (Exception e) {
        logger.error("Could not open url in default browser: " + linkData);
        return true;
      }
      return false;
    }

    // Only the FeedbackGeneral and RateAppStore targets act; any other target under this prefix is
    // consumed silently and still returns false.
    if (linkData.startsWith("http://navigation")) {
      String target = StringHelper.extractCommandFromUrl_after(linkData, "http://navigation/");
      if (target.equals("FeedbackGeneral")) {
        ILPViewRegistry.getInstance().getViewMediator().sendGeneralFeedback();
      }
      else if (target.equals("RateAppStore")) {
        ILPViewRegistry.getInstance().getViewMediator().writeReview();
      }
      return false;
    }
    if (linkData.startsWith("http://baseNavigation")) {
      String target = StringHelper.extractCommandFromUrl_after(linkData, "http://baseNavigation/");
      // Every target is tracked, course included, so a course link records navigateTo_course
      // before openCourse runs.
      AnalyticsService.getInstance().trackAction("navigateTo_" + target);
      if (target.equals("course")) {
        openCourse(StringHelper.extractURLParametersFromURL(linkData));
      }
      else {
        ILPViewRegistry.getInstance().getViewMediator().navigateTo(target);
      }
      return false;
    }
    // Most command names are compared against CommandAction constant names via name(), so a link
    // must carry the exact constant: a command of COMMAND_ACTION_NAV_HELP calls
    // messaging.showHelp(). installAppUpdate, navigateToTopic and navigateToTransactionOverview
    // are plain strings. Unknown commands are logged but still return false.
    if (linkData.startsWith("http://command")) {
      String command = StringHelper.extractCommandFromUrl_after(linkData, "http://command/");
      if (command.equals("installAppUpdate")) {
        installAppUpdate(StringHelper.extractURLParametersFromURL(linkData));
      }
      else if (command.equals(CommandNotification.CommandAction.COMMAND_ACTION_REFRESH_LICENSES.name())) {
        messaging.refreshLicenses();
      }
      else if (command.equals(CommandNotification.CommandAction.COMMAND_ACTION_UPDATE_BOOK.name())) {
        updateBook(StringHelper.extractURLParametersFromURL(linkData));
      }
      else if (command.equals(CommandNotification.CommandAction.COMMAND_ACTION_NAV_MY_EBOOKS.name())) {
        messaging.showMyEbooks();
      }
      else if (command.equals(CommandNotification.CommandAction.COMMAND_ACTION_NAV_HELP.name())) {
        messaging.showHelp();
      }
      else if (command.equals(CommandNotification.CommandAction.COMMAND_ACTION_NAV_FEEDBACK.name())) {
        messaging.showFeedback();
      }
      else if (command.equals(CommandNotification.CommandAction.COMMAND_ACTION_NAV_ABOUT.name())) {
        messaging.showAbout();
      }
      else if (command.equals(CommandNotification.CommandAction.COMMAND_ACTION_INTERNAL_LINK.name())) {
        openInternalLink(StringHelper.extractURLParametersFromURL(linkData), request);
      }
      else if (command.equals(CommandNotification.CommandAction.COMMAND_ACTION_APPLICATION_URL.name())) {
        openApplicationUrl(StringHelper.extractURLParametersFromURL(linkData), request);
      }
      else if (command.equals("navigateToTopic")) {
        openTopic(StringHelper.extractURLParametersFromURL(linkData));
      }
      else if (command.equals("navigateToTransactionOverview")) {
        ILPViewRegistry.getInstance().getViewMediator().navigateToSharingTransactionOverview();
      }
      else {
        logger.warn("Received unknown command: " + command);
      }
      return false;
    }

    return super.handleNavigation(webView, request, navigationType);
  }

  /**
   * True only for a non-null URL that contains external=true as the first (?) or a later (&) query
   * parameter.
   */
  private boolean isExternalUrl(String url) {
    if ((url != null) && ((url.contains("?external=true") || (url.contains("&external=true"))))) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Resolves topicPk to an ILPTopic and loads it. A missing or non-numeric topicPk makes
   * Integer.valueOf throw, which is logged with its stack trace and leaves the view unchanged.
   */
  private void openTopic(ExtendedHashMap<String, String> parameters) {
    try {
      String topicPkStr = parameters.get("topicPk");
      ILPTopic topic = BookRepository.getInstance().getTopicByPk(Integer.valueOf(topicPkStr));
      ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(topic, null);
    }
    catch (Exception e) {
      logger.error("Could not handle navigateToTopic request", e);
    }
  }

  /**
   * Looks the course up by both courseId and courseReference; on failure only the parameters are
   * logged, without the exception.
   */
  private void openCourse(ExtendedHashMap<String, String> parameters) {
    try {
      String courseId = parameters.get("courseId");
      String courseReference = parameters.get("courseReference");
      ILPCourseDef courseDef = BookRepository.getInstance().getCourseByIdAndReference(courseId, courseReference);
      ILPViewRegistry.getInstance().getViewMediator().navigateToCourse(courseDef);
    }
    catch (Exception e) {
      logger.error("Could not handle navigate to course with params: " + ArrayUtils.toString(parameters));
    }
  }

  /**
   * Both URL parameters are optional: an empty or absent value becomes null before reaching the
   * mediator. A present but malformed value throws MalformedURLException and cancels the whole
   * update call.
   */
  private void installAppUpdate(ExtendedHashMap<String, String> parameters) {
    try {
      String installerUrlParam = parameters.get("installerUrl");
      String p2UrlParam = parameters.get("p2UpdateUrl");
      URL installerUrl = StringUtils.isNotEmpty(installerUrlParam) ? new URL(installerUrlParam) : null;
      URL p2UpdateUrl = StringUtils.isNotEmpty(p2UrlParam) ? new URL(p2UrlParam) : null;
      ILPViewRegistry.getInstance().getViewMediator().installAppUpdate(installerUrl, p2UpdateUrl);
    }
    catch (Exception e) {
      logger.error("Could not handle install appUpdate action with params: " + ArrayUtils.toString(parameters));
    }
  }

  /**
   * The courseReference value is held in a variable named homepage and passed with courseId to the
   * lookup. A missing course product and a product without an e-product both show the same
   * course-not-found warning; only when both exist is a ProductMessage handed to the messaging
   * callback.
   */
  private void updateBook(ExtendedHashMap<String, String> parameters) {
    try {
      String homepage = parameters.get("courseReference");
      String id = parameters.get("courseId");
      ILPCourseProduct courseProduct = BookRepository.getInstance().findCourseProductByReference(id, homepage);
      if (courseProduct == null) {
        AppConfig.getInstance().getViewHelper().displayWarningCode("notification.command.course.not.found");
      }
      else {
        ILPEProduct product = courseProduct.getEProduct();
        if (product == null) {
          AppConfig.getInstance().getViewHelper().displayWarningCode("notification.command.course.not.found");
        }
        else {
          ProductMessage productMessage = new ProductMessage(product, true);
          messaging.handleMessage(productMessage);
        }
      }
    }
    catch (Exception e) {
      logger.error("Could not handle command update book with params: " + ArrayUtils.toString(parameters), e);
    }
  }

  /**
   * The caller's Request object itself is modified: its URL is replaced by href before it is
   * handed to the dynamic web view. A blank href is logged and nothing navigates.
   */
  private void openInternalLink(ExtendedHashMap<String, String> parameters, Request request) {
    try {
      String url = parameters.get("href");
      if (StringUtils.isBlank(url)) {
        logger.error("Could not handle internal link command. href is null");
        return;
      }
      request.setUrl(new URL(url));
      ILPViewRegistry.getInstance().getViewMediator().navigateToDynamicWebView(request);
    }
    catch (Exception e) {
      logger.error("Could not handle internalLink command with params: " + ArrayUtils.toString(parameters), e);
    }
  }

  /**
   * Unlike openInternalLink, href is passed on as a string without URL parsing, and the Request is
   * left untouched.
   */
  private void openApplicationUrl(ExtendedHashMap<String, String> parameters, Request request) {
    try {
      String url = parameters.get("href");
      if (StringUtils.isBlank(url)) {
        logger.error("Could not handle applicationUrl command. href is null");
        return;
      }
      ILPViewRegistry.getInstance().getViewMediator().handleApplicationUrl(url, true);
    }
    catch (Exception e) {
      logger.error("Could not handle applicationUrl command with params: " + ArrayUtils.toString(parameters), e);
    }
  }

}

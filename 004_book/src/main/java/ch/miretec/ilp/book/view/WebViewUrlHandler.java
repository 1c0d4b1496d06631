package ch.miretec.ilp.book.view;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPIFrameManager;
import ch.miretec.ilp.book.co.ILPLocalStoreManager;
import ch.miretec.ilp.book.co.ILPResourceHtmlEmbedder;
import ch.miretec.ilp.book.download.BookUrlUtil;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.IAMessage;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.msg.FullTopicSendStatus;
import ch.miretec.ilp.book.msg.MessagingManager;
import ch.miretec.ilp.book.msg.MessageException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.search.TopicFinder;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.SystemUtils;

/**
 * Holds no state besides the listener, so one instance can serve every page of the view that owns
 * it; the handler methods can be called repeatedly and in any order.
 */
public class WebViewUrlHandler {
	
	private static final ILogger log = ILPLogManager.getLogger(WebViewUrlHandler.class);

	/**
	 * Receives every outcome of URL handling; set once by the constructor and never replaced.
	 */
	private WebViewUrlHandler.NavigationCallback listener;
	/**
	 * Callbacks through which a handled URL takes effect in the UI. Most of them receive the
	 * handler that raised them, so one listener can tell several web views apart; onSearchTopics,
	 * onAddUserTopic and onCourseSelectionData do not.
	 */
	public interface NavigationCallback
      {
        /**
         * aAnchorId is null or an id inside the target page, such as "page-17" from a page-number
         * link; every call in this class passes null for aSearchResult.
         */
        void onNavigateToTopic(WebViewUrlHandler handler, ILPTopic aTargetTopic, String aAnchorId, SearchResult aSearchResult);
        /**
         * Raised only for a localhost resource link without an anchor, always with true.
         */
        void onNavigateToTopicWithBackButton(WebViewUrlHandler handler, ILPTopic aTargetTopic, boolean aShowBackNavigationButton);
        void onShowResource(WebViewUrlHandler handler, ILPResource aResource);
        /**
         * aResourceReferences comes from the URL's resourceReference key and aIncludeOtherIssues
         * from an "?allIssues=true" suffix; aResourceGroup may be null or the undefined group,
         * which is logged but still passed on.
         */
        void onShowResources(WebViewUrlHandler handler, ILPIssueDef aIssue, ILPResource.ResourceGroup aResourceGroup, ILPResource.ResourceReference[] aResourceReferences, boolean aIncludeOtherIssues);
        void onShowNote(WebViewUrlHandler handler, ILPNote aNote);
        void onUpdateNote(WebViewUrlHandler handler, String aNoteId, String aUpdatePoint);
        /**
         * Width and height are both at least 1 here, since handlePinnedNoteUpdate rejects smaller
         * or unparsable values.
         */
        void onUpdatePinnedNoteSize(WebViewUrlHandler handler, String aNoteId, int aWidth, int aHeight);
        void onMarkSelectedText(WebViewUrlHandler handler, String aText);
        /**
         * aDoDirectEdit is null and aTitle is "default" when the viewImage URL has no directEdit
         * parameter.
         */
        void onShowImage(WebViewUrlHandler handler, PlatformImage aImage, final String aQueryString, final Boolean aDoDirectEdit, String aTitle);
        void onOpenUrlInPopup(WebViewUrlHandler handler, String aUrl);
        
        void onSearchTopics(String aSearchText, boolean aIsEbook);
        
        void onOpenTopicInPopup(WebViewUrlHandler handler, ILPTopic aTopic);
        /**
         * Raised only when all four coordinates parsed as non-negative integers.
         */
        void onClick(WebViewUrlHandler handler, int aPageX, int aPageY, int aClientX, int aClientY);
        void onOpenWebPage(WebViewUrlHandler handler, Request request);
        void onOpenWebPageInPopup(WebViewUrlHandler handler, Request request);
        void onShowExercises(WebViewUrlHandler handler, List<ILPExercise> aTargetExercises);
        /**
         * aUrlParameters is the whole parsed query of the addUserTopic URL, including the title
         * already given separately.
         */
        void onAddUserTopic(ILPTopic aSourceTopic, String aTitle, ExtendedHashMap<String, String> aUrlParameters);
        void onLoadUrl(WebViewUrlHandler handler, String aUrlString);
        void onWebPageNavigation(WebViewUrlHandler handler);
        void onEvaluateJavaScript(WebViewUrlHandler handler, String aJSCode);
        void onCourseSelectionData(String aCourseSelectionData, String aStorageData);
        /**
         * The result arrives through aResultCallback.onResult; handleAppStorageUrl stores it as
         * base64 JSON for the current model.
         */
        void onEvaluateJavaScriptWithResult(WebViewUrlHandler handler, String aJSCode, ScriptResultCallback aResultCallback);
      }
	
	  /**
	   * The listener must be non-null, because every handler calls it without a check.
	   */
	  public WebViewUrlHandler(NavigationCallback listener)
	  {this.listener = listener;}
	  
	  
	  /**
	   * Two-tier decision. URLs for embedded content (a fixed set of video and learning-app hosts,
	   * or any URL ILPIFrameManager knows as an iframe) may load unless exam mode blocks http(s)
	   * or the user setting sends them to the system browser. For any other URL only the
	   * navigation type counts: link clicks and "other" navigations are refused so the calling
	   * handler can route them itself, and any other type is allowed.
	   */
	  public boolean isNavigationAllowed(WebHelper.UIWebViewNavigationType aNavigationType, String aUrlString)
	  {
	    // These are substring tests, so a host name anywhere in the URL, even in its query, makes
	    // it count as embedded content.
	    if ((aUrlString.contains("youtube.com/embed")) || (aUrlString.contains("youtu.be")) || 
	      (aUrlString.contains("learningapps.org")) || (aUrlString.contains("videos.streaming.example")) || 
	      (ILPIFrameManager.getInstance().isIFrameUrl(aUrlString)))
	    {
	      // startsWith("http") covers https as well, so exam mode blocks embedded web content over
	      // both schemes.
	      if (AppSettings.getInstance().isExamMode() && (aUrlString.startsWith("http")))
	      {
	        log.info("Navigation to web page: " + aUrlString + " is disabled in exam mode");
	        return false;
	      }
	      // After the external open it returns false so the web view does not load the same page
	      // as well; if URI parsing or the launch throws, control drops to the true below and the
	      // content loads inline.
	      if (ILPBookSettingsHelper.instance().isOpenUrlsExternally()) {
	        try
	        {
	          URI uri = new URI(aUrlString);
	          AppConfig.getInstance().getResourceHelper().openURIExternally(uri);
	          return false;
	        }
	        catch (Exception e)
	        {
	          log.error("Could not open url in default browser: " + aUrlString);
	        }
	      }
	      return true;
	    }
	    // Refusing these two types is what hands clicked links over to the prefix dispatch in the
	    // handlers.
	    if ((aNavigationType == WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeLinkClicked) || 
	      (aNavigationType == WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeOther)) {
	      return false;
	    }
	    return true;
	  }
	  
	  /**
	   * Entry point for requests from a topic page. Prefixes are tested in order and the first
	   * match decides, so the longer exercises/topicReference test has to come before the plain
	   * exercises/ one. Most branches dereference aSourceTopic; only the localhost and generic web
	   * branches check it for null, and a null topic reaching another branch throws, which the
	   * outer catch turns into false.
	   */
	  public boolean handleTopicUrl(WebView aController, Request aRequest, WebHelper.UIWebViewNavigationType aNavigationType, ILPTopic aSourceTopic)
	  {
	    try
	    {
	      BookRepository repository = BookRepository.getInstance();
	      
	      String urlString = aRequest.getUrl().toExternalForm();
	      
	      // Parameters come from the original URL, before normalization; only the action=topicLink
	      // branch below reads them.
	      ExtendedHashMap<String, String> urlParams = StringHelper.extractURLParametersFromURL(urlString);
	      
	      String url = AppDirectories.normalizeUrl(urlString);
	      
	      if (url.startsWith("file:/www."))
	      {
	        url = url.replace("file:/www.", "http://www.");
	        urlString = urlString.replace("file:/www.", "http://www.");
	        
	        aRequest.setUrl(new URL(urlString));
	      }
	      if (url.startsWith("file://www."))
	      {
	        url = url.replace("file://www.", "http://www.");
	        urlString = urlString.replace("file://www.", "http://www.");
	        aRequest.setUrl(new URL(urlString));
	      }
	      if (urlString.startsWith("about:blank")) {
	        return false;
	      }
	      // In-page anchor jumps are done through the JavaScript bridge; returning false keeps the
	      // current page.
	      if (handleInternalScheme(aController, url)) {
	        return false;
	      }
	      // Unlike isNavigationAllowed, this exam-mode check refuses every allowed URL, whatever
	      // its scheme.
	      if (isNavigationAllowed(aNavigationType, url))
	      {
	        if (AppSettings.getInstance().isExamMode())
	        {
	          log.warn("Navigation to web page: " + url + " is disabled in exam mode");
	          return false;
	        }
	        return true;
	      }
	      if (url.startsWith("http://logger"))
	      {
	        String level = StringHelper.extractStringFrom_after_until(url, "http://logger/", "?message=");
	        String message = StringHelper.extractStringFrom_after(url, "?message=");
	        message = StringHelper.decodeFromPercentEscapeString(message);
	        if ((level.contentEquals("info")) && (AppSettings.getInstance().getLogLevel() == AppDirectories.LogLevel.DEBUG))
	        {
	          log.info(String.format(Locale.ENGLISH, "JavaScript Info: %s", new Object[] { message }));
	          return false;
	        }
	        if (level.contentEquals("error")) {
	          log.error(String.format(Locale.ENGLISH, "JavaScript Error: %s", new Object[] { message }));
	        }
	        return false;
	      }
	      // Context-menu toggles are consumed here with no further effect, so the page stays put.
	      if (url.startsWith("http://configure/disableContextMenu"))
	      {
	        return false;
	      }
	      if (url.startsWith("http://configure/enableContextMenu"))
	      {
	        return false;
	      }
	      // Storage commands need the source topic as the model whose stored items are read or
	      // written.
	      if (url.startsWith("http://appStorage/")) {
	        return handleAppStorageUrl(aSourceTopic, url);
	      }
	      if (url.startsWith("http://pk/topic"))
	      {
	        String pkStr = StringHelper.trailingInteger(url);
	        ILPTopic targetTopic = null;
	        if (StringHelper.isNumericString(pkStr)) {
	          targetTopic = repository.getTopicByPk(Integer.valueOf(pkStr).intValue());
	        }
	        if (targetTopic != null)
	        {
	          listener.onNavigateToTopic(this, targetTopic, null, null);
	          return false;
	        }
	        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.topic.found", new Object[0]);
	        return false;
	      }
	      if (url.startsWith("http://topicTitle/"))
	      {
	        // The title is HTML-unescaped and soft hyphens (U+00AD) are removed, so a title
	        // carrying hyphenation marks can still match the stored title. The lookup is limited
	        // to the source topic's issue, and a miss is only logged, with no notice to the user.
	        String nextTopic = StringHelper.extractStringFrom_after(url, "http://topicTitle/");
	        nextTopic = StringEscapeUtils.unescapeHtml4(nextTopic);
	        nextTopic = nextTopic.replace("\u00ad", "");
	        ILPTopic targetTopic = repository.findTopicByTitle(nextTopic, aSourceTopic.getIssue());
	        if (targetTopic != null)
	        {
	          listener.onNavigateToTopic(this, targetTopic, null, null);
	          return false;
	        }
	        log.warn(String.format(Locale.ENGLISH, "Could not resolve reference to next topic named: %s in topic: %s", new Object[] { nextTopic, aSourceTopic.getTitle() }));
	        return false;
	      }
	      if (url.startsWith("http://topicTag/"))
	      {
	        // The tag is looked up through the repository within the source topic's issue or
	        // course; a miss is only logged.
	        String topicTag = StringHelper.extractStringFrom_after(url, "http://topicTag/");
	        topicTag = StringEscapeUtils.unescapeHtml4(topicTag);
	        
	        ILPTopic targetTopic = repository.findTopicInIssueOrCourse(aSourceTopic, topicTag);
	        if (targetTopic != null)
	        {
	          listener.onNavigateToTopic(this, targetTopic, null, null);
	          return false;
	        }
	        log.warn(String.format(Locale.ENGLISH, "Could not resolve referenced topic with tag: %s in topic: %s", new Object[] { topicTag, aSourceTopic.getTitle() }));
	        
	        return false;
	      }
	      if ((url.startsWith("http://exercises/")) && 
	        ((url.endsWith("/topicReference/")) || (url.endsWith("/topicReference"))))
	      {
	        String urlParamTopicAccessPath = aSourceTopic.getAccessPath();
	        String localBaseUrl = url.endsWith("/") ? urlString : urlString + "/";
	        String localExerciseBaseUrl = localBaseUrl;
	        String exerciseUrlString = localExerciseBaseUrl + urlParamTopicAccessPath;
	        Request innerRequest = Request.create(new URL(exerciseUrlString));
	        if (!handleIssueUrl(aController, innerRequest, aNavigationType, aSourceTopic.getIssue())) {
	          return false;
	        }
	      }
	      if (url.startsWith("http://pageNumber/"))
	      {
	        String pageNumber = StringHelper.extractStringFrom_after(url, "http://pageNumber/");
	        pageNumber = StringEscapeUtils.unescapeHtml4(pageNumber);
	        ILPTopic targetTopic = BookRepository.getInstance().findTopicForPage(aSourceTopic.getIssue(), pageNumber);
	        if (targetTopic != null)
	        {
	          String targetAnchorId = "page-" + pageNumber;
	          listener.onNavigateToTopic(this, targetTopic, targetAnchorId, null);
	          return false;
	        }
	        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.topic.found", new Object[0]);
	        return false;
	      }
	      if (url.startsWith("http://searchTopics/"))
	      {
	        String searchText = StringHelper.extractStringFrom_after_until(url, "http://searchTopics/", "?ebook=");
	        searchText = StringEscapeUtils.unescapeHtml4(searchText);
	        searchText = searchText.replace("\u00ad", "");
	        String isEbookStr = StringHelper.extractStringFrom_after(url, "?ebook=");
	        boolean isEbook = false;
	        if (StringUtils.isNotBlank(isEbookStr)) {
	          isEbook = isEbookStr.equals("true");
	        }
	        listener.onSearchTopics(searchText, isEbook);
	        return false;
	      }
	      if (url.startsWith("http://note/")) {
	        return handleNoteUrl(aSourceTopic, url);
	      }
	      if (url.startsWith("http://noteUpdate")) {
	        return handleNoteUpdate(url);
	      }
	      if (url.startsWith("http://notePinnedUpdate?")) {
	        return handlePinnedNoteUpdate(url);
	      }
	      // Adds a user topic under the topic named by parentTopicTitle in the same issue, or
	      // under the source topic when that parameter is missing or matches nothing; the title
	      // defaults to "".
	      if (url.startsWith("http://addUserTopic"))
	      {
	        ExtendedHashMap<String, String> userParams = StringHelper.extractURLParametersFromURL(url);
	        String title = userParams.get("title", "");
	        ILPTopic targetTopic = null;
	        String requestedParentTitle = userParams.get("parentTopicTitle", null);
	        if (requestedParentTitle != null) {
	          targetTopic = BookRepository.getInstance().findTopicByTitle(requestedParentTitle, aSourceTopic.getIssue());
	        }
	        if (targetTopic == null) {
	          targetTopic = aSourceTopic;
	        }
	        listener.onAddUserTopic(targetTopic, title, userParams);
	        return false;
	      }
	      // Issue-level commands are handled by handleIssueUrl with the source topic's issue, and
	      // its result is returned unchanged.
	      if (url.startsWith("http://resource/")) {
	        return handleIssueUrl(aController, aRequest, aNavigationType, aSourceTopic.getIssue());
	      }
	      if (url.startsWith("http://asset/")) {
	        return handleIssueUrl(aController, aRequest, aNavigationType, aSourceTopic.getIssue());
	      }
	      if (url.startsWith("http://exercises/")) {
	        return handleIssueUrl(aController, aRequest, aNavigationType, aSourceTopic.getIssue());
	      }
	      if (url.startsWith("http://viewImage/")) {
	        return handleIssueUrl(aController, aRequest, aNavigationType, aSourceTopic.getIssue());
	      }
	      if (url.startsWith("http://tabBarOrder?")) {
	        return handleIssueUrl(aController, aRequest, aNavigationType, aSourceTopic.getIssue());
	      }
	      if (url.startsWith("http://markSelectedText")) {
	        return handleIssueUrl(aController, aRequest, aNavigationType, aSourceTopic.getIssue());
	      }
	      // Board pages are always allowed to load.
	      if (url.startsWith("http://board"))
	      {
	        return true;
	      }
	      // Tested on the raw URL: only the exact bundle root may load, and any deeper bundle path
	      // is refused.
	      if (urlString.startsWith("http://bundle/"))
	      {
	        if (urlString.equals("http://bundle/")) {
	          return true;
	        }
	        return false;
	      }
	      if ((urlParams.containsKey("action")) && (urlParams.containsKey("action")))
	      {
	        // The param value is a base64-encoded full topic URL; it is decoded and resolved
	        // through BookUrlUtil, then opened in place (never in a popup) or answered with a
	        // notice. A blank param is consumed silently.
	        if (urlParams.get("action").equals("topicLink"))
	        {
	          String topicUrl = urlParams.get("param");
	          if (StringHelper.isNotBlank(topicUrl))
	          {
	            byte[] decodedTopicUrlData = AppConfig.getInstance().getResourceHelper().base64Decode(topicUrl);
	            String decodedTopicUrl = new String(decodedTopicUrlData);
	            ILPTopic targetTopic = BookUrlUtil.topicFromFullUrl(decodedTopicUrl);
	            if (targetTopic != null) {
	              navigateToTopic(false, null, targetTopic);
	            } else {
	              AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.topic.found", new Object[0]);
	            }
	          }
	          return false;
	        }
	        if (urlParams.get("action").equals("exerciseLink"))
	        {
	          String exerciseUrl = urlParams.get("param");
	          if (StringHelper.isNotBlank(exerciseUrl))
	          {
	            byte[] decodedExerciseUrlData = AppConfig.getInstance().getResourceHelper().base64Decode(exerciseUrl);
	            String decodedExerciseUrl = new String(decodedExerciseUrlData);
	          }
	          return false;
	        }
	      }
	      // Localhost requests from a topic page first go to handleIssueUrl; only when that
	      // returns true do they go on to the generic web handling below.
	      if ((urlString.startsWith("http://localhost")) && (aSourceTopic != null) && 
	        (!handleIssueUrl(aController, aRequest, aNavigationType, aSourceTopic.getIssue()))) {
	        return false;
	      }
	      if ((StringHelper.extractString_after(url, "http://").length() > 0) || 
	        (StringHelper.extractString_after(url, "https://").length() > 0))
	      {
	        Request innerRequest = Request.create(new URL(url), aRequest.getHeaders(), aRequest.getBody());
	        // On Windows a zip link goes straight to the operating system's handler instead of the
	        // web view.
	        if ((SystemUtils.IS_OS_WINDOWS) && (url.endsWith(".zip")))
	        {
	          AppConfig.getInstance().getResourceHelper().openURLStringExternally(url);
	          return false;
	        }
	        ExtendedHashMap<String, String> urlParameters = StringHelper.extractURLParametersFromURL(url);
	        
	        boolean openInExternalBrowser = false;
	        // Links to these two hosts always leave the app, regardless of the user setting.
	        if ((url.contains("iqr.io")) || (url.contains("3dqr.link"))) {
	          openInExternalBrowser = true;
	        }
	        // Ordinary authored topics (not a link topic, not user-made, not localhost) open web
	        // pages in the app's page view, or in a popup when the URL has openInPopup=true,
	        // unless the user setting or a forced host sends them to the system browser.
	        if ((aSourceTopic != null) && (aSourceTopic.getTopicType() != ILPTopic.TopicType.TOPIC_TYPE_LINK) && 
	          (!aSourceTopic.isUserTopic()) && (!urlString.startsWith("http://localhost")))
	        {
	          if ((!ILPBookSettingsHelper.instance().isOpenUrlsExternally()) && (!openInExternalBrowser))
	          {
	            boolean shouldOpenInPopup = Boolean.valueOf(urlParameters.get("openInPopup", "false")).booleanValue();
	            if (shouldOpenInPopup)
	            {
	              listener.onOpenWebPageInPopup(this, innerRequest);
	              return false;
	            }
	            listener.onOpenWebPage(this, innerRequest);
	            return false;
	          }
	          AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(innerRequest.toString()));
	          return false;
	        }
	        // A user-made link topic may load its linked page inside the web view itself, except
	        // in exam mode.
	        if ((aSourceTopic != null) && (aSourceTopic.getTopicType() == ILPTopic.TopicType.TOPIC_TYPE_LINK) && 
	          (aSourceTopic.isUserTopic()) && (!urlString.startsWith("http://localhost")))
	        {
	          if (AppSettings.getInstance().isExamMode())
	          {
	            log.warn("Navigation to userTopic: " + aSourceTopic + " with linked web page: " + url + " is disabled in exam mode");
	            
	            return false;
	          }
	          return true;
	        }
	      }
	      // Everything still unmatched is reported as web navigation and then allowed to load,
	      // unless exam mode blocks an http(s) address.
	      listener.onWebPageNavigation(this);
	      if ((AppSettings.getInstance().isExamMode()) && (url.startsWith("http")))
	      {
	        log.warn("Navigation to web page: " + url + " is disabled in exam mode");
	        return false;
	      }
	      return true;
	    }
	    catch (Exception e)
	    {
	      // Malformed URLs, URI syntax errors and failing repository calls all end here: the
	      // request is logged and refused.
	      log.error("Could not handle url request: " + aRequest + ". Error: " + e.getMessage());
	    }
	    return false;
	  }
	  
	  /**
	   * The path segment between "/messaging/" and "?" picks the command, and only "sendfulltopic"
	   * acts; all others are consumed silently. For
	   * "…/messaging/sendfulltopic?domain=d&alias=a&closed=1&callback=done" the topic is sent with
	   * closed true, and "done" receives the status.
	   */
	  private boolean handleMessagingUrl(WebView aController, String aUrl, ILPTopic aSourceTopic)
	  {
	    ExtendedHashMap<String, String> messagingParams = StringHelper.extractURLParametersFromURL(aUrl);
	    
	    String type = StringHelper.extractStringFrom_after_until(aUrl, "/messaging/", "?");
	    String domain = messagingParams.get("domain");
	    String alias = messagingParams.get("alias");
	    String closedParam = messagingParams.get("closed", "0");
	    boolean closed = false;
	    if (closedParam.equals("1")) {
	      closed = true;
	    }
	    String callbackName = messagingParams.get("callback");
	    if (type.equals("sendfulltopic")) {
	      sendFullTopicMessage(aSourceTopic, domain, alias, closed, callbackName);
	    }
	    return false;
	  }
	  
	  /**
	   * Sends the whole topic through MessagingManager and reports the result to a page function
	   * by name. Waiting maps to the queued status, delivered maps to sent or closed depending on
	   * aClosed, and anything else maps to failed. A MessageException also shows a warning and
	   * reports failed.
	   */
	  private void sendFullTopicMessage(ILPTopic aSourceTopic, String aDomain, String aAlias, boolean aClosed, String aCallbackName)
	  {
	    String jsFuncArg = null;
	    try
	    {
	      IAMessage.MessageStatus sendStatus = MessagingManager.getInstance().sendFullTopic(aSourceTopic, aDomain, aAlias);
	      switch (sendStatus)
	      {
	      case MESSAGE_STATUS_OUTBOUND_WAITING: 
	        jsFuncArg = FullTopicSendStatus.FULLTOPIC_STATUS_QUEUED.getName();
	        break;
	      case MESSAGE_STATUS_OUTBOUND_DELIVERED: 
	        if (!aClosed) {
	          jsFuncArg = FullTopicSendStatus.FULLTOPIC_STATUS_SEND.getName();
	        } else {
	          jsFuncArg = FullTopicSendStatus.FULLTOPIC_STATUS_CLOSED.getName();
	        }
	        break;
	      case MESSAGE_STATUS_OUTBOUND_ABORTED: 
	        FullTopicSendStatus.FULLTOPIC_STATUS_FAILED.getName();
	      default: 
	        jsFuncArg = FullTopicSendStatus.FULLTOPIC_STATUS_FAILED.getName();
	      }
	    }
	    catch (MessageException e)
	    {
	      AppConfig.getInstance().getViewHelper().displayWarningCode("message.messaging.error.send.fulltopic", new Object[0]);
	      jsFuncArg = FullTopicSendStatus.FULLTOPIC_STATUS_FAILED.getName();
	    }
	    // The callback name is checked only after the send, so an invalid name suppresses the
	    // reply but not the message.
	    if (!isFunctionName(aCallbackName))
	    {
	      log.warn("Invalid callback function name in messaging Url, ignoring: " + aCallbackName);
	      return;
	    }
	    // The status is escaped for a single-quoted JavaScript literal; with callback "app.done"
	    // the page runs app.done('<status name>').
	    String jsCode = String.format("%s('%s')", new Object[] { aCallbackName, StringEscapeUtils.escapeEcmaScript(jsFuncArg) });
	    listener.onEvaluateJavaScript(this, jsCode);
	  }
	  
	  /**
	   * Accepts dotted chains of identifiers such as "window.app.onData". The name is spliced
	   * unescaped into JavaScript that gets evaluated, so only identifier characters and dots
	   * pass, and null, empty, "a..b", "a." or "1x" are rejected.
	   */
	  private static boolean isFunctionName(String aName)
	  {
	    if (StringUtils.isEmpty(aName)) {
	      return false;
	    }
	    // The -1 limit keeps trailing empty segments, so a name ending in a dot fails the
	    // empty-part test.
	    for (String part : aName.split("\\.", -1))
	    {
	      if ((part.isEmpty()) || (!Character.isJavaIdentifierStart(part.charAt(0)))) {
	        return false;
	      }
	      for (int i = 1; i < part.length(); i++) {
	        // isJavaIdentifierPart also accepts ignorable control characters, so those are
	        // rejected explicitly.
	        if ((!Character.isJavaIdentifierPart(part.charAt(i))) || (Character.isIdentifierIgnorable(part.charAt(i)))) {
	          return false;
	        }
	      }
	    }
	    return true;
	  }
	  
	  /**
	   * Entry point for requests from an exercise page, with the same dispatch pattern as
	   * handleTopicUrl; the exercise supplies the issue for delegated commands and the model for
	   * notes and storage. Here an allowed URL returns true with no extra exam-mode check, and the
	   * logger and about:blank tests come after the localhost delegation.
	   */
	  public boolean handleExerciseUrl(final WebView aController, Request aRequest, WebHelper.UIWebViewNavigationType aNavigationType, final ILPExercise aSourceExercise)
	  {
	    try
	    {
	      String urlString = aRequest.getUrl().toExternalForm();
	      String url = AppDirectories.normalizeUrl(urlString);
	      
	      if (handleInternalScheme(aController, url)) {
	        return false;
	      }
	      if (isNavigationAllowed(aNavigationType, url)) {
	        return true;
	      }
	      if (url.startsWith("http://exercises/")) {
	        return handleIssueUrl(aController, aRequest, aNavigationType, aSourceExercise.getIssue());
	      }
	      if (url.startsWith("http://viewImage/")) {
	        return handleIssueUrl(aController, aRequest, aNavigationType, aSourceExercise.getIssue());
	      }
	      if (url.startsWith("http://tabBarOrder?")) {
	        return handleIssueUrl(aController, aRequest, aNavigationType, aSourceExercise.getIssue());
	      }
	      if (url.startsWith("http://markSelectedText")) {
	        return handleIssueUrl(aController, aRequest, aNavigationType, aSourceExercise.getIssue());
	      }
	      if (url.startsWith("http://pk/exercise"))
	      {
	        String pkStr = StringHelper.trailingInteger(url);
	        ILPExercise targetExercise = null;
	        if (StringHelper.isNumericString(pkStr))
	        {
	          Integer pk = Integer.valueOf(pkStr);
	          targetExercise = BookRepository.getInstance().getExercise(pk.intValue());
	        }
	        if (targetExercise != null)
	        {
	          List<ILPExercise> targetExercises = Arrays.asList(new ILPExercise[] { targetExercise });
	          listener.onShowExercises(this, targetExercises);
	          return false;
	        }
	        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.exercise.found", new Object[0]);
	        return false;
	      }
	      if (url.startsWith("http://appStorage/")) {
	        return handleAppStorageUrl(aSourceExercise, url);
	      }
	      if (url.startsWith("http://pageNumber/"))
	      {
	        String pageNumber = StringHelper.extractStringFrom_after(url, "http://pageNumber/");
	        pageNumber = StringEscapeUtils.unescapeHtml4(pageNumber);
	        ILPTopic targetTopic = BookRepository.getInstance().findTopicForPage(aSourceExercise.getIssue(), pageNumber);
	        if (targetTopic != null)
	        {
	          String targetAnchorId = "page-" + pageNumber;
	          listener.onNavigateToTopic(this, targetTopic, targetAnchorId, null);
	          return false;
	        }
	        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.topic.found", new Object[0]);
	        return false;
	      }
	      if (url.startsWith("http://note/")) {
	        return handleNoteUrl(aSourceExercise, url);
	      }
	      if (url.startsWith("http://noteUpdate")) {
	        return handleNoteUpdate(url);
	      }
	      if (url.startsWith("http://notePinnedUpdate?")) {
	        return handlePinnedNoteUpdate(url);
	      }
	      // In exercise views every bundle URL, root or deeper, is allowed to load.
	      if (url.startsWith("http://bundle/"))
	      {
	        if (urlString.equals("http://bundle/")) {
	          return true;
	        }
	        return true;
	      }
	      // Localhost requests go to handleIssueUrl unless the navigation type is "other"; a false
	      // result ends handling, and true continues below.
	      if (urlString.startsWith("http://localhost")) {
	        if (aNavigationType != WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeOther) {
	          if (!handleIssueUrl(aController, aRequest, aNavigationType, aSourceExercise.getIssue())) {
	            return false;
	          }
	        }
	      }
	      if (url.startsWith("http://logger"))
	      {
	        String level = StringHelper.extractStringFrom_after_until(url, "http://logger/", "?message=");
	        String message = StringHelper.extractStringFrom_after(url, "?message=");
	        message = StringHelper.decodeFromPercentEscapeString(message);
	        if ((level.contentEquals("info")) && (AppSettings.getInstance().getLogLevel() == AppDirectories.LogLevel.DEBUG))
	        {
	          log.info(String.format(Locale.ENGLISH, "JavaScript Info: %s", new Object[] { message }));
	          return false;
	        }
	        if (level.contentEquals("error")) {
	          log.error(String.format(Locale.ENGLISH, "JavaScript Error: %s", new Object[] { message }));
	        }
	        return false;
	      }
	      if (urlString.startsWith("about:blank")) {
	        return false;
	      }
	      // Web addresses are percent-escaped before the URL is built, then opened in the app's
	      // page view, except for "other" navigations, which fall through to the exam-mode check
	      // and load in place. A malformed URL is logged and also falls through.
	      if ((StringHelper.extractString_after(url, "http://").length() > 0) || 
	        (StringHelper.extractString_after(url, "https://").length() > 0)) {
	        try
	        {
	          url = StringHelper.stringByAddingPercentEscapesUsingEncoding(url);
	          Request innerRequest = Request.create(new URL(url), aRequest.getHeaders(), aRequest.getBody());
	          if (aNavigationType != WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeOther)
	          {
	            listener.onOpenWebPage(this, innerRequest);
	            return false;
	          }
	        }
	        catch (MalformedURLException e)
	        {
	          log.warn("Could not navigate to internal webPage: " + url, e);
	        }
	      }
	      if ((AppSettings.getInstance().isExamMode()) && (url.startsWith("http")))
	      {
	        log.warn("Navigation to web page: " + url + " is disabled in exam mode");
	        return false;
	      }
	      return true;
	    }
	    catch (Exception e)
	    {
	      log.error("Could not handle url request: " + aRequest + ". Error: " + e.getMessage());
	    }
	    return false;
	  }
	  
	  public boolean handleIssueUrl(final WebView aController, Request aRequest, WebHelper.UIWebViewNavigationType aNavigationType, final ILPIssueDef issue)
	  {
	    try
	    {
	      BookRepository repository = BookRepository.getInstance();
	      
	      String urlString = aRequest.getUrl().toExternalForm();
	      String url = AppDirectories.normalizeUrl(urlString);
	      if (handleInternalScheme(aController, url)) {
	        return false;
	      }
	      if (isNavigationAllowed(aNavigationType, url)) {
	        return true;
	      }
	      // Launches an external app. The target is the "android" parameter, or else the text
	      // between the first "?" and the next "&". If nothing launched and a "playstore"
	      // parameter is present, that address is opened instead. The result is always false;
	      // failures are logged.
	      if (url.startsWith("http://applicationUrl"))
	      {
	        boolean applicationStarted = false;
	        try
	        {
	          ExtendedHashMap<String, String> urlParameters = StringHelper.extractURLParametersFromURL(url);
	          
	          String applicationUrl = null;
	          if ((!urlParameters.isEmpty()) && (urlParameters.get("android") != null)) {
	            applicationUrl = urlParameters.get("android");
	          } else {
	            applicationUrl = StringHelper.extractStringFrom_after_until(url, "?", "&");
	          }
	          if (StringUtils.isNotEmpty(applicationUrl))
	          {
	            URI applicationUri = new URI(applicationUrl);
	            applicationStarted = AppConfig.getInstance().getResourceHelper().openURIExternally(applicationUri);
	          }
	          if ((!applicationStarted) && (StringUtils.isNotBlank((CharSequence)urlParameters.get("playstore"))))
	          {
	            String gmsUri = urlParameters.get("playstore");
	            URI gmsUrl = new URI(gmsUri);
	            AppConfig.getInstance().getResourceHelper().openURIExternally(gmsUrl);
	          }
	          return false;
	        }
	        catch (Exception e)
	        {
	          log.error("Could not open applicationUrl externally: " + url, e);
	          return false;
	        }
	      }
	      // Printing runs in the page itself through window.print().
	      if (url.startsWith("http://printPage"))
	      {
	        listener.onEvaluateJavaScript(this, "window.print()");
	        return false;
	      }
	      // The text after the prefix is passed on as is, without unescaping. The listener runs on
	      // a new thread, so this method returns before marking finishes and the callback does not
	      // run on the calling thread.
	      if (url.startsWith("http://markSelectedText"))
	      {
	        final String text = StringHelper.extractStringFrom_after(url, "http://markSelectedText/");
	        new Thread(new Runnable()
	        {
	          public void run() {
	                        WebViewUrlHandler.this.listener.onMarkSelectedText(WebViewUrlHandler.this, text);
	          }
	        }).start();
	        return false;
	      }
	      // Declared here because both the resources and the exercises branches below assign it.
	      Object resourceIssue;
	      if (url.startsWith("http://resource/"))
	      {
	        // The href is matched in its escaped form within this issue only; a miss is logged and
	        // the request is still consumed.
	        String hrefId = StringHelper.extractStringFrom_after(url, "http://resource/");
	        ILPResource resource = repository.findResourceByEscapedHref(hrefId, issue);
	        if (resource != null)
	        {
	          listener.onShowResource(this, resource);
	          return false;
	        }
	        log.warn(String.format(Locale.ENGLISH, "Could not resolve resource with href: %s in issue: %s", new Object[] { hrefId, issue.getTitle() }));
	        return false;
	      }
	      // Synch links open in a popup when openInPopup is true, or in the system browser when
	      // openExternally is true; popup wins if both are set. With neither, the request goes on
	      // to the later prefix tests.
	      if (url.startsWith("http://bundle/resourceSynch"))
	      {
	        ExtendedHashMap<String, String> urlParameters = StringHelper.extractURLParametersFromURL(url);
	        
	        boolean shouldOpenInPopup = ConverterUtil.convertToBoolean_defaultValue(urlParameters.get("openInPopup", "false"), false);
	        if (shouldOpenInPopup)
	        {
	          listener.onOpenUrlInPopup(this, urlString);
	          return false;
	        }
	        boolean shouldOpenExternally = ConverterUtil.convertToBoolean_defaultValue(urlParameters.get("openExternally", "false"), false);
	        if (shouldOpenExternally)
	        {
	          AppConfig.getInstance().getResourceHelper().openURLExternally(new URL(urlString));
	          return false;
	        }
	      }
	      ILPResource.ResourceGroup resourceGroup;
	      List<ILPResource.ResourceReference> resourceReferences;
	      if (url.startsWith("http://resources/"))
	      {
	        String issueReference = StringHelper.extractStringFrom_after(url, "http://resources/");
	        String resourceGroupKey = StringHelper.extractStringFrom_after_untilAny(url, "group/", "/?");
	        String resourceRefKey = StringHelper.extractStringFrom_after_untilAny(url, "resourceReference/", "/?");
	        
	        resourceReferences = new ArrayList();
	        if (resourceRefKey.equals("exercise"))
	        {
	          resourceReferences.add(ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT);
	          resourceReferences.add(ILPResource.ResourceReference.RESOURCE_REFERENCE_QUESTION_TEXT);
	          resourceReferences.add(ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_TEMPLATE);
	          resourceReferences.add(ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_USER);
	          resourceReferences.add(ILPResource.ResourceReference.RESOURCE_REFERENCE_ANSWER_CORRECT);
	        }
	        else
	        {
	          resourceReferences.add(ILPResource.ResourceReference.RESOURCE_REFERENCE_TOPIC);
	          resourceReferences.add(ILPResource.ResourceReference.RESOURCE_REFERENCE_USER_TOPIC);
	        }
	        String allIssuesStr = StringHelper.extractStringFrom_after(url, "?allIssues=");
	        boolean allIssues = false;
	        if (StringUtils.isNotBlank(allIssuesStr)) {
	          allIssues = allIssuesStr.equals("true");
	        }
	        // The text after the prefix is handed to BookUrlUtil together with this issue's course
	        // and the issue itself to pick the issue whose resources are listed.
	        resourceIssue = BookUrlUtil.issueFromUrl(issueReference, issue.getCourse(), issue);
	        
	        resourceGroup = ILPResource.ResourceGroup.getByKey(resourceGroupKey);
	        if ((resourceGroup == null) || (resourceGroup.equals(ILPResource.ResourceGroup.RESOURCE_GROUP_UNDEFINED))) {
	          log.warn("No resourceGroup specified in url: " + url);
	        }
	        listener.onShowResources(this, (ILPIssueDef)resourceIssue, resourceGroup, resourceReferences.toArray(new ILPResource.ResourceReference[0]), allIssues);
	        
	        return false;
	      }
	      if (url.startsWith("http://externalUrl"))
	      {
	        // Everything after "externalUrl/" is taken as the address; a syntax error is logged
	        // and the request goes on to the later tests.
	        String externalUrlStr = StringHelper.extractString_after(url, "externalUrl/");
	        try
	        {
	          URI externalUrl = new URI(externalUrlStr);
	          AppConfig.getInstance().getResourceHelper().openURIExternally(externalUrl);
	          return false;
	        }
	        catch (URISyntaxException e)
	        {
	          log.error("External url: " + externalUrlStr + " could not be handled correctly", e);
	        }
	      }
	      // Resolves an authoring node id. The id up to the next "/" is unescaped and combined by
	      // formatNodeId with the course's mandant id and an author id, taken from the registry's
	      // current issue or 1 when there is none. Lookup order is topic in course, topic
	      // anywhere, exercise in course, exercise anywhere; the first hit wins, and none shows a
	      // notice.
	      if (url.startsWith("http://nodeId/"))
	      {
	        String nodeIdStr = StringHelper.extractStringFrom_after_untilAny(url, "http://nodeId/", "/");
	        nodeIdStr = StringEscapeUtils.unescapeHtml4(nodeIdStr);
	        
	        int authorId = 1;
	        if (ILPBookRegistry.instance().getCurrentIssue() != null) {
	          authorId = ILPBookRegistry.instance().getCurrentIssue().detectAuthorId();
	        }
	        String userName = ILPBookHelper.formatNodeId(issue.getCourse().getMandantId(), authorId, nodeIdStr);
	        
	        String anchorId = StringHelper.extractStringFrom_after_untilAny(url, "anchor/", "/");
	        ILPTopic targetTopic = BookRepository.getInstance().getTopicByNodeId(userName, issue.getCourse());
	        if (targetTopic == null) {
	          targetTopic = BookRepository.getInstance().findTopicByNodeId(userName);
	        }
	        if (targetTopic != null)
	        {
	          // The optional "anchor/" value becomes the scroll target in the topic.
	          navigateToTopic(false, anchorId, targetTopic);
	          return false;
	        }
	        ILPExercise targetExercise = BookRepository.getInstance().getExerciseByNodeIdInCourse(userName, issue.getCourse());
	        if (targetExercise == null) {
	          targetExercise = BookRepository.getInstance().getExerciseByNodeId(userName);
	        }
	        if (targetExercise != null)
	        {
	          List<ILPExercise> targetExercises = new ArrayList();
	          targetExercises.add(targetExercise);
	          listener.onShowExercises(this, targetExercises);
	          return false;
	        }
	        AppConfig.getInstance().getViewHelper().displayNoticeCode("message.no.node.found", new Object[0]);
	        return false;
	      }
	      if (url.startsWith("http://asset/"))
	      {
	        // An asset identifier is looked up in this issue first, then in the whole course.
	        String identifier = StringHelper.extractStringFrom_after(url, "http://asset/");
	        ILPResource resource = repository.getResourceByIdentifierInIssue(identifier, issue);
	        if (resource == null) {
	          resource = repository.getResourceByIdentifierInCourse(identifier, issue.getCourse());
	        }
	        if (resource != null)
	        {
	          listener.onShowResource(this, resource);
	          return false;
	        }
	        log.warn(String.format(Locale.ENGLISH, "Could not resolve resource with identifier: %s in issue: %s", new Object[] { identifier, issue.getTitle() }));
	        return false;
	      }
	      // Only asset resources found through an embedded pk URL are shown; other resources,
	      // lookup failures and non-pk forms go on to the later prefix tests.
	      if (url.startsWith("http://database/resource/pk"))
	      {
	        ILPResourceHtmlEmbedder htmlEmbedder = new ILPResourceHtmlEmbedder();
	        if (htmlEmbedder.isEmbeddedPkUrl(url)) {
	          try
	          {
	            ILPResource resource = htmlEmbedder.fetchResourceByPkUrl(url);
	            if ((resource != null) && (resource.isAssetResource()))
	            {
	              listener.onShowResource(this, resource);
	              return false;
	            }
	          }
	          catch (Exception e)
	          {
	            log.warn(String.format(Locale.ENGLISH, "Could not resolve resource with href: %s in issue: %s", new Object[] { url, issue.getTitle() }));
	          }
	        }
	      }
	      if (url.startsWith("http://viewImage/"))
	      {
	        String hrefImageId = StringHelper.extractStringFrom_after_until(url, "http://viewImage/", "?");
	        hrefImageId = hrefImageId.replace("http://localhost/", "");
	        hrefImageId = hrefImageId.replace(AppDirectories.getServerUrl(), "");
	        hrefImageId = StringEscapeUtils.unescapeHtml4(hrefImageId);
	        hrefImageId = StringHelper.decodeFromPercentEscapeString(hrefImageId);
	        String queryString = StringHelper.decodeFromPercentEscapeString(StringHelper.extractStringFrom_after(url, "?"));
	        queryString = StringEscapeUtils.unescapeHtml4(queryString);
	        
	        int directEditPos = queryString.indexOf("&directEdit=");
	        Boolean doDirectEdit = null;
	        String directEditTitle = "default";
	        if (directEditPos > -1)
	        {
	          String directEditPart = queryString.substring(directEditPos);
	          queryString = queryString.replace(directEditPart, "");
	          directEditTitle = StringHelper.extractStringFrom_after(directEditPart, "=");
	          // directEditPart always starts with "&directEdit=", so indexOf is 0 exactly when the
	          // value begins with "preview". Preview gives false and any other value gives true.
	          // Everything from the marker to the end is cut from the query, so
	          // "&directEdit=sketch&x=1" yields the title "sketch&x=1".
	          doDirectEdit = Boolean.valueOf(directEditPart.indexOf("&directEdit=preview") != 0);
	        }
	        // A file reference is opened with the system viewer instead of the in-app image view.
	        if (hrefImageId.startsWith("file:")) {
	          try
	          {
	            URL fileUrl = new URL(hrefImageId);
	            AppConfig.getInstance().getResourceHelper().openURLExternally(fileUrl);
	            return false;
	          }
	          catch (Exception e)
	          {
	            log.error("Could not open file externally: " + hrefImageId, e);
	            return false;
	          }
	        }
	        String stringValue = StringHelper.extractStringFrom_after_untilAny(url, "animatedGif=", "&");
	        // Only "true" (in any case) turns on animation; animated images are built from raw
	        // data without a name.
	        boolean animated = stringValue.length() > 0 ? Boolean.parseBoolean(stringValue) : false;
	        
	        ILPResourceHtmlEmbedder htmlEmbedder = new ILPResourceHtmlEmbedder();
	        ILPResource resource = null;
	        // Lookup cascade: an embedded pk URL first, then the href in the course's first issue,
	        // then the href anywhere in the course. Each fallback attempt logs a warning even when
	        // it finds nothing.
	        if (htmlEmbedder.isEmbeddedPkUrl(hrefImageId)) {
	          resource = htmlEmbedder.fetchResourceByPkUrl(hrefImageId);
	        }
	        if (resource == null)
	        {
	          ILPIssueDef getCDIssue = repository.getFirstIssueByCourse(issue.getCourse().getCourseId(), issue.getCourse().getReference());
	          resource = repository.getResourceByHref(hrefImageId, getCDIssue);
	          log.warn("Resource was fetched with the old URL: " + hrefImageId);
	        }
	        if (resource == null)
	        {
	          resource = repository.getResourceByHrefInCourse(hrefImageId, issue.getCourse());
	          log.warn("Resource was fetched with the old URL: " + hrefImageId);
	        }
	        if (resource != null)
	        {
	          PlatformImage image = animated ? PlatformImage.fromData(resource.getData()) : PlatformImage.fromDataNamed(resource.getData(), resource.getHref());
	          image.setName(resource.getHref());
	          listener.onShowImage(this, image, queryString, doDirectEdit, directEditTitle);
	          return false;
	        }
	        log.warn(String.format(Locale.ENGLISH, "Could not resolve image with href: %s in issue: %s", new Object[] { hrefImageId, issue.getIssueId() }));
	        return false;
	      }
	      if (url.startsWith("http://exercises/"))
	      {
	        String exerciseReference = StringHelper.extractStringFrom_after(url, "http://exercises/");
	        
	        // Next and previous exercise commands are consumed here with no action.
	        boolean isExerciseNavigation = (exerciseReference.equals("navigateNextExercise")) || (exerciseReference.equals("navigatePreviousExercise"));
	        if (isExerciseNavigation)
	        {
	          return false;
	        }
	        List<ILPExercise> offlineTargetExercises = new ArrayList(10);
	        // The reference after the prefix selects the issue, and BookUrlUtil then reads the
	        // exercise list from the full URL within that issue.
	        resourceIssue = BookUrlUtil.issueFromUrl(exerciseReference, issue.getCourse(), issue);
	        List<ILPExercise> targetExercises = BookUrlUtil.exercisesFromUrl(url, (ILPIssueDef)resourceIssue);
	        listener.onShowExercises(this, targetExercises);
	        
	        return false;
	      }
	      if (url.startsWith("http://tabBarOrder?"))
	      {
	        ExtendedHashMap<String, String> params = StringHelper.extractURLParametersFromURL(url);
	        // The reordering itself lives in CourseSelectionUpdater; the request is consumed.
	        CourseSelectionUpdater.applyTabOrder(params);
	        
	        return false;
	      }
	      if (url.startsWith("http://course/"))
	      {
	        String courseId = StringHelper.extractStringFrom_after_until(url, "http://course/", "/");
	        String courseReference = StringHelper.extractStringFrom_after_until(url, "courseReference/", "/");
	        String issueReference = StringHelper.extractStringFrom_after_until(url, "issueId/", "/");
	        String alternativeIssueReference = StringHelper.extractStringFrom_after_until(url, "issueReference/", "/");
	        String issueTagStr = StringHelper.extractStringFrom_after_until(url, "issueTag/", "/");
	        
	        ILPNote targetNote = null;
	        String noteId = StringHelper.extractStringFrom_after_untilAny(url, "noteKey/", "/?");
	        String anchorId = StringHelper.extractStringFrom_after_untilAny(url, "anchor/", "/?");
	        String topicFindFilter = StringHelper.extractStringFrom_after_untilAny(url, "topicFind/", "/?");
	        
	        String openInPopupStr = StringHelper.extractStringFrom_after_until(url, "openInPopup=", "&");
	        boolean openInPopup = openInPopupStr.length() > 0 ? Boolean.parseBoolean(openInPopupStr) : false;
	        
	        String topicLink = null;
	        List<ILPIssueDef> targetIssues = new ArrayList();
	        ILPTopic targetTopic = null;
	        List<ILPExercise> targetExercises = new ArrayList();
	        ILPResource resource = null;
	        ILPCourseDef targetCourse;
	        // An explicit reference picks the exact course; otherwise, or when that lookup fails,
	        // the most appropriate course for the id is used. A course with no topics or exercises
	        // loaded stops here with a notice.
	        if (courseReference.length() > 0) {
	          targetCourse = repository.getCourseByIdAndReference(courseId, courseReference);
	        } else {
	          targetCourse = repository.getMostAppropriateCourse(courseId);
	        }
	        if (targetCourse == null)
	        {
	          targetCourse = repository.getMostAppropriateCourse(courseId);
	          if (targetCourse != null) {
	            log.info("Requested navigation, course not loaded with courseId: " + courseId + ", courseReference: " + courseReference + ", but found alternative course: " + targetCourse);
	          }
	        }
	        if ((targetCourse == null) || (!ILPBookHelper.hasCourseTopicsOrExercisesLoaded(targetCourse)))
	        {
	          log.warn(String.format(Locale.ENGLISH, "No course found with courseId: %s, courseReference: %s, Url: %s", new Object[] { courseId, courseReference, url }));
	          
	          AppConfig.getInstance().getViewHelper().displayNoticeCode("message.course.not.loaded", new Object[] { courseId });
	          return false;
	        }
	        // For issue-based courses an issueId must belong to an issue whose product is fully
	        // loaded; the first such issue is enough, and none shows a notice and stops.
	        if ((targetCourse != null) && (targetCourse.isIssueBased()) && (issueReference != null) && (issueReference.length() > 0))
	        {
	          ILPIssueDef loadedIssue = null;
	          List<ILPIssueDef> tempIssues = repository.getIssuesByIssueId(issueReference, targetCourse.getCourseId(), 
	            targetCourse.getReference(), "ZREFERENCE", false);
	          if (tempIssues != null) {
	            for (ILPIssueDef iss : tempIssues) {
	              if (iss.getIssueProduct().getEProduct().isFullyLoaded())
	              {
	                loadedIssue = iss;
	                break;
	              }
	            }
	          }
	          if (loadedIssue == null)
	          {
	            log.warn("Could not resolve reference to topic having anchor: " + anchorId + ", topicFind: " + topicFindFilter + ", courseId: " + courseId + ", issueId: " + issueReference + ", issueTag: " + issueTagStr);
	            
	            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.course.not.loaded", new Object[] { issueReference });
	            return false;
	          }
	        }
	        // Anchor or topicFind search. "#sec2" becomes the query id="sec2" and also the scroll
	        // anchor; without an anchor the topicFind text is used as the query as is. The scope
	        // is the named installed issue, or else the current issue when it is in the same
	        // course, then the whole course.
	        if ((anchorId.length() > 0) || (topicFindFilter.length() > 0))
	        {
	          ILPIssueDef loadedIssue = null;
	          String anchorFindQuery = null;
	          if (anchorId.startsWith("#")) {
	            anchorId = anchorId.substring(1);
	          }
	          if (anchorId.length() > 0)
	          {
	            anchorFindQuery = String.format("id=\"%s\"", new Object[] { anchorId });
	            topicLink = anchorId;
	          }
	          else
	          {
	            anchorFindQuery = topicFindFilter;
	          }
	          TopicFinder search = new TopicFinder();
	          if (issueReference.length() > 0)
	          {
	            loadedIssue = repository.getInstalledIssue(targetCourse, issueReference, alternativeIssueReference);
	            if (loadedIssue != null) {
	              targetTopic = search.findFirstTopicInIssue(anchorFindQuery, loadedIssue);
	            }
	          }
	          else
	          {
	            ILPIssueDef currentIssue = ILPBookRegistry.instance().getCurrentIssue();
	            if ((currentIssue != null) && (currentIssue.getCourse().equals(targetCourse))) {
	              targetTopic = search.findFirstTopicInIssue(anchorFindQuery, currentIssue);
	            }
	            if (targetTopic == null) {
	              targetTopic = search.findFirstTopicInCourse(anchorFindQuery, targetCourse);
	            }
	          }
	        }
	        else
	        {
	          // Without a search, candidate issues come from the issue reference or else the issue
	          // tag. If neither yields any, all course issues are tried, with the calling issue
	          // first when it is in the target course.
	          if (issueReference.length() > 0)
	          {
	            ILPIssueDef foundIssue = repository.getInstalledIssue(targetCourse, issueReference, alternativeIssueReference);
	            if (foundIssue != null) {
	              targetIssues.add(foundIssue);
	            }
	          }
	          else
	          {
	            targetIssues.addAll(repository.getIssuesByTag(issueTagStr, targetCourse.getCourseId(), targetCourse.getReference()));
	          }
	          if (targetIssues.isEmpty())
	          {
	            targetIssues = new ArrayList(targetCourse.getIssues());
	            if (issue.getCourse().equals(targetCourse)) {
	              targetIssues.add(0, issue);
	            }
	          }
	          // The first issue that resolves a topic, exercises, note or resource ends the loop.
	          // A note key is looked up in the topic found, or else in the first exercise.
	          for (ILPIssueDef loopIssue : targetIssues)
	          {
	            targetTopic = BookUrlUtil.topicFromUrlForIssue(url, loopIssue);
	            if (url.contains("/exercise")) {
	              targetExercises = BookUrlUtil.exercisesFromUrl(url, loopIssue);
	            }
	            resource = BookUrlUtil.resourceFromUrl(url, loopIssue);
	            if (StringUtils.isNotBlank(noteId)) {
	              if (targetTopic != null) {
	                targetNote = BookRepository.getInstance().findTopicNoteByKey(targetTopic, noteId);
	              } else if (!targetExercises.isEmpty()) {
	                targetNote = BookRepository.getInstance().findExerciseNoteByKey(targetExercises.get(0), noteId);
	              }
	            }
	            if ((targetTopic != null) || (!targetExercises.isEmpty()) || (targetNote != null) || (resource != null)) {
	              break;
	            }
	          }
	        }
	        // As a last resort the topic is resolved from the URL across the whole course, limited
	        // to the installed issue when one was named.
	        if ((targetTopic == null) && (targetExercises.isEmpty()) && (targetNote == null) && (resource == null))
	        {
	          ILPIssueDef loadedIssue = null;
	          if (issueReference.length() > 0) {
	            loadedIssue = repository.getInstalledIssue(targetCourse, issueReference, alternativeIssueReference);
	          }
	          targetTopic = BookUrlUtil.topicFromUrl(url, targetCourse, loadedIssue);
	        }
	        // Precedence: note, then topic, exercises, resource, and finally the first topic of
	        // the first candidate issue. Only when all are missing is the miss logged, with a
	        // notice if the course has nothing loaded.
	        if (targetNote != null) {
	          listener.onShowNote(this, targetNote);
	        } else if (targetTopic != null) {
	          navigateToTopic(openInPopup, topicLink, targetTopic);
	        } else if (!targetExercises.isEmpty()) {
	          listener.onShowExercises(this, targetExercises);
	        } else if (resource != null) {
	          listener.onShowResource(this, resource);
	        } else if ((targetIssues != null) && (!targetIssues.isEmpty()))
	        {
	          targetTopic = BookRepository.getInstance().getFirstTopic(targetIssues.get(0));
	          if (targetTopic != null) {
	            navigateToTopic(openInPopup, topicLink, targetTopic);
	          }
	        }
	        else
	        {
	          log.warn("Could not resolve reference to a topic, exercise, note or resource from url: " + urlString);
	          if (!ILPBookHelper.hasCourseTopicsOrExercisesLoaded(targetCourse)) {
	            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.course.not.loaded", new Object[] { targetCourse.getTitle() });
	          }
	        }
	        return false;
	      }
	      ILPTopic userTopic;
	      // Reports a tap position. Missing or non-integer coordinates become -1, so
	      // "pageX=10&pageY=20&clientX=5" without clientY is logged and raises no callback.
	      if (url.startsWith("http://clickCallback"))
	      {
	        ExtendedHashMap<String, String> urlParameters = StringHelper.extractURLParametersFromURL(url);
	        
	        String xStr = urlParameters.get("pageX", "undefined");
	        String yStr = urlParameters.get("pageY", "undefined");
	        String xStrClient = urlParameters.get("clientX", "undefined");
	        String yStrClient = urlParameters.get("clientY", "undefined");
	        int x = ConverterUtil.convertToInteger_defaultValue(xStr, -1);
	        int y = ConverterUtil.convertToInteger_defaultValue(yStr, -1);
	        int xClient = ConverterUtil.convertToInteger_defaultValue(xStrClient, -1);
	        int yClient = ConverterUtil.convertToInteger_defaultValue(yStrClient, -1);
	        if ((x < 0) || (y < 0) || (xClient < 0) || (yClient < 0))
	        {
	          log.error(String.format(Locale.ENGLISH, "Could not get valid x and y coordinates on clickCallback. pageX: %s, pageY: %s, clientX: %s, clientY: %s", new Object[] { xStr, yStr, xStrClient, yStrClient }));
	          return false;
	        }
	        listener.onClick(this, x, y, xClient, yClient);
	        return false;
	      }
	      if (urlString.startsWith("http://localhost"))
	      {
	        String hrefId = StringHelper.extractStringFrom_after_until(url, "http://", "#");
	        String anchorId = StringHelper.extractStringFrom_after_until(url, "#", "?");
	        
	        ILPResourceHtmlEmbedder htmlEmbedder = new ILPResourceHtmlEmbedder();
	        ILPResource resource = null;
	        if (htmlEmbedder.isEmbeddedPkUrl(urlString)) {
	          resource = htmlEmbedder.fetchResourceByPkUrl(urlString);
	        }
	        if (resource == null) {
	          resource = repository.findResourceByEscapedHref(hrefId, issue);
	        }
	        if (resource != null)
	        {
	          userTopic = resource.getTopic();
	          if (userTopic != null) {
	            if (StringUtils.isNotEmpty(anchorId))
	            {
	              listener.onNavigateToTopic(this, userTopic, anchorId, null);
	              return false;
	            }
	            listener.onNavigateToTopicWithBackButton(this, userTopic, true);
	            return false;
	          }
	          return true;
	        }
	      }
	      return true;
	    }
	    catch (Exception e)
	    {
	      log.error("Could not handle url request: " + aRequest + ". Error: " + e.getMessage(), e);
	    }
	    return false;
	  }
	  
	  /**
	   * A popup shows the whole topic, so the anchor is used only for in-place navigation.
	   */
	  private void navigateToTopic(boolean aOpenInPopup, String aAnchor, ILPTopic aTopic)
	  {
	    if (!aOpenInPopup) {
	      listener.onNavigateToTopic(this, aTopic, aAnchor, null);
	    } else {
	      listener.onOpenTopicInPopup(this, aTopic);
	    }
	  }
	  
	  private boolean handlePinnedNoteUpdate(String aUrl)
	  {
	    ExtendedHashMap<String, String> urlParameters = StringHelper.extractURLParametersFromURL(aUrl);
	    
	    String noteId = urlParameters.get("notePk", "");
	    String widthStr = urlParameters.get("width", "");
	    String heightStr = urlParameters.get("height", "");
	    if (StringHelper.isEmpty(noteId))
	    {
	      log.warn("Could not update pinned note attributes, no key received.");
	      return false;
	    }
	    if ((StringHelper.isEmpty(widthStr)) || (StringHelper.isEmpty(heightStr)))
	    {
	      log.warn("Could not update pinned note attributes, no width or height received.");
	      return false;
	    }
	    int width = ConverterUtil.convertToInteger_defaultValue(widthStr, 0);
	    int height = ConverterUtil.convertToInteger_defaultValue(heightStr, 0);
	    if ((width < 1) || (height < 1))
	    {
	      log.warn(String.format(Locale.ENGLISH, "Could not update pinned note attributes, invalid width (%d) or height (%d) received.", new Object[] { Integer.valueOf(width), Integer.valueOf(height) }));
	      return false;
	    }
	    listener.onUpdatePinnedNoteSize(this, noteId, width, height);
	    return false;
	  }
	  
	  private boolean handleNoteUpdate(String aUrl)
	  {
	    String subUrl = StringHelper.extractStringFrom_after(aUrl, "http://noteUpdate");
	    String noteId = StringHelper.extractStringFrom_after_until(subUrl, "id=", "&");
	    String xPath = StringHelper.extractStringFrom_after_until(subUrl, "xpath=", "&");
	    String point = StringHelper.extractStringFrom_after_until(subUrl, "point=", "&");
	    String jsonData = "";
	    String updatePoint = StringUtils.isNotBlank(xPath) ? xPath : point;
	    listener.onUpdateNote(this, noteId, updatePoint);
	    return false;
	  }
	  
	  private boolean handleNoteUrl(AbstractCoreDataModel aModel, String aUrl)
	    throws MigrationException
	  {
	    String noteId = StringHelper.extractStringFrom_after(aUrl, "http://note/");
	    ILPNote targetNote = null;
	    if ((aModel instanceof ILPTopic)) {
	      targetNote = BookRepository.getInstance().findTopicNoteByKey((ILPTopic)aModel, noteId);
	    } else if ((aModel instanceof ILPExercise)) {
	      targetNote = BookRepository.getInstance().findExerciseNoteByKey((ILPExercise)aModel, noteId);
	    }
	    if (targetNote != null) {
	      listener.onShowNote(this, targetNote);
	    } else {
	      log.warn(String.format(Locale.ENGLISH, "Could not resolve note with key: %s in abstract core model: %s", new Object[] { noteId, aModel.toString() }));
	    }
	    return false;
	  }
	  
	  protected boolean handleInternalScheme(WebView aController, String aUrl)
	  {
	    if (aUrl.startsWith("http://#"))
	    {
	      new ch.miretec.ilp.base.webview.WebViewJsBridge(aController).jumpToAnchor(StringHelper.extractString_after(aUrl, "http://#"));
	      return true;
	    }
	    return false;
	  }
	  
	  /**
	   * Bridges page scripts to the local item store for the given model. initData and updateData
	   * run the same steps: they read the stored items for scope (default "currentModel"), segment
	   * and key as base64 JSON and, if there is any, call the named callback with it. fetchData
	   * runs the other way and stores what the page returns. Any other command is logged and
	   * ignored.
	   */
	  protected boolean handleAppStorageUrl(final AbstractCoreDataModel model, String aUrl)
	  {
	    String appStorageCmd = StringHelper.extractStringFrom_after_until(aUrl, "http://appStorage/", "?");
	    ExtendedHashMap<String, String> funcParams = StringHelper.extractURLParametersFromURL(aUrl);
	    
	    String jsFuncCallback = funcParams.get("callback");
	    String dataSegment = funcParams.get("segment", null);
	    if (appStorageCmd.equals("initData")) {
	      String key = funcParams.get("key", null);
	      String modelType = funcParams.get("modelType", null);
	      String scope = funcParams.get("scope", "currentModel");
	      // The store is read before the callback name is checked, so an invalid name still costs
	      // the read but sends nothing back.
	      String jsonData = ILPLocalStoreManager.instance().retrieveItemsAsJsonBase64(model, scope, dataSegment, key);
	      if (!isFunctionName(jsFuncCallback)) {
	        log.warn("Invalid callback function name in appStorage Url, ignoring: " + aUrl);
	        return false;
	      }
	      if (jsonData != null) {
	        // With callback "app.load" the page runs app.load('<data>'); nothing is called when
	        // the store returns null.
	        String jsCode = String.format("%s('%s')", new Object[] { jsFuncCallback, jsonData });
	        listener.onEvaluateJavaScript(this, jsCode);
	      }
	      return false;
	    }
	    if (appStorageCmd.equals("updateData")) {
	      String key = funcParams.get("key", null);
	      String modelType = funcParams.get("modelType", null);
	      String scope = funcParams.get("scope", "currentModel");
	      String jsonData = ILPLocalStoreManager.instance().retrieveItemsAsJsonBase64(model, scope, dataSegment, key);
	      if (!isFunctionName(jsFuncCallback)) {
	        log.warn("Invalid callback function name in appStorage Url, ignoring: " + aUrl);
	        return false;
	      }
	      if (jsonData != null) {
	        String jsCode = String.format("%s('%s')", new Object[] { jsFuncCallback, jsonData });
	        listener.onEvaluateJavaScript(this, jsCode);
	      }
	      return false;
	    }
	    if (appStorageCmd.equals("fetchData")) {
	      String evaluateJsFuncName = funcParams.get("evaluateFunction", null);
	      if (!isFunctionName(evaluateJsFuncName)) {
	        log.warn("Invalid evaluate function name in appStorage Url, ignoring: " + aUrl);
	        return false;
	      }
	      // The segment is escaped for a single-quoted literal, and the script returns the page
	      // function's result, e.g. "return app.dump('notes')".
	      String jsFuncCode = String.format("return %s('%s')", new Object[] { evaluateJsFuncName, StringEscapeUtils.escapeEcmaScript(dataSegment) });
	      
	      listener.onEvaluateJavaScriptWithResult(this, jsFuncCode, new ScriptResultCallback()
	      {
	        public void onResult(Object result)
	        {
	          // The value returned by the page script is expected to be a String and is stored
	          // against the model it came from.
	          ILPLocalStoreManager.instance().storeJsonBase64(model, (String)result);
	        }
	        
	        public void onComplete() {}
	      });
	      return false;
	    }
	    log.warn("Undefined command in appStorage Url, ignoring: " + aUrl);
	    return false;
	  }
	  
	  /**
	   * Receives the outcome of an evaluated script: onResult with its value and onComplete
	   * afterwards; the storage use here ignores completion.
	   */
	  public static abstract interface ScriptResultCallback
	  {
	    public abstract void onResult(Object result);
	    
	    public abstract void onComplete();
	  }
	}

/*
 * Drives a web page that lists a course's media resources and acts on commands the page sends by
 * navigating to made-up http hosts. handleNavigation is the entry point: 'board' URLs choose a
 * media tab and reload through ResourceTocModel, while 'resourceDetail' URLs install, delete,
 * open, inject players, add to scenarios or jump to content. loadResources collects resources from
 * BookRepository by topic, exercise or title order, capped at MAX_RESOURCE_COUNT, and
 * renderResourceList turns them into HTML through MediaResourcePresenter on the UI thread. The
 * current issue, the last filters, filterShown and the inherited ready flag are shared between
 * these paths. Slow work runs on new threads, and view updates are posted through the view
 * mediator's runInUIThread.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.core.UserDefaults;
import ch.miretec.ilp.base.webview.ConnectivityChecker;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPInitializer;
import ch.miretec.ilp.book.download.DownloadListener;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPResource;
import ch.miretec.ilp.book.mo.ILPScenarioDefinition;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.resource.ResourceManager;
import ch.miretec.ilp.book.scenario.ILPScenarioManager;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.view.ResourceTocModel;
import ch.miretec.ilp.viewcontroller.AbstractBookDetailViewController.ViewHost;
import ch.miretec.ilp.vc.portalv2.PortalView;
import ch.miretec.ilp.vc.webv2.ActionLink;
import ch.miretec.ilp.vc.webv2.PortalPageController;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.vc.webv2.WebV2PageTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class ResourceDetailViewController extends PortalPageController   {

    static final int SMALL_PREVIEW_SIZE = 160;
    static final int LARGE_PREVIEW_SIZE = 240;

    private static final ILogger logger;
    /**
     * Upper bound on listed resources. A single-issue load is cut to exactly this many. An
     * all-issues load stops fetching once the running total passes it.
     */
    private static final int MAX_RESOURCE_COUNT = 150;
    /**
     * Issue whose resources are listed. Every loadResources call and every board command replace
     * it, and it is used to pick the referencing topic or exercise.
     */
    private ILPIssueDef currentIssue;
    private List<ILPResource> resources = new ArrayList<ILPResource>();
    private ILPResource currentResource;
    /**
     * Last group and reference filters that reached a find method. refresh, setIssue and
     * showPresentation reload with them, and the posted events carry them to the table of
     * contents.
     */
    private ILPResource.ResourceGroup resourceGroups[];
    private ILPResource.ResourceReference resourceReferences[];
    private DownloadListener progressHandler;
    /**
     * When true, the find methods query each issue of the current issue's course instead of only
     * the current issue.
     */
    private boolean allIssues;
    /**
     * Starts true, so the first list load shows the settings filter page instead of the list.
     * Board commands and a non-empty list render set it back to false.
     */
    private boolean filterShown;
    private ContentController renderer;

    static {
        logger = ILPLogManager.getLogger(ResourceDetailViewController.class);
    }

    public ResourceDetailViewController(CourseViewApi view, ViewHost viewHost) {

        super(view, viewHost);

        this.filterShown = true;
        // getPresenter and getTranslator both read this presenter back with a cast, so it must
        // stay a MediaResourcePresenter.
        super.setTranslator(new MediaResourcePresenter(this));
    }

    /**
     * Rebinds the shown resource, the view and the progress handler together; callers pass the
     * current handler to keep it.
     */
    private void bind(CourseViewApi view, ILPResource resource, DownloadListener progressHandler) {

        this.currentResource = resource;
        this.view = view;
        this.progressHandler = progressHandler;


    }



    /**
     * Returns false for every URL it recognises, so the web view does not load it. It returns true
     * only for URLs that no branch claimed. The page reaches this controller through the hosts
     * logger, board and resourceDetail.
     */
    @Override
    public boolean handleNavigation(WebView webView,
                                    Request httpsRequest, WebHelper.UIWebViewNavigationType type) {

        // urlString is the decoded URL. The logger branch and addToScenario read the raw form
        // instead.
        String urlString = decodeText(httpsRequest.getUrl().toExternalForm());

        // In-page anchor links are swallowed here, so they never reach the command branches.
        if (urlString.startsWith("http://#") || urlString.startsWith("http://bundle/#") || urlString.startsWith("http://bundle/webResources/#"))
            return false;


        if (urlString.startsWith("http://logger"))
        {

            String level =  StringHelper.extractStringFrom_after_until(httpsRequest.getUrl().toExternalForm(), "logger/", "?");
            String message = StringHelper.extractStringFrom_after(httpsRequest.getUrl().toExternalForm(), "message=");

            message = StringHelper.decodeFromPercentEscapeString(message);

            if (level.equals("info")) {
                logger.info(String.format(Locale.ENGLISH, "JS: %s", message));

            } else if (level.equals("warn")) {
                logger.warn(String.format(Locale.ENGLISH,"JS: %s", message));

            } else if (level.equals("error")) {
                logger.error(String.format(Locale.ENGLISH,"JS: %s", message));

            } else {
                logger.debug("JS: " + message);

            }

            return false;
        }

        // Board commands come from the filter page. A URL containing 'loaded' anywhere is ignored.
        // A command that matches none of the checks below falls through to the final return true.
        if (urlString.startsWith("http://board/")) {

            if (urlString.contains("loaded")) {
                return false;
            }

            String command = StringHelper.extractStringFrom_after(urlString, "http://board/");
            AnalyticsService.getInstance().trackEvent("DetailResourceAction", command, urlString);
            currentIssue = ILPBookRegistry.instance().getCurrentIssue();

            // Cleared before loading, so loadResources renders the list instead of routing back to
            // the filter page.
            filterShown = false;

            // The flag is read before the query is cut off. When neither value is present, the
            // previous allIssues setting stays.
            if (command.contains("?allIssues=true")) {
                allIssues = true;
            }

            if (command.contains("?allIssues=false")) {
                allIssues = false;
            }

            if (command.contains("?")) {
                command = StringUtils.substringBefore(command, "?");
            }

            // A fresh model is built for each command and gives the groups and references that
            // belong to each media tab of the current issue.
            ResourceTocModel model = new ResourceTocModel();
            model.setIssueDef(currentIssue);

            model.initialize(currentIssue);
            model.buildMediaTabs();


            // The checks use contains and run in this order, so the first matching name wins. Only
            // the two image commands also post the selected media type to the table of contents.
            if (command.contains("showTopicImages")) {

                ResourceTocModel.MediaTypeInfo info = model.getMediaTypeInfo(ILPResource.MediaType.IMAGE_TOPIC);
                loadResources(currentIssue, info.getGroups(), info.getReferences(), true, allIssues);

                postMediaTypeSelected(ILPResource.MediaType.IMAGE_TOPIC);
                return false;
            }

            if (command.contains("showExerciseImages")) {

                ResourceTocModel.MediaTypeInfo info = model.getMediaTypeInfo(ILPResource.MediaType.IMAGE_EXERCISE);
                loadResources(currentIssue, info.getGroups(), info.getReferences(), true, allIssues);

                postMediaTypeSelected(ILPResource.MediaType.IMAGE_EXERCISE);
                return false;
            }

            if (command.contains("showVideos")) {

                ResourceTocModel.MediaTypeInfo info = model.getMediaTypeInfo(ILPResource.MediaType.VIDEO);
                loadResources(currentIssue, info.getGroups(), info.getReferences(), true, allIssues);

                return false;
            }

            if (command.contains("showAudios")) {

                ResourceTocModel.MediaTypeInfo info = model.getMediaTypeInfo(ILPResource.MediaType.AUDIO);
                loadResources(currentIssue, info.getGroups(), info.getReferences(), true, allIssues);
                return false;
            }

            if (command.contains("showDocuments")) {

                ResourceTocModel.MediaTypeInfo info = model.getMediaTypeInfo(ILPResource.MediaType.DOCUMENT);
                // Documents pass no references, which makes loadResources fall back to title order
                // through findTitleResources.
                loadResources(currentIssue, info.getGroups(), null, true, allIssues);
                return false;
            }

            // Sent by the 'do not show' action of the explanation box. Only the resourceSettings
            // code is handled; any other code falls through to the end.
            if (command.contains("acknowledgedExplanation")) {
                String codeCommand = StringHelper.extractStringFrom_after_until(urlString, "/acknowledgedExplanation/", "?");

                if (codeCommand.equals("resourceSettings")) {
                    ViewerSettings.getInstance().setResourceExplained(true);
                    return false;
                }
            }
        }


        if (urlString.startsWith("http://resourceDetail/"))
        {
            String command = StringHelper.extractStringFrom_after(urlString, "http://resourceDetail/");

            if (command.contains("?")) {
                command = StringUtils.substringBefore(command, "?");
            }

            if (command.contains("/")) {
                command = StringUtils.substringBefore(command, "/");
            }

            // Exceptions thrown by commands that run on this thread are logged here. Commands
            // started on new threads run outside this try.
            try {

                if (command.equals("loaded")) {
                    // renderResourceList clears this flag before each render, so it marks the
                    // currently shown page as ready.
                    pageLoaded = true;
                    return false;
                }

                // Install, delete, presentation change, scenario adds and jumps run on new threads
                // so that downloads and repository work do not block navigation handling. Detail,
                // open and inject run inline.
                if (command.equals("install")) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            addEntryForKey(urlString);
                        }
                    }).start();

                    return false;

                } else if (command.equals("delete")) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            deleteResources(urlString);
                        }
                    }).start();

                    return false;


                } else if (command.equals("detail")) {

                    openPendingPage(urlString);

                    return false;

                } else if (command.equals("openResource")) {

                    openResource(urlString);

                    return false;
                } else if (command.equals("injectVideo")) {

                    logger.info("Request inject video");

                    injectVideo(urlString);

                    return false;
                } else if (command.equals("injectAudio")) {

                    logger.info("Request inject audio");

                    injectAudio(urlString);

                    return false;
                } else if (command.equals("cancel")) {

                    logger.info("Request cancel download");
                    // Only raises the ready flag. The running download or delete loop sees it
                    // before its next resource and stops.
                    cancelDownload();

                    return false;
                } else if (command.equals("navigationPresentation")) {
                    new Thread(new Runnable    () {
                        @Override
                        public void run() {
                            showPresentation(urlString);
                        }
                    }).start();
                    return false;
                } else if (command.equals("addToScenario")) {

                    // The scenario definition key is the path segment after 'addToScenario/',
                    // taken from the raw URL.
                    final String definitionPk = StringHelper.extractCommandFromUrl_after(httpsRequest.getUrl().toExternalForm(), "addToScenario/");

                    new Thread(new Runnable    () {
                        @Override
                        public void run() {
                            addToScenario(definitionPk, urlString);
                        }
                    }).start();

                    return false;


                } else if (command.equals("jumpTo")) {

                    new Thread(new Runnable    () {
                        @Override
                        public void run() {
                            jumpToContent(urlString);
                        }
                    }).start();

                    return false;
                }
            } catch (Exception e) {
                Helper.logActionText_withException(String.format(Locale.ENGLISH,"Could not handle or failed while handling url: %s", StringHelper.removeURLParams(urlString)), e);
                return false;
            }
        }

        // Nothing matched, so the web view is allowed to perform the navigation itself.
        logger.debug("Unhandled request in resourceDetailViewController: "  + urlString);
        return true;
    }


    public void onPageReady(CourseViewApi viewContext) {

        // The view's logger is switched on everywhere except on Android.
        if (!SystemHelper.isAndroidSystem()) {
            this.view.enableLogger(true);
        }
    }

    /**
     * Renders the filter board in place of the resource list and then sets filterShown. Later
     * loadResources calls keep landing here until a board command or a non-empty render clears the
     * flag.
     */
    public void showResourceSettingsFilter(ILPIssueDef issue) {

        IssueBoardView boardView = new IssueBoardView(this, issue, allIssues);


        // The explanation box appears until the user acknowledges it through the
        // acknowledgedExplanation/resourceSettings link, which handleNavigation handles.
        if (!ViewerSettings.getInstance().isResourceExplained()) {

            WebBoxMessage m = new WebBoxMessage(LocalizedStrings.localize("board.resource.settings.explanation.title"), LocalizedStrings.localize("board.resource.settings.explanation.text"), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, true);

            m.addAction(new ActionLink("acknowledgedExplanation/resourceSettings", LocalizedStrings.localize("label.doNotShow")));

            addMessage(m);
        }


        logger.info("Show resource settings filter html");
        String html = boardView.renderPage();
        this.getWebView().setContent(html, null);

        filterShown = true;


    }


    /**
     * Tells other views which issue and table-of-contents entry the resource belongs to. A
     * referencing topic is preferred; an exercise is looked up only when no topic is found. With
     * neither, nothing is posted because the map stays empty.
     */
    private void postIssueEvents(ILPResource resource) {

        Map<String, Object> customData = new HashMap<String, Object>();

        ILPTopic topic = resource.getFirstReferencingTopicPreferringIssue(currentIssue);
        ILPExercise exercise = null;

        if (topic != null) {
            customData.put("topic", topic);
            customData.put("issue", topic.getIssue());
        } else {
            exercise = resource.getFirstReferencingExercisePreferringIssue(currentIssue);

            if (exercise != null) {
                customData.put("exercise", exercise);
                customData.put("issue", exercise.getIssue());
            }
        }



        if (topic != null || exercise != null) {
            customData.put("resourceGroups", resourceGroups);
            customData.put("resourceReferences", resourceReferences);
        }

        if (customData.size() > 0) {
            ILPViewRegistry.getInstance().getViewMediator().postEvent("issueChanged", customData);
            ILPViewRegistry.getInstance().getViewMediator().postEvent("synchToc", customData);
        }

    }

    /**
     * Posts only synchToc, with the stored groups, so the table of contents can mark the chosen
     * media tab.
     */
    private void postMediaTypeSelected( ILPResource.MediaType mediaType) {
        Map<String, Object> customData = new HashMap<String, Object>();
        customData.put("resourceGroups", resourceGroups);
        customData.put("selectedMediaType", mediaType);
        ILPViewRegistry.getInstance().getViewMediator().postEvent("synchToc", customData);
    }

    /**
     * Handles a 'detail' request by posting issue events for the resource named in the resource
     * param, but only for the five media groups listed. A lookup failure, including a missing
     * resource, is logged as a warning.
     */
    private void openPendingPage(String urlString) {

        ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(urlString);
        String strValue = urlParams.get("resource", "");
        final int resourcePk = StringHelper.parseInt(strValue);

        try {
            final ILPResource resource = BookRepository.getInstance().getResourceByPk(
                    resourcePk);

            switch (resource.getResourceGroup()) {
                case RESOURCE_GROUP_AUDIO:
                case RESOURCE_GROUP_VIDEO:
                case RESOURCE_GROUP_IMAGE:
                case RESOURCE_GROUP_DOCUMENT:
                case RESOURCE_GROUP_ZIP:

                    postIssueEvents(resource);

                    break;

                default:

                    break;
            }

        } catch (Exception e) {
            logger.warn("Could not fetchResourceWithPk: " + resourcePk, e);
        }
    }

    /**
     * Installs the resources named in the resources param, skipping any that are not in the
     * ready-to-download state. It runs on a worker thread started by handleNavigation.
     */
    private void addEntryForKey(String urlString) {

        ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(urlString);
        String resourcePks = urlParams.get("resources");
        logger.info("Handle request install resource(s) with pk(s): " + resourcePks);

        List<ILPResource> hList = loadResourcesByPks(resourcePks);

        List<ILPResource> resources = filterReadyToDownload(hList);

        downloadResources(resources);
    }

    /**
     * Deletes only resources in the saved-locally state; the others named in the request are
     * dropped.
     */
    private void deleteResources(String urlString) {

        ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(urlString);
        String resourcePks = urlParams.get("resources");
        logger.info("Handle request delete resource(s) with pk(s): " + resourcePks);

        List<ILPResource> deleteList = loadResourcesByPks(resourcePks);
        deleteList = filterSavedLocally(deleteList);

        removeResources(deleteList);
    }

    /**
     * Stores the chosen presentation either for images or for video, audio and documents,
     * depending on whether the stored groups include images. It then reloads with forceReload so
     * the new layout is drawn even when the filters are unchanged. An empty presentationType skips
     * the store but still reloads.
     */
    private void showPresentation(String urlString) {
        logger.info("Handle request view");

        ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(urlString);
        String strValue = urlParams.get("presentationType", "");

        if (!StringHelper.isEmpty(strValue)) {

            if (isShowingImages()) {
                ViewerSettings.getInstance().setImagesPresentation(PortalView.PortalPresentation.fromValue(strValue));
            } else {
                ViewerSettings.getInstance().setVideoAudioDocPresentation(PortalView.PortalPresentation.fromValue(strValue));
            }
        }

        loadResources(currentIssue, resourceGroups, resourceReferences, true, allIssues);
    }

    /**
     * For asset resources, the presenter renders a player that is injected into the page under the
     * resource pk. Other resources are opened as openResource would open them with the same URL. A
     * blank resource param does nothing.
     */
    private void injectVideo(String urlString) {
        ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(urlString);
        String strValue = urlParams.get("resource", "");

        try {

            if (!StringHelper.isNotBlank(strValue))
                return;

            int resourcePk = StringHelper.parseInt(strValue);

            ILPResource resource = BookRepository.getInstance().getResourceByPk(
                    resourcePk);

            if (resource.isAssetResource()) {
                String html = getPresenter().renderVideoPlayer(resource);

                this.getWebView().injectVideo(resourcePk, html);

            } else {
                openResource(urlString);

            }

        } catch (Exception e) {
            logger.error("Could not handleRequestInjectVideo for urlString: " + urlString, e);
        }

    }

    /**
     * Same flow as injectVideo, using the audio player.
     */
    private void injectAudio(String urlString) {
        ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(urlString);
        String strValue = urlParams.get("resource", "");

        try {

            if (!StringHelper.isNotBlank(strValue))
                return;

            int resourcePk = StringHelper.parseInt(strValue);

            ILPResource resource = BookRepository.getInstance().getResourceByPk(
                    resourcePk);

            if (resource.isAssetResource()) {
                String html = getPresenter().renderAudioPlayer(resource);

                this.getWebView().injectAudio(resourcePk, html);

            } else {
                openResource(urlString);

            }


        } catch (Exception e) {
            logger.error("Could not handleRequestInjectVideo for urlString: " + urlString, e);
        }

    }

    /**
     * The page sends the literal 'undefined' when no scenario definition is chosen, which shows an
     * info message. With an empty selection, a message naming the definition is shown;
     * addResourcesToScenario then skips the add, but reloadElements is still posted. A non-numeric
     * key makes Integer.valueOf throw, and the catch logs it.
     */
    private void addToScenario(String definitionPk, String urlString) {

        if (definitionPk == null || definitionPk.equals("undefined")) {
            showMessageInTarget(null, LocalizedStrings.localize("scenario.add.elements.missing.definition.message"), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);
        } else {
            try {
                ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(urlString);

                String selection = urlParams.get("resources");
                List hList = loadResourcesByPks(selection);

                if (hList.isEmpty()) {

                    ILPScenarioDefinition definition = BookRepository.getInstance().getScenarioDefinitionByPk(Integer.valueOf(definitionPk));
                    showMessageInTarget(null, LocalizedStrings.localizeFormat("scenario.add.elements.missing.selection.message", new Object[]{definition.getName()}), WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, WebBoxMessage.MessageTarget.WEBV2_BOX_MESSAGE_TARGET_CURRENT);

                }

                addResourcesToScenario(definitionPk, hList);

                Map<String, Object> customData = new HashMap<String, Object>();
                customData.put("definitionPk", definitionPk);

                ILPViewRegistry.getInstance().getViewMediator().postEvent("reloadElements", customData);

            } catch (Exception e) {
                logger.error("Could not handle request to add resources to scenaro with params: " + urlString, e);
            }
        }

    }

    /**
     * Navigates to the topic that references the resource or, failing that, the exercise, passing
     * the resource href along. Navigation is posted to the UI thread because this method runs on a
     * worker thread. When no content references the resource, nothing happens.
     */
    private void jumpToContent(String urlString) {

        ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(urlString);
        String strValue = urlParams.get("resource", "");
        int resourcePk = StringHelper.parseInt(strValue);

        try {

            final ILPResource resource = BookRepository.getInstance().getResourceByPk(
                    resourcePk);

            final ILPTopic topic = resource.getFirstReferencingTopicPreferringIssue(currentIssue);

            if (topic != null) {

                ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopicWithImageHref(topic, resource.getHref());
                    }
                });

            } else {

                final ILPExercise exercise = resource.getFirstReferencingExercisePreferringIssue(currentIssue);

                if (exercise != null) {

                    ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercisesWithImageHref(Arrays.asList(exercise), resource.getHref());
                        }
                    });
                }
            }

        } catch (Exception e) {
            logger.error("Could not jump to content for resource with pk: " + resourcePk, e);
        }
    }

    /**
     * ready doubles as the cancel signal. downloadResources and removeResources reset it to false
     * before their loops.
     */
    private void cancelDownload() {

        ready = true;
    }

    /**
     * Decides where a resource opens, and requires either network access or an already downloaded
     * asset. Documents, UCS-local resources and UCS-server images are forced external, and so are
     * videos when the external setting is on. Local asset and media-edit resources open at once.
     * Server resources that match the download test are fetched on a new thread first.
     */
    private void openResource(String urlString) {
        ExtendedHashMap urlParams = StringHelper.extractURLParametersFromURL(urlString);
        String strValue = urlParams.get("resource", "");
        logger.info("Handle request open resource: " + strValue);

        // An 'externally' param that is missing or cannot be parsed counts as false.
        boolean openedExternally = ConverterUtil.convertToBoolean_defaultValue(urlParams.get("externally"), false);

        try {

            if (StringHelper.isNotBlank(strValue)) {
                int resourcePk = StringHelper.parseInt(strValue);

                final ILPResource resource = BookRepository.getInstance().getResourceByPk(
                        resourcePk);

                if (ConnectivityChecker.getInstance().isNetworkAvailable(false) || resource.isAssetDownloaded()) {

                    if (resource.getResourceGroup() == ILPResource.ResourceGroup.RESOURCE_GROUP_VIDEO) {

                        if (ViewerSettings.getInstance().isOpenResourcesExternally()) {
                            openedExternally = true;
                        }
                    }

                    if (resource.getResourceGroup() == ILPResource.ResourceGroup.RESOURCE_GROUP_DOCUMENT) {
                        openedExternally = true;

                    } else if ((resource.getResourceLocation().equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_LOCAL))) {
                        openedExternally = true;

                    } else if ((resource.getResourceLocation().equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_SERVER)) && (resource.getResourceGroup() == ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE)) {
                        openedExternally = true;
                    }

                    // Example: a video at ASSET_SERVER, with both the external setting and the
                    // download setting off, leaves the flag false. It fails this test and the next
                    // one, and opens straight away through the last else.
                    if ((resource.getResourceLocation().equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_LOCAL)) || (resource.getResourceLocation().equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_LOCAL))) {
                        openResourceInViewer(resource, openedExternally);

                    } else if ((openedExternally && (resource.getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_ASSET_SERVER) ||
                            (resource.getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_MEDIA_EDIT_SERVER)) ||
                            (resource.getResourceLocation().equals(ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_SERVER)) || ViewerSettings.getInstance().isDownloadMedia()) {

                        // A final copy is needed for the anonymous Runnable.
                        final boolean finalIsOpenedExternally = openedExternally;

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The loading message is shown only for UCS-server resources,
                                // while completeLoading is called after every download on this
                                // path.
                                if (resource.getResourceLocation() == ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_SERVER) {
                                    showLoadingMessage(LocalizedStrings.localize("label.progress.loading.resources"));
                                }

                                downloadResources(new ArrayList<ILPResource>(Arrays.asList(resource)));

                                // The viewer is opened on the UI thread once the blocking download
                                // has returned.
                                ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        openResourceInViewer(resource, finalIsOpenedExternally);
                                    }
                                });

                                completeLoading();
                            }
                        }).start();

                    } else {

                        openResourceInViewer(resource, openedExternally);
                    }
                } else {
                    logger.warn("Cant load resource because of no network. Inform user.");
                    AppConfig.getInstance().getViewHelper().displayNotice(LocalizedStrings.localize("needs.internet.title"));
                }
            } else {
                logger.warn(String.format("Could not open media. No resourcePk received in url: %s.", urlString));
            }
        } catch (MigrationException e) {
            logger.error(String.format(Locale.ENGLISH,"Could not fetch resource with pk: %s", strValue), e);
        }
    }

    public void setIssue(ILPIssueDef selectedIssue, boolean forceReload) {
        // Reloads with the stored filters. When none are stored, loadResources returns at once and
        // only currentIssue changes.
        loadResources(selectedIssue, resourceGroups, resourceReferences, forceReload, allIssues);

        this.currentIssue = selectedIssue;
    }

    /**
     * Renders the current issue's resources again, with the last groups, references and allIssues flag.
     */
    public void refresh(CourseViewApi view) {
        setView(view);
        loadResources(currentIssue, resourceGroups, resourceReferences, true, allIssues);
    }

    /**
     * Central loader. It returns early when there is nothing to filter by. While filterShown is
     * set it reroutes to the filter page, unless the simple UI is on. Without forceReload it skips
     * the work when the issue and filters match the last load. Otherwise it collects topic,
     * exercise and title-ordered resources and renders them.
     */
    public void loadResources(ILPIssueDef issue, ILPResource.ResourceGroup resourceGroups[], ILPResource.ResourceReference resourceReferences[],
                              boolean forceReload, boolean allIssues)
    {

        // Captured before currentIssue is overwritten; without this, the skip check would compare
        // the new issue with itself.
        ILPIssueDef previousIssue = currentIssue;
        currentIssue = issue;

        if (resourceGroups == null && resourceReferences == null) {
            return; // nothing to load
        }

        if (this.filterShown&& !ViewerSettings.getInstance().isSimpleUi()) {

            showResourceSettingsFilter(currentIssue);
            return;
        }


        if (forceReload == false) {
            if (allIssues == true) {

                // With allIssues on, a change of issue alone does not force a reload: an equal
                // flag and equal filters return here.
                if (this.allIssues == allIssues &&
                   ArrayUtils.isEquals(resourceGroups, this.resourceGroups) &&
                   ArrayUtils.isEquals(resourceReferences, this.resourceReferences)) {
                    return;
                }
            }

            // This check compares issue with the issue held before this call, and the groups,
            // references and allIssues flag against the stored ones. If
            // issue is null it throws a NullPointerException.
            if (issue.equals(previousIssue) &&
               ArrayUtils.isEquals(resourceGroups, this.resourceGroups) &&
               ArrayUtils.isEquals(resourceReferences, this.resourceReferences) &&
               allIssues == this.allIssues) {
                return;
            }
        }

        List<ILPResource> resourceList = new ArrayList<ILPResource>();

        // Topic references, regular or user, select the topic lookup, and exercise-text references
        // select the exercise lookup. Both can apply, and their results are concatenated with
        // topic resources first.
        boolean isTopicResources = resourceReferences != null ? (ArrayUtils.contains(resourceReferences, ILPResource.ResourceReference.RESOURCE_REFERENCE_TOPIC) ||
                                                                 ArrayUtils.contains(resourceReferences, ILPResource.ResourceReference.RESOURCE_REFERENCE_USER_TOPIC))
                                                                 : false;

        if (isTopicResources) {
            List<ILPResource> topicResources = findTopicResources(issue, resourceGroups, resourceReferences, forceReload, allIssues);
            resourceList.addAll(topicResources);
        }

        boolean isExerciseResources = resourceReferences != null ? ArrayUtils.contains(resourceReferences, ILPResource.ResourceReference.RESOURCE_REFERENCE_EXERCISE_TEXT) : false;

        if (isExerciseResources) {
            List<ILPResource> exerciseResources = findExerciseResources(issue, resourceGroups, resourceReferences, forceReload, allIssues);
            resourceList.addAll(exerciseResources);
        }

        // Null references mean title order. Example: showDocuments passes null, so only
        // findTitleResources runs, with the 'ZTITLE' key.
        boolean isTitleOrder = resourceReferences == null;

        if (isTitleOrder) {
            List<ILPResource> titleOrderResources = findTitleResources(issue, resourceGroups, allIssues);
            resourceList.addAll(titleOrderResources);
        }

        renderResourceList(resourceList);
    }

    /**
     * Each find method writes the issue, the filters and the allIssues flag to the fields. That is
     * how the skip check in loadResources and the reload paths learn the last request. A null
     * issue returns an empty list without touching the fields, and any repository failure is
     * logged and also gives an empty list.
     */
    private List<ILPResource> findTopicResources(ILPIssueDef selectedIssue, ILPResource.ResourceGroup resourceGroups[], ILPResource.ResourceReference resourceReferences[],
                                                 boolean forceReload, boolean allIssues) {

        if (selectedIssue == null) {
            return new ArrayList<ILPResource>();
        }

        this.currentIssue = selectedIssue;
        this.resourceGroups = resourceGroups;
        this.resourceReferences = resourceReferences;
        this.allIssues = allIssues;

        String referenceKey = "ZORDER";
        ILPTopic.TopicType containedTopicType = null;

        try {
            List<ILPResource> resourceList = new ArrayList<ILPResource>();

            // Example: with allIssues on and issues of 100 and 80 matches, the total reaches 180
            // after the second issue, so the warning is shown and the loop stops, returning all
            // 180. Without allIssues, 200 matches are cut to the first 150.
            if (allIssues == true) {

                for (ILPIssueDef issue : currentIssue.getCourse().getIssues()) {
                    List<ILPResource> list = BookRepository.getInstance().getResourcesReferencedByTopics(issue, resourceGroups, resourceReferences, containedTopicType, referenceKey);

                    resourceList.addAll(list);

                    if (resourceList.size() > MAX_RESOURCE_COUNT) {

                        showMessage("resourceDetail.message.resources.truncated.title", "resourceDetail.message.resources.truncated.text", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
                        break;
                    }
                }

            } else {

                List<ILPResource> list = BookRepository.getInstance().getResourcesReferencedByTopics(currentIssue, resourceGroups, resourceReferences, containedTopicType, referenceKey);

                resourceList.addAll(list);

                if (resourceList.size() > MAX_RESOURCE_COUNT) {
                    List<ILPResource> cutList = resourceList.subList(0, MAX_RESOURCE_COUNT);
                    resourceList = cutList;

                    showMessage(null, "resourceDetail.message.resources.truncated.title", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
                }
            }

            return resourceList;

        } catch (Exception e) {
            logger.error("Could not load referenced resources by topics of issue: " + selectedIssue);
            return new ArrayList<ILPResource>();
        }
    }


    /**
     * Same structure as findTopicResources, querying by exercises and reading the filters back
     * from the fields just set.
     */
    private List<ILPResource> findExerciseResources(ILPIssueDef selectedIssue, ILPResource.ResourceGroup resourceGroups[], ILPResource.ResourceReference resourceReferences[],
                                                 boolean forceReload, boolean allIssues) {

        if (selectedIssue == null) {
            return new ArrayList<ILPResource>();
        }

        this.currentIssue = selectedIssue;
        this.resourceGroups = resourceGroups;
        this.resourceReferences = resourceReferences;
        this.allIssues = allIssues;

        String referenceKey = "ZORDER";
        ILPExercise.ExerciseGroup containedExerciseGroup = null;

        try {
            List<ILPResource> resourceList = new ArrayList<ILPResource>();

            if (allIssues == true) {

                for (ILPIssueDef issue : currentIssue.getCourse().getIssues()) {
                    List<ILPResource> list = BookRepository.getInstance().getResourcesReferencedByExercises(issue, this.resourceGroups, this.resourceReferences, containedExerciseGroup, referenceKey);

                    resourceList.addAll(list);

                    if (resourceList.size() > MAX_RESOURCE_COUNT) {

                        showMessage("resourceDetail.message.resources.truncated.title", "resourceDetail.message.resources.truncated.text", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
                        break;
                    }
                }

            } else {

                List<ILPResource> list = BookRepository.getInstance().getResourcesReferencedByExercises(currentIssue, this.resourceGroups, this.resourceReferences, containedExerciseGroup, referenceKey);

                resourceList.addAll(list);

                if (resourceList.size() > MAX_RESOURCE_COUNT) {
                    List<ILPResource> cutList = resourceList.subList(0, MAX_RESOURCE_COUNT);
                    resourceList = cutList;

                    showMessage(null, "resourceDetail.message.resources.truncated.title", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
                }
            }

            return resourceList;

        } catch (Exception e) {
            logger.error("Could not load referenced resources by exercises of issue: " + currentIssue);
            return new ArrayList<ILPResource>();
        }
    }

    /**
     * Title-ordered lookup that ignores references and leaves resourceReferences unchanged. It
     * uses the same cap and truncation rules as the other finders.
     */
    private List<ILPResource> findTitleResources(ILPIssueDef selectedIssue, ILPResource.ResourceGroup resourceGroups[],
                                                 boolean allIssues) {

        if (selectedIssue == null) {
            return new ArrayList<ILPResource>();
        }

        this.currentIssue = selectedIssue;
        this.resourceGroups = resourceGroups;
        this.allIssues = allIssues;

        String referenceKey = "ZTITLE";

        try {
            List<ILPResource> resourceList = new ArrayList<ILPResource>();

            if (this.allIssues == true) {

                for (ILPIssueDef issue : currentIssue.getCourse().getIssues()) {
                    List<ILPResource> list = BookRepository.getInstance().getIssueResources(issue, this.resourceGroups, referenceKey);

                    resourceList.addAll(list);

                    if (resourceList.size() > MAX_RESOURCE_COUNT) {

                        showMessage("resourceDetail.message.resources.truncated.title", "resourceDetail.message.resources.truncated.text", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
                        break;
                    }
                }

            } else {

                List<ILPResource> list = BookRepository.getInstance().getIssueResources(currentIssue, this.resourceGroups, referenceKey);

                resourceList.addAll(list);

                if (resourceList.size() > MAX_RESOURCE_COUNT) {
                    List<ILPResource> cutList = resourceList.subList(0, MAX_RESOURCE_COUNT);
                    resourceList = cutList;

                    showMessage(null, "resourceDetail.message.resources.truncated.title", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);
                }
            }

            return resourceList;

        } catch (Exception e) {
            logger.error("Could not load referenced resources by exercises of issue: " + currentIssue);
            return new ArrayList<ILPResource>();
        }
    }


    /**
     * Shows a single resource. With inline set it opens the resource in the viewer with embedded
     * play; otherwise it renders a single cover page against the server base URL. A null resource
     * returns after clearing currentResource, and the renderer is refreshed last.
     */
    public void showResource(CourseViewApi view, ILPResource resource, boolean inline) {

        this.currentResource = resource;

        if (this.currentResource == null) {
            return;
        }

        this.bind(view, resource, this.progressHandler);

        if (inline) {
            openResourceInViewer(resource, true);

        } else {
            String html = this.getPresenter().renderSingleCover(resource);
            this.getWebView().setContent(html, AppDirectories.getServerBaseUrl());
        }

        this.getRenderer().refresh();
    }

    /**
     * Builds the list HTML on the calling thread and posts it for display. The first resource
     * decides the layout: if it is an image, the whole list uses the slideshow with the images
     * setting; otherwise it uses the overview with the video, audio and document setting.
     */
    public void renderResourceList(final List<ILPResource> resources) {
        String html = "";

        // With no resources, a warning is shown and the presenter's template renders the empty
        // page.
        if (resources == null || resources.size() == 0) {

            showMessage("resourceDetail.message.noResources.title", "resourceDetail.message.noResources.text", WebBoxMessage.MessageState.WEBV2_BOX_MESSAGE_STATE_WARN);

            this.currentResource = null;

            String template = this.getPresenter().getTemplateKey();
            html = this.getPresenter().render(template);

        } else {

            clearMessages();

            filterShown = false;

            this.currentResource = resources.get(0);

            this.bind(this.view, currentResource, this.progressHandler);

            logger.info("Loading " + resources.size() + " resources");

            if (this.currentResource != null) {


                if (this.currentResource.getResourceGroup().equals(ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE)) {

                    PortalView.PortalPresentation presentation = ViewerSettings.getInstance().getImagesPresentation();
                    html = this.getPresenter().renderSlideshowOverview(resources, presentation);

                } else {
                    PortalView.PortalPresentation presentation = ViewerSettings.getInstance().getVideoAudioDocPresentation();
                    html = this.getPresenter().renderOverview(resources, presentation);

                }
            }
        }

        final String body = html;

        // pageLoaded stays false until the page reports 'loaded' through handleNavigation.
        pageLoaded = false;
        this.settings.onShow();

        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {

                // The view can be gone by the time the UI thread runs this, so it is checked here
                // rather than before posting.
                if (ResourceDetailViewController.this.getWebView() != null) {

                    ResourceDetailViewController.this.getWebView().setContent(body, null);

                    // When the dumpHtml profile flag is set, the HTML is also written to a file
                    // named after the issue id.
                    if (UserDefaults.getProfile().getBooleanOrDefault("dumpHtml", false)) {
                        if (ResourceDetailViewController.this.currentIssue != null) {
                            ILPInitializer.instance().dumpHtml(body, "resources-" + ResourceDetailViewController.this.currentIssue.getIssueId() + ".html");
                        }
                    }
                }
            }
        });
    }

    /**
     * Scrolls the page to the anchor of the topic's first referenced resource, where the anchor
     * name is the resource pk as text. With no match the page stays where it is.
     */
    public void positionAtTopicResources(ILPTopic topic, ILPResource.ResourceGroup[] resourceGroups) {
        String referenceKey =  "ZTITLE";

        try {

            List<ILPResource> list = BookRepository.getInstance().getReferencedResourcesOfTopic(topic, resourceGroups, referenceKey);

            if (list.size() > 0) {
                ILPResource firstResource = list.get(0);
               this.getWebView().jumpToAnchor("" + firstResource.getPk());
            }
        } catch(Exception e) {
            logger.error("Could not position at resources of topic: " + topic, e);
        }
    }

    /**
     * Same as positionAtTopicResources, using the exercise's resources filtered by groups and
     * references.
     */
    public void positionAtExerciseResources(ILPExercise exercise, ILPResource.ResourceGroup[] resourceGroups, ILPResource.ResourceReference[] resourceReferences) {
        String referenceKey =  "ZTITLE";

        try {

            List<ILPResource> list = BookRepository.getInstance().filterExerciseResources(exercise, resourceGroups, resourceReferences, referenceKey);

            if (list.size() > 0) {
                ILPResource firstResource = list.get(0);
               this.getWebView().jumpToAnchor("" + firstResource.getPk());
            }
        } catch(Exception e) {
            logger.error("Could not position at resources of exercise: " + exercise, e);
        }
    }

    /**
     * Sets up progress entries and a spinner, clears the active and ready flags, then downloads
     * the resources one by one. The result is the AND of the downloads attempted, so a single
     * failure makes it false, and an empty list gives true. Setting ready mid-loop stops before
     * the next resource, and the remaining resources are not tried.
     */
    private boolean downloadResources(final List<ILPResource> resources) {

        addModels(resources);
        showLoadingSpinner();
        refreshEntries();
        active = false;
        ready = false;


        logger.info("Downloading " + resources.size() + " resources");

        boolean isSuccess = true;

        for (final ILPResource resource : resources) {

            if (ready) {
                break;
            }

            removeModel(resource);

            DownloadListener progress = findEntry(resource);

            // &= on booleans does not short-circuit, so later downloads still run after a failure.
            isSuccess &= downloadResource(resource, progress);

            refreshResourceState(resource);
        }

        resetPage();
        return isSuccess;
    }

    private boolean downloadResource(final ILPResource resource, final DownloadListener progress) {

        // The timeout comes from AppSettings and is based on the resource size.
        boolean success = ResourceManager.getInstance().downloadResourceWithTimeout(resource, progress, AppSettings.getInstance().getDownloadTimeout(resource.getSizeBytes(), 30));

        progress.onMessage(LocalizedStrings.localize("resourceDetail.message.downloaded"));
        progress.onProgress(1.0f);

        return success;
    }

    /**
     * Null or empty lists, and keys that NumberUtils cannot parse, are ignored without a message.
     */
    private void addResourcesToScenario(String definitionPk, List<ILPResource> resources) {
        if (resources == null || resources.isEmpty() == true)
            return;

        if (!NumberUtils.isParsable(definitionPk))
            return;

        ILPScenarioManager.getInstance().addModelsArrayToScenarioDef(Integer.valueOf(definitionPk), resources.toArray());
    }

    /**
     * Sums sizes in megabytes over the resources whose downloaded flag differs from isDownloaded,
     * then formats the sum into the localized message. Example: sizes of 1048576 and 3145728 bytes
     * give 1.0 + 3.0, shown as '4.00'. A zero sum returns null.
     */
    private String describeDownloadSize(String messageKey, boolean isDownloaded) {
        float totalSize = 0;
        for (ILPResource resource : resources) {
            if (resource.isAssetDownloaded() != isDownloaded)
                totalSize += resource.getSizeBytes() / 1024.0 / 1024.0;
        }
        if (totalSize == 0)
            return null;

        String msg = LocalizedStrings.localizeFormat(messageKey, new Object[]{String.format("%.2f", totalSize)});

        if (totalSize < 0) {
            msg = StringHelper.removePostfixAfter(msg, "?") + "?";
        }
        return msg;
    }


    /**
     * Resources of an issue that has not been granted and is not an excerpt are skipped without
     * notice, except UCS-local ones. A load failure is logged and shown as a warning. When
     * playEmbedded is true, the row state is refreshed after opening.
     */
    private void openResourceInViewer(final ILPResource resource, boolean playEmbedded) {
        if (resource == null) {
            logger.debug("No item selected");
            return;
        }

        boolean allowResourceLoad = ILPBookHelper.hasIssueBeenGrantedOrExcerpt(resource.getIssue());

        if (!allowResourceLoad && resource.getResourceLocation() != ILPResource.ResourceLocation.RESOURCE_LOCATION_UCS_LOCAL) {
            return;
        }


        try {
            ILPViewRegistry.getInstance().getViewMediator().openResource(resource, playEmbedded);

            if (playEmbedded) {
                refreshResourceState(resource);
            }

        } catch (Exception e) {

            logger.error("Could not load requested resource: " + resource.getHref(), e);
            AppConfig.getInstance().getViewHelper().alertWarning("message.asset.resourceNotFound", new Object[0]);
        }
    }

    /**
     * Mirrors downloadResources for deletion. The entry list is cleared first so only this batch
     * shows progress, and a deleting page is shown. Each resource's asset is removed and its entry
     * is marked done.
     */
    private void removeResources(List<ILPResource> resources) {
        entries.clear();
        addModels(resources);
        showLoadingSpinner();
        refreshEntries();
        active = false;
        ready = false;

        showDetailPage(LocalizedStrings.localize("resourceDetail.message.deleting"));

        for (final ILPResource resource : resources) {

            if (ready) {
                break;
            }


            deleteLocalResource(resource);
            removeModel(resource);
            findEntry(resource).onProgress(1.0f);
            findEntry(resource).onMessage(LocalizedStrings.localize("resourceDetail.message.deleted"));

            refreshResourceState(resource);

        }

        ready = false;

        resetPage();
    }

    private void deleteLocalResource(ILPResource resource) {
        ResourceManager.getInstance().removeAssetResource(resource);
    }

    private boolean isShowingImages() {
        // A null group array counts as not showing images.
        return ArrayUtils.contains(resourceGroups, ILPResource.ResourceGroup.RESOURCE_GROUP_IMAGE);
    }


    private List<ILPResource> loadResourcesByPks(String resources) {
        return BookRepository.getInstance().getResourcesByPks(resources);

    }

    /**
     * Keeps resources in the ready-to-download state; resources in any other state are dropped
     * from an install request.
     */
    private List<ILPResource> filterReadyToDownload(List<ILPResource> resources) {
        List<ILPResource> downloadList = new ArrayList<ILPResource>();

        for (ILPResource hResource : resources) {
            if (hResource.getResourceState().equals(ILPResource.ResourceDetailState.RESOURCE_STATE_READY_TO_DOWNLOAD)) {
                downloadList.add(hResource);
            }
        }

        return downloadList;
    }

    private List<ILPResource> filterSavedLocally(List<ILPResource> resources) {
        List<ILPResource> downloadList = new ArrayList<ILPResource>();

        for (ILPResource hResource : resources) {
            if (hResource.getResourceState().equals(ILPResource.ResourceDetailState.RESOURCE_STATE_SAVED_LOCALLY)) {
                downloadList.add(hResource);
            }
        }

        return downloadList;
    }


    /**
     * Falls back from the title to the full title of the referencing topic, then of the exercise,
     * then to the href. The string 'null' counts as missing, and a result that is still missing
     * becomes empty.
     */
    String resourceTitle(ILPResource resource) {
        String result = resource.getTitle();

        if (result == null || result.equals("null")) {

            ILPTopic referencingTopic = resource.getFirstReferencingTopicPreferringIssue(currentIssue);

            if (referencingTopic != null) {
                result = referencingTopic.getFullTitle();

            } else {
                ILPExercise exercise = resource.getFirstReferencingExercisePreferringIssue(currentIssue);

                if (exercise != null) {
                    result = exercise.getFullTitle();

                } else {
                    result = resource.getHref();
                }
            }
        }

        if (result == null || result.equals("null")) {
            result = "";
        }

        return result;
    }

    /**
     * Uses the topic title. Only when that and the resource title are both empty does it fall back
     * to the last path component of the href.
     */
    String resourceSubtitle(ILPResource resource) {
        String result = "";

        if (resource.getTopic() != null) {
            result = resource.getTopic().getTitle();
        }

        if (StringUtils.isEmpty(result) && StringUtils.isEmpty(resource.getTitle())) {
            result = StringHelper.lastPathComponent(resource.getHref());
        }

        return result;
    }

    /**
     * Typed access to the view. It assumes the bound view is a CourseViewApi, and the cast
     * throws otherwise.
     */
    public CourseViewApi getWebView() {
        return this.view;
    }

    @Override
    public WebV2PageTemplate getTranslator() {
        return this.getPresenter();
    }

    public MediaResourcePresenter getPresenter() {
        // The cast succeeds because the constructor installs a MediaResourcePresenter; any other
        // translator set later would make it throw ClassCastException.
        return (MediaResourcePresenter) super.getTranslator();
    }


    /**
     * The state is read on the calling thread before posting, so the UI shows the state as of the
     * call. Downloaded media-edit assets also lose their selection checkbox. Any failure is only
     * logged.
     */
    private void refreshResourceState(final ILPResource resource) {

        final ILPResource.ResourceDetailState state = resource.getResourceState();

        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {


                try {
                    ResourceDetailViewController.this.getWebView().setResourceStatus(resource.getPk(), state.getCssClass(), LocalizedStrings.localize(state.getLocalizable()));

                    if (resource.getAssetDefinition() != null && resource.getAssetDefinition().isMediaEdit()) {


                        if (resource.isAssetDownloaded()) {
                            ResourceDetailViewController.this.getWebView().removeResourceCheckbox(resource.getPk());
                        }


                    }


                } catch (Exception ignore) {
                    logger.error("Could update listed resource: " + resource, ignore);
                }
            }
        });
    }

    public void onDestroy() {
    }

    /**
     * Never returns null, because an EmptyController is created on first use when none was set.
     */
    public ContentController getRenderer() {

        if (this.renderer ==  null) {
            this.renderer = new EmptyController();
        }
        return renderer;
    }

    public void setRenderer(ContentController renderer) {
        this.renderer = renderer;
    }

    public interface ResourceDetailListener extends AbstractBookDetailViewController.BookViewHost {
        public void onResourceDownloaded(ILPResource resource);

        public void onResourceDeleted(ILPResource resource);

        public void onRefresh();
    }


    @Override
    public CourseViewApi getView() {
        return getWebView();
    }


    public boolean isFilterShown() {
        return filterShown;
    }

    public void setFilterShown(boolean filterShown) {
        this.filterShown = filterShown;
    }

}

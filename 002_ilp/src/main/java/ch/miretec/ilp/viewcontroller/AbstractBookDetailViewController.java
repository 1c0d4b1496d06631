/*
 * Abstract controller for a book page shown in a web view: it prepares the page HTML, turns page
 * events into stored notes, and keeps the page and the note database in step. Subclasses supply
 * the issue, the model, the layout mode and the note queries; injectMathJax, applyModifyHtmlRegex,
 * decorateBody, buildContextMenu and the add… helpers each take page HTML and return a changed
 * copy. After a load, populateAnnotations redraws highlights, image annotations and side notes,
 * then restoreView applies the one-shot navigation state (search result, selection, note keys,
 * scroll offset). Page callbacks such as onTextEvent, onRectEvent, onTextPair and onTextRange
 * create or update ILPNote rows through BookRepository and PersistenceManager and post noteUpdated
 * or refreshNotesInTOC events. Nearly all page work goes through getWebBridge, and several steps
 * are posted to the UI thread, some after a short delay.
 */
package ch.miretec.ilp.viewcontroller;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.base.co.AppSettings;
import ch.miretec.ilp.base.co.AppDirectories;
import ch.miretec.ilp.base.core.LocalizedStrings;
import ch.miretec.ilp.base.co.VideoPositionStore;
import ch.miretec.ilp.base.exception.ExceptionFormatter;
import ch.miretec.ilp.base.ex.ExerciseException;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.UIColor;
import ch.miretec.ilp.base.webview.Request;
import ch.miretec.ilp.base.webview.PlatformImage;
import ch.miretec.ilp.base.fo.Point;
import ch.miretec.ilp.base.webview.WebView;
import ch.miretec.ilp.base.webview.WebViewJsBridge;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.DateHelper;
import ch.miretec.ilp.base.he.ExtendedHashMap;
import ch.miretec.ilp.base.he.FileHelper;
import ch.miretec.ilp.base.he.HTMLUtils;
import ch.miretec.ilp.base.he.Helper;
import ch.miretec.ilp.base.he.ILPSessionContext;
import ch.miretec.ilp.base.he.StringHelper;
import ch.miretec.ilp.base.he.SystemHelper;
import ch.miretec.ilp.base.he.WebHelper;
import ch.miretec.ilp.book.analytics.AnalyticsService;
import ch.miretec.ilp.book.auth.LicenseAccessManager.FeatureAccess;
import ch.miretec.ilp.book.cloud.CloudSynchHelper;
import ch.miretec.ilp.book.co.ILPBookHelper;
import ch.miretec.ilp.book.co.ILPBookRegistry;
import ch.miretec.ilp.book.co.ILPBookSettingsHelper;
import ch.miretec.ilp.book.co.ILPProfileManager;
import ch.miretec.ilp.book.mo.AbstractCoreDataModel;
import ch.miretec.ilp.book.mo.ILPCourseDef;
import ch.miretec.ilp.book.mo.ILPCourseProduct;
import ch.miretec.ilp.book.mo.ILPExercise;
import ch.miretec.ilp.book.mo.ILPIssueDef;
import ch.miretec.ilp.book.mo.ILPLink;
import ch.miretec.ilp.book.mo.ILPLink.LinkType;
import ch.miretec.ilp.book.mo.ILPNote;
import ch.miretec.ilp.book.mo.ILPNote.AnnotationColor;
import ch.miretec.ilp.book.mo.ILPNote.ContentType;
import ch.miretec.ilp.book.mo.ILPNote.NoteType;
import ch.miretec.ilp.book.mo.ILPTopic;
import ch.miretec.ilp.book.mo.SharingModel;
import ch.miretec.ilp.book.persistence.MigrationException;
import ch.miretec.ilp.book.persistence.BookRepository;
import ch.miretec.ilp.book.persistence.PersistenceManager;
import ch.miretec.ilp.book.search.NoteWindowState;
import ch.miretec.ilp.book.search.SearchResult;
import ch.miretec.ilp.book.view.ViewEventSource;
import ch.miretec.ilp.constants.ILPViewRegistry;
import ch.miretec.ilp.constants.ViewerSettings;
import ch.miretec.ilp.view.EbookCssHelper;
import ch.miretec.ilp.vc.EditorController;
import ch.miretec.ilp.vc.exercises.ExerciseStrategy;
import ch.miretec.ilp.vc.img.SvgUtils;
import ch.miretec.ilp.vc.portalv2.PortalPageRenderer;
import ch.miretec.ilp.vc.scenario.ScenarioController;
import ch.miretec.ilp.vc.scenario.ScenarioPlayerController;
import ch.miretec.ilp.vc.webv2.ActionLink;
import ch.miretec.ilp.vc.webv2.WebBoxMessage;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageState;
import ch.miretec.ilp.vc.webv2.WebBoxMessage.MessageTarget;

import com.j256.ormlite.dao.ForeignCollection;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as a WebBoxMessage host by keeping its own message list, and as an EditorController. The
 * constructor taking a CourseViewApi hands it to ViewActionHandler; with the no-argument
 * constructor, the web view and the BookViewHost stay unset until attach is called.
 */
public abstract class AbstractBookDetailViewController extends ViewActionHandler implements WebBoxMessage.WebBoxMessageHost, EditorController {
    private static ILogger logger = ILPLogManager.getLogger(AbstractBookDetailViewController.class);

    /**
     * Host that receives note navigation, context-menu toggles and picture or file requests.
     * attach sets it; onUrlEvent, loadHostResource, loadHostPage and the picture insert methods
     * read the field directly, while other paths go through getHost().
     */
    protected BookViewHost host;
    /**
     * Set true only when injectMathJax picked the legacy MathJax loader for a page that contains
     * math; startMathJax checks it before it releases the delayed MathJax startup.
     */
    private boolean useMathJax;
    /**
     * Vertical scroll offset kept across a reload. restoreScrollPosition and restoreView read it,
     * and restoreScrollPosition and resetState set it back to null, so it is applied at most once.
     */
    private Integer savedPosition;
    /**
     * Key of a side note to jump to after the next load. navigateToNote sets it and restoreView
     * reads it; resetState leaves it in place.
     */
    private String sideNoteKey;
    /**
     * Key of a highlight to position at after the next load. navigateToNote sets it and
     * restoreView reads it; resetState leaves it in place.
     */
    private String highlightKey;
    /**
     * One-shot flag. While it is true, the next rectangle event from the page adds a side note at
     * the rectangle's bottom-right corner, and that event clears the flag again.
     */
    private boolean touchActive;
    /**
     * Set by applyMarkerFlag together with continuous marking in the page.
     */
    private boolean pendingRefresh;
    /**
     * navigateToNote sets it to its argument for the length of the mediator call and then to
     * false. refreshView reads it to decide whether restoring a side note also opens that note in
     * the host.
     */
    protected Boolean navigationFlag;
    /**
     * When true, populateAnnotations does not draw stored notes and only initialises the page's
     * annotation script, except in quiz mode, where even that is skipped.
     */
    private boolean silentMode;
    /**
     * Cleared by onLoad at the start of each page load.
     */
    private boolean loaded;
    private boolean markersDisabled = false;
    private boolean navigationLocked = false;
    /**
     * Created on first use by getSessionContext. It holds the quiz-mode flag under
     * "session.quiz.mode".
     */
    private ILPSessionContext sessionContext;
    private boolean pendingSync = false;
    /**
     * Messages gathered by addMessage, without duplicates by equals. Only clearMessages removes
     * entries, because removeMessage only logs.
     */
    private List<WebBoxMessage> webMessageBoxes = new ArrayList<WebBoxMessage>();
    /**
     * Search hit to highlight after the next load. It has the highest priority in restoreView and
     * is cleared by resetState.
     */
    private SearchResult searchResult;
    /**
     * Key whose marked elements restoreView selects and scrolls to when no search result is
     * pending.
     */
    private String searchSelection;
    /**
     * Key whose marked elements restoreView selects when no other restore target applies.
     */
    private String pendingSelection;
    /**
     * Returned by getController only when it is a ScenarioController or ScenarioPlayerController;
     * for any other value the lookup by course and controller name wins.
     */
    private ContentController controller;
    /**
     * Capabilities of the current load. populateAnnotations draws notes only when isAvailable() is
     * true.
     */
    private ViewCapabilities loadState;
    /**
     * Set by detectVideo. saveVideoPositions returns early while it is false, so pages without a
     * <video> tag never query the page for positions.
     */
    private boolean hasVideo = false;

    /**
     * Side-note width in scaled pages before it is divided by the course zoomScale property; for
     * example, 15 / 1.5 gives a width of 10.
     */
    private static final float NOTE_BASE_SIZE = 15f;
    /**
     * Side-note height for unscaled pages and when no issue is set. In scaled pages without a
     * noteReferenceSize property it is divided by the stored zoom, so 8 at zoom 0.5 becomes 16.
     */
    private static final float NOTE_DEFAULT_SIZE = 8f;

    public abstract ILPIssueDef getIssueDef();

    protected abstract AbstractCoreDataModel getModel();

    public abstract boolean isZoomScaled();

    public abstract boolean isFixedLayout2();

    public abstract boolean isScaledView();

    public abstract boolean isEditable();

    protected abstract void reloadModel();

    public abstract BookViewHost getHost();

    /**
     * Index of the model this controller last loaded; isModelLoaded compares it with the index the
     * page reports.
     */
    public abstract Integer getLoadedIndex();

    /**
     * Index reported by the page itself. It can throw when the page scripts cannot be reached, and
     * isModelLoaded treats that as not loaded.
     */
    public abstract Integer getWebViewIndex() throws ExerciseException;

    /**
     * check the webview index via javascript (getWebViewIndex)
     * 
     * if the loadedIndex and WebViewIndex is equal, the js functions are available.
     * 
     * @return true if index is equal
     */
    public boolean isModelLoaded() {

        // Any exception, including a null loaded index, is logged and counts as not loaded, so
        // callers skip page functions that may not be defined yet.
        try {

            if (!getLoadedIndex().equals(getWebViewIndex())) {
                return false;
            }
            return true;

        } catch (Exception e) {
            logger.error("Could not check if the currentModel is currently loaded in the webview. ");
        }
        return false;
    }
    
    public AbstractBookDetailViewController() {

    }

    public AbstractBookDetailViewController(CourseViewApi app) {
        super(app);
    }
    
    /**
     * Asks the current content controller to refresh, but only while an issue is set;
     * getController would otherwise return a fresh EmptyController.
     */
    public void reloadController() {
        if (getIssueDef() != null) {
            getController().refresh();
        }

    }
    
    /**
     * The page script bridge over this controller's web view, or null while no view is attached.
     */
    public WebViewJsBridge getWebBridge() {
        CourseViewApi view = getWebView();
        // A new WebViewJsBridge wrapper is built on each call. Null is returned for any view that
        // is not a WebView, which is why many callers check for null first.
        if (!(view instanceof WebView)) {
            return null;
        }
        return new WebViewJsBridge((WebView) view);
    }

    /**
     * Must run before any method that uses the host field or the web view when the controller was
     * built with the no-argument constructor.
     */
    void attach(final CourseViewApi app, BookViewHost host) {
        setWebView(app);
        this.host = host;
    }

    /**
     * The key names an AppConfig entry whose value is the bundle resource path; the key is not
     * itself the path.
     */
    void loadConfigResource(final String key) {
        this.loadHtmlResource(AppConfig.getInstance().getString(key));
    }

    /**
     * Loads the configured force-update page when a later edition exists. For example, an owned
     * edition 3 with a newest edition 4 replaces the page, while equal editions leave it
     * unchanged. findNewestEdition must not return null here.
     */
    protected void checkNewerEdition(final ILPCourseProduct prod) {

        final ILPCourseProduct newestProduct = findNewestEdition(prod);

        if (newestProduct.getEdition().intValue() > prod.getEdition().intValue()) {
            logger.info("force newest edition property is set. Found newer edition for courseprod: " + prod + ". newest edition is: " + newestProduct);
            
            loadConfigResource("ILPView.force.update.url");
        }
    }

    /**
     * Returns the repository's latest edition for the product, which may be the product itself.
     */
    protected ILPCourseProduct findNewestEdition(final ILPCourseProduct prod) {

        return BookRepository.getInstance().getLatestEdition(prod);

    }

    protected void loadHtmlResource(final String url) {

        String html = null;
        try {
            html = AppDirectories.normalizeUrl(FileHelper.localizedContentsOfAppConfigBundleResource(url).replace("ilp://", "http://localhost/"));
            final String data = html;
            if (this.getWebBridge() != null) {
                // Only the setText call is posted to the UI thread. It re-fetches the bridge when
                // it runs instead of reusing the one checked here.
                ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        AbstractBookDetailViewController.this.getWebBridge().setText(data, true);
                    }
                });

            }
        } catch (Exception e) {
            // Any failure to read the resource shows the localized access-denied text in the page
            // instead of the requested content.
            logger.error("Could not read html file: " + url);
            if (this.getWebBridge() != null) {
                ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        AbstractBookDetailViewController.this.getWebBridge().loadHtml(LocalizedStrings.localize("message.access.denied"));
                    }
                });

            }
        }
    }

    /**
     * Scaled pages change the stored zoom by a ratio derived from the course's minimum and maximum
     * zoom; other pages change the font size by ViewerSettings.zoomStep. zoomSub selects the
     * direction. Any failure is logged, and a null issue makes this a no-op.
     */
    public void applyZoomStep(boolean zoomSub) {
        try {

            if (getIssueDef() == null) {
                return;
            }

            float min = ViewerSettings.getInstance().minZoom(getIssueDef().getCourse());
            float max = ViewerSettings.getInstance().maxZoom(getIssueDef().getCourse());
            ViewerSettings st = ViewerSettings.getInstance();
            // In scaled mode the new zoom goes to adjustIssueZoom together with the bridge, so
            // stored value and page are updated in one call.
            if (isScaledView()) {
                float currentZoom = st.getStoredZoom(getIssueDef().getCourse());

                if (zoomSub) {

                    currentZoom = currentZoom - ViewerSettings.getInstance().computeZoomRatio(min, max);
                } else {

                    currentZoom = currentZoom + ViewerSettings.getInstance().computeZoomRatio(min, max);
                }
                ViewerSettings.getInstance().adjustIssueZoom(currentZoom, getIssueDef(), getWebBridge());

            } else {

                // In unscaled mode the font size is moved by one fixed step and handed to
                // setIssueFontSize with the bridge.
                float currentFontSize = st.getFontSize();

                if (zoomSub) {

                    currentFontSize = currentFontSize - ViewerSettings.zoomStep;
                } else {

                    currentFontSize = currentFontSize + ViewerSettings.zoomStep;
                }
                ViewerSettings.getInstance().setIssueFontSize(currentFontSize, getIssueDef(), getWebBridge());

            }

        } catch (Exception e) {
            logger.error("Could not apply zoom step to view. zoomOut: " + zoomSub, e);
        }

    }

    public void showNoExercises() {
        this.loadHtmlResource(AppConfig.getInstance().getString("ILPView.chapter.no.exercises.text.url"));
    }

    /**
     * Renders the issue info page with a PortalPageRenderer and writes it straight into the bridge
     * on the calling thread, with no UI-thread hop.
     */
    public void loadIssueHtml(ILPIssueDef issue) {

        PortalPageRenderer renderer = new PortalPageRenderer(null);
        String data = renderer.renderIssueInfo(issue);

        data = AppDirectories.normalizeUrl(data);

        if (this.getWebBridge() != null) {
            this.getWebBridge().setText(data, true);
        }

    }

    /**
     * Prepares MathML for MathJax and puts the needed script tags right after the opening head
     * tag. The math rewrite runs only when the course property useMathJax is true and the platform
     * is Android or Chromium. Without math, script stays empty and only a newline is added after
     * <head>. The method also resets useMathJax, which startMathJax reads later.
     */
    public String injectMathJax(String data) {
        String script = "";
        this.useMathJax = getIssueDef().getCourse().propertyBooleanWithName_defaultValue("useMathJax", false);
        boolean useLegacy = getIssueDef().getCourse().propertyBooleanWithName_defaultValue("useMathJaxLegacyVersion", true);

        // Both the course flag and the platform check must hold; otherwise the markup keeps any
        // namespace prefixes and useMathJax keeps the course value.
        if (this.useMathJax && (SystemHelper.isAndroidSystem() || ViewerSettings.getInstance().isChromium())) {

            // add namespace declaration
            String prefix = StringHelper.firstMatchingString(data, "<([a-zA-Z]*?):math([^>]*?)>");

            // The regex captures the namespace prefix of the first prefixed math element. For
            // example, with prefix "mml", "<mml:math display='block'>" becomes "<math xmlns=…
            // display='block'>" and "<mml:mi>" becomes "<mi>". Without a prefix, plain <math> tags
            // only gain the namespace.
            if (prefix != null) {

                data = data.replaceAll(String.format("<%s:math([^>]*?)>", prefix), "<math xmlns=\"http://www.w3.org/1998/Math/MathML\" $1>");
                data = data.replace(String.format("<%s:", prefix), "<");
                data = data.replace(String.format("</%s:", prefix), "</");
            } else {
                data = data.replaceAll("<math([^>]*?)>", "<math xmlns=\"http://www.w3.org/1998/Math/MathML\" $1>");
            }

            // Loader scripts are added only when the rewritten markup contains a math element.
            if (data.contains("<math")) {
                if (useLegacy) {
                    script = appendMathJaxLegacy(script);
                } else {
                    script = appendMathJax3(script);
                    // The MathJax 3 script loads asynchronously on its own, so the flag is cleared
                    // and startMathJax does not call the legacy Hub API.
                    this.useMathJax = false;
                }
                // Matches only "<math" followed by whitespace or ">", so every math element gets
                // displaystyle="true" and tags that only start with "math" are left alone.
                data = data.replaceAll("<math(\\s|>)", "<math displaystyle=\"true\"$1");
            } else {
                // With no math in the page, neither loader is added and startMathJax does nothing.
                this.useMathJax = false;
            }

        }
        // add script code
        String tag = StringHelper.firstMatchingString(data, "(<head[^>]*?>)");
        // When there is no head tag, the markup is returned without any script added.
        if (tag != null) {
            data = StringHelper.replaceFirstOccurrenceOfString_withString_inString(tag, tag + "\n" + script, data);
        }
        return data;
    }

    /**
     * Adds the MathJax 3 combined TeX/MathML loader from the local bundle, with a config object
     * that empties the addMenu render action.
     */
    private String appendMathJax3(String script) {
        script += "<script type='text/javascript' id='MathJax-script' src='http://localhost/bundle/MathJax3/es5/tex-mml-chtml.js' async></script>";
        script += "<script>window.MathJax = {    loader: {load: ['input/tex', 'output/chtml']},    options: {        renderActions: {            addMenu: [0, '', '']        }  }}</script>";
        return script;
    }

    /**
     * Builds the legacy MathJax 2 loader with startup delayed until configured, plus a config
     * block that reads MathML and drops the first two divs once processing ends. The returned
     * string closes the config script tag itself, so the caller must not append another one.
     */
    private String appendMathJaxLegacy(String script) {
        String mathJaxFontFamily = getIssueDef().getCourse().propertyStringWithName_defaultValue("mathJaxFontFamily", null);

        String config = script + "<script type='text/x-mathjax-config'>MathJax.Hub.Config({ showMathMenu: false, jax: ['input/MathML','output/HTML-CSS'], extensions: ['mml2jax.js'], messageStyle: 'none', }); MathJax.Hub.Queue(function () { document.body.removeChild(document.body.getElementsByTagName('div')[0]); document.body.removeChild(document.body.getElementsByTagName('div')[0]);});";

        // A mathJaxFontFamily course property puts its fonts first for the HTML-CSS and SVG
        // outputs. For example, "Foo" adds "Foo", "Foo-bold" and "Foo-italic" to the normal, bold,
        // italic and -tex-mathit variants.
        if (mathJaxFontFamily != null) {
            String str = "MathJax.Hub.Register.StartupHook('HTML-CSS Jax Ready',function () {" + "  var VARIANT = MathJax.OutputJax['HTML-CSS'].FONTDATA.VARIANT;" + "  VARIANT['normal'].fonts.unshift('${matchJaxFontFamily}');" + "  VARIANT['bold'].fonts.unshift('${matchJaxFontFamily}-bold');"
                    + "  VARIANT['italic'].fonts.unshift('${matchJaxFontFamily}-italic');" + "  VARIANT['-tex-mathit'].fonts.unshift('${matchJaxFontFamily}-italic'); }); MathJax.Hub.Register.StartupHook('SVG Jax Ready',function () {" + "  var VARIANT = MathJax.OutputJax.SVG.FONTDATA.VARIANT;"
                    + "  VARIANT['normal'].fonts.unshift('${matchJaxFontFamily}');" + "  VARIANT['bold'].fonts.unshift('${matchJaxFontFamily}-bold');" + "  VARIANT['italic'].fonts.unshift('${matchJaxFontFamily}-italic');" + "  VARIANT['-tex-mathit'].fonts.unshift('${matchJaxFontFamily}-italic'); }); ";

            str = str.replace("${matchJaxFontFamily}", mathJaxFontFamily);
            config += str;
        }

        // we need to wait until mathJax is configured!
        return "<script type='text/javascript' src='http://localhost/bundle/MathJax/MathJax.js?delayStartupUntil=configured'></script>" + config + "</script>";
    }

    /**
     * Releases the legacy MathJax startup that was delayed until configured. It runs only while
     * useMathJax is true, and any failure is logged.
     */
    void startMathJax() {
        try {
            if (this.useMathJax) {
                this.getWebBridge().executeJs("MathJax.Hub.Configured()");
            }
        } catch (Exception e) {
            logger.error("Could not start mathJax", e);
        }
    }

    /**
     * Sets hasVideo from a case-insensitive search for "<video" in the page HTML; an exception
     * counts as no video. Run it before saveVideoPositions, which depends on the result.
     */
    public void detectVideo(String html) {

        try {
            Pattern pattern = Pattern.compile("<video", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(html);

            if (matcher.find()) {
                // found video element
                hasVideo = true;
            } else {
                hasVideo = false;
            }
            ;

        } catch (Exception e) {
            logger.error("Could not check html for video elements: ", e);
            hasVideo = false;
        }
    }

    /**
     * Run search and replace based on regex pattern on loaded html string.
     */
    public String applyModifyHtmlRegex(ILPIssueDef issue, String data) {

        try {
            // The first non-null modifyHtmlRegex value wins: first the issue property, then the
            // mandant of the course product's e-product, then that mandant's environment.
            String regexProperty = issue.propertyStringWithName_defaultValue("modifyHtmlRegex", null);

            if (regexProperty == null) {
                regexProperty = issue.getCourse().getCourseProduct().getEProduct().getMandantConfig().getMandant().propertyStringById_defaultValue("modifyHtmlRegex", null);
            }
            if (regexProperty == null) {
                regexProperty = issue.getCourse().getCourseProduct().getEProduct().getMandantConfig().getMandant().getEnvironmentConfig().getEnvironment().propertyStringById_defaultValue("modifyHtmlRegex", null);
            }

            if (StringHelper.isBlank(regexProperty)) {
                return data;
            }

            // The value must be a JSON array of objects with "search" and "replace", applied in
            // order with String.replaceAll. For example, [{"search":"<br>","replace":"<br/>"}]
            // closes every bare br tag. An invalid array leaves the data unchanged.
            JSONArray regexArray = new JSONArray(regexProperty);

            for (int regexIndex = 0; regexIndex < regexArray.length(); regexIndex++) {
                String search = "";
                String replace = "";

                // A bad entry, such as a missing key or an invalid pattern, is logged and skipped;
                // the entries before and after it still apply.
                try {
                    JSONObject regexObject = regexArray.getJSONObject(regexIndex);
                    search = regexObject.getString("search");
                    replace = regexObject.getString("replace");
                    data = data.replaceAll(search, replace);
                } catch (Exception ex) {
                    logger.error("Could not search and replace text with regex, search: " + search + ", replace: " + replace, ex);
                }

            }

        } catch (Exception e) {
            logger.error("Could not modify html with regex form property modifyHtmlRegex, check config: ", e);
        }
        return data;
    };

    /**
     * Appends the editor, editable-field script and stylesheet to the end of the markup rather
     * than into the head.
     */
    String addEditableScripts(String data) {
        
        data += "<script type='text/javascript' src='http://bundle/ckeditorEditableILP/ckeditor.js'></script>";
        data += "<script type='text/javascript' src='http://bundle/exercises/ILPEditableFields.min.js'></script>";
        data += "<link rel='stylesheet' type='text/css' href='http://bundle/webResources/editableFields.css'/>";
        return data;
    }

    /**
     * Appends the external-window stylesheet to the end of the markup.
     */
    public String addExternalWindowCss(String data) {
        data += "<link type='text/css' href='http://localhost/bundle/search/externalWindow.css' rel='stylesheet'/>";
        return data;

    }

    /**
     * Appends the read-only stylesheet and script to the end of the markup.
     */
    public String addReadOnlyScripts(String data) {

        data += "<link type='text/css' href='http://localhost/bundle/search/readonly.css' rel='stylesheet'/>";
        data += "<script type='text/javascript' src='http://bundle/search/ILPReadOnlyView.min.js'></script>";

        return data;
    }

    /**
     * Hides node-link containers unless the issue property toolbarGotoNodeId is true; the issue
     * must not be null.
     */
    public String addNodeLinkHidingCss(String data) {

        if (!getIssueDef().propertyBooleanWithName_defaultValue("toolbarGotoNodeId", false)) {

            String addon = "<style type='text/css'> div.nodeLinkContainer { display: none; } </style>";
            data += addon;

        }
        return data;
    }

    /**
     * Rewrites the head and body tag for display. It adds a style block with the body rule, font
     * size or scale transform, and a viewport tag for scaled pages. It adds container and mode
     * classes to the body class, optional hyphenation, and contextInfo as extra text at the end of
     * the body tag. A failure while building the class is logged and the head changes are kept.
     */
    public String decorateBody(String data, ExerciseStrategy.AnswerMode answerMode, String contextInfo) {

        /*
         * For SVG drawings, we scale the whole view and therefore using font-size in body is not possible.
         */
        boolean scaledView = isScaledView();
        boolean startedWithSingleQuotes = false;

        // The result is used as the body tag's attribute text, for example ' class="page"'. A page
        // without a body tag gives "", so oldBody becomes "<body>".
        String tag = StringHelper.firstMatchingString(data, "<body([^\\>]*)>");
        if (tag == null) {
            tag = "";
        }
        String oldBody = String.format("<body%s>", tag);
        String cssClassName = "";
        String bodyRule = "";
        try {
            // Reads a double-quoted class first, then a single-quoted one. The single-quote flag
            // is set whenever no double-quoted class is found, including when there is no class at
            // all.
            cssClassName = StringHelper.firstMatchingString(tag, "class=\"([^\\\"]*)");
            if (cssClassName == null) {
                cssClassName = StringHelper.firstMatchingString(tag, "class='([^\\']*)");
                startedWithSingleQuotes = true;
                if (cssClassName == null) {
                    cssClassName = "";
                }
            }

            // Example: class "page ${app.code}" gives "body.page ${app.code}". Removing the
            // placeholder leaves "body.page ", and after collapsing spaces and trimming the rule
            // is "body.page". A class "a b" becomes "body.a.b".
            if (cssClassName.length() > 0) {
                bodyRule = String.format("body.%s", cssClassName);
            } else {
                bodyRule = String.format("body.%s", AppConfig.getInstance().getString("ILPView.ILPEBookDetailViewController.cssClassBody"));
            }
            // Removes ${…} placeholders such as ${app.code} so the selector holds only real class
            // names.
            bodyRule = bodyRule.replaceAll("(\\$\\{[\\w\\.]*\\})", "");
            bodyRule = bodyRule.replaceAll("([\\s]{2,})", " ");
            bodyRule = bodyRule.trim();
            bodyRule = bodyRule.replace(" ", ".");
        } catch (Exception e) {
            logger.warn(String.format(Locale.ENGLISH, "Could not detect body class, using application default. %s", e));
        }

        String transform = "";
        String viewPort = "";
        String fontSize = "";
        // Scaled pages get a transform origin of 0 0 and, when zoom-scaled, a scale for the
        // current page count, for example scale(0.750000). Unscaled pages get a font size in em
        // instead.
        if (scaledView) {
            // needs to be contained by the new DOM

            int count = this.getWebBridge().getPageXOffset();
            transform = "-webkit-transform-origin: 0 0; -moz-transform-origin: 0 0; transform-origin: 0 0;";

            if (isZoomScaled()) {

                // The zoom comes from the course and the page count that the page reports.
                float scale = ViewerSettings.getInstance().getZoomForPages(this.getIssueDef().getCourse(), count);
                transform += String.format(Locale.ENGLISH, "-webkit-transform: scale(%f); -moz-transform: scale(%f); transform: scale(%f);", scale, scale, scale);
            }
            viewPort = "<meta name='viewport' content='width=device-width, initial-scale=1, minimum-scale=1, maximum-scale=5.0, user-scalable=yes'/>";

        } else {
            // font size is only applied to unscaled views
            float fontScale = 0f;

            // Quiz mode uses its own font size; otherwise the issue's size is used.
            if (this.isQuizMode()) {
                fontScale = ViewerSettings.getInstance().getQuizFontSize();
            } else {
                fontScale = ViewerSettings.getInstance().getIssueFontSize(getIssueDef());
            }

            // Four decimals in English locale, so a scale of 1.2 gives "font-size: 1.2000em;" even
            // on locales that use a decimal comma.
            fontSize = String.format(Locale.ENGLISH, "font-size: %.4fem;", fontScale);

        }

        // The app code serves both as an extra body selector in the style rule and as the value
        // for ${app.code} in the body tag.
        String checkColors = AppConfig.getInstance().getString("ILPView.app.code");

        // The style block, with table sizes pinned to 100%, and the viewport tag go in front of
        // the closing head tag; the doubled %% becomes a single percent sign after formatting.
        String newHeadContent = String.format(Locale.ENGLISH, "\n" + "<style type=\"text/css\">" + "  %s, body.%s, body {    " + "  %s   " + "  %s" + "} table, td, th {font-size:100%%}" + "</style>   " + "  %s" + "</head>", bodyRule, checkColors, fontSize, transform,
                viewPort);

        // add viewport meta and css styles
        String tmp = StringHelper.replaceFirstOccurrenceOfString_withString_inString("</head>", newHeadContent, data);
        try {

            // Classes come from EbookCssHelper for the layout, silent mode and answer mode,
            // followed by the controller's page classes.
            String cssClazz = EbookCssHelper.getInstance().buildCssClasses(scaledView, this.isSilentMode(), answerMode) + this.getController().buildPage(scaledView);

            String clazz = "beook-content-container " + cssClazz;

            /*
             * Add hyphenator.js if wanted.
             */
            boolean noHyphen = SystemHelper.isAndroidSystem();

            /*
             * Only use hyphenation when View is not scaled!
             */
            if (!this.isScaledView()) {
                /*
                 * use the property 'hyphenate' to decide if javascript based hyphenation should be established or not.
                 */
                if ((SystemHelper.isAndroidSystem() || ViewerSettings.getInstance().isChromium()) && (getIssueDef().propertyBooleanWithName_defaultValue("hyphenate",noHyphen))) {
                    // Hyphenation needs an unscaled view, Android or Chromium, and the issue
                    // property hyphenate, which defaults to true only on Android. The script goes
                    // in front of the first remaining </head>, which is now the one closing the
                    // injected style block.
                    String hyphen = "<script type='text/javascript' src='http://localhost/bundle/hyphenate/Hyphenator.js'></script>" +
                             " <script type='text/javascript'> Hyphenator.config({ minwordlength : 8, intermediatestate : 'visible' });" +
                             " Hyphenator.run(); </script>" + " </head>";
                    tmp = StringUtils.replaceOnce(tmp, "</head>", hyphen);
                    clazz += " hyphenate text ";
                }
            }
            String newClassAttr = "";
            // An existing class keeps its original names in front of the new ones; the new
            // attribute always uses double quotes.
            if (cssClassName.length() > 0) {
                newClassAttr = String.format("class=\"%s %s\"", cssClassName, clazz);
            } else {
                newClassAttr = String.format("class=\"%s\"", clazz);
            }

            // Rebuilds the old attribute text with the original quote style so the String.replace
            // below finds it inside oldBody.
            String oldClassAttr = "class=";
            if (startedWithSingleQuotes) {
                oldClassAttr = String.format("class='%s'", cssClassName);
            } else {
                oldClassAttr = String.format("class=\"%s\"", cssClassName);
            }
            String changedTag = oldBody.replace(oldClassAttr, newClassAttr);

            // When no class attribute was found in the tag, the new one is appended after the
            // original attributes.
            if (!changedTag.contains("class=")) {
                changedTag = String.format("<body%s %s>", tag, newClassAttr);
            }

            // Placeholders left in the class value are filled with the app code, so "page
            // ${app.code}" turns into "page <app code> beook-content-container …".
            changedTag = StringUtils.replace(changedTag, "${app.code}", checkColors);

            // The tag's final ">" is dropped and " contextInfo>" appended, so contextInfo lands as
            // extra text inside the body tag.
            tmp = StringHelper.replaceFirstOccurrenceOfString_withString_inString(oldBody, StringHelper.extractLeadingString_beforeLast(changedTag, ">") + " " + contextInfo + ">", tmp);

        } catch (Exception exp) {
            logger.warn(String.format(Locale.ENGLISH, "Could not detect body class to add app and device body, using application default. %s", exp));

        }
        return tmp;
    }

    /**
     * Posts loadHostPage to the UI thread and passes the flags in the same order.
     */
    protected void invokeBridge(final String data, final boolean reload, final boolean addJS, final boolean addUI, final boolean addMedia) {
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            @Override
            public void run() {
                AbstractBookDetailViewController.this.loadHostPage(data, reload, addJS, addUI, addMedia);
            }
        });
    }

    /**
     * Waits 200 ms on the UI thread, then builds list items for every link not marked deleted (a
     * null deleted flag counts as not deleted). It hands them to the page's imageAddedAsLink for
     * imageId and re-attaches the media link events. A link that fails to render is logged and
     * left out.
     */
    protected void populateImageLinks(final String imageId, final List<ILPLink> links) {

        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {

            public void run() {
                StringBuffer js_link = new StringBuffer();
                for (ILPLink link : links) {
                    try {
                        if (link.isDeleted() == null || (!link.isDeleted())) {
                            appendLinkItem(link, js_link, false);
                        }
                    } catch (Exception e) {
                        logger.error("Could not populate link: " + link, e);
                    }
                }
                // The markup is JavaScript-escaped so it fits inside the single-quoted argument.
                String script = String.format("imageAddedAsLink('%s', '%s');", imageId, StringEscapeUtils.escapeJavaScript(js_link.toString()));
                AbstractBookDetailViewController.this.getWebBridge().executeJs(script);
                AbstractBookDetailViewController.this.getWebBridge().executeJs("initMediaLinkEvents();");

            }
        }, 200); // Timeout for UI delay

    }

    /**
     * Appends the issue's additionalCSS property as a style block at the end of the markup when it
     * is not blank.
     */
    public String addAdditionalCss(String data) {
        String css = getIssueDef().propertyStringWithName_defaultValue("additionalCSS", "");

        if (StringUtils.isNotBlank(css)) {
            data += "\n<style type='text/css'> " + css + "</style>";
        }

        return data;
    }

    public abstract boolean shouldNavigate(WebView view, Request x, WebHelper.UIWebViewNavigationType navType);

    /**
     * Starts each page load: it clears the loaded flag and restores stored video positions for the
     * model. On Android with highlight swipe enabled, it also installs the page's swipe handler.
     */
    public void onLoad(WebView view) throws ExerciseException {
        this.setLoaded(false);
        restoreVideoPositions();

        if (SystemHelper.isAndroidSystem() && ViewerSettings.getInstance().isHighlightSwipe()) {
            if (this.getWebBridge() != null) {
                this.getWebBridge().executeJs("ILP_InstallSwipeHandlerOnBody()");
            }
        }
    }

    /**
     * Handles a text range reported by the page. On the UI thread it reads the text, marks the
     * range in the current marker colour under a new timestamp key, and stores a highlight note;
     * the null colour makes storeHighlight use the marker colour.
     */
    @Override
    public void onTextEvent(ViewEventSource source, final String text) {

        ILPViewRegistry.getInstance().getViewMediator().runInUIThread(new Runnable() {
            public void run() {
                String selectedText = getWebBridge().textFromEncodedRange(text);
                String noteKey = String.format(Locale.ENGLISH, "%d", DateHelper.timeIntervalSinceReferenceDate());
                getWebBridge().markEncodedRangeWithColor(text, ViewerSettings.getInstance().getMarkerColor(), noteKey, isScaledView());
                storeHighlight(text, selectedText, noteKey, null);
            }
        });
    }

    /**
     * Acts only when a tap-to-add-note is armed. It disarms the flag and the page click callback
     * first, adds a side note at the rectangle's bottom-right corner, and then calls the host's
     * load begin and end hooks.
     */
    @Override
    public void onRectEvent(ViewEventSource source, int left, int top, int right, int bottom) {
        if (this.touchActive) {
            this.setTouchActive(false);
            this.setWebFlag(false);
            this.onTapAddNote(new Point(right, bottom));

            this.getHost().beginLoad();
            this.getHost().endLoad();
        }
    }

    /**
     * The page sends configure commands; only disableContextMenu and enableContextMenu are
     * understood, blank ones are ignored and others are logged.
     */
    @Override
    public void onUrlEvent(ViewEventSource source, String urlString) {

        if (StringUtils.isBlank(urlString)) {
            return;
        }

        if (urlString.equals("disableContextMenu")) {
            this.host.setContextMenuEnabled(false);
        } else if (urlString.equals("enableContextMenu")) {
            this.host.setContextMenuEnabled(true);
        } else {
            logger.warn("Unknown configure command: " + urlString);
        }
    }

    /**
     * Runs on a new background thread. Version 2 side notes open an external resolve link built
     * from the environment's WEB_BASE_URL and the course, issue and topic references; all other
     * notes are handed to the host for navigation.
     */
    @Override
    public void onNote(ViewEventSource source, final ILPNote note) {

        new Thread(new Runnable() {
            public void run() {
                // A version 2 note without a topic cannot be resolved, so nothing is opened.
                if (note.getNoteType() == NoteType.NOTE_TYPE_SIDENOTE_V2) {
                    ILPTopic topic = note.getTopic();
                    if (topic == null) {
                        logger.error("Could not open note in web2, note has no referenced topic");
                    } else {
                        String url = String.format(ILPProfileManager.instance().getCurrentProfile().getEnvironment().propertyStringById("WEB_BASE_URL") + "/resolve?courseReference=%s&issueReference=%s&contentType=topic&contentReference=%s",
                                topic.getIssue().getCourse().getReference(), topic.getIssue().getReference(), topic.getReference());

                        try {
                            AppConfig.getInstance().getResourceHelper().openURIExternally(new URI(url));
                        } catch (URISyntaxException e) {
                            logger.error("Could not open note in web2, note: " + note, e);
                        }
                    }
                } else {
                    getHost().navigateToNoteHost(note, false);
                }
            }
        }).start();
    }
    
    /**
     * Stores a new access path for the note with the given key, refreshes node indices for its
     * type and saves the note. On Chromium or Android this waits 200 ms on the UI thread;
     * elsewhere it runs after no delay. Unknown keys are ignored and failures are logged.
     */
    @Override
    public void onTextPair(ViewEventSource source, final String key, final String path) {

        int timeout = 0;
        if (ViewerSettings.getInstance().isChromium() || SystemHelper.isAndroidSystem()) {
            timeout = 200;
        }

        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
            @Override
            public void run() {
                ILPNote note;
                try {
                    note = getNoteByKey(key);
                    if (note != null) {
                        note.setAccessPath(path);
                        updateNodeIndices(note.getNoteType());
                        note.setLastUpdate(new DateTime());
                        PersistenceManager.getInstance().getNoteDao().update(note);
                        boolean scaled = isScaledView();

                        // Unscaled pages lay out annotations in the text flow, so their sizes are
                        // recalculated after a change; scaled pages skip this.
                        if (!scaled) {
                            getWebBridge().refreshAllAnnotationElementSizes(scaled);
                        }
                    }
                } catch (Exception e) {
                    logger.warn("Could not update note with id: " + key + ", accessPath: " + path + ". Reason: " + e);

                }
            }
        }, timeout);

    }
    

    /**
     * Saves a note's range start and end in its presentation style and updates the issue's touch
     * date. An unknown key is logged and ignored. A failed save shows a warning, but the
     * annotation sizes are still refreshed.
     */
    @Override
    public void onTextRange(ViewEventSource source, final String key, final int start, final int end) {
        ILPNote note = getNoteByKey(key);
        try {
            if (note == null) {
                logger.warn(String.format(Locale.ENGLISH, "Could not resolve note with key: %s in abstract model: %s", key, getModel().toString()));
                return ;
            }
        } catch (Exception e) {
            // An exception while logging an unknown key also ends the call without changes.
            return;
        }

        // The presentation style object is changed and then set back on the note so the new range
        // is part of the stored state.
        NoteWindowState style = note.getAnnotationPresentationStyle();
        style.setRangeStart(start);
        style.setRangeEnd(end);
        note.setAnnotationPresentationStyle(style);

        try {
            note.setLastUpdate(new DateTime());
            PersistenceManager.getInstance().getNoteDao().update(note);   
            BookRepository.getInstance().updateTouchDate(note.getIssue());
        }
        catch (Exception e) {
            logger.error("Could not store note: " + (note.getTitle() != null ? note.getTitle() : note.getText()));
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.note.store.error");
        }

        boolean scaled = this.isScaledView();

        if (!scaled) {
            getWebBridge().refreshAllAnnotationElementSizes(scaled);
        }
    }

    /**
     * Asks the page once per installation whether HTML5 video can play H.264. If not, resources
     * are opened externally and media is downloaded. The checked flag is set only when the script
     * returned a value, so a null answer leads to a new check next time.
     */
    private void checkH264Support() {

        if (AppSettings.getInstance().isH264Checked()) {
            return;
        }

        try {
            Boolean canPlayH264 = (Boolean) this.getWebBridge().evaluateScript("return ILP_CanPlayHtml5VideosH264()");

            if (canPlayH264 != null) {
                if (!canPlayH264.booleanValue()) {
                    // set settings

                    logger.warn("Browser does not support H.264 codec. Set \"Open resource externally\" to true.");

                    ViewerSettings.getInstance().setOpenResourcesExternally(true);
                    ViewerSettings.getInstance().setDownloadMedia(true);
                } else {
                    logger.info("Browser does support H.264 codec.");
                }
                AppSettings.getInstance().setH264Checked(true);
            }
        } catch (Exception ex) {
            logger.error("Could not check for h264 support. " + ex);
        }
    }

    protected abstract String getModelKey();

    public Integer getSavedPosition() {
        return savedPosition;
    }

    public void setSavedPosition(Integer savedPosition) {
        this.savedPosition = savedPosition;
    }

    /**
     * Keeps the current vertical scroll offset for restoreScrollPosition or restoreView.
     */
    public void saveScrollPosition() {
        if (this.getWebBridge() != null) {
            this.savedPosition = this.getWebBridge().getScrollY();
        }
    }

    /**
     * Applies the saved offset once and then clears it.
     */
    public void restoreScrollPosition() {
        if (this.getSavedPosition() != null) {
            this.getWebBridge().scrollTo(this.getSavedPosition().intValue());
            this.setSavedPosition(null);
        }
    }

    /**
     * Turns continuous marking in the page on or off and records the same value as pendingRefresh.
     */
    public void applyMarkerFlag(boolean marker) {
        this.setPendingRefresh(marker);
        if (this.getWebBridge() != null) {
            this.getWebBridge().setContinuousMarking(marker);
        }
    }

    /**
     * Sends the current marker colour name to the page; it needs both a bridge and a model, and
     * errors are logged.
     */
    public void updateMarkerColor() {
        try {
            if (this.getWebBridge() == null || getModel() == null) {
                return;
            }

            String colorName = ViewerSettings.getInstance().getMarkerColorName();
            boolean scaled = isScaledView();
            getWebBridge().setMarkerColor(colorName, scaled);
        } catch (Exception e) {
            logger.error("Could not update marker color: " + e);
        }
    }

    /**
     * Deletes every highlight note of the model. The model is reloaded and the notes list
     * refreshed even when a deletion failed.
     */
    public void deleteHighlights() {
        try {
            List<ILPNote> notes = this.getNotesByType(NoteType.NOTE_TYPE_HIGHLIGHT);
            for (ILPNote note : notes) {
                BookRepository.getInstance().deleteNote(note);
            }
        } catch (Exception e) {
            Helper.logActionText_withException("Could not delete markers of model: " + getModel(), e);
        }
        // Reloading comes before the refresh event so listeners see the model without the deleted
        // highlights.
        this.reloadModel();
        this.postNotesRefresh();
    }

    public void deleteMarkersAndRefresh() {
        if (this.getWebBridge() == null) {
            return;
        }

        this.removeMarkers();
        this.postNotesRefresh();
    }

    /**
     * Applies the current marker colour to the selection. With createNew false and existing
     * markers in the selection, only the note of the first marked key is recoloured in place;
     * otherwise a new highlight is added. An empty selection or a missing bridge does nothing.
     */
    public void saveMarkers(boolean createNew) {
        try {
            if (this.getWebBridge() == null) {
                return;
            }

            // get selection
            String selection = getWebBridge().getTextSelection();
            if (StringHelper.isEmpty(selection)) {
                return;
            }

            List<String> noteKeys = getWebBridge().markedSelectionKeys();
            // Recolouring removes the old mark and re-marks the same access path under the same
            // key, so the note keeps its identity and only its colour and lastUpdate change.
            if (!createNew && noteKeys != null && noteKeys.size() > 0) {

                String noteKey = noteKeys.get(0);
                ILPNote note = this.getNoteByKey(noteKey);

                if (note != null) {
                    /*
                     * Kill old marker reference.
                     */
                    getWebBridge().removeMarkedText(note.getAccessPath(), noteKey);
                    UIColor color = ViewerSettings.getInstance().getMarkerColor();
                    note.setUiColor(color);
                    /*
                     * Apply new reference to old note.
                     */
                    getWebBridge().markEncodedRangeWithColor(note.getAccessPath(), color, note.getKey(), isScaledView());

                    note.setLastUpdate(new DateTime());

                    try {
                        PersistenceManager.getInstance().getNoteDao().update(note);
                        BookRepository.getInstance().updateTouchDate(note.getIssue());
                    }
                    catch (Exception e) {
                        Helper.logActionText_withException("Could not save marker: " + note.getAccessPath(), e);

                        AppConfig.getInstance().getViewHelper().displayWarningCode("message.update.marker.failed");
                    }

                    postNoteUpdated(note);
                }

            } else {
                // Null lets addMarker use the current marker colour.
                this.addMarker(null);
            }

        } catch (Exception e) {
            logger.error(ExceptionFormatter.formatException("Could not update markers of model: " + getModel(), e));
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.update.marker.failed");
        }
    }

    /**
     * Posts refreshNotesInTOC with the current issue so the table of contents reloads its notes.
     */
    private void postNotesRefresh() {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("issue", getIssueDef());
        ILPViewRegistry.getInstance().getViewMediator().postEvent("refreshNotesInTOC", info);
    }

    /**
     * Clears the one-shot restore targets (scroll offset, search result, search selection, pending
     * selection); sideNoteKey and highlightKey stay.
     */
    protected void resetState() {
        this.setSavedPosition(null);
        this.setSearchResult((SearchResult) null);
        this.setSearchSelection((String) null);
        this.setPendingSelection((String) null);
    }

    /**
     * Deletes a link given either its managed-object URL or its numeric primary key. A non-numeric
     * id without the class name throws NumberFormatException. A null link does nothing. When
     * noteId is set, the matching note is emptied and deleted as well.
     */
    protected void deleteLink(String id, String noteId) throws SQLException, MigrationException {
        ILPLink link = null;
        // Ids containing the link class name are managed-object URLs and are resolved by
        // PersistenceManager.
        if (id.contains("ch.miretec.ilp.book.mo.ILPLink")) {
            link = (ILPLink) PersistenceManager.getInstance().getManagedObjectFromUrl(id);
        } else {
            link = PersistenceManager.getInstance().getLinkDao().queryForId(Integer.valueOf(id));
        }

        if (link != null) {
            String url = link.getUrl();
            if (url.startsWith("userData://")) {
                // check if not used by others
                List<ILPLink> links = BookRepository.getInstance().findLinksByUrl(url, getIssueDef());
                if (links.size() == 1) {
                    deleteUserDataFile(url);
                }
            }
            // UCS links are only flagged deleted and updated; all other link types are deleted
            // from the table.
            if (link.getLinkType() == LinkType.LINK_TYPE_UCS) {
                // only mark as deleted
                link.setDeleted(true);
                PersistenceManager.getInstance().getLinkDao().update(link);
            } else {
                PersistenceManager.getInstance().getLinkDao().delete(link);
            }

            // The note's text is cleared before deletion.
            if (!StringHelper.isEmpty(noteId)) {
                ILPNote note = BookRepository.getInstance().findNoteByKey(noteId);
                if (note != null) {
                    note.setText("");
                    BookRepository.getInstance().deleteNote(note);
                }
            }
        }
    }

    protected void deleteUserDataFile(String url) {
        // remove local file
        String p = url.replace("userData://", ILPBookRegistry.instance().getCloudService().getCacheDirectory().getAbsolutePath());
        File file = new File(p);
        // When the file is missing or the plain delete fails, FileUtils.forceDelete is tried; if
        // that throws, a warning is logged and the remote delete still runs.
        if (!file.exists() || !file.delete()) {
            try {
                FileUtils.forceDelete(file);
            } catch (Exception e) {
                logger.warn("Could not delete " + file.getAbsolutePath());
            }
        }

        String cloudFilePath = CloudSynchHelper.trimToRootFolder(p);
        // remove file from cloud storage
        ILPBookRegistry.instance().getCloudService().deleteRemote(cloudFilePath);
    }

    public abstract ILPLink createLink(String title, String url, boolean save, boolean post);

    /**
     * Creates and saves the link without posting it.
     */
    public void createAndShowLink(String title, String url) {
        this.createLink(title, url, true, false);
    }

    /**
     * Appends the media toggle button. An empty clickAction links to toggleMedia(); otherwise
     * clickAction becomes the anchor's class.
     */
    public void appendMediaButton(int count, StringBuffer html, String clickAction) {
        if (StringUtils.isEmpty(clickAction)) {
        html.append("<a href=\"javascript:toggleMedia()\">");} else {
            html.append("<a class=\"" + clickAction +"\">");
        }
        // icon
        html.append("<img src='http://bundle/icons/exercises/pic_photos@2x.png' class='icon48' alt='%s' />");

        // A positive count shows a badge, zero adds a hidden badge, and a negative count adds no
        // badge.
        if (count > 0) {
            html.append(String.format("<span class='badge'>%s</span>", Integer.toString(count)));
        } else if (count == 0) {
            html.append(String.format("<span class='badge' style='display:none;'>%s</span>", Integer.toString(count)));
        }

        html.append("</a>&#160; &#160; ");
    }

    /**
     * Pages get no media toolbar or media widget (media button, attached media list) unless picking
     * pictures is an enabled feature.
     */
    public boolean isMediaDisabled() {
        return !ILPBookRegistry.instance().authorizationManager().isFeatureEnabled(FeatureAccess.FEATURE_ACCESS_EXERCISE_PICK_PICTURE);
    }

    /**
     * The camera button appears only on Android with the take-picture feature enabled;
     * ${question.reference} is written into the markup as a literal token.
     */
    public void appendPictureButton(StringBuffer html) {
        if (SystemHelper.isAndroidSystem() && ILPBookRegistry.instance().authorizationManager().isFeatureEnabled(FeatureAccess.FEATURE_ACCESS_EXERCISE_TAKE_PICTURE)) {
            html.append(String.format("<a href=\"javascript:takePicture('%s') \"><img src='http://bundle/icons/exercises/camera@2x.png' class='icon48'  alt='%s'/></a>&#160; &#160; ", "${question.reference}", LocalizedStrings.localize("label.take.picture")));
        }
    }

    /**
     * The copy button passes the literal ${question.reference} token to copyBackgroundToClipboard.
     */
    public void appendCopyButton(StringBuffer html) {
        html.append(String.format("<a id='copyImage' href=\"javascript:copyBackgroundToClipboard('%s')\"><img src='http://bundle/icons/common/copyToClipboard_1_grau.png' class='icon48'  alt='%s'/></a>&nbsp;&nbsp; ", "${question.reference}",
                LocalizedStrings.localize("label.copy")));
    }

    /**
     * The share button, floated right, is added only when sharing is allowed.
     */
    void appendShareButton(StringBuffer html) {
        if (ILPBookRegistry.instance().isAllowedToShare()) {
            html.append(String.format("<a href=\"javascript:shareUserTopic() \" style=\"float:right; margin-right:15px\"><img src='http://bundle/icons/exercises/share@2x.png' class='icon48'  alt='%s'/></a>", LocalizedStrings.localize("label.share")));
        }
    }

    /**
     * Writes one draggable list item for a link. The preview image carries the link's URL string
     * as data-link-pk and opens it on click; the remove button appears only when pasteboard is
     * false.
     */
    public void appendLinkItem(ILPLink link, StringBuffer html, boolean pasteboard) {

        html.append(String.format("<li draggable=\"true\" ondragstart='onDragStartImageLink(event)' ondragend='onDragEndImageLink(event)' data-type='%s' data-url='%s'>", link.getHTMLType(), link.getFullUrl()));
        String refId = PersistenceManager.getInstance().toUrlString(link);
        // Links whose URL points to an image get the "embedded" class, all others "not-embedded".
        html.append(String.format("<img class='preview%s' data-link-pk='%s' src='%s' onclick=\"showResourceFromLink('%s')\" draggable='false' ondragstart='return false;' style='margin:0;padding:0;'>", link.urlPointsToImage() ? " embedded" : " not-embedded",
                refId, link.getPreviewImage(), refId));

        if (!pasteboard) {
            html.append(String.format("<a class='btn-remove' href=\"javascript:deleteLink('%s') \" title='%s'></a> ", refId, LocalizedStrings.localize("label.delete")));
        }

        html.append(String.format(Locale.ENGLISH, "<span class='title'>%s</span>", link.getDisplayName()));

        html.append("</li>");

    }

    public void appendImageLinks(ForeignCollection<ILPLink> links, StringBuffer html) {
        appendImageLinks(links, html, false);
    }

    /**
     * Writes the image link list. In pasteboard mode it is visible and has no pick tile or remove
     * buttons; otherwise it starts hidden.
     */
    public void appendImageLinks(ForeignCollection<ILPLink> links, StringBuffer html, boolean pasteboard) {
        html.append("<ul id='imageLinks' class='imageLinks'" + (pasteboard ? "" : "style='display: none;'") + ">");

        // The pick-picture tile comes first and needs the pick-picture feature.
        if (!pasteboard && ILPBookRegistry.instance().authorizationManager().isFeatureEnabled(FeatureAccess.FEATURE_ACCESS_EXERCISE_PICK_PICTURE)) {
            html.append(String.format("<li class=\"add pickPicture\" data-question-reference=\"%s\" onclick=\"pickPicture('%s')\"></li>", "${question.reference}", "${question.reference}"));
        }

        // A null collection still yields an empty list element.
        if (links != null) {

            for (ILPLink link : links) {
                this.appendLinkItem(link, html, pasteboard);
            }
        }

        html.append("</ul>");
    }

    /**
     * Redraws an image annotation; a note flagged deleted is drawn with empty content. Then the
     * notes list is refreshed.
     */
    public void updateAnnotation(ILPNote note) {
        try {
            if (note.getNoteDeleted() != null && note.getNoteDeleted()) {
                getWebBridge().updateImageAnnotation(note.getAccessPath(), note.getKey(), "", isScaledView());
            } else {
                getWebBridge().updateImageAnnotation(note.getAccessPath(), note.getKey(), note.getText(), isScaledView());
            }
            postNotesRefresh();
        } catch (Exception e) {
            logger.error("Could not update imageAnnotation on notes", e);
        }
    }

    /**
     * Removes the page element for the note's key; failures are logged.
     */
    public void removeAnnotation(ILPNote note) {
        try {
            getWebBridge().removeImageAnnotation(note.getKey());
        } catch (Exception e) {
            logger.error("Could not remove imageAnnotation", e);
        }
    }

    /**
     * Asks ContentController for the controller named by the issue's additionalController
     * property, "defaultController" when unset; the returned controller is not stored here.
     */
    protected void loadController() {
        String controllerKey = this.getControllerName();
        // Contains a handler to do key dependant html insertions and other elements.
        if (getIssueDef() != null) {
            ContentController.getController(getIssueDef().getCourse(), controllerKey);
        }
    }
    /**
     * Without an issue the name is always "defaultController".
     */
    private String getControllerName() {
        if (getIssueDef() != null)
            return getIssueDef().propertyStringWithName_defaultValue("additionalController", "defaultController");
        else
            return "defaultController";
    }

    /**
     * Resolves the controller for the current page.
     */
    public ContentController getController() {
        // Scenario controllers set through setController take precedence over the course lookup.
        if (controller instanceof ScenarioController || controller instanceof ScenarioPlayerController) {
            return controller;
        }

        if (getIssueDef() != null) {
            String key = getControllerName();
            // Contains a handler to do key dependant html insertions and other elements.
            ContentController c = ContentController.findController(
                    getIssueDef().getCourse(), key);

            // When no controller is registered under the configured name, the course's default
            // controller is fetched instead.
            if (c == null) {

                c = ContentController.getController(getIssueDef().getCourse(), "defaultController");

                return c;
            }

            return c;

        }
        // Without an issue a new EmptyController is returned on each call.
        return new EmptyController();
    }

    public void setController(ContentController controller) {
        this.controller = controller;
    }

    public String getSideNoteKey() {
        return sideNoteKey;
    }

    public void setSideNoteKey(String sideNoteKey) {
        this.sideNoteKey = sideNoteKey;
    }

    public String getHighlightKey() {
        return highlightKey;
    }

    public void setHighlightKey(String highlightKey) {
        this.highlightKey = highlightKey;
    }

    public boolean isTouchActive() {
        return this.touchActive;
    }

    public boolean isMarkersDisabled() {
        return markersDisabled;
    }

    public void setMarkersDisabled(boolean markersDisabled) {
        this.markersDisabled = markersDisabled;
    }

    public boolean isNavigationLocked() {
        return navigationLocked;
    }

    public void setNavigationLocked(boolean navigationLocked) {
        this.navigationLocked = navigationLocked;
    }

    public void setTouchActive(boolean touchActive) {
        this.touchActive = touchActive;
    }

    public boolean isPendingRefresh() {
        return this.pendingRefresh;
    }

    public void setPendingRefresh(boolean pendingsync) {
        this.pendingRefresh = pendingsync;
    }

    /**
     * Enables or disables the page's JavaScript click callback; needs a bridge.
     */
    public void setWebFlag(boolean mode) {
        this.getWebBridge().setJavaScriptClickCallback(mode);
    }

    /**
     * Adds a side note where the user tapped. Scaled pages store the tap as page coordinates;
     * unscaled pages store the XPath of the element under it. The post-it is added to the page,
     * the note row is created and saved, node indices are refreshed and the host opens the note.
     * Database errors and other failures show a warning; a malformed note URL is only logged.
     */
    public void onTapAddNote(Point touch) {
        try {

            NoteType noteType = NoteType.NOTE_TYPE_SIDENOTE;
            BookRepository repository = BookRepository.getInstance();
            logger.debug(String.format(Locale.ENGLISH, "tap at viewport %d, %d", (int) touch.x, (int)touch.y));

            String note = null;
            boolean scaled = this.isScaledView();
            // save permanent position.
            Point p = new Point(0.0, 0.0);
            
            float zoom = ViewerSettings.getInstance().getStoredZoom(getIssueDef().getCourse());
            // Scroll offsets are added and the sum divided by the stored zoom. For example, a tap
            // at (120, 80) with scroll (0, 600) at zoom 2.0 becomes (60, 340), stored as
            // "60.000000,340.000000".
            if (scaled) {
                /*
                 * Add scroll position to calculate position and add to database.
                 */
                int scrollPositionX = this.getWebBridge().getScrollX();
                int scrollPositionY = this.getWebBridge().getScrollY();


                p.x = (touch.x + scrollPositionX) / zoom;
                p.y = (touch.y + scrollPositionY) / zoom;

                // calculate the transformed point
                note = formatPoint(p);

            } else {
                // A null XPath falls through to the wrong-location warning further down.
                note = this.getWebBridge().getElementXPathFromPoint(touch);

                if (note != null) {
                    // Paths outside html/body, compared case-insensitively, cannot hold a note, so
                    // the method shows a warning and stops before anything is created.
                    if (!StringUtils.startsWithIgnoreCase(note, "html/body")) {
                        logger.warn(
                                "Could not place note outside of html / body element. AccessPath is: " + note);
                        AppConfig.getInstance().getViewHelper().displayWarningCode("message.note.wrongLocation");
                        return;
                    }
                }
            }

            // check if an access path has been found for the note
            if (note != null && note.length() > 0) {

                // create note in database
                String accessPath = note;
                // Timestamp-based key, shared by the page element, the note URL and the database
                // row.
                String noteKey = "" + DateHelper.timeIntervalSinceReferenceDate();

                URL noteUrl = this.buildNoteUrl(noteKey);

                String color = AnnotationColor.ANNOTATION_COLOR_1.getCssClass();

                String text = "";
                String accept = "";
                String placeholder = "";

                boolean focus = false;

                placeholder = LocalizedStrings.localize("label.postit");

                // defaults

                if (scaled) {
                    // zoomVal is 1/zoom and the width is based on the zoomScale course property,
                    // the same values used when stored notes are placed again.
                    float zoomVal = 1.0f / ViewerSettings.getInstance().getStoredZoom(getIssueDef().getCourse());
                    // Uses the same width and height as populateSideNote, so new and restored
                    // notes match.
                    float noteWidth = NOTE_BASE_SIZE / getIssueDef().getCourse().propertyFloatWithName_defaultValue("zoomScale", 1f);
                    float noteHeight = this.getNoteReferenceSize();
                    // The post-it is placed in the page before the note row exists.
                    this.getWebBridge().addPostitAtPoint(p, zoomVal, noteUrl, noteKey, text, accept, color, "", "", focus, noteWidth, noteHeight, placeholder);

                } else {
                    // Unscaled pages put the post-it after the element at the tap position.
                    this.getWebBridge().addPostitAfterElementWithPosition(touch, noteUrl, noteKey, text, accept, color, "", "", focus, placeholder);
                }

                if (!scaled) {
                    getWebBridge().refreshAllAnnotationElementSizes(scaled);
                }

                ILPNote newNote = null;

                AbstractCoreDataModel model = this.getModel();

                NoteWindowState annotationPresentationStyle = new NoteWindowState();
                annotationPresentationStyle.setOpen(true);

                // The model must be a topic or an exercise; otherwise no note is created and the
                // setters below fail into the general catch.
                if (model instanceof ILPTopic) {
                    newNote = repository.createTopicNote((ILPTopic)model, accessPath, noteType, noteKey, annotationPresentationStyle, null);
                } else if (model instanceof ILPExercise) {
                    newNote = repository.createExerciseNote((ILPExercise)model, accessPath, noteType, noteKey, annotationPresentationStyle, null);
                }

                newNote.setDate(new DateTime());
                newNote.setAnnotationColor(AnnotationColor.ANNOTATION_COLOR_1);

                /*
                 * Save the note.
                 */
                PersistenceManager.getInstance().getNoteDao().update(newNote);
                // Node indices are refreshed for all side notes so the new note gets its ordering
                // value.
                this.updateNodeIndices(newNote.getNoteType());
                // false: the host opens the note without focusing the editor.
                this.getHost().navigateToNoteHost(newNote, false);

            } else {

                // Reached when no access path was found, for example a null XPath.
                AppConfig
                        .getInstance()
                        .getViewHelper()
                        .displayWarningCode("message.note.wrongLocation");
            }

        } catch (SQLException e) {
            logger.error("Could not store note: " + e.getLocalizedMessage(), e);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.update.marker.failed");
        } catch (MalformedURLException e) {
            logger.error("Invalid url for note link: " + e.getLocalizedMessage(), e);
        } catch (Exception e) {
            logger.error("Could not add note at touch point", e);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.update.marker.failed");
        }
    }

    /**
     * English locale keeps a decimal point, so parsePoint can read the value back with
     * Float.parseFloat.
     */
    private String formatPoint(Point p) {
        return String.format(Locale.ENGLISH, "%f,%f", p.x, p.y);
    }

    private URL buildNoteUrl(String noteKey) throws MalformedURLException {
        String refString = String.format(Locale.ENGLISH, "%s%s", "http://note/", noteKey);
        return new URL(refString);
    }

    /**
     * Recomputes each note's node index, skipping notes without an access path, and then updates
     * the issue's touch date. Scaled side notes use the y part of their stored "x,y" point,
     * converted by ConverterUtil with 0 as fallback. All other notes ask the page for the node
     * index of the path before the first "|".
     */
    private void updateNodeIndices(NoteType noteType) {

        List<ILPNote> notes = getNotesByType(noteType);

        for (ILPNote note : notes) {
            if (note.getAccessPath() == null) {
                continue;
            }
            try {

                int nodeIndex;

                if (isScaledView() && noteType == NoteType.NOTE_TYPE_SIDENOTE) {
                    String accessPath = note.getAccessPath();
                    nodeIndex = ConverterUtil.convertDecimalStringToInteger_defaultValue(accessPath.split(",")[1], 0);
                } else {
                    String accessPath = note.getAccessPath().split("\\|")[0];
                    nodeIndex = getWebBridge().getNodeIndex(accessPath);
                }


                // Only positive indices are stored; zero or less is logged and the note is left as
                // it is.
                if (nodeIndex > 0) {

                    // lastUpdate moves only when an earlier index existed and differs; the index
                    // itself is written and saved either way.
                    if (note.getNodeIndex() != null && nodeIndex != note.getNodeIndex().intValue()) {
                        // only store if nodeIndex really changed.
                        note.setLastUpdate(new DateTime());
                    }
                    note.setNodeIndex(new Integer(nodeIndex));

                    try {
                        PersistenceManager.getInstance().getNoteDao().update(note);

                    } catch (Exception e) {
                        logger.error("Could not update nodeIndex on notes", e);
                    }

                } else {
                    logger.warn(String.format(Locale.ENGLISH, "Invalid nodeIndex received for note: %s, %s", note.getAccessPath(), StringHelper.truncate_toLength(note.getText(), 100)));
                }

            } catch (Exception e) {
                logger.warn(String.format(Locale.ENGLISH, "Could not update nodeIndex received for note: %s, %s", note.getAccessPath(), StringHelper.truncate_toLength(note.getText(), 100)));
            }

        }
        // Notes were saved directly through the DAO, so the issue's touch date is updated
        // separately.
        try {
            // model changed as we save the notes outside.
            ILPIssueDef def = this.getIssueDef();
            BookRepository.getInstance().updateTouchDate(def);

        } catch (MigrationException ex) {
            logger.error("Could not touch issue for model: " + this.getModelKey(), ex);
        }

    }

    /**
     * Builds the HTML context menu from the localized contextMenu.html and contextMenuItem.html
     * templates by filling ${command} and ${label}. The result is inserted in front of every
     * </body>. Any failure returns an empty string rather than the unchanged page.
     */
    public String buildContextMenu(String data) {
        String adp = "";
        try {
            // Search is added unless the master view is disabled in AppConfig.
            boolean disableMaster = AppConfig.getInstance().getBoolean("ILPView.masterview.disabled", false);

            String menu = ViewerSettings.getInstance().localizeString("contextMenu.html");
            String item = ViewerSettings.getInstance().localizeString("contextMenuItem.html");

            StringBuilder items = new StringBuilder();
            items.append(item.replace("${command}", "deleteMarker").replace("${label}", LocalizedStrings.localize("label.marker.delete")));
            items.append(item.replace("${command}", "copy").replace("${label}", LocalizedStrings.localize("label.copy")));
            items.append(item.replace("${command}", "cite").replace("${label}", LocalizedStrings.localize("label.citation")));

            if (!disableMaster) {
                items.append(item.replace("${command}", "search").replace("${label}", LocalizedStrings.localize("label.search")));
            }

            // hidden feature only enabled when property is set.
            if (AppConfig.getInstance().getBoolean("ILPView.show.lexikon.search")) {
                items.append(item.replace("${command}", "lexikon").replace("${label}", LocalizedStrings.localize("label.lexikon")));
            }
            // Google and Wikipedia are always added; glossary only when the course has one.
            items.append(item.replace("${command}", "google").replace("${label}", LocalizedStrings.localize("label.google")));
            items.append(item.replace("${command}", "wikipedia").replace("${label}", LocalizedStrings.localize("label.wikipedia")));

            if (isGlossaryAvailable()) {
                items.append(
                        item.replace("${command}", "glossary").replace("${label}", LocalizedStrings.localize("label.glossary")));
            }

            adp = menu.replace("${menuItems}", items.toString());

            data = data.replace("</body>", adp + "</body>");
        } catch (Exception ex) {
            logger.error("Could not create html context menu", ex);
            return "";
        }

        return data;
    }

    /**
     * Uses the issue's course, or the registry's current course when no issue is set; errors count
     * as no glossary.
     */
    private boolean isGlossaryAvailable() {
        try {
            ILPCourseDef course = null;

            if (this.getIssueDef() != null) {
                course = this.getIssueDef().getCourse();
            }

            if (course == null) {
                course = ILPBookRegistry.instance().getCurrentCourse();
            }

            if (course != null) {

                if (ILPBookHelper.instance().glossaryAvailableInCourse(course)) {

                    return true;

                }
            }
            return false;

        } catch (Exception exp) {
            logger.error("Could not check if glossary is available", exp);
            return false;

        }

    }

    /**
     * Copies the selection to the clipboard when it is not empty.
     */
    public void copySelectedText() {
        String selectedText = getWebBridge().getTextSelection();
        if (selectedText.length() > 0) {
            AppConfig.getInstance().getResourceHelper().copyToClipboard(selectedText);
        }
    }

    /**
     * Creates a citation from the current selection.
     */
    public void createCitation() {
        String selectedText = getWebBridge().getTextSelection();
        ILPBookHelper.createCitationWithSelectedText(selectedText);
    }

    /**
     * Marks the selection and stores it as a highlight with a new timestamp key; a null colour
     * means the current marker colour. An empty selection does nothing.
     */
    public void addMarker(UIColor color) {

        // get selection
        String selectedText = getWebBridge().getTextSelection();
        if (selectedText != null && selectedText.length() > 0) {
            String noteKey = String.format(Locale.ENGLISH, "%d", DateHelper.timeIntervalSinceReferenceDate());
            if (color == null) {
                color = ViewerSettings.getInstance().getMarkerColor();
            }
            // range coordinates are string based
            String range = getWebBridge().markSelectedTextWithColor(color, noteKey, isScaledView());
            // The page returns the range as an encoded string, or text starting with "ERROR" when
            // marking failed; in that case no note is stored.
            if (range == null || range.startsWith("ERROR")) {
                logger.error(String.format(Locale.ENGLISH, "Could not detect range to save marker: %s", range));
                AppConfig.getInstance().getViewHelper().displayWarningCode("message.update.marker.failed");
                return;
            }

            storeHighlight(range, selectedText, noteKey, color);
        }
    }

    /**
     * Creates a highlight note for the current topic or exercise, with the range as access path
     * and the trimmed selection as text. It sets date and lastUpdate to the same value, saves,
     * refreshes node indices and posts noteUpdated. Failures show a warning.
     */
    private void storeHighlight(String range, String selectedText, String noteKey, UIColor color) {
        // save to database
        ILPNote note = null;
        try {

            // The model must be a topic or an exercise, because the note setters below need a
            // created note.
            AbstractCoreDataModel model = this.getModel();
            if (model instanceof ILPTopic) {
                ILPTopic topic = (ILPTopic) model;
                note = BookRepository.getInstance().createTopicNote(topic, range, NoteType.NOTE_TYPE_HIGHLIGHT, noteKey, null, null);
                BookRepository.getInstance().updateTouchDate(topic.getIssue());

            } else if (model instanceof ILPExercise) {
                ILPExercise exc = (ILPExercise) model;
                note = BookRepository.getInstance().createExerciseNote(exc, range, NoteType.NOTE_TYPE_HIGHLIGHT, noteKey, null, null);
                BookRepository.getInstance().updateTouchDate(exc.getIssue());
            }

            note.setDate(new DateTime());
            note.setLastUpdate(note.getDate());
            note.setText(StringHelper.trim(selectedText));

            if (color == null) {
                color = ViewerSettings.getInstance().getMarkerColor();
            }
            note.setUiColor(color);
            PersistenceManager.getInstance().getNoteDao().update(note);
            this.updateNodeIndices(note.getNoteType());

            postNoteUpdated(note);

        } catch (Exception e) {
            logger.error("Could not create or store note in database. Note is: " + note + ". Reason: " + e);
            AppConfig.getInstance().getViewHelper().displayWarningCode("message.update.marker.failed");
        }
    }

    /**
     * Deletes the highlight notes whose keys are marked in the current selection, removing each
     * mark from the page before deleting the row. It then refreshes node indices and posts
     * noteUpdated with a null note. When nothing was deleted, or the page returned no keys, the
     * range message is spoken.
     */
    public void removeMarkers() {

        // get selection
        List<String> keys = getWebBridge().markedSelectionKeys();
        String selectedText = StringHelper.trim(getWebBridge().getTextSelection());
        StringHelper.removeAllWhitespaceAndNewlines(selectedText).toLowerCase();

        if (keys == null) {
            logger.warn("Got no keys when removing markers in selectedText: " + selectedText);
            AppConfig.getInstance().getViewHelper().sayCode("message.delete.markers.range");
            return;
        }

        boolean deleted = false;
        for (String noteKey : keys) {
            // save to database
            ILPNote note = null;
            try {
                note = this.getNoteByKey(noteKey);

                // Notes without text are left in place and only logged.
                if (note != null && note.getText() != null) {
                    getWebBridge().removeMarkedText(note.getAccessPath(), noteKey);

                    BookRepository.getInstance().deleteNote(note);
                    deleted = true;
                } else {
                    logger.warn("Could not delete note with selected text: " + selectedText + ", no matching note found");
                }
            } catch (Exception e) {
                logger.error("Could not delete note in database. Note is: " + note + ". Reason: " + e);
            }
        }

        this.updateNodeIndices(NoteType.NOTE_TYPE_HIGHLIGHT);
        // update marker list
        postNoteUpdated(null);
        if (!deleted) {
            AppConfig.getInstance().getViewHelper().sayCode("message.delete.markers.range");
        }

    }

    /**
     * Looks the selection up as a glossary term in the issue's course; the term is opened as a
     * topic or a not-found notice is shown.
     */
    public void openGlossaryTerm() {
        String selectedText = getWebBridge().getTextSelection();

        ILPTopic topic = ILPBookHelper.instance().glossaryTopicForName_course(selectedText, this.getIssueDef().getCourse());

        if (topic != null) {
            openTopic((ViewEventSource) null, topic);

        } else {
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.glossary.term.not.found", selectedText);
        }

    }

    /**
     * Copies the image at the given URL to the clipboard; a malformed URL shows the failure
     * message.
     */
    public void copyImageUrl(String link) {
        try {
            URL url = new URL(link);

            AppConfig.getInstance().getResourceHelper().copyImageToClipboard(url);
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.image.copied.to.pasteboard");
        } catch (MalformedURLException e) {
            logger.error("Could not copy image to clipboard");

            AppConfig.getInstance().getViewHelper().displayWarning("message.image.copied.to.pasteboard.failed");
        }

    }

    /**
     * Copies a platform image to the clipboard; any failure shows the failure message.
     */
    public void copyImage(PlatformImage image) {
        try {
            AppConfig.getInstance().getResourceHelper().copyImageToClipboard(image);
            AppConfig.getInstance().getViewHelper().displayNoticeCode("message.image.copied.to.pasteboard");
        } catch (Exception e) {
            logger.error("Could not copy image to clipboard");

            AppConfig.getInstance().getViewHelper().displayWarning("message.image.copied.to.pasteboard.failed");
        }

    }

    /**
     * Opens the page's print dialog through window.print().
     */
    public void printView() {
        getWebBridge().executeJs("window.print()");
    }

    /**
     * Note queries for the current model, implemented by subclasses.
     */
    protected abstract List<ILPNote> getNotesByType(NoteType type);

    protected abstract ILPNote getNoteByKey(String key);

    protected abstract List<ILPNote> getNotesByPath(String path, NoteType type);

    protected abstract List<ILPNote> getNotesByTypeAndKey(NoteType type, String sortKey);

    /**
     * Remembers the note's key by type so the next restoreView can jump to it, then asks the
     * mediator to load the note's topic or exercise. A note with neither only records the key.
     */
    public void navigateToNote(ILPNote note, Boolean set) {
        if (note.getNoteType().equals(NoteType.NOTE_TYPE_SIDENOTE)) {
            this.sideNoteKey = note.getKey();
        }

        if (note.getNoteType().equals(NoteType.NOTE_TYPE_HIGHLIGHT)) {
            this.highlightKey = note.getKey();
        }
        // The flag is set only for the duration of the mediator call and is false afterwards, not
        // null.
        this.navigationFlag = set;
        if (note.getTopic() != null) {
            ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadTopic(note.getTopic(), null);
        } else if (note.getExercise() != null) {

            ILPViewRegistry.getInstance().getViewMediator().navigateAndLoadExercise(note.getExercise(), null);

        }
        this.navigationFlag = false;
    }

    /**
     * Brings the page in line with a changed note. Deleted highlights are unmarked, side notes are
     * removed or redrawn, and other types are logged.
     */
    public void updateNotePresentation(ILPNote note) {
        if (this.getWebBridge() == null) {
            return;
        }

        // Highlights that are not deleted need no redraw here.
        if (note.getNoteType().equals(NoteType.NOTE_TYPE_HIGHLIGHT)) {
            if (note.getNoteDeleted() != null && note.getNoteDeleted()) {
                this.getWebBridge().removeMarkedText(note.getAccessPath(), note.getKey());
            }
        } else if (note.getNoteType().equals(NoteType.NOTE_TYPE_SIDENOTE)) {

            // Deleted side notes are removed by key and the remaining annotation sizes
            // recalculated.
            boolean scaled = isScaledView();

            if (note.getNoteDeleted() != null && note.getNoteDeleted()) {
                this.getWebBridge().removeElement(note.getKey());
                getWebBridge().refreshAllAnnotationElementSizes(scaled);
                return;
            }

            String key = note.getKey();
            String title = note.getTitle() != null ? note.getTitle() : "";
            String text = getNoteContent(note);

            String color = note.getAnnotationColor().getCssClass();
            String accept = note.getContentTypeEnum().getCssClass();
            String style = note.getPresentationStyle();
            boolean focus = note.isChecked();
            String placeholder = LocalizedStrings.localize("label.postit");

            // Scaled pages use the width and height from populateSideNote; unscaled pages pass
            // width 0 and the default height of 8.
            float zoomVal = 1.0f / ViewerSettings.getInstance().getStoredZoom(getIssueDef().getCourse());

            float noteWidth = 0;
            float noteHeight = NOTE_DEFAULT_SIZE;

            if (scaled) {
                noteWidth = NOTE_BASE_SIZE / getIssueDef().getCourse().propertyFloatWithName_defaultValue("zoomScale", 1f);
                noteHeight = this.getNoteReferenceSize();
            }
            this.getWebBridge().updatePostitPresentation(scaled, key, title, zoomVal, text, color, accept, style, focus, noteWidth, noteHeight, placeholder);

            if (!scaled) {
                getWebBridge().refreshAllAnnotationElementSizes(scaled);
            }

        } else {
            logger.warn("No updateNotePresentation implemented for this noteType: " + note.getNoteType().name());
        }
    }

    /**
     * Returns what a side note shows. Text notes give their text and local image links give the
     * server imageresource URL. External web, web image and OneNote links give the link URL. Other
     * link types are logged and give "", as does a link note without links.
     */
    private String getNoteContent(ILPNote note) {
        String text = "";

        switch (note.getContentTypeEnum()) {
        case CONTENT_TYPE_PLAIN_TEXT:
            text = note.getText();
            break;
        case CONTENT_TYPE_RICH_TEXT:
            text = note.getText();
            break;
        // Only local image links give content here; every other link type reaches the default
        // label and is logged.
        case CONTENT_TYPE_LINK:
            ILPLink link = note.getFirstLink();
            if (link != null) {
                switch (link.getLinkType()) {
                case LINK_TYPE_IMAGE_LOCAL:
                    text = AppDirectories.getServerUrl() + "imageresource/" + link.getUrl();
                    break;
                case LINK_TYPE_WEBSITE:
                case LINK_TYPE_IMAGE_WEB:
                case LINK_TYPE_UCS:
                case LINK_TYPE_ONENOTE:

                default:
                    logger.error("Undefined LinkType:" + link.getLinkType());
                }
            }
            ;
            break;
        // Only website, web image and OneNote links give their URL; local image and UCS links are
        // logged.
        case CONTENT_TYPE_EXTERNAL_LINK:
            link = note.getFirstLink();
            if (link != null) {
                switch (link.getLinkType()) {
                case LINK_TYPE_WEBSITE:
                case LINK_TYPE_IMAGE_WEB:
                case LINK_TYPE_ONENOTE:
                    text = link.getUrl();
                    break;
                case LINK_TYPE_IMAGE_LOCAL:
                case LINK_TYPE_UCS:

                default:
                    logger.error("Undefined LinkType:" + link.getLinkType());
                }
            }
            ;
            break;
        default:
            text = note.getText();
            break;
        }

        return text;
    }

    /**
     * Uses the course's noteReferenceSize property when it is zero or greater; otherwise 8 is
     * divided by the stored zoom, for example 8 / 2 = 4.
     */
    private float getNoteReferenceSize() {
        if (this.getIssueDef() == null) {
            return NOTE_DEFAULT_SIZE;
        }
        float noteHeight = getIssueDef().getCourse().propertyFloatWithName_defaultValue("noteReferenceSize", -1f);
        if (noteHeight < 0) {
            noteHeight = NOTE_DEFAULT_SIZE / ViewerSettings.getInstance().getStoredZoom(this.getIssueDef().getCourse());
        }
        return noteHeight;
    }

    /**
     * Draws stored notes into a loaded page, but only if the page still shows this controller's
     * model. In normal mode it re-marks highlights, draws image annotations and places side notes.
     * In silent mode it only initialises annotations, and in quiz mode it draws nothing.
     * Afterwards it reports the silent mode and restores the view, clearing the one-shot state.
     */
    protected void populateAnnotations() {

        // check if the webview is loaded and contains the currentModel!!
        if (!isModelLoaded()) {
            logger.warn("Current model is not loaded in the current webview. Do not populate annotations or editable fields on the current page. ");
            return;
        }

        // getLoadState must be set before this runs.
        if (getLoadState().isAvailable()) {
            if (!isSilentMode() && !isQuizMode()) {
                // update markers on their access paths
                this.updateAccessPaths();
                // populate image annotations
                this.populateImageAnnotations();

                this.populateSideNotes();

            } else if (!isQuizMode()) {
                // Silent mode outside quiz mode still initialises the page's annotation script.
                this.getWebBridge().initAnnotations();
            }
        }
        
        getLoadState().isReadOnly();

        // update silent mode information 
        onSilentModeChanged(isSilentMode());

        // restore view information
        this.restoreView(false, true);

    }

    /**
     * Applies only the first pending target, in this order: search result, search selection, side
     * note, highlight, scroll offset, pending selection. With navigation true, a restored side
     * note is also opened in the host. reset clears the one-shot targets afterwards.
     */
    protected void restoreView(boolean navigation, boolean reset) {

        // Highlights every occurrence of the result's text, or of the search text when that is
        // blank.
        if (searchResult != null) {
            String search = StringUtils.isNotBlank(searchResult.getText()) ? searchResult.getText() : searchResult.getSearchText();
            this.highlightSearchResult(search);
            // Then marks rank positions starting at the end offset; for example, rank 2 with end
            // offset 40 marks positions 40 and 41.
            for (int i = 0; i < searchResult.getRank(); i++) {
                this.highlightPositioned(searchResult.getEndOffset() + i);
            }
        } else if (this.getSearchSelection() != null && this.getSearchSelection().length() > 0) {
            this.scrollToAndSelect(this.getSearchSelection());
        } else if (this.getSideNoteKey() != null) {
            this.getWebBridge().jumpToAnchor(this.getSideNoteKey());
            if (navigation) {
                ILPNote note = this.getNoteByKey(this.getSideNoteKey());
                this.getHost().navigateToNoteHost(note, false);
            }
        } else if (this.getHighlightKey() != null) {
            this.getWebBridge().positionAtMarkerWithKey(this.getHighlightKey());
        } else if (this.getSavedPosition() != null) {
            this.getWebBridge().scrollTo(this.getSavedPosition().intValue());
        } else if (this.getPendingSelection() != null) {
            this.getWebBridge().selectMarkedElementsWithKey(this.getPendingSelection());
        }

        if (reset) {
            this.resetState();
        }

    }

    /**
     * Blank text is ignored; the style comes from AppConfig.
     */
    private void highlightSearchResult(String selection) {
        if (StringUtils.isBlank(selection)) {
            return;
        }
        String style = AppConfig.getInstance().getString("ILPView.ILPEBookDetailViewController.cssStyleHighlightSearchResultUnpositioned");
        getWebBridge().highlightAllOccurencesOfString(selection, style);
    }

    /**
     * Highlights one search position with the positioned style from AppConfig.
     */
    private void highlightPositioned(int i) {

        String style = AppConfig.getInstance().getString("ILPView.ILPEBookDetailViewController.cssStyleHighlightSearchResultPositioned");
        getWebBridge().jumpToAndHighlightPosition(i, style);
    }
    
    /**
     * Selects the elements marked with the key and jumps to the anchor of the same name.
     */
    private void scrollToAndSelect(String searchSelection) {

        this.getWebBridge().selectMarkedElementsWithKey(searchSelection);
        this.getWebBridge().jumpToAnchor(searchSelection);
    }

    /**
     * Re-marks each highlight in the page by its stored range and text. Orphaned notes and notes
     * without text are skipped. When the page finds the text at another path, the new path is
     * saved; a blank result marks the note orphaned so later loads skip it.
     */
    private void updateAccessPaths() {

        for (ILPNote note : this.getNotesByType(NoteType.NOTE_TYPE_HIGHLIGHT)) {
            if (note.getAnnotationPresentationStyle().isOrphaned()) {
                continue;
            }
            if (note.getText() == null || note.getText().length() == 0) {
                continue;
            }

            UIColor color = note.uiColor();
            try {
                String oldAccessPath = note.getAccessPath();
                // The page checks the stored text at the range and returns the path where it
                // actually marked it.
                String newAccessPath = this.getWebBridge().markEncodedRangeHavingText(oldAccessPath, note.getText(), color, note.getKey(), this.isScaledView());

                if (!oldAccessPath.equals(newAccessPath)) {
                    if (!StringHelper.isEmpty(newAccessPath) && (!oldAccessPath.equals(newAccessPath))) {
                        note.setAccessPath(newAccessPath);
                        PersistenceManager.getInstance().getNoteDao().update(note);
                        logger.info(String.format("Update access path: %s of note with key: %s", newAccessPath, note.getKey()));
                    } else {
                        // The presentation style is changed and then set back so the orphaned flag
                        // is stored with the note.
                        NoteWindowState annotationPresentationStyle = note.getAnnotationPresentationStyle();
                        annotationPresentationStyle.setOrphaned(true);
                        note.setAnnotationPresentationStyle(annotationPresentationStyle);
                        PersistenceManager.getInstance().getNoteDao().update(note);
                        logger.warn(String.format("Got empty updateAccessPath. Set marker note orphaned=true. Note key: %s", note.getKey()));
                    }
                }
            }

            catch (Exception e) {
                logger.error(String.format(Locale.ENGLISH, "Could not update note: %s", note.getKey()));
            }
        }
    }

    /**
     * Draws each annotated-image note from its SVG text with SvgUtils.removeAnnotation applied. A
     * path the page reports differently is saved, and every path is collected for merging. Any
     * failure ends the whole pass with a log entry.
     */
    private void populateImageAnnotations() {

        try {
            List<ILPNote> notes = this.getNotesByType(NoteType.NOTE_TYPE_ANNOTATED_IMAGE);

            // use set to ignore duplicate entries.
            Set<String> processedAccessPaths = new HashSet<String>();

            for (ILPNote note : notes) {
                String template = SvgUtils.removeAnnotation(note.getText());
                // The page returns the access path it actually used for the image.
                String accessPath = this.getWebBridge().updateImageAnnotation(note.getAccessPath(), note.getKey(), template, this.isScaledView());

                processedAccessPaths.add(accessPath);
                // Paths are compared case-insensitively; a blank returned path leaves the stored
                // one unchanged.
                if (StringUtils.isNotBlank(accessPath) && (note.getAccessPath().equalsIgnoreCase(accessPath) == false)) {
                    note.setAccessPath(accessPath);
                    PersistenceManager.getInstance().getNoteDao().update(note);
                    BookRepository.getInstance().updateTouchDate(this.getIssueDef());
                }
            }

            this.mergeImageAnnotations(processedAccessPaths);

        } catch (Exception e) {
            logger.error(ExceptionFormatter.formatException("Could not populate image annotations", e));
        }
    }

    public boolean isSilentMode() {
        return silentMode;
    }

    /**
     * Reports the change to analytics before storing the flag.
     */
    public void setSilentMode(boolean silentMode) {
        AnalyticsService.getInstance().trackEvent("DetailAction", "SilentMode: "+(silentMode ? "ON": "OFF"));
        this.silentMode = silentMode;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Merges several annotated-image notes on the same image into one. For each path with at least
     * two notes, the first plain-SVG or shapes-JSON note becomes the active note. Later notes are
     * merged into it and flagged deleted, and both rows are saved. For example, three plain-SVG
     * notes A, B and C leave A holding the merge of all three, with B and C deleted.
     */
    private void mergeImageAnnotations(Set<String> accessPaths) {

        try {
            for (String accessPath : accessPaths) {

                String svgTemplate = "";
                ILPNote activeNote = null;

                boolean shouldMergeSvg = false;

                int count = 0;

                List<ILPNote> notes = this.getNotesByPath(accessPath, NoteType.NOTE_TYPE_ANNOTATED_IMAGE);

                // Paths with fewer than two notes need no merge.
                if (notes.size() < 2) {
                    continue;
                }

                for (ILPNote note : notes) {

                    String content = note.getText();

                    // check if content is pure svg or svg json

                    if (SvgUtils.isPlainSvg(content) && (count == 0 || shouldMergeSvg)) {

                        // The first usable note provides the template, and shouldMergeSvg records
                        // that it was plain SVG; later plain-SVG notes are merged only in that
                        // case.
                        if (count == 0) {
                            svgTemplate = content;
                            shouldMergeSvg = true;
                            activeNote = note;

                        } else {
                            // Each merge overwrites the active note's text with the template
                            // merged so far.
                            svgTemplate = SvgUtils.mergeAnnotations(svgTemplate, content);

                            note.setNoteDeleted(true);

                            // delete svg from single note and add a reference to the merged note.
                            activeNote.setText(svgTemplate);

                            // update
                            PersistenceManager.getInstance().getNoteDao().update(note);

                            // merge into active note
                            PersistenceManager.getInstance().getNoteDao().update(activeNote);

                            // update access paths
                            BookRepository.getInstance().updateTouchDate(this.getIssueDef());
                        }

                        count++;

                    } else if (SvgUtils.isShapesJson(content)) {

                        // merge annotation template with existing template.
                        if (count == 0) {
                            activeNote = note;
                            svgTemplate = content;

                        } else {
                            // Later shapes-JSON notes are merged with mergeAnnotationJson in the
                            // same way.
                            svgTemplate = SvgUtils.mergeAnnotationJson(svgTemplate, content);

                            note.setNoteDeleted(true);
                            // delete svg from single note and add a reference to
                            // the merged note.
                            activeNote.setText(svgTemplate);

                            // update
                            PersistenceManager.getInstance().getNoteDao().update(note);

                            // merge into active note
                            PersistenceManager.getInstance().getNoteDao().update(activeNote);

                            // update access paths
                            BookRepository.getInstance().updateTouchDate(this.getIssueDef());

                        }

                        count++;

                    } else {
                        logger.warn("No match, no pure svg nor svgJson.");
                    }

                }

                // A count above one means merges took place for this path.
                if (count > 1) {
                    logger.info(count + " svgs merged for accesspath: " + accessPath);
                }
            }
        } catch (Exception e) {
            logger.error(ExceptionFormatter.formatException("Could not mergeImageAnnotations for accesspaths", e));
        }

    }

    /**
     * Places all side notes, ordered by the ZLASTUPDATE sort key: version 1 notes as editable
     * post-its, version 2 notes as read-only ones. Then annotation sizes are recalculated and the
     * view redrawn. One failure ends the whole pass.
     */
    private void populateSideNotes() {
        try {
            List<ILPNote> notes = this.getNotesByTypeAndKey(NoteType.NOTE_TYPE_SIDENOTE, "ZLASTUPDATE");

            for (ILPNote note : notes) {
                this.populateSideNote(note);
            }
            
            List<ILPNote> notesV2 = this.getNotesByTypeAndKey(NoteType.NOTE_TYPE_SIDENOTE_V2, "ZLASTUPDATE");

            for (ILPNote note : notesV2) {
                this.populateSideNoteV2(note);
            }

            this.getWebBridge().refreshAllAnnotationElementSizes(isScaledView());

            // update webview to redraw notes.
            this.getWebBridge().redrawView();

        } catch (Exception e) {
            logger.error(ExceptionFormatter.formatException("Could not populate side notes", e));
        }
    }

    /**
     * Adds one editable post-it. Scaled pages place it at the stored "x,y" point with the same
     * size rules as onTapAddNote; other pages place it after the stored XPath. The placeholder is
     * the post-it label, followed by ": title" when a title is set.
     */
    private void populateSideNote(ILPNote note) throws MalformedURLException {

        URL noteUrl = buildNoteUrl(note.getKey());

        String placeholder = LocalizedStrings.localize("label.postit")
                + (note.getTitle() != null ? (": " + note.getTitle()) : "");

        String accessPath = note.getAccessPath();

        String text = getNoteContent(note);

        if (this.isScaledView()) {
            float zoom = 1.0f / ViewerSettings.getInstance().getStoredZoom(getIssueDef().getCourse());

            float noteWidth = NOTE_BASE_SIZE / getIssueDef().getCourse().propertyFloatWithName_defaultValue("zoomScale", 1f);
            float noteHeight = this.getNoteReferenceSize();

            try {
                // A point that cannot be parsed is logged for this note only, and the remaining
                // notes are still placed.
                Point modifierPosition = parsePoint(accessPath);
                this.getWebBridge().addPostitAtPoint(modifierPosition, zoom, noteUrl, note.getKey(), note.getTitle() != null ? note.getTitle() : "", text,
                        note.getAnnotationColor().getCssClass(), note.getContentTypeEnum().getCssClass(),
                        note.getPresentationStyle(), note.isChecked().booleanValue(), noteWidth, noteHeight, placeholder);
            } catch (Exception e) {
                logger.warn("Could not populate note " + note + ", reason: " + e);
            }

        } else {

            // On unscaled pages a failure here is not caught per note and ends populateSideNotes.
            this.getWebBridge().addPostitAtXPath(note.getAccessPath(), noteUrl, note.getKey(), note.getTitle() != null ? note.getTitle() : "", text,
                    note.getAnnotationColor().getCssClass(), note.getContentTypeEnum().getCssClass(),
                    note.getPresentationStyle(), note.isChecked().booleanValue(), placeholder);
        }

    }
    
    /**
     * Like populateSideNote, but read-only, with a footer that links to the note and HTML for the
     * note's attachments.
     */
    private void populateSideNoteV2(ILPNote note) throws MalformedURLException {

        URL noteUrl = buildNoteUrl(note.getKey());

        String placeholder = LocalizedStrings.localize("label.postit")
                + (note.getTitle() != null ? (": " + note.getTitle()) : "");

        String accessPath = note.getAccessPath();

        String text = getNoteContent(note);
        
        String footer = buildReadOnlyFooter(noteUrl.toString());
        
        String attachments = buildAttachmentsHtml(note.getLinks());

        if (this.isScaledView()) {
            float zoom = 1.0f / ViewerSettings.getInstance().getStoredZoom(getIssueDef().getCourse());

            float noteWidth = NOTE_BASE_SIZE / getIssueDef().getCourse().propertyFloatWithName_defaultValue("zoomScale", 1f);
            float noteHeight = this.getNoteReferenceSize();

            try {
                Point modifierPosition = parsePoint(accessPath);
                this.getWebBridge().addReadOnlyPostitAtPoint(modifierPosition, zoom, noteUrl, note.getKey(), note.getTitle() != null ? note.getTitle() : "", text,
                        note.getAnnotationColor().getCssClass(), note.getContentTypeEnum().getCssClass(),
                        note.getPresentationStyle(), note.isChecked().booleanValue(), noteWidth, noteHeight, placeholder, footer, attachments);
            } catch (Exception e) {
                logger.warn("Could not populate note " + note + ", reason: " + e);
            }

        } else {

            this.getWebBridge().addReadOnlyPostitAtXPath(note.getAccessPath(), noteUrl, note.getKey(), note.getTitle() != null ? note.getTitle() : "", text,
                    note.getAnnotationColor().getCssClass(), note.getContentTypeEnum().getCssClass(),
                    note.getPresentationStyle(), note.isChecked().booleanValue(), placeholder, footer, attachments);
        }

    }

    /**
     * Builds the read-only footer; each single quote in the produced markup is written as
     * backslash-quote.
     */
    private String buildReadOnlyFooter(String url) {
        
        return String.format("<p class=\\'nNoteReadOnlyFooter\\'>%s<a class=\\'nNoteReadOnlyFooterLink\\' href=\\'%s\\'>%s</a></p>", 
                LocalizedStrings.localize("label.sidenote.v2.footer.read.only"),
                url,
                LocalizedStrings.localize("label.sidenote.v2.footer.goto.note"));
    }
    
    
    /**
     * Builds preview images for the links, or "" for no links. A link that fails is logged and
     * left out; single quotes are written as backslash-quote, as in the footer.
     */
    private String buildAttachmentsHtml(Collection<ILPLink> links) {
        
        if (links == null || links.isEmpty()) {
            return "";
        }
        
        StringBuilder htmlItems = new StringBuilder(); 

        for (ILPLink link : links) {
            try {
                String linkRef = PersistenceManager.getInstance().toUrlString(link);
                htmlItems.append(
                        String.format("<img class=\\'nNoteReadOnlyAttachmentItem\\' data-link-pk=\\'%s\\' src=\\'%s\\' onclick=\\'showResourceFromLink(\"%s\")\\'>", linkRef, link.getPreviewImage(), linkRef));
                } catch (Exception e) {
                    logger.error("Could not build attachmentsHtml for sideNoteV2 link: "+link, e);
            } 
        }
        
        String html = String.format("<p class=\\'nNoteReadOnlyAttachments\\'>%s</p>", htmlItems.toString()); 
        
        return html;
    }

    /**
     * Reads "x,y" as written by formatPoint; "60.000000,340.000000" gives (60, 340). On a parse
     * failure, coordinates not yet read stay 0 and a warning is logged.
     */
    private Point parsePoint(String accessPath) {
        Point position = new Point(0.0, 0.0);
        try {
            position.x = Float.parseFloat(accessPath.split(",")[0]);
            position.y = Float.parseFloat(accessPath.split(",")[1]);

        } catch (Exception e) {
            logger.warn("Could not decode accessPath as point: " + accessPath, e);
        }
        return position;
    }

    /**
     * Hook that populateAnnotations calls with the current silent mode; it does nothing here.
     */
    protected void onSilentModeChanged(boolean silent) {}

    /**
     * Posts noteUpdated with the issue and the note, which may be null after bulk deletions.
     */
    private void postNoteUpdated(SharingModel note) {
        // update marker list

        Map<String, Object> info = new HashMap<String, Object>();
        info.put("issue", getIssueDef());
        info.put("note", note);

        ILPViewRegistry.getInstance().getViewMediator().postEvent("noteUpdated", info);
    }

    /**
     * Created on first call, so the quiz flag survives for the life of this controller.
     */
    public ILPSessionContext getSessionContext() {
        if (this.sessionContext == null) {
            this.sessionContext = new ILPSessionContext();
        }
        return this.sessionContext;
    }

    /**
     * Quiz mode is stored in the session context rather than in a field.
     */
    public boolean isQuizMode() {
        return getSessionContext().booleanForKey("session.quiz.mode", false);
    }

    public void setQuizMode(boolean quizMode) {
        getSessionContext().setObjectForKey("session.quiz.mode", quizMode);
    }

    /**
     * Renders the issue dashboard from the course's widgets and loads it into the bridge when one
     * exists.
     */
    public void loadDashboard(ILPIssueDef issue) {
        DashboardView renderer = new DashboardView(this, issue);

        List dashboardWidgets = DashboardHandler.getDashboardWidgets(issue.getCourse());

        if (!SystemHelper.isUseSimpleUI()) {
            // Outside the simple UI, an explanation message is added until the user has confirmed
            // it; the message is added before the dashboard is rendered.
            if (!ViewerSettings.getInstance().isDashboardExplained()) {
                // include a message that explains the additional prerequisites for the dashboard.
                WebBoxMessage waitForData = new WebBoxMessage(LocalizedStrings.localize("dashboard.explanation.title"), LocalizedStrings.localize("dashboard.explanation.text"), MessageState.WEBV2_BOX_MESSAGE_STATE_INFO, true);
                // The action path "acknowledgedExplanation/dashboard" carries the do-not-show
                // choice.
                waitForData.addAction(new ActionLink("acknowledgedExplanation/dashboard", LocalizedStrings.localize("label.doNotShow")));
                
                this.addMessage(waitForData);
            }
        }

        String html = renderer.renderIssueDashboard(dashboardWidgets, true);

        if (this.getWebBridge() != null) {
            this.getWebBridge().loadHtml(html);
        }
    }

    /**
     * Checks whether a URL should open outside the app.
     */
    public static boolean isExternalUrl(String url) {

        // An explicit external=true query parameter always opens externally; for example,
        // "page.html?a=1&external=true" qualifies.
        if (url != null && (url.contains("?external=true") || url.contains("&external=true"))) {
            return true;
        }

        // Otherwise web URLs open externally only when the setting to open URLs externally is on.
        if (ILPBookSettingsHelper.instance().isOpenUrlsExternally() && StringHelper.isWebUrl(url)) {
            return true;
        }
        return false;
    }

    /**
     * Adds a message once, judged by equals, and logs it by state.
     */
    @Override
    public void addMessage(WebBoxMessage message) {
        if (this.webMessageBoxes.contains(message)) {
            return;
        }

        logMessageBox(message.getMessage(), message.getState());
        this.webMessageBoxes.add(message);

    }

    @Override
    public List<WebBoxMessage> getMessages() {
        return this.webMessageBoxes;
    }

    @Override
    public void removeMessage(WebBoxMessage m) {
        logger.info("No implementation yet for injecting message box.");
    }

    @Override
    public void refreshMessages() {
        logger.info("No implementation yet for removing all message boxes from current webView.");
    }

    @Override
    public void clearMessages() {
        this.webMessageBoxes.clear();
    }

    /**
     * Localizes the title and message keys before adding; showMessageOnce uses its arguments as
     * given.
     */
    @Override
    public void showMessage(String title, String message, MessageState messsageState) {
        this.showMessageOnce(LocalizedStrings.localize(title), LocalizedStrings.localize(message), messsageState);

    }

    @Override
    public void showMessageOnce(String title, String message, MessageState messsageState) {
        this.addMessage(new WebBoxMessage(title, message, messsageState));
    }

    @Override
    public void showMessageInTarget(String title, String message, MessageState messsageState, MessageTarget target) {
        logger.info("No implementation yet for injecting message box.");
    }

    @Override
    public void showMessageOnceInTarget(String title, String message, MessageState messsageState, MessageTarget target) {
        logger.info("No implementation yet for injectinging and preparing message box.");
    }

    @Override
    public void removeMessageById(String id) {
        logger.info("No implementation yet for showing overlay processing message.");
    }

    @Override
    public void closeAll() {
        logger.info("No implementation yet for hiding overlay processing message.");
    }

    /**
     * Closes the overlay popups shown over the page (their container is emptied).
     */
    public void closePopups() {
        this.getWebView().injectHtmlIntoElement("", ".overlayPopupContainer");
    }

    /**
     * Logs a message box as plain text at a level that matches its state; empty messages and any
     * other states are not logged.
     */
    private void logMessageBox(String message, MessageState state) {
        if (StringUtils.isEmpty(message)) {
            return;
        }

        switch (state) {

        case WEBV2_BOX_MESSAGE_STATE_INFO:
        case WEBV2_BOX_MESSAGE_STATE_SUCCESS:
            logger.info("MessageBox Info: " + HTMLUtils.stringByConvertingHTMLToPlainText(message));
            break;
        case WEBV2_BOX_MESSAGE_STATE_WARN:
            logger.warn("MessageBox Warn: " + HTMLUtils.stringByConvertingHTMLToPlainText(message));
            break;
        case WEBV2_BOX_MESSAGE_STATE_ERROR:
            logger.error("MessageBox Error: " + HTMLUtils.stringByConvertingHTMLToPlainText(message));
            break;

        }
    }

    public SearchResult getSearchResult() {
        return searchResult;
    }

    public void setSearchResult(SearchResult searchResult) {
        this.searchResult = searchResult;
    }

    public String getSearchSelection() {
        return searchSelection;
    }

    public void setSearchSelection(String searchSelection) {
        this.searchSelection = searchSelection;
    }

    public String getPendingSelection() {
        return pendingSelection;
    }

    public void setPendingSelection(String pendingSelection) {
        this.pendingSelection = pendingSelection;
    }
    
    
    /**
     * Registers the issue as being viewed with ILPViewRegistry.
     */
    protected void showIssue(ILPIssueDef issue) {
        ILPViewRegistry.getInstance().beginIssueView(issue);
    }
    
    protected void showCurrentIssue() { 
        ILPViewRegistry.getInstance().beginIssueView(this.getIssueDef());
    }

    /**
     * Ends the view registration for the current issue; refreshView calls it after restoring the
     * view.
     */
    protected void hideIssue() {

        ILPViewRegistry.getInstance().endIssueView(this.getIssueDef());
    }

    /**
     * Reports the registry's lock state for the current issue.
     */
    public boolean isIssueVisible() {
        return ILPViewRegistry.getInstance().isIssueLocked(this.getIssueDef());
    }

    /**
     * After 200 ms on Android, or immediately elsewhere, restores the view without clearing the
     * restore targets and then ends the issue view.
     */
    public void refreshView() {
        int delay = SystemHelper.isAndroidSystem() ? 200 : 0;
        // The navigation flag is read now, not when the task runs; a null flag counts as false.
        final boolean fromSearch = this.navigationFlag != null ? this.navigationFlag.booleanValue() : false;
        ILPViewRegistry.getInstance().getViewMediator().runInUIThread_afterDelay(new Runnable() {
            @Override
            public void run() {
                restoreView(fromSearch, false);
                hideIssue();
            }
        }, delay);

    }
    
    /**
     * True only when a host exists and reports itself ready.
     */
    public boolean isHostActive() {
        
        if (this.getHost() != null && this.getHost().isReady()) {
             return true;
        }
        
        return false;
    }

    public ViewCapabilities getLoadState() {
        return loadState;
    }

    public void setLoadState(ViewCapabilities loadState) {
        this.loadState = loadState;
    }
    
    /**
     * Forwards the URL to the host's file picker together with this controller.
     */
    protected void loadHostResource(String url) { 
        this.host.pickFileAndInsert(this, url);
    }
    
    /**
     * Forwards the arguments to the host's pickImageWithOptions in the same order.
     */
    protected void loadHostPage(String html, boolean reset, boolean fixedLayout, boolean scaled, boolean mathJax) {
        this.host.pickImageWithOptions(this, html, reset, fixedLayout, scaled, mathJax);
    }

    /**
     * Reads the playback positions from the page and stores them under the model's unique key. It
     * does nothing without a detected video, without a model or when the page returns nothing or
     * "undefined".
     */
    protected void saveVideoPositions() {
        try {

            if (this.hasVideo == false) {
                return;
            }

            // get positions from webview.
            String data = fetchVideoPositions();
            if (StringHelper.isBlank(data) || data.equals("undefined"))
                return;

            if (getModel() == null) {
                return;
            }

            // The page answers with a JSON object of video key to integer position, for example
            // {"v1": 42}; a non-integer value fails the cast and is logged.
            JSONObject positions = new JSONObject(data);
            Iterator i = positions.keys();

            VideoPositionStore db = AppConfig.getInstance().getVideoPositionStore();
            while (i.hasNext()) {
                String key = (String) i.next();
                Integer position = (Integer) positions.get(key);
                // store positions.
                db.savePosition(getModel().getUniqueKey(), Pair.of(key, position));

            }
        } catch (Exception e) {
            logger.error("Could not save video positions for current displayed model: " + getModel(), e);
        }
    }

    /**
     * Loads the stored positions for the model and passes them to the page as JSON; nothing
     * happens without a model or stored data.
     */
    protected void restoreVideoPositions() {
        try {

            if (getModel() == null) {
                return;
            }
            Map data = AppConfig.getInstance().getVideoPositionStore().getPositions(getModel().getUniqueKey());
            // apply parameters.
            if (data != null) {
                JSONObject json = new JSONObject(data);
                this.applyVideoPositions(json.toString());
            }

        } catch (Exception e) {
            logger.error("Could not load video positions from previous session for model: " + getModel(), e);
        }
    }

    /**
     * Returns the page's JSON position string, or null when the script fails.
     */
    private String fetchVideoPositions() {
        try {
            return (String) this.getWebBridge().evaluateScript("return ILP_GetVideoPositions()");
        } catch (Exception e) {
            logger.error("Could not get video position of current webview and model: " + getModel());
        }
        return null;
    }

    /**
     * Passes the JSON to the page's ILP_SetVideoPositions as a JavaScript-escaped, single-quoted
     * string.
     */
    private void applyVideoPositions(String data) {
        try {
            this.getWebBridge().evaluateScript("ILP_SetVideoPositions('" + StringEscapeUtils.escapeJavaScript(data) + "')");
        } catch (Exception e) {
            logger.error("Could not set video positions of current webview and model: " + getModel());
        }
    }
    
    /**
     * True when the controller set through setController is a ScenarioController.
     */
    public boolean isScenarioAActive() {
        return this.controller instanceof ScenarioController;
    }
    
    /**
     * True when the controller set through setController is a ScenarioPlayerController.
     */
    public boolean isScenarioBActive() {
        return this.controller instanceof ScenarioPlayerController;
    }

    /**
     * Creates a side note from a URL request. Parameters: noteType (only the side-note type is
     * accepted), contentType, title, color (default "1") and position. When position is blank,
     * placeAfter names an element id whose XPath becomes the access path. The note is saved,
     * placed in the page and opened with the editor focused. Every failure shows the cannot-create
     * warning and returns null.
     */
    protected ILPNote createNoteFromUrl(String request, AbstractCoreDataModel model) {

        try {
            AnalyticsService.getInstance().trackEvent("DetailAction", "Create note from url");
            // check if model is right model
            if (model == null || !(model instanceof ILPTopic || model instanceof ILPExercise)) {
                logger.warn(
                        "Could not create note for url: " + request + ", model is null or not an Topic or Exercise. Model: " + model);
                AppConfig.getInstance().getViewHelper().displayWarning(LocalizedStrings.localize("annotation.message.cannotCreate"));
                return null;
            }
            
            if (StringHelper.isBlank(request)) {
                logger.warn("Could not create note from url: " + request);
                AppConfig.getInstance().getViewHelper().displayWarning(LocalizedStrings.localize("annotation.message.cannotCreate"));
                return null;
            }
            
            // Query parameters are read into a map keyed by name.
            ExtendedHashMap data = StringHelper.extractURLParametersFromURL(request);
            NoteType noteType = NoteType.getForShortName(data.get("noteType"));

            // Other note types are refused before anything is written.
            if (noteType != NoteType.NOTE_TYPE_SIDENOTE) {
                logger.warn("CreatNote for noteType: " + noteType + " is not yet implemented.");
                AppConfig.getInstance().getViewHelper().displayWarning(LocalizedStrings.localize("annotation.message.cannotCreate"));
                return null;
            }

            ContentType contentType = ContentType.getForShortName(data.get("contentType"));
            String rawReference = data.get("placeAfter");

            String accessPath = (String) data.getOrDefault("position", null);

            // try to get xpath by rawReference (aka nodeId)
            if (StringHelper.isBlank(accessPath)) {
                // The XPath of the first element with the placeAfter id.
                accessPath = getXPathForId(rawReference);
            }

            String title = data.get("title");
            // The color parameter must be a decimal number that AnnotationColor.get accepts.
            AnnotationColor color = AnnotationColor.get(Integer.valueOf((String)data.getOrDefault("color", "1")));

            String noteKey = "" + DateHelper.timeIntervalSinceReferenceDate();

            NoteWindowState annotationPresentationStyle = new NoteWindowState();
            annotationPresentationStyle.setOpen(true);

            // Create new note in database
            ILPNote note = null;
            if (model instanceof ILPTopic) {
                // Created with an empty access path; the real path is set just below, before the
                // first save.
                note = BookRepository.getInstance().createTopicNote((ILPTopic)model, "", noteType, noteKey, annotationPresentationStyle, contentType);
            } else if (model instanceof ILPExercise) {
                note = BookRepository.getInstance().createExerciseNote((ILPExercise)model, "", noteType, noteKey, annotationPresentationStyle, contentType);
            }
            note.setDate(new DateTime());
            note.setAnnotationColor(color);
            note.setTitle(title);
            note.setAccessPath(accessPath);


            // Save the created note in the database
            PersistenceManager.getInstance().getNoteDao().update(note);

            // Node indices are refreshed before the page shows the note.
            this.updateNodeIndices(note.getNoteType());


            // create absolute url and add it to the view
            populateSideNote(note);

            // open the note editor
            this.getHost().navigateToNoteHost(note, true);

            return note;

        } catch (Exception e) {

            logger.error("Could not create note from url: " + request +", and model: "+ model, e);

            AppConfig.getInstance().getViewHelper().displayWarning(LocalizedStrings.localize("annotation.message.cannotCreate"));
            return null;
        }
    }
    
    /**
     * Runs the page's ILP_GetXPath on the first element that the page's $ function finds for
     * "#id"; the id is JavaScript-escaped.
     */
    protected String getXPathForId(String id) throws ExerciseException {
        
        return (String) this.getWebBridge().evaluateScript("return ILP_GetXPath($('#" + StringEscapeUtils.escapeJavaScript(id) + "').first()[0])");
    }

    /**
     * Opens the mail app for the address between "mailto:" and the first "?", adding the subject
     * parameter when it is not blank; failures are logged.
     */
    protected void openMailUrl(String request) {
        try {

            ExtendedHashMap data = StringHelper.extractURLParametersFromURL(request);
            String emailAddress = StringHelper.extractStringFrom_until(request.replace("mailto:", ""), "?");

            // no subject set, open email app without subject
            if (StringHelper.isNotBlank(data.get("subject"))) {
                ILPViewRegistry.getInstance().getViewMediator().sendByMail(emailAddress, data.get("subject"));
            } else {
                ILPViewRegistry.getInstance().getViewMediator().sendByMail(emailAddress);
            }


        }
        catch (Exception e) {
            logger.error("Could not send email: " + request, e);
        }

    }
    
    /**
     * Hands an image file read from the clipboard to the host, with affectOriginal true; without
     * an image, nothing happens.
     */
    protected void pasteImageFromClipboard() {
        try {
            File imageFile = AppConfig.getInstance().getResourceHelper().readImageFromClipboard();
            if (imageFile != null) {
                logger.info("Image read from users clipboard");
                this.host.populatePicture(this, null, imageFile, true);
            } 

        } catch (Exception e) {
            logger.error("Could not read and store image from clipboard", e);
        }

    }
    
    /**
     * Downloads a dropped URL into a temporary file and hands it to the host. The URL's content
     * type picks the extension, and types without a known extension are refused before download.
     */
    protected void dropFileFromUrl(String urlString) {
        try {
            URL url = new URL(urlString);         
            URLConnection connection = url.openConnection();
            // The connection is opened only to read the content type; FileUtils.copyURLToFile
            // fetches the content separately.
            String mimeType = connection.getContentType();

            if (ConverterUtil.getFileExtensionForMimeType(mimeType) == null) {
                logger.warn("Could not upload dropped file, fileExtension not supported. url: "+urlString);
                return;
            }
            File file = File.createTempFile("file", "." + ConverterUtil.getFileExtensionForMimeType(mimeType));
            FileUtils.copyURLToFile(url, file);
            if (file != null) {
                logger.info("Dropped file read, inserting file");
                this.host.populatePicture(this, null, file, false);
            } 

        } catch (Exception e) {
            logger.error("Could not upload and insert file with url: "+urlString, e);
        }

    }
    
    /**
     * Writes the page's base64 file content to a temporary file whose extension comes from the
     * given MIME type, then hands it to the host. Decoding or write failures are logged.
     */
    protected void insertBase64Image(String base64Type) throws IOException {

        try {
            // Fetch mimeType and content 
            File file = File.createTempFile("file", "." + ConverterUtil.getFileExtensionForMimeType(base64Type));

            // The content comes from the page's getFileAsBase64(); the argument supplies only the
            // type.
            String content = (String) (this.getWebBridge().evaluateScript("return getFileAsBase64();"));

            // Uses the basic Base64 decoder, so line breaks or other characters outside the
            // alphabet make decoding fail.
            byte[] bytes = Base64.getDecoder().decode(content.getBytes());

            FileUtils.writeByteArrayToFile(file, bytes);

            if (file != null) {
                logger.info("Created file from base64 string, inserting file");
                this.host.populatePicture(this, null, file, false);
            }

        } catch (Exception e) {
            logger.error("Could not convert image", e);
        }

    }


    /**
     * Opens the request URL in a popup through the view mediator.
     */
    public void openUrlInPopup(ViewEventSource source, Request request) {
        ILPViewRegistry.getInstance().getViewMediator().openInPopup(request.getUrl().toString());
    }

    /**
     * Platform side of a book page: picture, file and image pickers, post-it placement, range
     * highlighting, context-menu switching, load begin and end hooks, and inserting picked files
     * into this controller's page.
     */
    public interface BookViewHost extends ViewHost {
        void takePicture(String imageId);
        void pickPictureAndPopulate(AbstractBookDetailViewController controller, String connectorId);
        void pickFileAndInsert(AbstractBookDetailViewController controller, String connectorId);
        void pickImageWithOptions(AbstractBookDetailViewController controller, String connectorId, boolean allowVideo, boolean allowImage, boolean allowDocument, boolean allowAudio);
        void placeNote(String key, PlatformImage icon, String url, String path, String text);
        void highlightRange(String noteKey);
        void setContextMenuEnabled(boolean enabled);
        void beginLoad();
        void endLoad();
        void resetView();
        /**
         * isHostActive relies on this readiness flag.
         */
        boolean isReady();
        /**
         * affectOriginal is true for clipboard pastes and false for dropped or base64 files.
         */
        void populatePicture(AbstractBookDetailViewController controller, String connectorId, File imageFile, boolean affectOriginal);
        
    }
            
    /**
     * Basic page host: show and hide, closing, note navigation, script evaluation, styles,
     * selection and page reload.
     */
    public interface ViewHost { 
        void onShow();
        void onHide();
        boolean close();
        /**
         * focusEditor true opens the note with its editor focused, as createNoteFromUrl does.
         */
        void navigateToNoteHost(ILPNote note, boolean focusEditor);
        Object evaluateScript(String script);
        void addStyle(String name, String css);
        String getSelectedText();
        boolean hasSelection();
        void clearSelection();
        void reloadPage();
        /** id of the web socket that connects the host's page to the local server */
        String getSocketIdentifier();
        /** before new content is loaded, so the host's page-loaded handling runs again for it */
        void resetLoadState();
    }
}

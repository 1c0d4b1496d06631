/*
 * Course-page facade over a single WebView. The constructor hands the same view to its
 * JavascriptExecutor base, to a ResourceScripts helper and to a WebViewJsBridge, and each call is
 * then routed to one of them. The resource status, checkbox, video and audio calls go to
 * ResourceScripts; the annotation, marking, highlighting, post-it, hit-testing and display calls
 * go to WebViewJsBridge, mostly under the same name. The scenario, result-count and
 * associate-marker calls build their own script strings and run them through the inherited
 * executeScript. Those self-built calls catch and log exceptions rather than passing them on; the
 * forwarded calls keep whatever behaviour the helpers have.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.co.CoreHelper;
import ch.miretec.ilp.base.fo.Point;
import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CourseViewApiImpl extends JavascriptExecutor implements CourseViewApi {
    /**
     * Separate from AbstractWebView's public logger; only the methods that build their own scripts
     * log through it.
     */
    private static ILogger logger = ILPLogManager.getLogger(CourseViewApiImpl.class);

    /**
     * Handles the four ResourceScriptsApi calls; it is created once in the constructor and no
     * method here replaces it.
     */
    private ResourceScripts resourceScripts;
    /**
     * Receives nearly all PageApi calls, plus the localhost URL and the logger switch from
     * applySettings; it wraps the same WebView as the base class and resourceScripts.
     */
    private WebViewJsBridge viewHandler;

    public CourseViewApiImpl(WebView webView) {
        super(webView);
        this.resourceScripts = new ResourceScripts(webView);
        this.viewHandler = new WebViewJsBridge(webView);
    }

    @Override
    public void showNumberOfResults(int numberOfResults) {
        try {
            // The count is formatted with %d but placed inside quotes, so the page function
            // receives a string, e.g. 12 becomes showNumberOfResultsFound ('12'); Locale.ENGLISH
            // keeps the digits ASCII.
            this.executeScript(String.format(Locale.ENGLISH, "showNumberOfResultsFound ('%d') ", numberOfResults));
        } catch (Exception e) {
            logger.error("Could not inject numberOfResults: " + numberOfResults, e);
        }
    }

    @Override
    public void injectScenarioStartData(String json) {
        try {
            // The JSON is escaped first, so quotes, backslashes and line breaks cannot end the
            // single-quoted literal early, e.g. {"a":"it's"} is sent as {\"a\":\"it\'s\"}; a null
            // json becomes the text null inside the quotes.
            this.executeScript(String.format(Locale.ENGLISH, "ILP_InjectScenarioStartData('%s')", escapeJsStringLiteral(json)));
        } catch (Exception e) {
            logger.error("Could not inject scenario start JSON data", e);
        }
    }

    @Override
    public void injectScenarioEndData(String json) {
        try {
            // Same escaping and null handling as the start data, sent to the end-data page
            // function.
            this.executeScript(String.format(Locale.ENGLISH, "ILP_InjectScenarioEndData('%s')", escapeJsStringLiteral(json)));
        } catch (Exception e) {
            logger.error("Could not inject scenario end JSON data", e);
        }
    }

    @Override
    public void setAssociateVisible(boolean visible) {
        try {
            // The flag is sent as a number, 1 for true and 0 for false, rather than as a
            // JavaScript boolean.
            this.executeScript(String.format(Locale.ENGLISH, "ILP_SetAssociateVisible(%d)", visible ? 1 : 0));
        } catch (Exception e) {
            logger.error("Could not set associate visible: " + visible, e);
        }
    }

    @Override
    public void applySettings(Map<String, String> settings) {
        // settings must not be null, since get is called on it directly; CoreHelper's key
        // constants select the entries.
        String localhostUrl = settings.get(CoreHelper.LOCALHOST_URL);
        // A missing localhost URL skips the bridge call, so nothing is sent for the URL.
        if (localhostUrl != null) {
            this.viewHandler.setLocalhostUrl(localhostUrl);
        }
        // Runs on every call: Boolean.parseBoolean is true only for "true" in any letter case, so
        // a missing entry or any other value passes false.
        this.viewHandler.enableLogger(Boolean.parseBoolean(settings.get(CoreHelper.JAVASCRIPT_LOGGER)));
    }

    private static String escapeJsStringLiteral(String value) {
        if (value == null) {
            return null;
        }
        // The 16 extra characters are headroom for a few escapes; the builder grows beyond that as
        // needed.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    // Covers the remaining C0 control characters, such as tab, form feed or NUL,
                    // that the cases above do not name.
                    if (c < 0x20) {
                        sb.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    /**
     * Resource calls go to resourceScripts, which escapes the label itself; the viewHandler
     * forwarders below pass their arguments on unchanged.
     */
    @Override
    public void setResourceStatus(int resourceId, String cssClass, String label) {
        this.resourceScripts.setResourceStatus(resourceId, cssClass, label);
    }

    @Override
    public void injectVideo(int resourceId, String htmlInjection) {
        this.resourceScripts.injectVideo(resourceId, htmlInjection);
    }

    @Override
    public void injectAudio(int resourceId, String htmlInjection) {
        this.resourceScripts.injectAudio(resourceId, htmlInjection);
    }

    @Override
    public void clearAll() {
        // From here on, calls are forwarded one to one to WebViewJsBridge; results and any
        // exceptions are whatever the bridge returns or throws.
        this.viewHandler.clearAll();
    }

    @Override
    public String getSearchWebScriptVersion() {
        return this.viewHandler.getSearchWebScriptVersion();
    }

    @Override
    public int highlightAllOccurencesOfString(String text, String style) {
        return this.viewHandler.highlightAllOccurencesOfString(text, style);
    }

    @Override
    public void removeAllHighlights() {
        this.viewHandler.removeAllHighlights();
    }

    @Override
    public void jumpToAndHighlightPosition(int index, String style) {
        this.viewHandler.jumpToAndHighlightPosition(index, style);
    }

    @Override
    public void jumpToAnchor(String uniqueId) {
        this.viewHandler.jumpToAnchor(uniqueId);
    }

    /**
     * The four hit-testing queries take a Point, while the image click-point queries further down
     * take separate int coordinates.
     */
    @Override
    public String getElementTextFromPoint(Point point) {
        return this.viewHandler.getElementTextFromPoint(point);
    }

    @Override
    public String getElementNameFromPoint(Point point) {
        return this.viewHandler.getElementNameFromPoint(point);
    }

    @Override
    public List<String> getElementTagsAtPoint(Point point) {
        return this.viewHandler.getElementTagsAtPoint(point);
    }

    @Override
    public String getElementXPathFromPoint(Point point) {
        return this.viewHandler.getElementXPathFromPoint(point);
    }

    @Override
    public int getNodeIndex(String xpath) {
        return this.viewHandler.getNodeIndex(xpath);
    }

    @Override
    public String getTextSelection() {
        return this.viewHandler.getTextSelection();
    }

    @Override
    public void submitAnswer() {
        this.viewHandler.submitAnswer();
    }

    @Override
    public void setMarkerColor(String uniqueId, boolean enabled) {
        this.viewHandler.setMarkerColor(uniqueId, enabled);
    }

    @Override
    public void activateSlideSelection() {
        this.viewHandler.activateSlideSelection();
    }

    @Override
    public void setContinuousMarking(boolean enabled) {
        this.viewHandler.setContinuousMarking(enabled);
    }

    @Override
    public void selectMarkedElementsWithKey(String key) {
        this.viewHandler.selectMarkedElementsWithKey(key);
    }

    @Override
    public String markSelectedTextWithColor(UIColor color, String uniqueId, boolean add) {
        return this.viewHandler.markSelectedTextWithColor(color, uniqueId, add);
    }

    @Override
    public boolean markEncodedRangeWithColor(String range, UIColor color, String uniqueId, boolean add) {
        return this.viewHandler.markEncodedRangeWithColor(range, color, uniqueId, add);
    }

    @Override
    public String markEncodedRangeHavingText(String range, String text, UIColor color, String uniqueId, boolean add) {
        return this.viewHandler.markEncodedRangeHavingText(range, text, color, uniqueId, add);
    }

    @Override
    public String encodedRangeOfSearchText(String searchText) {
        return this.viewHandler.encodedRangeOfSearchText(searchText);
    }

    @Override
    public String textFromEncodedRange(String range) {
        return this.viewHandler.textFromEncodedRange(range);
    }

    @Override
    public List<String> markedSelectionKeys() {
        return this.viewHandler.markedSelectionKeys();
    }

    @Override
    public void removeMarkedText(String range, String uniqueId) {
        this.viewHandler.removeMarkedText(range, uniqueId);
    }

    @Override
    public boolean addPostitAfterElementWithPosition(Point point, URL resourceUrl, String key, String text, String accept, String color, String type, String style, boolean focus, String placeholderText) {
        return this.viewHandler.addPostitAfterElementWithPosition(point, resourceUrl, key, text, accept, color, type, style, focus, placeholderText);
    }

    @Override
    public boolean addPostitAtPoint(Point point, float zoom, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, float width, float height, String placeholderText) {
        return this.viewHandler.addPostitAtPoint(point, zoom, resourceUrl, key, title, text, color, type, style, checked, width, height, placeholderText);
    }

    @Override
    public boolean addReadOnlyPostitAtPoint(Point point, float zoom, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, float width, float height, String placeholderText, String extrasText, String soundOrAnswerPos) {
        return false;
    }

    @Override
    public void positionAtMarkerWithKey(String uniqueId) {
        this.viewHandler.positionAtMarkerWithKey(uniqueId);
    }

    @Override
    public void positionAtElementWithClass(String resourceClass) {
        this.viewHandler.positionAtElementWithClass(resourceClass);
    }

    @Override
    public boolean addPostitAtXPath(String xPath, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, String placeholderText) {
        return this.viewHandler.addPostitAtXPath(xPath, resourceUrl, key, title, text, color, type, style, checked, placeholderText);
    }

    @Override
    public boolean addReadOnlyPostitAtXPath(String xPath, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, String placeholderText, String extrasText, String soundOrAnswerPos) {
        return false;
    }

    @Override
    public boolean updatePostitPresentation(boolean scaled, String key, String title, float zoom, String text, String color, String contentType, String style, boolean focus, float width, float height, String placeholderText) {
        return this.viewHandler.updatePostitPresentation(scaled, key, title, zoom, text, color, contentType, style, focus, width, height, placeholderText);
    }

    @Override
    public boolean refreshAllAnnotationElementSizes(boolean enabled) {
        return this.viewHandler.refreshAllAnnotationElementSizes(enabled);
    }

    @Override
    public void disableEditableFields() {
        this.viewHandler.disableEditableFields();
    }

    @Override
    public String updateImageAnnotation(String accessPath, String key, String svg, boolean scaled) {
        return this.viewHandler.updateImageAnnotation(accessPath, key, svg, scaled);
    }

    @Override
    public boolean removeImageAnnotation(String key) {
        // Forwards to the bridge method named removeImageAnnotationWithKey, the only forwarder
        // here whose target name differs from its own.
        return this.viewHandler.removeImageAnnotationWithKey(key);
    }

    @Override
    public void hideAndShowEditableFields() {
        this.viewHandler.hideAndShowEditableFields();
    }

    @Override
    public String contentOfElementsWithClass(String className, boolean html) {
        return this.viewHandler.contentOfElementsWithClass(className, html);
    }

    @Override
    public String getContent(String contentId) {
        return this.viewHandler.getContent(contentId);
    }

    @Override
    public void activateDragAndDropPostit(boolean enabled) {
        this.viewHandler.activateDragAndDropPostit(enabled);
    }

    @Override
    public void initAnnotations() {
        this.viewHandler.initAnnotations();
    }

    @Override
    public void installDoubleClickHandler(boolean onBody, boolean imageActionInSvg) {
        this.viewHandler.installDoubleClickHandler(onBody, imageActionInSvg);
    }

    @Override
    public void installContextMenuHandlerOnBody() {
        this.viewHandler.installContextMenuHandlerOnBody();
    }

    @Override
    public String getSrcAndAccessPathOfImageAtClickpoint(int x, int y) {
        // The coordinates go to the bridge as plain ints.
        return this.viewHandler.getSrcAndAccessPathOfImageAtClickpoint(x, y);
    }

    @Override
    public String getQuestionReferenceForImageExerciseAtClickpoint(int x, int y) {
        return this.viewHandler.getQuestionReferenceForImageExerciseAtClickpoint(x, y);
    }

    @Override
    public void replaceImageAtPostitWithKey(String key, String src) {
        this.viewHandler.replaceImageAtPostitWithKey(key, src);
    }

    @Override
    public void removeElement(String elementId) {
        this.viewHandler.removeElement(elementId);
    }

    @Override
    public void setFontSizeEm(float fontSize) {
        this.viewHandler.setFontSizeEm(fontSize);
    }

    @Override
    public void setZoom(float zoomLevel) {
        this.viewHandler.setZoom(zoomLevel);
    }

    @Override
    public void setBackgroundColorHex(String colorHex) {
        this.viewHandler.setBackgroundColorHex(colorHex);
    }

    @Override
    public void suppressStandardContextMenu() {
        this.viewHandler.suppressStandardContextMenu();
    }

    @Override
    public void setJavaScriptClickCallback(boolean enabled) {
        this.viewHandler.setJavaScriptClickCallback(enabled);
    }

    @Override
    public String getCachedClickEvent() {
        return this.viewHandler.getCachedClickEvent();
    }

    @Override
    public void replaceSrc(String from, String to) {
        this.viewHandler.replaceSrc(from, to);
    }

    @Override
    public void injectHtmlIntoElement(String html, String selector) {
        this.viewHandler.injectHtmlIntoElement(html, selector);
    }

    @Override
    public void scrollToImage(String imageId) {
        this.viewHandler.scrollToImage(imageId);
    }

    @Override
    public void removeResourceCheckbox(int resourceId) {
        // Routed to resourceScripts like setResourceStatus, not to the bridge.
        this.resourceScripts.removeResourceCheckbox(resourceId);
    }

    @Override
    public void fillEditableFieldsWithJSON(String json, boolean solution) {
        // The JSON is forwarded as given, without the escapeJsStringLiteral step used for the
        // scenario data.
        this.viewHandler.fillEditableFieldsWithJSON(json, solution);
    }

    @Override
    public void toggleEditableFieldSolutions(boolean showSolution) {
        this.viewHandler.toggleEditableFieldSolutions(showSolution);
    }
}

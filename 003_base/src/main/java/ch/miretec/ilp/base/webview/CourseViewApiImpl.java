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
    private static ILogger logger = ILPLogManager.getLogger(CourseViewApiImpl.class);

    private ResourceScripts resourceScripts;
    private WebViewJsBridge viewHandler;

    public CourseViewApiImpl(WebView webView) {
        super(webView);
        this.resourceScripts = new ResourceScripts(webView);
        this.viewHandler = new WebViewJsBridge(webView);
    }

    @Override
    public void showNumberOfResults(int numberOfResults) {
        try {
            this.isPageLoaded(String.format(Locale.ENGLISH, "showNumberOfResultsFound ('%d') ", numberOfResults));
        } catch (Exception e) {
            logger.error("Could not inject numberOfResults: " + numberOfResults, e);
        }
    }

    @Override
    public void injectScenarioStartData(String json) {
        try {
            this.isPageLoaded(String.format(Locale.ENGLISH, "ILP_InjectScenarioStartData('%s')", escapeJsStringLiteral(json)));
        } catch (Exception e) {
            logger.error("Could not inject scenario start JSON data", e);
        }
    }

    @Override
    public void injectScenarioEndData(String json) {
        try {
            this.isPageLoaded(String.format(Locale.ENGLISH, "ILP_InjectScenarioEndData('%s')", escapeJsStringLiteral(json)));
        } catch (Exception e) {
            logger.error("Could not inject scenario end JSON data", e);
        }
    }

    @Override
    public void setAssociateVisible(boolean visible) {
        try {
            this.isPageLoaded(String.format(Locale.ENGLISH, "ILP_SetAssociateVisible(%d)", visible ? 1 : 0));
        } catch (Exception e) {
            logger.error("Could not set associate visible: " + visible, e);
        }
    }

    @Override
    public void applySettings(Map<String, String> settings) {
        String localhostUrl = settings.get(CoreHelper.LOCALHOST_URL);
        if (localhostUrl != null) {
            this.viewHandler.setLocalhostUrl(localhostUrl);
        }
        this.viewHandler.enableLogger(Boolean.parseBoolean(settings.get(CoreHelper.JAVASCRIPT_LOGGER)));
    }

    private static String escapeJsStringLiteral(String value) {
        if (value == null) {
            return null;
        }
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
                    if (c < 0x20) {
                        sb.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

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
        this.viewHandler.clearAll();
    }

    @Override
    public String getSearchWebScriptVersion() {
        return this.viewHandler.getSearchWebScriptVersion();
    }

    @Override
    public int highlightAllOccurencesOfString(String text, String pattern) {
        return this.viewHandler.highlightAllOccurencesOfString(text, pattern);
    }

    @Override
    public void removeAllHighlights() {
        this.viewHandler.removeAllHighlights();
    }

    @Override
    public void jumpToAndHighlightPosition(int index, String label) {
        this.viewHandler.jumpToAndHighlightPosition(index, label);
    }

    @Override
    public void jumpToAnchor(String courseId) {
        this.viewHandler.jumpToAnchor(courseId);
    }

    @Override
    public String getElementTextFromPoint(Point resource) {
        return this.viewHandler.getElementTextFromPoint(resource);
    }

    @Override
    public String getElementNameFromPoint(Point resource) {
        return this.viewHandler.getElementNameFromPoint(resource);
    }

    @Override
    public List<String> getElementTagsAtPoint(Point resource) {
        return this.viewHandler.getElementTagsAtPoint(resource);
    }

    @Override
    public String getElementXPathFromPoint(Point resource) {
        return this.viewHandler.getElementXPathFromPoint(resource);
    }

    @Override
    public int getNodeIndex(String id) {
        return this.viewHandler.getNodeIndex(id);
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
    public void setMarkerColor(String name, boolean enabled) {
        this.viewHandler.setMarkerColor(name, enabled);
    }

    @Override
    public void activateSlideSelection() {
        this.viewHandler.activateSlideSelection();
    }

    @Override
    public void setContinuousMarking(boolean muted) {
        this.viewHandler.setContinuousMarking(muted);
    }

    @Override
    public void selectMarkedElementsWithKey(String userName) {
        this.viewHandler.selectMarkedElementsWithKey(userName);
    }

    @Override
    public String markSelectedTextWithColor(UIColor color, String value, boolean flag) {
        return this.viewHandler.markSelectedTextWithColor(color, value, flag);
    }

    @Override
    public boolean markEncodedRangeWithColor(String input, UIColor color, String value, boolean flag) {
        return this.viewHandler.markEncodedRangeWithColor(input, color, value, flag);
    }

    @Override
    public String markEncodedRangeHavingText(String base, String query, UIColor color, String value, boolean flag) {
        return this.viewHandler.markEncodedRangeHavingText(base, query, color, value, flag);
    }

    @Override
    public String encodedRangeOfSearchText(String value) {
        return this.viewHandler.encodedRangeOfSearchText(value);
    }

    @Override
    public String textFromEncodedRange(String value) {
        return this.viewHandler.textFromEncodedRange(value);
    }

    @Override
    public List<String> markedSelectionKeys() {
        return this.viewHandler.markedSelectionKeys();
    }

    @Override
    public void removeMarkedText(String key, String value) {
        this.viewHandler.removeMarkedText(key, value);
    }

    @Override
    public boolean addPostitAfterElementWithPosition(Point resource, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7) {
        return this.viewHandler.addPostitAfterElementWithPosition(resource, url, text1, text2, text3, text4, text5, text6, flag, text7);
    }

    @Override
    public boolean addPostitAtPoint(Point resource, float scale, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, float width, float height, String text7) {
        return this.viewHandler.addPostitAtPoint(resource, scale, url, text1, text2, text3, text4, text5, text6, flag, width, height, text7);
    }

    @Override
    public boolean addReadOnlyPostitAtPoint(Point resource, float scale, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, float width, float height, String text7, String text8, String text9) {
        return false;
    }

    @Override
    public void positionAtMarkerWithKey(String text) {
        this.viewHandler.positionAtMarkerWithKey(text);
    }

    @Override
    public void positionAtElementWithClass(String source) {
        this.viewHandler.positionAtElementWithClass(source);
    }

    @Override
    public boolean addPostitAtXPath(String name, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7) {
        return this.viewHandler.addPostitAtXPath(name, url, text1, text2, text3, text4, text5, text6, flag, text7);
    }

    @Override
    public boolean addReadOnlyPostitAtXPath(String name, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7, String text8, String text9) {
        return false;
    }

    @Override
    public boolean updatePostitPresentation(boolean flag, String text1, String text2, float scale, String text3, String text4, String text5, String text6, boolean enabled, float width, float height, String text7) {
        return this.viewHandler.updatePostitPresentation(flag, text1, text2, scale, text3, text4, text5, text6, enabled, width, height, text7);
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
    public String updateImageAnnotation(String base, String path, String query, boolean flag) {
        return this.viewHandler.updateImageAnnotation(base, path, query, flag);
    }

    @Override
    public boolean removeImageAnnotation(String key) {
        return this.viewHandler.removeImageAnnotationWithKey(key);
    }

    @Override
    public void hideAndShowEditableFields() {
        this.viewHandler.hideAndShowEditableFields();
    }

    @Override
    public String contentOfElementsWithClass(String key, boolean flag) {
        return this.viewHandler.contentOfElementsWithClass(key, flag);
    }

    @Override
    public String getContent(String key) {
        return this.viewHandler.getContent(key);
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
    public void installDoubleClickHandler(boolean first, boolean second) {
        this.viewHandler.installDoubleClickHandler(first, second);
    }

    @Override
    public void installContextMenuHandlerOnBody() {
        this.viewHandler.installContextMenuHandlerOnBody();
    }

    @Override
    public String getSrcAndAccessPathOfImageAtClickpoint(int start, int end) {
        return this.viewHandler.getSrcAndAccessPathOfImageAtClickpoint(start, end);
    }

    @Override
    public String getQuestionReferenceForImageExerciseAtClickpoint(int width, int height) {
        return this.viewHandler.getQuestionReferenceForImageExerciseAtClickpoint(width, height);
    }

    @Override
    public void replaceImageAtPostitWithKey(String name, String content) {
        this.viewHandler.replaceImageAtPostitWithKey(name, content);
    }

    @Override
    public void removeElement(String description) {
        this.viewHandler.removeElement(description);
    }

    @Override
    public void setFontSizeEm(float volume) {
        this.viewHandler.setFontSizeEm(volume);
    }

    @Override
    public void setZoom(float rate) {
        this.viewHandler.setZoom(rate);
    }

    @Override
    public void setBackgroundColorHex(String languageCode) {
        this.viewHandler.setBackgroundColorHex(languageCode);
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
    public void replaceSrc(String name, String value) {
        this.viewHandler.replaceSrc(name, value);
    }

    @Override
    public void injectHtmlIntoElement(String name, String value) {
        this.viewHandler.injectHtmlIntoElement(name, value);
    }

    @Override
    public void scrollToImage(String title) {
        this.viewHandler.scrollToImage(title);
    }

    @Override
    public void removeResourceCheckbox(int resourceId) {
        this.resourceScripts.removeResourceCheckbox(resourceId);
    }

    @Override
    public void fillEditableFieldsWithJSON(String name, boolean enabled) {
        this.viewHandler.fillEditableFieldsWithJSON(name, enabled);
    }

    @Override
    public void toggleEditableFieldSolutions(boolean fullscreen) {
        this.viewHandler.toggleEditableFieldSolutions(fullscreen);
    }
}

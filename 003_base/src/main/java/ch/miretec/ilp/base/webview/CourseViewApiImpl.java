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
    public String getLocation() {
        return this.viewHandler.getLocation();
    }

    @Override
    public int countMatches(String text, String pattern) {
        return this.viewHandler.countMatches(text, pattern);
    }

    @Override
    public void clearOverlays() {
        this.viewHandler.clearOverlays();
    }

    @Override
    public void setResultLabel(int index, String label) {
        this.viewHandler.setResultLabel(index, label);
    }

    @Override
    public void setCourseId(String courseId) {
        this.viewHandler.setCourseId(courseId);
    }

    @Override
    public String getResourceTitle(Point resource) {
        return this.viewHandler.getResourceTitle(resource);
    }

    @Override
    public String getResourceUrl(Point resource) {
        return this.viewHandler.getResourceUrl(resource);
    }

    @Override
    public List<String> getResourceTags(Point resource) {
        return this.viewHandler.getResourceTags(resource);
    }

    @Override
    public String getResourceType(Point resource) {
        return this.viewHandler.getResourceType(resource);
    }

    @Override
    public int getTimeSpent(String id) {
        return this.viewHandler.getTimeSpent(id);
    }

    @Override
    public String getCurrentPageId() {
        return this.viewHandler.getCurrentPageId();
    }

    @Override
    public void submitAnswer() {
        this.viewHandler.submitAnswer();
    }

    @Override
    public void setEnabledState(String name, boolean enabled) {
        this.viewHandler.setEnabledState(name, enabled);
    }

    @Override
    public void finishActivity() {
        this.viewHandler.finishActivity();
    }

    @Override
    public void setMuted(boolean muted) {
        this.viewHandler.setMuted(muted);
    }

    @Override
    public void setUserName(String userName) {
        this.viewHandler.setUserName(userName);
    }

    @Override
    public String getFormattedValue(UIColor color, String value, boolean flag) {
        return this.viewHandler.getFormattedValue(color, value, flag);
    }

    @Override
    public boolean validateInput(String input, UIColor color, String value, boolean flag) {
        return this.viewHandler.validateInput(input, color, value, flag);
    }

    @Override
    public String buildQuery(String base, String query, UIColor color, String value, boolean flag) {
        return this.viewHandler.buildQuery(base, query, color, value, flag);
    }

    @Override
    public String encodeValue(String value) {
        return this.viewHandler.encodeValue(value);
    }

    @Override
    public String decodeValue(String value) {
        return this.viewHandler.decodeValue(value);
    }

    @Override
    public List<String> getPendingItems() {
        return this.viewHandler.getPendingItems();
    }

    @Override
    public void addItem(String key, String value) {
        this.viewHandler.addItem(key, value);
    }

    @Override
    public boolean createLink(Point resource, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7) {
        return this.viewHandler.createLink(resource, url, text1, text2, text3, text4, text5, text6, flag, text7);
    }

    @Override
    public boolean createSizedResource(Point resource, float scale, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, float width, float height, String text7) {
        return this.viewHandler.createSizedResource(resource, scale, url, text1, text2, text3, text4, text5, text6, flag, width, height, text7);
    }

    @Override
    public boolean createSizedResourceWithExtras(Point resource, float scale, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, float width, float height, String text7, String text8, String text9) {
        return false;
    }

    @Override
    public void setTextContent(String text) {
        this.viewHandler.setTextContent(text);
    }

    @Override
    public void setImageSource(String source) {
        this.viewHandler.setImageSource(source);
    }

    @Override
    public boolean createLinkExtended(String name, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7) {
        return this.viewHandler.createLinkExtended(name, url, text1, text2, text3, text4, text5, text6, flag, text7);
    }

    @Override
    public boolean createResource(String name, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7, String text8, String text9) {
        return false;
    }

    @Override
    public boolean createAudioResource(boolean flag, String text1, String text2, float scale, String text3, String text4, String text5, String text6, boolean enabled, float width, float height, String text7) {
        return this.viewHandler.createAudioResource(flag, text1, text2, scale, text3, text4, text5, text6, enabled, width, height, text7);
    }

    @Override
    public boolean refreshAllAnnotationElementSizes(boolean enabled) {
        return this.viewHandler.refreshAllAnnotationElementSizes(enabled);
    }

    @Override
    public void stopAllMedia() {
        this.viewHandler.stopAllMedia();
    }

    @Override
    public String buildUrl(String base, String path, String query, boolean flag) {
        return this.viewHandler.buildUrl(base, path, query, flag);
    }

    @Override
    public boolean removeImageAnnotation(String key) {
        return this.viewHandler.removeImageAnnotationWithKey(key);
    }

    @Override
    public void toggleAudio() {
        this.viewHandler.toggleAudio();
    }

    @Override
    public String getLabel(String key, boolean flag) {
        return this.viewHandler.getLabel(key, flag);
    }

    @Override
    public String getTranslation(String key) {
        return this.viewHandler.getTranslation(key);
    }

    @Override
    public void setDebugMode(boolean enabled) {
        this.viewHandler.setDebugMode(enabled);
    }

    @Override
    public void printDebug() {
        this.viewHandler.printDebug();
    }

    @Override
    public void setLayoutFlags(boolean first, boolean second) {
        this.viewHandler.setLayoutFlags(first, second);
    }

    @Override
    public void refreshLayout() {
        this.viewHandler.refreshLayout();
    }

    @Override
    public String formatRange(int start, int end) {
        return this.viewHandler.formatRange(start, end);
    }

    @Override
    public String formatSize(int width, int height) {
        return this.viewHandler.formatSize(width, height);
    }

    @Override
    public void setMetaTag(String name, String content) {
        this.viewHandler.setMetaTag(name, content);
    }

    @Override
    public void setDescription(String description) {
        this.viewHandler.setDescription(description);
    }

    @Override
    public void setVolume(float volume) {
        this.viewHandler.setVolume(volume);
    }

    @Override
    public void setPlaybackRate(float rate) {
        this.viewHandler.setPlaybackRate(rate);
    }

    @Override
    public void setLanguageCode(String languageCode) {
        this.viewHandler.setLanguageCode(languageCode);
    }

    @Override
    public void clearCache2() {
        this.viewHandler.clearCache2();
    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        this.viewHandler.setTouchEnabled(enabled);
    }

    @Override
    public String getUserAgent() {
        return this.viewHandler.getUserAgent();
    }

    @Override
    public void setCustomProperty(String name, String value) {
        this.viewHandler.setCustomProperty(name, value);
    }

    @Override
    public void setDataAttribute(String name, String value) {
        this.viewHandler.setDataAttribute(name, value);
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
    public void setNamedFlag(String name, boolean enabled) {
        this.viewHandler.setNamedFlag(name, enabled);
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.viewHandler.setFullscreen(fullscreen);
    }
}

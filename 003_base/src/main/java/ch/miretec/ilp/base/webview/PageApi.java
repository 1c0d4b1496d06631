package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.fo.Point;
import java.net.URL;
import java.util.List;

public interface PageApi extends WebPageOperations {
    void clearAll();

    String getLocation();

    @Override
    void enableLogger(boolean enabled);

    int countMatches(String text, String pattern);
    void clearOverlays();
    void setResultLabel(int index, String label);
    void setCourseId(String courseId);
    String getResourceTitle(Point resource);
    String getResourceUrl(Point resource);
    List<String> getResourceTags(Point resource);

    String getResourceType(Point resource);

    int getTimeSpent(String id);

    String getCurrentPageId();

    void submitAnswer();

    void setEnabledState(String name, boolean enabled);

    void finishActivity();

    void setMuted(boolean muted);

    void setUserName(String userName);

    String getFormattedValue(UIColor color, String value, boolean flag);
    boolean validateInput(String input, UIColor color, String value, boolean flag);
    String buildQuery(String base, String query, UIColor color, String value, boolean flag);
    String encodeValue(String value);
    String decodeValue(String value);
    List<String> getPendingItems();
    void addItem(String key, String value);
    boolean createLink(Point resource, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7);
    boolean createSizedResource(Point resource, float scale, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, float width, float height, String text7);
    boolean createSizedResourceWithExtras(Point resource, float scale, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, float width, float height, String text7, String text8, String text9);
    void setTextContent(String text);
    void setImageSource(String source);
    boolean createLinkExtended(String name, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7);
    boolean createResource(String name, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7, String text8, String text9);
    boolean createAudioResource(boolean flag, String text1, String text2, float scale, String text3, String text4, String text5, String text6, boolean enabled, float width, float height, String text7);
    boolean refreshAllAnnotationElementSizes(boolean enabled);
    void stopAllMedia();
    String buildUrl(String base, String path, String query, boolean flag);
    boolean removeImageAnnotation(String key);
    void setNamedFlag(String name, boolean enabled);
    void toggleAudio();
    String getLabel(String key, boolean flag);
    String getTranslation(String key);
    void setDebugMode(boolean enabled);
    void printDebug();
    void setLayoutFlags(boolean first, boolean second);
    void refreshLayout();
    String formatRange(int start, int end);
    String formatSize(int width, int height);
    void setMetaTag(String name, String content);
    void setDescription(String description);
    void setVolume(float volume);
    void setPlaybackRate(float rate);
    void setLanguageCode(String languageCode);
    void clearCache2();
    void setTouchEnabled(boolean enabled);
    String getUserAgent();

    @Override
    int getStatusCode();

    @Override
    int getMaxRetries();

    @Override
    int getRetryCount();

    void setCustomProperty(String name, String value);
    void setDataAttribute(String name, String value);
    void scrollToImage(String title);
    void setFullscreen(boolean fullscreen);
}

package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.fo.Point;
import java.net.URL;
import java.util.List;

public interface PageApi extends WebPageOperations {
    void clearAll();

    String getSearchWebScriptVersion();

    @Override
    void enableLogger(boolean enabled);

    int highlightAllOccurencesOfString(String text, String pattern);
    void removeAllHighlights();
    void jumpToAndHighlightPosition(int index, String label);
    void jumpToAnchor(String courseId);
    String getElementTextFromPoint(Point resource);
    String getElementNameFromPoint(Point resource);
    List<String> getElementTagsAtPoint(Point resource);

    String getElementXPathFromPoint(Point resource);

    int getNodeIndex(String id);

    String getTextSelection();

    void submitAnswer();

    void setMarkerColor(String name, boolean enabled);

    void activateSlideSelection();

    void setContinuousMarking(boolean muted);

    void selectMarkedElementsWithKey(String userName);

    String markSelectedTextWithColor(UIColor color, String value, boolean flag);
    boolean markEncodedRangeWithColor(String input, UIColor color, String value, boolean flag);
    String markEncodedRangeHavingText(String base, String query, UIColor color, String value, boolean flag);
    String encodedRangeOfSearchText(String value);
    String textFromEncodedRange(String value);
    List<String> markedSelectionKeys();
    void removeMarkedText(String key, String value);
    boolean addPostitAfterElementWithPosition(Point resource, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7);
    boolean addPostitAtPoint(Point resource, float scale, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, float width, float height, String text7);
    boolean addReadOnlyPostitAtPoint(Point resource, float scale, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, float width, float height, String text7, String text8, String text9);
    void positionAtMarkerWithKey(String text);
    void positionAtElementWithClass(String source);
    boolean addPostitAtXPath(String name, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7);
    boolean addReadOnlyPostitAtXPath(String name, URL url, String text1, String text2, String text3, String text4, String text5, String text6, boolean flag, String text7, String text8, String text9);
    boolean updatePostitPresentation(boolean flag, String text1, String text2, float scale, String text3, String text4, String text5, String text6, boolean enabled, float width, float height, String text7);
    boolean refreshAllAnnotationElementSizes(boolean enabled);
    void disableEditableFields();
    String updateImageAnnotation(String base, String path, String query, boolean flag);
    boolean removeImageAnnotation(String key);
    void fillEditableFieldsWithJSON(String name, boolean enabled);
    void hideAndShowEditableFields();
    String contentOfElementsWithClass(String key, boolean flag);
    String getContent(String key);
    void activateDragAndDropPostit(boolean enabled);
    void initAnnotations();
    void installDoubleClickHandler(boolean first, boolean second);
    void installContextMenuHandlerOnBody();
    String getSrcAndAccessPathOfImageAtClickpoint(int start, int end);
    String getQuestionReferenceForImageExerciseAtClickpoint(int width, int height);
    void replaceImageAtPostitWithKey(String name, String content);
    void removeElement(String description);
    void setFontSizeEm(float volume);
    void setZoom(float rate);
    void setBackgroundColorHex(String languageCode);
    void suppressStandardContextMenu();
    void setJavaScriptClickCallback(boolean enabled);
    String getCachedClickEvent();

    @Override
    int getStatusCode();

    @Override
    int getMaxRetries();

    @Override
    int getRetryCount();

    void replaceSrc(String name, String value);
    void injectHtmlIntoElement(String name, String value);
    void scrollToImage(String title);
    void toggleEditableFieldSolutions(boolean fullscreen);
}

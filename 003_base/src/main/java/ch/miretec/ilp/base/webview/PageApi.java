/*
 * Declares the page-level operations of a course view on top of WebPageOperations: search
 * highlighting, marking by encoded ranges, post-it and image annotations, hit testing at points,
 * editable fields and display settings. CourseViewApiImpl implements it by forwarding almost every
 * method to WebViewJsBridge, and CourseViewApi combines it with ResourceScriptsApi.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.fo.Point;
import java.net.URL;
import java.util.List;

public interface PageApi extends WebPageOperations {
    void clearAll();

    String getSearchWebScriptVersion();

    @Override
    void enableLogger(boolean enabled);

    /**
     * The search and hit-testing methods from here on are forwarded unchanged by CourseViewApiImpl
     * to the bridge method of the same name.
     */
    int highlightAllOccurencesOfString(String text, String style);
    void removeAllHighlights();
    void jumpToAndHighlightPosition(int index, String style);
    void jumpToAnchor(String uniqueId);
    String getElementTextFromPoint(Point point);
    String getElementNameFromPoint(Point point);
    List<String> getElementTagsAtPoint(Point point);

    String getElementXPathFromPoint(Point point);

    int getNodeIndex(String xpath);

    String getTextSelection();

    void submitAnswer();

    void setMarkerColor(String uniqueId, boolean enabled);

    void activateSlideSelection();

    void setContinuousMarking(boolean enabled);

    void selectMarkedElementsWithKey(String key);

    /**
     * Ranges travel as plain strings; this interface sets no format for them and leaves their
     * meaning to the implementation.
     */
    String markSelectedTextWithColor(UIColor color, String uniqueId, boolean add);
    boolean markEncodedRangeWithColor(String range, UIColor color, String uniqueId, boolean add);
    String markEncodedRangeHavingText(String range, String text, UIColor color, String uniqueId, boolean add);
    String encodedRangeOfSearchText(String searchText);
    String textFromEncodedRange(String range);
    List<String> markedSelectionKeys();
    void removeMarkedText(String range, String uniqueId);
    boolean addPostitAfterElementWithPosition(Point point, URL resourceUrl, String key, String text, String accept, String color, String type, String style, boolean focus, String placeholderText);
    boolean addPostitAtPoint(Point point, float zoom, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, float width, float height, String placeholderText);
    boolean addReadOnlyPostitAtPoint(Point point, float zoom, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, float width, float height, String placeholderText, String extrasText, String soundOrAnswerPos);
    void positionAtMarkerWithKey(String uniqueId);
    void positionAtElementWithClass(String resourceClass);
    boolean addPostitAtXPath(String xPath, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, String placeholderText);
    boolean addReadOnlyPostitAtXPath(String xPath, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, String placeholderText, String extrasText, String soundOrAnswerPos);
    boolean updatePostitPresentation(boolean scaled, String key, String title, float zoom, String text, String color, String contentType, String style, boolean focus, float width, float height, String placeholderText);
    boolean refreshAllAnnotationElementSizes(boolean enabled);
    void disableEditableFields();
    String updateImageAnnotation(String accessPath, String key, String svg, boolean scaled);
    /**
     * CourseViewApiImpl maps this method to the bridge's removeImageAnnotationWithKey.
     */
    boolean removeImageAnnotation(String key);
    void fillEditableFieldsWithJSON(String json, boolean solution);
    void hideAndShowEditableFields();
    String contentOfElementsWithClass(String className, boolean html);
    String getContent(String contentId);
    void activateDragAndDropPostit(boolean enabled);
    void initAnnotations();
    void installDoubleClickHandler(boolean onBody, boolean imageActionInSvg);
    void installContextMenuHandlerOnBody();
    /**
     * Takes int coordinates, unlike the Point-based queries above.
     */
    String getSrcAndAccessPathOfImageAtClickpoint(int x, int y);
    String getQuestionReferenceForImageExerciseAtClickpoint(int x, int y);
    void replaceImageAtPostitWithKey(String key, String src);
    void removeElement(String elementId);
    void setFontSizeEm(float fontSize);
    void setZoom(float zoomLevel);
    void setBackgroundColorHex(String colorHex);
    void suppressStandardContextMenu();
    void setJavaScriptClickCallback(boolean enabled);
    String getCachedClickEvent();

    @Override
    int getBodyWidth();

    @Override
    int getScrollWidth();

    @Override
    int getFixedLayoutPageWidth();

    /**
     * Forwarded by CourseViewApiImpl to the bridge with the arguments unchanged.
     */
    void replaceSrc(String from, String to);
    void injectHtmlIntoElement(String html, String selector);
    void scrollToImage(String imageId);
    void toggleEditableFieldSolutions(boolean showSolution);
}

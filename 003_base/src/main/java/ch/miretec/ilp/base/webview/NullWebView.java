/*
 * A PageApi with no browser behind it. Apart from setContent, which records its HTML and answers
 * true, and getSize, which returns a zero PageSize, every script, navigation, marking, annotation
 * and progress method does nothing or answers false, null or 0. The one piece of state callers can
 * read back is the HTML held as target, written by setContent or setTarget and returned by
 * getTarget. Without a delegate, DelegatingWebView reports itself disposed and successful and
 * gives a null size; this class answers not disposed and not successful and gives a zero size.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.fo.Point;
import ch.miretec.ilp.base.he.WebHelper;

import java.net.URL;
import java.util.List;

public class NullWebView implements PageApi {
	/**
	 * This holds the last HTML passed to setContent or setTarget. It is null until then.
	 */
	private String target;
	/**
	 * This field is written by setContent only. getCurrentUrl does not read it and still returns
	 * null.
	 */
	private URL currentUrl;
	
	/**
	 * False tells callers no script ran, as WebView defines it; the two evaluate methods below
	 * likewise answer null, as for a failed evaluation.
	 */
	@Override
	public boolean executeScript(String script) {
		return false;
	}

	@Override
	public Object evaluateScript(String js) {
		return null;
	}

	@Override
	public String evaluateStringScript(String js) {
		return null;
	}

	/**
	 * Never ready, while isDisposed stays false, so callers see a live view that never finishes
	 * loading.
	 */
	@Override
	public boolean isReady() {
		return false;
	}

	/**
	 * No browser backs this view, but nothing was disposed either: callers go on and their scripts go
	 * nowhere.
	 */
	@Override
	public boolean isDisposed() {
		return false;
	}

	/**
	 * This always returns null, even after setContent.
	 */
	@Override
	public String getCurrentUrl() {
		return null;
	}

	@Override
	public boolean isVisible() {
		return false;
	}

	/**
	 * There is no history, so goBack has nothing to do.
	 */
	@Override
	public boolean canGoBack() {
		return false;
	}

	@Override
	public void goBack() {
	}

	/**
	 * All setText and setUrl variants return false, meaning nothing was set and no load started;
	 * only setContent reports success.
	 */
	@Override
	public boolean setText(String html) {
		return false;
	}

	@Override
	public boolean setText(String html, boolean useCache) {
		return false;
	}

	@Override
	public boolean setUrl(String url) {
		return false;
	}

	@Override
	public boolean setUrl(String url, String[] headers) {
		return false;
	}

	@Override
	public boolean setUrl(String url, String postData, String[] headers) {
		return false;
	}

	@Override
	public void reload() {
	}

	/**
	 * This always reports that navigation started, so callers proceed as if a real load happened.
	 * The HTML is kept as the target, and the base URL is kept separately.
	 */
	@Override
	public boolean setContent(String html, URL baseUrl) {
		// Going through setTarget means a subclass that overrides setTarget also sees the HTML
		// from setContent.
		setTarget(html);
		currentUrl = baseUrl;
		return true;
	}

	@Override
	public boolean handleNavigation(Request url) {
		return false;
	}

	@Override
	public void setVisible(boolean visible) {
	}

	@Override
	public boolean isConnected() {
		return false;
	}

	@Override
	public boolean setCookie(String name, String value) {
		return false;
	}

	@Override
	public String getCookie(String url, String name) {
		return null;
	}

	@Override
	public PageSize getSize() {
		// Each call builds a new zero-by-zero PageSize instead of returning null, so callers can
		// read the sizes without a null check.
		return new PageSize(0.0F, 0.0F);
	}

	@Override
	public ErrorInfo getError() {
		return null;
	};

	@Override
	public boolean isSuccessful() {
		// No page counts as loaded, while getError still gives null, so a caller sees a failure
		// with no error attached.
		return false;
	}

	@Override
	public void clearCache() {
	}

	@Override
	public boolean isSecure() {
		return false;
	}

	@Override
	public void stop() {
	}

	@Override
	public int getInnerWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public boolean isDocumentLoaded() {
		return false;
	}

	@Override
	public Object getBrowserObject() {
		return null;
	}

	/**
	 * Unlike setContent, this drops the HTML and leaves target unchanged.
	 */
	@Override
	public void loadHtml(String data) {
	}

	@Override
	public WebHelper.UIWebViewNavigationType decideNavigationPolicy(Request request) {
		// Null rather than a navigation type; a switch over the result would throw
		// NullPointerException.
		return null;
	}

	@Override
	public void executeJs(String js) {
		
	}

	@Override
	public void scrollPage(int offset) {
		
	}

	@Override
	public int getScrollX() {
		return 0;
	}

	@Override
	public int getScrollY() {
		return 0;
	}

	@Override
	public int getPageXOffset() {
		return 0;
	}

	@Override
	public void scrollTo(int y) {
	}

	@Override
	public boolean isScreenPositionOnTop() {
		return false;
	}

	@Override
	public boolean isScreenPositionAtBottom() {
		return false;
	}

	@Override
	public int getFixedLayoutPageWidth() {
		return 0;
	}

	@Override
	public int getScrollWidth() {
		return 0;
	}

	@Override
	public int getBodyWidth() {
		return 0;
	}

	/**
	 * Returns the last HTML given to setContent or setTarget, or null if neither has run.
	 */
	public String getTarget() {
		return target;
	}

	/**
	 * setContent passes HTML here despite the parameter name; any string is stored as is, null
	 * included, replacing the previous one.
	 */
	public void setTarget(String url) {
		this.target = url;
	}

	/**
	 * Leaves target and currentUrl in place; nothing in this class clears them.
	 */
	@Override
	public void clearAll() {
		
	}

	@Override
	public String getSearchWebScriptVersion() {
		return null;
	}

	@Override
	public void enableLogger(boolean enabled) {}

	@Override
	public int highlightAllOccurencesOfString(String text, String style) {
		// Reports zero occurrences whatever the text and style.
		return 0;
	}

	@Override
	public void removeAllHighlights() {}

	@Override
	public void jumpToAndHighlightPosition(int index, String style) {}

	@Override
	public void jumpToAnchor(String uniqueId) {}

	@Override
	public String getElementTextFromPoint(Point point) {
		return null;
	}

	@Override
	public String getElementNameFromPoint(Point point) {
		return null;
	}

	@Override
	public List<String> getElementTagsAtPoint(Point point) {
		// Null, not an empty list, so callers that iterate the result must check first;
		// markedSelectionKeys answers the same way.
		return null;
	}

	@Override
	public String getElementXPathFromPoint(Point point) {
		return null;
	}

	@Override
	public int getNodeIndex(String xpath) {
		return 0;
	}

	@Override
	public String getTextSelection() {
		return null;
	}

	@Override
	public void submitAnswer() {}

	@Override
	public void setMarkerColor(String uniqueId, boolean enabled) {}

	@Override
	public void activateSlideSelection() {}

	@Override
	public void setContinuousMarking(boolean enabled) {}

	@Override
	public void selectMarkedElementsWithKey(String key) {}

	@Override
	public String markSelectedTextWithColor(UIColor color, String uniqueId, boolean add) {
		// The marking methods answer null or false, so no range key and no successful mark are
		// ever reported.
		return null;
	}

	@Override
	public boolean markEncodedRangeWithColor(String range, UIColor color, String uniqueId, boolean add) {
		return false;
	}

	@Override
	public String markEncodedRangeHavingText(String range, String text, UIColor color, String uniqueId, boolean add) {
		return null;
	}

	@Override
	public String encodedRangeOfSearchText(String searchText) {
		return null;
	}

	@Override
	public String textFromEncodedRange(String range) {
		return null;
	}

	@Override
	public List<String> markedSelectionKeys() {
		return null;
	}

	@Override
	public void removeMarkedText(String range, String uniqueId) {}

	@Override
	public boolean addPostitAfterElementWithPosition(Point point, URL resourceUrl, String key, String text, String accept, String color, String type, String style, boolean focus, String placeholderText) {
		// Each method that adds a postit returns false, telling the caller that no postit was
		// placed.
		return false;
	}

	@Override
	public boolean addPostitAtPoint(Point point, float zoom, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, float width, float height, String placeholderText) {
		return false;
	}

	@Override
	public void positionAtMarkerWithKey(String uniqueId) {}

	@Override
	public void positionAtElementWithClass(String resourceClass) {}

	@Override
	public boolean addPostitAtXPath(String xPath, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, String placeholderText) {
		return false;
	}

	@Override
	public boolean updatePostitPresentation(boolean scaled, String key, String title, float zoom, String text, String color, String contentType, String style, boolean focus, float width, float height, String placeholderText) {
		return false;
	}

	@Override
	public boolean refreshAllAnnotationElementSizes(boolean enabled) {
		return false;
	}

	@Override
	public String updateImageAnnotation(String accessPath, String key, String svg, boolean scaled) {
		// No annotation exists, so the update yields null and the removal below yields false.
		return null;
	}

	@Override
	public boolean removeImageAnnotation(String key) {
		return false;
	}

	@Override
	public void hideAndShowEditableFields() {}

	@Override
	public String contentOfElementsWithClass(String className, boolean html) {
		// Content queries return null rather than an empty string.
		return null;
	}

	@Override
	public String getContent(String contentId) {
		return null;
	}

	@Override
	public void activateDragAndDropPostit(boolean enabled) {}

	@Override
	public void initAnnotations() {}

	@Override
	public void installDoubleClickHandler(boolean onBody, boolean imageActionInSvg) {}

	@Override
	public String getSrcAndAccessPathOfImageAtClickpoint(int x, int y) {
		// Click-point lookups give null for any coordinates.
		return null;
	}

	@Override
	public String getQuestionReferenceForImageExerciseAtClickpoint(int x, int y) {
		return null;
	}

	@Override
	public void replaceImageAtPostitWithKey(String key, String src) {}

	@Override
	public void removeElement(String elementId) {}

	/**
	 * Font size, zoom and background colour are dropped without checks, so any value is accepted.
	 */
	@Override
	public void setFontSizeEm(float fontSize) {}

	@Override
	public void setZoom(float zoomLevel) {}

	@Override
	public void setBackgroundColorHex(String colorHex) {}

	@Override
	public void suppressStandardContextMenu() {}

	@Override
	public void setJavaScriptClickCallback(boolean enabled) {}

	@Override
	public String getCachedClickEvent() {
		return null;
	}

	@Override
	public void replaceSrc(String from, String to) {}

	@Override
	public void injectHtmlIntoElement(String html, String selector) {}

	@Override
	public void setActivityToAllProgressIndicators(String text) {}

	@Override
	public void setActivityToAllProgressIndicators(String text, boolean animationFlag) {}

	@Override
	public void scrollUIToProgressIndicator(String uniqueId) {}

	@Override
	public void prepareUIForDownload() {}

	@Override
	public void finalizeUIAfterDownload() {}

	/**
	 * Show and hide calls keep no state, so a hide needs no matching show before it.
	 */
	@Override
	public void setAndShowDetail(String detailHTML) {}

	@Override
	public void showOverlayProcessing(String text) {}

	@Override
	public void hideOverlayProcessing() {}

	@Override
	public void showOverlayFreeze(String text) {}

	@Override
	public void hideOverlayFreeze() {}

	@Override
	public void hideDetail() {}

	@Override
	public void showProgressIndicator(String uniqueId) {}

	@Override
	public void hideProgressIndicator(String uniqueId) {}

	/**
	 * Progress values are discarded unchecked, whatever the float or key.
	 */
	@Override
	public void setProgressForProgressIndicatorWithKey(float progress, String uniqueId) {}

	@Override
	public void setProgressForProgressIndicatorWithKey(float progress, String uniqueId, boolean animationFlag) {}

	@Override
	public void setActivityForProgressIndicatorWithKey(String text, String uniqueId) {}

	@Override
	public void setActivityForProgressIndicatorWithKey(String text, String uniqueId, boolean animationFlag) {}

	@Override
	public void sortItems(String criteria, String order) {}

	@Override
	public void injectListItems(String html, String listId) {}

	@Override
	public void injectCoverItems(String content, String targetId) {}

	@Override
	public void injectMessageBox(String content, String targetId) {}

	@Override
	public void injectHtmlReplace(String html, String cssSelector) {}

	@Override
	public void injectOverlayPopup(String html) {}

	@Override
	public void removeOverlayPopup() {}

	@Override
	public void resetItemSelection() {}

	@Override
	public void removeAllMessageBoxes() {}

	@Override
	public void redrawView() {}

	@Override
	public void toggleTarget(String uniqueId) {}

	@Override
	public void disableEditableFields() {}

	@Override
	public void installContextMenuHandlerOnBody() {}

	@Override
	public void scrollToImage(String imageId) {}

	@Override
	public void fillEditableFieldsWithJSON(String json, boolean solution) {}

	@Override
	public void toggleEditableFieldSolutions(boolean showSolution) {}

	@Override
	public boolean addReadOnlyPostitAtPoint(Point point, float zoom, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, float width, float height, String placeholderText, String extrasText, String soundOrAnswerPos) {
		// The read-only postit variants also answer false, the same as the editable ones.
		return false;
	}

	@Override
	public boolean addReadOnlyPostitAtXPath(String xPath, URL resourceUrl, String key, String title, String text, String color, String type, String style, boolean checked, String placeholderText, String extrasText, String soundOrAnswerPos) {
		return false;
	}

}

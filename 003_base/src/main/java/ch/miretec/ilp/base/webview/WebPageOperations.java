/*
 * Declares the list, overlay, detail and progress-indicator operations that the page interfaces
 * share. It extends WebView, so each implementer also carries the full WebView contract. PageApi,
 * ResourceScriptsApi and WebPageExtension all build on it.
 */
package ch.miretec.ilp.base.webview;

public interface WebPageOperations extends WebView
{
    void setActivityToAllProgressIndicators(String text);
    /**
     * The progress and activity calls come in pairs; the shorter form leaves out animationFlag,
     * and the value it uses is up to the implementer.
     */
    void setActivityToAllProgressIndicators(String text, boolean animationFlag);
    void scrollUIToProgressIndicator(String uniqueId);
    void prepareUIForDownload();
    void finalizeUIAfterDownload();
    void setAndShowDetail(String detailHTML);
    void showOverlayProcessing(String text);
    void hideOverlayProcessing();
    void showOverlayFreeze(String text);
    void hideOverlayFreeze();
    void hideDetail();
    void showProgressIndicator(String uniqueId);
    void hideProgressIndicator(String uniqueId);

    void setProgressForProgressIndicatorWithKey(float progress, String uniqueId);
    void setProgressForProgressIndicatorWithKey(float progress, String uniqueId, boolean animationFlag);
    void setActivityForProgressIndicatorWithKey(String text, String uniqueId);
    void setActivityForProgressIndicatorWithKey(String text, String uniqueId, boolean animationFlag);
    void sortItems(String criteria, String order);
    void injectListItems(String html, String listId);
    void injectCoverItems(String content, String targetId);
    void injectMessageBox(String content, String targetId);
    void injectHtmlReplace(String html, String cssSelector);
    void injectOverlayPopup(String html);
    void removeOverlayPopup();
    void resetItemSelection();
    void removeAllMessageBoxes();
    void redrawView();
    void toggleTarget(String uniqueId);

    void enableLogger(boolean enabled);
}

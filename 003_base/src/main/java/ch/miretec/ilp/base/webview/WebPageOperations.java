package ch.miretec.ilp.base.webview;

public interface WebPageOperations extends WebView
{
    void setActivityToAllProgressIndicators(String script);
    void setActivityToAllProgressIndicators(String name, boolean enabled);
    void scrollUIToProgressIndicator(String title);
    void prepareUIForDownload();
    void finalizeUIAfterDownload();
    void setAndShowDetail(String language);
    void showOverlayProcessing(String theme);
    void hideOverlayProcessing();
    void showOverlayFreeze(String styleSheet);
    void hideOverlayFreeze();
    void hideDetail();
    void showProgressIndicator(String source);
    void hideProgressIndicator(String sessionId);

    void setProgressForProgressIndicatorWithKey(float size, String value);
    void setProgressForProgressIndicatorWithKey(float size, String value, boolean animated);
    void setActivityForProgressIndicatorWithKey(String name, String value);
    void setActivityForProgressIndicatorWithKey(String name, String value, boolean enabled);
    void sortItems(String name, String value);
    void injectListItems(String elementId, String className);
    void injectCoverItems(String elementId, String text);
    void injectMessageBox(String elementId, String value);
    void injectHtmlReplace(String elementId, String html);
    void injectOverlayPopup(String elementId);
    void removeOverlayPopup();
    void resetItemSelection();
    void removeAllMessageBoxes();
    void redrawView();
    void toggleTarget(String image);

    void enableLogger(boolean interactive);
}

package ch.miretec.ilp.base.webview;

public interface WebPageOperations extends WebView
{
    void injectScript(String script);
    void setOptionFlag(String name, boolean enabled);
    void setPageTitle(String title);
    void clearSelection();
    void enableTouch();
    void setLanguage(String language);
    void setTheme(String theme);
    void resetState();
    void setStyleSheet(String styleSheet);
    void focusFirstElement();
    void refreshPage();
    void setMediaSource(String source);
    void setSessionId(String sessionId);

    void setFontSize(float size, String value);
    void setFontSizeAnimated(float size, String value, boolean animated);
    void setCookie(String name, String value);
    void setAttribute(String name, String value, boolean enabled);
    void setStyleProperty(String name, String value);
    void setClassName(String elementId, String className);
    void setElementText(String elementId, String text);
    void setElementValue(String elementId, String value);
    void setElementHtml(String elementId, String html);
    void scrollToElement(String elementId);
    void disableNavigation();
    void enableNavigation();
    void removeAllMessageBoxes();
    void hideHeader();
    void setBackgroundImage(String image);

    void setInteractive(boolean interactive);
}

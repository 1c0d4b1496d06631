/*
 * Partial WebView whose subclasses supply the engine primitives: script execution and evaluation,
 * loading, navigation, cookies and state. The remaining methods are built on those primitives by
 * sending fixed JavaScript snippets through evaluateScript or executeScript. The numeric queries
 * read a window or document value and convert the returned object through its string form, with 0
 * as the fallback. They catch and log any exception, so callers get 0 or false instead of an
 * error. Several snippets call functions that the page itself must define, such as
 * ILP_SetLocalhostUrl, scrollPage or isScreenPositionOnTop. handleNavigation turns a navigation
 * request into one of the setUrl overloads.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.he.ConverterUtil;
import ch.miretec.ilp.base.he.WebHelper;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class AbstractWebView implements WebView {
    /**
     * Static and public, so one logger serves every instance and subclass; ScriptedWebView logs
     * through its own.
     */
    public static ILogger logger = ILPLogManager.getLogger(AbstractWebView.class);

    @Override
    public abstract boolean executeScript(String script);

    @Override
    public abstract Object evaluateScript(String script);

    @Override
    public String evaluateStringScript(String script) {
        // The evaluated object is cast directly: a null result comes back as null, and a
        // non-String result throws ClassCastException to the caller, since nothing here catches
        // it.
        return (String) evaluateScript(script);
    }

    @Override
    public abstract boolean isReady();

    @Override
    public abstract String getCurrentUrl();

    @Override
    public abstract boolean isVisible();

    @Override
    public abstract boolean canGoBack();

    @Override
    public abstract void goBack();

    @Override
    public abstract boolean setText(String html);

    @Override
    public abstract boolean setText(String html, boolean useCache);

    @Override
    public abstract boolean setUrl(String url);

    @Override
    public abstract boolean setUrl(String url, String[] headers);

    @Override
    public abstract boolean setUrl(String url, String postData, String[] headers);

    @Override
    public abstract void reload();

    @Override
    public abstract boolean setContent(String html, URL baseUrl);

    @Override
    public boolean handleNavigation(Request request) {
        // Each header becomes one "name:value" string with no space after the colon, e.g. Accept
        // mapped to text/html gives "Accept:text/html"; the order is the iteration order of the
        // request's map.
        List<String> headerList = new ArrayList<String>();
        if (request.getHeaders() != null && !request.getHeaders().isEmpty()) {
            for (String key: request.getHeaders().keySet()) {
                headerList.add(key + ":" + request.getHeaders().get(key));
            }
        }
        // A null or empty header map leaves the list empty and selects the one-argument setUrl, so
        // the header overload is only reached with at least one entry.
        if (headerList.isEmpty()) {
            return setUrl(request.getUrl().toExternalForm());
        }
        // Copies the list into an exactly sized array for the overload that takes String[].
        String[] headers = new String[headerList.size()];
        headerList.toArray(headers);
        return setUrl(request.getUrl().toExternalForm(), headers);
    }

    @Override
    public abstract void setVisible(boolean visible);

    @Override
    public abstract boolean setCookie(String name, String value);

    @Override
    public abstract String getCookie(String url, String name);

    @Override
    public abstract ErrorInfo getError();

    @Override
    public abstract PageSize getSize();

    @Override
    public abstract boolean isSuccessful();

    @Override
    public abstract boolean isSecure();

    @Override
    public void stop() {
        // Stopping replaces the page with empty text, so what remains shown depends on how the
        // subclass's setText handles "".
        setText("");
    }

    @Override
    public int getInnerWidth() {
        // 0 is both the failure value and the converter's fallback, so a zero width and a failed
        // evaluation look the same to the caller.
        int returnValue = 0;
        try {
            Object result = evaluateScript("return window.innerWidth");
            // String.valueOf turns a null result into "null" and a number into text such as "1024"
            // or "1024.0"; that text goes to ConverterUtil with 0 as its default argument.
            returnValue = ConverterUtil.convertToInteger_defaultValue(String.valueOf(result), 0);
        } catch (Exception e) {
            logger.error("Exception in window.innerWidth. Exception: ", e);
        }
        return returnValue;
    }

    @Override
    public int getHeight() {
        int returnValue = 0;
        try {
            // Same conversion and 0 fallback as getInnerWidth, reading innerHeight instead.
            Object result = evaluateScript("return window.innerHeight");
            returnValue = ConverterUtil.convertToInteger_defaultValue(String.valueOf(result), 0);
        } catch (Exception e) {
            logger.error("Exception in window.innerHeight. Exception: ", e);

        }
        return returnValue;
    }

    @Override
    public boolean isDocumentLoaded() {
        boolean returnValue = false;

        try {
            Object result = evaluateScript("return document.body != null");
            // Boolean.valueOf(String) is true only for "true" in any letter case; a null result
            // becomes "null" and so false, as does any other value.
            returnValue = Boolean.valueOf(String.valueOf(result));
        } catch (Exception e) {
            // Only the message is logged here, without the stack trace that the numeric getters
            // pass along.
            logger.error("Exception in isDocumentLodaded: " + e.getMessage());
        }
        return returnValue;
    }

    /** Shows the HTML page in the view (the callers' loadHtml(html)). */
    @Override
    public void loadHtml(String html) {
        setText(html);
    }

    public void setLocalhostUrl(String url) {
        try {
            // The URL is placed between single quotes in the script text; Locale.ENGLISH keeps the
            // formatting independent of the default locale.
            executeScript(String.format(Locale.ENGLISH, "ILP_SetLocalhostUrl('%s')", url));
        } catch (final Exception ex) {
            logger.error("Exception in setLocalhostUrl: " + ex.getMessage());
        }
    }

    /** Runs a script in the page; its result is not needed (JavascriptExecutor's page calls). */
    @Override
    public void executeJs(String js) {
        try {
            executeScript(js);
        } catch (final Exception ex) {
            logger.error("Exception in executeJs", ex);
        }
    }

    public void positionAtElementWithId(String elementId) {
        try {
            // executeScript's boolean result is checked, so a false return is logged as a failed
            // positioning, while a thrown exception is logged separately below.
            if (!executeScript(String.format(Locale.ENGLISH, "ILP_PositionAtElementWithId ('%s') ", elementId)))
                logger.error(String.format(Locale.ENGLISH, "Could not position at element: %s", elementId));
        } catch (final Exception ex) {
            logger.error("Exception in positionAtElementWithId", ex);
        }
    }

    @Override
    public void scrollPage(int offset) {
        try {
            // The offset is written with %d and Locale.ENGLISH, so a negative value appears as,
            // for example, scrollPage(-40), with ASCII digits.
            executeScript(String.format(Locale.ENGLISH, "scrollPage(%d)", offset));
        } catch (final Exception ex) {
            logger.error("Exception in scrollPage. Exception: ", ex);
        }
    }

    @Override
    public int getScrollX() {
        return  getScrollY();
    }

    @Override
    public int getScrollY() {
        int returnValue = 0;

        try {
            // Reads the vertical page offset; a thrown exception leaves 0.
            Object result = evaluateScript("return window.pageYOffset");
            returnValue = ConverterUtil.convertToInteger_defaultValue(String.valueOf(result), 0);
        } catch (final Exception ex) {
            logger.error("Exception in scrollPosition. Exception: ", ex);
        }
        return returnValue;
    }

    @Override
    public int getPageXOffset() {
        int returnValue = 0;

        try {
            Object result = evaluateScript("return window.pageXOffset");
            returnValue = ConverterUtil.convertToInteger_defaultValue(String.valueOf(result), 0);
        } catch (final Exception ex) {
            logger.error("Exception in scrollPosition. Exception: ", ex);
        }
        return returnValue;
    }

    @Override
    public void scrollTo(int y) {
        // Unlike its neighbours this method has no try/catch, so an exception from executeScript
        // reaches the caller; the horizontal position is always passed as 0.
        executeScript(String.format("window.scrollTo(0, %d);", y));
    }

    @Override
    public boolean isScreenPositionOnTop() {
        boolean result = false;
        try {
            // A null result fails when it is unboxed and a non-Boolean result fails the cast; both
            // are caught here, leaving false.
            result = (Boolean) (evaluateScript(String.format(Locale.ENGLISH, "return isScreenPositionOnTop()")));
        } catch (final Exception ex) {
            logger.error("Could not parse result from isScreenPositionOnTop.", ex);
        }
        return result;
    }

    @Override
    public boolean isScreenPositionAtBottom() {
        boolean result = false;
        try {
            result = (Boolean) (evaluateScript(String.format(Locale.ENGLISH, "return isScreenPositionAtBottom()")));
        } catch (final Exception ex) {
            logger.error("Could not parse result from isScreenPositionAtBottom.", ex);
        }
        return result;
    }

    @Override
    public ch.miretec.ilp.base.he.WebHelper.UIWebViewNavigationType decideNavigationPolicy(Request webResourceRequest) {
        // Matching is by substring on the whole URL text, so a fragment anywhere counts, e.g. a
        // URL whose query string merely contains "youtu.be" still returns
        // UIWebViewNavigationTypeOther.
        String url = webResourceRequest.getUrl().toString();

        if (url.contains("ad.doubleclick.net")) {
            return WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeOther;

        }

        // Embedded YouTube videos and Google Maps
        if (url.contains("youtube.com/embed") || url.contains("youtu.be") || url.contains("maps.google.") || url.contains("google.com/maps/embed")) {
            return WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeOther;
        }

        // Every URL not matched above is reported as a clicked link.
        return WebHelper.UIWebViewNavigationType.UIWebViewNavigationTypeLinkClicked;
    }

    @Override
    public int getFixedLayoutPageWidth() {
        int returnValue = 0;

        try {
            // Calls a function the page must define rather than reading a DOM property; as
            // elsewhere, an exception during evaluation leaves 0.
            Object result = evaluateScript("return ILP_GetFixedLayoutPageWidth();");
            returnValue = ConverterUtil.convertToInteger_defaultValue(String.valueOf(result), 0);
        } catch (final Exception ex) {
            logger.error("Exception in getFixedLayoutPageWidth. Exception: ", ex);
        }
        return returnValue;
    }

    @Override
    public int getScrollWidth() {
        int returnValue = 0;
        try {
            Object result = evaluateScript("return document.documentElement.scrollWidth");
            returnValue = ConverterUtil.convertToInteger_defaultValue(String.valueOf(result), 0);
        } catch (final Exception ex) {
            logger.error("Exception in getScrolWidth. Exception: ", ex);
        }
        return returnValue;
    }

    @Override
    public int getBodyWidth() {
        int returnValue = 0;
        try {
            // Uses $('body'), so it depends on a jQuery-style $ being present in the page; a
            // thrown exception leaves 0.
            Object result = evaluateScript("return $('body').width()");
            returnValue = ConverterUtil.convertToInteger_defaultValue(String.valueOf(result), 0);
        } catch (final Exception ex) {
            logger.error("Exception in getBodyWidth. Exception: ", ex);
        }
        return returnValue;
    }


}

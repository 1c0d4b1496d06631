package ch.miretec.ilp.rcp.base.extensions;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.fo.BrowserSupport;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.rcp.base.BrowserFacade;
import ch.miretec.ilp.rcp.base.helper.RCPAppInitializer;

import java.net.URL;

/**
 * Adapter that exposes an SWT based {@link BrowserFacade} through {@link BrowserSupport}.
 */
public class BrowserAdapter extends BrowserSupport {

    /**
     * A single logger is shared by every adapter instance.
     */
    private static ILogger logger = ILPLogManager.getLogger(BrowserAdapter.class);

    private BrowserFacade  browser;

    /**
     * Constructs the adapter with a specified {@code BrowserFacade} instance.
     *
     * @param browser the browser to wrap
     */
    public BrowserAdapter(BrowserFacade browser) {
        // The facade is stored exactly as given. A null browser is only guarded against in
        // isVisible, getPageSize, refresh and isDisposed.
        this.browser = browser;
        // Every new adapter calls configureBrowserAccess on the shared initializer, so the call
        // repeats once per adapter.
        RCPAppInitializer.instance().configureBrowserAccess();
    }

    public BrowserFacade getBrowser() {
        return browser;
    }

    public BrowserFacade getBrowserInstance(){
        return this.getBrowser();
    }

    public boolean back() {
        return browser.back();
    }

    @Override
    public boolean executeScript(String script) {
        // Script failures are logged and reported as false. Exceptions never reach the caller.
        try {
            return browser.execute(script);
        }
        catch (Exception e) {
            logger.warn("Could not execute script: " + script + ". " + e);
            return false;
        }
    }

    public Object evaluate(String script) {
        // A null result is returned both when the script yields nothing and when evaluation
        // throws, so callers cannot tell the two apart.
        try {
            return browser.evaluateScript(script, true);
        }
        catch (Exception e) {
            logger.warn("Could not evaluate: " + script + ": " + e);
            return null;
        }
    }

    public boolean forward() {
        return browser.forward();
    }

    public boolean canGoBack() {
        return browser.isBackEnabled();
    }

    public boolean canGoForward() {
        return browser.isForwardEnabled();
    }

    public void reload() {
        browser.refresh();
    }

    public void stop() {
        browser.stop();
    }

    /**
     * The source of the current page (the facade's getText).
     */
    public String getPageSource() {
        return browser.getText();
    }

    /**
     * The URL of the current page.
     */
    public String getUrl() {
        return browser.getUrl();
    }

    @Override
    public boolean setText(String source) {
        // Plain setText always allows the cache.
        return setTextOrCache(source, true);
    }

    @Override
    public boolean setTextOrCache(String source, boolean useCache) {
        try {
            return browser.setTextOrCache(source, useCache);
        }
        catch(Exception e) {
            logger.error("Could not set text: " + e.getMessage());
            return false;
        }
    }

    public boolean setUrl(String url) {
        try {
            return browser.setUrl(url);
        }
        catch(Exception e) {
            logger.error("Could not set url: " + e.getMessage());
            return false;
        }
    }

    public boolean setUrl(String url, String[] headers) {
        // With no post data, null is passed in its place.
        return browser.setUrlWithPostData(url, null, headers);
    }

    public boolean setUrl(String url, String postData, String[] headers) {
        return browser.setUrlWithPostData(url, postData, headers);
    }

    public boolean setContent(String newContent, URL baseURL) {
        // The base URL is not used
        return setTextOrCache(newContent, true);
    }

    public void setVisible(boolean doActivate) {
        browser.setVisible(doActivate);
    }

    public boolean isVisible() {
        // A missing or disposed browser counts as not pending, so isVisible is never called on a
        // disposed widget.
        if (browser == null || browser.isDisposed()) {
            return false;
        }
        return browser.isVisible();
    }

    public boolean setCookie(String value, String key) {
        // Always reports success. Any outcome of the static cookie call is not checked.
        BrowserFacade.setCookie(value, key);
        return true;
    }

    public String getCookie(String url, String key) {
        return BrowserFacade.getCookie(url, key);
    }

    /**
     * Width of the browser widget in pixels.
     */
    public int getWidth() {
        return browser.getSize().x;
    }

    /**
     * Height of the browser widget in pixels.
     */
    public int getHeight() {
        return browser.getSize().y;
    }

    public PageSize getPageSize() {
        // Widths or heights below 2 are treated as not yet laid out, and a zero size is returned.
        if (browser == null || getWidth() < 2 || getHeight() < 2) {
            logger.warn("Browser is not (yet) completely initalized, (0, 0) CGSize returned. No harm when opening the first page of the ebook.");
            // Browser not initialized yet, return a (0, 0) size
            return(new PageSize(0.0f, 0.0f));
        }

        return new PageSize(getWidth(), getHeight());
    }

    public void refresh() {
        if (browser == null) {
            return;
        }
        browser.refresh();
    }

    public boolean isDisposed() {
        // True when there is no browser or it has been disposed
        if (browser != null && !browser.isDisposed()) {
            return false;
        }
        return true;
    }

    public boolean isUninitialized() {
        return isDisposed();
    }

    @Override
    public Object getBrowserObject() {
        return getBrowserInstance();
    }
}

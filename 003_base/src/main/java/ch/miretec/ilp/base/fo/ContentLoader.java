/*
 * Adapts a platform BrowserSupport to the ScriptedWebView contract, and createView wraps a new
 * instance in a CourseViewApiImpl. Most methods forward straight to the browser. Page loads and
 * executeScript pass the browser's boolean through record, which keeps the outcome of the latest
 * such call in one error field read by getError and isSuccessful. evaluateScript, reload, goBack,
 * clearCache and setCookie do not go through record, so they leave that field as it was.
 */
package ch.miretec.ilp.base.fo;

import java.net.URL;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.CourseViewApi;
import ch.miretec.ilp.base.webview.CourseViewApiImpl;
import ch.miretec.ilp.base.webview.ErrorInfo;
import ch.miretec.ilp.base.webview.PageSize;
import ch.miretec.ilp.base.webview.ScriptedWebView;

/**
 * The web view of a dialog or part: loads pages and runs scripts in the browser the platform layer
 * provides through a BrowserSupport.
 */
public class ContentLoader extends ScriptedWebView {

	private static ILogger logger = ILPLogManager.getLogger(ContentLoader.class);

	private final BrowserSupport browser;
	/**
	 * Outcome of the latest recorded action: null after a success, an ErrorInfo after a failure;
	 * each recorded call overwrites it, so an earlier failure is forgotten once a later call
	 * succeeds.
	 */
	private ErrorInfo error;

	public ContentLoader(BrowserSupport browser) {
		this.browser = browser;
	}

	/** The page API (the scripts of the course pages) over a new ContentLoader for the browser. */
	public static CourseViewApi createView(BrowserSupport browser) {
		return new CourseViewApiImpl(new ContentLoader(browser));
	}

	public BrowserSupport getBrowser() {
		return browser;
	}

	/**
	 * Stores the outcome and returns the flag unchanged so callers can return it directly; e.g. a
	 * failed setUrl("x.html") leaves an ErrorInfo with domain "ContentLoader", code 1 and
	 * localizedDescription "load x.html", and logs a warning.
	 */
	private boolean record(boolean success, String action) {
		error = success ? null : new ErrorInfo("ContentLoader", 1, java.util.Collections.singletonMap("localizedDescription", action));
		if (!success) {
			logger.warn("Browser action failed: " + action);
		}
		return success;
	}

	@Override
	public boolean executeScript(String script) {
		return record(browser.executeScript(script), "script");
	}

	@Override
	public Object evaluateScript(String script) {
		// The result is returned as the browser gives it; a failing evaluation does not touch the
		// recorded error.
		return browser.evaluate(script);
	}

	/** Whether the browser is there to load pages and run scripts. */
	@Override
	public boolean isReady() {
		// Same test as isConnected: both report only that the browser has not been disposed.
		return !browser.isDisposed();
	}

	@Override
	public boolean isDisposed() {
		return browser.isDisposed();
	}

	@Override
	public String getCurrentUrl() {
		return browser.getPageSource();
	}

	@Override
	public boolean isVisible() {
		return browser.isVisible();
	}

	@Override
	public boolean canGoBack() {
		return browser.canGoBack();
	}

	@Override
	public void goBack() {
		browser.back();
	}

	@Override
	public boolean setText(String html) {
		return record(browser.setText(html), "show page");
	}

	@Override
	public boolean setText(String html, boolean useCache) {
		return record(browser.setTextOrCache(html, useCache), "show page");
	}

	@Override
	public boolean setUrl(String url) {
		return record(browser.setUrl(url), "load " + url);
	}

	@Override
	public boolean setUrl(String url, String[] headers) {
		return record(browser.setUrl(url, headers), "load " + url);
	}

	@Override
	public boolean setUrl(String url, String postData, String[] headers) {
		return record(browser.setUrl(url, postData, headers), "load " + url);
	}

	@Override
	public void reload() {
		browser.reload();
	}

	@Override
	public boolean setContent(String html, URL baseUrl) {
		return record(browser.setContent(html, baseUrl), "show page");
	}

	@Override
	public void setVisible(boolean visible) {
		browser.setVisible(visible);
	}

	@Override
	public boolean setCookie(String name, String value) {
		return browser.setCookie(value, name);
	}

	@Override
	public String getCookie(String url, String name) {
		return browser.getCookie(url, name);
	}

	/** Whether the browser widget is there. */
	@Override
	public boolean isConnected() {
		return !browser.isDisposed();
	}

	/** Clears what the page stored in the browser (session and local storage). */
	@Override
	public void clearCache() {
		// Runs through the browser directly rather than executeScript, so its outcome is not
		// recorded; the window checks let the script run on pages that lack either storage.
		browser.executeScript("if (window.sessionStorage) sessionStorage.clear(); if (window.localStorage) localStorage.clear();");
	}

	/** The platform's browser widget. */
	@Override
	public Object getBrowserObject() {
		return browser.getBrowserObject();
	}

	@Override
	public PageSize getSize() {
		return new PageSize(browser.getWidth(), browser.getHeight());
	}

	@Override
	public ErrorInfo getError() {
		return error;
	}

	@Override
	public boolean isSuccessful() {
		// True before any recorded action too, since error starts as null.
		return error == null;
	}

	@Override
	public boolean isSecure() {
		String url = browser.getPageSource();
		// Looks only at the string the browser returns from getPageSource: a null string gives
		// false, and the prefix test is case-sensitive, so only a lowercase "https:" counts.
		return url != null && url.startsWith("https:");
	}
}

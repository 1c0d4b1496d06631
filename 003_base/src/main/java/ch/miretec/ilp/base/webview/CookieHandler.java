/*
 * Keeps cookies for the whole process in one CookieManager reached through getInstance:
 * storeCookies feeds response headers into it keyed by the URL's URI, getCookies reads that URI's
 * stored cookies, and clearCookies removes the cookies the store returns for it.
 */
package ch.miretec.ilp.base.webview;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class CookieHandler {

	private static ILogger log = ILPLogManager.getLogger(CookieHandler.class);

	public static CookieHandler getInstance() {
		return INSTANCE;
	}

	private static CookieHandler INSTANCE = new CookieHandler();

	private CookieManager cookieManager = new CookieManager();

	private CookieHandler() {
	}

	/**
	 * Store cookies from response headers
	 * 
	 * @param responseHeaders
	 * @param url
	 */
	public void storeCookies(Map<String, List<String>> responseHeaders, URL url) {
		// A failure converting the URL or storing the headers is logged and swallowed, unlike
		// getCookies, which throws URISyntaxException.
		try {
			this.cookieManager.put(url.toURI(), responseHeaders);
		} catch (Exception e) {
			log.error("Could not set responseHeaders for URL: " + url);
		}
	}

	public List<HttpCookie> getCookies(URL url) throws URISyntaxException {
		return this.cookieManager.getCookieStore().get(url.toURI());
	}

	/**
	 * Remove all cookies for URL
	 * 
	 * @param url
	 */
	public void clearCookies(URL url) {
		// Any failure is only logged as a warning, and cookies removed before it stay removed.
		try {
			URI uri = url.toURI();
			for (HttpCookie cookie : cookieManager.getCookieStore().get(uri)) {
				cookieManager.getCookieStore().remove(uri, cookie);
			}
		} catch (Exception e) {
			log.warn("Could not remove cookies for url " + url + ", reason: " + e);				
		}

	}

}

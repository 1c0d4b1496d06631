/*
 * Builds webview Requests for a Google or Wikipedia search in a given language. The search text is
 * URL-encoded as UTF-8, and a language that is not exactly two characters falls back to "de". On
 * any failure the error is logged and a request for the site's home page is returned instead. The
 * file also declares an enum of web view navigation types.
 */
package ch.miretec.ilp.base.he;

import ch.miretec.ilp.base.core.ILPLogManager;
import ch.miretec.ilp.base.core.ILogger;
import ch.miretec.ilp.base.webview.Request;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

public class WebHelper
{
	public enum UIWebViewNavigationType
	{
		UIWebViewNavigationTypeLinkClicked,
		UIWebViewNavigationTypeFormSubmitted,
		UIWebViewNavigationTypeBackForward,
		UIWebViewNavigationTypeReload,
		UIWebViewNavigationTypeFormResubmitted,
		UIWebViewNavigationTypeOther
	}

	private static ILogger logger = ILPLogManager.getLogger(WebHelper.class);

	public static Request buildGoogleURLRequestForSearchText_language(String searchstring, String language)
	{
		try
		{
			// "en" is kept, while null or "eng" becomes "de"; only the length is checked.
			if (language == null || language.length() != 2)
			{
				language = "de";
			}
			// URLEncoder turns spaces into '+', so "foo bar" in English gives
			// ...search?hl=en&q=foo+bar. A null search string throws here and leads to the
			// fallback.
			String urlString = String.format(Locale.ENGLISH, "https://www.google.com/search?hl=%s&q=%s", language, URLEncoder.encode(searchstring, "utf-8"));
			URL url = new URL(urlString);
			return new Request(url);
		}
		catch (Exception e)
		{
			logger.error("Could not build google url: " + searchstring, e);
			try
			{
				return new Request(new URL("https://google.com"));
			}
			catch (MalformedURLException ignore)
			{
			}
		}
		// Reached only if the fallback URL itself cannot be built.
		return null;
	}

	public static Request buildWikipediaURLRequestForSearchText_language(String searchstring, String language)
	{
		try
		{
			if (language == null || language.length() != 2)
			{
				language = "de";
			}
			String urlString = String.format(Locale.ENGLISH, "https://%s.wikipedia.org/w/index.php?search=%s", language, URLEncoder.encode(searchstring, "utf-8"));
			URL url = new URL(urlString);
			return new Request(url);
		}
		catch (Exception e)
		{
			logger.error("Could not build wikipedia url: " + searchstring, e);
			try
			{
				return new Request(new URL("http://wikipedia.org"));
			}
			catch (MalformedURLException ignore)
			{
			}
		}
		return null;
	}
}

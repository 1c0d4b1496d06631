package ch.miretec.ilp.base.webview;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * This class provides helper methods to convert local paths to URLs.
 */
public class FileUrls {

	/**
	 * Return a URL to a local file
	 * @param path
	 * @return
	 * @throws MalformedURLException
	 */
	public static URL toFileUrl(String path) throws MalformedURLException {
		// The path is used as-is, without escaping, so spaces or "#" in it stay raw in the URL.
		return new URL("file", null, path);
	}


}

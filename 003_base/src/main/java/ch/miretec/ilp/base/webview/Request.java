/*
 * Describes one HTTP request as plain mutable fields: a URL, a timeout in seconds (30 by default),
 * a header map, a method, a body and a cache-policy value. Instances are built by the constructors
 * or by the static factories, which call the setters after construction. RequestExecutor reads the
 * URL, headers and timeout, and its send path also reads the method and body. No setter checks its
 * argument.
 */
package ch.miretec.ilp.base.webview;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class Request {
	/**
	 * Seconds. RequestExecutor truncates the value to int before multiplying by 1000 to get a read
	 * timeout in milliseconds.
	 */
	private static final float DEFAULT_TIMEOUT = 30;

	public enum CachePolicy {
		NSURLRequestUseProtocolCachePolicy,
		NSURLRequestReloadIgnoringLocalCacheData,
		NSURLRequestReloadIgnoringLocalAndRemoteCacheData,
		NSURLRequestReloadIgnoringCacheData,
		NSURLRequestReturnCacheDataElseLoad,
		NSURLRequestReturnCacheDataDontLoad,
		NSURLRequestReloadRevalidatingCacheData, };

	private URL url;
	private float timeout = DEFAULT_TIMEOUT;
	/**
	 * setHeaders stores the caller's map itself and getHeaders returns this field, so changes made
	 * through either map show up in the request.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	private String method;
	private DataBuffer body;
	private CachePolicy cachePolicy;

	public Request() {
	}

	public Request(URL url) {
		this.setUrl(url);
	}

	/**
	 * new URL throws MalformedURLException when the string has no protocol or an unknown one.
	 */
	public Request(String url) throws MalformedURLException {
		this(new URL(url));
	}

	public static Request create(URL url) {
		return new Request(url);
	}

	/** A request for the URL with the given headers and body, e.g. to repeat a request elsewhere. */
	public static Request create(URL url, Map<String, String> headers, DataBuffer body) {
		Request request = new Request(url);
		request.setHeaders(headers);
		request.setBody(body);
		return request;
	}

	public static Request createWith(URL url, CachePolicy cachePolicy,
			float timeout) {
		Request request = new Request(url);
		request.setCachePolicy(cachePolicy);
		request.setTimeout(timeout);
		return request;
	}

	public URL getUrl() {
		return url;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public String getUrlString() {
		if (url != null) {
			return url.toExternalForm();
		}
		return "";
	}

	@Override
	public String toString() {
		if (url != null) {
			return url.toExternalForm();
		}
		return "URLRequest";
	}

	/**
	 * Appends to the current body in place, so a buffer passed to setBody earlier is modified too.
	 * A new empty buffer is created only when there is no body yet.
	 */
	public void addData(DataBuffer body) {
		if (this.body == null) {
			this.body = DataBuffer.empty();
		}
		this.body.appendAll(body);

	}

	/**
	 * Takes only the path part of the URL, dropping host and query. Returns null without a URL,
	 * and throws URISyntaxException when the URL is not a valid URI, for example one containing a
	 * raw space.
	 */
	public File getFile() throws URISyntaxException {
		return (url != null) ? (new File(url.toURI().getPath())) : null;
	}

	/**
	 * Fractions are lost in RequestExecutor: 2.9 becomes 2000 ms. Any value below 1 becomes 0,
	 * which HttpURLConnection treats as no read timeout.
	 */
	public void setTimeout(float timeout) {
		this.timeout = timeout;
	}

	public float getTimeout() {
		return timeout;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}

	public void setHeader(String name, String value) {
		this.headers.put(name, value);
	}

	public void setHeaderSwapped(String key, String value) {
		this.setHeader(value, key);
	}

	public Map<String, String> getHeaders() {
		return this.headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	public void setBody(DataBuffer body) {
		this.body = body;
	}

	public DataBuffer getBody() {
		return body;
	}

	public CachePolicy getCachePolicy() {
		return cachePolicy;
	}

	public void setCachePolicy(CachePolicy cachePolicy) {
		this.cachePolicy = cachePolicy;
	}
}

/*
 * Adds a status code and header map to RequestResult; getResponseCode and getHeaderFields return
 * the same values as getStatusCode and getHeaders.
 */
package ch.miretec.ilp.base.webview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpResponse extends RequestResult {

	private int statusCode;
	/**
	 * Starts as an empty map, so getHeaders is non-null unless setHeaders passes null.
	 */
	private Map<String,List<String>> headers = new HashMap<>();

	public int getStatusCode() {
		return statusCode;
	}

	public int getResponseCode() {
		return getStatusCode();
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public Map<String,List<String>> getHeaders() {
		return headers;
	}

	public Map<String,List<String>> getHeaderFields() {
		return headers;
	}

	public void setHeaders(Map<String,List<String>> headers) {
		this.headers = headers;
	}

	
	
}

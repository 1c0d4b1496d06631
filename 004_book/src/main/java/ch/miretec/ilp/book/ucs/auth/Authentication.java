package ch.miretec.ilp.book.ucs.auth;

import ch.miretec.ilp.book.ucs.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Each scheme adds its credentials by changing the query, header or cookie collections passed in;
 * payload, method and uri are there for schemes that need them.
 */
public interface Authentication {
	
	/**
     * Apply authentication settings to header and query params.
     * @param queryParams List of query parameters.
     * @param headerParams Map of header parameters.
     * @param cookieParams Map of cookie parameters.
     * @param payload Request body.
     * @param method HTTP method (e.g. GET, POST).
     * @param uri URI of the request.
     * @throws ApiException if failed to update the parameters.
     */
	public void applyToParams(List<Pair> queryParams, Map<String, String> headerParams, Map<String, String> cookieParams, String payload, String method, URI uri) throws ApiException;
	
}

package ch.miretec.ilp.book.beookLms.auth;

import ch.miretec.ilp.book.beookLms.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * One authentication scheme. It adds its credentials by mutating the given parameter collections
 * in place before the request is sent.
 */
public interface Authentication {
    /**
     * Apply authentication settings to header, cookie and query params.
     *
     * @param queryParams query parameters
     * @param headerParams header parameters
     * @param cookieParams cookie parameters
     * @param payload HTTP request body
     * @param method HTTP method
     * @param uri URI
     * @throws ApiException if failed to update the parameters
     */
    void applyToParams(List<Pair> queryParams, Map<String, String> headerParams, Map<String, String> cookieParams, String payload, String method, URI uri) throws ApiException;
}

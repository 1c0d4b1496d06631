package ch.miretec.ilp.book.osc.auth;

import ch.miretec.ilp.book.osc.Pair;

import java.util.List;
import java.util.Map;

/**
 * An interface representing an authentication
 */
public interface Authentication {
    /**
     * Apply authentication settings to header and query params.
     *
     * @param queryParams List of query parameters
     * @param headerParams Map of header parameters
     */
    void apply(List<Pair> queryParams, Map<String, String> headerParams);
}

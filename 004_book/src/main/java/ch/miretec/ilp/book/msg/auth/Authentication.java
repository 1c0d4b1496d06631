package ch.miretec.ilp.book.msg.auth;

import ch.miretec.ilp.book.msg.DetailResultResponse;

import java.util.List;
import java.util.Map;

/**
 * Each scheme adds its credentials by mutating the given query list or header map in place.
 */
public interface Authentication {
    /**
     * Apply authentication settings to header and query params.
     *
     * @param queryParams List of query parameters
     * @param headerParams Map of header parameters
     */
    public void applyToParams(List<DetailResultResponse> queryParams, Map<String, String> headerParams);
}

package ch.miretec.ilp.book.dit.auth;

import ch.miretec.ilp.book.osc.Pair;

import java.util.List;
import java.util.Map;

/**
 * Implementations add to the given parameter list and header map in place; nothing is returned.
 */
public interface Authentication {

    /**
     * Apply authentication settings to header and query params.
     *
     * @param params List of query parameters
     * @param headers Map of header parameters
     */
    public void applyToParams(List<Pair> params, Map<String, String> headers);
}

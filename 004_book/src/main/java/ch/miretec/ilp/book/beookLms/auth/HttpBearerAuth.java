/*
 * Writes a token into the Authorization header, preceded by the scheme given at construction.
 */
package ch.miretec.ilp.book.beookLms.auth;

import ch.miretec.ilp.book.beookLms.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class HttpBearerAuth implements Authentication {
    private final String scheme;
    private String accessToken;

    public HttpBearerAuth(String scheme) {
        this.scheme = scheme;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void applyToParams(List<Pair> queryParams, Map<String, String> headerParams, Map<String, String> cookieParams, String payload, String method, URI uri) throws ApiException {
        if (accessToken == null) {
            return;
        }

        // A null scheme sends the bare token; otherwise scheme and token are joined by one space,
        // e.g. "Bearer abc". Nothing is written while no token is set.
        headerParams.put("Authorization", (scheme != null ? normalizeScheme(scheme) + " " : "") + accessToken);
    }
    
    /**
     * Other schemes pass through with their casing unchanged.
     */
    private static String normalizeScheme(String scheme) {
        // Any casing of "bearer" is written as "Bearer"
        return "bearer".equalsIgnoreCase(scheme) ? "Bearer" : scheme;
    }
}

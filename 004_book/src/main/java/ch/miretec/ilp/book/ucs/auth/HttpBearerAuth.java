package ch.miretec.ilp.book.ucs.auth;

import ch.miretec.ilp.book.ucs.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Sends a token in the Authorization header, optionally after a scheme word.
 */
public class HttpBearerAuth implements Authentication{
	
	private String bearerToken;
    private final String scheme;
    
    /**
	 * How to format an Authorization header (usually a prefix for an access
	 * token).
	 *
	 * @param scheme The authorization scheme placed before the token, or
	 *               {@code null} for none.
	 */
	public HttpBearerAuth(String scheme) {
		this.scheme = scheme;
	}
	
	public String getBearerToken() {
		return bearerToken;
	}

	public void setBearerToken(String bearerToken) {
	    this.bearerToken = bearerToken;
	}

	@Override
	public void applyToParams(List<Pair> queryParams, Map<String, String> headerParams,
			Map<String, String> cookieParams, String payload, String method, URI uri) throws ApiException {
		// Without a token no header is written, even when a scheme is set.
		if (bearerToken == null) {
			return;
		}

		// A null scheme sends the bare token; scheme "BEARER" with token "t" sends "Bearer t".
		headerParams.put("Authorization",
			(scheme != null ? formatScheme(scheme) + " " : "") + bearerToken);
	}

	/**
	 * Only "bearer", in any letter case, becomes "Bearer"; other schemes pass through as given.
	 */
	private static String formatScheme(String scheme) {
	    return "bearer".equalsIgnoreCase(scheme) ? "Bearer" : scheme;
	}
}

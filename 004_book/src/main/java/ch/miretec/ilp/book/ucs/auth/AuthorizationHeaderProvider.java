package ch.miretec.ilp.book.ucs.auth;

/**
 * Sends the user's authorization token in the "AuthorizationHeader" header of every call that
 * names this scheme.
 */
public class AuthorizationHeaderProvider extends ApiKeyAuth {

    public static final String HEADER_NAME = "AuthorizationHeader";

    public AuthorizationHeaderProvider() {
        // The key goes into a request header named HEADER_NAME, not into the query.
        super("header", HEADER_NAME);
    }

    public void setAuthorizationToken(String authorizationToken) {
        setApiKey(authorizationToken);
    }

    public String getAuthorizationToken() {
        return getApiKey();
    }
}

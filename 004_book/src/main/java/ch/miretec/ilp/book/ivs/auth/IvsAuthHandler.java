package ch.miretec.ilp.book.ivs.auth;

import java.util.Map;

/**
 * Puts the user's authorization token into the named header of every value store call.
 */
public class IvsAuthHandler {

    private final String headerName;
    private String token;

    public IvsAuthHandler(String headerName) {
        this.headerName = headerName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void applyTo(Map<String, String> headers) {
        // A null token adds nothing and leaves any header of that name untouched.
        if (token != null) {
            headers.put(headerName, token);
        }
    }
}

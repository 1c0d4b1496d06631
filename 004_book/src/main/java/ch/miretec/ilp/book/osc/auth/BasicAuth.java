/*
 * Builds an HTTP Basic Authorization header with OkHttp's Credentials.basic from a username and
 * password held in mutable fields; apply adds nothing while both are null.
 */
package ch.miretec.ilp.book.osc.auth;

import ch.miretec.ilp.book.osc.Pair;

import com.squareup.okhttp.Credentials;

import java.util.List;
import java.util.Map;

/**
 * HTTP Basic authentication.
 */
public class BasicAuth implements Authentication {
    private String username;
    private String password;

    @Override
    public void apply(List<Pair> queryParams, Map<String, String> headerParams) {
        // If only one part is set, the other is sent as an empty string.
        if (username == null && password == null) {
            return;
        }
        // put replaces any Authorization header already in the map.
        headerParams.put("Authorization", Credentials.basic(
            username == null ? "" : username,
            password == null ? "" : password));
    }

    public String getUsername() {
        return username;
    }
    
    public void setUsername(String username) {  
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}

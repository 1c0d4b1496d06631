/*
 * Builds an HTTP Basic Authorization header from a username and password held in settable fields.
 */
package ch.miretec.ilp.book.beookLms.auth;

import ch.miretec.ilp.book.beookLms.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class HttpBasicAuth implements Authentication {
    private String username;
    private String password;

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

    @Override
    public void applyToParams(List<Pair> queryParams, Map<String, String> headerParams, Map<String, String> cookieParams, String payload, String method, URI uri) throws ApiException {
        // The header is skipped only when both parts are missing; a single missing part becomes
        // empty, so username "u" with no password encodes "u:" as "Basic dTo=". Any Authorization
        // header already in the map is replaced.
        if (username == null && password == null) {
            return;
        }
        String str = (username == null ? "" : username) + ":" + (password == null ? "" : password);
        headerParams.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8)));
    }
}

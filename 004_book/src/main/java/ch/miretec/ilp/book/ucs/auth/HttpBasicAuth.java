/*
 * Adds an HTTP Basic Authorization header built from a username and password, which can be set or
 * changed between requests.
 */
package ch.miretec.ilp.book.ucs.auth;

import ch.miretec.ilp.book.ucs.ApiException;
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
        // The header is skipped only when both parts are null; a single null part becomes empty
        // text.
        if (username == null && password == null) {
            return;
        }
        String str = (username == null ? "" : username) + ":" + (password == null ? "" : password);
        // Encodes "user:pass" as UTF-8 and then Base64, so "a:b" gives "Basic YTpi". This replaces
        // any earlier Authorization header.
        headerParams.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8)));
    }

}

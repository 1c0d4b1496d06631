/*
 * Adds an API key to an outgoing request. The constructor fixes the target location and parameter
 * name, the setters supply the key and an optional prefix, and applyToParams writes the combined
 * value into the query, header or cookie collection the caller passes in.
 */
package ch.miretec.ilp.book.beookLms.auth;

import ch.miretec.ilp.book.beookLms.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class ApiKeyAuth implements Authentication {
    private final String location;
    private final String paramName;

    private String value;
    private String apiKeyPrefix;

    public ApiKeyAuth(String location, String paramName) {
        this.location = location;
        this.paramName = paramName;
    }

    public String getLocation() {
        return location;
    }

    public String getParamName() {
        return paramName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getApiKeyPrefix() {
        return apiKeyPrefix;
    }

    public void setApiKeyPrefix(String apiKeyPrefix) {
        this.apiKeyPrefix = apiKeyPrefix;
    }

    @Override
    public void applyToParams(List<Pair> queryParams, Map<String, String> headerParams, Map<String, String> cookieParams, String payload, String method, URI uri) throws ApiException {
        // No key means no change, even if a prefix is set; a prefix "Token" with key "abc" yields
        // "Token abc".
        if (value == null) {
            return;
        }
        String authValue;
        if (apiKeyPrefix != null) {
            authValue = apiKeyPrefix + " " + value;
        } else {
            authValue = value;
        }
        // Matching is exact and case-sensitive, and any other location adds nothing. Headers and
        // cookies replace an entry of the same name, while query pairs are appended.
        if ("query".equals(location)) {
            queryParams.add(new Pair(paramName, authValue));
        } else if ("header".equals(location)) {
            headerParams.put(paramName, authValue);
        } else if ("cookie".equals(location)) {
            cookieParams.put(paramName, authValue);
        }
    }
}

/*
 * Puts a configured API key into an outgoing request as a query parameter, a header or a cookie,
 * chosen by the location string fixed at construction. The key and its optional prefix can change,
 * and applyToParams reads them again on every call.
 */
package ch.miretec.ilp.book.ucs.auth;

import ch.miretec.ilp.book.ucs.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class ApiKeyAuth implements Authentication {
	
	private final String location;
    private final String paramName;
    private String apiKey;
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

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getApiKeyPrefix() {
        return apiKeyPrefix;
    }

    public void setApiKeyPrefix(String apiKeyPrefix) {
        this.apiKeyPrefix = apiKeyPrefix;
    }

    @Override
    public void applyToParams(List<Pair> queryParams, Map<String, String> headerParams, Map<String, String> cookieParams, String payload, String method, URI uri) throws ApiException {
        // Without a key nothing is added, even when a prefix is set.
        if (apiKey == null) return;
        String value;
        if (apiKeyPrefix != null) {
            // The prefix and key are joined by one space, so prefix "Token" and key "abc" give
            // "Token abc".
            value = apiKeyPrefix + " " + apiKey;
        } else {
            value = apiKey;
        }
        // Location must match exactly, including case, and any other value adds nothing. The
        // header and cookie maps replace an entry with the same name, while the query list
        // appends.
        if ("query".equals(location)) {
            queryParams.add(new Pair(paramName, value));
        } else if ("header".equals(location)) {
            headerParams.put(paramName, value);
        } else if ("cookie".equals(location)) {
            cookieParams.put(paramName, value);
        }
    }

}

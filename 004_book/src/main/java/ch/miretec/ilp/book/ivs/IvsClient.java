/*
 * Holds the JAX-RS client, the base url, a timeout, default headers and named auth handlers. post
 * merges these for each call and hands the request to JsonRestCall.invoke, then turns every
 * failure into RestApiException. The url starts null, so setUrl has to be called before post.
 */
package ch.miretec.ilp.book.ivs;

import ch.miretec.ilp.book.download2.JsonRestCall;
import ch.miretec.ilp.book.download2.RestApiException;
import ch.miretec.ilp.book.ivs.auth.IvsAuthHandler;

import jakarta.ws.rs.client.Client;

import java.util.LinkedHashMap;
import java.util.Map;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.JerseyClientBuilder;

/**
 * HTTP client of the value store (ivs) on a JAX-RS client: url, timeout, default headers and the
 * "AuthorizationHeader" token; the JSON call itself is JsonRestCall.
 */
public class IvsClient {

    /**
     * Created eagerly with a default Jersey config. setClient replaces it, and later posts use the
     * replacement.
     */
    private Client client = JerseyClientBuilder.createClient(new ClientConfig());
    private String url;
    /**
     * Stays 0 unless setTimeoutMillis is called, and is passed to JsonRestCall as is.
     */
    private int timeoutMillis = 0;
    /**
     * A LinkedHashMap keeps the default headers in insertion order. addHeader with an existing
     * name replaces that header's value.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, IvsAuthHandler> authentications = new LinkedHashMap<String, IvsAuthHandler>();

    public IvsClient() {
        // The only auth handler. Callers set its token with
        // getAuthentication("AuthorizationHeader").setToken(...), and without a token it adds no
        // header.
        authentications.put("AuthorizationHeader", new IvsAuthHandler("AuthorizationHeader"));
    }

    public Client getClient() {
        return client;
    }

    public void setClient(Client client) {
        this.client = client;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimeoutMillis(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public IvsAuthHandler getAuthentication(String name) {
        return authentications.get(name);
    }

    /**
     * Posts the body as JSON and decodes the reply into returnType; any status outside 2xx and
     * any transport or decoding failure ends in RestApiException.
     */
    public <T> T post(String path, Object body, Map<String, String> headerParams, Class<T> returnType) throws RestApiException {
        // Copies the defaults so per-call headers never change them. headerParams must not be
        // null, because putAll(null) throws NullPointerException.
        Map<String, String> allHeaders = new LinkedHashMap<String, String>(headers);
        // Per-call headers override default headers that have the same name.
        allHeaders.putAll(headerParams);
        // Auth runs last, so the token header overrides a header of the same name from either map.
        for (IvsAuthHandler auth : authentications.values()) {
            auth.applyTo(allHeaders);
        }
        JsonRestCall.Result result;
        try {
            result = JsonRestCall.invoke(client, url, path, "POST", null, body, allHeaders, null, null,
                    "application/json", "application/json", timeoutMillis);
        } catch (Exception e) {
            // Transport failures carry only the path and the cause, because no status exists yet.
            throw new RestApiException(path + " failed: " + e.getMessage(), e);
        }
        if (!result.isSuccessful()) {
            // A non-success reply keeps its status, headers and body, so callers can read the
            // server's error.
            throw new RestApiException(result.getStatusCode(), path + " returned HTTP " + result.getStatusCode(), result.getHeaders(), result.getBody());
        }
        try {
            return JsonRestCall.<T>fromJson(result.getBody(), returnType);
        } catch (Exception e) {
            // The call succeeded but the body did not decode. The exception still carries the
            // status and the raw body.
            throw new RestApiException(result.getStatusCode(), path + ": could not read response: " + e.getMessage(), result.getHeaders(), result.getBody());
        }
    }
}

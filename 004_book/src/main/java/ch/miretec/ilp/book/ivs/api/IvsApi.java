/*
 * Thin layer over IvsClient. Each operation posts its request to a fixed path, "/value/put" or
 * "/value/get", with three X-Ia headers and decodes the matching response type. Errors come
 * through unchanged as RestApiException from IvsClient.post.
 */
package ch.miretec.ilp.book.ivs.api;

import ch.miretec.ilp.book.download2.RestApiException;
import ch.miretec.ilp.book.ivs.IvsClient;
import ch.miretec.ilp.book.ivs.model.ValueGetRequest;
import ch.miretec.ilp.book.ivs.model.ValueGetResponse;
import ch.miretec.ilp.book.ivs.model.ValuePutRequest;
import ch.miretec.ilp.book.ivs.model.ValuePutResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * The value store operations: put values and get values of an app. Every call sends the X-Ia
 * correlation id, subject and roles headers.
 */
public class IvsApi {

    private final IvsClient client;

    public IvsApi(IvsClient client) {
        this.client = client;
    }

    public ValuePutResponse putValues(String xIaCorrelationId, String xIaSubject, String xIaRoles, ValuePutRequest valuePutRequest) throws RestApiException {
        return client.post("/value/put", valuePutRequest, headers(xIaCorrelationId, xIaSubject, xIaRoles), ValuePutResponse.class);
    }

    public ValueGetResponse getValues(String xIaCorrelationId, String xIaSubject, String xIaRoles, ValueGetRequest valueGetRequest) throws RestApiException {
        // Reading also goes out as a POST, with the request object as the JSON body.
        return client.post("/value/get", valueGetRequest, headers(xIaCorrelationId, xIaSubject, xIaRoles), ValueGetResponse.class);
    }

    /**
     * Builds a fresh map on each call so header values never carry over between calls. Null
     * arguments are stored as null values and are not filtered here.
     */
    private Map<String, String> headers(String xIaCorrelationId, String xIaSubject, String xIaRoles) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("X-Ia-Correlation-Id", xIaCorrelationId);
        headers.put("X-Ia-Subject", xIaSubject);
        headers.put("X-Ia-Roles", xIaRoles);
        return headers;
    }
}

package ch.miretec.ilp.book.identity.api;

import ch.miretec.ilp.book.client.ApiClient;
import ch.miretec.ilp.book.client.ApiException;
import ch.miretec.ilp.book.client.Configuration;

import com.squareup.okhttp.Call;

import java.util.HashMap;
import java.util.Map;

/**
 * Client for the identity service's GET /ping check; it sends no body and decodes no response.
 */
public class DefaultApi {
    private ApiClient apiClient;

    public DefaultApi() {
        // Uses the shared default client from Configuration.
        this(Configuration.getDefaultApiClient());
    }

    public DefaultApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Sends the ping; an unreachable service or a status outside 2xx throws ApiException.
     */
    public void ping() throws ApiException {
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        localVarHeaderParams.put("Accept", "application/json");
        // No body, no query or form parameters and no auth names. Only the Accept header is sent.
        Call call = apiClient.buildCall("/ping", "GET", null, null, null, localVarHeaderParams, new HashMap<String, Object>(), null, null);
        apiClient.<Void>execute(call, null).execute();
    }
}

/*
 * Retrieves the service's plain-text metrics with an unauthenticated GET on /metrics. The class
 * holds one ApiClient, taken from Configuration's default unless one is passed in or set later.
 * metricsGet unwraps the ApiResponse that metricsGetWithHttpInfo obtains by handing the path, the
 * media types and empty parameter collections to that client's invokeAPI.
 */
package ch.miretec.ilp.book.beookLms.api;

import ch.miretec.ilp.book.beookLms.ApiClient;
import ch.miretec.ilp.book.beookLms.ApiException;
import ch.miretec.ilp.book.beookLms.ApiResponse;
import ch.miretec.ilp.book.beookLms.Configuration;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MetricsApi {
    private ApiClient apiClient;

    public MetricsApi() {
        this(Configuration.getDefaultApiClient());
    }

    public MetricsApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Replaces the client that every later call on this instance uses; no other client is read
     * anywhere in this class.
     */
    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Fetches the metrics as plain text.
     */
    public String metricsGet() throws ApiException {
        return metricsGetWithHttpInfo().getData();
    }

    public ApiResponse<String> metricsGetWithHttpInfo() throws ApiException {
        // create path and map variables
        String localVarPath = "/metrics";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


        // Only text/plain is offered, which matches the String type the reply is decoded into.
        final String[] localVarAccepts = {
            "text/plain"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);

        // The list is empty because the GET sends no body; invokeAPI receives null as the body.
        final String[] localVarContentTypes = {
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        // no authentication for this endpoint
        String[] localVarAuthNames = null;

        // The anonymous subclass keeps the String type argument at runtime, so the client can
        // decode the reply into it.
        GenericType<String> localVarReturnType = new GenericType<String>() {};
        return apiClient.invokeAPI("BeookLmsMetricsApi.metricsGet", localVarPath, "GET", localVarQueryParams, null, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    
}

/*
 * Wraps two endpoints behind one ApiClient: an unauthenticated GET on /v1/ping that returns plain
 * text, and an authenticated JSON POST on /v1/license/check. Each call comes in two forms. The
 * plain form returns only getData() of the ApiResponse produced by its WithHttpInfo twin. The
 * license check validates its four arguments before building anything, copies the three identity
 * values into request headers, and sends the LicenseCheckRequest as the body.
 */
package ch.miretec.ilp.book.beookLms.api;

import ch.miretec.ilp.book.beookLms.ApiClient;
import ch.miretec.ilp.book.beookLms.ApiException;
import ch.miretec.ilp.book.beookLms.ApiResponse;
import ch.miretec.ilp.book.beookLms.Configuration;
import ch.miretec.ilp.book.beookLms.model.LicenseCheckRequest;
import ch.miretec.ilp.book.beookLms.model.LicenseCheckResponse;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PublicApi {
    private ApiClient apiClient;

    public PublicApi() {
        this(Configuration.getDefaultApiClient());
    }

    public PublicApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Returns only the decoded text; call pingWithHttpInfo when the ApiResponse wrapper itself is
     * needed.
     */
    public String ping() throws ApiException {
        return pingWithHttpInfo().getData();
    }

    public ApiResponse<String> pingWithHttpInfo() throws ApiException {
        // create path and map variables
        String localVarPath = "/v1/ping";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


        final String[] localVarAccepts = {
            "text/plain"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);

        final String[] localVarContentTypes = {
        };
        // No content types are listed because this GET passes null as its body to invokeAPI.
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        // no authentication for this endpoint
        String[] localVarAuthNames = null;

        GenericType<String> localVarReturnType = new GenericType<String>() {};
        // The first argument is an operation label under the name BeookLmsPublic1Api, not this
        // class's name. The body argument is null because a GET sends none.
        return apiClient.invokeAPI("BeookLmsPublic1Api.ping", localVarPath, "GET", localVarQueryParams, null, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    public LicenseCheckResponse v1LicenseCheckPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseCheckRequest licenseCheckRequest1) throws ApiException {
        return v1LicenseCheckPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, licenseCheckRequest1).getData();
    }

    /**
     * The arguments are checked in the order correlation id, subject, roles, body, and the first
     * null ends the call with an ApiException carrying 400 before any request is built. For
     * example, if both the subject and the body are null, only 'xIaSubject' is reported. Only null
     * is rejected, so empty strings pass.
     */
    public ApiResponse<LicenseCheckResponse> v1LicenseCheckPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, LicenseCheckRequest licenseCheckRequest1) throws ApiException {
        // Check required parameters
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1LicenseCheckPost");
        }
        
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1LicenseCheckPost");
        }
        
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1LicenseCheckPost");
        }
        
        if (licenseCheckRequest1 == null) {
            throw new ApiException(400, "Missing the required parameter 'licenseCheckRequest1' when calling v1LicenseCheckPost");
        }
        
        // create path and map variables
        String localVarPath = "/v1/license/check";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


        // Each header value goes through parameterToString, and the LinkedHashMap keeps the
        // insertion order: correlation id, subject, roles.
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);

        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        // Unlike ping, this call asks the client to apply the scheme named AuthorizationHeader.
        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<LicenseCheckResponse> localVarReturnType = new GenericType<LicenseCheckResponse>() {};
        // licenseCheckRequest1 is passed as the body, together with the application/json content
        // type chosen above.
        return apiClient.invokeAPI("BeookLmsPublic1Api.v1LicenseCheckPost", localVarPath, "POST", localVarQueryParams, licenseCheckRequest1, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    
}

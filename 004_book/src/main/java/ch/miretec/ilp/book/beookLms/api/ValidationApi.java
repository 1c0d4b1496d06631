package ch.miretec.ilp.book.beookLms.api;

import ch.miretec.ilp.book.beookLms.ApiClient;
import ch.miretec.ilp.book.beookLms.ApiException;
import ch.miretec.ilp.book.beookLms.ApiResponse;
import ch.miretec.ilp.book.beookLms.Configuration;
import ch.miretec.ilp.book.osc.Pair;
import ch.miretec.ilp.book.beookLms.model.FilterIrrelevantTasksValidationRequest;
import ch.miretec.ilp.book.beookLms.model.FilterIrrelevantTasksValidationResponse;
import ch.miretec.ilp.book.beookLms.model.UserTaskAssignmentValidationRequest;
import ch.miretec.ilp.book.beookLms.model.UserTaskAssignmentValidationResponse;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client for the two validation endpoints. Each call has a plain form that returns only the body
 * and a WithHttpInfo form that returns the full ApiResponse.
 */
public class ValidationApi {
    private ApiClient apiClient;

    /**
     * Uses the shared default client from Configuration, so settings changed there apply to every
     * instance built this way.
     */
    public ValidationApi() {
        this(Configuration.getDefaultApiClient());
    }

    public ValidationApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Get the API client
     *
     * @return API client
     */
    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Set the API client
     *
     * @param apiClient an instance of API client
     */
    public void setApiClient(ApiClient apiClient) {
        // Later calls use the new client; nothing else in this class is cached, so no other state
        // needs resetting.
        this.apiClient = apiClient;
    }

    /**
     * @param xIaCorrelationId  (required)
     * @param xIaSubject  (required)
     * @param xIaRoles  (required)
     * @param filterIrrelevantTasksValidationRequest  (required)
     * @return FilterIrrelevantTasksValidationResponse
     * @throws ApiException if fails to make API call
     */
    public FilterIrrelevantTasksValidationResponse filterIrrelevantTasksValidation(String xIaCorrelationId, String xIaSubject, String xIaRoles, FilterIrrelevantTasksValidationRequest filterIrrelevantTasksValidationRequest) throws ApiException {
        // Returns only the deserialized body. Status and headers are dropped, so use the
        // WithHttpInfo variant when they matter.
        return this.filterIrrelevantTasksValidationWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, filterIrrelevantTasksValidationRequest).getData();
    }

    /**
     * @param xIaCorrelationId  (required)
     * @param xIaSubject  (required)
     * @param xIaRoles  (required)
     * @param filterIrrelevantTasksValidationRequest  (required)
     * @return ApiResponse&lt;FilterIrrelevantTasksValidationResponse&gt;
     * @throws ApiException if fails to make API call
     */
    public ApiResponse<FilterIrrelevantTasksValidationResponse> filterIrrelevantTasksValidationWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FilterIrrelevantTasksValidationRequest filterIrrelevantTasksValidationRequest) throws ApiException {
        // All four arguments are required. A null fails locally with an ApiException carrying code
        // 400 before any request is built, so no network call is made.
        Object localVarPostBody = filterIrrelevantTasksValidationRequest;

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1ValidationTaskFilterIrrelavantForLagPost");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1ValidationTaskFilterIrrelavantForLagPost");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1ValidationTaskFilterIrrelavantForLagPost");
        }

        // verify the required parameter 'filterIrrelevantTasksValidationRequest' is set
        if (filterIrrelevantTasksValidationRequest == null) {
            // The message names 'filterIrrelevantTasksValidationRequest1', not the parameter's
            // actual name, so searches for that text should use the string as written.
            throw new ApiException(400, "Missing the required parameter 'filterIrrelevantTasksValidationRequest1' when calling v1ValidationTaskFilterIrrelavantForLagPost");
        }

        // A LinkedHashMap keeps the headers in insertion order, so correlation id, subject and
        // roles are passed on in that order.
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();

        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        final String localVarContentType = apiClient.selectHeaderContentType(new String[] {
            "application/json"
        });
        final String localVarAccept = apiClient.selectHeaderAccept(new String[] {
            "application/json"
        });

        // "AuthorizationHeader" must match an authentication name registered on the ApiClient, or
        // no credentials are attached.
        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        // The anonymous subclass keeps the generic response type at runtime so the body can be
        // deserialized into it.
        GenericType<FilterIrrelevantTasksValidationResponse> localVarReturnType = new GenericType<FilterIrrelevantTasksValidationResponse>() {};
        // The path, including its spelling "filterIrrelavantForLag", must match the server route
        // exactly. The empty list and map are the query and form parameters. The final false is
        // passed through to invokeAPI unchanged.
        return apiClient.invokeAPI("BeookLmsValidation1Api.v1ValidationTaskFilterIrrelavantForLagPost", "/v1/validation/task/filterIrrelavantForLag", "POST", new ArrayList<Pair>(), localVarPostBody, localVarHeaderParams, new LinkedHashMap<String, String>(), localVarCookieParams, localVarContentType, localVarAccept, localVarAuthNames, localVarReturnType, false);
    }
    /**
     * @param xIaCorrelationId  (required)
     * @param xIaSubject  (required)
     * @param xIaRoles  (required)
     * @param userTaskAssignmentValidationRequest  (required)
     * @return UserTaskAssignmentValidationResponse
     * @throws ApiException if fails to make API call
     */
    public UserTaskAssignmentValidationResponse userTaskAssignmentValidation(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserTaskAssignmentValidationRequest userTaskAssignmentValidationRequest) throws ApiException {
        // Same as the other plain call: only the body is returned.
        return this.userTaskAssignmentValidationWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, userTaskAssignmentValidationRequest).getData();
    }

    /**
     * @param xIaCorrelationId  (required)
     * @param xIaSubject  (required)
     * @param xIaRoles  (required)
     * @param userTaskAssignmentValidationRequest  (required)
     * @return ApiResponse&lt;UserTaskAssignmentValidationResponse&gt;
     * @throws ApiException if fails to make API call
     */
    public ApiResponse<UserTaskAssignmentValidationResponse> userTaskAssignmentValidationWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserTaskAssignmentValidationRequest userTaskAssignmentValidationRequest) throws ApiException {
        // All four arguments are required. A null throws an ApiException with 400 before any
        // request is made.
        Object localVarPostBody = userTaskAssignmentValidationRequest;

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1ValidationUserTaskAssignmentPost");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1ValidationUserTaskAssignmentPost");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1ValidationUserTaskAssignmentPost");
        }

        // verify the required parameter 'userTaskAssignmentValidationRequest' is set
        if (userTaskAssignmentValidationRequest == null) {
            throw new ApiException(400, "Missing the required parameter 'userTaskAssignmentValidationRequest1' when calling v1ValidationUserTaskAssignmentPost");
        }

        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();

        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        final String localVarContentType = apiClient.selectHeaderContentType(new String[] {
            "application/json"
        });
        final String localVarAccept = apiClient.selectHeaderAccept(new String[] {
            "application/json"
        });

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<UserTaskAssignmentValidationResponse> localVarReturnType = new GenericType<UserTaskAssignmentValidationResponse>() {};
        // Posts to "/v1/validation/user/task/assignment" with the same headers, content type and
        // auth name as the filter call.
        return apiClient.invokeAPI("BeookLmsValidation1Api.v1ValidationUserTaskAssignmentPost", "/v1/validation/user/task/assignment", "POST", new ArrayList<Pair>(), localVarPostBody, localVarHeaderParams, new LinkedHashMap<String, String>(), localVarCookieParams, localVarContentType, localVarAccept, localVarAuthNames, localVarReturnType, false);
    }
}

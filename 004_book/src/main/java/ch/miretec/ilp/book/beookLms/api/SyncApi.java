/*
 * Posts JSON requests to a family of versioned sync endpoints and to one task-assignment
 * completion endpoint, all through a single ApiClient field. Every operation has a plain method
 * that returns getData() of the ApiResponse built by its WithHttpInfo twin. Each twin follows the
 * same steps: reject null arguments with a local 400 ApiException, put the three X-Ia identity
 * values into headers, choose JSON for both directions, request the AuthorizationHeader scheme,
 * and call invokeAPI with the request object as the body. The versions differ only in path,
 * operation label, request type and the response type the reply is decoded into.
 */
package ch.miretec.ilp.book.beookLms.api;

import ch.miretec.ilp.book.beookLms.ApiClient;
import ch.miretec.ilp.book.beookLms.ApiException;
import ch.miretec.ilp.book.beookLms.ApiResponse;
import ch.miretec.ilp.book.beookLms.Configuration;
import ch.miretec.ilp.book.beookLms.model.SyncRequest;
import ch.miretec.ilp.book.beookLms.model.SyncResponse;
import ch.miretec.ilp.book.beookLms.model.SyncResponse2;
import ch.miretec.ilp.book.beookLms.model.SyncResponse3;
import ch.miretec.ilp.book.beookLms.model.SyncResponse4;
import ch.miretec.ilp.book.beookLms.model.SyncResponse5;
import ch.miretec.ilp.book.beookLms.model.SyncSingleRequest1;
import ch.miretec.ilp.book.beookLms.model.SyncSingleResponse1;
import ch.miretec.ilp.book.beookLms.model.SyncSingleResponse2;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentCompleteRequest;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentCompletedResponse1;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances hold no state besides apiClient, so one instance serves every version. Swapping the
 * client with setApiClient affects all later calls.
 */
public class SyncApi {
    private ApiClient apiClient;

    /**
     * Falls back to Configuration.getDefaultApiClient(), so instances built this way use whatever
     * client that call returns when this constructor runs.
     */
    public SyncApi() {
        this(Configuration.getDefaultApiClient());
    }

    /**
     * The given client is stored as is, with no null check. A null client fails only when a
     * request method first dereferences apiClient, which happens after the argument checks.
     */
    public SyncApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Every operation reads this field afresh, so all versions switch to the new client together.
     */
    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Deprecated v1 form of the full sync. Both this method and its WithHttpInfo twin carry the
     * annotation, so callers of either get a deprecation warning.
     */
    @Deprecated
    public SyncResponse v1SyncPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncRequest syncRequest1) throws ApiException {
        // Returns just the decoded SyncResponse. Any ApiException from the checks or from the
        // client propagates unchanged, since nothing here catches it.
        return v1SyncPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, syncRequest1).getData();
    }

    /**
     * The four checks run in parameter order and stop at the first null. For example, a call with
     * both xIaRoles and syncRequest1 null fails naming only 'xIaRoles'. The 400 status is set
     * here, not returned by a server, and apiClient has not been touched yet when it is thrown.
     */
    @Deprecated
    public ApiResponse<SyncResponse> v1SyncPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncRequest syncRequest1) throws ApiException {
        // Check required parameters
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1SyncPost");
        }
        
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1SyncPost");
        }
        
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1SyncPost");
        }
        
        // The body is checked last, so a missing request object is reported only when all three
        // header values are present.
        if (syncRequest1 == null) {
            throw new ApiException(400, "Missing the required parameter 'syncRequest1' when calling v1SyncPost");
        }
        
        // create path and map variables
        String localVarPath = "/v1/sync";

        // query params
        List localVarQueryParams = new ArrayList();
        // Only the header map is filled below. The query list and the cookie and form maps go to
        // invokeAPI empty.
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


        // Each identity value is converted with parameterToString and stored under its X-Ia header
        // name; the LinkedHashMap keeps that insertion order.
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        // JSON is the only reply type offered, which matches the typed decoding into SyncResponse
        // below.
        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);

        final String[] localVarContentTypes = {
            "application/json"
        };
        // Both lists hold one JSON entry, and the chosen content type is passed to invokeAPI
        // alongside syncRequest1 as the body.
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        // Asks the client to apply the AuthorizationHeader scheme. The three X-Ia headers are
        // passed in addition to it, not instead of it.
        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        // The anonymous GenericType subclass keeps SyncResponse as a runtime type argument so the
        // client can decode into it. Each version below uses its own response type here.
        GenericType<SyncResponse> localVarReturnType = new GenericType<SyncResponse>() {};
        // The label BeookLmsClient1Api.v1SyncPost is passed first and syncRequest1 becomes the
        // body. The trailing false is the same for every operation in this class.
        return apiClient.invokeAPI("BeookLmsClient1Api.v1SyncPost", localVarPath, "POST", localVarQueryParams, syncRequest1, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    /**
     * Deprecated v1 single-item sync. It posts a SyncSingleRequest1 rather than a SyncRequest and
     * decodes the reply into SyncSingleResponse1.
     */
    @Deprecated
    public SyncSingleResponse1 v1SyncSinglePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncSingleRequest1 syncSingleRequest1) throws ApiException {
        return v1SyncSinglePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, syncSingleRequest1).getData();
    }

    /**
     * Uses the same validation order as the full sync: correlation id, subject, roles, then
     * syncSingleRequest1. The messages name v1SyncSinglePost, which tells this failure apart from
     * the v2 and v3 counterparts.
     */
    @Deprecated
    public ApiResponse<SyncSingleResponse1> v1SyncSinglePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncSingleRequest1 syncSingleRequest1) throws ApiException {
        // Check required parameters
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1SyncSinglePost");
        }
        
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1SyncSinglePost");
        }
        
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1SyncSinglePost");
        }
        
        // Here the body is a SyncSingleRequest1. A null one is caught only after all three header
        // values have passed.
        if (syncSingleRequest1 == null) {
            throw new ApiException(400, "Missing the required parameter 'syncSingleRequest1' when calling v1SyncSinglePost");
        }
        
        // create path and map variables
        String localVarPath = "/v1/syncSingle";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


        // The header names and their order match every other operation in this class; only the
        // path and the body differ.
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        // JSON is used in both directions, as in the full-sync calls. Only the body type and the
        // reply type change for the single variant.
        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);

        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<SyncSingleResponse1> localVarReturnType = new GenericType<SyncSingleResponse1>() {};
        return apiClient.invokeAPI("BeookLmsClient1Api.v1SyncSinglePost", localVarPath, "POST", localVarQueryParams, syncSingleRequest1, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    /**
     * Not deprecated. Posts a TaskAssignmentCompleteRequest to /v1/taskAssignment/complete and
     * returns the decoded TaskAssignmentCompletedResponse1.
     */
    public TaskAssignmentCompletedResponse1 v1TaskAssignmentCompletePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentCompleteRequest taskAssignmentCompleteRequest1) throws ApiException {
        return v1TaskAssignmentCompletePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskAssignmentCompleteRequest1).getData();
    }

    /**
     * Checks the same three identity values as the sync calls, plus the request body. An empty
     * string is accepted for any header, since only null is tested.
     */
    public ApiResponse<TaskAssignmentCompletedResponse1> v1TaskAssignmentCompletePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentCompleteRequest taskAssignmentCompleteRequest1) throws ApiException {
        // Check required parameters
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskAssignmentCompletePost");
        }
        
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskAssignmentCompletePost");
        }
        
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskAssignmentCompletePost");
        }
        
        // The body is checked last, so a null roles value and a null request together report only
        // 'xIaRoles'.
        if (taskAssignmentCompleteRequest1 == null) {
            throw new ApiException(400, "Missing the required parameter 'taskAssignmentCompleteRequest1' when calling v1TaskAssignmentCompletePost");
        }
        
        // create path and map variables
        String localVarPath = "/v1/taskAssignment/complete";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


        // The identity headers use the same names and the same conversion as the sync calls.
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

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        // The reply is decoded into TaskAssignmentCompletedResponse1, a type that no sync
        // operation shares.
        GenericType<TaskAssignmentCompletedResponse1> localVarReturnType = new GenericType<TaskAssignmentCompletedResponse1>() {};
        return apiClient.invokeAPI("BeookLmsClient1Api.v1TaskAssignmentCompletePost", localVarPath, "POST", localVarQueryParams, taskAssignmentCompleteRequest1, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    /**
     * Deprecated v2 full sync. It takes the same SyncRequest as v1 but decodes into SyncResponse2,
     * so moving between these versions changes the caller's result type, not its arguments.
     */
    @Deprecated
    public SyncResponse2 v2SyncPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncRequest syncRequest1) throws ApiException {
        return v2SyncPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, syncRequest1).getData();
    }

    /**
     * Validation is identical to v1 except that the messages name v2SyncPost. For example, a null
     * xIaCorrelationId yields a 400 ApiException naming 'xIaCorrelationId' and v2SyncPost.
     */
    @Deprecated
    public ApiResponse<SyncResponse2> v2SyncPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncRequest syncRequest1) throws ApiException {
        // Check required parameters
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v2SyncPost");
        }
        
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v2SyncPost");
        }
        
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v2SyncPost");
        }
        
        if (syncRequest1 == null) {
            throw new ApiException(400, "Missing the required parameter 'syncRequest1' when calling v2SyncPost");
        }
        
        // create path and map variables
        String localVarPath = "/v2/sync";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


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

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        // Apart from the path, the label and the error messages, SyncResponse2 is the only
        // difference from v1SyncPostWithHttpInfo.
        GenericType<SyncResponse2> localVarReturnType = new GenericType<SyncResponse2>() {};
        return apiClient.invokeAPI("BeookLmsClient1Api.v2SyncPost", localVarPath, "POST", localVarQueryParams, syncRequest1, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    /**
     * Deprecated v2 single sync. It uses the same SyncSingleRequest1 body as v1, with the reply
     * decoded into SyncSingleResponse2.
     */
    @Deprecated
    public SyncSingleResponse2 v2SyncSinglePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncSingleRequest1 syncSingleRequest1) throws ApiException {
        return v2SyncSinglePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, syncSingleRequest1).getData();
    }

    /**
     * Nulls are rejected in parameter order before any map is created, so a failing call never
     * reaches apiClient.
     */
    @Deprecated
    public ApiResponse<SyncSingleResponse2> v2SyncSinglePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncSingleRequest1 syncSingleRequest1) throws ApiException {
        // Check required parameters
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v2SyncSinglePost");
        }
        
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v2SyncSinglePost");
        }
        
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v2SyncSinglePost");
        }
        
        if (syncSingleRequest1 == null) {
            throw new ApiException(400, "Missing the required parameter 'syncSingleRequest1' when calling v2SyncSinglePost");
        }
        
        // create path and map variables
        String localVarPath = "/v2/syncSingle";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


        // Headers are filled only after all four checks pass, so a rejected call builds no part of
        // the request.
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

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        // The reply is decoded into SyncSingleResponse2, while the request type stays
        // SyncSingleRequest1 across all single-sync versions.
        GenericType<SyncSingleResponse2> localVarReturnType = new GenericType<SyncSingleResponse2>() {};
        return apiClient.invokeAPI("BeookLmsClient1Api.v2SyncSinglePost", localVarPath, "POST", localVarQueryParams, syncSingleRequest1, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    /**
     * Deprecated v3 full sync. It posts SyncRequest to /v3/sync and decodes the reply into
     * SyncResponse3.
     */
    @Deprecated
    public SyncResponse3 v3SyncPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncRequest syncRequest1) throws ApiException {
        return v3SyncPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, syncRequest1).getData();
    }

    /**
     * Checks and headers follow the same pattern as v1 and v2. A null syncRequest1 with valid
     * headers fails with a 400 naming 'syncRequest1' and v3SyncPost.
     */
    @Deprecated
    public ApiResponse<SyncResponse3> v3SyncPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncRequest syncRequest1) throws ApiException {
        // Check required parameters
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v3SyncPost");
        }
        
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v3SyncPost");
        }
        
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v3SyncPost");
        }
        
        if (syncRequest1 == null) {
            throw new ApiException(400, "Missing the required parameter 'syncRequest1' when calling v3SyncPost");
        }
        
        // create path and map variables
        String localVarPath = "/v3/sync";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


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

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        // SyncResponse3 is used only by this operation in this class.
        GenericType<SyncResponse3> localVarReturnType = new GenericType<SyncResponse3>() {};
        return apiClient.invokeAPI("BeookLmsClient1Api.v3SyncPost", localVarPath, "POST", localVarQueryParams, syncRequest1, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    public SyncResponse4 v3SyncSinglePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncSingleRequest1 syncSingleRequest1) throws ApiException {
        return v3SyncSinglePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, syncSingleRequest1).getData();
    }

    /**
     * Because the response type is shared with v4SyncPost, code handling SyncResponse4 receives
     * results from both endpoints, and any change to that model affects both.
     */
    public ApiResponse<SyncResponse4> v3SyncSinglePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncSingleRequest1 syncSingleRequest1) throws ApiException {
        // Check required parameters
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v3SyncSinglePost");
        }
        
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v3SyncSinglePost");
        }
        
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v3SyncSinglePost");
        }
        
        if (syncSingleRequest1 == null) {
            throw new ApiException(400, "Missing the required parameter 'syncSingleRequest1' when calling v3SyncSinglePost");
        }
        
        // create path and map variables
        String localVarPath = "/v3/syncSingle";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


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

        // The scheme name is the same as for the deprecated single syncs.
        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        // SyncResponse4 here is the same GenericType argument as in v4SyncPostWithHttpInfo.
        GenericType<SyncResponse4> localVarReturnType = new GenericType<SyncResponse4>() {};
        return apiClient.invokeAPI("BeookLmsClient1Api.v3SyncSinglePost", localVarPath, "POST", localVarQueryParams, syncSingleRequest1, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    /**
     * Deprecated v4 full sync. It takes the same SyncRequest body as the earlier versions, with
     * the reply decoded into SyncResponse4.
     */
    @Deprecated
    public SyncResponse4 v4SyncPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncRequest syncRequest1) throws ApiException {
        return v4SyncPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, syncRequest1).getData();
    }

    /**
     * Validation stops at the first null among correlation id, subject, roles and body, and the
     * message names v4SyncPost.
     */
    @Deprecated
    public ApiResponse<SyncResponse4> v4SyncPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncRequest syncRequest1) throws ApiException {
        // Check required parameters
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v4SyncPost");
        }
        
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v4SyncPost");
        }
        
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v4SyncPost");
        }
        
        if (syncRequest1 == null) {
            throw new ApiException(400, "Missing the required parameter 'syncRequest1' when calling v4SyncPost");
        }
        
        // create path and map variables
        String localVarPath = "/v4/sync";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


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

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        GenericType<SyncResponse4> localVarReturnType = new GenericType<SyncResponse4>() {};
        // Posts to /v4/sync. Its label ends in v4SyncPost, so it differs from the v3SyncSinglePost
        // label even though both decode SyncResponse4.
        return apiClient.invokeAPI("BeookLmsClient1Api.v4SyncPost", localVarPath, "POST", localVarQueryParams, syncRequest1, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    /**
     * The only sync endpoint here that is not deprecated. It takes the same SyncRequest body as v1
     * to v4 and decodes the reply into SyncResponse5.
     */
    public SyncResponse5 v5SyncPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncRequest syncRequest1) throws ApiException {
        // Unwraps getData(); call v5SyncPostWithHttpInfo when the ApiResponse itself is needed.
        return v5SyncPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, syncRequest1).getData();
    }

    /**
     * Checks the same four arguments in the same order as the older sync versions. Callers moving
     * from v4 keep their argument list and only change the expected result to SyncResponse5.
     */
    public ApiResponse<SyncResponse5> v5SyncPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, SyncRequest syncRequest1) throws ApiException {
        // Check required parameters
        if (xIaCorrelationId == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v5SyncPost");
        }
        
        if (xIaSubject == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v5SyncPost");
        }
        
        if (xIaRoles == null) {
            throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v5SyncPost");
        }
        
        if (syncRequest1 == null) {
            throw new ApiException(400, "Missing the required parameter 'syncRequest1' when calling v5SyncPost");
        }
        
        // create path and map variables
        String localVarPath = "/v5/sync";

        // query params
        List localVarQueryParams = new ArrayList();
        Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
        Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
        Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();


        // The headers keep the names and order used by every other operation here, so the identity
        // values passed for /v5/sync match those of the deprecated versions.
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

        // Requests the AuthorizationHeader scheme, like every POST in this class.
        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

        // The reply is decoded into SyncResponse5; no other operation in this class uses that
        // type.
        GenericType<SyncResponse5> localVarReturnType = new GenericType<SyncResponse5>() {};
        // The path /v5/sync, the body syncRequest1 and the BeookLmsClient1Api.v5SyncPost label go
        // to invokeAPI, and its ApiResponse is returned unchanged.
        return apiClient.invokeAPI("BeookLmsClient1Api.v5SyncPost", localVarPath, "POST", localVarQueryParams, syncRequest1, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
    }

    
}

package ch.miretec.ilp.book.beookLms.api;

import ch.miretec.ilp.book.beookLms.ApiClient;
import ch.miretec.ilp.book.beookLms.ApiException;
import ch.miretec.ilp.book.beookLms.ApiResponse;
import ch.miretec.ilp.book.beookLms.Configuration;
import ch.miretec.ilp.book.beookLms.model.AssignmentsForTaskOverviewRequest;
import ch.miretec.ilp.book.beookLms.model.AssignmentsForTaskOverviewResponse;
import ch.miretec.ilp.book.beookLms.model.FeedbackViewForTaskAndUser;
import ch.miretec.ilp.book.beookLms.model.FolderAddFolderRequest;
import ch.miretec.ilp.book.beookLms.model.FolderAddFolderResponse;
import ch.miretec.ilp.book.beookLms.model.FolderAddTaskRequest;
import ch.miretec.ilp.book.beookLms.model.FolderAddTaskResponse;
import ch.miretec.ilp.book.beookLms.model.FolderCreateRequest;
import ch.miretec.ilp.book.beookLms.model.FolderCreateResponse;
import ch.miretec.ilp.book.beookLms.model.FolderGetByIdRequest;
import ch.miretec.ilp.book.beookLms.model.FolderGetByIdResponse;
import ch.miretec.ilp.book.beookLms.model.FolderOverviewRequest;
import ch.miretec.ilp.book.beookLms.model.FolderOverviewResponse;
import ch.miretec.ilp.book.beookLms.model.FolderShareRequest;
import ch.miretec.ilp.book.beookLms.model.FolderShareResponse;
import ch.miretec.ilp.book.beookLms.model.FolderTreeRequest;
import ch.miretec.ilp.book.beookLms.model.FolderTreeResponse;
import ch.miretec.ilp.book.beookLms.model.FolderUnshareRequest;
import ch.miretec.ilp.book.beookLms.model.FolderUnshareResponse;
import ch.miretec.ilp.book.beookLms.model.FolderUpdateRequest;
import ch.miretec.ilp.book.beookLms.model.FolderUpdateResponse;
import ch.miretec.ilp.book.beookLms.model.GroupAcceptJoinRequestRequest;
import ch.miretec.ilp.book.beookLms.model.GroupAcceptJoinRequestResponse;
import ch.miretec.ilp.book.beookLms.model.GroupAddMemberRequest;
import ch.miretec.ilp.book.beookLms.model.GroupAddMemberResponse;
import ch.miretec.ilp.book.beookLms.model.GroupArchiveRequest;
import ch.miretec.ilp.book.beookLms.model.GroupArchiveResponse;
import ch.miretec.ilp.book.beookLms.model.GroupCreateRequest;
import ch.miretec.ilp.book.beookLms.model.GroupCreateResponse;
import ch.miretec.ilp.book.beookLms.model.GroupDeclineJoinRequestRequest;
import ch.miretec.ilp.book.beookLms.model.GroupDeclineJoinRequestResponse;
import ch.miretec.ilp.book.beookLms.model.GroupDeleteRequest;
import ch.miretec.ilp.book.beookLms.model.GroupDeleteResponse;
import ch.miretec.ilp.book.beookLms.model.GroupGetByIdRequest;
import ch.miretec.ilp.book.beookLms.model.GroupGetByIdResponse;
import ch.miretec.ilp.book.beookLms.model.GroupGetJoinRequestsRequest;
import ch.miretec.ilp.book.beookLms.model.GroupGetJoinRequestsResponse;
import ch.miretec.ilp.book.beookLms.model.GroupOverviewRequest;
import ch.miretec.ilp.book.beookLms.model.GroupOverviewResponse;
import ch.miretec.ilp.book.beookLms.model.GroupRemoveMemberRequest;
import ch.miretec.ilp.book.beookLms.model.GroupRemoveMemberResponse;
import ch.miretec.ilp.book.beookLms.model.GroupSyncRequest;
import ch.miretec.ilp.book.beookLms.model.GroupSyncResponse;
import ch.miretec.ilp.book.beookLms.model.GroupUpdateRequest;
import ch.miretec.ilp.book.beookLms.model.GroupUpdateResponse;
import ch.miretec.ilp.book.beookLms.model.NewsfeedRequest;
import ch.miretec.ilp.book.beookLms.model.NewsfeedResponse;
import ch.miretec.ilp.book.beookLms.model.PutDraftDataRequest;
import ch.miretec.ilp.book.beookLms.model.PutDraftDataResponse;
import ch.miretec.ilp.book.beookLms.model.TaskAddAssigneesResponse;
import ch.miretec.ilp.book.beookLms.model.TaskAddContentsRequest;
import ch.miretec.ilp.book.beookLms.model.TaskAddContentsResponse;
import ch.miretec.ilp.book.beookLms.model.TaskArchiveRequest;
import ch.miretec.ilp.book.beookLms.model.TaskArchiveResponse;
import ch.miretec.ilp.book.beookLms.model.TaskAssignRequest;
import ch.miretec.ilp.book.beookLms.model.TaskAssignResponse;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentForGroupRequest;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentForGroupResponse;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentForTaskRequest;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentForTaskResponse;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentForUserRequest;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentForUserResponse;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentGetDraftDataRequest;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentGetDraftDataResponse;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentUpdateRequest;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentUpdateResponse;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentUserSubmittedRequest;
import ch.miretec.ilp.book.beookLms.model.TaskAssignmentUserSubmittedResponse;
import ch.miretec.ilp.book.beookLms.model.TaskCancelRequest;
import ch.miretec.ilp.book.beookLms.model.TaskCancelResponse;
import ch.miretec.ilp.book.beookLms.model.TaskCompleteRequest;
import ch.miretec.ilp.book.beookLms.model.TaskCompletedResponse;
import ch.miretec.ilp.book.beookLms.model.TaskCreateRequest;
import ch.miretec.ilp.book.beookLms.model.TaskCreateResponse;
import ch.miretec.ilp.book.beookLms.model.TaskDeleteRequest;
import ch.miretec.ilp.book.beookLms.model.TaskDeleteResponse;
import ch.miretec.ilp.book.beookLms.model.TaskGetByIdRequest;
import ch.miretec.ilp.book.beookLms.model.TaskGetByIdResponse;
import ch.miretec.ilp.book.beookLms.model.TaskOverviewRequest;
import ch.miretec.ilp.book.beookLms.model.TaskOverviewResponse;
import ch.miretec.ilp.book.beookLms.model.TaskPublishRequest;
import ch.miretec.ilp.book.beookLms.model.TaskPublishResponse;
import ch.miretec.ilp.book.beookLms.model.TaskRemoveAssigneesRequest;
import ch.miretec.ilp.book.beookLms.model.TaskRemoveContentsRequest;
import ch.miretec.ilp.book.beookLms.model.TaskRemoveContentsResponse;
import ch.miretec.ilp.book.beookLms.model.TaskUpdateRequest;
import ch.miretec.ilp.book.beookLms.model.TaskUpdateResponse;
import ch.miretec.ilp.book.beookLms.model.UserGetByIdRequest;
import ch.miretec.ilp.book.beookLms.model.UserGetByIdResponse;
import ch.miretec.ilp.book.beookLms.model.UserUpdateRequest;
import ch.miretec.ilp.book.beookLms.model.UserUpdateResponse;
import ch.miretec.ilp.book.beookLms.model.ViewFeedbackViewForTaskAndUserRequest;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for POST endpoints under /v1 for folders, groups, tasks, task assignments, users and
 * views. Each operation comes as a pair: a plain method that returns only the decoded body, and a
 * WithHttpInfo method that returns the whole ApiResponse. Every call sends and accepts JSON, names
 * the auth scheme "AuthorizationHeader", and requires the X-Ia-Correlation-Id, X-Ia-Subject and
 * X-Ia-Roles headers.
 */
public class BeookLmsUser1Api {
  /**
   * This field is not final: setApiClient may replace it. Each call reads the field while it runs,
   * not when the object is built.
   */
  private ApiClient apiClient;

  public BeookLmsUser1Api() {
    // Takes whatever Configuration.getDefaultApiClient() returns at construction time. To choose
    // the client explicitly, use the constructor that takes one.
    this(Configuration.getDefaultApiClient());
  }

  public BeookLmsUser1Api(ApiClient apiClient) {
    // The client is stored as given, without a null check. All null checks on arguments come first
    // in each call, so a missing header is reported as ApiException even when this field is
    // unusable.
    this.apiClient = apiClient;
  }

  public ApiClient getApiClient() {
    // Returns the instance the calls use, not a copy held by this class.
    return apiClient;
  }

  public void setApiClient(ApiClient apiClient) {
    // Only calls made after this point use the new client.
    this.apiClient = apiClient;
  }

  /**
   * POST /v1/folder/addFolder
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderAddFolderRequest request body
   * @return FolderAddFolderResponse
   * @throws ApiException if fails to make API call
   */
  public FolderAddFolderResponse v1FolderAddFolderPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderAddFolderRequest folderAddFolderRequest) throws ApiException {
    // A thin wrapper that keeps only the decoded body and drops the status code and response
    // headers. ApiException from validation or from the call passes through unchanged.
    return v1FolderAddFolderPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, folderAddFolderRequest).getData();
      }

  /**
   * POST /v1/folder/addFolder
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderAddFolderRequest request body
   * @return ApiResponse&lt;FolderAddFolderResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FolderAddFolderResponse> v1FolderAddFolderPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderAddFolderRequest folderAddFolderRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // The header checks run in a fixed order: correlation id, subject, roles. The first null
      // stops the call, so only one missing value is reported per attempt. Only null is rejected;
      // an empty string passes. The 400 is set here, before any request exists, so it is not a
      // status read from a response.
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FolderAddFolderPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      // Reached only when the correlation id is present. A caller missing several headers learns
      // about them one at a time.
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FolderAddFolderPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // This is the last check here. The body is not checked, so a null folderAddFolderRequest
      // goes on to invokeAPI as it is.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FolderAddFolderPost");
    }
    
    
    // The cookie and form maps are created and never filled. They are passed to invokeAPI as empty
    // maps, not null, in every operation of this class.
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/folder/addFolder";

    // query params
    List localVarQueryParams = new ArrayList();
    
    // LinkedHashMap keeps insertion order, so the three identity headers are handed over in the
    // order they are put below.
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The header name is a literal string, and the Javadoc names it too. Change both together.
  localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));


    // Only JSON is offered. selectHeaderAccept can choose only from this list, so adding an entry
    // changes what the request says it accepts.
    final String[] localVarAccepts = { 
      "application/json"
     };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);

    // The body is sent as JSON. This single entry is the only content type selectHeaderContentType
    // can return here.
    final String[] localVarContentTypes = { 
      "application/json"
     };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);

    // The auth scheme name handed to the ApiClient. It is the same literal in every operation of
    // this class.
    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // The trailing {} creates an anonymous subclass, so FolderAddFolderResponse survives type
    // erasure and can be read at runtime to decode the JSON reply. Without the braces, the type
    // argument would be lost. Every operation below uses the same pattern.
    GenericType<FolderAddFolderResponse> localVarReturnType = new GenericType<FolderAddFolderResponse>() {};
    // The first argument joins the class and method names into an operation label, so keep it in
    // step if the method is renamed. The path, "POST", the body and the prepared maps are passed
    // by position in the order invokeAPI declares.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1FolderAddFolderPost", localVarPath, "POST", localVarQueryParams, folderAddFolderRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/folder/addTask
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderAddTaskRequest request body
   * @return FolderAddTaskResponse
   * @throws ApiException if fails to make API call
   */
  public FolderAddTaskResponse v1FolderAddTaskPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderAddTaskRequest folderAddTaskRequest) throws ApiException {
    // Returns only the decoded FolderAddTaskResponse. Use v1FolderAddTaskPostWithHttpInfo when the
    // status code or response headers matter.
    return v1FolderAddTaskPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, folderAddTaskRequest).getData();
      }

  /**
   * POST /v1/folder/addTask
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderAddTaskRequest request body
   * @return ApiResponse&lt;FolderAddTaskResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FolderAddTaskResponse> v1FolderAddTaskPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderAddTaskRequest folderAddTaskRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // The header checks come before any use of apiClient, so a missing correlation id is
      // reported as ApiException before the client is touched.
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FolderAddTaskPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FolderAddTaskPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // The body is optional for addTask. No null check follows, and a null folderAddTaskRequest
      // is passed on unchanged.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FolderAddTaskPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/folder/addTask";

    // query params
    List localVarQueryParams = new ArrayList();
    
    // The maps are built fresh on each call. Nothing here is shared between invocations except
    // apiClient.
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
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
    // The anonymous subclass pins FolderAddTaskResponse as the runtime type used to decode the
    // reply. It must match the method's declared return type.
    GenericType<FolderAddTaskResponse> localVarReturnType = new GenericType<FolderAddTaskResponse>() {};
    // The label, path and method must stay in step with the Javadoc above. A rename of the method
    // should be carried into the label string.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1FolderAddTaskPost", localVarPath, "POST", localVarQueryParams, folderAddTaskRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/folder/create
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderCreateRequest request body (required)
   * @return FolderCreateResponse
   * @throws ApiException if fails to make API call
   */
  public FolderCreateResponse v1FolderCreatePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderCreateRequest folderCreateRequest) throws ApiException {
    // A null folderCreateRequest makes this wrapper throw before anything is sent, because the
    // WithHttpInfo variant checks the body too.
    return v1FolderCreatePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, folderCreateRequest).getData();
      }

  /**
   * POST /v1/folder/create
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderCreateRequest request body (required)
   * @return ApiResponse&lt;FolderCreateResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FolderCreateResponse> v1FolderCreatePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderCreateRequest folderCreateRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FolderCreatePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FolderCreatePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // The roles header is checked before the body. A call missing both a header and the body
      // reports the header.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FolderCreatePost");
    }
    
    // verify the required parameter 'folderCreateRequest' is set
    if (folderCreateRequest == null) {
      // Unlike addFolder and addTask, create also refuses a null body. The check runs last, after
      // all three headers.
      throw new ApiException(400, "Missing the required parameter 'folderCreateRequest1' when calling v1FolderCreatePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/folder/create";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The correlation id is put first. Insertion order is kept when the map goes to invokeAPI.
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
    // Decodes the reply as FolderCreateResponse. Keep this type argument equal to the method's
    // return type.
    GenericType<FolderCreateResponse> localVarReturnType = new GenericType<FolderCreateResponse>() {};
    // folderCreateRequest travels as the JSON body of the POST. The result is the full
    // ApiResponse, so the caller can still see status and headers.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1FolderCreatePost", localVarPath, "POST", localVarQueryParams, folderCreateRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/folder/getById
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderGetByIdRequest request body (required)
   * @return FolderGetByIdResponse
   * @throws ApiException if fails to make API call
   */
  public FolderGetByIdResponse v1FolderGetByIdPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderGetByIdRequest folderGetByIdRequest) throws ApiException {
    // A read that still uses POST. The lookup data travels in the body, so the query list stays
    // empty.
    return v1FolderGetByIdPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, folderGetByIdRequest).getData();
      }

  /**
   * POST /v1/folder/getById
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderGetByIdRequest request body (required)
   * @return ApiResponse&lt;FolderGetByIdResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FolderGetByIdResponse> v1FolderGetByIdPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderGetByIdRequest folderGetByIdRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FolderGetByIdPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FolderGetByIdPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FolderGetByIdPost");
    }
    
    // verify the required parameter 'folderGetByIdRequest' is set
    if (folderGetByIdRequest == null) {
      // The body is mandatory for this read as well. It is checked only after the three headers
      // have passed.
      throw new ApiException(400, "Missing the required parameter 'folderGetByIdRequest1' when calling v1FolderGetByIdPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/folder/getById";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same three identity headers as every other operation. Nothing specific to folder lookup
  // goes into the headers.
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

    // The same auth scheme name as the writes. Reads are not sent without it.
    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    GenericType<FolderGetByIdResponse> localVarReturnType = new GenericType<FolderGetByIdResponse>() {};
    // The request object is the body, and the path carries no id. Any identifier lives inside
    // folderGetByIdRequest.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1FolderGetByIdPost", localVarPath, "POST", localVarQueryParams, folderGetByIdRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/folder/share
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderShareRequest request body
   * @return FolderShareResponse
   * @throws ApiException if fails to make API call
   */
  public FolderShareResponse v1FolderSharePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderShareRequest folderShareRequest) throws ApiException {
    // Returns only the decoded FolderShareResponse. Failures in validation or in the call reach
    // the caller as ApiException.
    return v1FolderSharePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, folderShareRequest).getData();
      }

  /**
   * POST /v1/folder/share
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderShareRequest request body
   * @return ApiResponse&lt;FolderShareResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FolderShareResponse> v1FolderSharePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderShareRequest folderShareRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FolderSharePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FolderSharePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Share checks only the headers. A null folderShareRequest is not rejected here and goes to
      // invokeAPI as given.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FolderSharePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/folder/share";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // Header values go through apiClient.parameterToString, like in every other operation. Changing
  // that call here alone would make share differ from the rest.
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
    // Decodes into FolderShareResponse. The wrapper relies on this type to return getData()
    // without a cast.
    GenericType<FolderShareResponse> localVarReturnType = new GenericType<FolderShareResponse>() {};
    // POST to /v1/folder/share with the same fixed argument order as every other operation in this
    // class.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1FolderSharePost", localVarPath, "POST", localVarQueryParams, folderShareRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/folder/unshare
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderUnshareRequest request body
   * @return FolderUnshareResponse
   * @throws ApiException if fails to make API call
   */
  public FolderUnshareResponse v1FolderUnsharePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderUnshareRequest folderUnshareRequest) throws ApiException {
    // Returns only the decoded FolderUnshareResponse. For status or headers, call the WithHttpInfo
    // variant.
    return v1FolderUnsharePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, folderUnshareRequest).getData();
      }

  /**
   * POST /v1/folder/unshare
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderUnshareRequest request body
   * @return ApiResponse&lt;FolderUnshareResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FolderUnshareResponse> v1FolderUnsharePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderUnshareRequest folderUnshareRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FolderUnsharePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FolderUnsharePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Like share, unshare has no body check. Only the three headers are required before sending.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FolderUnsharePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/folder/unshare";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // Fresh header map per call. Headers from one call never leak into the next.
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

    // The scheme name is the same literal as in share. Both operations are authorized the same way
    // by the ApiClient.
    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    GenericType<FolderUnshareResponse> localVarReturnType = new GenericType<FolderUnshareResponse>() {};
    // The label names unshare, not share. Keep the two distinct if either is renamed.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1FolderUnsharePost", localVarPath, "POST", localVarQueryParams, folderUnshareRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/folder/update
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderUpdateRequest request body (required)
   * @return FolderUpdateResponse
   * @throws ApiException if fails to make API call
   */
  public FolderUpdateResponse v1FolderUpdatePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderUpdateRequest folderUpdateRequest) throws ApiException {
    // Both the headers and folderUpdateRequest must be non-null, or the WithHttpInfo call throws
    // before sending.
    return v1FolderUpdatePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, folderUpdateRequest).getData();
      }

  /**
   * POST /v1/folder/update
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderUpdateRequest request body (required)
   * @return ApiResponse&lt;FolderUpdateResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FolderUpdateResponse> v1FolderUpdatePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderUpdateRequest folderUpdateRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FolderUpdatePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FolderUpdatePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FolderUpdatePost");
    }
    
    // verify the required parameter 'folderUpdateRequest' is set
    if (folderUpdateRequest == null) {
      // Update refuses a null body, unlike share and unshare. The check is the fourth and last
      // before the request is built.
      throw new ApiException(400, "Missing the required parameter 'folderUpdateRequest1' when calling v1FolderUpdatePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/folder/update";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The correlation id is added first. The order of these puts is the order the map yields them
  // in.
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
    // FolderUpdateResponse is the runtime type used to decode the reply. Keep it equal to the
    // declared return type.
    GenericType<FolderUpdateResponse> localVarReturnType = new GenericType<FolderUpdateResponse>() {};
    // Sends folderUpdateRequest as the JSON body. Status and headers stay available in the
    // returned ApiResponse.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1FolderUpdatePost", localVarPath, "POST", localVarQueryParams, folderUpdateRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/acceptJoinRequest
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupAcceptJoinRequest request body (required)
   * @return GroupAcceptJoinRequestResponse
   * @throws ApiException if fails to make API call
   */
  public GroupAcceptJoinRequestResponse v1GroupAcceptJoinRequestPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupAcceptJoinRequestRequest groupAcceptJoinRequest) throws ApiException {
    // The body parameter here is named groupAcceptJoinRequest. It holds a
    // GroupAcceptJoinRequestRequest and is required.
    return v1GroupAcceptJoinRequestPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupAcceptJoinRequest).getData();
      }

  /**
   * POST /v1/group/acceptJoinRequest
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupAcceptJoinRequest request body (required)
   * @return ApiResponse&lt;GroupAcceptJoinRequestResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupAcceptJoinRequestResponse> v1GroupAcceptJoinRequestPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupAcceptJoinRequestRequest groupAcceptJoinRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // The first of four null checks. All of them finish before the request is assembled.
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupAcceptJoinRequestPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupAcceptJoinRequestPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupAcceptJoinRequestPost");
    }
    
    // verify the required parameter 'groupAcceptJoinRequest' is set
    if (groupAcceptJoinRequest == null) {
      // The body is required for accepting a join request. A null value stops the call with
      // ApiException code 400.
      throw new ApiException(400, "Missing the required parameter 'groupAcceptJoinRequest1' when calling v1GroupAcceptJoinRequestPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/acceptJoinRequest";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The three identity headers are put in the same order as in every other operation.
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
    // Decodes into GroupAcceptJoinRequestResponse, the same type the wrapper returns from
    // getData().
    GenericType<GroupAcceptJoinRequestResponse> localVarReturnType = new GenericType<GroupAcceptJoinRequestResponse>() {};
    // The JSON body is groupAcceptJoinRequest. The path itself carries no identifiers.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupAcceptJoinRequestPost", localVarPath, "POST", localVarQueryParams, groupAcceptJoinRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/addMember
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupAddMemberRequest request body (required)
   * @return GroupAddMemberResponse
   * @throws ApiException if fails to make API call
   */
  public GroupAddMemberResponse v1GroupAddMemberPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupAddMemberRequest groupAddMemberRequest) throws ApiException {
    // Returns only the decoded GroupAddMemberResponse. A null body or header ends in ApiException
    // before sending.
    return v1GroupAddMemberPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupAddMemberRequest).getData();
      }

  /**
   * POST /v1/group/addMember
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupAddMemberRequest request body (required)
   * @return ApiResponse&lt;GroupAddMemberResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupAddMemberResponse> v1GroupAddMemberPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupAddMemberRequest groupAddMemberRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupAddMemberPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupAddMemberPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupAddMemberPost");
    }
    
    // verify the required parameter 'groupAddMemberRequest' is set
    if (groupAddMemberRequest == null) {
      // The body is required here. It is checked after the subject and roles headers, so those are
      // reported first.
      throw new ApiException(400, "Missing the required parameter 'groupAddMemberRequest1' when calling v1GroupAddMemberPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/addMember";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // Header keys are literal and case as written. The Javadoc above names the same three.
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
    // GroupAddMemberResponse is the runtime type for decoding. It must track the method's return
    // type.
    GenericType<GroupAddMemberResponse> localVarReturnType = new GenericType<GroupAddMemberResponse>() {};
    // POST with groupAddMemberRequest as the JSON body and the fixed argument order expected by
    // invokeAPI.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupAddMemberPost", localVarPath, "POST", localVarQueryParams, groupAddMemberRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/archive
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupArchiveRequest request body
   * @return GroupArchiveResponse
   * @throws ApiException if fails to make API call
   */
  public GroupArchiveResponse v1GroupArchivePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupArchiveRequest groupArchiveRequest) throws ApiException {
    // Returns only the decoded GroupArchiveResponse. Use the WithHttpInfo variant to inspect
    // status or headers.
    return v1GroupArchivePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupArchiveRequest).getData();
      }

  /**
   * POST /v1/group/archive
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupArchiveRequest request body
   * @return ApiResponse&lt;GroupArchiveResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupArchiveResponse> v1GroupArchivePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupArchiveRequest groupArchiveRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupArchivePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupArchivePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Archive checks headers only. A null groupArchiveRequest is passed to invokeAPI unchanged.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupArchivePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/archive";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same identity headers as every group operation. Nothing specific to archiving is added
  // here.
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
    // Decodes into GroupArchiveResponse. Keep this type argument and the return type the same.
    GenericType<GroupArchiveResponse> localVarReturnType = new GenericType<GroupArchiveResponse>() {};
    // The label names group archive. Task archive below uses a separate label, so the two stay
    // distinct.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupArchivePost", localVarPath, "POST", localVarQueryParams, groupArchiveRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/create
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupCreateRequest request body (required)
   * @return GroupCreateResponse
   * @throws ApiException if fails to make API call
   */
  public GroupCreateResponse v1GroupCreatePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupCreateRequest groupCreateRequest) throws ApiException {
    // A null groupCreateRequest or a null header makes this wrapper throw before any request is
    // built.
    return v1GroupCreatePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupCreateRequest).getData();
      }

  /**
   * POST /v1/group/create
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupCreateRequest request body (required)
   * @return ApiResponse&lt;GroupCreateResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupCreateResponse> v1GroupCreatePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupCreateRequest groupCreateRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupCreatePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupCreatePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupCreatePost");
    }
    
    // verify the required parameter 'groupCreateRequest' is set
    if (groupCreateRequest == null) {
      // Group creation needs a body. It is checked after all three headers.
      throw new ApiException(400, "Missing the required parameter 'groupCreateRequest1' when calling v1GroupCreatePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/create";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // Insertion order here is the order the headers reach invokeAPI.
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
    // GroupCreateResponse is read at runtime through this anonymous subclass to decode the reply.
    GenericType<GroupCreateResponse> localVarReturnType = new GenericType<GroupCreateResponse>() {};
    // Sends groupCreateRequest as JSON and returns the full ApiResponse.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupCreatePost", localVarPath, "POST", localVarQueryParams, groupCreateRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/declineJoinRequest
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupDeclineJoinRequestRequest request body (required)
   * @return GroupDeclineJoinRequestResponse
   * @throws ApiException if fails to make API call
   */
  public GroupDeclineJoinRequestResponse v1GroupDeclineJoinRequestPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupDeclineJoinRequestRequest groupDeclineJoinRequestRequest) throws ApiException {
    // Returns only the decoded GroupDeclineJoinRequestResponse. The body is required.
    return v1GroupDeclineJoinRequestPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupDeclineJoinRequestRequest).getData();
      }

  /**
   * POST /v1/group/declineJoinRequest
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupDeclineJoinRequestRequest request body (required)
   * @return ApiResponse&lt;GroupDeclineJoinRequestResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupDeclineJoinRequestResponse> v1GroupDeclineJoinRequestPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupDeclineJoinRequestRequest groupDeclineJoinRequestRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupDeclineJoinRequestPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupDeclineJoinRequestPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupDeclineJoinRequestPost");
    }
    
    // verify the required parameter 'groupDeclineJoinRequestRequest' is set
    if (groupDeclineJoinRequestRequest == null) {
      // A null decline request stops the call here, after the header checks have passed.
      throw new ApiException(400, "Missing the required parameter 'groupDeclineJoinRequest1' when calling v1GroupDeclineJoinRequestPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/declineJoinRequest";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The header map is rebuilt per call, so concurrent calls do not share it.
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
    // Decodes into GroupDeclineJoinRequestResponse, matching the wrapper's return type.
    GenericType<GroupDeclineJoinRequestResponse> localVarReturnType = new GenericType<GroupDeclineJoinRequestResponse>() {};
    // The body is groupDeclineJoinRequestRequest. Its name and type differ from the accept
    // variant's parameter.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupDeclineJoinRequestPost", localVarPath, "POST", localVarQueryParams, groupDeclineJoinRequestRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/delete
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupDeleteRequest request body (required)
   * @return GroupDeleteResponse
   * @throws ApiException if fails to make API call
   */
  public GroupDeleteResponse v1GroupDeletePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupDeleteRequest groupDeleteRequest) throws ApiException {
    // Returns only the decoded GroupDeleteResponse. A null body is refused before anything is
    // sent.
    return v1GroupDeletePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupDeleteRequest).getData();
      }

  /**
   * POST /v1/group/delete
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupDeleteRequest request body (required)
   * @return ApiResponse&lt;GroupDeleteResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupDeleteResponse> v1GroupDeletePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupDeleteRequest groupDeleteRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupDeletePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupDeletePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupDeletePost");
    }
    
    // verify the required parameter 'groupDeleteRequest' is set
    if (groupDeleteRequest == null) {
      // Delete requires a body. The null check is the last of four and runs before any map is
      // created.
      throw new ApiException(400, "Missing the required parameter 'groupDeleteRequest1' when calling v1GroupDeletePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/delete";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same three headers as every other call. Only the body says which group is meant.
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
    // GroupDeleteResponse is the decode target. Keep it in step with the declared return type.
    GenericType<GroupDeleteResponse> localVarReturnType = new GenericType<GroupDeleteResponse>() {};
    // POST carries groupDeleteRequest as JSON. The path holds no group id.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupDeletePost", localVarPath, "POST", localVarQueryParams, groupDeleteRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/getById
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupGetByIdRequest request body (required)
   * @return GroupGetByIdResponse
   * @throws ApiException if fails to make API call
   */
  public GroupGetByIdResponse v1GroupGetByIdPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupGetByIdRequest groupGetByIdRequest) throws ApiException {
    // A read that uses POST with a JSON body. Only the decoded GroupGetByIdResponse is returned.
    return v1GroupGetByIdPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupGetByIdRequest).getData();
      }

  /**
   * POST /v1/group/getById
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupGetByIdRequest request body (required)
   * @return ApiResponse&lt;GroupGetByIdResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupGetByIdResponse> v1GroupGetByIdPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupGetByIdRequest groupGetByIdRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupGetByIdPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupGetByIdPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupGetByIdPost");
    }
    
    // verify the required parameter 'groupGetByIdRequest' is set
    if (groupGetByIdRequest == null) {
      // The body is mandatory for this lookup. It is checked after the identity headers.
      throw new ApiException(400, "Missing the required parameter 'groupGetByIdRequest1' when calling v1GroupGetByIdPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/getById";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The correlation id comes first here too. Every operation in this class keeps the same order.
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
    // GroupGetByIdResponse is pinned as the runtime type for decoding.
    GenericType<GroupGetByIdResponse> localVarReturnType = new GenericType<GroupGetByIdResponse>() {};
    // The identifier travels inside groupGetByIdRequest, not in the path or query.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupGetByIdPost", localVarPath, "POST", localVarQueryParams, groupGetByIdRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/getJoinRequests
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupGetJoinRequestsRequest request body (required)
   * @return GroupGetJoinRequestsResponse
   * @throws ApiException if fails to make API call
   */
  public GroupGetJoinRequestsResponse v1GroupGetJoinRequestsPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupGetJoinRequestsRequest groupGetJoinRequestsRequest) throws ApiException {
    // Returns only the decoded GroupGetJoinRequestsResponse. A body is required.
    return v1GroupGetJoinRequestsPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupGetJoinRequestsRequest).getData();
      }

  /**
   * POST /v1/group/getJoinRequests
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupGetJoinRequestsRequest request body (required)
   * @return ApiResponse&lt;GroupGetJoinRequestsResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupGetJoinRequestsResponse> v1GroupGetJoinRequestsPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupGetJoinRequestsRequest groupGetJoinRequestsRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupGetJoinRequestsPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupGetJoinRequestsPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupGetJoinRequestsPost");
    }
    
    // verify the required parameter 'groupGetJoinRequestsRequest' is set
    if (groupGetJoinRequestsRequest == null) {
      // A null groupGetJoinRequestsRequest is refused here with code 400, after the headers.
      throw new ApiException(400, "Missing the required parameter 'groupGetJoinRequest1' when calling v1GroupGetJoinRequestsPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/getJoinRequests";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The header values are converted with parameterToString before they are stored.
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
    // Decodes into GroupGetJoinRequestsResponse. Keep it equal to the wrapper's return type.
    GenericType<GroupGetJoinRequestsResponse> localVarReturnType = new GenericType<GroupGetJoinRequestsResponse>() {};
    // POST with the request object as JSON. The query list is empty, as in every operation.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupGetJoinRequestsPost", localVarPath, "POST", localVarQueryParams, groupGetJoinRequestsRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/removeMember
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupRemoveMemberRequest request body (required)
   * @return GroupRemoveMemberResponse
   * @throws ApiException if fails to make API call
   */
  public GroupRemoveMemberResponse v1GroupRemoveMemberPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupRemoveMemberRequest groupRemoveMemberRequest) throws ApiException {
    // Returns only the decoded GroupRemoveMemberResponse. A null body stops the call early.
    return v1GroupRemoveMemberPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupRemoveMemberRequest).getData();
      }

  /**
   * POST /v1/group/removeMember
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupRemoveMemberRequest request body (required)
   * @return ApiResponse&lt;GroupRemoveMemberResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupRemoveMemberResponse> v1GroupRemoveMemberPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupRemoveMemberRequest groupRemoveMemberRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupRemoveMemberPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupRemoveMemberPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupRemoveMemberPost");
    }
    
    // verify the required parameter 'groupRemoveMemberRequest' is set
    if (groupRemoveMemberRequest == null) {
      // Removing a member requires a body. The check follows the three header checks.
      throw new ApiException(400, "Missing the required parameter 'groupRemoveMemberRequest1' when calling v1GroupRemoveMemberPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/removeMember";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same header keys as addMember. Both operations send identical identity headers.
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
    // GroupRemoveMemberResponse is the type read at runtime to decode the reply.
    GenericType<GroupRemoveMemberResponse> localVarReturnType = new GenericType<GroupRemoveMemberResponse>() {};
    // The label names removeMember. Keep it distinct from addMember if either is renamed.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupRemoveMemberPost", localVarPath, "POST", localVarQueryParams, groupRemoveMemberRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/sync
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupSyncRequest request body (required)
   * @return GroupSyncResponse
   * @throws ApiException if fails to make API call
   */
  public GroupSyncResponse v1GroupSyncPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupSyncRequest groupSyncRequest) throws ApiException {
    // Returns only the decoded GroupSyncResponse. Both the headers and groupSyncRequest are
    // required.
    return v1GroupSyncPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupSyncRequest).getData();
      }

  /**
   * POST /v1/group/sync
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupSyncRequest request body (required)
   * @return ApiResponse&lt;GroupSyncResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupSyncResponse> v1GroupSyncPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupSyncRequest groupSyncRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupSyncPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupSyncPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupSyncPost");
    }
    
    // verify the required parameter 'groupSyncRequest' is set
    if (groupSyncRequest == null) {
      // Sync refuses a null body. This is the fourth and last check before the request is built.
      throw new ApiException(400, "Missing the required parameter 'groupSyncRequest1' when calling v1GroupSyncPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/sync";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // Fresh header map per call, filled in the fixed correlation id, subject, roles order.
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
    // Decodes into GroupSyncResponse. This must match the method's return type.
    GenericType<GroupSyncResponse> localVarReturnType = new GenericType<GroupSyncResponse>() {};
    // POST to /v1/group/sync with groupSyncRequest as the JSON body.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupSyncPost", localVarPath, "POST", localVarQueryParams, groupSyncRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/group/update
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupUpdateRequest request body (required)
   * @return GroupUpdateResponse
   * @throws ApiException if fails to make API call
   */
  public GroupUpdateResponse v1GroupUpdatePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupUpdateRequest groupUpdateRequest) throws ApiException {
    // Returns only the decoded GroupUpdateResponse. The body is required.
    return v1GroupUpdatePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupUpdateRequest).getData();
      }

  /**
   * POST /v1/group/update
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupUpdateRequest request body (required)
   * @return ApiResponse&lt;GroupUpdateResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupUpdateResponse> v1GroupUpdatePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupUpdateRequest groupUpdateRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1GroupUpdatePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1GroupUpdatePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1GroupUpdatePost");
    }
    
    // verify the required parameter 'groupUpdateRequest' is set
    if (groupUpdateRequest == null) {
      // A null groupUpdateRequest is refused here, as folder update also does.
      throw new ApiException(400, "Missing the required parameter 'groupUpdateRequest1' when calling v1GroupUpdatePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/group/update";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The identity headers are put in the same order as in all other operations.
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
    // GroupUpdateResponse is pinned as the decode type through the anonymous subclass.
    GenericType<GroupUpdateResponse> localVarReturnType = new GenericType<GroupUpdateResponse>() {};
    // Sends groupUpdateRequest as JSON. Status and headers stay in the returned ApiResponse.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1GroupUpdatePost", localVarPath, "POST", localVarQueryParams, groupUpdateRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/addContents
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAddContentsRequest request body
   * @return TaskAddContentsResponse
   * @throws ApiException if fails to make API call
   */
  public TaskAddContentsResponse v1TaskAddContentsPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAddContentsRequest taskAddContentsRequest) throws ApiException {
    // Returns only the decoded TaskAddContentsResponse. The body is optional here.
    return v1TaskAddContentsPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskAddContentsRequest).getData();
      }

  /**
   * POST /v1/task/addContents
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAddContentsRequest request body
   * @return ApiResponse&lt;TaskAddContentsResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskAddContentsResponse> v1TaskAddContentsPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAddContentsRequest taskAddContentsRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskAddContentsPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskAddContentsPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Only the headers are checked. A null taskAddContentsRequest is passed on to invokeAPI
      // unchanged.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskAddContentsPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/addContents";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The three headers are the only values set from arguments besides the body.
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
    // TaskAddContentsResponse is the decode target. Keep it equal to the return type.
    GenericType<TaskAddContentsResponse> localVarReturnType = new GenericType<TaskAddContentsResponse>() {};
    // The label names task addContents. removeContents below has its own label.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskAddContentsPost", localVarPath, "POST", localVarQueryParams, taskAddContentsRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/archive
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskArchiveRequest request body
   * @return TaskArchiveResponse
   * @throws ApiException if fails to make API call
   */
  public TaskArchiveResponse v1TaskArchivePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskArchiveRequest taskArchiveRequest) throws ApiException {
    // Returns only the decoded TaskArchiveResponse. The body is not required.
    return v1TaskArchivePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskArchiveRequest).getData();
      }

  /**
   * POST /v1/task/archive
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskArchiveRequest request body
   * @return ApiResponse&lt;TaskArchiveResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskArchiveResponse> v1TaskArchivePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskArchiveRequest taskArchiveRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskArchivePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskArchivePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Task archive checks the headers only, like group archive. A null body goes through as
      // given.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskArchivePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/archive";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same identity headers as every task operation.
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
    // Decodes into TaskArchiveResponse, the same type the wrapper returns.
    GenericType<TaskArchiveResponse> localVarReturnType = new GenericType<TaskArchiveResponse>() {};
    // This label names task archive. Group archive above uses a different one.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskArchivePost", localVarPath, "POST", localVarQueryParams, taskArchiveRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/assign
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignRequest request body (required)
   * @return TaskAssignResponse
   * @throws ApiException if fails to make API call
   */
  public TaskAssignResponse v1TaskAssignPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignRequest taskAssignRequest) throws ApiException {
    // Returns only the decoded TaskAssignResponse. A null taskAssignRequest is refused before
    // sending.
    return v1TaskAssignPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskAssignRequest).getData();
      }

  /**
   * POST /v1/task/assign
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignRequest request body (required)
   * @return ApiResponse&lt;TaskAssignResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskAssignResponse> v1TaskAssignPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignRequest taskAssignRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskAssignPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskAssignPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskAssignPost");
    }
    
    // verify the required parameter 'taskAssignRequest' is set
    if (taskAssignRequest == null) {
      // Assigning requires a body. The check runs after the header checks.
      throw new ApiException(400, "Missing the required parameter 'taskAssignRequest1' when calling v1TaskAssignPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/assign";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // Header insertion order is kept by LinkedHashMap when the map is passed on.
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
    // TaskAssignResponse is read at runtime through this anonymous subclass.
    GenericType<TaskAssignResponse> localVarReturnType = new GenericType<TaskAssignResponse>() {};
    // POST with taskAssignRequest as JSON and the fixed argument order invokeAPI expects.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskAssignPost", localVarPath, "POST", localVarQueryParams, taskAssignRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/taskAssignment/getByGroups
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentForGroupRequest request body
   * @return TaskAssignmentForGroupResponse
   * @throws ApiException if fails to make API call
   */
  public TaskAssignmentForGroupResponse v1TaskAssignmentGetByGroupsPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentForGroupRequest taskAssignmentForGroupRequest) throws ApiException {
    // A query by groups that still uses POST. The selection travels in the body, and only the
    // decoded result is returned.
    return v1TaskAssignmentGetByGroupsPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskAssignmentForGroupRequest).getData();
      }

  /**
   * POST /v1/taskAssignment/getByGroups
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentForGroupRequest request body
   * @return ApiResponse&lt;TaskAssignmentForGroupResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskAssignmentForGroupResponse> v1TaskAssignmentGetByGroupsPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentForGroupRequest taskAssignmentForGroupRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskAssignmentGetByGroupsPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskAssignmentGetByGroupsPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // No body check for this query. A null taskAssignmentForGroupRequest goes on to invokeAPI.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskAssignmentGetByGroupsPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/taskAssignment/getByGroups";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same three headers as every operation. None of them selects the groups.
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
    // Decodes into TaskAssignmentForGroupResponse. Keep it in step with the return type.
    GenericType<TaskAssignmentForGroupResponse> localVarReturnType = new GenericType<TaskAssignmentForGroupResponse>() {};
    // The path and label both name getByGroups. Keep them paired with the tasks and users variants
    // below.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskAssignmentGetByGroupsPost", localVarPath, "POST", localVarQueryParams, taskAssignmentForGroupRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/taskAssignment/getByTasks
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentForTaskRequest request body
   * @return TaskAssignmentForTaskResponse
   * @throws ApiException if fails to make API call
   */
  public TaskAssignmentForTaskResponse v1TaskAssignmentGetByTasksPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentForTaskRequest taskAssignmentForTaskRequest) throws ApiException {
    // Returns only the decoded TaskAssignmentForTaskResponse. The body is optional.
    return v1TaskAssignmentGetByTasksPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskAssignmentForTaskRequest).getData();
      }

  /**
   * POST /v1/taskAssignment/getByTasks
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentForTaskRequest request body
   * @return ApiResponse&lt;TaskAssignmentForTaskResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskAssignmentForTaskResponse> v1TaskAssignmentGetByTasksPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentForTaskRequest taskAssignmentForTaskRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskAssignmentGetByTasksPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskAssignmentGetByTasksPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Only the headers are required. A null taskAssignmentForTaskRequest is passed unchanged.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskAssignmentGetByTasksPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/taskAssignment/getByTasks";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // Headers are built the same way as in the groups and users queries.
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
    // TaskAssignmentForTaskResponse is the runtime decode type.
    GenericType<TaskAssignmentForTaskResponse> localVarReturnType = new GenericType<TaskAssignmentForTaskResponse>() {};
    // POST to /v1/taskAssignment/getByTasks with the request object as JSON.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskAssignmentGetByTasksPost", localVarPath, "POST", localVarQueryParams, taskAssignmentForTaskRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/taskAssignment/getByUsers
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentForUserRequest request body
   * @return TaskAssignmentForUserResponse
   * @throws ApiException if fails to make API call
   */
  public TaskAssignmentForUserResponse v1TaskAssignmentGetByUsersPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentForUserRequest taskAssignmentForUserRequest) throws ApiException {
    // Returns only the decoded TaskAssignmentForUserResponse. The body is not checked.
    return v1TaskAssignmentGetByUsersPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskAssignmentForUserRequest).getData();
      }

  /**
   * POST /v1/taskAssignment/getByUsers
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentForUserRequest request body
   * @return ApiResponse&lt;TaskAssignmentForUserResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskAssignmentForUserResponse> v1TaskAssignmentGetByUsersPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentForUserRequest taskAssignmentForUserRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskAssignmentGetByUsersPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskAssignmentGetByUsersPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // The last check covers roles. A null taskAssignmentForUserRequest is not rejected.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskAssignmentGetByUsersPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/taskAssignment/getByUsers";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The correlation id is put first, as in the sibling queries.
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
    // Decodes into TaskAssignmentForUserResponse, matching the wrapper's return type.
    GenericType<TaskAssignmentForUserResponse> localVarReturnType = new GenericType<TaskAssignmentForUserResponse>() {};
    // The label names getByUsers. Keep it distinct from the groups and tasks variants.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskAssignmentGetByUsersPost", localVarPath, "POST", localVarQueryParams, taskAssignmentForUserRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/taskAssignment/getDraftData
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentGetDraftDataRequest request body
   * @return TaskAssignmentGetDraftDataResponse
   * @throws ApiException if fails to make API call
   */
  public TaskAssignmentGetDraftDataResponse v1TaskAssignmentGetDraftDataPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentGetDraftDataRequest taskAssignmentGetDraftDataRequest) throws ApiException {
    // Returns only the decoded TaskAssignmentGetDraftDataResponse. The body is optional.
    return v1TaskAssignmentGetDraftDataPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskAssignmentGetDraftDataRequest).getData();
      }

  /**
   * POST /v1/taskAssignment/getDraftData
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentGetDraftDataRequest request body
   * @return ApiResponse&lt;TaskAssignmentGetDraftDataResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskAssignmentGetDraftDataResponse> v1TaskAssignmentGetDraftDataPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentGetDraftDataRequest taskAssignmentGetDraftDataRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskAssignmentGetDraftDataPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskAssignmentGetDraftDataPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Only the three headers are required. A null taskAssignmentGetDraftDataRequest is passed
      // through.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskAssignmentGetDraftDataPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/taskAssignment/getDraftData";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same identity headers as putDraftData below.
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
    // TaskAssignmentGetDraftDataResponse is pinned as the decode type.
    GenericType<TaskAssignmentGetDraftDataResponse> localVarReturnType = new GenericType<TaskAssignmentGetDraftDataResponse>() {};
    // A read over POST. The body carries the selection, and the query list stays empty.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskAssignmentGetDraftDataPost", localVarPath, "POST", localVarQueryParams, taskAssignmentGetDraftDataRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/taskAssignment/putDraftData
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param putDraftDataRequest request body
   * @return PutDraftDataResponse
   * @throws ApiException if fails to make API call
   */
  public PutDraftDataResponse v1TaskAssignmentPutDraftDataPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, PutDraftDataRequest putDraftDataRequest) throws ApiException {
    // The method name says TaskAssignment, while the request and response types are
    // PutDraftDataRequest and PutDraftDataResponse. Use them as they stand.
    return v1TaskAssignmentPutDraftDataPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, putDraftDataRequest).getData();
      }

  /**
   * POST /v1/taskAssignment/putDraftData
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param putDraftDataRequest request body
   * @return ApiResponse&lt;PutDraftDataResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<PutDraftDataResponse> v1TaskAssignmentPutDraftDataPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, PutDraftDataRequest putDraftDataRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskAssignmentPutDraftDataPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskAssignmentPutDraftDataPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // putDraftData checks headers only. A null putDraftDataRequest goes to invokeAPI unchanged.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskAssignmentPutDraftDataPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/taskAssignment/putDraftData";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The header map is filled in the same order as getDraftData's.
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
    // Decodes into PutDraftDataResponse. Keep it equal to the declared return type.
    GenericType<PutDraftDataResponse> localVarReturnType = new GenericType<PutDraftDataResponse>() {};
    // The label and path both name putDraftData under taskAssignment.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskAssignmentPutDraftDataPost", localVarPath, "POST", localVarQueryParams, putDraftDataRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/taskAssignment/update
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentUpdateRequest request body
   * @return TaskAssignmentUpdateResponse
   * @throws ApiException if fails to make API call
   */
  public TaskAssignmentUpdateResponse v1TaskAssignmentUpdatePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentUpdateRequest taskAssignmentUpdateRequest) throws ApiException {
    // Returns only the decoded TaskAssignmentUpdateResponse. The body is optional.
    return v1TaskAssignmentUpdatePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskAssignmentUpdateRequest).getData();
      }

  /**
   * POST /v1/taskAssignment/update
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentUpdateRequest request body
   * @return ApiResponse&lt;TaskAssignmentUpdateResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskAssignmentUpdateResponse> v1TaskAssignmentUpdatePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentUpdateRequest taskAssignmentUpdateRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskAssignmentUpdatePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskAssignmentUpdatePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Unlike folder, group and user update, this update has no body check. Only the headers are
      // enforced.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskAssignmentUpdatePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/taskAssignment/update";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same three identity headers as every other call.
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
    // TaskAssignmentUpdateResponse is the runtime decode type.
    GenericType<TaskAssignmentUpdateResponse> localVarReturnType = new GenericType<TaskAssignmentUpdateResponse>() {};
    // POST to /v1/taskAssignment/update. The label keeps it apart from task update.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskAssignmentUpdatePost", localVarPath, "POST", localVarQueryParams, taskAssignmentUpdateRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/taskAssignment/userSubmitted
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentUserSubmittedRequest request body (required)
   * @return TaskAssignmentUserSubmittedResponse
   * @throws ApiException if fails to make API call
   */
  public TaskAssignmentUserSubmittedResponse v1TaskAssignmentUserSubmittedPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentUserSubmittedRequest taskAssignmentUserSubmittedRequest) throws ApiException {
    // Returns only the decoded TaskAssignmentUserSubmittedResponse. A body is required.
    return v1TaskAssignmentUserSubmittedPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskAssignmentUserSubmittedRequest).getData();
      }

  /**
   * POST /v1/taskAssignment/userSubmitted
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskAssignmentUserSubmittedRequest request body (required)
   * @return ApiResponse&lt;TaskAssignmentUserSubmittedResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskAssignmentUserSubmittedResponse> v1TaskAssignmentUserSubmittedPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskAssignmentUserSubmittedRequest taskAssignmentUserSubmittedRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskAssignmentUserSubmittedPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskAssignmentUserSubmittedPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskAssignmentUserSubmittedPost");
    }
    
    // verify the required parameter 'taskAssignmentUserSubmittedRequest' is set
    if (taskAssignmentUserSubmittedRequest == null) {
      // userSubmitted is the only taskAssignment operation here that refuses a null body. The
      // check runs after the headers.
      throw new ApiException(400, "Missing the required parameter 'taskAssignmentUserSubmittedRequest1' when calling v1TaskAssignmentUserSubmittedPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/taskAssignment/userSubmitted";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // Headers are put in the fixed correlation id, subject, roles order.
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
    // Decodes into TaskAssignmentUserSubmittedResponse, matching the return type.
    GenericType<TaskAssignmentUserSubmittedResponse> localVarReturnType = new GenericType<TaskAssignmentUserSubmittedResponse>() {};
    // Sends taskAssignmentUserSubmittedRequest as the JSON body.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskAssignmentUserSubmittedPost", localVarPath, "POST", localVarQueryParams, taskAssignmentUserSubmittedRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/cancel
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskCancelRequest request body
   * @return TaskCancelResponse
   * @throws ApiException if fails to make API call
   */
  public TaskCancelResponse v1TaskCancelPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskCancelRequest taskCancelRequest) throws ApiException {
    // Returns only the decoded TaskCancelResponse. The body is optional.
    return v1TaskCancelPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskCancelRequest).getData();
      }

  /**
   * POST /v1/task/cancel
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskCancelRequest request body
   * @return ApiResponse&lt;TaskCancelResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskCancelResponse> v1TaskCancelPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskCancelRequest taskCancelRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskCancelPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskCancelPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Cancel checks the headers only. A null taskCancelRequest is passed on as given.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskCancelPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/cancel";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same header keys as every task operation.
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
    // TaskCancelResponse is the type read at runtime for decoding.
    GenericType<TaskCancelResponse> localVarReturnType = new GenericType<TaskCancelResponse>() {};
    // POST to /v1/task/cancel with the fixed argument order.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskCancelPost", localVarPath, "POST", localVarQueryParams, taskCancelRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/complete
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskCompleteRequest request body (required)
   * @return TaskCompletedResponse
   * @throws ApiException if fails to make API call
   */
  public TaskCompletedResponse v1TaskCompletePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskCompleteRequest taskCompleteRequest) throws ApiException {
    // The request type is TaskCompleteRequest and the result is TaskCompletedResponse. Note the
    // different spelling when matching them.
    return v1TaskCompletePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskCompleteRequest).getData();
      }

  /**
   * POST /v1/task/complete
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskCompleteRequest request body (required)
   * @return ApiResponse&lt;TaskCompletedResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskCompletedResponse> v1TaskCompletePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskCompleteRequest taskCompleteRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskCompletePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskCompletePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskCompletePost");
    }
    
    // verify the required parameter 'taskCompleteRequest' is set
    if (taskCompleteRequest == null) {
      // Completing a task requires a body. It is checked after the three headers.
      throw new ApiException(400, "Missing the required parameter 'taskCompleteRequest1' when calling v1TaskCompletePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/complete";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The header map is fresh for each call and keeps insertion order.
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
    // The decode type is TaskCompletedResponse, the same as the method's return type. Both must
    // change together.
    GenericType<TaskCompletedResponse> localVarReturnType = new GenericType<TaskCompletedResponse>() {};
    // Sends taskCompleteRequest as the JSON body of the POST.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskCompletePost", localVarPath, "POST", localVarQueryParams, taskCompleteRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/create
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskCreateRequest request body (required)
   * @return TaskCreateResponse
   * @throws ApiException if fails to make API call
   */
  public TaskCreateResponse v1TaskCreatePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskCreateRequest taskCreateRequest) throws ApiException {
    // Returns only the decoded TaskCreateResponse. A null body is refused before sending.
    return v1TaskCreatePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskCreateRequest).getData();
      }

  /**
   * POST /v1/task/create
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskCreateRequest request body (required)
   * @return ApiResponse&lt;TaskCreateResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskCreateResponse> v1TaskCreatePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskCreateRequest taskCreateRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskCreatePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskCreatePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskCreatePost");
    }
    
    // verify the required parameter 'taskCreateRequest' is set
    if (taskCreateRequest == null) {
      // Task creation requires a body, like folder and group creation.
      throw new ApiException(400, "Missing the required parameter 'taskCreateRequest1' when calling v1TaskCreatePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/create";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same three identity headers as every other operation.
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
    // TaskCreateResponse is pinned as the runtime decode type.
    GenericType<TaskCreateResponse> localVarReturnType = new GenericType<TaskCreateResponse>() {};
    // POST with taskCreateRequest as JSON. The full ApiResponse is returned.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskCreatePost", localVarPath, "POST", localVarQueryParams, taskCreateRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/delete
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskDeleteRequest request body
   * @return TaskDeleteResponse
   * @throws ApiException if fails to make API call
   */
  public TaskDeleteResponse v1TaskDeletePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskDeleteRequest taskDeleteRequest) throws ApiException {
    // Returns only the decoded TaskDeleteResponse. The body is optional, unlike group delete.
    return v1TaskDeletePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskDeleteRequest).getData();
      }

  /**
   * POST /v1/task/delete
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskDeleteRequest request body
   * @return ApiResponse&lt;TaskDeleteResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskDeleteResponse> v1TaskDeletePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskDeleteRequest taskDeleteRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskDeletePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskDeletePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Task delete checks the headers only. A null taskDeleteRequest goes through unchanged.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskDeletePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/delete";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The correlation id is first here, as everywhere in this class.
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
    // Decodes into TaskDeleteResponse, matching the wrapper's return type.
    GenericType<TaskDeleteResponse> localVarReturnType = new GenericType<TaskDeleteResponse>() {};
    // The label names task delete, distinct from group delete.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskDeletePost", localVarPath, "POST", localVarQueryParams, taskDeleteRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/getById
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskGetByIdRequest request body
   * @return TaskGetByIdResponse
   * @throws ApiException if fails to make API call
   */
  public TaskGetByIdResponse v1TaskGetByIdPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskGetByIdRequest taskGetByIdRequest) throws ApiException {
    // Returns only the decoded TaskGetByIdResponse. Unlike folder, group and user lookups, the
    // body is optional.
    return v1TaskGetByIdPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskGetByIdRequest).getData();
      }

  /**
   * POST /v1/task/getById
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskGetByIdRequest request body
   * @return ApiResponse&lt;TaskGetByIdResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskGetByIdResponse> v1TaskGetByIdPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskGetByIdRequest taskGetByIdRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskGetByIdPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskGetByIdPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // No body check for task lookup. A null taskGetByIdRequest is handed to invokeAPI as given.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskGetByIdPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/getById";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The identity headers are put in the fixed order.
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
    // TaskGetByIdResponse is the runtime decode type.
    GenericType<TaskGetByIdResponse> localVarReturnType = new GenericType<TaskGetByIdResponse>() {};
    // A read over POST. Any id lives in the body, not in the path.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskGetByIdPost", localVarPath, "POST", localVarQueryParams, taskGetByIdRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/publish
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskPublishRequest request body (required)
   * @return TaskPublishResponse
   * @throws ApiException if fails to make API call
   */
  public TaskPublishResponse v1TaskPublishPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskPublishRequest taskPublishRequest) throws ApiException {
    // Returns only the decoded TaskPublishResponse. A body is required.
    return v1TaskPublishPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskPublishRequest).getData();
      }

  /**
   * POST /v1/task/publish
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskPublishRequest request body (required)
   * @return ApiResponse&lt;TaskPublishResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskPublishResponse> v1TaskPublishPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskPublishRequest taskPublishRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskPublishPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskPublishPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskPublishPost");
    }
    
    // verify the required parameter 'taskPublishRequest' is set
    if (taskPublishRequest == null) {
      // Publishing refuses a null body. This is the fourth and last check.
      throw new ApiException(400, "Missing the required parameter 'taskPublishRequest1' when calling v1TaskPublishPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/publish";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same three headers as every other call.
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
    // Decodes into TaskPublishResponse. Keep it equal to the return type.
    GenericType<TaskPublishResponse> localVarReturnType = new GenericType<TaskPublishResponse>() {};
    // POST to /v1/task/publish with taskPublishRequest as JSON.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskPublishPost", localVarPath, "POST", localVarQueryParams, taskPublishRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/removeAssignees
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskRemoveAssigneesRequest request body
   * @return TaskAddAssigneesResponse
   * @throws ApiException if fails to make API call
   */
  public TaskAddAssigneesResponse v1TaskRemoveAssigneesPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskRemoveAssigneesRequest taskRemoveAssigneesRequest) throws ApiException {
    // The request type is TaskRemoveAssigneesRequest and the declared result is
    // TaskAddAssigneesResponse. Keep the return type and the decode type below identical.
    return v1TaskRemoveAssigneesPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskRemoveAssigneesRequest).getData();
      }

  /**
   * POST /v1/task/removeAssignees
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskRemoveAssigneesRequest request body
   * @return ApiResponse&lt;TaskAddAssigneesResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskAddAssigneesResponse> v1TaskRemoveAssigneesPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskRemoveAssigneesRequest taskRemoveAssigneesRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskRemoveAssigneesPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskRemoveAssigneesPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Only the headers are checked. A null taskRemoveAssigneesRequest is passed unchanged.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskRemoveAssigneesPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/removeAssignees";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // Header values are converted with parameterToString, like in the other operations.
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
    // Decodes into TaskAddAssigneesResponse, the exact type this method returns.
    GenericType<TaskAddAssigneesResponse> localVarReturnType = new GenericType<TaskAddAssigneesResponse>() {};
    // The path and label both name removeAssignees.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskRemoveAssigneesPost", localVarPath, "POST", localVarQueryParams, taskRemoveAssigneesRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/removeContents
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskRemoveContentsRequest request body
   * @return TaskRemoveContentsResponse
   * @throws ApiException if fails to make API call
   */
  public TaskRemoveContentsResponse v1TaskRemoveContentsPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskRemoveContentsRequest taskRemoveContentsRequest) throws ApiException {
    // Returns only the decoded TaskRemoveContentsResponse. The body is optional, as for
    // addContents.
    return v1TaskRemoveContentsPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskRemoveContentsRequest).getData();
      }

  /**
   * POST /v1/task/removeContents
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskRemoveContentsRequest request body
   * @return ApiResponse&lt;TaskRemoveContentsResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskRemoveContentsResponse> v1TaskRemoveContentsPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskRemoveContentsRequest taskRemoveContentsRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskRemoveContentsPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskRemoveContentsPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Only the headers are required. A null taskRemoveContentsRequest goes on as given.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskRemoveContentsPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/removeContents";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same header keys as addContents.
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
    // TaskRemoveContentsResponse is pinned as the runtime decode type.
    GenericType<TaskRemoveContentsResponse> localVarReturnType = new GenericType<TaskRemoveContentsResponse>() {};
    // The label names removeContents, paired with addContents above.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskRemoveContentsPost", localVarPath, "POST", localVarQueryParams, taskRemoveContentsRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/task/update
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskUpdateRequest request body
   * @return TaskUpdateResponse
   * @throws ApiException if fails to make API call
   */
  public TaskUpdateResponse v1TaskUpdatePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskUpdateRequest taskUpdateRequest) throws ApiException {
    // Returns only the decoded TaskUpdateResponse. The body is not required.
    return v1TaskUpdatePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskUpdateRequest).getData();
      }

  /**
   * POST /v1/task/update
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskUpdateRequest request body
   * @return ApiResponse&lt;TaskUpdateResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskUpdateResponse> v1TaskUpdatePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskUpdateRequest taskUpdateRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1TaskUpdatePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1TaskUpdatePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      // Task update enforces only the headers. A null taskUpdateRequest is passed to invokeAPI.
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1TaskUpdatePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/task/update";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The header map is fresh per call and filled in the fixed order.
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
    // Decodes into TaskUpdateResponse. Keep it in step with the return type.
    GenericType<TaskUpdateResponse> localVarReturnType = new GenericType<TaskUpdateResponse>() {};
    // The label names task update, distinct from the taskAssignment update.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1TaskUpdatePost", localVarPath, "POST", localVarQueryParams, taskUpdateRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/user/getById
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param userGetByIdRequest request body (required)
   * @return UserGetByIdResponse
   * @throws ApiException if fails to make API call
   */
  public UserGetByIdResponse v1UserGetByIdPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetByIdRequest userGetByIdRequest) throws ApiException {
    // Returns only the decoded UserGetByIdResponse. A body is required.
    return v1UserGetByIdPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, userGetByIdRequest).getData();
      }

  /**
   * POST /v1/user/getById
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param userGetByIdRequest request body (required)
   * @return ApiResponse&lt;UserGetByIdResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<UserGetByIdResponse> v1UserGetByIdPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetByIdRequest userGetByIdRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1UserGetByIdPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1UserGetByIdPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1UserGetByIdPost");
    }
    
    // verify the required parameter 'userGetByIdRequest' is set
    if (userGetByIdRequest == null) {
      // User lookup refuses a null body after the three header checks.
      throw new ApiException(400, "Missing the required parameter 'userGetByIdRequest1' when calling v1UserGetByIdPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/user/getById";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The subject header is sent here too. It is separate from any user id inside the body.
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
    // UserGetByIdResponse is the runtime decode type.
    GenericType<UserGetByIdResponse> localVarReturnType = new GenericType<UserGetByIdResponse>() {};
    // A read over POST with userGetByIdRequest as the JSON body.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1UserGetByIdPost", localVarPath, "POST", localVarQueryParams, userGetByIdRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/user/update
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param userUpdateRequest request body (required)
   * @return UserUpdateResponse
   * @throws ApiException if fails to make API call
   */
  public UserUpdateResponse v1UserUpdatePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserUpdateRequest userUpdateRequest) throws ApiException {
    // Returns only the decoded UserUpdateResponse. Both the headers and the body are required.
    return v1UserUpdatePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, userUpdateRequest).getData();
      }

  /**
   * POST /v1/user/update
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param userUpdateRequest request body (required)
   * @return ApiResponse&lt;UserUpdateResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<UserUpdateResponse> v1UserUpdatePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserUpdateRequest userUpdateRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1UserUpdatePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1UserUpdatePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1UserUpdatePost");
    }
    
    // verify the required parameter 'userUpdateRequest' is set
    if (userUpdateRequest == null) {
      // User update refuses a null body. This is the last check before the request is built.
      throw new ApiException(400, "Missing the required parameter 'userUpdateRequest1' when calling v1UserUpdatePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/user/update";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same three identity headers as every other call.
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
    // Decodes into UserUpdateResponse, matching the wrapper's return type.
    GenericType<UserUpdateResponse> localVarReturnType = new GenericType<UserUpdateResponse>() {};
    // Sends userUpdateRequest as JSON to /v1/user/update.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1UserUpdatePost", localVarPath, "POST", localVarQueryParams, userUpdateRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/view/assignmentsForTaskOverview
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param assignmentsForTaskOverviewRequest request body (required)
   * @return AssignmentsForTaskOverviewResponse
   * @throws ApiException if fails to make API call
   */
  public AssignmentsForTaskOverviewResponse v1ViewAssignmentsForTaskOverviewPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, AssignmentsForTaskOverviewRequest assignmentsForTaskOverviewRequest) throws ApiException {
    // A view read over POST. Only the decoded AssignmentsForTaskOverviewResponse is returned, and
    // the body is required.
    return v1ViewAssignmentsForTaskOverviewPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, assignmentsForTaskOverviewRequest).getData();
      }

  /**
   * POST /v1/view/assignmentsForTaskOverview
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param assignmentsForTaskOverviewRequest request body (required)
   * @return ApiResponse&lt;AssignmentsForTaskOverviewResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<AssignmentsForTaskOverviewResponse> v1ViewAssignmentsForTaskOverviewPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, AssignmentsForTaskOverviewRequest assignmentsForTaskOverviewRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1ViewAssignmentsForTaskOverviewPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1ViewAssignmentsForTaskOverviewPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1ViewAssignmentsForTaskOverviewPost");
    }
    
    // verify the required parameter 'assignmentsForTaskOverviewRequest' is set
    if (assignmentsForTaskOverviewRequest == null) {
      // All view operations refuse a null body. This check runs after the headers.
      throw new ApiException(400, "Missing the required parameter 'assignmentsForTaskOverviewRequest1' when calling v1ViewAssignmentsForTaskOverviewPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/view/assignmentsForTaskOverview";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // Headers are put in the same order as in every other operation.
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
    // AssignmentsForTaskOverviewResponse is pinned as the decode type.
    GenericType<AssignmentsForTaskOverviewResponse> localVarReturnType = new GenericType<AssignmentsForTaskOverviewResponse>() {};
    // POST to /v1/view/assignmentsForTaskOverview with the request object as JSON.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1ViewAssignmentsForTaskOverviewPost", localVarPath, "POST", localVarQueryParams, assignmentsForTaskOverviewRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/view/feedbackViewForTaskAndUser
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param viewFeedbackViewForTaskAndUserRequest request body (required)
   * @return FeedbackViewForTaskAndUser
   * @throws ApiException if fails to make API call
   */
  public FeedbackViewForTaskAndUser v1ViewFeedbackViewForTaskAndUserPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, ViewFeedbackViewForTaskAndUserRequest viewFeedbackViewForTaskAndUserRequest) throws ApiException {
    // The result type is FeedbackViewForTaskAndUser itself, not a type ending in Response. The
    // body is required.
    return v1ViewFeedbackViewForTaskAndUserPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, viewFeedbackViewForTaskAndUserRequest).getData();
      }

  /**
   * POST /v1/view/feedbackViewForTaskAndUser
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param viewFeedbackViewForTaskAndUserRequest request body (required)
   * @return ApiResponse&lt;FeedbackViewForTaskAndUser&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FeedbackViewForTaskAndUser> v1ViewFeedbackViewForTaskAndUserPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, ViewFeedbackViewForTaskAndUserRequest viewFeedbackViewForTaskAndUserRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1ViewFeedbackViewForTaskAndUserPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1ViewFeedbackViewForTaskAndUserPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1ViewFeedbackViewForTaskAndUserPost");
    }
    
    // verify the required parameter 'viewFeedbackViewForTaskAndUserRequest' is set
    if (viewFeedbackViewForTaskAndUserRequest == null) {
      // A null viewFeedbackViewForTaskAndUserRequest stops the call here, after the headers.
      throw new ApiException(400, "Missing the required parameter 'feedbackViewForTaskAndUserRequest1' when calling v1ViewFeedbackViewForTaskAndUserPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/view/feedbackViewForTaskAndUser";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same identity headers as the other view reads.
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
    // Decodes directly into FeedbackViewForTaskAndUser. It must match the method's return type.
    GenericType<FeedbackViewForTaskAndUser> localVarReturnType = new GenericType<FeedbackViewForTaskAndUser>() {};
    // Sends the view request as the JSON body and returns the full ApiResponse.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1ViewFeedbackViewForTaskAndUserPost", localVarPath, "POST", localVarQueryParams, viewFeedbackViewForTaskAndUserRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/view/folderOverview
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderOverviewRequest request body (required)
   * @return FolderOverviewResponse
   * @throws ApiException if fails to make API call
   */
  public FolderOverviewResponse v1ViewFolderOverviewPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderOverviewRequest folderOverviewRequest) throws ApiException {
    // Returns only the decoded FolderOverviewResponse. A body is required.
    return v1ViewFolderOverviewPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, folderOverviewRequest).getData();
      }

  /**
   * POST /v1/view/folderOverview
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderOverviewRequest request body (required)
   * @return ApiResponse&lt;FolderOverviewResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FolderOverviewResponse> v1ViewFolderOverviewPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderOverviewRequest folderOverviewRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1ViewFolderOverviewPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1ViewFolderOverviewPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1ViewFolderOverviewPost");
    }
    
    // verify the required parameter 'folderOverviewRequest' is set
    if (folderOverviewRequest == null) {
      // The view requires a body. The null check comes last.
      throw new ApiException(400, "Missing the required parameter 'folderOverviewRequest1' when calling v1ViewFolderOverviewPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/view/folderOverview";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // A fresh header map in the fixed correlation id, subject, roles order.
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
    // FolderOverviewResponse is read at runtime through this anonymous subclass.
    GenericType<FolderOverviewResponse> localVarReturnType = new GenericType<FolderOverviewResponse>() {};
    // POST to /v1/view/folderOverview with folderOverviewRequest as JSON.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1ViewFolderOverviewPost", localVarPath, "POST", localVarQueryParams, folderOverviewRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/view/folderTree
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderTreeRequest request body (required)
   * @return FolderTreeResponse
   * @throws ApiException if fails to make API call
   */
  public FolderTreeResponse v1ViewFolderTreePost(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderTreeRequest folderTreeRequest) throws ApiException {
    // Returns only the decoded FolderTreeResponse. A null body is refused before sending.
    return v1ViewFolderTreePostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, folderTreeRequest).getData();
      }

  /**
   * POST /v1/view/folderTree
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param folderTreeRequest request body (required)
   * @return ApiResponse&lt;FolderTreeResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FolderTreeResponse> v1ViewFolderTreePostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FolderTreeRequest folderTreeRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1ViewFolderTreePost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1ViewFolderTreePost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1ViewFolderTreePost");
    }
    
    // verify the required parameter 'folderTreeRequest' is set
    if (folderTreeRequest == null) {
      // The folder tree view requires a body, checked after the headers.
      throw new ApiException(400, "Missing the required parameter 'folderTreeRequest1' when calling v1ViewFolderTreePost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/view/folderTree";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same three identity headers as every other operation.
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
    // Decodes into FolderTreeResponse. Keep it equal to the return type.
    GenericType<FolderTreeResponse> localVarReturnType = new GenericType<FolderTreeResponse>() {};
    // The label names folderTree, distinct from folderOverview.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1ViewFolderTreePost", localVarPath, "POST", localVarQueryParams, folderTreeRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/view/groupOverview
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupOverviewRequest request body (required)
   * @return GroupOverviewResponse
   * @throws ApiException if fails to make API call
   */
  public GroupOverviewResponse v1ViewGroupOverviewPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupOverviewRequest groupOverviewRequest) throws ApiException {
    // Returns only the decoded GroupOverviewResponse. The body is required.
    return v1ViewGroupOverviewPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, groupOverviewRequest).getData();
      }

  /**
   * POST /v1/view/groupOverview
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param groupOverviewRequest request body (required)
   * @return ApiResponse&lt;GroupOverviewResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<GroupOverviewResponse> v1ViewGroupOverviewPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupOverviewRequest groupOverviewRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1ViewGroupOverviewPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1ViewGroupOverviewPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1ViewGroupOverviewPost");
    }
    
    // verify the required parameter 'groupOverviewRequest' is set
    if (groupOverviewRequest == null) {
      // A null groupOverviewRequest is refused here with code 400.
      throw new ApiException(400, "Missing the required parameter 'groupOverviewRequest1' when calling v1ViewGroupOverviewPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/view/groupOverview";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The correlation id is put first, as in every call.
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
    // GroupOverviewResponse is the runtime decode type.
    GenericType<GroupOverviewResponse> localVarReturnType = new GenericType<GroupOverviewResponse>() {};
    // POST to /v1/view/groupOverview with the request object as JSON.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1ViewGroupOverviewPost", localVarPath, "POST", localVarQueryParams, groupOverviewRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/view/newsfeed
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param newsfeedRequest request body (required)
   * @return NewsfeedResponse
   * @throws ApiException if fails to make API call
   */
  public NewsfeedResponse v1ViewNewsfeedPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, NewsfeedRequest newsfeedRequest) throws ApiException {
    // Returns only the decoded NewsfeedResponse. Both the headers and newsfeedRequest are
    // required.
    return v1ViewNewsfeedPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, newsfeedRequest).getData();
      }

  /**
   * POST /v1/view/newsfeed
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param newsfeedRequest request body (required)
   * @return ApiResponse&lt;NewsfeedResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<NewsfeedResponse> v1ViewNewsfeedPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, NewsfeedRequest newsfeedRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1ViewNewsfeedPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1ViewNewsfeedPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1ViewNewsfeedPost");
    }
    
    // verify the required parameter 'newsfeedRequest' is set
    if (newsfeedRequest == null) {
      // The newsfeed view refuses a null body after the header checks.
      throw new ApiException(400, "Missing the required parameter 'newsfeedRequest1' when calling v1ViewNewsfeedPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/view/newsfeed";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The same three identity headers as every other view.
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
    // Decodes into NewsfeedResponse, matching the wrapper's return type.
    GenericType<NewsfeedResponse> localVarReturnType = new GenericType<NewsfeedResponse>() {};
    // Sends newsfeedRequest as the JSON body of the POST.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1ViewNewsfeedPost", localVarPath, "POST", localVarQueryParams, newsfeedRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * POST /v1/view/taskOverview
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskOverviewRequest request body (required)
   * @return TaskOverviewResponse
   * @throws ApiException if fails to make API call
   */
  public TaskOverviewResponse v1ViewTaskOverviewPost(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskOverviewRequest taskOverviewRequest) throws ApiException {
    // Returns only the decoded TaskOverviewResponse. A body is required.
    return v1ViewTaskOverviewPostWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles, taskOverviewRequest).getData();
      }

  /**
   * POST /v1/view/taskOverview
   * @param xIaCorrelationId sent as the X-Ia-Correlation-Id header (required)
   * @param xIaSubject sent as the X-Ia-Subject header (required)
   * @param xIaRoles sent as the X-Ia-Roles header (required)
   * @param taskOverviewRequest request body (required)
   * @return ApiResponse&lt;TaskOverviewResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<TaskOverviewResponse> v1ViewTaskOverviewPostWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TaskOverviewRequest taskOverviewRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1ViewTaskOverviewPost");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1ViewTaskOverviewPost");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1ViewTaskOverviewPost");
    }
    
    // verify the required parameter 'taskOverviewRequest' is set
    if (taskOverviewRequest == null) {
      // The task overview view requires a body. It is checked last of the four.
      throw new ApiException(400, "Missing the required parameter 'taskOverviewRequest1' when calling v1ViewTaskOverviewPost");
    }
    
    
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarFormParams = new LinkedHashMap<String, String>();

    // create path and map variables
    String localVarPath = "/v1/view/taskOverview";

    // query params
    List localVarQueryParams = new ArrayList();
    
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
  // The header map keeps the fixed insertion order used throughout this class.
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
    // TaskOverviewResponse is pinned as the runtime decode type.
    GenericType<TaskOverviewResponse> localVarReturnType = new GenericType<TaskOverviewResponse>() {};
    // POST to /v1/view/taskOverview. The label keeps it apart from the assignments overview.
    return apiClient.invokeAPI("BeookLmsUser1Api.v1ViewTaskOverviewPost", localVarPath, "POST", localVarQueryParams, taskOverviewRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
}

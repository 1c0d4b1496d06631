package ch.miretec.ilp.book.ucs.api;

import ch.miretec.ilp.book.ucs.ApiClient;
import ch.miretec.ilp.book.ucs.ApiException;
import ch.miretec.ilp.book.ucs.ApiResponse;
import ch.miretec.ilp.book.ucs.Configuration;
import ch.miretec.ilp.book.ucs.model.AssetStage;
import ch.miretec.ilp.book.ucs.model.FileAddGroupRequest;
import ch.miretec.ilp.book.ucs.model.FileAddGroupResponse;
import ch.miretec.ilp.book.ucs.model.FileDeleteRequest;
import ch.miretec.ilp.book.ucs.model.FileDeleteResponse;
import ch.miretec.ilp.book.ucs.model.FileGetRequest;
import ch.miretec.ilp.book.ucs.model.FileGetResponse;
import ch.miretec.ilp.book.ucs.model.FilePutResponse;
import ch.miretec.ilp.book.ucs.model.FileRemoveGroupRequest;
import ch.miretec.ilp.book.ucs.model.FileRemoveGroupResponse;
import ch.miretec.ilp.book.ucs.model.FileType;
import ch.miretec.ilp.book.ucs.model.FileUpdateMetadataRequest;
import ch.miretec.ilp.book.ucs.model.FileUpdateMetadataResponse;
import ch.miretec.ilp.book.ucs.model.FileUpdateResponse;
import ch.miretec.ilp.book.ucs.model.PublishState;

import jakarta.ws.rs.core.GenericType;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client for the file endpoints. Every operation is sent as a POST and carries the same three
 * identity headers: correlation id, subject and roles. Each operation comes in two forms. The
 * plain form returns only the deserialized body, while the WithHttpInfo form returns the whole
 * ApiResponse.
 */
public class FileApi {

  private ApiClient apiClient;

  /**
   * Falls back to the client held by Configuration, so every FileApi built this way uses that one
   * client and its settings.
   */
  public FileApi() {
    this(Configuration.getDefaultApiClient());
  }

  /**
   * The client is stored as given. It is not checked for null, so a null client only fails at the
   * first call.
   */
  public FileApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  

  public ApiClient getApiClient() {
    return apiClient;
  }

  /**
   * Replacing the client affects every later call made through this instance, including its base
   * path and authentication.
   */
  public void setApiClient(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /**
   * Add Group to File
   * Verbindet eine Datei mit einer Gruppe
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param fileAddGroupRequest  (required)
   * @return FileAddGroupResponse
   * @throws ApiException if fails to make API call
   */
  public FileAddGroupResponse fileAddGroup(
      String xIaCorrelationId,
      String xIaSubject,
      String xIaRoles,
      FileAddGroupRequest fileAddGroupRequest) throws ApiException {
    // Only the body is kept. Status code and response headers are dropped here, so callers that
    // need them should use fileAddGroupWithHttpInfo.
    ApiResponse<FileAddGroupResponse> response = fileAddGroupWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles,fileAddGroupRequest);
    return response.getData();
  }

  /**
   * Add Group to File
   * Verbindet eine Datei mit einer Gruppe
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param fileAddGroupRequest  (required)
   * @return ApiResponse&lt;FileAddGroupResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FileAddGroupResponse> fileAddGroupWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FileAddGroupRequest fileAddGroupRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // Fails locally with status 400 before any request is built, so a missing header never
      // reaches the server. Only null is rejected; an empty string passes and is sent as is.
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FileAddGroupPost");
    }
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FileAddGroupPost");
    }
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FileAddGroupPost");
    }
    
    // create path and map variables
    String localVarPath = "/v1/file/addGroup";

    // query params
    List localVarQueryParams = new ArrayList();
    // LinkedHashMap keeps insertion order, so headers are handed to the client in the order they
    // are put below. Cookie and form maps stay empty for this JSON call.
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();

    
    // The three values become request headers on every call; a caller that varies one of them
    // changes the identity the server sees.
    localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectAccept(localVarAccepts);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectContentType(localVarContentTypes);

    // Names the authentication scheme the client applies to this request. The name must match one
    // registered in ApiClient, or the call goes out without that credential.
    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

    // The anonymous subclass keeps the generic response type at runtime, which plain
    // FileAddGroupResponse.class could not carry for parameterized types; removing the braces
    // breaks deserialization typing.
    GenericType<FileAddGroupResponse> localVarReturnType = new GenericType<FileAddGroupResponse>() {};
    // The request object is sent as the JSON body. It is documented as required but, unlike the
    // headers, is not checked for null here.
    return apiClient.invokeApi("UcsClient1Api.v1FileAddGroupPost", localVarPath, "POST", localVarQueryParams, fileAddGroupRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * Delete File
   * Löscht eine Datei 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param fileDeleteRequest  (required)
   * @return FileDeleteResponse
   * @throws ApiException if fails to make API call
   */
  public FileDeleteResponse fileDelete(
      String xIaCorrelationId,
      String xIaSubject,
      String xIaRoles,
      FileDeleteRequest fileDeleteRequest) throws ApiException {
    // Returns only the body; the status code and response headers stay available through
    // fileDeleteWithHttpInfo.
    ApiResponse<FileDeleteResponse> response = fileDeleteWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles,fileDeleteRequest);
    return response.getData();
  }

  /**
   * Delete File
   * Löscht eine Datei 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param fileDeleteRequest  (required)
   * @return ApiResponse&lt;FileDeleteResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FileDeleteResponse> fileDeleteWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FileDeleteRequest fileDeleteRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // Rejected on the client side with status 400, so no delete request is sent when an identity
      // header is missing.
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FileDeletePost");
    }
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FileDeletePost");
    }
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FileDeletePost");
    }
    
    // create path and map variables
    String localVarPath = "/v1/file/delete";

    // query params
    List localVarQueryParams = new ArrayList();
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();

    
    // The same identity headers as every other file operation; the server decides on the delete
    // from these values.
    localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectAccept(localVarAccepts);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectContentType(localVarContentTypes);

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

    GenericType<FileDeleteResponse> localVarReturnType = new GenericType<FileDeleteResponse>() {};
    // Deletion is still a POST with a JSON body rather than an HTTP DELETE, so the request object
    // carries which file is meant. It is not null-checked before sending.
    return apiClient.invokeApi("UcsClient1Api.v1FileDeletePost", localVarPath, "POST", localVarQueryParams, fileDeleteRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * Get File
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param fileGetRequest  (required)
   * @return FileGetResponse
   * @throws ApiException if fails to make API call
   */
  public FileGetResponse fileGet(
      String xIaCorrelationId,
      String xIaSubject,
      String xIaRoles,
      FileGetRequest fileGetRequest) throws ApiException {
    // Returns only the body; use fileGetWithHttpInfo for status and headers.
    ApiResponse<FileGetResponse> response = fileGetWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles,fileGetRequest);
    return response.getData();
  }

  /**
   * Get File
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param fileGetRequest  (required)
   * @return ApiResponse&lt;FileGetResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FileGetResponse> fileGetWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FileGetRequest fileGetRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // A null header throws before any network traffic; empty strings are not caught here.
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FileGetPost");
    }
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FileGetPost");
    }
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FileGetPost");
    }
    
    // create path and map variables
    String localVarPath = "/v1/file/get";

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
    final String localVarAccept = apiClient.selectAccept(localVarAccepts);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectContentType(localVarContentTypes);

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

    GenericType<FileGetResponse> localVarReturnType = new GenericType<FileGetResponse>() {};
    // Retrieval is a POST with the request object as the JSON body, not a GET with query
    // parameters, so the lookup criteria never appear in the URL.
    return apiClient.invokeApi("UcsClient1Api.v1FileGetPost", localVarPath, "POST", localVarQueryParams, fileGetRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * Put File
   * Speichert eine Datei
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param dtoId  (required)
   * @param ownerSubject  (required)
   * @param identityProvider  (required)
   * @param fileName  (required)
   * @param fileLabel  (required)
   * @param fileType  (required)
   * @param mimeType  (required)
   * @param publishState  (required)
   * @param assetStage  (required)
   * @param file  (required)
   * @param fileReference  (optional)
   * @param groupId  (optional)
   * @param groupProvider  (optional)
   * @param groupName  (optional)
   * @return FilePutResponse
   * @throws ApiException if fails to make API call
   */
  public FilePutResponse filePut(
      String xIaCorrelationId,
      String xIaSubject,
      String xIaRoles,
      String dtoId,
      String ownerSubject,
      String identityProvider,
      String fileName,
      String fileLabel,
      FileType fileType,
      String mimeType,
      PublishState publishState,
      AssetStage assetStage,
      File file,
      String fileReference,
      String groupId,
      String groupProvider,
      String groupName) throws ApiException {
    // Seventeen positional arguments of mostly String type. Swapping two of them compiles without
    // error and sends wrong values, so keep the order identical to filePutWithHttpInfo.
    ApiResponse<FilePutResponse> response = filePutWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles,dtoId,ownerSubject,identityProvider,fileName,fileLabel,fileType,mimeType,publishState,assetStage,file,fileReference,groupId,groupProvider,groupName);
    return response.getData();
  }

  /**
   * Put File
   * Speichert eine Datei
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param dtoId  (required)
   * @param ownerSubject  (required)
   * @param identityProvider  (required)
   * @param fileName  (required)
   * @param fileLabel  (required)
   * @param fileType  (required)
   * @param mimeType  (required)
   * @param publishState  (required)
   * @param assetStage  (required)
   * @param file  (required)
   * @param fileReference  (optional)
   * @param groupId  (optional)
   * @param groupProvider  (optional)
   * @param groupName  (optional)
   * @return ApiResponse&lt;FilePutResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FilePutResponse> filePutWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, String dtoId, String ownerSubject, String identityProvider, String fileName, String fileLabel, FileType fileType, String mimeType, PublishState publishState, AssetStage assetStage, File file, String fileReference, String groupId, String groupProvider, String groupName) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // The required checks cover the three headers and every mandatory form field. The four
      // optional fields (fileReference, groupId, groupProvider, groupName) are not checked and may
      // be null.
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FilePutPost");
    }
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FilePutPost");
    }
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FilePutPost");
    }
    // verify the required parameter 'dtoId' is set
    if (dtoId == null) {
      throw new ApiException(400, "Missing the required parameter 'dtoId' when calling v1FilePutPost");
    }
    // verify the required parameter 'ownerSubject' is set
    if (ownerSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'ownerSubject' when calling v1FilePutPost");
    }
    // verify the required parameter 'identityProvider' is set
    if (identityProvider == null) {
      throw new ApiException(400, "Missing the required parameter 'identityProvider' when calling v1FilePutPost");
    }
    // verify the required parameter 'fileName' is set
    if (fileName == null) {
      throw new ApiException(400, "Missing the required parameter 'fileName' when calling v1FilePutPost");
    }
    // verify the required parameter 'fileLabel' is set
    if (fileLabel == null) {
      throw new ApiException(400, "Missing the required parameter 'fileLabel' when calling v1FilePutPost");
    }
    // verify the required parameter 'fileType' is set
    if (fileType == null) {
      throw new ApiException(400, "Missing the required parameter 'fileType' when calling v1FilePutPost");
    }
    // verify the required parameter 'mimeType' is set
    if (mimeType == null) {
      throw new ApiException(400, "Missing the required parameter 'mimeType' when calling v1FilePutPost");
    }
    // verify the required parameter 'publishState' is set
    if (publishState == null) {
      throw new ApiException(400, "Missing the required parameter 'publishState' when calling v1FilePutPost");
    }
    // verify the required parameter 'assetStage' is set
    if (assetStage == null) {
      throw new ApiException(400, "Missing the required parameter 'assetStage' when calling v1FilePutPost");
    }
    // verify the required parameter 'file' is set
    if (file == null) {
      // The file itself is only checked for null here. Whether it exists or is readable is found
      // out later, when the client builds the multipart body.
      throw new ApiException(400, "Missing the required parameter '_file' when calling v1FilePutPost");
    }
    
    // create path and map variables
    String localVarPath = "/v1/file/put";

    // query params
    List localVarQueryParams = new ArrayList();
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();

    
    localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    // Each entry becomes one part of the multipart body, named by the key. The keys use snake_case
    // and must match the form field names the server expects.
    localVarFormParams.put("dto_id", dtoId);
    localVarFormParams.put("owner_subject", ownerSubject);
    localVarFormParams.put("identity_provider", identityProvider);
    // Optional fields are left out of the form entirely when null, instead of being sent as empty
    // parts, so the server sees them as absent.
    if (fileReference != null) {
      localVarFormParams.put("file_reference", fileReference);
    }
    localVarFormParams.put("file_name", fileName);
    localVarFormParams.put("file_label", fileLabel);
    // Enum values are put in as objects; how they turn into text is left to the client when it
    // writes the form part.
    localVarFormParams.put("file_type", fileType);
    localVarFormParams.put("mime_type", mimeType);
    localVarFormParams.put("publish_state", publishState);
    localVarFormParams.put("asset_stage", assetStage);
    // The three group fields are added independently. Passing only some of them is not prevented
    // here, so any rule that they come together is not enforced on the client side.
    if (groupId != null) {
      localVarFormParams.put("group_id", groupId);
    }
    if (groupProvider != null) {
      localVarFormParams.put("group_provider", groupProvider);
    }
    if (groupName != null) {
      localVarFormParams.put("group_name", groupName);
    }
    // The file part is added last. Because the map keeps insertion order, it follows all metadata
    // parts in the request.
    localVarFormParams.put("file", file);

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectAccept(localVarAccepts);

    // Switching to multipart/form-data is what makes the client send localVarFormParams. A JSON
    // content type here would not carry the file.
    final String[] localVarContentTypes = {
      "multipart/form-data"
    };
    final String localVarContentType = apiClient.selectContentType(localVarContentTypes);

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

    GenericType<FilePutResponse> localVarReturnType = new GenericType<FilePutResponse>() {};
    // The body argument is null because all content travels in the form map. Passing a body object
    // as well would conflict with the multipart form.
    return apiClient.invokeApi("UcsClient1Api.v1FilePutPost", localVarPath, "POST", localVarQueryParams, null, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * Remove Group from File
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param fileRemoveGroupRequest  (required)
   * @return FileRemoveGroupResponse
   * @throws ApiException if fails to make API call
   */
  public FileRemoveGroupResponse fileRemoveGroup(
      String xIaCorrelationId,
      String xIaSubject,
      String xIaRoles,
      FileRemoveGroupRequest fileRemoveGroupRequest) throws ApiException {
    // Returns only the body; fileRemoveGroupWithHttpInfo exposes the status and headers.
    ApiResponse<FileRemoveGroupResponse> response = fileRemoveGroupWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles,fileRemoveGroupRequest);
    return response.getData();
  }

  /**
   * Remove Group from File
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param fileRemoveGroupRequest  (required)
   * @return ApiResponse&lt;FileRemoveGroupResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FileRemoveGroupResponse> fileRemoveGroupWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FileRemoveGroupRequest fileRemoveGroupRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // Checked before the request is built; a missing identity header yields a local 400 rather
      // than a server response.
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FileRemoveGroupPost");
    }
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FileRemoveGroupPost");
    }
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FileRemoveGroupPost");
    }
    
    // create path and map variables
    String localVarPath = "/v1/file/removeGroup";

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
    final String localVarAccept = apiClient.selectAccept(localVarAccepts);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectContentType(localVarContentTypes);

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

    GenericType<FileRemoveGroupResponse> localVarReturnType = new GenericType<FileRemoveGroupResponse>() {};
    // The request object is sent as the JSON body without a null check, like the other JSON
    // operations in this class.
    return apiClient.invokeApi("UcsClient1Api.v1FileRemoveGroupPost", localVarPath, "POST", localVarQueryParams, fileRemoveGroupRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * Update File Metadata
   * Aendert die Metadaten einer Datei
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param fileUpdateMetadataRequest  (required)
   * @return FileUpdateMetadataResponse
   * @throws ApiException if fails to make API call
   */
  public FileUpdateMetadataResponse fileUpdateMetadata(
      String xIaCorrelationId,
      String xIaSubject,
      String xIaRoles,
      FileUpdateMetadataRequest fileUpdateMetadataRequest) throws ApiException {
    // Returns only the body; use fileUpdateMetadataWithHttpInfo when status or headers matter.
    ApiResponse<FileUpdateMetadataResponse> response = fileUpdateMetadataWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles,fileUpdateMetadataRequest);
    return response.getData();
  }

  /**
   * Update File Metadata
   * Aendert die Metadaten einer Datei
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param fileUpdateMetadataRequest  (required)
   * @return ApiResponse&lt;FileUpdateMetadataResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FileUpdateMetadataResponse> fileUpdateMetadataWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, FileUpdateMetadataRequest fileUpdateMetadataRequest) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // Only null is rejected, so whitespace or empty identity values reach the server unchanged.
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FileUpdateMetadataPost");
    }
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FileUpdateMetadataPost");
    }
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FileUpdateMetadataPost");
    }
    
    // create path and map variables
    String localVarPath = "/v1/file/updateMetadata";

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
    final String localVarAccept = apiClient.selectAccept(localVarAccepts);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectContentType(localVarContentTypes);

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

    GenericType<FileUpdateMetadataResponse> localVarReturnType = new GenericType<FileUpdateMetadataResponse>() {};
    // Only metadata changes go through this call, as JSON. Replacing the file content needs
    // fileUpdate, which uses multipart.
    return apiClient.invokeApi("UcsClient1Api.v1FileUpdateMetadataPost", localVarPath, "POST", localVarQueryParams, fileUpdateMetadataRequest, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
  /**
   * Update File
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param dtoId  (required)
   * @param ownerSubject  (required)
   * @param identityProvider  (required)
   * @param fileReference  (required)
   * @param version  (required)
   * @param publishState  (required)
   * @param assetStage  (required)
   * @param fileLabel  (required)
   * @param file  (required)
   * @return FileUpdateResponse
   * @throws ApiException if fails to make API call
   */
  public FileUpdateResponse fileUpdate(
      String xIaCorrelationId,
      String xIaSubject,
      String xIaRoles,
      String dtoId,
      String ownerSubject,
      String identityProvider,
      String fileReference,
      Integer version,
      PublishState publishState,
      AssetStage assetStage,
      String fileLabel,
      File file) throws ApiException {
    // Twelve positional arguments; the order differs from filePut (fileReference comes before
    // version, and fileLabel follows assetStage), so copying a filePut call is error-prone.
    ApiResponse<FileUpdateResponse> response = fileUpdateWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles,dtoId,ownerSubject,identityProvider,fileReference,version,publishState,assetStage,fileLabel,file);
    return response.getData();
  }

  /**
   * Update File
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param dtoId  (required)
   * @param ownerSubject  (required)
   * @param identityProvider  (required)
   * @param fileReference  (required)
   * @param version  (required)
   * @param publishState  (required)
   * @param assetStage  (required)
   * @param fileLabel  (required)
   * @param file  (required)
   * @return ApiResponse&lt;FileUpdateResponse&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<FileUpdateResponse> fileUpdateWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, String dtoId, String ownerSubject, String identityProvider, String fileReference, Integer version, PublishState publishState, AssetStage assetStage, String fileLabel, File file) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // Unlike filePut, every form field here is mandatory, including fileReference and version,
      // and none are skipped when null because the checks below stop that first.
      throw new ApiException(400, "Missing the required parameter 'xIaCorrelationId' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaSubject' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException(400, "Missing the required parameter 'xIaRoles' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'dtoId' is set
    if (dtoId == null) {
      throw new ApiException(400, "Missing the required parameter 'dtoId' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'ownerSubject' is set
    if (ownerSubject == null) {
      throw new ApiException(400, "Missing the required parameter 'ownerSubject' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'identityProvider' is set
    if (identityProvider == null) {
      throw new ApiException(400, "Missing the required parameter 'identityProvider' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'fileReference' is set
    if (fileReference == null) {
      throw new ApiException(400, "Missing the required parameter 'fileReference' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'version' is set
    if (version == null) {
      // version is a boxed Integer, so null must be caught here. Leaving it null would otherwise
      // put a null value into the form map.
      throw new ApiException(400, "Missing the required parameter 'version' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'publishState' is set
    if (publishState == null) {
      throw new ApiException(400, "Missing the required parameter 'publishState' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'assetStage' is set
    if (assetStage == null) {
      throw new ApiException(400, "Missing the required parameter 'assetStage' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'fileLabel' is set
    if (fileLabel == null) {
      throw new ApiException(400, "Missing the required parameter 'fileLabel' when calling v1FileUpdatePost");
    }
    // verify the required parameter 'file' is set
    if (file == null) {
      throw new ApiException(400, "Missing the required parameter '_file' when calling v1FileUpdatePost");
    }
    
    // create path and map variables
    String localVarPath = "/v1/file/update";

    // query params
    List localVarQueryParams = new ArrayList();
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();

    
    localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    // All nine form parts are always present. The keys must match the server's field names
    // exactly; a renamed key silently drops that value on the server side.
    localVarFormParams.put("dto_id", dtoId);
    localVarFormParams.put("owner_subject", ownerSubject);
    localVarFormParams.put("identity_provider", identityProvider);
    localVarFormParams.put("file_reference", fileReference);
    // The Integer is put in unconverted, so its text form depends on how the client writes
    // non-String form values.
    localVarFormParams.put("version", version);
    localVarFormParams.put("publish_state", publishState);
    localVarFormParams.put("asset_stage", assetStage);
    localVarFormParams.put("file_label", fileLabel);
    // The replacement file is added last, after the metadata parts, in the order the LinkedHashMap
    // was filled.
    localVarFormParams.put("file", file);

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectAccept(localVarAccepts);

    final String[] localVarContentTypes = {
      "multipart/form-data"
    };
    final String localVarContentType = apiClient.selectContentType(localVarContentTypes);

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };

    GenericType<FileUpdateResponse> localVarReturnType = new GenericType<FileUpdateResponse>() {};
    // No body object is passed because the multipart form carries both the metadata and the file.
    return apiClient.invokeApi("UcsClient1Api.v1FileUpdatePost", localVarPath, "POST", localVarQueryParams, null, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
}

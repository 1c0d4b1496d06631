/*
 * Wraps each role, permission, user, group, property and provider endpoint of a remote JSON
 * service in a set of methods that all go through one shared ApiClient. For each endpoint, a
 * public build method puts headers, the body and an optional download-progress interceptor into an
 * OkHttp Call. A private prepare method first rejects missing required arguments with
 * ApiException. On top sit a blocking method that executes the ApiCall from the callback-free
 * overload, that overload, which hands the call and its Gson response type to apiClient.execute,
 * and a callback overload that queues the call with executeAsync. Every endpoint is a POST without
 * query or form parameters.
 */
package ch.miretec.ilp.book.identity.api;

import ch.miretec.ilp.book.client.ApiCall;
import ch.miretec.ilp.book.client.ApiCallback;
import ch.miretec.ilp.book.client.ApiClient;
import ch.miretec.ilp.book.client.ApiException;
import ch.miretec.ilp.book.client.Configuration;
import ch.miretec.ilp.book.etesting.ProgressRequestBody;
import ch.miretec.ilp.book.etesting.ProgressResponseBody;
import ch.miretec.ilp.book.client.model.AttachPermissionDTO;
import ch.miretec.ilp.book.client.model.CheckMembershipRequest;
import ch.miretec.ilp.book.client.model.CognitoToken;
import ch.miretec.ilp.book.client.model.CreatePropertyTemplateRequest;
import ch.miretec.ilp.book.client.model.PermissionSetResponse;
import ch.miretec.ilp.book.client.model.PropertyCreateTemplatesResponse;
import ch.miretec.ilp.book.client.model.PropertyGetTemplatesResponse;
import ch.miretec.ilp.book.client.model.PropertyToggleTemplatesResponse;
import ch.miretec.ilp.book.client.model.ProviderListResponse;
import ch.miretec.ilp.book.client.model.ResolveRoleResponse;
import ch.miretec.ilp.book.client.model.RoleCreateResponse;
import ch.miretec.ilp.book.client.model.RoleDTO;
import ch.miretec.ilp.book.client.model.RoleDeleteResponse;
import ch.miretec.ilp.book.client.model.RoleListResponse;
import ch.miretec.ilp.book.client.model.RoleSetPermissionsRequest;
import ch.miretec.ilp.book.client.model.TemplateToggleRequest;
import ch.miretec.ilp.book.client.model.LinkIdentitiesRequest;
import ch.miretec.ilp.book.client.model.LinkIdentitiesResponse;
import ch.miretec.ilp.book.client.model.UserQuickSearchRequest;
import ch.miretec.ilp.book.client.model.UserQuickSearchResponse;
import ch.miretec.ilp.book.client.model.RefreshIdentitiesResponse;
import ch.miretec.ilp.book.client.model.UserEmailRequest;
import ch.miretec.ilp.book.client.model.UserEmailResponse;
import ch.miretec.ilp.book.client.model.CloudMigrationResponse;
import ch.miretec.ilp.book.client.model.UserMandantGroupsRequest;
import ch.miretec.ilp.book.client.model.UpdatePropertiesResponse;
import ch.miretec.ilp.book.client.model.UpdatePropertiesRequest;
import ch.miretec.ilp.book.client.model.UpdateUserResponse;
import ch.miretec.ilp.book.client.model.UserRolesRequest;
import ch.miretec.ilp.book.client.model.GroupMembershipResponse;
import ch.miretec.ilp.book.client.model.UserDto;
import ch.miretec.ilp.book.client.model.UserDeleteIdentityRequest;
import ch.miretec.ilp.book.client.model.UserDeleteIdentityResponse;
import ch.miretec.ilp.book.client.model.UserDeleteResponse;
import ch.miretec.ilp.book.client.model.UserSearchRequest;
import ch.miretec.ilp.book.client.model.UserSearchResponse;
import ch.miretec.ilp.book.client.model.UserExternalSearchRequest;
import ch.miretec.ilp.book.client.model.UserExternalSearchResponse;
import ch.miretec.ilp.book.client.model.UserForProviderRequest;
import ch.miretec.ilp.book.client.model.ProviderUsersResponse;
import ch.miretec.ilp.book.client.model.UserMandantGroupsResponse;
import ch.miretec.ilp.book.client.model.UserGetIdentitiesResponse;
import ch.miretec.ilp.book.client.model.UserGetPropertiesResponse;
import ch.miretec.ilp.book.client.model.UserGetRequest;
import ch.miretec.ilp.book.client.model.UserGetResponse;
import ch.miretec.ilp.book.client.model.UserGetRolesResponse;
import ch.miretec.ilp.book.client.model.DetachPermissionDTO;
import ch.miretec.ilp.book.client.model.GroupListResponse;
import ch.miretec.ilp.book.client.model.CloudMigrationFinalizeRequest;
import ch.miretec.ilp.book.client.model.PermissionAttachResponse;
import ch.miretec.ilp.book.client.model.PermissionCreateResponse;
import ch.miretec.ilp.book.client.model.Permission;
import ch.miretec.ilp.book.client.model.PermissionDeleteResponse;
import ch.miretec.ilp.book.client.model.PermissionDetachResponse;
import ch.miretec.ilp.book.client.model.PermissionListResponse;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IdentityAdminApi {
    /**
     * Every build method reads this client when it runs, for header conversion, content-type
     * selection, its OkHttp client and call construction. Replacing it therefore affects only
     * calls built afterwards.
     */
    private ApiClient apiClient;

    public IdentityAdminApi() {
        // Stores whatever client Configuration.getDefaultApiClient() returns at construction time.
        // If that default is replaced later, this instance keeps the old reference unless
        // setApiClient is called.
        this(Configuration.getDefaultApiClient());
    }

    public IdentityAdminApi(ApiClient apiClient) {
        // The client is stored as given without a null check. A null client only fails when a
        // build method first dereferences it.
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        // Returns the same instance the build methods use, so settings changed on it, such as on
        // its OkHttp client, apply to requests built later.
        return apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        // Calls already built keep the Call made from the previous client. Only build, prepare and
        // execute steps that run afterwards use the new one.
        this.apiClient = apiClient;
    }

    /* Build call for attachPermissions */
    public Call buildAttachPermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<AttachPermissionDTO> attachPermissionRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The list of AttachPermissionDTO entries is handed to buildCall unchanged as the body
        // object. It goes out with the application/json content type chosen below.
        Object localVarPostBody = attachPermissionRequests;
        
        // Fixed relative path with no placeholders, so none of the arguments are put into the URL.
        String localVarPath = "/role/attachPermission";
        
        // Both query lists stay empty for every endpoint in this class. They are still created
        // because buildCall takes them as arguments.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Headers are collected by exact name in a HashMap, so each name appears once. Accept and
        // Content-Type are added to this same map further down.
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Each X-Ia header is added only when its argument is non-null. On the prepare path all
        // three are checked first, but this build method is public, and a direct call with a null
        // omits that header instead of failing.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        // Empty form map: input travels in the JSON body and headers, never as form fields.
        Map localVarFormParams = new HashMap();

        // JSON is the only response format offered, and selectHeaderAccept chooses from this
        // one-element array.
        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // Accept is set only when the selection is non-null, whereas Content-Type below is put
        // even if selectHeaderContentType returns null.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        // Stays null unless a download listener is supplied. The finally block relies on this to
        // know whether anything must be removed.
        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Only the callback overload supplies a non-null download listener, and only when its
        // callback is non-null. The blocking and ApiCall paths pass null and skip interception
        // entirely.
        if(downloadProgressListener != null) {
            // Registers on the network interceptor list of the OkHttp client owned by apiClient, a
            // list shared with every other call built from that client. The same expression keeps
            // the reference in progressInterceptor, so the finally block removes exactly this
            // instance.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    // The request is passed down the chain unchanged; only the response is
                    // altered.
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    // The response is copied with its body replaced by a ProgressResponseBody that
                    // wraps the original body and the listener. The listener's onProgress receives
                    // bytes read, the content length and a done flag.
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        // A single auth name, passed to buildCall together with the headers. Every endpoint in
        // this class passes the same name.
        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Every endpoint here uses POST. buildCall gets the path, the empty query lists, the
            // body, the headers, the empty form map, the auth names and the upload listener, and
            // returns a Call for the execute steps to run.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // Runs whether buildCall returns or throws. The interceptor therefore sits on the
            // shared list only while buildCall runs and is not left behind for later builds.
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Checks the four required arguments in a fixed order (correlation id, subject, roles, then
     * body) and throws ApiException naming the first null one. This happens before any header map
     * or interceptor is set up; the two progress listeners may be null and are passed through.
     */
    private Call prepareAttachPermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<AttachPermissionDTO> attachPermissionRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling attachPermissions(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling attachPermissions(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling attachPermissions(Async)");
        }
        
        // verify the required parameter 'attachPermissionRequests' is set
        if (attachPermissionRequests == null) {
            // Only the reference is checked, never the entries. An empty list is not null, so it
            // passes and is handed on unchanged.
            throw new ApiException("Missing the required parameter 'attachPermissionRequests' when calling attachPermissions(Async)");
        }
        
        // Reached only when every check passed, so the build step always receives all three
        // headers and a body.
        com.squareup.okhttp.Call call = buildAttachPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, attachPermissionRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Attaches permissions to roles
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param attachPermissionRequests Request Payload
     * @return PermissionAttachResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public PermissionAttachResponse attachPermissions(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<AttachPermissionDTO> attachPermissionRequests) throws ApiException {
        // Goes through the callback-free overload, so the same checks run and a missing argument
        // throws ApiException before any request is sent.
        ApiCall<PermissionAttachResponse> respBody = attachPermissionsAsync(xIaCorrelationId, xIaSubject, xIaRoles, attachPermissionRequests);
        // Executing the ApiCall yields the typed PermissionAttachResponse, and any ApiException it
        // raises propagates to the caller.
        return respBody.execute();        
    }

    /**
     * Attaches permissions to roles (returns the ApiCall result)
     */
    public ApiCall<PermissionAttachResponse> attachPermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<AttachPermissionDTO> attachPermissionRequests) throws ApiException 
    {
        // Both progress listeners are null here, so no interceptor is registered and no upload
        // tracking is attached.
        com.squareup.okhttp.Call call = prepareAttachPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, attachPermissionRequests, null, null);
        // The anonymous TypeToken subclass keeps the full response type at runtime and tells the
        // client what to map the JSON into. A plain Class literal could not carry generic type
        // arguments.
        Type localVarReturnType = new TypeToken<PermissionAttachResponse>(){}.getType();
        // apiClient.execute pairs the call with that type and returns the ApiCall that the
        // blocking method runs. This overload takes no callback.
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Attaches permissions to roles (asynchronously)
     * Similar to attachPermissions but executed in background.
     */
    public com.squareup.okhttp.Call attachPermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<AttachPermissionDTO> attachPermissionRequests, final ApiCallback<PermissionAttachResponse> callback) throws ApiException {

        // Both listeners start as null, so a null callback produces a call with no progress
        // tracking.
        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // With a callback, each listener only forwards its three values to the matching callback
        // method, without filtering or throttling.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    // Download progress arrives through the response-body wrapper that the build
                    // step installs when this listener is non-null.
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    // Upload progress comes from this listener, which the build step passes to
                    // buildCall as its last argument.
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation runs here, before queuing, so a missing required argument throws ApiException
        // to the caller directly instead of reaching the callback.
        com.squareup.okhttp.Call call = prepareAttachPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, attachPermissionRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<PermissionAttachResponse>(){}.getType();
        // executeAsync receives the call, the response type and the callback, and from here on it
        // handles delivering the outcome.
        apiClient.executeAsync(call, localVarReturnType, callback);
        // Returns the same Call that was queued, so the caller can keep it, for example to cancel
        // it.
        return call;
    }
    /* Build call for checkGroupMembership */
    public Call buildCheckGroupMembershipCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, CheckMembershipRequest checkMembershipRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // Unlike the list-bodied endpoints, the body here is a single CheckMembershipRequest
        // object, handed to buildCall as is.
        Object localVarPostBody = checkMembershipRequests;
        
        // Path under /user; the membership question travels in the body, not in the URL.
        String localVarPath = "/user/checkGroupMembership";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Header names and the skip-on-null rule match buildAttachPermissionsCall. Only null
        // arguments are left out; values are never inspected here.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        // The interceptor's lifetime is bounded by the finally block below: it is added just
        // before buildCall and removed right after, even if buildCall throws.
        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // The Call is only built here. Nothing is sent until execute or executeAsync is
            // invoked on it by the methods below.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Rejects a null for any of the three header arguments or the request object, in that order,
     * with an ApiException whose message names the argument.
     */
    private Call prepareCheckGroupMembershipCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, CheckMembershipRequest checkMembershipRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling checkgroupMembership(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling checkgroupMembership(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling checkgroupMembership(Async)");
        }
        
        // verify the required parameter 'checkMembershipRequests' is set
        if (checkMembershipRequests == null) {
            // Only the reference is checked; the fields inside CheckMembershipRequest are not
            // looked at by the client.
            throw new ApiException("Missing the required parameter 'checkMembershipRequests' when calling checkgroupMembership(Async)");
        }
        
        com.squareup.okhttp.Call call = buildCheckGroupMembershipCall(xIaCorrelationId, xIaSubject, xIaRoles, checkMembershipRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Checks group membership
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param checkMembershipRequests Request Payload
     * @return GroupMembershipResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public GroupMembershipResponse checkGroupMembership(String xIaCorrelationId, String xIaSubject, String xIaRoles, CheckMembershipRequest checkMembershipRequests) throws ApiException {
        ApiCall<GroupMembershipResponse> respBody = checkGroupMembershipAsync(xIaCorrelationId, xIaSubject, xIaRoles, checkMembershipRequests);
        // Blocks until the ApiCall completes and returns its GroupMembershipResponse.
        return respBody.execute();        
    }

    /**
     * Checks group membership (returns the ApiCall result)
     */
    public ApiCall<GroupMembershipResponse> checkGroupMembershipAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, CheckMembershipRequest checkMembershipRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareCheckGroupMembershipCall(xIaCorrelationId, xIaSubject, xIaRoles, checkMembershipRequests, null, null);
        // GroupMembershipResponse is the type the response JSON is mapped into, on both the
        // ApiCall path and the callback path.
        Type localVarReturnType = new TypeToken<GroupMembershipResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Checks group membership (asynchronously)
     * Similar to checkGroupMembership but executed in background.
     */
    public com.squareup.okhttp.Call checkGroupMembershipAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, CheckMembershipRequest checkMembershipRequests, final ApiCallback<GroupMembershipResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Without a callback no listeners are created, so the build step registers no interceptor.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // The listeners built above reach the build step through the prepare method, which may
        // still throw before anything is queued.
        com.squareup.okhttp.Call call = prepareCheckGroupMembershipCall(xIaCorrelationId, xIaSubject, xIaRoles, checkMembershipRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<GroupMembershipResponse>(){}.getType();
        // The callback is typed for GroupMembershipResponse, and the matching type token is handed
        // to executeAsync with it.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for createPermissions */
    public Call buildCreatePermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<Permission> permissionCreateRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body is a List of Permission. deletePermissions sends the same element type, so only
        // the path tells the server which action to take.
        Object localVarPostBody = permissionCreateRequests;
        
        // Path under /permission. Attaching permissions to roles is a separate endpoint,
        // /role/attachPermission.
        String localVarPath = "/permission/create";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // A fresh map is created on every build, so headers from one call never carry over into
        // another.
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // Skipped when no Accept value is selected, which leaves the header out instead of storing
        // a null.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Put without a null check, unlike Accept above.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // Same add-then-remove handling as the other build methods. The anonymous class
            // captures downloadProgressListener, which is why that parameter is declared final.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    private Call prepareCreatePermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<Permission> permissionCreateRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling createPermissions(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling createPermissions(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling createPermissions(Async)");
        }
        
        // verify the required parameter 'permissionCreateRequests' is set
        if (permissionCreateRequests == null) {
            // A null list throws here; an empty list passes and is sent as given.
            throw new ApiException("Missing the required parameter 'permissionCreateRequests' when calling createPermissions(Async)");
        }
        
        // Listeners are forwarded untouched, whether both are null (blocking path) or both are set
        // (callback path).
        com.squareup.okhttp.Call call = buildCreatePermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, permissionCreateRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Create new permissions
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param permissionCreateRequests Request Payload
     * @return PermissionCreateResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public PermissionCreateResponse createPermissions(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<Permission> permissionCreateRequests) throws ApiException {
        ApiCall<PermissionCreateResponse> respBody = createPermissionsAsync(xIaCorrelationId, xIaSubject, xIaRoles, permissionCreateRequests);
        // Synchronous wrapper: prepare, wrap in an ApiCall, then execute, all in one call.
        return respBody.execute();        
    }

    /**
     * Create new permissions (returns the ApiCall result)
     */
    public ApiCall<PermissionCreateResponse> createPermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<Permission> permissionCreateRequests) throws ApiException 
    {
        // Null listeners mean the ApiCall path never reports progress.
        com.squareup.okhttp.Call call = prepareCreatePermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, permissionCreateRequests, null, null);
        Type localVarReturnType = new TypeToken<PermissionCreateResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Create new permissions (asynchronously)
     * Similar to createPermissions but executed in background.
     */
    public com.squareup.okhttp.Call createPermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<Permission> permissionCreateRequests, final ApiCallback<PermissionCreateResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Both listeners are created only when a callback exists, and each closes over this call's
        // callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Checks run before executeAsync, so a bad argument throws here rather than reaching the
        // callback.
        com.squareup.okhttp.Call call = prepareCreatePermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, permissionCreateRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<PermissionCreateResponse>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        // The queued Call is returned so the caller can cancel or inspect it.
        return call;
    }
    /* Build call for createPropertyTemplates */
    public Call buildCreatePropertyTemplatesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, CreatePropertyTemplateRequest templateCreateRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // Unlike createPermissions and createRoles, the body is one CreatePropertyTemplateRequest
        // object rather than a list.
        Object localVarPostBody = templateCreateRequests;
        
        // Path under /property; getPropertyTemplates and togglePropertyTemplates use the same
        // prefix.
        String localVarPath = "/property/createTemplates";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Each header value goes through apiClient.parameterToString before it is stored, and any
        // null argument is skipped.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is set from the JSON selection for this request, as it is for every
        // endpoint in the class.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // The network interceptor is present only while buildCall runs, because the finally
            // block removes it straight after.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the request object as body, plus the upload listener for write progress
            // when one exists.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Four required checks. Each message names the missing argument and the method it came from.
     */
    private Call prepareCreatePropertyTemplatesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, CreatePropertyTemplateRequest templateCreateRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling createPropertyTemplates(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling createPropertyTemplates(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling createPropertyTemplates(Async)");
        }
        
        // verify the required parameter 'templateCreateRequests' is set
        if (templateCreateRequests == null) {
            // The template request must be non-null; its contents are left to the server.
            throw new ApiException("Missing the required parameter 'templateCreateRequests' when calling createPropertyTemplates(Async)");
        }
        
        com.squareup.okhttp.Call call = buildCreatePropertyTemplatesCall(xIaCorrelationId, xIaSubject, xIaRoles, templateCreateRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Create new property templates
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param templateCreateRequests Request Payload
     * @return PropertyCreateTemplatesResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public PropertyCreateTemplatesResponse createPropertyTemplates(String xIaCorrelationId, String xIaSubject, String xIaRoles, CreatePropertyTemplateRequest templateCreateRequests) throws ApiException {
        ApiCall<PropertyCreateTemplatesResponse> respBody = createPropertyTemplatesAsync(xIaCorrelationId, xIaSubject, xIaRoles, templateCreateRequests);
        // Returns the PropertyCreateTemplatesResponse produced by executing the ApiCall.
        return respBody.execute();        
    }

    /**
     * Create new property templates (returns the ApiCall result)
     */
    public ApiCall<PropertyCreateTemplatesResponse> createPropertyTemplatesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, CreatePropertyTemplateRequest templateCreateRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareCreatePropertyTemplatesCall(xIaCorrelationId, xIaSubject, xIaRoles, templateCreateRequests, null, null);
        // The token captures PropertyCreateTemplatesResponse so the JSON result can be mapped onto
        // it.
        Type localVarReturnType = new TypeToken<PropertyCreateTemplatesResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Create new property templates (asynchronously)
     * Similar to createPropertyTemplates but executed in background.
     */
    public com.squareup.okhttp.Call createPropertyTemplatesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, CreatePropertyTemplateRequest templateCreateRequests, final ApiCallback<PropertyCreateTemplatesResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners are built per call, each tied to the callback passed in this time.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareCreatePropertyTemplatesCall(xIaCorrelationId, xIaSubject, xIaRoles, templateCreateRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<PropertyCreateTemplatesResponse>(){}.getType();
        // The outcome reaches the callback through executeAsync, typed as
        // PropertyCreateTemplatesResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for createRoles */
    public Call buildCreateRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<RoleDTO> roles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body is the list of RoleDTO entries to create, passed as is.
        Object localVarPostBody = roles;
        
        // Path /role/create; the role data travels only in the body.
        String localVarPath = "/role/create";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        // The X-Ia-Roles header is separate from the roles body argument: the header comes from
        // the xIaRoles string, while the body is the RoleDTO list.
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        // Null here means no download listener was given, and the finally block then has nothing
        // to remove.
        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Returns the built Call. If buildCall throws, the finally block still removes any
            // interceptor before the exception leaves.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Both the roles header string and the roles body list are required; a null in either throws
     * ApiException.
     */
    private Call prepareCreateRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<RoleDTO> roles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling createRoles(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling createRoles(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling createRoles(Async)");
        }
        
        // verify the required parameter 'roles' is set
        if (roles == null) {
            // An empty RoleDTO list passes this check and is forwarded unchanged.
            throw new ApiException("Missing the required parameter 'roles' when calling createRoles(Async)");
        }
        
        com.squareup.okhttp.Call call = buildCreateRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Create new roles
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param roles Request Payload
     * @return RoleCreateResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public RoleCreateResponse createRoles(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<RoleDTO> roles) throws ApiException {
        ApiCall<RoleCreateResponse> respBody = createRolesAsync(xIaCorrelationId, xIaSubject, xIaRoles, roles);
        // Executes the ApiCall and returns the RoleCreateResponse.
        return respBody.execute();        
    }

    /**
     * Create new roles (returns the ApiCall result)
     */
    public ApiCall<RoleCreateResponse> createRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<RoleDTO> roles) throws ApiException 
    {
        // Same checks as the blocking method, with no progress listeners.
        com.squareup.okhttp.Call call = prepareCreateRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, null, null);
        Type localVarReturnType = new TypeToken<RoleCreateResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Create new roles (asynchronously)
     * Similar to createRoles but executed in background.
     */
    public com.squareup.okhttp.Call createRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<RoleDTO> roles, final ApiCallback<RoleCreateResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Both forwarding listeners exist only when a callback was passed.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareCreateRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<RoleCreateResponse>(){}.getType();
        // The callback is paired with the RoleCreateResponse type token.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for deleteIdentityForUser */
    public Call buildDeleteIdentityForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserDeleteIdentityRequest userDeleteIdentityRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // A single UserDeleteIdentityRequest object forms the body.
        Object localVarPostBody = userDeleteIdentityRequest;
        
        // Path /user/deleteIdentity. Like every endpoint in this class it is sent as POST, not as
        // an HTTP DELETE.
        String localVarPath = "/user/deleteIdentity";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        // The subject header is added only when xIaSubject is non-null, which the prepare step
        // guarantees.
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put for this deletion call as well, since the body is JSON.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the request object as body. The upload listener is null on the blocking
            // and ApiCall paths.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Rejects nulls in the order correlation id, subject, roles, request object.
     */
    private Call prepareDeleteIdentityForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserDeleteIdentityRequest userDeleteIdentityRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling deleteIdentityForUser(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling deleteIdentityForUser(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling deleteIdentityForUser(Async)");
        }
        
        // verify the required parameter 'userDeleteIdentityRequest' is set
        if (userDeleteIdentityRequest == null) {
            // The request object must be present; its fields are not checked here.
            throw new ApiException("Missing the required parameter 'userDeleteIdentityRequest' when calling deleteIdentityForUser(Async)");
        }
        
        com.squareup.okhttp.Call call = buildDeleteIdentityForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userDeleteIdentityRequest, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Deletes the identity of the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userDeleteIdentityRequest Request Payload
     * @return UserDeleteIdentityResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserDeleteIdentityResponse deleteIdentityForUser(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserDeleteIdentityRequest userDeleteIdentityRequest) throws ApiException {
        ApiCall<UserDeleteIdentityResponse> respBody = deleteIdentityForUserAsync(xIaCorrelationId, xIaSubject, xIaRoles, userDeleteIdentityRequest);
        // Returns the UserDeleteIdentityResponse from the executed ApiCall.
        return respBody.execute();        
    }

    /**
     * Deletes the identity of the users (returns the ApiCall result)
     */
    public ApiCall<UserDeleteIdentityResponse> deleteIdentityForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserDeleteIdentityRequest userDeleteIdentityRequest) throws ApiException 
    {
        // No listeners on this path, so the build step registers no interceptor.
        com.squareup.okhttp.Call call = prepareDeleteIdentityForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userDeleteIdentityRequest, null, null);
        Type localVarReturnType = new TypeToken<UserDeleteIdentityResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Deletes the identity of the users (asynchronously)
     * Similar to deleteIdentityForUser but executed in background.
     */
    public com.squareup.okhttp.Call deleteIdentityForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserDeleteIdentityRequest userDeleteIdentityRequest, final ApiCallback<UserDeleteIdentityResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // The listener pair is skipped entirely for a null callback, so progress reporting is
        // optional.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareDeleteIdentityForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userDeleteIdentityRequest, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserDeleteIdentityResponse>(){}.getType();
        // executeAsync gets the UserDeleteIdentityResponse type so the callback receives that
        // object on success.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for deletePermissions */
    public Call buildDeletePermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<Permission> permissionDeleteRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // Same element type as createPermissions, a List of Permission; only the path marks this
        // as deletion.
        Object localVarPostBody = permissionDeleteRequests;
        
        // Path /permission/delete; a single request can name several permissions.
        String localVarPath = "/permission/delete";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Headers go into a new map for each call, keyed by exact header name.
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Entered only with a download listener, which means only on the callback path with a
        // non-null callback.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // The interceptor is removed in every case, including when buildCall throws an
            // ApiException.
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * The permission list is checked last, after the three header arguments.
     */
    private Call prepareDeletePermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<Permission> permissionDeleteRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling deletePermissions(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling deletePermissions(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling deletePermissions(Async)");
        }
        
        // verify the required parameter 'permissionDeleteRequests' is set
        if (permissionDeleteRequests == null) {
            // A null list throws; an empty one passes and is sent unchanged.
            throw new ApiException("Missing the required parameter 'permissionDeleteRequests' when calling deletePermissions(Async)");
        }
        
        com.squareup.okhttp.Call call = buildDeletePermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, permissionDeleteRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Delete permissions
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param permissionDeleteRequests Request Payload
     * @return PermissionDeleteResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public PermissionDeleteResponse deletePermissions(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<Permission> permissionDeleteRequests) throws ApiException {
        // Runs the ApiCall from the callback-free overload and returns its
        // PermissionDeleteResponse.
        ApiCall<PermissionDeleteResponse> respBody = deletePermissionsAsync(xIaCorrelationId, xIaSubject, xIaRoles, permissionDeleteRequests);
        return respBody.execute();        
    }

    /**
     * Delete permissions (returns the ApiCall result)
     */
    public ApiCall<PermissionDeleteResponse> deletePermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<Permission> permissionDeleteRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareDeletePermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, permissionDeleteRequests, null, null);
        // The response JSON is mapped to PermissionDeleteResponse.
        Type localVarReturnType = new TypeToken<PermissionDeleteResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Delete permissions (asynchronously)
     * Similar to deletePermissions but executed in background.
     */
    public com.squareup.okhttp.Call deletePermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<Permission> permissionDeleteRequests, final ApiCallback<PermissionDeleteResponse> callback) throws ApiException {

        // Stays null when no callback is given, so no download interceptor is added.
        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation and building happen here, before queuing, so a build failure throws to the
        // caller.
        com.squareup.okhttp.Call call = prepareDeletePermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, permissionDeleteRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<PermissionDeleteResponse>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for deleteRoles */
    public Call buildDeleteRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<String> roles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body is a plain List of String, not DTOs; resolveRoles takes the same type.
        Object localVarPostBody = roles;
        
        // Path /role/delete; the names being deleted travel only in the body.
        String localVarPath = "/role/delete";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        // The X-Ia-Roles header comes from xIaRoles and has no link to the roles list sent in the
        // body.
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        // Content-Type is selected from the JSON-only array and always put into the map.
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the string list as body; buildCall returns the Call without sending it.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Both the roles header string and the roles body list must be non-null.
     */
    private Call prepareDeleteRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<String> roles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling deleteRoles(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling deleteRoles(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling deleteRoles(Async)");
        }
        
        // verify the required parameter 'roles' is set
        if (roles == null) {
            // A null list is rejected; the entries, including any null entries, are not checked.
            throw new ApiException("Missing the required parameter 'roles' when calling deleteRoles(Async)");
        }
        
        com.squareup.okhttp.Call call = buildDeleteRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Delete roles
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param roles Request Payload
     * @return RoleDeleteResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public RoleDeleteResponse deleteRoles(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<String> roles) throws ApiException {
        // Blocks on the ApiCall and returns the RoleDeleteResponse.
        ApiCall<RoleDeleteResponse> respBody = deleteRolesAsync(xIaCorrelationId, xIaSubject, xIaRoles, roles);
        return respBody.execute();        
    }

    /**
     * Delete roles (returns the ApiCall result)
     */
    public ApiCall<RoleDeleteResponse> deleteRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<String> roles) throws ApiException 
    {
        // Builds with no listeners, so no interceptor is placed on the shared client.
        com.squareup.okhttp.Call call = prepareDeleteRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, null, null);
        Type localVarReturnType = new TypeToken<RoleDeleteResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Delete roles (asynchronously)
     * Similar to deleteRoles but executed in background.
     */
    public com.squareup.okhttp.Call deleteRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<String> roles, final ApiCallback<RoleDeleteResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners are created only for a non-null callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareDeleteRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<RoleDeleteResponse>(){}.getType();
        // Queues the call with the RoleDeleteResponse type and the callback.
        apiClient.executeAsync(call, localVarReturnType, callback);
        // The returned Call is the queued one, so cancelling it affects this request.
        return call;
    }
    /* Build call for deleteUsers */
    public Call buildDeleteUsersCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserGetRequest> userDeleteRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // A List of UserGetRequest: the same type getUsers sends, so one list can serve both
        // lookup and deletion.
        Object localVarPostBody = userDeleteRequests;
        
        // Path /user/delete, sent as POST like every endpoint here.
        String localVarPath = "/user/delete";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        // No form fields; the list is sent as the JSON body.
        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // The interceptor is added only when a download listener exists, and it stays on the
            // shared list only until the finally block.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // buildCall receives the list as the body object and returns the unsent Call.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Required order: correlation id, subject, roles, then the user list.
     */
    private Call prepareDeleteUsersCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserGetRequest> userDeleteRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling deleteUsers(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling deleteUsers(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling deleteUsers(Async)");
        }
        
        // verify the required parameter 'userDeleteRequests' is set
        if (userDeleteRequests == null) {
            // Only the list reference is checked; an empty list is passed through.
            throw new ApiException("Missing the required parameter 'userDeleteRequests' when calling deleteUsers(Async)");
        }
        
        com.squareup.okhttp.Call call = buildDeleteUsersCall(xIaCorrelationId, xIaSubject, xIaRoles, userDeleteRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Deletes the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userDeleteRequests Request Payload
     * @return UserDeleteResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserDeleteResponse deleteUsers(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserGetRequest> userDeleteRequests) throws ApiException {
        // Executes the ApiCall and returns the UserDeleteResponse.
        ApiCall<UserDeleteResponse> respBody = deleteUsersAsync(xIaCorrelationId, xIaSubject, xIaRoles, userDeleteRequests);
        return respBody.execute();        
    }

    /**
     * Deletes the users (returns the ApiCall result)
     */
    public ApiCall<UserDeleteResponse> deleteUsersAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserGetRequest> userDeleteRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareDeleteUsersCall(xIaCorrelationId, xIaSubject, xIaRoles, userDeleteRequests, null, null);
        // The token type UserDeleteResponse drives the JSON mapping.
        Type localVarReturnType = new TypeToken<UserDeleteResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Deletes the users (asynchronously)
     * Similar to deleteUsers but executed in background.
     */
    public com.squareup.okhttp.Call deleteUsersAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserGetRequest> userDeleteRequests, final ApiCallback<UserDeleteResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // With a callback, the progress values are forwarded to it; without one, no listeners
        // exist.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareDeleteUsersCall(xIaCorrelationId, xIaSubject, xIaRoles, userDeleteRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserDeleteResponse>(){}.getType();
        // executeAsync is handed UserDeleteResponse as the type and the caller's callback.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for detachPermissions */
    public Call buildDetachPermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<DetachPermissionDTO> detachPermissionRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body is a List of DetachPermissionDTO, mirroring the AttachPermissionDTO list sent
        // by attachPermissions.
        Object localVarPostBody = detachPermissionRequests;
        
        // Path /role/detachPermission, beside /role/attachPermission.
        String localVarPath = "/role/detachPermission";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation header is added only for a non-null value; the prepare path always
        // supplies one.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        // The selected Accept value is stored only if selectHeaderAccept returned one.
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // The listener is captured by the anonymous interceptor and is used only for responses
            // that pass through while it is registered.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the DTO list and the optional upload listener.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Checks the three headers and the DTO list before building.
     */
    private Call prepareDetachPermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<DetachPermissionDTO> detachPermissionRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling detachPermissions(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling detachPermissions(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling detachPermissions(Async)");
        }
        
        // verify the required parameter 'detachPermissionRequests' is set
        if (detachPermissionRequests == null) {
            // An empty DTO list is allowed; a null list throws.
            throw new ApiException("Missing the required parameter 'detachPermissionRequests' when calling detachPermissions(Async)");
        }
        
        com.squareup.okhttp.Call call = buildDetachPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, detachPermissionRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Detach permissions from roles
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param detachPermissionRequests Request Payload
     * @return PermissionDetachResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public PermissionDetachResponse detachPermissions(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<DetachPermissionDTO> detachPermissionRequests) throws ApiException {
        // Returns the PermissionDetachResponse from the executed ApiCall.
        ApiCall<PermissionDetachResponse> respBody = detachPermissionsAsync(xIaCorrelationId, xIaSubject, xIaRoles, detachPermissionRequests);
        return respBody.execute();        
    }

    /**
     * Detach permissions from roles (returns the ApiCall result)
     */
    public ApiCall<PermissionDetachResponse> detachPermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<DetachPermissionDTO> detachPermissionRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareDetachPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, detachPermissionRequests, null, null);
        // The JSON result is mapped to PermissionDetachResponse.
        Type localVarReturnType = new TypeToken<PermissionDetachResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Detach permissions from roles (asynchronously)
     * Similar to detachPermissions but executed in background.
     */
    public com.squareup.okhttp.Call detachPermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<DetachPermissionDTO> detachPermissionRequests, final ApiCallback<PermissionDetachResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // No listeners are created for a null callback, so a plain call is built.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareDetachPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, detachPermissionRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<PermissionDetachResponse>(){}.getType();
        // The callback is delivered through executeAsync with the PermissionDetachResponse type.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for extendedSearchUser */
    public Call buildExtendedSearchUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserSearchRequest user, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body is one UserSearchRequest. quickSearchUser and externalSearchUser each use their
        // own request type.
        Object localVarPostBody = user;
        
        // Path /user/extendedSearch; the search criteria travel in the body, not as query
        // parameters.
        String localVarPath = "/user/extendedSearch";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Headers are added conditionally, the same way as in every build method here.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put even though a search might be expected as a query string; here the
        // criteria are JSON.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Only callback-driven searches install the progress interceptor.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // The query lists stay empty, even for search.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * The search request is the fourth required argument, checked after the headers.
     */
    private Call prepareExtendedSearchUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserSearchRequest user, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling extendedSearchUser(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling extendedSearchUser(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling extendedSearchUser(Async)");
        }
        
        // verify the required parameter 'user' is set
        if (user == null) {
            // Only the request reference is validated; empty criteria are left to the server.
            throw new ApiException("Missing the required parameter 'user' when calling extendedSearchUser(Async)");
        }
        
        com.squareup.okhttp.Call call = buildExtendedSearchUserCall(xIaCorrelationId, xIaSubject, xIaRoles, user, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Extended user search
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param user Request Payload
     * @return UserSearchResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserSearchResponse extendedSearchUser(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserSearchRequest user) throws ApiException {
        // Returns the UserSearchResponse from the executed ApiCall.
        ApiCall<UserSearchResponse> respBody = extendedSearchUserAsync(xIaCorrelationId, xIaSubject, xIaRoles, user);
        return respBody.execute();        
    }

    /**
     * Extended user search (returns the ApiCall result)
     */
    public ApiCall<UserSearchResponse> extendedSearchUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserSearchRequest user) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareExtendedSearchUserCall(xIaCorrelationId, xIaSubject, xIaRoles, user, null, null);
        // Mapping type UserSearchResponse.
        Type localVarReturnType = new TypeToken<UserSearchResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Extended user search (asynchronously)
     * Similar to extendedSearchUser but executed in background.
     */
    public com.squareup.okhttp.Call extendedSearchUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserSearchRequest user, final ApiCallback<UserSearchResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Each listener forwards to the callback only when one was given.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareExtendedSearchUserCall(xIaCorrelationId, xIaSubject, xIaRoles, user, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserSearchResponse>(){}.getType();
        // executeAsync hands the UserSearchResponse or the failure to the callback.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for externalSearchUser */
    public Call buildExternalSearchUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserExternalSearchRequest user, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body is one UserExternalSearchRequest, a different type from the extended and quick
        // searches.
        Object localVarPostBody = user;
        
        // Path /user/externalSearch.
        String localVarPath = "/user/externalSearch";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation id header is skipped if null, though the prepare step rejects null
        // first.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // Accept is put only when a value was selected.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Registered only with a listener, and removed in the finally block after buildCall.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the external search request as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Validates headers and request in a fixed order before building.
     */
    private Call prepareExternalSearchUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserExternalSearchRequest user, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling externalSearchUser(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling externalSearchUser(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling externalSearchUser(Async)");
        }
        
        // verify the required parameter 'user' is set
        if (user == null) {
            // A null search request throws ApiException before any HTTP work begins.
            throw new ApiException("Missing the required parameter 'user' when calling externalSearchUser(Async)");
        }
        
        com.squareup.okhttp.Call call = buildExternalSearchUserCall(xIaCorrelationId, xIaSubject, xIaRoles, user, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * External user search
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param user Request Payload
     * @return UserExternalSearchResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserExternalSearchResponse externalSearchUser(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserExternalSearchRequest user) throws ApiException {
        // Blocks and returns the UserExternalSearchResponse.
        ApiCall<UserExternalSearchResponse> respBody = externalSearchUserAsync(xIaCorrelationId, xIaSubject, xIaRoles, user);
        return respBody.execute();        
    }

    /**
     * External user search (returns the ApiCall result)
     */
    public ApiCall<UserExternalSearchResponse> externalSearchUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserExternalSearchRequest user) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareExternalSearchUserCall(xIaCorrelationId, xIaSubject, xIaRoles, user, null, null);
        // The response type is captured as UserExternalSearchResponse.
        Type localVarReturnType = new TypeToken<UserExternalSearchResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * External user search (asynchronously)
     * Similar to externalSearchUser but executed in background.
     */
    public com.squareup.okhttp.Call externalSearchUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserExternalSearchRequest user, final ApiCallback<UserExternalSearchResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // For a null callback no progress listeners are made and no interceptor is added.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareExternalSearchUserCall(xIaCorrelationId, xIaSubject, xIaRoles, user, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserExternalSearchResponse>(){}.getType();
        // The callback receives the outcome, typed UserExternalSearchResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for finalizeMigration */
    public Call buildFinalizeMigrationCall(String xIaSubject, CloudMigrationFinalizeRequest cloudMigrationFinalizeRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body may be null here: the prepare step does not check it, and it is handed to
        // buildCall as given.
        Object localVarPostBody = cloudMigrationFinalizeRequest;
        
        // Path /user/finalizedCloudMigration, under /user beside /user/startCloudMigration.
        String localVarPath = "/user/finalizedCloudMigration";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Only the subject header is built. This endpoint takes no correlation id or roles
        // argument at all.
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Still guarded against null, though the prepare step already rejects a null subject.
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));

        // No form fields; an optional JSON body is the only other input.
        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is set even when the optional body is null.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Interception works the same way as for the other endpoints, despite the shorter header
        // set.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the subject header and an optional body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // The finally block clears the interceptor from the shared client whatever buildCall
            // does.
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Takes only the subject and the optional finalize request, plus the two listeners.
     */
    private Call prepareFinalizeMigrationCall(String xIaSubject, CloudMigrationFinalizeRequest cloudMigrationFinalizeRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            // The subject is the only required argument of this endpoint.
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling finalizeMigration(Async)");
        }
        
        // The finalize request reaches the build step even when it is null.
        com.squareup.okhttp.Call call = buildFinalizeMigrationCall(xIaSubject, cloudMigrationFinalizeRequest, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Finalize the cloud migration
     * 
     * @param xIaSubject Subject header
     * @param cloudMigrationFinalizeRequest Request Payload (optional)
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public void finalizeMigration(String xIaSubject, CloudMigrationFinalizeRequest cloudMigrationFinalizeRequest) throws ApiException {
        // No response value: the ApiCall is executed for its effect and its result is discarded.
        // Failures still throw ApiException.
        finalizeMigrationAsync(xIaSubject, cloudMigrationFinalizeRequest).execute();
    }

    /**
     * Finalize the cloud migration (returns the ApiCall result)
     */
    public ApiCall<Void> finalizeMigrationAsync(String xIaSubject, CloudMigrationFinalizeRequest cloudMigrationFinalizeRequest) throws ApiException 
    {
        // Null listeners, so the blocking path never reports progress.
        com.squareup.okhttp.Call call = prepareFinalizeMigrationCall(xIaSubject, cloudMigrationFinalizeRequest, null, null);
        // The single-argument execute is used because no response type is mapped; the ApiCall is
        // typed Void.
        return apiClient.execute(call);
    }

    /**
     * Finalize the cloud migration (asynchronously)
     * Similar to finalizeMigration but executed in background.
     */
    public com.squareup.okhttp.Call finalizeMigrationAsync(String xIaSubject, CloudMigrationFinalizeRequest cloudMigrationFinalizeRequest, final ApiCallback<Void> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners are created only for a non-null callback, as elsewhere.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation of the subject happens before queuing.
        com.squareup.okhttp.Call call = prepareFinalizeMigrationCall(xIaSubject, cloudMigrationFinalizeRequest, downloadProgressListener, uploadProgressListener);
        // executeAsync is called without a return type, and the callback is typed Void, so no
        // response body is mapped.
        apiClient.executeAsync(call, callback);
        // The queued Call is returned for cancellation or inspection.
        return call;
    }
    /* Build call for getAwsCognitoToken */
    public Call buildGetAwsCognitoTokenCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // No request body: this endpoint takes only the three headers, so buildCall receives null
        // as the body.
        Object localVarPostBody = null;
        
        // Path /user/getAwsCognitoToken, requested with POST although nothing is sent in the body.
        String localVarPath = "/user/getAwsCognitoToken";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation header is added when present, as in the other build methods.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is still put into the map even though the body is null.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // A download listener still installs the interceptor, so token download progress can reach
        // a callback.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with a null body and the three headers.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * There is no body to check, so only the three header arguments are validated.
     */
    private Call prepareGetAwsCognitoTokenCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getAwsCognitoIdentityToken(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling getAwsCognitoIdentityToken(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling getAwsCognitoIdentityToken(Async)");
        }
        
        // The call is built with headers only, passing the listeners through.
        com.squareup.okhttp.Call call = buildGetAwsCognitoTokenCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Retrieves an AWS Cognito token
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @return CognitoToken
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public CognitoToken getAwsCognitoToken(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        // Blocks and returns the CognitoToken.
        ApiCall<CognitoToken> respBody = getAwsCognitoTokenAsync(xIaCorrelationId, xIaSubject, xIaRoles);
        return respBody.execute();        
    }

    /**
     * Retrieves an AWS Cognito token (returns the ApiCall result)
     */
    public ApiCall<CognitoToken> getAwsCognitoTokenAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException 
    {
        // Both listeners null: no interceptor and no upload tracking.
        com.squareup.okhttp.Call call = prepareGetAwsCognitoTokenCall(xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        // The response is mapped to CognitoToken.
        Type localVarReturnType = new TypeToken<CognitoToken>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Retrieves an AWS Cognito token (asynchronously)
     * Similar to getAwsCognitoToken but executed in background.
     */
    public com.squareup.okhttp.Call getAwsCognitoTokenAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ApiCallback<CognitoToken> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Progress forwarding is set up only when a callback is given.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareGetAwsCognitoTokenCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<CognitoToken>(){}.getType();
        // The callback receives a CognitoToken or the failure through executeAsync.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for getIdentitiesForUser */
    public Call buildGetIdentitiesForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetIdentitiesRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body is one UserGetRequest. getMandantGroups, getProperties, getRoles,
        // refreshIdentitiesForUser and startCloudMigration send the same type.
        Object localVarPostBody = userGetIdentitiesRequest;
        
        // Path /user/getIdentities; the path alone chooses what is returned for the given user
        // request.
        String localVarPath = "/user/getIdentities";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Headers are added only for non-null arguments.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is always put for this JSON body.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // The shared client's interceptor list grows by one only while this build runs.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the UserGetRequest body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Validates the three headers and the request object before building.
     */
    private Call prepareGetIdentitiesForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetIdentitiesRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getIdentitiesForUser(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling getIdentitiesForUser(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling getIdentitiesForUser(Async)");
        }
        
        // verify the required parameter 'userGetIdentitiesRequest' is set
        if (userGetIdentitiesRequest == null) {
            // The request object must be non-null; its fields are not looked at here.
            throw new ApiException("Missing the required parameter 'userGetIdentitiesRequest' when calling getIdentitiesForUser(Async)");
        }
        
        com.squareup.okhttp.Call call = buildGetIdentitiesForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetIdentitiesRequest, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Retrieves the identities of the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userGetIdentitiesRequest Request Payload
     * @return UserGetIdentitiesResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserGetIdentitiesResponse getIdentitiesForUser(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetIdentitiesRequest) throws ApiException {
        // Returns the UserGetIdentitiesResponse.
        ApiCall<UserGetIdentitiesResponse> respBody = getIdentitiesForUserAsync(xIaCorrelationId, xIaSubject, xIaRoles, userGetIdentitiesRequest);
        return respBody.execute();        
    }

    /**
     * Retrieves the identities of the users (returns the ApiCall result)
     */
    public ApiCall<UserGetIdentitiesResponse> getIdentitiesForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetIdentitiesRequest) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareGetIdentitiesForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetIdentitiesRequest, null, null);
        // Mapping type UserGetIdentitiesResponse.
        Type localVarReturnType = new TypeToken<UserGetIdentitiesResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Retrieves the identities of the users (asynchronously)
     * Similar to getIdentitiesForUser but executed in background.
     */
    public com.squareup.okhttp.Call getIdentitiesForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetIdentitiesRequest, final ApiCallback<UserGetIdentitiesResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // A null callback leaves both listeners null.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareGetIdentitiesForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetIdentitiesRequest, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserGetIdentitiesResponse>(){}.getType();
        // executeAsync delivers the typed result or the failure to the callback.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for getMandantGroups */
    public Call buildGetMandantGroupsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetMandantGroupsRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // A single UserGetRequest, the same type other per-user lookups send.
        Object localVarPostBody = userGetMandantGroupsRequests;
        
        // Path /user/getMandantGroups; setMandantGroups writes through /user/setMandantGroups.
        String localVarPath = "/user/getMandantGroups";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation id is converted by parameterToString before it is stored.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // Accept is set only if a value was selected.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        // Entered only when progress is wanted on the callback path.
        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Builds the POST call; nothing is sent yet.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Required order: correlation id, subject, roles, request.
     */
    private Call prepareGetMandantGroupsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetMandantGroupsRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getMandantGroups(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling getMandantGroups(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling getMandantGroups(Async)");
        }
        
        // verify the required parameter 'userGetMandantGroupsRequests' is set
        if (userGetMandantGroupsRequests == null) {
            // A null request throws; its contents are not validated.
            throw new ApiException("Missing the required parameter 'userGetMandantGroupsRequests' when calling getMandantGroups(Async)");
        }
        
        com.squareup.okhttp.Call call = buildGetMandantGroupsCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetMandantGroupsRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Retrieves the mandant groups of the user
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userGetMandantGroupsRequests Request Payload
     * @return UserMandantGroupsResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserMandantGroupsResponse getMandantGroups(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetMandantGroupsRequests) throws ApiException {
        // Returns the UserMandantGroupsResponse.
        ApiCall<UserMandantGroupsResponse> respBody = getMandantGroupsAsync(xIaCorrelationId, xIaSubject, xIaRoles, userGetMandantGroupsRequests);
        return respBody.execute();        
    }

    /**
     * Retrieves the mandant groups of the user (returns the ApiCall result)
     */
    public ApiCall<UserMandantGroupsResponse> getMandantGroupsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetMandantGroupsRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareGetMandantGroupsCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetMandantGroupsRequests, null, null);
        // Maps the JSON to UserMandantGroupsResponse.
        Type localVarReturnType = new TypeToken<UserMandantGroupsResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Retrieves the mandant groups of the user (asynchronously)
     * Similar to getMandantGroups but executed in background.
     */
    public com.squareup.okhttp.Call getMandantGroupsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetMandantGroupsRequests, final ApiCallback<UserMandantGroupsResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners are created only for a callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareGetMandantGroupsCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetMandantGroupsRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserMandantGroupsResponse>(){}.getType();
        // The callback receives the UserMandantGroupsResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for getPropertiesForUser */
    public Call buildGetPropertiesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetPropertiesRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // A single UserGetRequest as body. The build method is named buildGetPropertiesCall, while
        // the public methods are getProperties and getPropertiesAsync.
        Object localVarPostBody = userGetPropertiesRequests;
        
        // Path /user/getProperties, paired in name with /user/setProperties.
        String localVarPath = "/user/getProperties";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        // The roles header is added when xIaRoles is non-null.
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put unconditionally.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // The interceptor wraps response bodies with the listener only while it is registered.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the request body and the optional upload listener.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Four required checks before the build step runs.
     */
    private Call prepareGetPropertiesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetPropertiesRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getPropertiesForUser(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling getPropertiesForUser(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling getPropertiesForUser(Async)");
        }
        
        // verify the required parameter 'userGetPropertiesRequests' is set
        if (userGetPropertiesRequests == null) {
            // Only null is rejected for the request object.
            throw new ApiException("Missing the required parameter 'userGetPropertiesRequests' when calling getPropertiesForUser(Async)");
        }
        
        com.squareup.okhttp.Call call = buildGetPropertiesCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetPropertiesRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Retrieves the properties of the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userGetPropertiesRequests Request Payload
     * @return UserGetPropertiesResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserGetPropertiesResponse getProperties(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetPropertiesRequests) throws ApiException {
        // Returns the UserGetPropertiesResponse.
        ApiCall<UserGetPropertiesResponse> respBody = getPropertiesAsync(xIaCorrelationId, xIaSubject, xIaRoles, userGetPropertiesRequests);
        return respBody.execute();        
    }

    /**
     * Retrieves the properties of the users (returns the ApiCall result)
     */
    public ApiCall<UserGetPropertiesResponse> getPropertiesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetPropertiesRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareGetPropertiesCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetPropertiesRequests, null, null);
        // The response type UserGetPropertiesResponse is captured for mapping.
        Type localVarReturnType = new TypeToken<UserGetPropertiesResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Retrieves the properties of the users (asynchronously)
     * Similar to getPropertiesForUser but executed in background.
     */
    public com.squareup.okhttp.Call getPropertiesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetPropertiesRequests, final ApiCallback<UserGetPropertiesResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Without a callback there are no listeners and no interceptor.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareGetPropertiesCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetPropertiesRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserGetPropertiesResponse>(){}.getType();
        // executeAsync is passed the type and callback.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for getPropertyTemplates */
    public Call buildGetPropertyTemplatesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // No request body; the template list is requested with the three headers only.
        Object localVarPostBody = null;
        
        // Path /property/listTemplates; this method's name says get, but the path says list.
        String localVarPath = "/property/listTemplates";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The same three conditional headers as the other endpoints.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is set even though nothing is sent in the body.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Progress on the response still works without a request body.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with a null body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * With no body argument, only the headers are required.
     */
    private Call prepareGetPropertyTemplatesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getPropertyTemplates(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling getPropertyTemplates(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling getPropertyTemplates(Async)");
        }
        
        // Builds the headers-only call, passing listeners through.
        com.squareup.okhttp.Call call = buildGetPropertyTemplatesCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Retrieves the property templates
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @return PropertyGetTemplatesResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public PropertyGetTemplatesResponse getPropertyTemplates(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        // Returns the PropertyGetTemplatesResponse.
        ApiCall<PropertyGetTemplatesResponse> respBody = getPropertyTemplatesAsync(xIaCorrelationId, xIaSubject, xIaRoles);
        return respBody.execute();        
    }

    /**
     * Retrieves the property templates (returns the ApiCall result)
     */
    public ApiCall<PropertyGetTemplatesResponse> getPropertyTemplatesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException 
    {
        // No listeners on this path.
        com.squareup.okhttp.Call call = prepareGetPropertyTemplatesCall(xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        Type localVarReturnType = new TypeToken<PropertyGetTemplatesResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Retrieves the property templates (asynchronously)
     * Similar to getPropertyTemplates but executed in background.
     */
    public com.squareup.okhttp.Call getPropertyTemplatesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ApiCallback<PropertyGetTemplatesResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Both listeners exist only with a callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareGetPropertyTemplatesCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<PropertyGetTemplatesResponse>(){}.getType();
        // The callback receives the PropertyGetTemplatesResponse through executeAsync.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for getProviders */
    public Call buildGetProvidersCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // No body: the provider list is requested with headers alone.
        Object localVarPostBody = null;
        
        // Path /provider/list, the only endpoint here under /provider.
        String localVarPath = "/provider/list";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation header is put only for a non-null value.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put despite the null body.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // The interceptor is registered only on the callback path with a callback.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with a null body and the standard headers.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Checks the three headers; there is no body argument.
     */
    private Call prepareGetProvidersCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getProviders(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling getProviders(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling getProviders(Async)");
        }
        
        // Builds the call once all headers are present.
        com.squareup.okhttp.Call call = buildGetProvidersCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Retrieves the providers
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @return ProviderListResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public ProviderListResponse getProviders(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        // Blocks and returns the ProviderListResponse.
        ApiCall<ProviderListResponse> respBody = getProvidersAsync(xIaCorrelationId, xIaSubject, xIaRoles);
        return respBody.execute();        
    }

    /**
     * Retrieves the providers (returns the ApiCall result)
     */
    public ApiCall<ProviderListResponse> getProvidersAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareGetProvidersCall(xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        // The JSON result is mapped to ProviderListResponse.
        Type localVarReturnType = new TypeToken<ProviderListResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Retrieves the providers (asynchronously)
     * Similar to getProviders but executed in background.
     */
    public com.squareup.okhttp.Call getProvidersAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ApiCallback<ProviderListResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listener creation is skipped for a null callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareGetProvidersCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<ProviderListResponse>(){}.getType();
        // Queued with the ProviderListResponse type.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for getRoles */
    public Call buildGetRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest roles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body argument is named roles but is a UserGetRequest, the same type the other
        // per-user lookups send.
        Object localVarPostBody = roles;
        
        // Path /user/getRoles; setRoles writes through /user/setRoles.
        String localVarPath = "/user/getRoles";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        // The X-Ia-Roles header comes from xIaRoles and is unrelated to the roles body argument.
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put for the JSON body.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // Only the callback path adds the interceptor to the shared client.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the UserGetRequest as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Both the roles header and the roles request object are required.
     */
    private Call prepareGetRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest roles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getRoles(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling getRoles(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling getRoles(Async)");
        }
        
        // verify the required parameter 'roles' is set
        if (roles == null) {
            // A null request throws; its fields are not checked.
            throw new ApiException("Missing the required parameter 'roles' when calling getRoles(Async)");
        }
        
        com.squareup.okhttp.Call call = buildGetRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Retrieves the roles of the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param roles Request Payload
     * @return UserGetRolesResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserGetRolesResponse getRoles(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest roles) throws ApiException {
        // Returns the UserGetRolesResponse.
        ApiCall<UserGetRolesResponse> respBody = getRolesAsync(xIaCorrelationId, xIaSubject, xIaRoles, roles);
        return respBody.execute();        
    }

    /**
     * Retrieves the roles of the users (returns the ApiCall result)
     */
    public ApiCall<UserGetRolesResponse> getRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest roles) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareGetRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, null, null);
        // Maps the result to UserGetRolesResponse.
        Type localVarReturnType = new TypeToken<UserGetRolesResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Retrieves the roles of the users (asynchronously)
     * Similar to getRoles but executed in background.
     */
    public com.squareup.okhttp.Call getRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest roles, final ApiCallback<UserGetRolesResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // No callback means no listeners.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareGetRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserGetRolesResponse>(){}.getType();
        // The callback gets the UserGetRolesResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for getUsers */
    public Call buildGetUsersCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserGetRequest> userGetRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // A List of UserGetRequest, one element per lookup; deleteUsers sends the same list type.
        Object localVarPostBody = userGetRequests;
        
        // Path /user/get.
        String localVarPath = "/user/get";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // A new header map for this call, keyed by exact header name.
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // Accept is added only for a non-null selection.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Listener present means callback path; the interceptor is added then.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the request list as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Checks the three headers, then the list.
     */
    private Call prepareGetUsersCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserGetRequest> userGetRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getUsers(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling getUsers(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling getUsers(Async)");
        }
        
        // verify the required parameter 'userGetRequests' is set
        if (userGetRequests == null) {
            // An empty list passes; only null throws.
            throw new ApiException("Missing the required parameter 'userGetRequests' when calling getUsers(Async)");
        }
        
        com.squareup.okhttp.Call call = buildGetUsersCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Retrieves the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userGetRequests Request Payload
     * @return UserGetResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserGetResponse getUsers(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserGetRequest> userGetRequests) throws ApiException {
        // Returns the UserGetResponse from the executed ApiCall.
        ApiCall<UserGetResponse> respBody = getUsersAsync(xIaCorrelationId, xIaSubject, xIaRoles, userGetRequests);
        return respBody.execute();        
    }

    /**
     * Retrieves the users (returns the ApiCall result)
     */
    public ApiCall<UserGetResponse> getUsersAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserGetRequest> userGetRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareGetUsersCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetRequests, null, null);
        // The token type is UserGetResponse.
        Type localVarReturnType = new TypeToken<UserGetResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Retrieves the users (asynchronously)
     * Similar to getUsers but executed in background.
     */
    public com.squareup.okhttp.Call getUsersAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserGetRequest> userGetRequests, final ApiCallback<UserGetResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Forwarding listeners are created only when a callback is given.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareGetUsersCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserGetResponse>(){}.getType();
        // executeAsync delivers the UserGetResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for getUsersForProvider */
    public Call buildGetUsersForProviderCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserForProviderRequest> userGetForProviderRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // A List of UserForProviderRequest as body.
        Object localVarPostBody = userGetForProviderRequests;
        
        // Path /user/getForProvider.
        String localVarPath = "/user/getForProvider";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation header is skipped if null.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is set unconditionally.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // The interceptor is added for the duration of buildCall only.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the provider request list.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Validates headers and list before building.
     */
    private Call prepareGetUsersForProviderCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserForProviderRequest> userGetForProviderRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getUsersForProvider(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling getUsersForProvider(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling getUsersForProvider(Async)");
        }
        
        // verify the required parameter 'userGetForProviderRequests' is set
        if (userGetForProviderRequests == null) {
            // A null list throws; empty lists are allowed.
            throw new ApiException("Missing the required parameter 'userGetForProviderRequests' when calling getUsersForProvider(Async)");
        }
        
        com.squareup.okhttp.Call call = buildGetUsersForProviderCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetForProviderRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Retrieves the users for providers
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userGetForProviderRequests Request Payload
     * @return ProviderUsersResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public ProviderUsersResponse getUsersForProvider(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserForProviderRequest> userGetForProviderRequests) throws ApiException {
        // Returns the ProviderUsersResponse.
        ApiCall<ProviderUsersResponse> respBody = getUsersForProviderAsync(xIaCorrelationId, xIaSubject, xIaRoles, userGetForProviderRequests);
        return respBody.execute();        
    }

    /**
     * Retrieves the users for providers (returns the ApiCall result)
     */
    public ApiCall<ProviderUsersResponse> getUsersForProviderAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserForProviderRequest> userGetForProviderRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareGetUsersForProviderCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetForProviderRequests, null, null);
        // Maps to ProviderUsersResponse.
        Type localVarReturnType = new TypeToken<ProviderUsersResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Retrieves the users for providers (asynchronously)
     * Similar to getUsersForProvider but executed in background.
     */
    public com.squareup.okhttp.Call getUsersForProviderAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserForProviderRequest> userGetForProviderRequests, final ApiCallback<ProviderUsersResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners only for a non-null callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareGetUsersForProviderCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetForProviderRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<ProviderUsersResponse>(){}.getType();
        // The callback receives the ProviderUsersResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for linkIDs */
    public Call buildLinkIdsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LinkIdentitiesRequest linkIdentitiesRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body may be null: the prepare step does not check it, and it is passed to buildCall
        // as given.
        Object localVarPostBody = linkIdentitiesRequest;
        
        // Path /user/link.
        String localVarPath = "/user/link";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The three headers are required here even though the body is optional.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put whether or not a body is present.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Interception works the same way with or without a body.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the optional link request as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Only the three header arguments are validated; the LinkIdentitiesRequest is not checked.
     */
    private Call prepareLinkIdsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, LinkIdentitiesRequest linkIdentitiesRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling linkIDs(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling linkIDs(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling linkIDs(Async)");
        }
        
        // The request goes to the build step even when it is null.
        com.squareup.okhttp.Call call = buildLinkIdsCall(xIaCorrelationId, xIaSubject, xIaRoles, linkIdentitiesRequest, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Links user IDs
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param linkIdentitiesRequest Request Payload (optional)
     * @return LinkIdentitiesResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public LinkIdentitiesResponse linkIDs(String xIaCorrelationId, String xIaSubject, String xIaRoles, LinkIdentitiesRequest linkIdentitiesRequest) throws ApiException {
        // Returns the LinkIdentitiesResponse.
        ApiCall<LinkIdentitiesResponse> respBody = linkIDsAsync(xIaCorrelationId, xIaSubject, xIaRoles, linkIdentitiesRequest);
        return respBody.execute();        
    }

    /**
     * Links user IDs (returns the ApiCall result)
     */
    public ApiCall<LinkIdentitiesResponse> linkIDsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, LinkIdentitiesRequest linkIdentitiesRequest) throws ApiException 
    {
        // No listeners on this path; a null request is accepted here too.
        com.squareup.okhttp.Call call = prepareLinkIdsCall(xIaCorrelationId, xIaSubject, xIaRoles, linkIdentitiesRequest, null, null);
        Type localVarReturnType = new TypeToken<LinkIdentitiesResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Links user IDs (asynchronously)
     * Similar to linkIDs but executed in background.
     */
    public com.squareup.okhttp.Call linkIDsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, LinkIdentitiesRequest linkIdentitiesRequest, final ApiCallback<LinkIdentitiesResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // The callback check is independent of whether a body was given.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareLinkIdsCall(xIaCorrelationId, xIaSubject, xIaRoles, linkIdentitiesRequest, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<LinkIdentitiesResponse>(){}.getType();
        // executeAsync gets the LinkIdentitiesResponse type and the callback.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for listGroups */
    public Call buildListGroupsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // No request body; the group list is requested with the three headers.
        Object localVarPostBody = null;
        
        // Path /group/list, the only endpoint here under /group.
        String localVarPath = "/group/list";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation header is added when non-null.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put even without a body.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // A download listener enables the interceptor for this build.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with a null body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Only the three headers are required.
     */
    private Call prepareListGroupsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling listGroups(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling listGroups(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling listGroups(Async)");
        }
        
        // Builds once the headers pass.
        com.squareup.okhttp.Call call = buildListGroupsCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * List all groups
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @return GroupListResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public GroupListResponse listGroups(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        // Returns the GroupListResponse.
        ApiCall<GroupListResponse> respBody = listGroupsAsync(xIaCorrelationId, xIaSubject, xIaRoles);
        return respBody.execute();        
    }

    /**
     * List all groups (returns the ApiCall result)
     */
    public ApiCall<GroupListResponse> listGroupsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareListGroupsCall(xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        // Maps to GroupListResponse.
        Type localVarReturnType = new TypeToken<GroupListResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * List all groups (asynchronously)
     * Similar to listGroups but executed in background.
     */
    public com.squareup.okhttp.Call listGroupsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ApiCallback<GroupListResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners exist only with a callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareListGroupsCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<GroupListResponse>(){}.getType();
        // The callback receives the GroupListResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for listPermissions */
    public Call buildListPermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // No body; the permission list is requested with headers alone.
        Object localVarPostBody = null;
        
        // Path /permission/list.
        String localVarPath = "/permission/list";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Headers are added only for non-null arguments.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put despite the null body.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // The interceptor is registered on the shared client only while buildCall runs.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with a null body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Validates only the three header arguments.
     */
    private Call prepareListPermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling listPermissions(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling listPermissions(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling listPermissions(Async)");
        }
        
        // Builds the headers-only call.
        com.squareup.okhttp.Call call = buildListPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * List all permissions
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @return PermissionListResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public PermissionListResponse listPermissions(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        // Returns the PermissionListResponse.
        ApiCall<PermissionListResponse> respBody = listPermissionsAsync(xIaCorrelationId, xIaSubject, xIaRoles);
        return respBody.execute();        
    }

    /**
     * List all permissions (returns the ApiCall result)
     */
    public ApiCall<PermissionListResponse> listPermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareListPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        // Maps the JSON to PermissionListResponse.
        Type localVarReturnType = new TypeToken<PermissionListResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * List all permissions (asynchronously)
     * Similar to listPermissions but executed in background.
     */
    public com.squareup.okhttp.Call listPermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ApiCallback<PermissionListResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // A null callback means no progress listeners.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareListPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<PermissionListResponse>(){}.getType();
        // executeAsync delivers the PermissionListResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for listRoles */
    public Call buildListRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // No body; roles are listed using the headers only.
        Object localVarPostBody = null;
        
        // Path /role/list.
        String localVarPath = "/role/list";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        // The X-Ia-Roles header is added when present; no other role input exists for this call.
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is always put.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Interception only on the callback path.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with a null body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Only the three headers are checked.
     */
    private Call prepareListRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling listRoles(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling listRoles(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling listRoles(Async)");
        }
        
        // Builds the call with the listeners passed through.
        com.squareup.okhttp.Call call = buildListRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * List all roles
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @return RoleListResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public RoleListResponse listRoles(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        // Returns the RoleListResponse.
        ApiCall<RoleListResponse> respBody = listRolesAsync(xIaCorrelationId, xIaSubject, xIaRoles);
        return respBody.execute();        
    }

    /**
     * List all roles (returns the ApiCall result)
     */
    public ApiCall<RoleListResponse> listRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareListRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        // Maps to RoleListResponse.
        Type localVarReturnType = new TypeToken<RoleListResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * List all roles (asynchronously)
     * Similar to listRoles but executed in background.
     */
    public com.squareup.okhttp.Call listRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, final ApiCallback<RoleListResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners only when a callback exists.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareListRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<RoleListResponse>(){}.getType();
        // The callback gets the RoleListResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for quickSearchUser */
    public Call buildQuickSearchUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserQuickSearchRequest user, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body is one UserQuickSearchRequest, separate from the extended and external search
        // types.
        Object localVarPostBody = user;
        
        // Path /user/quickSearch.
        String localVarPath = "/user/quickSearch";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Headers are added conditionally, as elsewhere.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put for the JSON search body.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // The interceptor is added only when progress is requested.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the search request as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Validates the headers and the search request.
     */
    private Call prepareQuickSearchUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserQuickSearchRequest user, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling quickSearchUser(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling quickSearchUser(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling quickSearchUser(Async)");
        }
        
        // verify the required parameter 'user' is set
        if (user == null) {
            // Only null is rejected for the search request.
            throw new ApiException("Missing the required parameter 'user' when calling quickSearchUser(Async)");
        }
        
        com.squareup.okhttp.Call call = buildQuickSearchUserCall(xIaCorrelationId, xIaSubject, xIaRoles, user, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Quick user search
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param user Request Payload
     * @return UserQuickSearchResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserQuickSearchResponse quickSearchUser(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserQuickSearchRequest user) throws ApiException {
        // Returns the UserQuickSearchResponse.
        ApiCall<UserQuickSearchResponse> respBody = quickSearchUserAsync(xIaCorrelationId, xIaSubject, xIaRoles, user);
        return respBody.execute();        
    }

    /**
     * Quick user search (returns the ApiCall result)
     */
    public ApiCall<UserQuickSearchResponse> quickSearchUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserQuickSearchRequest user) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareQuickSearchUserCall(xIaCorrelationId, xIaSubject, xIaRoles, user, null, null);
        // Maps to UserQuickSearchResponse.
        Type localVarReturnType = new TypeToken<UserQuickSearchResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Quick user search (asynchronously)
     * Similar to quickSearchUser but executed in background.
     */
    public com.squareup.okhttp.Call quickSearchUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserQuickSearchRequest user, final ApiCallback<UserQuickSearchResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // No callback means no listeners.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareQuickSearchUserCall(xIaCorrelationId, xIaSubject, xIaRoles, user, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserQuickSearchResponse>(){}.getType();
        // executeAsync delivers the UserQuickSearchResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for refreshIdentitiesForUser */
    public Call buildRefreshIdentitiesForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userRefreshIdentitiesRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // One UserGetRequest as body, the same type getIdentitiesForUser sends.
        Object localVarPostBody = userRefreshIdentitiesRequest;
        
        // Path /user/refreshIdentities, beside /user/getIdentities.
        String localVarPath = "/user/refreshIdentities";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation header is added only if non-null.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is set unconditionally.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // The interceptor is removed in the finally block after buildCall.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the request as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Four required arguments, checked in order.
     */
    private Call prepareRefreshIdentitiesForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userRefreshIdentitiesRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling refreshIdentitiesForUser(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling refreshIdentitiesForUser(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling refreshIdentitiesForUser(Async)");
        }
        
        // verify the required parameter 'userRefreshIdentitiesRequest' is set
        if (userRefreshIdentitiesRequest == null) {
            // A null request throws ApiException.
            throw new ApiException("Missing the required parameter 'userRefreshIdentitiesRequest' when calling refreshIdentitiesForUser(Async)");
        }
        
        com.squareup.okhttp.Call call = buildRefreshIdentitiesForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userRefreshIdentitiesRequest, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Refresh the identities of the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userRefreshIdentitiesRequest Request Payload
     * @return RefreshIdentitiesResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public RefreshIdentitiesResponse refreshIdentitiesForUser(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userRefreshIdentitiesRequest) throws ApiException {
        // Returns the RefreshIdentitiesResponse.
        ApiCall<RefreshIdentitiesResponse> respBody = refreshIdentitiesForUserAsync(xIaCorrelationId, xIaSubject, xIaRoles, userRefreshIdentitiesRequest);
        return respBody.execute();        
    }

    /**
     * Refresh the identities of the users (returns the ApiCall result)
     */
    public ApiCall<RefreshIdentitiesResponse> refreshIdentitiesForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userRefreshIdentitiesRequest) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareRefreshIdentitiesForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userRefreshIdentitiesRequest, null, null);
        // Maps to RefreshIdentitiesResponse.
        Type localVarReturnType = new TypeToken<RefreshIdentitiesResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Refresh the identities of the users (asynchronously)
     * Similar to refreshIdentitiesForUser but executed in background.
     */
    public com.squareup.okhttp.Call refreshIdentitiesForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userRefreshIdentitiesRequest, final ApiCallback<RefreshIdentitiesResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners are created only for a callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareRefreshIdentitiesForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userRefreshIdentitiesRequest, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<RefreshIdentitiesResponse>(){}.getType();
        // The callback receives the RefreshIdentitiesResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for resolveRoles */
    public Call buildResolveRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<String> roles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // A plain List of String as body, the same type deleteRoles sends.
        Object localVarPostBody = roles;
        
        // Path /permission/resolveRoles, under /permission although the body is a list of role
        // strings.
        String localVarPath = "/permission/resolveRoles";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        // The X-Ia-Roles header comes from xIaRoles, separate from the roles list in the body.
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put for the JSON list.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Only callback-path builds add the interceptor.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the string list as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Both the roles header and the roles list are required.
     */
    private Call prepareResolveRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<String> roles, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling resolveRoles(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling resolveRoles(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling resolveRoles(Async)");
        }
        
        // verify the required parameter 'roles' is set
        if (roles == null) {
            // A null list throws; its entries are not checked.
            throw new ApiException("Missing the required parameter 'roles' when calling resolveRoles(Async)");
        }
        
        com.squareup.okhttp.Call call = buildResolveRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Resolve permissions for roles
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param roles Request Payload
     * @return ResolveRoleResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public ResolveRoleResponse resolveRoles(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<String> roles) throws ApiException {
        // Returns the ResolveRoleResponse.
        ApiCall<ResolveRoleResponse> respBody = resolveRolesAsync(xIaCorrelationId, xIaSubject, xIaRoles, roles);
        return respBody.execute();        
    }

    /**
     * Resolve permissions for roles (returns the ApiCall result)
     */
    public ApiCall<ResolveRoleResponse> resolveRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<String> roles) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareResolveRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, null, null);
        // Maps to ResolveRoleResponse.
        Type localVarReturnType = new TypeToken<ResolveRoleResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Resolve permissions for roles (asynchronously)
     * Similar to resolveRoles but executed in background.
     */
    public com.squareup.okhttp.Call resolveRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<String> roles, final ApiCallback<ResolveRoleResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // A null callback leaves both listeners null.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareResolveRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, roles, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<ResolveRoleResponse>(){}.getType();
        // executeAsync delivers the ResolveRoleResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for setEmail */
    public Call buildSetEmailCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserEmailRequest userEmailRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // One UserEmailRequest as body.
        Object localVarPostBody = userEmailRequest;
        
        // Path /user/setEmail.
        String localVarPath = "/user/setEmail";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Headers are added only for non-null arguments.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put for the JSON body.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // The interceptor exists on the shared client only during buildCall.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the email request as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Validates the three headers and the email request.
     */
    private Call prepareSetEmailCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserEmailRequest userEmailRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling setEmail(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling setEmail(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling setEmail(Async)");
        }
        
        // verify the required parameter 'userEmailRequest' is set
        if (userEmailRequest == null) {
            // A null UserEmailRequest is rejected with ApiException before any building.
            throw new ApiException("Missing the required parameter 'roles' when calling setEmail(Async)");
        }
        
        com.squareup.okhttp.Call call = buildSetEmailCall(xIaCorrelationId, xIaSubject, xIaRoles, userEmailRequest, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Sets the email of the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userEmailRequest Request Payload
     * @return UserEmailResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UserEmailResponse setEmail(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserEmailRequest userEmailRequest) throws ApiException {
        // Returns the UserEmailResponse.
        ApiCall<UserEmailResponse> respBody = setEmailAsync(xIaCorrelationId, xIaSubject, xIaRoles, userEmailRequest);
        return respBody.execute();        
    }

    /**
     * Sets the email of the users (returns the ApiCall result)
     */
    public ApiCall<UserEmailResponse> setEmailAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserEmailRequest userEmailRequest) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareSetEmailCall(xIaCorrelationId, xIaSubject, xIaRoles, userEmailRequest, null, null);
        // Maps to UserEmailResponse.
        Type localVarReturnType = new TypeToken<UserEmailResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Sets the email of the users (asynchronously)
     * Similar to setEmail but executed in background.
     */
    public com.squareup.okhttp.Call setEmailAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserEmailRequest userEmailRequest, final ApiCallback<UserEmailResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners only with a callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareSetEmailCall(xIaCorrelationId, xIaSubject, xIaRoles, userEmailRequest, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UserEmailResponse>(){}.getType();
        // The callback receives the UserEmailResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for setMandantGroups */
    public Call buildSetMandantGroupsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserMandantGroupsRequest userSetMandantGroupRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // One UserMandantGroupsRequest as body.
        Object localVarPostBody = userSetMandantGroupRequest;
        
        // Path /user/setMandantGroups, the write counterpart of /user/getMandantGroups.
        String localVarPath = "/user/setMandantGroups";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation header is added when non-null.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put unconditionally.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // The interceptor is added only when a download listener exists.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the request as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Checks the headers and the mandant group request.
     */
    private Call prepareSetMandantGroupsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserMandantGroupsRequest userSetMandantGroupRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling setMandantGroups(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling setMandantGroups(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling setMandantGroups(Async)");
        }
        
        // verify the required parameter 'userSetMandantGroupRequest' is set
        if (userSetMandantGroupRequest == null) {
            // A null request throws ApiException.
            throw new ApiException("Missing the required parameter 'userSetMandantGroupRequest' when calling setMandantGroups(Async)");
        }
        
        com.squareup.okhttp.Call call = buildSetMandantGroupsCall(xIaCorrelationId, xIaSubject, xIaRoles, userSetMandantGroupRequest, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Sets the mandant groups of the user
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userSetMandantGroupRequest Request Payload
     * @return CloudMigrationResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public CloudMigrationResponse setMandantGroups(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserMandantGroupsRequest userSetMandantGroupRequest) throws ApiException {
        // Returns a CloudMigrationResponse, the same type setRoles and startCloudMigration return.
        ApiCall<CloudMigrationResponse> respBody = setMandantGroupsAsync(xIaCorrelationId, xIaSubject, xIaRoles, userSetMandantGroupRequest);
        return respBody.execute();        
    }

    /**
     * Sets the mandant groups of the user (returns the ApiCall result)
     */
    public ApiCall<CloudMigrationResponse> setMandantGroupsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserMandantGroupsRequest userSetMandantGroupRequest) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareSetMandantGroupsCall(xIaCorrelationId, xIaSubject, xIaRoles, userSetMandantGroupRequest, null, null);
        // The response is mapped to CloudMigrationResponse, not to a type of its own.
        Type localVarReturnType = new TypeToken<CloudMigrationResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Sets the mandant groups of the user (asynchronously)
     * Similar to setMandantGroups but executed in background.
     */
    public com.squareup.okhttp.Call setMandantGroupsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserMandantGroupsRequest userSetMandantGroupRequest, final ApiCallback<CloudMigrationResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // No listeners for a null callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareSetMandantGroupsCall(xIaCorrelationId, xIaSubject, xIaRoles, userSetMandantGroupRequest, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<CloudMigrationResponse>(){}.getType();
        // executeAsync delivers the CloudMigrationResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for setPermissions */
    public Call buildSetPermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<RoleSetPermissionsRequest> setPermissionRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // A List of RoleSetPermissionsRequest as body.
        Object localVarPostBody = setPermissionRequests;
        
        // Path /role/setPermissions, beside the attach and detach endpoints under /role.
        String localVarPath = "/role/setPermissions";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Headers are added conditionally.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is set for the JSON list.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // The interceptor is registered only for callback builds.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the request list as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Validates the headers and then the list.
     */
    private Call prepareSetPermissionsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<RoleSetPermissionsRequest> setPermissionRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling setPermissions(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling setPermissions(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling setPermissions(Async)");
        }
        
        // verify the required parameter 'setPermissionRequests' is set
        if (setPermissionRequests == null) {
            // An empty list passes; only null throws.
            throw new ApiException("Missing the required parameter 'setPermissionRequests' when calling setPermissions(Async)");
        }
        
        com.squareup.okhttp.Call call = buildSetPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, setPermissionRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Sets permissions for roles
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param setPermissionRequests Request Payload
     * @return PermissionSetResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public PermissionSetResponse setPermissions(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<RoleSetPermissionsRequest> setPermissionRequests) throws ApiException {
        // Returns the PermissionSetResponse.
        ApiCall<PermissionSetResponse> respBody = setPermissionsAsync(xIaCorrelationId, xIaSubject, xIaRoles, setPermissionRequests);
        return respBody.execute();        
    }

    /**
     * Sets permissions for roles (returns the ApiCall result)
     */
    public ApiCall<PermissionSetResponse> setPermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<RoleSetPermissionsRequest> setPermissionRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareSetPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, setPermissionRequests, null, null);
        // Maps to PermissionSetResponse.
        Type localVarReturnType = new TypeToken<PermissionSetResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Sets permissions for roles (asynchronously)
     * Similar to setPermissions but executed in background.
     */
    public com.squareup.okhttp.Call setPermissionsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<RoleSetPermissionsRequest> setPermissionRequests, final ApiCallback<PermissionSetResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners are created only when a callback is given.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareSetPermissionsCall(xIaCorrelationId, xIaSubject, xIaRoles, setPermissionRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<PermissionSetResponse>(){}.getType();
        // The callback receives the PermissionSetResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for setProperties */
    public Call buildSetPropertiesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UpdatePropertiesRequest userSetPropertiesRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // One UpdatePropertiesRequest as body.
        Object localVarPostBody = userSetPropertiesRequest;
        
        // Path /user/setProperties, the write counterpart of /user/getProperties.
        String localVarPath = "/user/setProperties";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation header is skipped when null.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put unconditionally.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // The interceptor wraps the response body only while it is registered.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the update request as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Four required arguments, checked in order.
     */
    private Call prepareSetPropertiesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UpdatePropertiesRequest userSetPropertiesRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling setProperties(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling setProperties(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling setProperties(Async)");
        }
        
        // verify the required parameter 'userSetPropertiesRequest' is set
        if (userSetPropertiesRequest == null) {
            // A null update request throws; its contents are not validated.
            throw new ApiException("Missing the required parameter 'userSetProprtiesRequests' when calling setProperties(Async)");
        }
        
        com.squareup.okhttp.Call call = buildSetPropertiesCall(xIaCorrelationId, xIaSubject, xIaRoles, userSetPropertiesRequest, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Sets the properties of the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userSetPropertiesRequest Request Payload
     * @return UpdatePropertiesResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UpdatePropertiesResponse setProperties(String xIaCorrelationId, String xIaSubject, String xIaRoles, UpdatePropertiesRequest userSetPropertiesRequest) throws ApiException {
        // Returns the UpdatePropertiesResponse.
        ApiCall<UpdatePropertiesResponse> respBody = setPropertiesAsync(xIaCorrelationId, xIaSubject, xIaRoles, userSetPropertiesRequest);
        return respBody.execute();        
    }

    /**
     * Sets the properties of the users (returns the ApiCall result)
     */
    public ApiCall<UpdatePropertiesResponse> setPropertiesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UpdatePropertiesRequest userSetPropertiesRequest) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareSetPropertiesCall(xIaCorrelationId, xIaSubject, xIaRoles, userSetPropertiesRequest, null, null);
        // Maps to UpdatePropertiesResponse.
        Type localVarReturnType = new TypeToken<UpdatePropertiesResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Sets the properties of the users (asynchronously)
     * Similar to setProperties but executed in background.
     */
    public com.squareup.okhttp.Call setPropertiesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UpdatePropertiesRequest userSetPropertiesRequest, final ApiCallback<UpdatePropertiesResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // No callback, no listeners.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareSetPropertiesCall(xIaCorrelationId, xIaSubject, xIaRoles, userSetPropertiesRequest, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UpdatePropertiesResponse>(){}.getType();
        // executeAsync delivers the UpdatePropertiesResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for setRoles */
    public Call buildSetRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserRolesRequest userRolesRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // One UserRolesRequest as body.
        Object localVarPostBody = userRolesRequest;
        
        // Path /user/setRoles, the write counterpart of /user/getRoles.
        String localVarPath = "/user/setRoles";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        // The X-Ia-Roles header is separate from the UserRolesRequest body.
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is always put.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // The interceptor is added only on the callback path.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the roles request as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Validates the headers and the UserRolesRequest.
     */
    private Call prepareSetRolesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserRolesRequest userRolesRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling setRoles(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling setRoles(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling setRoles(Async)");
        }
        
        // verify the required parameter 'userRolesRequest' is set
        if (userRolesRequest == null) {
            // A null UserRolesRequest is rejected with ApiException.
            throw new ApiException("Missing the required parameter 'roles' when calling setRoles(Async)");
        }
        
        com.squareup.okhttp.Call call = buildSetRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, userRolesRequest, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Sets the roles of the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userRolesRequest Request Payload
     * @return CloudMigrationResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public CloudMigrationResponse setRoles(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserRolesRequest userRolesRequest) throws ApiException {
        // Returns a CloudMigrationResponse, the same type setMandantGroups returns.
        ApiCall<CloudMigrationResponse> respBody = setRolesAsync(xIaCorrelationId, xIaSubject, xIaRoles, userRolesRequest);
        return respBody.execute();        
    }

    /**
     * Sets the roles of the users (returns the ApiCall result)
     */
    public ApiCall<CloudMigrationResponse> setRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserRolesRequest userRolesRequest) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareSetRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, userRolesRequest, null, null);
        // Maps to CloudMigrationResponse.
        Type localVarReturnType = new TypeToken<CloudMigrationResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Sets the roles of the users (asynchronously)
     * Similar to setRoles but executed in background.
     */
    public com.squareup.okhttp.Call setRolesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserRolesRequest userRolesRequest, final ApiCallback<CloudMigrationResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners only when a callback exists.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareSetRolesCall(xIaCorrelationId, xIaSubject, xIaRoles, userRolesRequest, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<CloudMigrationResponse>(){}.getType();
        // The callback receives the CloudMigrationResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for setUsers */
    public Call buildSetUsersCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserDto> userSetRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // A List of UserDto as body.
        Object localVarPostBody = userSetRequests;
        
        // Path /user/set.
        String localVarPath = "/user/set";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Headers are added for non-null arguments only.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put for the JSON list.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // Only callback builds register the interceptor.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the UserDto list as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Validates the headers and the user list.
     */
    private Call prepareSetUsersCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserDto> userSetRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling setUsers(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling setUsers(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling setUsers(Async)");
        }
        
        // verify the required parameter 'userSetRequests' is set
        if (userSetRequests == null) {
            // An empty list passes; a null one throws.
            throw new ApiException("Missing the required parameter 'userSetRequests' when calling setUsers(Async)");
        }
        
        com.squareup.okhttp.Call call = buildSetUsersCall(xIaCorrelationId, xIaSubject, xIaRoles, userSetRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Sets the users
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userSetRequests Request Payload
     * @return UpdateUserResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public UpdateUserResponse setUsers(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserDto> userSetRequests) throws ApiException {
        // Returns the UpdateUserResponse.
        ApiCall<UpdateUserResponse> respBody = setUsersAsync(xIaCorrelationId, xIaSubject, xIaRoles, userSetRequests);
        return respBody.execute();        
    }

    /**
     * Sets the users (returns the ApiCall result)
     */
    public ApiCall<UpdateUserResponse> setUsersAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserDto> userSetRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareSetUsersCall(xIaCorrelationId, xIaSubject, xIaRoles, userSetRequests, null, null);
        // Maps to UpdateUserResponse.
        Type localVarReturnType = new TypeToken<UpdateUserResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Sets the users (asynchronously)
     * Similar to setUsers but executed in background.
     */
    public com.squareup.okhttp.Call setUsersAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<UserDto> userSetRequests, final ApiCallback<UpdateUserResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // A null callback means no listeners.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareSetUsersCall(xIaCorrelationId, xIaSubject, xIaRoles, userSetRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UpdateUserResponse>(){}.getType();
        // executeAsync delivers the UpdateUserResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /* Build call for startCloudMigration */
    public Call buildStartCloudMigrationCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The body may be null: the prepare step does not check it, and it is handed to buildCall
        // as given.
        Object localVarPostBody = userGetRequest;
        
        // Path /user/startCloudMigration, under /user beside /user/finalizedCloudMigration.
        String localVarPath = "/user/startCloudMigration";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Unlike finalizeMigration, this endpoint sends all three X-Ia headers.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is put even when the optional body is null.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        // Interception works the same way whether or not a body is given.
        if(downloadProgressListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the optional UserGetRequest as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Only the three header arguments are validated; the UserGetRequest is optional.
     */
    private Call prepareStartCloudMigrationCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetRequest, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling startCloudMigration(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling startCloudMigration(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling startCloudMigration(Async)");
        }
        
        // The request is passed to the build step even when it is null.
        com.squareup.okhttp.Call call = buildStartCloudMigrationCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetRequest, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Start the cloud migration
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param userGetRequest Request Payload (optional)
     * @return CloudMigrationResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public CloudMigrationResponse startCloudMigration(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetRequest) throws ApiException {
        // Returns a CloudMigrationResponse.
        ApiCall<CloudMigrationResponse> respBody = startCloudMigrationAsync(xIaCorrelationId, xIaSubject, xIaRoles, userGetRequest);
        return respBody.execute();        
    }

    /**
     * Start the cloud migration (returns the ApiCall result)
     */
    public ApiCall<CloudMigrationResponse> startCloudMigrationAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetRequest) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareStartCloudMigrationCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetRequest, null, null);
        // Maps to CloudMigrationResponse, the same type setRoles and setMandantGroups use.
        Type localVarReturnType = new TypeToken<CloudMigrationResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Start the cloud migration (asynchronously)
     * Similar to startCloudMigration but executed in background.
     */
    public com.squareup.okhttp.Call startCloudMigrationAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserGetRequest userGetRequest, final ApiCallback<CloudMigrationResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners are created only for a non-null callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareStartCloudMigrationCall(xIaCorrelationId, xIaSubject, xIaRoles, userGetRequest, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<CloudMigrationResponse>(){}.getType();
        // executeAsync delivers the CloudMigrationResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        // The queued Call is returned to the caller.
        return call;
    }
    /* Build call for togglePropertyTemplates */
    public Call buildTogglePropertyTemplatesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<TemplateToggleRequest> templateToggleRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // A List of TemplateToggleRequest as body.
        Object localVarPostBody = templateToggleRequests;
        
        // Path /property/toggleTemplates, beside createTemplates and listTemplates under
        // /property.
        String localVarPath = "/property/toggleTemplates";
        
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // The correlation header is added only when non-null.
        if (xIaCorrelationId != null)
        localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
        localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
        localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);
        
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Content-Type is set unconditionally.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        com.squareup.okhttp.Interceptor progressInterceptor = null;
        if(downloadProgressListener != null) {
            // The interceptor is registered on the shared client only during buildCall.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
                @Override
                public com.squareup.okhttp.Response intercept(Interceptor.Chain chain) throws IOException {
                    com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                        .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POST with the toggle list as body.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }
    
    /**
     * Validates the three headers and the toggle list.
     */
    private Call prepareTogglePropertyTemplatesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<TemplateToggleRequest> templateToggleRequests, final ProgressResponseBody.ProgressResponseListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener)
            throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling togglePropertyTemplates(Async)");
        }
        
        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling togglePropertyTemplates(Async)");
        }
        
        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling togglePropertyTemplates(Async)");
        }
        
        // verify the required parameter 'templateToggleRequests' is set
        if (templateToggleRequests == null) {
            // A null toggle list throws; an empty one is sent as given.
            throw new ApiException("Missing the required parameter 'togglePropertyTemplates' when calling togglePropertyTemplates(Async)");
        }
        
        com.squareup.okhttp.Call call = buildTogglePropertyTemplatesCall(xIaCorrelationId, xIaSubject, xIaRoles, templateToggleRequests, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /**
     * Toggle property templates
     * 
     * @param xIaCorrelationId Correlation-Id header
     * @param xIaSubject Subject header
     * @param xIaRoles Roles header
     * @param templateToggleRequests Request Payload
     * @return PropertyToggleTemplatesResponse
     * @throws ApiException If a required parameter is missing or the request fails
     */
    public PropertyToggleTemplatesResponse togglePropertyTemplates(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<TemplateToggleRequest> templateToggleRequests) throws ApiException {
        // Returns the PropertyToggleTemplatesResponse.
        ApiCall<PropertyToggleTemplatesResponse> respBody = togglePropertyTemplatesAsync(xIaCorrelationId, xIaSubject, xIaRoles, templateToggleRequests);
        return respBody.execute();        
    }

    /**
     * Toggle property templates (returns the ApiCall result)
     */
    public ApiCall<PropertyToggleTemplatesResponse> togglePropertyTemplatesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<TemplateToggleRequest> templateToggleRequests) throws ApiException 
    {
        com.squareup.okhttp.Call call = prepareTogglePropertyTemplatesCall(xIaCorrelationId, xIaSubject, xIaRoles, templateToggleRequests, null, null);
        // Maps to PropertyToggleTemplatesResponse.
        Type localVarReturnType = new TypeToken<PropertyToggleTemplatesResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Toggle property templates (asynchronously)
     * Similar to togglePropertyTemplates but executed in background.
     */
    public com.squareup.okhttp.Call togglePropertyTemplatesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, List<TemplateToggleRequest> templateToggleRequests, final ApiCallback<PropertyToggleTemplatesResponse> callback) throws ApiException {

        ProgressResponseBody.ProgressResponseListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;

        // Listeners only when a callback exists.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.ProgressResponseListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onDownloadProgress(bytesRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesWritten, contentLength, done);
                }
            };
        }

        com.squareup.okhttp.Call call = prepareTogglePropertyTemplatesCall(xIaCorrelationId, xIaSubject, xIaRoles, templateToggleRequests, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<PropertyToggleTemplatesResponse>(){}.getType();
        // The callback receives the PropertyToggleTemplatesResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        // Returns the queued Call so the caller can keep or cancel it.
        return call;
    }
}

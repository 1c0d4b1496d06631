/*
 * Exposes eleven POST operations of a JSON HTTP service as Java methods, each built the same way
 * on top of one ApiClient. For each operation, a public builder puts together the path, three X-Ia
 * identity headers, Accept and Content-Type, and one auth name into an OkHttp Call. A private
 * validator rejects any null argument before it delegates to that builder. A plain method returns
 * only the decoded body, a WithHttpInfo method runs the call through execute and returns the whole
 * ApiResponse, and an Async method turns a ResultListener into progress listeners and hands the
 * call to executeAsync. The only state is the ApiClient field; its HTTP client's network
 * interceptor list is changed briefly while a call with download progress is built.
 */
package ch.miretec.ilp.book.gres.api;

import ch.miretec.ilp.book.atma.ProgressRequestBody;
import ch.miretec.ilp.book.atma.ProgressResponseBody;
import ch.miretec.ilp.book.gres.ApiClient;
import ch.miretec.ilp.book.gres.ApiException;
import ch.miretec.ilp.book.gres.ApiResponse;
import ch.miretec.ilp.book.gres.Configuration;
import ch.miretec.ilp.book.gres.ResultListener;
import ch.miretec.ilp.book.gres.model.GroupsAcceptMembershipsRequest;
import ch.miretec.ilp.book.gres.model.GroupsCreateNewRequest;
import ch.miretec.ilp.book.gres.model.GroupsDeleteRequest;
import ch.miretec.ilp.book.gres.model.GroupsGetUpdatedRequest;
import ch.miretec.ilp.book.gres.model.GroupsInspectRequest;
import ch.miretec.ilp.book.gres.model.GroupsJoinRequest;
import ch.miretec.ilp.book.gres.model.GroupsResponseMany;
import ch.miretec.ilp.book.gres.model.GroupsResponseOne;
import ch.miretec.ilp.book.gres.model.MigrateGroupsRequest;
import ch.miretec.ilp.book.gres.model.MigrateGroupsResponse;
import ch.miretec.ilp.book.gres.model.RevokeMembershipsRequest;
import ch.miretec.ilp.book.gres.model.TransactionsCreateNewRequest;
import ch.miretec.ilp.book.gres.model.TransactionsGetAfterIndexRequest;
import ch.miretec.ilp.book.gres.model.TransactionsResponseMany;
import ch.miretec.ilp.book.gres.model.UsersResponseOne;
import ch.miretec.ilp.book.gres.model.UsersUpdateRequest;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The only state held is the client reference, so one instance can serve every operation below.
 * Each method reads apiClient when it runs, so a client swapped in with setApiClient applies to
 * every call built after the swap.
 */
public class GresApi {

    /**
     * Supplies header formatting, media type selection, call building and execution to every
     * method here. It is not final, so setApiClient may replace it. Nothing in this class checks
     * it for null, so a null client would throw NullPointerException at its first use.
     */
    private ApiClient apiClient;

    public GresApi() {
        // Stores whatever Configuration.getDefaultApiClient returns at construction time. A later
        // replacement of that default is not seen by this instance, because the reference is
        // copied into apiClient only once.
        this(Configuration.getDefaultApiClient());
    }

    public GresApi(ApiClient apiClient) {
        // Keeps the given client as is, with no null check; all builders and executors below go
        // through this reference.
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        // Returns the live client, not a copy, so changes made through it, such as to its HTTP
        // client's interceptors, affect later calls built by this instance.
        return apiClient;
    }

    public void setApiClient(ApiClient apiClient) {
        // Affects only calls built after this point; a Call already returned by a builder was made
        // by the earlier client's buildCall.
        this.apiClient = apiClient;
    }

    /**
     * Build call for groupsAcceptMemberships
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call groupsAcceptMembershipsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsAcceptMembershipsRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The typed request model becomes the untyped POST body passed to buildCall. This builder
        // does not check it, so a direct caller may pass null; only the validator below rejects a
        // null body.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/groups/acceptMemberships";

        // This operation has no query, collection query or form parameters, yet buildCall still
        // receives empty lists and an empty map for them.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Maps header names to values. Each identity header is added only when its argument is
        // non-null, so a direct call to this builder with a null subject sends the request without
        // X-Ia-Subject instead of failing.
        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
            localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
            localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
            localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        Map localVarFormParams = new HashMap();

        // The accepted and the sent media type lists each hold only application/json, so each
        // choice below has a single candidate.
        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        // When selectHeaderAccept returns null the Accept key is simply left out, so no header
        // with a null value is stored.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Unlike Accept, Content-Type is put with no null check, so whatever
        // selectHeaderContentType returns for the JSON list is stored under this key.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        // Stays null unless a download listener is given, which lets the finally block tell
        // whether there is anything to remove.
        Interceptor progressInterceptor = null;
        // The synchronous methods pass a null listener, so only the Async path and direct callers
        // of this builder ever reach this branch.
        if(downloadProgressListener != null) {
            // A call with a download listener adds an interceptor to the shared HTTP client's
            // network interceptor list only while the call is built. The built call keeps its own
            // copy of that list, so the interceptor is removed from the shared client right after.
            progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // chain.proceed sends the request on unchanged and returns the raw network
                    // response; this interceptor never alters the request.
                    Response originalResponse = chain.proceed(chain.request());
                    // newBuilder keeps the status and headers of the network response and swaps
                    // only the body for a ProgressResponseBody around the original one, so reading
                    // that body is what feeds downloadProgressListener. The parameter is final
                    // because this anonymous class captures it.
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            };
            // The add sits before the try, so if it threw there would be nothing to remove; once
            // it succeeds, the finally block runs whether buildCall returns or throws.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor);
        }

        // Names the authentication scheme that buildCall applies; every operation in this class
        // passes this same single name.
        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // buildCall turns path, method, headers, body, auth names and the upload listener into
            // the Call. The upload listener is passed through untouched and may be null.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // remove matches the anonymous interceptor by identity, so only the one this build
            // added is taken out, and any other interceptors on the shared client stay in place.
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Checks the four required arguments in a fixed order and throws on the first null, so no Call
     * is built and no interceptor is added when any one is missing. For example, with xIaSubject
     * and body both null, the message names xIaSubject. The text says Async even when reached from
     * the synchronous methods, because both paths share this check.
     */
    private Call validateGroupsAcceptMemberships(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsAcceptMembershipsRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling groupsAcceptMemberships(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling groupsAcceptMemberships(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling groupsAcceptMemberships(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            // The body is checked last, so a missing body is reported only when all three header
            // arguments are present.
            throw new ApiException("Missing the required parameter 'body' when calling groupsAcceptMemberships(Async)");
        }

        // Listeners are forwarded unchanged: both are null from the synchronous path, and they can
        // be non-null only from the Async path.
        com.squareup.okhttp.Call call = groupsAcceptMembershipsCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Accept group memberships and return the response data. */
    public GroupsResponseOne groupsAcceptMemberships(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsAcceptMembershipsRequest body) throws ApiException {
        // Runs the full synchronous path and drops status and headers, keeping only the decoded
        // GroupsResponseOne. Any ApiException from validation or execution propagates unchanged,
        // since nothing here catches it.
        ApiResponse<GroupsResponseOne> resp = groupsAcceptMembershipsWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Accept group memberships and return the whole API response. */
    public ApiResponse<GroupsResponseOne> groupsAcceptMembershipsWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsAcceptMembershipsRequest body) throws ApiException {
        // Both listeners are null here, so the builder adds no interceptor and a synchronous call
        // never touches the shared client's interceptor list.
        com.squareup.okhttp.Call call = validateGroupsAcceptMemberships(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // The anonymous TypeToken subclass keeps the generic target type available at runtime;
        // execute receives it as the type of the response data.
        Type localVarReturnType = new TypeToken<GroupsResponseOne>(){}.getType();
        // Returns the ApiResponse from execute as is. Validation has already run, so a missing
        // argument fails before any request is sent.
        return apiClient.execute(call, localVarReturnType);
    }

    /** Accept group memberships asynchronously, reporting progress to the callback. */
    public Call groupsAcceptMembershipsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsAcceptMembershipsRequest body, final ResultListener<GroupsResponseOne> callback) throws ApiException {
        // Both listeners start null. With a null callback the call therefore gets no progress
        // reporting and no download interceptor, and executeAsync still receives that null
        // callback.
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        if (callback != null) {
            // Download progress is forwarded to callback.onUpdate with the same three values, so a
            // report of (512, 2048, false) becomes onUpdate(512, 2048, false).
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            // Upload progress goes to a different method, callback.onProgress, so the listener can
            // tell the two directions apart by which method is called.
            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation runs before executeAsync, so a missing argument surfaces as an ApiException
        // thrown from this method and not through the callback.
        Call call = validateGroupsAcceptMemberships(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<GroupsResponseOne>(){}.getType();
        // The callback is typed ResultListener<GroupsResponseOne>, matching the response type
        // handed to executeAsync here.
        apiClient.executeAsync(call, localVarReturnType, callback);
        // The queued Call itself is returned, giving the caller a handle to the request in flight,
        // for example to cancel it.
        return call;
    }

    /**
     * Build call for groupsCreateNew
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call groupsCreateNewCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsCreateNewRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // As in every builder here, the CreateNew model is the POST body and is not checked in
        // this method; only validateGroupsCreateNew rejects a null one.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/groups/createNew";

        // Both query lists stay empty for this operation, so the request URL is just the path with
        // nothing appended from here.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Through groupsCreateNew or its Async form all three identity headers are present,
        // because validation ran before this builder.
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
        // Accept is set only for a non-null choice, while Content-Type below is put
        // unconditionally, the same split as in the first builder.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        Interceptor progressInterceptor = null;
        // Reached only with a download listener, which groupsCreateNewAsync supplies only for a
        // non-null callback.
        if(downloadProgressListener != null) {
            // Adds an interceptor to the shared client only while the call is built, as in the
            // first builder.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The request passes through untouched; the wrapper affects only the response
                    // body that the caller reads later.
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // The Call is returned from inside the try, so the finally removal runs after the Call
            // exists but before the caller can execute it.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Same four checks in the same order as the other validators; for this operation a null
     * xIaCorrelationId is reported even when every other argument is also null.
     */
    private Call validateGroupsCreateNew(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsCreateNewRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling groupsCreateNew(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling groupsCreateNew(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling groupsCreateNew(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling groupsCreateNew(Async)");
        }

        // Reached only after all four checks pass, so the builder always gets non-null headers and
        // body from here.
        com.squareup.okhttp.Call call = groupsCreateNewCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Create a new group and return the response data. */
    public GroupsResponseOne groupsCreateNew(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsCreateNewRequest body) throws ApiException {
        // Returns only the decoded GroupsResponseOne; the HTTP status and headers held by the
        // ApiResponse are discarded.
        ApiResponse<GroupsResponseOne> resp = groupsCreateNewWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Create a new group and return the whole API response. */
    public ApiResponse<GroupsResponseOne> groupsCreateNewWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsCreateNewRequest body) throws ApiException {
        // Null listeners mean no progress reporting and no change to the interceptor list for this
        // synchronous call.
        com.squareup.okhttp.Call call = validateGroupsCreateNew(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // createNew decodes into the single-result model, unlike delete and getUpdated, which
        // decode into GroupsResponseMany.
        Type localVarReturnType = new TypeToken<GroupsResponseOne>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /** Create a new group asynchronously, reporting progress to the callback. */
    public Call groupsCreateNewAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsCreateNewRequest body, final ResultListener<GroupsResponseOne> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        // With a null callback the call is still built and queued, only without listeners.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // A missing argument throws here, in the caller's thread, and nothing is queued in that
        // case.
        Call call = validateGroupsCreateNew(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<GroupsResponseOne>(){}.getType();
        // The response type here and the callback's type parameter are both GroupsResponseOne, so
        // the two stay in step.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for groupsDelete
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call groupsDeleteCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsDeleteRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // Although the operation deletes, it goes out as a POST carrying the GroupsDeleteRequest
        // as its JSON body, not as an HTTP DELETE.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/groups/delete";

        // No query string is built; everything sent for this operation travels in the body and the
        // headers.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if (xIaCorrelationId != null)
            localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if (xIaSubject != null)
            localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if (xIaRoles != null)
            localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        // Form parameters stay empty; the body goes out as the JSON model instead.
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

        Interceptor progressInterceptor = null;
        // Skipped entirely on the synchronous groupsDelete path, which passes a null listener.
        if(downloadProgressListener != null) {
            // The interceptor is on the shared client only while the call is built.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    // The replacement response differs from the original only in its body, which
                    // now reports bytes read to the listener.
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // A failure inside buildCall still reaches the finally block, so a throwing build
            // never leaves the interceptor on the shared client.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Rejects the first null argument in the order correlation id, subject, roles, body, before
     * any request or interceptor exists.
     */
    private Call validateGroupsDelete(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsDeleteRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling groupsDelete(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling groupsDelete(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling groupsDelete(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling groupsDelete(Async)");
        }

        // The listeners passed in are the ones the Async path built from its callback, or null
        // from the synchronous path.
        com.squareup.okhttp.Call call = groupsDeleteCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Delete groups and return the response data. */
    public GroupsResponseMany groupsDelete(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsDeleteRequest body) throws ApiException {
        // Returns the GroupsResponseMany payload; unlike createNew, delete decodes into the
        // many-result model.
        ApiResponse<GroupsResponseMany> resp = groupsDeleteWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Delete groups and return the whole API response. */
    public ApiResponse<GroupsResponseMany> groupsDeleteWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsDeleteRequest body) throws ApiException {
        // Validation happens first, so a null xIaRoles, for instance, throws here before execute
        // is reached.
        com.squareup.okhttp.Call call = validateGroupsDelete(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // This type and the generic parameter of the returned ApiResponse have to agree, or
        // getData would hand back an object of an unexpected class.
        Type localVarReturnType = new TypeToken<GroupsResponseMany>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /** Delete groups asynchronously, reporting progress to the callback. */
    public Call groupsDeleteAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsDeleteRequest body, final ResultListener<GroupsResponseMany> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        // Listeners are created only for a non-null callback, each forwarding its three arguments
        // unchanged.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // The call is validated and built before it is queued, so the download interceptor is in
        // place during the build whenever a callback was given.
        Call call = validateGroupsDelete(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<GroupsResponseMany>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        // OkHttp lets a Call run only once, so this returned handle serves for watching or
        // cancelling the request, not for executing it again.
        return call;
    }

    /**
     * Build call for groupsGetUpdated
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call groupsGetUpdatedCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsGetUpdatedRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // Passes the GetUpdated model through as the POST body for buildCall; the builder itself
        // never reads its fields.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/groups/getUpdated";

        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // The map starts empty; Accept and Content-Type join the three identity headers below, so
        // this builder sets at most five entries.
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

        // The single content type offered means the request body is always labelled as JSON for
        // this operation.
        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        Interceptor progressInterceptor = null;
        // The interceptor created below captures this call's own listener, so progress from this
        // call reaches only the listener passed in here.
        if(downloadProgressListener != null) {
            // Adds an interceptor to the shared client only while the call is built.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // POSTs to /v1/groups/getUpdated under the AuthorizationHeader scheme; the upload
            // listener is whatever the caller passed, possibly null.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // The null check is needed because the finally block also runs when no interceptor was
            // created.
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Same null checks and order as the other validators; with a non-null body but a null
     * xIaSubject, the message names xIaSubject.
     */
    private Call validateGroupsGetUpdated(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsGetUpdatedRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling groupsGetUpdated(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling groupsGetUpdated(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling groupsGetUpdated(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling groupsGetUpdated(Async)");
        }

        // The builder may add and then remove an interceptor on the shared client while this
        // returns.
        com.squareup.okhttp.Call call = groupsGetUpdatedCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Get updated groups and return the response data. */
    public GroupsResponseMany groupsGetUpdated(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsGetUpdatedRequest body) throws ApiException {
        // Returns the GroupsResponseMany body, or throws ApiException from validation or from
        // execute.
        ApiResponse<GroupsResponseMany> resp = groupsGetUpdatedWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Get updated groups and return the whole API response. */
    public ApiResponse<GroupsResponseMany> groupsGetUpdatedWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsGetUpdatedRequest body) throws ApiException {
        // Passing null listeners keeps the shared interceptor list untouched for this synchronous
        // call.
        com.squareup.okhttp.Call call = validateGroupsGetUpdated(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // getUpdated shares the many-result model with delete, so both decode into
        // GroupsResponseMany.
        Type localVarReturnType = new TypeToken<GroupsResponseMany>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /** Get updated groups asynchronously, reporting progress to the callback. */
    public Call groupsGetUpdatedAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsGetUpdatedRequest body, final ResultListener<GroupsResponseMany> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        // A null callback skips both listeners; the request is still validated, built and queued.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    // Mirrors the other Async methods: download progress goes to onUpdate, upload
                    // progress below goes to onProgress.
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation and build happen here, before executeAsync, so a missing argument throws from
        // this method.
        Call call = validateGroupsGetUpdated(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<GroupsResponseMany>(){}.getType();
        // Queues the call with the GroupsResponseMany type and the caller's callback, which may be
        // null.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for groupsInspect
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call groupsInspectCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsInspectRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The inspect request is sent as the POST body, even though its reply is a single
        // GroupsResponseOne.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/groups/inspect";

        // Empty query collections: nothing for this operation is sent in the URL beyond the path.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Identity headers are added only for non-null values; the validator makes that the normal
        // case on the public paths.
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
        // Content-Type goes in whatever selectHeaderContentType returns for the JSON-only list.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        Interceptor progressInterceptor = null;
        // Entered only when a download listener is given; otherwise progressInterceptor stays null
        // and the finally block does nothing.
        if(downloadProgressListener != null) {
            // Adds an interceptor to the shared client only while the call is built.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The response from proceed comes from the network, before the wrapper is put
                    // around its body below.
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Builds a POST to /v1/groups/inspect; only the path differs from the neighbouring
            // group builders.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // Removes the interceptor right after the build so that it is not left on the shared
            // client for unrelated later calls.
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Each check throws before any Call exists, so a rejected request leaves the shared HTTP
     * client unchanged.
     */
    private Call validateGroupsInspect(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsInspectRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling groupsInspect(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling groupsInspect(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling groupsInspect(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling groupsInspect(Async)");
        }

        // Delegates with the listeners as given; null from the synchronous method, callback-backed
        // from the Async one.
        com.squareup.okhttp.Call call = groupsInspectCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Inspect groups and return the response data. */
    public GroupsResponseOne groupsInspect(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsInspectRequest body) throws ApiException {
        // Returns only the decoded GroupsResponseOne and discards status and headers.
        ApiResponse<GroupsResponseOne> resp = groupsInspectWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Inspect groups and return the whole API response. */
    public ApiResponse<GroupsResponseOne> groupsInspectWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsInspectRequest body) throws ApiException {
        // No listeners, so no progress reporting and no interceptor on this path.
        com.squareup.okhttp.Call call = validateGroupsInspect(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // Inspect decodes into the single-result model, GroupsResponseOne.
        Type localVarReturnType = new TypeToken<GroupsResponseOne>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /** Inspect groups asynchronously, reporting progress to the callback. */
    public Call groupsInspectAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsInspectRequest body, final ResultListener<GroupsResponseOne> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        // Progress listeners exist only when there is a callback to forward to.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Throws ApiException for a missing argument before anything is queued.
        Call call = validateGroupsInspect(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<GroupsResponseOne>(){}.getType();
        // The response type and the callback's type parameter match, both GroupsResponseOne.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for groupsJoin
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call groupsJoinCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsJoinRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The join request model is the POST body; this builder does not check it for null.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/groups/join";

        // No query parameters for this operation; both lists are passed empty.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Three identity headers at most, each added only when non-null.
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
        // Accept is added only if selectHeaderAccept yields a value.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        Interceptor progressInterceptor = null;
        // The download interceptor is installed only for a non-null listener, which comes from
        // groupsJoinAsync with a non-null callback or from a direct caller.
        if(downloadProgressListener != null) {
            // Adds an interceptor to the shared client only while the call is built.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    // Only the body is wrapped; status and headers come from the network response
                    // unchanged.
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Builds a POST to /v1/groups/join; the returned Call has not been executed yet.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // The identity-based remove takes out only this build's interceptor.
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Checks the three headers, then the body, throwing on the first null; a call with only body
     * null reports body.
     */
    private Call validateGroupsJoin(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsJoinRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling groupsJoin(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling groupsJoin(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling groupsJoin(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling groupsJoin(Async)");
        }

        // Reached only with all four arguments non-null.
        com.squareup.okhttp.Call call = groupsJoinCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Join a group and return the response data. */
    public GroupsResponseOne groupsJoin(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsJoinRequest body) throws ApiException {
        // Returns only the GroupsResponseOne data from the full response.
        ApiResponse<GroupsResponseOne> resp = groupsJoinWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Join a group and return the whole API response. */
    public ApiResponse<GroupsResponseOne> groupsJoinWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsJoinRequest body) throws ApiException {
        // Synchronous path: null listeners, no interceptor, validation first.
        com.squareup.okhttp.Call call = validateGroupsJoin(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // Join decodes into GroupsResponseOne, the same model as createNew and inspect.
        Type localVarReturnType = new TypeToken<GroupsResponseOne>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /** Join a group asynchronously, reporting progress to the callback. */
    public Call groupsJoinAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, GroupsJoinRequest body, final ResultListener<GroupsResponseOne> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        // Without a callback both listeners stay null and no progress is reported.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation runs here, so a missing argument throws before executeAsync is called.
        Call call = validateGroupsJoin(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<GroupsResponseOne>(){}.getType();
        // Queues the call; the callback, if any, is typed for GroupsResponseOne.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for groupsRevokeMemberships
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call groupsRevokeMembershipsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, RevokeMembershipsRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // Unlike the other group builders, this one takes a RevokeMembershipsRequest without the
        // Groups prefix, yet it posts to a path under /v1/groups.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/groups/revokeMemberships";

        // Both query lists stay empty; the request carries its data in the body.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Only non-null identity values become headers; validation on the public paths ensures all
        // three are there.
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
        // Content-Type is stored without a null check, as in every builder in this class.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        Interceptor progressInterceptor = null;
        // Entered only with a download listener; the synchronous groupsRevokeMemberships passes
        // null.
        if(downloadProgressListener != null) {
            // Adds an interceptor to the shared client only while the call is built.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    // The rebuilt response keeps status and headers and replaces only the body
                    // with the progress-reporting wrapper.
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Builds the POST to /v1/groups/revokeMemberships; any exception from buildCall passes
            // through after the finally block runs.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // The null check covers builds where no interceptor was added.
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Same four checks in the same order; a null xIaCorrelationId is always the first one
     * reported.
     */
    private Call validateGroupsRevokeMemberships(String xIaCorrelationId, String xIaSubject, String xIaRoles, RevokeMembershipsRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling groupsRevokeMemberships(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling groupsRevokeMemberships(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling groupsRevokeMemberships(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling groupsRevokeMemberships(Async)");
        }

        // The listeners pass straight through to the builder.
        com.squareup.okhttp.Call call = groupsRevokeMembershipsCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Revoke group memberships and return the response data. */
    public GroupsResponseOne groupsRevokeMemberships(String xIaCorrelationId, String xIaSubject, String xIaRoles, RevokeMembershipsRequest body) throws ApiException {
        // Returns the GroupsResponseOne data; revoking decodes into the single-result model, as
        // accepting does.
        ApiResponse<GroupsResponseOne> resp = groupsRevokeMembershipsWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Revoke group memberships and return the whole API response. */
    public ApiResponse<GroupsResponseOne> groupsRevokeMembershipsWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, RevokeMembershipsRequest body) throws ApiException {
        // Null listeners keep this synchronous call free of interceptor changes.
        com.squareup.okhttp.Call call = validateGroupsRevokeMemberships(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // Response type for this operation is GroupsResponseOne.
        Type localVarReturnType = new TypeToken<GroupsResponseOne>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /** Revoke group memberships asynchronously, reporting progress to the callback. */
    public Call groupsRevokeMembershipsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, RevokeMembershipsRequest body, final ResultListener<GroupsResponseOne> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        // Listeners exist only when a callback is given, each one forwarding to its own callback
        // method.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation and build happen before queueing.
        Call call = validateGroupsRevokeMemberships(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<GroupsResponseOne>(){}.getType();
        // Queues the call with the GroupsResponseOne type and the callback.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for serviceMigrateGroups
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call serviceMigrateGroupsCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, MigrateGroupsRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The migration request is the POST body; this is the only operation here under
        // /v1/service.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/service/migrateGroups";

        // No query parameters; both lists are passed empty.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Identity headers are added only when non-null, as in every builder here.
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
        // Accept is set only for a non-null choice from the JSON-only list.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        Interceptor progressInterceptor = null;
        // The download interceptor is added only for a non-null listener.
        if(downloadProgressListener != null) {
            // Adds an interceptor to the shared client only while the call is built.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    // Wraps only the response body, so progress reports follow the bytes read from
                    // it.
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Builds a POST to /v1/service/migrateGroups with the same headers and auth name as
            // the group operations.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // Cleanup runs on both return and exception; it removes only the interceptor added
            // above.
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Rejects the first null argument in the fixed order; with only xIaRoles null, the message
     * names xIaRoles.
     */
    private Call validateServiceMigrateGroups(String xIaCorrelationId, String xIaSubject, String xIaRoles, MigrateGroupsRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling serviceMigrateGroups(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling serviceMigrateGroups(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling serviceMigrateGroups(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling serviceMigrateGroups(Async)");
        }

        // Reached only after all checks pass.
        com.squareup.okhttp.Call call = serviceMigrateGroupsCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Migrate groups and return the response data. */
    public MigrateGroupsResponse serviceMigrateGroups(String xIaCorrelationId, String xIaSubject, String xIaRoles, MigrateGroupsRequest body) throws ApiException {
        // Returns the MigrateGroupsResponse data, a response model used by no other operation
        // here.
        ApiResponse<MigrateGroupsResponse> resp = serviceMigrateGroupsWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Migrate groups and return the whole API response. */
    public ApiResponse<MigrateGroupsResponse> serviceMigrateGroupsWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, MigrateGroupsRequest body) throws ApiException {
        // Synchronous path with null listeners.
        com.squareup.okhttp.Call call = validateServiceMigrateGroups(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // The only operation that decodes into MigrateGroupsResponse, so this token differs from
        // every other one in the class.
        Type localVarReturnType = new TypeToken<MigrateGroupsResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /** Migrate groups asynchronously, reporting progress to the callback. */
    public Call serviceMigrateGroupsAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, MigrateGroupsRequest body, final ResultListener<MigrateGroupsResponse> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        // With a null callback no listeners are made, but the call still runs.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // A missing argument throws here and nothing is queued.
        Call call = validateServiceMigrateGroups(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<MigrateGroupsResponse>(){}.getType();
        // The callback's type parameter and the response type are both MigrateGroupsResponse.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for transactionsCreateNew
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call transactionsCreateNewCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, TransactionsCreateNewRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The transaction request model is the POST body for /v1/transactions/createNew.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/transactions/createNew";

        // Empty query lists: the transaction data travels only in the body.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // At most three identity headers plus Accept and Content-Type end up in this map.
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
        // Accept is added only when selectHeaderAccept returns a value.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        Interceptor progressInterceptor = null;
        // Only a non-null listener installs the interceptor; synchronous transactionsCreateNew
        // passes null.
        if(downloadProgressListener != null) {
            // Adds an interceptor to the shared client only while the call is built.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    // Replaces the body with the progress wrapper and leaves everything else of
                    // the response unchanged.
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Builds a POST under the AuthorizationHeader scheme; the upload listener may be null.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // The finally block removes the interceptor whether or not buildCall succeeded.
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Same fixed order of null checks; the first missing argument is the one named.
     */
    private Call validateTransactionsCreateNew(String xIaCorrelationId, String xIaSubject, String xIaRoles, TransactionsCreateNewRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling transactionsCreateNew(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling transactionsCreateNew(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling transactionsCreateNew(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling transactionsCreateNew(Async)");
        }

        // Delegates with listeners unchanged.
        com.squareup.okhttp.Call call = transactionsCreateNewCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Create new transactions and return the response data. */
    public TransactionsResponseMany transactionsCreateNew(String xIaCorrelationId, String xIaSubject, String xIaRoles, TransactionsCreateNewRequest body) throws ApiException {
        // Returns the TransactionsResponseMany data and discards status and headers.
        ApiResponse<TransactionsResponseMany> resp = transactionsCreateNewWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Create new transactions and return the whole API response. */
    public ApiResponse<TransactionsResponseMany> transactionsCreateNewWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TransactionsCreateNewRequest body) throws ApiException {
        // Null listeners, so no interceptor is added for this synchronous call.
        com.squareup.okhttp.Call call = validateTransactionsCreateNew(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // Transaction operations decode into TransactionsResponseMany, the many-result transaction
        // model.
        Type localVarReturnType = new TypeToken<TransactionsResponseMany>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /** Create new transactions asynchronously, reporting progress to the callback. */
    public Call transactionsCreateNewAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, TransactionsCreateNewRequest body, final ResultListener<TransactionsResponseMany> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        // Listeners are made only for a non-null callback.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validates and builds before queueing; a missing argument throws from here.
        Call call = validateTransactionsCreateNew(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<TransactionsResponseMany>(){}.getType();
        // Queues with the TransactionsResponseMany type, matching the callback's type parameter.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for transactionsGetAfterIndex
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call transactionsGetAfterIndexCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, TransactionsGetAfterIndexRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The request model is sent as the POST body; the index the operation's name refers to is
        // carried in that model, not in the URL, since both query lists below stay empty.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/transactions/getAfterIndex";

        // No query parameters are built for this operation.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Header map for the identity headers, Accept and Content-Type.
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
        // The Accept header is left out if no value is selected.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        Interceptor progressInterceptor = null;
        // Enters only with a download listener; otherwise no interceptor is created.
        if(downloadProgressListener != null) {
            // Adds an interceptor to the shared client only while the call is built.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    // Only the body is wrapped, so progress is reported as the transaction list is
                    // read.
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Builds the POST to /v1/transactions/getAfterIndex; the returned Call is not yet
            // executed.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // The null check skips removal when nothing was added.
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Throws on the first null argument, checked in the order correlation id, subject, roles,
     * body.
     */
    private Call validateTransactionsGetAfterIndex(String xIaCorrelationId, String xIaSubject, String xIaRoles, TransactionsGetAfterIndexRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling transactionsGetAfterIndex(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling transactionsGetAfterIndex(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling transactionsGetAfterIndex(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling transactionsGetAfterIndex(Async)");
        }

        // Reached only with all four arguments non-null.
        com.squareup.okhttp.Call call = transactionsGetAfterIndexCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Get transactions after an index and return the response data. */
    public TransactionsResponseMany transactionsGetAfterIndex(String xIaCorrelationId, String xIaSubject, String xIaRoles, TransactionsGetAfterIndexRequest body) throws ApiException {
        // Returns the decoded TransactionsResponseMany, the same model that transactionsCreateNew
        // returns.
        ApiResponse<TransactionsResponseMany> resp = transactionsGetAfterIndexWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Get transactions after an index and return the whole API response. */
    public ApiResponse<TransactionsResponseMany> transactionsGetAfterIndexWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, TransactionsGetAfterIndexRequest body) throws ApiException {
        // Synchronous path: validation first, no listeners, no interceptor.
        com.squareup.okhttp.Call call = validateTransactionsGetAfterIndex(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // Decodes into TransactionsResponseMany.
        Type localVarReturnType = new TypeToken<TransactionsResponseMany>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /** Get transactions after an index asynchronously, reporting progress to the callback. */
    public Call transactionsGetAfterIndexAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, TransactionsGetAfterIndexRequest body, final ResultListener<TransactionsResponseMany> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        // With a null callback no progress listeners are created.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // A missing argument throws here before anything is queued.
        Call call = validateTransactionsGetAfterIndex(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<TransactionsResponseMany>(){}.getType();
        // Queues the call; callback and response type agree on TransactionsResponseMany.
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }

    /**
     * Build call for usersUpdate
     * @param downloadProgressListener report download progress, may be null
     * @param uploadProgressListener report upload progress, may be null
     * @return Call to execute
     */
    public Call usersUpdateCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UsersUpdateRequest body, final ProgressResponseBody.DownloadProgressListener downloadProgressListener, final ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {
        // The user update model is the POST body for /v1/users/update.
        Object localVarPostBody = body;

        // request path
        String localVarPath = "/v1/users/update";

        // No query parameters for this operation.
        List localVarQueryParams = new ArrayList();
        List localVarCollectionQueryParams = new ArrayList();

        // Identity headers are included only when non-null.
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
        // Accept is set only if the selection is non-null.
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
            "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        localVarHeaderParams.put("Content-Type", localVarContentType);

        Interceptor progressInterceptor = null;
        // The interceptor is added only when a download listener is given.
        if(downloadProgressListener != null) {
            // Adds an interceptor to the shared client only while the call is built.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    // Rebuilds the response with only its body replaced by the progress wrapper.
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadProgressListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Builds a POST under the same auth name as every other operation in the class.
            return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, uploadProgressListener);
        } finally {
            // Removes this build's interceptor on every exit from the try.
            if (progressInterceptor != null) {
                apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
            }
        }
    }

    /**
     * Same checks and order as the other validators; with everything null the message names
     * xIaCorrelationId.
     */
    private Call validateUsersUpdate(String xIaCorrelationId, String xIaSubject, String xIaRoles, UsersUpdateRequest body, ProgressResponseBody.DownloadProgressListener downloadProgressListener, ProgressRequestBody.ProgressRequestListener uploadProgressListener) throws ApiException {

        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling usersUpdate(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling usersUpdate(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling usersUpdate(Async)");
        }

        // verify the required parameter 'body' is set
        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling usersUpdate(Async)");
        }

        // Delegates only after every check passes.
        com.squareup.okhttp.Call call = usersUpdateCall(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        return call;
    }

    /** Update users and return the response data. */
    public UsersResponseOne usersUpdate(String xIaCorrelationId, String xIaSubject, String xIaRoles, UsersUpdateRequest body) throws ApiException {
        // Returns the UsersResponseOne data, the only user model returned in this class.
        ApiResponse<UsersResponseOne> resp = usersUpdateWithHttpInfo(xIaCorrelationId,xIaSubject,xIaRoles, body);
        return resp.getData();
    }

    /** Update users and return the whole API response. */
    public ApiResponse<UsersResponseOne> usersUpdateWithHttpInfo(String xIaCorrelationId, String xIaSubject, String xIaRoles, UsersUpdateRequest body) throws ApiException {
        // Null listeners keep this synchronous call from touching the interceptor list.
        com.squareup.okhttp.Call call = validateUsersUpdate(xIaCorrelationId, xIaSubject, xIaRoles, body, null, null);

        // Decodes into UsersResponseOne.
        Type localVarReturnType = new TypeToken<UsersResponseOne>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /** Update users asynchronously, reporting progress to the callback. */
    public Call usersUpdateAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UsersUpdateRequest body, final ResultListener<UsersResponseOne> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadProgressListener = null;
        ProgressRequestBody.ProgressRequestListener uploadProgressListener = null;
        // Listeners are made only for a non-null callback, forwarding download progress to
        // onUpdate and upload progress to onProgress.
        if (callback != null) {
            downloadProgressListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long contentRead, long contentLength, boolean done) {
                    callback.onUpdate(contentRead, contentLength, done);
                }
            };

            uploadProgressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation runs before queueing, so a missing argument throws from this method.
        Call call = validateUsersUpdate(xIaCorrelationId, xIaSubject, xIaRoles, body, downloadProgressListener, uploadProgressListener);
        Type localVarReturnType = new TypeToken<UsersResponseOne>(){}.getType();
        // Queues the call with the UsersResponseOne type and the callback, which may be null.
        apiClient.executeAsync(call, localVarReturnType, callback);
        // Returns the same Call that was queued, so the caller holds the request in flight.
        return call;
    }
}

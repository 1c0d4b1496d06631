/*
 * Wraps six POST endpoints of a JSON HTTP service, each reached through the same layers: a public
 * build method that assembles path, headers and body into an OkHttp Call via apiClient.callApi, a
 * private check method that rejects null required arguments before calling the builder, a blocking
 * pair (plain and WithHttpInfo) that hands the Call to apiClient.execute, and a WithCallback
 * variant that turns an AtmaListener into upload and download progress listeners and hands the
 * Call to apiClient.executeAsync. All state lives in the apiClient field and in that client's HTTP
 * network interceptor list, which builders touch only while creating a Call. Five endpoints send
 * three X-Ia headers, while fileAccessBasic sends only the correlation id. The order is always
 * check, then build, then execute.
 */
package ch.miretec.ilp.book.atma.api;

import ch.miretec.ilp.book.atma.ApiClient;
import ch.miretec.ilp.book.atma.ApiException;
import ch.miretec.ilp.book.atma.ApiResponse;
import ch.miretec.ilp.book.atma.AtmaListener;
import ch.miretec.ilp.book.atma.Configuration;
import ch.miretec.ilp.book.atma.ProgressRequestBody;
import ch.miretec.ilp.book.atma.ProgressResponseBody;
import ch.miretec.ilp.book.atma.model.FileAccessBasicBody;
import ch.miretec.ilp.book.atma.model.FileAccessBasicResponse1;
import ch.miretec.ilp.book.atma.model.FileAccessBody;
import ch.miretec.ilp.book.atma.model.FileAccessResponse;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeDeleteBody;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeDeleteResponse;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeSaveBody;
import ch.miretec.ilp.book.atma.model.FileConfigExchangeSaveResponse1;
import ch.miretec.ilp.book.atma.model.FileExchangeAccessBody;
import ch.miretec.ilp.book.atma.model.FileExchangeAccessResponse;
import ch.miretec.ilp.book.atma.model.VideoConvertCreateBody;
import ch.miretec.ilp.book.atma.model.VideoConvertCreateResponse;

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

public class AtmaApi {
    /**
     * The only state here. Every method reads this field at the moment it runs, so replacing it
     * redirects later header conversion, Call creation, interceptor registration and execution.
     * Nothing checks it for null; a null client fails at the first apiClient use inside a build
     * method.
     */
    private ApiClient apiClient;

    public AtmaApi() {
        // Delegates to the other constructor with whatever Configuration.getDefaultApiClient
        // returns, and that client stays in use until setApiClient replaces it.
        this(Configuration.getDefaultApiClient());
    }

    public AtmaApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Calls already returned by a build method are not changed by this; only method calls made
     * afterwards read the new client.
     */
    public void setApiClient(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * Public and unvalidated: unlike checkFileAccessCall it accepts null headers and a null body.
     * It builds POST /v1/file/access and returns the Call from apiClient.callApi, which the
     * callers below later pass to execute or executeAsync.
     */
    public Call buildFileAccessCall(final FileAccessBody body, final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {
        // The same reference is passed on to callApi; no copy is made here.
        FileAccessBody localBody = body;

        final String localVarPath = "/v1/file/access";

        // Both lists stay empty because this endpoint carries its input only in the JSON body and
        // headers, with no query string.
        final List localVarQueryParams = new ArrayList();
        final List localVarCollectionQueryParams = new ArrayList();

        // Each X-Ia header is added only when its argument is non-null. For example, with xIaRoles
        // null the map ends with X-Ia-Correlation-Id, X-Ia-Subject, Accept and Content-Type, and
        // no roles entry.
        final Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if(xIaCorrelationId != null)
            localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if(xIaSubject != null)
            localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if(xIaRoles != null)
            localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        // Left empty, since the request declares application/json and sends its data as the body
        // instead of form fields.
        final Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
                "application/json"
        };
        // Accept is stored only when selectHeaderAccept returns non-null, so a null result leaves
        // the header out rather than storing a null value.
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
                "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // Unlike Accept, Content-Type is put without a null check, so whatever
        // selectHeaderContentType returns, null included, ends up in the map. HashMap permits null
        // values.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        // The interceptor goes into the network interceptor list of the client's HTTP client only
        // while the Call is created, so it wraps this call's response alone.
        Interceptor progressInterceptor = null;
        // The blocking path passes null here, so only fileAccessWithCallback with a non-null
        // callback ever registers an interceptor.
        if(downloadListener != null) {
            // The assignment inside add keeps a reference to this exact instance so the finally
            // block can remove it and no other.
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // The chain proceeds first so that the wrapper goes around the real network
                    // response. newBuilder keeps status and headers and replaces only the body,
                    // whose reads then report to downloadListener.
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadListener))
                            .build();
                }
            });
        }

        // This single scheme name is handed to callApi. All six builders pass the same name.
        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        // Because removal sits in finally, it runs both when callApi returns and when it throws,
        // so a failed build does not leave the interceptor registered.
        try {
            // Upload progress needs no interceptor. The request listener goes straight to callApi,
            // and a null listener is passed through unchanged.
            return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
        } finally {
            // The Call keeps its own copy of the interceptor list, so the shared list can drop it.
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * This is the validation gate for the blocking and callback paths. Checks run in the order
     * body, correlation id, subject, roles, and the first null wins. For example, with body set
     * and both subject and roles null, the message names only xIaSubject. Only null is tested, so
     * empty strings pass. Because it throws before building, a rejected call never touches the
     * interceptor list.
     */
    @SuppressWarnings("rawtypes")
    private Call checkFileAccessCall(FileAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {

        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling fileAccess(Async)");
        }

        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling fileAccess(Async)");
        }

        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling fileAccess(Async)");
        }

        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling fileAccess(Async)");
        }


        // This line is reached only when all four arguments are non-null, so on this path the
        // builder always adds all three X-Ia headers.
        Call call = buildFileAccessCall(body, xIaCorrelationId, xIaSubject, xIaRoles, downloadListener, progressListener);
        return call;

    }

    /**
     * Blocks until the response arrives, because fileAccessWithHttpInfo runs the call through execute.
     * Only the decoded body is returned, and the status and headers are dropped.
     */
    public FileAccessResponse fileAccess(FileAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        // A missing argument throws ApiException from checkFileAccessCall before any request is
        // built, and it reaches the caller unchanged.
        ApiResponse<FileAccessResponse> resp = fileAccessWithHttpInfo(body, xIaCorrelationId, xIaSubject, xIaRoles);
        return resp.getData();
    }

    public ApiResponse<FileAccessResponse> fileAccessWithHttpInfo(FileAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {

        // Both listeners are null, so the builder registers no interceptor and no progress is
        // reported for blocking calls.
        Call call = checkFileAccessCall(body, xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        // The anonymous TypeToken subclass keeps the generic type at runtime. execute receives it
        // as the target type for the response data.
        Type localVarReturnType = new TypeToken<FileAccessResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Returns the same Call that was given to executeAsync, so the caller can keep it, for example
     * to cancel it through OkHttp's Call.cancel. With a null callback both listeners stay null, no
     * interceptor is added, and executeAsync receives null as its callback.
     */
    public Call fileAccessWithCallback(FileAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final AtmaListener<FileAccessResponse> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadListener = null;
        ProgressRequestBody.ProgressRequestListener progressListener = null;

        if(callback != null) {
            // Response (download) progress is forwarded to callback.onComplete with the same three
            // values, and request (upload) progress below goes to callback.onProgress. A listener
            // has to tell the two directions apart by which method fires.
            downloadListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onComplete(bytesRead, contentLength, done);
                }
            };

            progressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onProgress(bytesRead, contentLength, done);
                }
            };
        }

        // Validation runs before executeAsync, so a missing argument throws synchronously on the
        // caller's thread and the callback is never invoked for it.
        Call call = checkFileAccessCall(body, xIaCorrelationId, xIaSubject, xIaRoles, downloadListener, progressListener);
        Type localVarReturnType = new TypeToken<FileAccessResponse>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /**
     * Builds POST /v1/file/accessBasic in the same way as buildFileAccessCall, except that the
     * only caller-supplied header is X-Ia-Correlation-Id; no subject or roles headers exist for
     * this endpoint.
     */
    public Call buildFileAccessBasicCall(final FileAccessBasicBody body, final String xIaCorrelationId, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {
        FileAccessBasicBody localBody = body;

        final String localVarPath = "/v1/file/accessBasic";

        final List localVarQueryParams = new ArrayList();
        final List localVarCollectionQueryParams = new ArrayList();

        final Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // A null id is simply left out of the map. Only a direct call to this public builder can
        // pass null, because checkFileAccessBasicCall rejects it.
        if(xIaCorrelationId != null)
            localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));

        final Map localVarFormParams = new HashMap();

        final String[] localVarAccepts = {
                "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

        final String[] localVarContentTypes = {
                "application/json"
        };
        final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
        // As in every builder, Content-Type is stored without a null check, whereas Accept above
        // is guarded.
        localVarHeaderParams.put("Content-Type", localVarContentType);

        // As in the other builders, this adds an interceptor to the shared HTTP client while the
        // Call is created whenever a download listener is given.
        Interceptor progressInterceptor = null;
        if(downloadListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
        } finally {
            // Runs whether callApi returns or throws. When no download listener was given there is
            // nothing to remove.
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * Only two inputs are required, and body is checked first. With both null the exception names
     * body, not the correlation id.
     */
    @SuppressWarnings("rawtypes")
    private Call checkFileAccessBasicCall(FileAccessBasicBody body, String xIaCorrelationId, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {

        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling fileAccessBasic(Async)");
        }

        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling fileAccessBasic(Async)");
        }


        Call call = buildFileAccessBasicCall(body, xIaCorrelationId, downloadListener, progressListener);
        return call;

    }

    /**
     * Blocks through fileAccessBasicWithHttpInfo and returns only the response data, dropping the
     * status and headers that the ApiResponse carries.
     */
    public FileAccessBasicResponse1 fileAccessBasic(FileAccessBasicBody body, String xIaCorrelationId) throws ApiException {
        ApiResponse<FileAccessBasicResponse1> resp = fileAccessBasicWithHttpInfo(body, xIaCorrelationId);
        return resp.getData();
    }

    public ApiResponse<FileAccessBasicResponse1> fileAccessBasicWithHttpInfo(FileAccessBasicBody body, String xIaCorrelationId) throws ApiException {

        // Null listeners keep the interceptor list untouched for this blocking call.
        Call call = checkFileAccessBasicCall(body, xIaCorrelationId, null, null);
        Type localVarReturnType = new TypeToken<FileAccessBasicResponse1>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Uses the same adaptation as fileAccessWithCallback: download progress goes to onComplete,
     * upload progress goes to onProgress, and a null callback disables both.
     */
    public Call fileAccessBasicWithCallback(FileAccessBasicBody body, String xIaCorrelationId, final AtmaListener<FileAccessBasicResponse1> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadListener = null;
        ProgressRequestBody.ProgressRequestListener progressListener = null;

        if(callback != null) {
            downloadListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onComplete(bytesRead, contentLength, done);
                }
            };

            progressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onProgress(bytesRead, contentLength, done);
                }
            };
        }

        // Argument errors surface here as a thrown ApiException, before executeAsync is reached.
        Call call = checkFileAccessBasicCall(body, xIaCorrelationId, downloadListener, progressListener);
        Type localVarReturnType = new TypeToken<FileAccessBasicResponse1>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /**
     * Builds POST /v1/fileConfigExchange/delete with the three optional X-Ia headers and a JSON
     * body. Header and interceptor handling matches buildFileAccessCall, so any change to that
     * pattern must be kept in step across all six builders.
     */
    public Call buildFileConfigDeleteCall(final FileConfigExchangeDeleteBody body, final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {
        FileConfigExchangeDeleteBody localBody = body;

        final String localVarPath = "/v1/fileConfigExchange/delete";

        final List localVarQueryParams = new ArrayList();
        final List localVarCollectionQueryParams = new ArrayList();

        final Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Null values are omitted rather than sent as empty headers. The check wrapper guarantees
        // non-null values on its own path.
        if(xIaCorrelationId != null)
            localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if(xIaSubject != null)
            localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if(xIaRoles != null)
            localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        final Map localVarFormParams = new HashMap();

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

        // Every call made with a download listener adds an interceptor to the shared client's
        // list while the Call is created.
        Interceptor progressInterceptor = null;
        if(downloadListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
        } finally {
            // The interceptor is removed by reference, so other entries in the client's list stay
            // in place.
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * Same four ordered null checks as checkFileAccessCall. For example, with only
     * xIaCorrelationId null, the exception names it and the delete request is never built.
     */
    @SuppressWarnings("rawtypes")
    private Call checkFileConfigDeleteCall(FileConfigExchangeDeleteBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {

        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling fileConfigExchangeDelete(Async)");
        }

        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling fileConfigExchangeDelete(Async)");
        }

        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling fileConfigExchangeDelete(Async)");
        }

        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling fileConfigExchangeDelete(Async)");
        }


        Call call = buildFileConfigDeleteCall(body, xIaCorrelationId, xIaSubject, xIaRoles, downloadListener, progressListener);
        return call;

    }

    public FileConfigExchangeDeleteResponse fileConfigDelete(FileConfigExchangeDeleteBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        // Returns only the data. Status code and headers are available through
        // fileConfigDeleteWithHttpInfo.
        ApiResponse<FileConfigExchangeDeleteResponse> resp = fileConfigDeleteWithHttpInfo(body, xIaCorrelationId, xIaSubject, xIaRoles);
        return resp.getData();
    }

    /**
     * Synchronous. The call is executed on the calling thread.
     */
    public ApiResponse<FileConfigExchangeDeleteResponse> fileConfigDeleteWithHttpInfo(FileConfigExchangeDeleteBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {

        // Passing null listeners means the builder adds no progress interceptor to the client.
        Call call = checkFileConfigDeleteCall(body, xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        // The TypeToken carries FileConfigExchangeDeleteResponse as the data type for execute.
        Type localVarReturnType = new TypeToken<FileConfigExchangeDeleteResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * With a non-null callback, both progress directions are reported to it; with null, neither is
     * reported and the returned Call is still started through executeAsync.
     */
    public Call fileConfigDeleteWithCallback(FileConfigExchangeDeleteBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final AtmaListener<FileConfigExchangeDeleteResponse> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadListener = null;
        ProgressRequestBody.ProgressRequestListener progressListener = null;

        if(callback != null) {
            downloadListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onComplete(bytesRead, contentLength, done);
                }
            };

            progressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onProgress(bytesRead, contentLength, done);
                }
            };
        }

        // This throws before any asynchronous work starts when a required argument is null.
        Call call = checkFileConfigDeleteCall(body, xIaCorrelationId, xIaSubject, xIaRoles, downloadListener, progressListener);
        Type localVarReturnType = new TypeToken<FileConfigExchangeDeleteResponse>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /**
     * Builds POST /v1/fileConfigExchange/save. The path and body type differ from the delete
     * builder, but the headers, Accept and Content-Type lists, auth name and interceptor handling
     * are identical.
     */
    public Call buildFileConfigSaveCall(final FileConfigExchangeSaveBody body, final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {
        FileConfigExchangeSaveBody localBody = body;

        final String localVarPath = "/v1/fileConfigExchange/save";

        final List localVarQueryParams = new ArrayList();
        final List localVarCollectionQueryParams = new ArrayList();

        final Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        // Each header depends only on its own argument, so any subset of the three may be present
        // when this builder is called directly.
        if(xIaCorrelationId != null)
            localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if(xIaSubject != null)
            localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if(xIaRoles != null)
            localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        final Map localVarFormParams = new HashMap();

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

        // The interceptor stays registered on the shared client only while the Call is created.
        Interceptor progressInterceptor = null;
        // Only a download listener triggers registration. An upload listener on its own changes
        // nothing in the interceptor list.
        if(downloadListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
        } finally {
            // The finally clause restores the client's interceptor list even when Call creation
            // fails.
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * Checks run in the order body, xIaCorrelationId, xIaSubject, xIaRoles, and the first null
     * found ends validation with an ApiException.
     */
    @SuppressWarnings("rawtypes")
    private Call checkFileConfigSaveCall(FileConfigExchangeSaveBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {

        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling fileConfigExchangeSave(Async)");
        }

        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling fileConfigExchangeSave(Async)");
        }

        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling fileConfigExchangeSave(Async)");
        }

        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling fileConfigExchangeSave(Async)");
        }


        Call call = buildFileConfigSaveCall(body, xIaCorrelationId, xIaSubject, xIaRoles, downloadListener, progressListener);
        return call;

    }

    /**
     * A blocking wrapper that unwraps the ApiResponse from fileConfigSaveWithHttpInfo and returns
     * its data.
     */
    public FileConfigExchangeSaveResponse1 fileConfigSave(FileConfigExchangeSaveBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        ApiResponse<FileConfigExchangeSaveResponse1> resp = fileConfigSaveWithHttpInfo(body, xIaCorrelationId, xIaSubject, xIaRoles);
        return resp.getData();
    }

    public ApiResponse<FileConfigExchangeSaveResponse1> fileConfigSaveWithHttpInfo(FileConfigExchangeSaveBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {

        // No listeners are used here, so the save runs without progress reporting.
        Call call = checkFileConfigSaveCall(body, xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        Type localVarReturnType = new TypeToken<FileConfigExchangeSaveResponse1>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Adapts the callback in the same way as the other WithCallback methods, and the returned Call
     * is the one already handed to executeAsync.
     */
    public Call fileConfigSaveWithCallback(FileConfigExchangeSaveBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final AtmaListener<FileConfigExchangeSaveResponse1> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadListener = null;
        ProgressRequestBody.ProgressRequestListener progressListener = null;

        if(callback != null) {
            downloadListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onComplete(bytesRead, contentLength, done);
                }
            };

            progressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onProgress(bytesRead, contentLength, done);
                }
            };
        }

        // Validation and Call creation both finish before the asynchronous execution begins.
        Call call = checkFileConfigSaveCall(body, xIaCorrelationId, xIaSubject, xIaRoles, downloadListener, progressListener);
        Type localVarReturnType = new TypeToken<FileConfigExchangeSaveResponse1>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /**
     * Builds POST /v1/fileExchange/access with the same header set, JSON Accept and Content-Type,
     * and temporary interceptor as the other three-header builders.
     */
    public Call buildFileExchangeAccessCall(final FileExchangeAccessBody body, final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {
        FileExchangeAccessBody localBody = body;

        final String localVarPath = "/v1/fileExchange/access";

        final List localVarQueryParams = new ArrayList();
        final List localVarCollectionQueryParams = new ArrayList();

        // Values pass through apiClient.parameterToString before being stored as header strings.
        final Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if(xIaCorrelationId != null)
            localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if(xIaSubject != null)
            localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if(xIaRoles != null)
            localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        final Map localVarFormParams = new HashMap();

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

        // The response wrapping applies to this call's response only, because the interceptor is
        // on the shared client just while the Call is created.
        Interceptor progressInterceptor = null;
        if(downloadListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            // Upload progress reaches callApi directly. Download progress relies on the
            // interceptor registered above.
            return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * A null body is reported before any missing header; otherwise the first missing header in the
     * order correlation id, subject, roles is named.
     */
    @SuppressWarnings("rawtypes")
    private Call checkFileExchangeAccessCall(FileExchangeAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {

        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling fileExchangeAccess(Async)");
        }

        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling fileExchangeAccess(Async)");
        }

        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling fileExchangeAccess(Async)");
        }

        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling fileExchangeAccess(Async)");
        }


        Call call = buildFileExchangeAccessCall(body, xIaCorrelationId, xIaSubject, xIaRoles, downloadListener, progressListener);
        return call;

    }

    /**
     * Blocks until fileExchangeAccessWithHttpInfo returns, then discards everything but the data.
     */
    public FileExchangeAccessResponse fileExchangeAccess(FileExchangeAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        ApiResponse<FileExchangeAccessResponse> resp = fileExchangeAccessWithHttpInfo(body, xIaCorrelationId, xIaSubject, xIaRoles);
        return resp.getData();
    }

    public ApiResponse<FileExchangeAccessResponse> fileExchangeAccessWithHttpInfo(FileExchangeAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {

        // Blocking calls never register a progress interceptor because both listeners are null.
        Call call = checkFileExchangeAccessCall(body, xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        Type localVarReturnType = new TypeToken<FileExchangeAccessResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Progress callbacks exist only when callback is non-null. Download progress goes to
     * onComplete and upload progress to onProgress.
     */
    public Call fileExchangeAccessWithCallback(FileExchangeAccessBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final AtmaListener<FileExchangeAccessResponse> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadListener = null;
        ProgressRequestBody.ProgressRequestListener progressListener = null;

        if(callback != null) {
            downloadListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onComplete(bytesRead, contentLength, done);
                }
            };

            progressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onProgress(bytesRead, contentLength, done);
                }
            };
        }

        // Missing arguments throw here, synchronously, so executeAsync never sees an invalid
        // request.
        Call call = checkFileExchangeAccessCall(body, xIaCorrelationId, xIaSubject, xIaRoles, downloadListener, progressListener);
        Type localVarReturnType = new TypeToken<FileExchangeAccessResponse>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
    /**
     * Builds POST /v1/videoConvert/create with the three X-Ia headers and a JSON body, following
     * the same pattern as the other builders.
     */
    public Call buildVideoConvertCreateCall(final VideoConvertCreateBody body, final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {
        VideoConvertCreateBody localBody = body;

        final String localVarPath = "/v1/videoConvert/create";

        final List localVarQueryParams = new ArrayList();
        final List localVarCollectionQueryParams = new ArrayList();

        // The header map starts empty. A null argument contributes nothing, and Accept and
        // Content-Type are added further down.
        final Map<String, String> localVarHeaderParams = new HashMap<String, String>();
        if(xIaCorrelationId != null)
            localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        if(xIaSubject != null)
            localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        if(xIaRoles != null)
            localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

        final Map localVarFormParams = new HashMap();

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

        // This adds a network interceptor to the shared HTTP client while the Call is created.
        Interceptor progressInterceptor = null;
        if(downloadListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // Proceeds with the unchanged request, then rebuilds the response with a body
                    // wrapped in ProgressResponseBody so that reading it reports to
                    // downloadListener.
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), downloadListener))
                            .build();
                }
            });
        }

        String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            return apiClient.callApi(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
        } finally {
            // Removal matches the add above by reference. When downloadListener was null,
            // progressInterceptor is still null and the list is not touched.
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * Applies the same ordered null checks as the other three-header endpoints. An empty but
     * non-null string passes, because only null is rejected.
     */
    @SuppressWarnings("rawtypes")
    private Call checkVideoConvertCreateCall(VideoConvertCreateBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final ProgressResponseBody.DownloadProgressListener downloadListener, final ProgressRequestBody.ProgressRequestListener progressListener) throws ApiException {

        if (body == null) {
            throw new ApiException("Missing the required parameter 'body' when calling videoConvertCreate(Async)");
        }

        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling videoConvertCreate(Async)");
        }

        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling videoConvertCreate(Async)");
        }

        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling videoConvertCreate(Async)");
        }


        // The builder receives only non-null arguments on this path, so all three X-Ia headers are
        // sent.
        Call call = buildVideoConvertCreateCall(body, xIaCorrelationId, xIaSubject, xIaRoles, downloadListener, progressListener);
        return call;

    }

    /**
     * Returns the response data from videoConvertCreateWithHttpInfo; status and headers are
     * dropped.
     */
    public VideoConvertCreateResponse videoConvertCreate(VideoConvertCreateBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {
        ApiResponse<VideoConvertCreateResponse> resp = videoConvertCreateWithHttpInfo(body, xIaCorrelationId, xIaSubject, xIaRoles);
        return resp.getData();
    }

    public ApiResponse<VideoConvertCreateResponse> videoConvertCreateWithHttpInfo(VideoConvertCreateBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles) throws ApiException {

        // Null listeners skip both the download interceptor and upload progress.
        Call call = checkVideoConvertCreateCall(body, xIaCorrelationId, xIaSubject, xIaRoles, null, null);
        Type localVarReturnType = new TypeToken<VideoConvertCreateResponse>(){}.getType();
        return apiClient.execute(call, localVarReturnType);
    }

    /**
     * Returns the Call already handed to executeAsync, so the caller can keep a handle on the
     * running request.
     */
    public Call videoConvertCreateWithCallback(VideoConvertCreateBody body, String xIaCorrelationId, String xIaSubject, String xIaRoles, final AtmaListener<VideoConvertCreateResponse> callback) throws ApiException {
        ProgressResponseBody.DownloadProgressListener downloadListener = null;
        ProgressRequestBody.ProgressRequestListener progressListener = null;

        if(callback != null) {
            downloadListener = new ProgressResponseBody.DownloadProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    // Download progress for this endpoint also arrives through onComplete, with
                    // the same bytesRead, contentLength and done values.
                    callback.onComplete(bytesRead, contentLength, done);
                }
            };

            progressListener = new ProgressRequestBody.ProgressRequestListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onProgress(bytesRead, contentLength, done);
                }
            };
        }

        // Validation happens first, so a null argument throws ApiException here and the callback
        // is never registered with executeAsync.
        Call call = checkVideoConvertCreateCall(body, xIaCorrelationId, xIaSubject, xIaRoles, downloadListener, progressListener);
        Type localVarReturnType = new TypeToken<VideoConvertCreateResponse>(){}.getType();
        apiClient.executeAsync(call, localVarReturnType, callback);
        return call;
    }
}

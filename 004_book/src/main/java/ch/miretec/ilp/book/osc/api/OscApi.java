package ch.miretec.ilp.book.osc.api;

import ch.miretec.ilp.book.osc.ApiClient;
import ch.miretec.ilp.book.osc.ApiDefaults;
import ch.miretec.ilp.book.osc.ApiException;
import ch.miretec.ilp.book.osc.ApiRequest;
import ch.miretec.ilp.book.osc.OscListener;
import ch.miretec.ilp.book.osc.ProgressResponseBody;
import ch.miretec.ilp.book.osc.ProgressResponseBody.ResponseProgressListener;
import ch.miretec.ilp.book.osc.RequestBodyWrapper;
import ch.miretec.ilp.book.osc.model.CacheFlushResponse;
import ch.miretec.ilp.book.osc.model.CouponSearchRequest;
import ch.miretec.ilp.book.osc.model.CouponSearchResponse;
import ch.miretec.ilp.book.osc.model.OrderSystemRegisterRequest;
import ch.miretec.ilp.book.osc.model.OrderSystemRegisterResponse;
import ch.miretec.ilp.book.osc.model.UserOrderSystemRelationGetInfoRequest;
import ch.miretec.ilp.book.osc.model.UserOrderSystemRelationGetInfoResponse;
import ch.miretec.ilp.book.osc.model.UserOrderSystemRelationNotifyChangesRequest;
import ch.miretec.ilp.book.osc.model.UserOrderSystemRelationNotifyChangesResponse;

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
 * Client for the cache, coupon, order-system and user/order-system-relation endpoints. Each
 * endpoint has the same four-step shape: a public build*Call that assembles the HTTP call, a
 * private validate*Args that rejects null required arguments before building, a blocking method,
 * and a *Request and *Async variant. All of them go through the ApiClient held here.
 */
public class OscApi {
    private ApiClient apiClient;

    /**
     * Uses the ApiClient from ApiDefaults, so instances made this way share whatever client that
     * method returns.
     */
    public OscApi() {
        this(ApiDefaults.getDefaultApiClient());
    }

    /**
     * The given client is used as is. Headers, auth and interceptors added later act on that same
     * object.
     */
    public OscApi(final ApiClient apiClient_) {
        this.apiClient = apiClient_;
    }

    public ApiClient getApiClient() {
        return apiClient;
    }

    /**
     * Only calls built after this point use the new client. Interceptors already added to the
     * previous client's list stay there.
     */
    public void setApiClient(final ApiClient apiClient_) {
        this.apiClient = apiClient_;
    }

    /**
     * Public and unvalidated. A null correlation id is accepted here and simply sends no
     * X-Ia-Correlation-Id header. The null check lives only in validateCacheFlushArgs.
     */
    public Call buildCacheFlushCall(final String xIaCorrelationId, final ResponseProgressListener progressResponseListener, final RequestBodyWrapper.RequestProgressListener progressListener) throws ApiException {
        final String localVarPath = "/cache/flush";

        // Left empty for this endpoint. They are still passed because buildCall takes every
        // parameter kind.
        final List queryParams = new ArrayList<>();
        final List collectionQueryParams = new ArrayList<>();

        final Map<String, String> headerParams = new HashMap<>();
        // Null means the header is left out, not sent empty.
        if(xIaCorrelationId != null) {
            headerParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        }

        final Map formParams = new HashMap<>();

        final String[] localVarAccepts = {
            "application/json"
        };
        // Accept is set only when the selector returns a value. A null result leaves the header
        // out.
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        // No content types are declared because GET sends no body.
        final String[] localVarContentTypes = {};
        // Content-Type is put unconditionally, with whatever the selector yields for an empty
        // list.
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(localVarContentTypes));

        // The interceptor is on the client's own networkInterceptors list only while the call is
        // built; the built call keeps its own copy, so it wraps this call's response alone. The
        // blocking and *Request paths pass null here and add nothing.
        Interceptor progressInterceptor = null;
        if (progressResponseListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // The request is sent unchanged. Only the response body is replaced, so
                    // reading it reports bytes to the listener as they arrive.
                    final Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                        .build();
                }
            });
        }

        // The name has to match an auth entry that the ApiClient knows. buildCall applies the
        // matching credentials.
        final String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        // GET carries no body, so null is passed on purpose.
        final Object localVarPostBody = null;
        try {
            return apiClient.buildCall(localVarPath, "GET", queryParams, collectionQueryParams, localVarPostBody, headerParams, formParams, localVarAuthNames, progressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * Checks run before any call is built, so a missing argument never reaches the network or adds
     * an interceptor.
     */
    private Call validateCacheFlushArgs(final String xIaCorrelationId, final ResponseProgressListener progressResponseListener, final RequestBodyWrapper.RequestProgressListener progressListener) throws ApiException {
        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling cacheFlush(Async)");
        }


        final Call localVarCall = buildCacheFlushCall(xIaCorrelationId, progressResponseListener, progressListener);
        return localVarCall;

    }

    /**
     * Calls GET /cache/flush and returns the response body.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @return CacheFlushResponse
     * @throws ApiException If a required parameter is missing or the call fails
     */
    public CacheFlushResponse cacheFlush(final String xIaCorrelationId) throws ApiException {
        // Blocking: builds and validates through cacheFlushRequest, then executes on the calling
        // thread.
        final ApiRequest<CacheFlushResponse> localVarApiRequest = cacheFlushRequest(xIaCorrelationId);
        return localVarApiRequest.execute();
    }

    /**
     * Builds the GET /cache/flush request.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @return ApiRequest<CacheFlushResponse>
     * @throws ApiException If a required parameter is missing or the call fails
     */
    public ApiRequest<CacheFlushResponse> cacheFlushRequest(final String xIaCorrelationId) throws ApiException {
        // Null listeners keep the blocking path from adding a progress interceptor to the shared
        // client.
        final Call call = validateCacheFlushArgs(xIaCorrelationId, null, null);
        // The anonymous subclass keeps the generic type at runtime, which a plain class literal
        // could not do for the deserializer.
        final Type localVarReturnType = new TypeToken<CacheFlushResponse>() {}.getType();
        return apiClient.toApiRequest(call, localVarReturnType);
    }

    /**
     * Calls GET /cache/flush asynchronously.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param callback The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If a required parameter is missing or the call cannot be built
     */
    public Call cacheFlushAsync(final String xIaCorrelationId, final OscListener<CacheFlushResponse> callback) throws ApiException {

        // Both listeners stay null when no callback is given. The call then runs without progress
        // reporting and without adding an interceptor.
        RequestBodyWrapper.RequestProgressListener progressListener = null;
        ResponseProgressListener progressResponseListener = null;

        if (callback != null) {
            // The response-side listener is routed to onUploadProgress.
            progressResponseListener = new ResponseProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesRead, contentLength, done);
                }
            };

            // The request-side listener is routed to onProgress.
            progressListener = new RequestBodyWrapper.RequestProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation happens before executeAsync, so a missing argument throws synchronously here
        // rather than reaching the callback.
        final Call localVarCall = validateCacheFlushArgs(xIaCorrelationId, progressResponseListener, progressListener);
        final Type localVarReturnType = new TypeToken<CacheFlushResponse>() {}.getType();
        // The call is enqueued before it is returned. The returned Call is already running and may
        // be cancelled, but not executed again.
        apiClient.executeAsync(localVarCall, localVarReturnType, callback);
        return localVarCall;
    }

    /**
     * Public and unvalidated, like the other build methods. Null headers are dropped silently, and
     * a null body is handed to buildCall as is.
     */
    public Call buildCouponSearchCall(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final CouponSearchRequest request2, final ResponseProgressListener progressResponseListener, final RequestBodyWrapper.RequestProgressListener progressListener) throws ApiException {
        // The typed request object is serialized by buildCall according to the Content-Type chosen
        // below.
        final Object localVarPostBody = request2;
        final String localVarPath = "/coupon/search";

        final List queryParams = new ArrayList<>();
        final List collectionQueryParams = new ArrayList<>();

        final Map<String, String> headerParams = new HashMap<>();
        if(xIaCorrelationId != null) {
            headerParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        }
        // Subject and roles travel only as headers. Each is sent only when non-null.
        if(xIaSubject != null) {
            headerParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        }
        if(xIaRoles != null) {
            headerParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));
        }

        final Map formParams = new HashMap<>();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        // JSON is the only declared body type, so the selector can only pick application/json or
        // its own fallback.
        final String[] localVarContentTypes = {
            "application/json"
        };
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(localVarContentTypes));

        // As in buildCacheFlushCall, the interceptor is on the shared client only while building.
        Interceptor progressInterceptor = null;
        if (progressResponseListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    final Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                        .build();
                }
            });
        }

        final String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        // POST with a JSON body. Query and form lists are empty but must still be passed.
        try {
            return apiClient.buildCall(localVarPath, "POST", queryParams, collectionQueryParams, localVarPostBody, headerParams, formParams, localVarAuthNames, progressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * Arguments are checked in a fixed order, so only the first missing one is reported. For
     * example, with both subject and roles null, the message names xIaSubject.
     */
    private Call validateCouponSearchArgs(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final CouponSearchRequest couponSearchRequest, final ResponseProgressListener progressResponseListener, final RequestBodyWrapper.RequestProgressListener progressListener) throws ApiException {
        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling couponSearch(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling couponSearch(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling couponSearch(Async)");
        }

        // verify the required parameter 'couponSearchRequest1' is set
        if (couponSearchRequest == null) {
            throw new ApiException("Missing the required parameter 'couponSearchRequest1' when calling couponSearch(Async)");
        }


        final Call localVarCall = buildCouponSearchCall(xIaCorrelationId, xIaSubject, xIaRoles, couponSearchRequest, progressResponseListener, progressListener);
        return localVarCall;

    }

    /**
     * Calls POST /coupon/search and returns the response body.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param couponSearchRequest request body (required)
     * @return CouponSearchResponse
     * @throws ApiException If a required parameter is missing or the call fails
     */
    public CouponSearchResponse couponSearch(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final CouponSearchRequest couponSearchRequest) throws ApiException {
        // Blocking: validation errors and call failures both surface as ApiException from here.
        final ApiRequest<CouponSearchResponse> localVarApiRequest = couponSearchRequest(xIaCorrelationId, xIaSubject, xIaRoles, couponSearchRequest);
        return localVarApiRequest.execute();
    }

    /**
     * Builds the POST /coupon/search request.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param couponSearchRequest request body (required)
     * @return ApiRequest<CouponSearchResponse>
     * @throws ApiException If a required parameter is missing or the call fails
     */
    public ApiRequest<CouponSearchResponse> couponSearchRequest(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final CouponSearchRequest couponSearchRequest) throws ApiException {
        // Null listeners mean no interceptor is added for the non-async path.
        final Call call = validateCouponSearchArgs(xIaCorrelationId, xIaSubject, xIaRoles, couponSearchRequest, null, null);
        // The TypeToken keeps CouponSearchResponse for deserializing the body.
        final Type localVarReturnType = new TypeToken<CouponSearchResponse>() {}.getType();
        return apiClient.toApiRequest(call, localVarReturnType);
    }

    /**
     * Calls POST /coupon/search asynchronously.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param couponSearchRequest request body (required)
     * @param callback The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If a required parameter is missing or the call cannot be built
     */
    public Call couponSearchAsync(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final CouponSearchRequest couponSearchRequest, final OscListener<CouponSearchResponse> callback) throws ApiException {

        RequestBodyWrapper.RequestProgressListener progressListener = null;
        ResponseProgressListener progressResponseListener = null;

        // Without a callback there is no progress reporting and no interceptor is added.
        if (callback != null) {
            progressResponseListener = new ResponseProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesRead, contentLength, done);
                }
            };

            progressListener = new RequestBodyWrapper.RequestProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation throws before enqueueing, so the callback never sees argument errors.
        final Call localVarCall = validateCouponSearchArgs(xIaCorrelationId, xIaSubject, xIaRoles, couponSearchRequest, progressResponseListener, progressListener);
        final Type localVarReturnType = new TypeToken<CouponSearchResponse>() {}.getType();
        // Already enqueued when returned, so callers must not execute the returned Call again.
        apiClient.executeAsync(localVarCall, localVarReturnType, callback);
        return localVarCall;
    }

    /**
     * Same construction as the coupon search call, only with a different path and body type. No
     * argument checks are made here.
     */
    public Call buildOrderSystemRegisterCall(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final OrderSystemRegisterRequest request1, final ResponseProgressListener progressResponseListener, final RequestBodyWrapper.RequestProgressListener progressListener) throws ApiException {
        final Object localVarPostBody = request1;
        final String localVarPath = "/orderSystem/register";

        final List queryParams = new ArrayList<>();
        final List collectionQueryParams = new ArrayList<>();

        final Map<String, String> headerParams = new HashMap<>();
        if(xIaCorrelationId != null) {
            headerParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        }
        if(xIaSubject != null) {
            headerParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        }
        if(xIaRoles != null) {
            headerParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));
        }

        final Map formParams = new HashMap<>();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        final String[] localVarContentTypes = {
            "application/json"
        };
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(localVarContentTypes));

        // The interceptor is on the shared client only while the call is built.
        Interceptor progressInterceptor = null;
        if (progressResponseListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    final Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                        .build();
                }
            });
        }

        final String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            return apiClient.buildCall(localVarPath, "POST", queryParams, collectionQueryParams, localVarPostBody, headerParams, formParams, localVarAuthNames, progressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * Arguments are checked in order: correlation id, subject, roles, then body. The first null
     * one raises the exception.
     */
    private Call validateOrderSystemRegisterArgs(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final OrderSystemRegisterRequest orderSystemRegisterRequest1, final ResponseProgressListener progressResponseListener, final RequestBodyWrapper.RequestProgressListener progressListener) throws ApiException {
        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling orderSystemRegister(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling orderSystemRegister(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling orderSystemRegister(Async)");
        }

        // verify the required parameter 'orderSystemRegisterRequest1' is set
        if (orderSystemRegisterRequest1 == null) {
            throw new ApiException("Missing the required parameter 'orderSystemRegisterRequest1' when calling orderSystemRegister(Async)");
        }


        final Call localVarCall = buildOrderSystemRegisterCall(xIaCorrelationId, xIaSubject, xIaRoles, orderSystemRegisterRequest1, progressResponseListener, progressListener);
        return localVarCall;

    }

    /**
     * Calls POST /orderSystem/register and returns the response body.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param orderSystemRegisterRequest request body (required)
     * @return OrderSystemRegisterResponse
     * @throws ApiException If a required parameter is missing or the call fails
     */
    public OrderSystemRegisterResponse orderSystemRegister(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final OrderSystemRegisterRequest orderSystemRegisterRequest) throws ApiException {
        // Blocking: executes on the calling thread and returns the deserialized body.
        final ApiRequest<OrderSystemRegisterResponse> localVarApiRequest = orderSystemRegisterRequest(xIaCorrelationId, xIaSubject, xIaRoles, orderSystemRegisterRequest);
        return localVarApiRequest.execute();
    }

    /**
     * Builds the POST /orderSystem/register request.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param orderSystemRegisterRequest request body (required)
     * @return ApiRequest<OrderSystemRegisterResponse>
     * @throws ApiException If a required parameter is missing or the call fails
     */
    public ApiRequest<OrderSystemRegisterResponse> orderSystemRegisterRequest(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final OrderSystemRegisterRequest orderSystemRegisterRequest) throws ApiException {
        // Null listeners keep the shared client's interceptor list unchanged.
        final Call call = validateOrderSystemRegisterArgs(xIaCorrelationId, xIaSubject, xIaRoles, orderSystemRegisterRequest, null, null);
        final Type localVarReturnType = new TypeToken<OrderSystemRegisterResponse>() {}.getType();
        return apiClient.toApiRequest(call, localVarReturnType);
    }

    /**
     * Calls POST /orderSystem/register asynchronously.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param orderSystemRegisterRequest request body (required)
     * @param callback The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If a required parameter is missing or the call cannot be built
     */
    public Call orderSystemRegisterAsync(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final OrderSystemRegisterRequest orderSystemRegisterRequest, final OscListener<OrderSystemRegisterResponse> callback) throws ApiException {

        RequestBodyWrapper.RequestProgressListener progressListener = null;
        ResponseProgressListener progressResponseListener = null;

        // Without a callback no listeners are created, so nothing is added to the client.
        if (callback != null) {
            progressResponseListener = new ResponseProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesRead, contentLength, done);
                }
            };

            progressListener = new RequestBodyWrapper.RequestProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Argument errors are thrown here, synchronously, before anything is enqueued.
        final Call localVarCall = validateOrderSystemRegisterArgs(xIaCorrelationId, xIaSubject, xIaRoles, orderSystemRegisterRequest, progressResponseListener, progressListener);
        final Type localVarReturnType = new TypeToken<OrderSystemRegisterResponse>() {}.getType();
        // The call is enqueued before it is returned.
        apiClient.executeAsync(localVarCall, localVarReturnType, callback);
        return localVarCall;
    }

    /**
     * Although named getInfo, this is a POST with a JSON body. No argument checks are made here.
     */
    public Call buildUserOrderSystemRelationGetInfoCall(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final UserOrderSystemRelationGetInfoRequest request1, final ResponseProgressListener progressResponseListener, final RequestBodyWrapper.RequestProgressListener progressListener) throws ApiException {
        final Object localVarPostBody = request1;
        final String localVarPath = "/userOrderSystemRelation/getInfo";

        final List queryParams = new ArrayList<>();
        final List collectionQueryParams = new ArrayList<>();

        final Map<String, String> headerParams = new HashMap<>();
        if(xIaCorrelationId != null) {
            headerParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        }
        if(xIaSubject != null) {
            headerParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        }
        if(xIaRoles != null) {
            headerParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));
        }

        final Map formParams = new HashMap<>();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        final String[] localVarContentTypes = {
            "application/json"
        };
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(localVarContentTypes));

        // The interceptor is on the shared client only while the call is built.
        Interceptor progressInterceptor = null;
        if (progressResponseListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    final Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                        .build();
                }
            });
        }

        final String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            return apiClient.buildCall(localVarPath, "POST", queryParams, collectionQueryParams, localVarPostBody, headerParams, formParams, localVarAuthNames, progressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * The first missing argument, in parameter order, is reported.
     */
    private Call validateUserOrderSystemRelationGetInfoArgs(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final UserOrderSystemRelationGetInfoRequest userOrderSystemRelationGetInfoRequest1, final ResponseProgressListener progressResponseListener, final RequestBodyWrapper.RequestProgressListener progressListener) throws ApiException {
        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling userOrderSystemRelationGetInfo(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling userOrderSystemRelationGetInfo(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling userOrderSystemRelationGetInfo(Async)");
        }

        // verify the required parameter 'userOrderSystemRelationGetInfoRequest1' is set
        if (userOrderSystemRelationGetInfoRequest1 == null) {
            throw new ApiException("Missing the required parameter 'userOrderSystemRelationGetInfoRequest1' when calling userOrderSystemRelationGetInfo(Async)");
        }


        final Call localVarCall = buildUserOrderSystemRelationGetInfoCall(xIaCorrelationId, xIaSubject, xIaRoles, userOrderSystemRelationGetInfoRequest1, progressResponseListener, progressListener);
        return localVarCall;

    }

    /**
     * Calls POST /userOrderSystemRelation/getInfo and returns the response body.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param userOrderSystemRelationGetInfoRequest request body (required)
     * @return UserOrderSystemRelationGetInfoResponse
     * @throws ApiException If a required parameter is missing or the call fails
     */
    public UserOrderSystemRelationGetInfoResponse userOrderSystemRelationGetInfo(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final UserOrderSystemRelationGetInfoRequest userOrderSystemRelationGetInfoRequest) throws ApiException {
        // Blocking: both validation and transport failures arrive as ApiException.
        final ApiRequest<UserOrderSystemRelationGetInfoResponse> localVarApiRequest = userOrderSystemRelationGetInfoRequest(xIaCorrelationId, xIaSubject, xIaRoles, userOrderSystemRelationGetInfoRequest);
        return localVarApiRequest.execute();
    }

    /**
     * Builds the POST /userOrderSystemRelation/getInfo request.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param userOrderSystemRelationGetInfoRequest request body (required)
     * @return ApiRequest<UserOrderSystemRelationGetInfoResponse>
     * @throws ApiException If a required parameter is missing or the call fails
     */
    public ApiRequest<UserOrderSystemRelationGetInfoResponse> userOrderSystemRelationGetInfoRequest(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final UserOrderSystemRelationGetInfoRequest userOrderSystemRelationGetInfoRequest) throws ApiException {
        // Null listeners mean no interceptor is added.
        final Call call = validateUserOrderSystemRelationGetInfoArgs(xIaCorrelationId, xIaSubject, xIaRoles, userOrderSystemRelationGetInfoRequest, null, null);
        final Type localVarReturnType = new TypeToken<UserOrderSystemRelationGetInfoResponse>() {}.getType();
        return apiClient.toApiRequest(call, localVarReturnType);
    }

    /**
     * Calls POST /userOrderSystemRelation/getInfo asynchronously.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param userOrderSystemRelationGetInfoRequest request body (required)
     * @param callback The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If a required parameter is missing or the call cannot be built
     */
    public Call userOrderSystemRelationGetInfoAsync(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final UserOrderSystemRelationGetInfoRequest userOrderSystemRelationGetInfoRequest, final OscListener<UserOrderSystemRelationGetInfoResponse> callback) throws ApiException {

        RequestBodyWrapper.RequestProgressListener progressListener = null;
        ResponseProgressListener progressResponseListener = null;

        // Without a callback there is no progress wiring.
        if (callback != null) {
            progressResponseListener = new ResponseProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesRead, contentLength, done);
                }
            };

            progressListener = new RequestBodyWrapper.RequestProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Validation throws before enqueueing.
        final Call localVarCall = validateUserOrderSystemRelationGetInfoArgs(xIaCorrelationId, xIaSubject, xIaRoles, userOrderSystemRelationGetInfoRequest, progressResponseListener, progressListener);
        final Type localVarReturnType = new TypeToken<UserOrderSystemRelationGetInfoResponse>() {}.getType();
        // The returned Call is already enqueued.
        apiClient.executeAsync(localVarCall, localVarReturnType, callback);
        return localVarCall;
    }

    /**
     * POST with a JSON body. Null headers are dropped and nothing is validated here.
     */
    public Call buildUserOrderSystemRelationNotifyChangesCall(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final UserOrderSystemRelationNotifyChangesRequest request1, final ResponseProgressListener progressResponseListener, final RequestBodyWrapper.RequestProgressListener progressListener) throws ApiException {
        final Object localVarPostBody = request1;
        final String localVarPath = "/userOrderSystemRelation/notifyChanges";

        final List queryParams = new ArrayList<>();
        final List collectionQueryParams = new ArrayList<>();

        final Map<String, String> headerParams = new HashMap<>();
        if(xIaCorrelationId != null) {
            headerParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
        }
        if(xIaSubject != null) {
            headerParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
        }
        if(xIaRoles != null) {
            headerParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));
        }

        final Map formParams = new HashMap<>();

        final String[] localVarAccepts = {
            "application/json"
        };
        final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
        if (localVarAccept != null) {
            headerParams.put("Accept", localVarAccept);
        }

        final String[] localVarContentTypes = {
            "application/json"
        };
        headerParams.put("Content-Type", apiClient.selectHeaderContentType(localVarContentTypes));

        // The interceptor is on the shared client only while the call is built.
        Interceptor progressInterceptor = null;
        if (progressResponseListener != null) {
            apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new Interceptor() {
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    final Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressResponseListener))
                        .build();
                }
            });
        }

        final String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
        try {
            return apiClient.buildCall(localVarPath, "POST", queryParams, collectionQueryParams, localVarPostBody, headerParams, formParams, localVarAuthNames, progressListener);
        } finally {
            if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
        }
    }

    /**
     * Arguments are checked in parameter order. Only the first null one is reported.
     */
    private Call validateUserOrderSystemRelationNotifyChangesArgs(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final UserOrderSystemRelationNotifyChangesRequest userOrderSystemRelationNotifyChangesRequest1, final ResponseProgressListener progressResponseListener, final RequestBodyWrapper.RequestProgressListener progressListener) throws ApiException {
        // verify the required parameter 'xIaCorrelationId' is set
        if (xIaCorrelationId == null) {
            throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling userOrderSystemRelationNotifyChanges(Async)");
        }

        // verify the required parameter 'xIaSubject' is set
        if (xIaSubject == null) {
            throw new ApiException("Missing the required parameter 'xIaSubject' when calling userOrderSystemRelationNotifyChanges(Async)");
        }

        // verify the required parameter 'xIaRoles' is set
        if (xIaRoles == null) {
            throw new ApiException("Missing the required parameter 'xIaRoles' when calling userOrderSystemRelationNotifyChanges(Async)");
        }

        // verify the required parameter 'userOrderSystemRelationNotifyChangesRequest1' is set
        if (userOrderSystemRelationNotifyChangesRequest1 == null) {
            throw new ApiException("Missing the required parameter 'userOrderSystemRelationNotifyChangesRequest1' when calling userOrderSystemRelationNotifyChanges(Async)");
        }


        final Call localVarCall = buildUserOrderSystemRelationNotifyChangesCall(xIaCorrelationId, xIaSubject, xIaRoles, userOrderSystemRelationNotifyChangesRequest1, progressResponseListener, progressListener);
        return localVarCall;

    }

    /**
     * Calls POST /userOrderSystemRelation/notifyChanges and returns the response body.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param userOrderSystemRelationNotifyChangesRequest request body (required)
     * @return UserOrderSystemRelationNotifyChangesResponse
     * @throws ApiException If a required parameter is missing or the call fails
     */
    public UserOrderSystemRelationNotifyChangesResponse userOrderSystemRelationNotifyChanges(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final UserOrderSystemRelationNotifyChangesRequest userOrderSystemRelationNotifyChangesRequest) throws ApiException {
        // Blocking: executes on the calling thread.
        final ApiRequest<UserOrderSystemRelationNotifyChangesResponse> localVarApiRequest = userOrderSystemRelationNotifyChangesRequest(xIaCorrelationId, xIaSubject, xIaRoles, userOrderSystemRelationNotifyChangesRequest);
        return localVarApiRequest.execute();
    }

    /**
     * Builds the POST /userOrderSystemRelation/notifyChanges request.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param userOrderSystemRelationNotifyChangesRequest request body (required)
     * @return ApiRequest<UserOrderSystemRelationNotifyChangesResponse>
     * @throws ApiException If a required parameter is missing or the call fails
     */
    public ApiRequest<UserOrderSystemRelationNotifyChangesResponse> userOrderSystemRelationNotifyChangesRequest(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final UserOrderSystemRelationNotifyChangesRequest userOrderSystemRelationNotifyChangesRequest) throws ApiException {
        // Null listeners keep the shared client unchanged.
        final Call call = validateUserOrderSystemRelationNotifyChangesArgs(xIaCorrelationId, xIaSubject, xIaRoles, userOrderSystemRelationNotifyChangesRequest, null, null);
        final Type localVarReturnType = new TypeToken<UserOrderSystemRelationNotifyChangesResponse>() {}.getType();
        return apiClient.toApiRequest(call, localVarReturnType);
    }

    /**
     * Calls POST /userOrderSystemRelation/notifyChanges asynchronously.
     *
     * @param xIaCorrelationId sent as X-Ia-Correlation-Id (required)
     * @param xIaSubject sent as X-Ia-Subject (required)
     * @param xIaRoles sent as X-Ia-Roles (required)
     * @param userOrderSystemRelationNotifyChangesRequest request body (required)
     * @param callback The callback to be executed when the API call finishes
     * @return The request call
     * @throws ApiException If a required parameter is missing or the call cannot be built
     */
    public Call userOrderSystemRelationNotifyChangesAsync(final String xIaCorrelationId, final String xIaSubject, final String xIaRoles, final UserOrderSystemRelationNotifyChangesRequest userOrderSystemRelationNotifyChangesRequest, final OscListener<UserOrderSystemRelationNotifyChangesResponse> callback) throws ApiException {

        RequestBodyWrapper.RequestProgressListener progressListener = null;
        ResponseProgressListener progressResponseListener = null;

        // Without a callback no listeners are created.
        if (callback != null) {
            progressResponseListener = new ResponseProgressListener() {
                @Override
                public void onProgress(long bytesRead, long contentLength, boolean done) {
                    callback.onUploadProgress(bytesRead, contentLength, done);
                }
            };

            progressListener = new RequestBodyWrapper.RequestProgressListener() {
                @Override
                public void onProgress(long bytesWritten, long contentLength, boolean done) {
                    callback.onProgress(bytesWritten, contentLength, done);
                }
            };
        }

        // Argument errors are thrown synchronously, before enqueueing.
        final Call localVarCall = validateUserOrderSystemRelationNotifyChangesArgs(xIaCorrelationId, xIaSubject, xIaRoles, userOrderSystemRelationNotifyChangesRequest, progressResponseListener, progressListener);
        final Type localVarReturnType = new TypeToken<UserOrderSystemRelationNotifyChangesResponse>() {}.getType();
        // The call is enqueued before it is returned, so the caller may cancel it but not run it
        // again.
        apiClient.executeAsync(localVarCall, localVarReturnType, callback);
        return localVarCall;
    }
}

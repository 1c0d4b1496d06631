/*
 * Client for a remote HTTP service with nine JSON operations, each served by the same chain of
 * five methods. A public *Call method assembles the path, headers and body and asks the shared
 * ApiClient to build an okhttp Call. A private ValidateBeforeCall method rejects null arguments
 * before delegating to it. A WithHttpInfo method builds without listeners and passes the Call and
 * a Gson TypeToken to apiClient.execute; a numbered method then calls execute on that ApiCall to
 * get the typed response. An Async method turns an ApiCallback into progress listeners and passes
 * the Call to executeAsync, while each *Call method briefly adds an interceptor to the shared HTTP
 * client.
 */
package ch.miretec.ilp.book.lima.api;

import ch.miretec.ilp.book.lima.ApiCall;
import ch.miretec.ilp.book.lima.ApiCallback;
import ch.miretec.ilp.book.lima.ApiClient;
import ch.miretec.ilp.book.lima.ApiClientHolder;
import ch.miretec.ilp.book.lima.ApiException;
import ch.miretec.ilp.book.etesting.ProgressRequestBody.ProgressRequestListener;
import ch.miretec.ilp.book.etesting.ProgressResponseBody;
import ch.miretec.ilp.book.etesting.ProgressResponseBody.ProgressResponseListener;
import ch.miretec.ilp.book.lima.model.CacheFlushResponse;
import ch.miretec.ilp.book.lima.model.LicenseOrderDeleteRequest;
import ch.miretec.ilp.book.lima.model.LicenseOrderDeleteResponse;
import ch.miretec.ilp.book.lima.model.LicenseOrderGetForUserRequest;
import ch.miretec.ilp.book.lima.model.LicenseOrderGetForUserResponse;
import ch.miretec.ilp.book.lima.model.LicenseOrderSaveRequest;
import ch.miretec.ilp.book.lima.model.LicenseOrderSaveResponse;
import ch.miretec.ilp.book.lima.model.LicenseOverrideDeleteRequest;
import ch.miretec.ilp.book.lima.model.LicenseOverrideDeleteResponse;
import ch.miretec.ilp.book.lima.model.LicenseOverrideSaveRequest;
import ch.miretec.ilp.book.lima.model.LicenseOverrideSaveResponse;
import ch.miretec.ilp.book.lima.model.ProductVerifyUserAccessRequest;
import ch.miretec.ilp.book.lima.model.ProductVerifyUserAccessResponse;
import ch.miretec.ilp.book.lima.model.LicensePruneAllLicensesFromUserRequest;
import ch.miretec.ilp.book.lima.model.LicensePruneAllLicensesFromUserResponse;
import ch.miretec.ilp.book.lima.model.ProductSaveRequest;
import ch.miretec.ilp.book.lima.model.ProductSaveResponse;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class itself fixes only the per-endpoint path, HTTP method, headers, body and response type;
 * everything else about sending a request and reading its reply is left to apiClient.
 */
public class LimaApi {
	/**
	 * Not final: setApiClient can replace it, and every method reads the field when it is invoked,
	 * so operations started after a swap go through the new client.
	 */
	private ApiClient apiClient;

	/**
	 * Takes the client that ApiClientHolder.getDefaultApiClient returns at construction time;
	 * later changes to that holder are not seen by this instance unless setApiClient is called.
	 */
	public LimaApi() {
		this(ApiClientHolder.getDefaultApiClient());
	}

	/**
	 * No null check: a null client is stored as given, and the first operation then fails with a
	 * NullPointerException when it dereferences apiClient.
	 */
	public LimaApi(ApiClient apiClient) {
		this.apiClient = apiClient;
	}

	public ApiClient getApiClient() {
		return apiClient;
	}

	/**
	 * Later operations on this instance use the new client; the previous client is not closed or
	 * changed here.
	 */
	public void setApiClient(ApiClient apiClient) {
		this.apiClient = apiClient;
	}

	/**
	 * Build call for cacheFlush
	 *
	 * @param xIaCorrelationId (optional)
	 * @param progressListener
	 *            Progress listener
	 * @param progressRequestListener
	 *            Progress request listener
	 * @return Call to execute
	 * @throws ApiException
	 *             If fail to serialize the request body object
	 */
	public Call cacheFlushCall(String xIaCorrelationId, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// The flush endpoint sends no body, so buildCall receives null as the post body, unlike
		// the POST endpoints below, which pass their request object.
		Object localVarPostBody = null;

		// create path and map variables
		String localVarPath = "/cache/flush";

		// Query, collection-query and form collections stay empty for every endpoint in this
		// class; they are still created because buildCall takes them as positional arguments.
		List localVarQueryParams = new ArrayList<>();
		List localVarCollectionQueryParams = new ArrayList<>();
		// The header is added only for a non-null id, so calling this builder directly with null
		// yields a request without X-Ia-Correlation-Id; the presence of the id is enforced only by
		// cacheFlushValidateBeforeCall.
		Map<String, String> localVarHeaderParams = new HashMap<String, String>();
		if (xIaCorrelationId != null)
			localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));

		Map localVarFormParams = new HashMap<>();

		final String[] localVarAccepts = { "application/json" };
		// selectHeaderAccept picks the Accept value from the offered list; when it returns null,
		// no Accept header is put into the map.
		final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
		if (localVarAccept != null)
			localVarHeaderParams.put("Accept", localVarAccept);

		// No content type is offered because the request has no body; whatever
		// selectHeaderContentType returns is stored under Content-Type without the null check used
		// for Accept.
		final String[] localVarContentTypes = {};
		final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
		localVarHeaderParams.put("Content-Type", localVarContentType);

		// Declared outside the if so the finally block can tell whether an interceptor was added
		// and must be taken off the client again.
		com.squareup.okhttp.Interceptor progressInterceptor = null;
		// Without a response listener the client's interceptor list is left untouched, and no
		// response body is wrapped.
		if (progressListener != null) {
			// The interceptor is added to the network interceptor list of the HTTP client held by
			// apiClient while the call is built; the built call keeps its own copy and it is
			// removed from that client afterwards.
			apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
				@Override
				public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain)
						throws IOException {
					// proceed runs the rest of the chain, including the network exchange; only the
					// body of the returned response is replaced.
					com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
					// newBuilder copies status and headers from the original response, and
					// ProgressResponseBody wraps the original body together with progressListener.
					return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
							progressListener)).build();
				}
			});
		}

		// A single auth name is passed to buildCall, and every endpoint in this class passes the
		// same one.
		String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
		try {
			// The request-progress listener goes straight to buildCall, while the
			// response-progress listener reaches the exchange only through the interceptor added
			// above.
			return apiClient.buildCall(localVarPath, "GET", localVarQueryParams, localVarCollectionQueryParams,
					localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
		} finally {
			// Runs whether buildCall returns or throws, so a failed build does not leave the
			// interceptor on the shared HTTP client, where it would also wrap responses of other
			// requests sent through that client.
			if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
		}
	}

	/**
	 * The correlation id is the only required argument for this endpoint; a null id ends with
	 * ApiException before any Call is built or any interceptor is added.
	 */
	@SuppressWarnings("rawtypes")
	private Call cacheFlushValidateBeforeCall(String xIaCorrelationId, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// verify the required parameter 'xIaCorrelationId' is set
		if (xIaCorrelationId == null) {
			// The message names the async form, but the same check also guards the synchronous
			// path through cacheFlushWithHttpInfo.
			throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling cacheFlush(Async)");
		}

		// The listeners are forwarded unchanged; both are null on the synchronous path.
		Call call = cacheFlushCall(xIaCorrelationId, progressListener, progressRequestListener);
		return call;

	}

	/**
	 * Synchronous entry point: any ApiException from validation, from building the call or from
	 * ApiCall.execute propagates unchanged, and on success the decoded CacheFlushResponse is
	 * returned.
	 */
	public CacheFlushResponse cacheFlush3(String xIaCorrelationId) throws ApiException {
		ApiCall<CacheFlushResponse> call = cacheFlushWithHttpInfo(xIaCorrelationId);
		return call.execute();
	}

	public ApiCall<CacheFlushResponse> cacheFlushWithHttpInfo(String xIaCorrelationId) throws ApiException {
		// Both listeners are null here, so this path never adds an interceptor and never reports
		// progress.
		Call call = cacheFlushValidateBeforeCall(xIaCorrelationId, null, null);
		// The anonymous TypeToken subclass keeps the generic type available at runtime, so Gson
		// can decode the reply into a CacheFlushResponse.
		Type localVarReturnType = new TypeToken<CacheFlushResponse>() {
		}.getType();
		// Returns the ApiCall produced by apiClient.execute; cacheFlush3 gets the response body by
		// calling execute on it.
		return apiClient.execute(call, localVarReturnType);
	}

	/**
	 * Returns the okhttp Call after passing it to executeAsync, so the caller holds a handle to
	 * the request while the result is delivered through the callback.
	 */
	public Call cacheFlushAsync(String xIaCorrelationId, final ApiCallback<CacheFlushResponse> callback)
			throws ApiException {
		ProgressResponseListener progressListener = null;
		ProgressRequestListener progressRequestListener = null;

		// A null callback leaves both listeners null, so the build adds no interceptor and
		// buildCall receives no request listener.
		if (callback != null) {
			// Forwards bytes read, total length and the done flag unchanged to the callback's
			// onDownloadProgress.
			progressListener = new ProgressResponseListener() {
				@Override
				public void onProgress(long bytesRead, long contentLength, boolean done) {
					callback.onDownloadProgress(bytesRead, contentLength, done);
				}
			};

			// Forwards bytes written, total length and the done flag unchanged to the callback's
			// onUploadProgress.
			progressRequestListener = new ProgressRequestListener() {
				@Override
				public void onProgress(long bytesWritten, long contentLength, boolean done) {
					callback.onUploadProgress(bytesWritten, contentLength, done);
				}
			};
		}

		// Validation runs before executeAsync, so a missing correlation id is thrown from this
		// method and never reported through the callback.
		Call call = cacheFlushValidateBeforeCall(xIaCorrelationId, progressListener, progressRequestListener);
		Type localVarReturnType = new TypeToken<CacheFlushResponse>() {
		}.getType();
		// The listeners are already part of the Call; executeAsync receives the callback together
		// with the response type used to decode the reply.
		apiClient.executeAsync(call, localVarReturnType, callback);
		return call;
	}

	/**
	 * Build call for licenseOrderDelete
	 *
	 * @param xIaCorrelationId
	 *            (optional)
	 * @param xIaSubject
	 *            (optional)
	 * @param xIaRoles
	 *            (optional)
	 * @param licenseOrderDeleteRequest1
	 *            Parameters to delete a user-product order from the system
	 *            (optional)
	 * @param progressListener
	 *            Progress listener
	 * @param progressRequestListener
	 *            Progress request listener
	 * @return Call to execute
	 * @throws ApiException
	 *             If fail to serialize the request body object
	 */
	public Call licenseOrderDeleteCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOrderDeleteRequest licenseOrderDeleteRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// The request object is passed to buildCall as the body of this POST; a null object is
		// stopped only by licenseOrderDeleteValidateBeforeCall.
		Object localVarPostBody = licenseOrderDeleteRequest1;

		// create path and map variables
		String localVarPath = "/licenseOrder/delete";

		List localVarQueryParams = new ArrayList<>();
		List localVarCollectionQueryParams = new ArrayList<>();
		// Each of the three identity headers is added only when its argument is non-null, so a
		// direct call to this builder can send any subset of them.
		Map<String, String> localVarHeaderParams = new HashMap<String, String>();
		if (xIaCorrelationId != null)
			localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
		if (xIaSubject != null)
			localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
		if (xIaRoles != null)
			localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

		Map localVarFormParams = new HashMap<>();

		final String[] localVarAccepts = { "application/json" };
		final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
		if (localVarAccept != null)
			localVarHeaderParams.put("Accept", localVarAccept);

		// JSON is the only content type offered for the body, so the header is taken from this
		// single choice.
		final String[] localVarContentTypes = { "application/json" };
		final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
		localVarHeaderParams.put("Content-Type", localVarContentType);

		com.squareup.okhttp.Interceptor progressInterceptor = null;
		if (progressListener != null) {
			// Same temporary interceptor as in cacheFlushCall: added only when a response listener
			// is present, and removed again in the finally block below.
			apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
				@Override
				public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain)
						throws IOException {
					com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
					return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
							progressListener)).build();
				}
			});
		}

		String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
		try {
			// Same build as cacheFlushCall except for the POST method and a real body object.
			return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams,
					localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
		} finally {
			// Removal in finally keeps the shared client's interceptor list unchanged after this
			// method, whether buildCall returns or throws.
			if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
		}
	}

	/**
	 * Checks run in a fixed order and the first null wins: with both xIaSubject and xIaRoles null,
	 * the exception names xIaSubject. Empty strings pass, since only null is tested.
	 */
	@SuppressWarnings("rawtypes")
	private Call licenseOrderDeleteValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOrderDeleteRequest licenseOrderDeleteRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// verify the required parameter 'xIaCorrelationId' is set
		if (xIaCorrelationId == null) {
			throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licenseOrderDelete(Async)");
		}

		// verify the required parameter 'xIaSubject' is set
		if (xIaSubject == null) {
			throw new ApiException("Missing the required parameter 'xIaSubject' when calling licenseOrderDelete(Async)");
		}

		// verify the required parameter 'xIaRoles' is set
		if (xIaRoles == null) {
			throw new ApiException("Missing the required parameter 'xIaRoles' when calling licenseOrderDelete(Async)");
		}

		// verify the required parameter 'licenseOrderDeleteRequest1' is set
		if (licenseOrderDeleteRequest1 == null) {
			// A null request object is rejected here, so calls built through this method always
			// carry a body.
			throw new ApiException("Missing the required parameter 'licenseOrderDeleteRequest1' when calling licenseOrderDelete(Async)");
		}

		// Reached only when all four required arguments are non-null, so every header branch in
		// licenseOrderDeleteCall is taken.
		Call call = licenseOrderDeleteCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseOrderDeleteRequest1,
				progressListener, progressRequestListener);
		return call;

	}

	/**
	 * Blocking form returning the decoded LicenseOrderDeleteResponse; validation errors and any
	 * ApiException raised while executing reach the caller unchanged.
	 */
	public LicenseOrderDeleteResponse licenseOrderDelete2(String xIaCorrelationId, String xIaSubject, String xIaRoles
			, LicenseOrderDeleteRequest licenseOrderDeleteRequest1) throws ApiException {
		ApiCall<LicenseOrderDeleteResponse> call = licenseOrderDeleteWithHttpInfo(xIaCorrelationId, xIaSubject,
				xIaRoles, licenseOrderDeleteRequest1);
		return call.execute();
	}

	public ApiCall<LicenseOrderDeleteResponse> licenseOrderDeleteWithHttpInfo(String xIaCorrelationId,
			String xIaSubject, String xIaRoles, LicenseOrderDeleteRequest licenseOrderDeleteRequest1)
			throws ApiException {
		// Both listeners are null, so no progress interceptor is installed on this synchronous
		// path.
		Call call = licenseOrderDeleteValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licenseOrderDeleteRequest1, null, null);
		// The TypeToken captures LicenseOrderDeleteResponse as the type Gson decodes the reply
		// into.
		Type localVarReturnType = new TypeToken<LicenseOrderDeleteResponse>() {
		}.getType();
		return apiClient.execute(call, localVarReturnType);
	}

	/**
	 * Returns the okhttp Call immediately after scheduling it; the result, or failure, arrives
	 * through the callback.
	 */
	public Call licenseOrderDeleteAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOrderDeleteRequest licenseOrderDeleteRequest1, final ApiCallback<LicenseOrderDeleteResponse> callback)
			throws ApiException {
		ProgressResponseListener progressListener = null;
		ProgressRequestListener progressRequestListener = null;

		// Listeners are created only for a non-null callback; with null, the request still runs
		// but no progress is reported.
		if (callback != null) {
			progressListener = new ProgressResponseListener() {
				@Override
				public void onProgress(long bytesRead, long contentLength, boolean done) {
					callback.onDownloadProgress(bytesRead, contentLength, done);
				}
			};

			progressRequestListener = new ProgressRequestListener() {
				@Override
				public void onProgress(long bytesWritten, long contentLength, boolean done) {
					callback.onUploadProgress(bytesWritten, contentLength, done);
				}
			};
		}

		// Validation failures throw from this method before scheduling, not through the callback.
		Call call = licenseOrderDeleteValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licenseOrderDeleteRequest1, progressListener, progressRequestListener);
		Type localVarReturnType = new TypeToken<LicenseOrderDeleteResponse>() {
		}.getType();
		// The callback is passed to executeAsync along with the response type; the progress
		// listeners already sit inside the built Call.
		apiClient.executeAsync(call, localVarReturnType, callback);
		return call;
	}

	/**
	 * Build call for licenseOrderGetForUser
	 *
	 * @param xIaCorrelationId
	 *            (optional)
	 * @param xIaSubject
	 *            (optional)
	 * @param xIaRoles
	 *            (optional)
	 * @param licenseOrderGetForUserRequest1
	 *            Parameters to get the list of product order for the given user
	 *            (optional)
	 * @param progressListener
	 *            Progress listener
	 * @param progressRequestListener
	 *            Progress request listener
	 * @return Call to execute
	 * @throws ApiException
	 *             If fail to serialize the request body object
	 */
	public Call licenseOrderGetForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOrderGetForUserRequest licenseOrderGetForUserRequest1,
			final ProgressResponseListener progressListener, final ProgressRequestListener progressRequestListener)
			throws ApiException {
		// The request object becomes the POST body; this lookup is sent as POST with its
		// parameters in the body, not as a query string.
		Object localVarPostBody = licenseOrderGetForUserRequest1;

		// create path and map variables
		String localVarPath = "/licenseOrder/getForUser";

		List localVarQueryParams = new ArrayList<>();
		List localVarCollectionQueryParams = new ArrayList<>();
		// Headers for null arguments are skipped, so a direct call may send fewer identity headers
		// than the validated path requires.
		Map<String, String> localVarHeaderParams = new HashMap<String, String>();
		if (xIaCorrelationId != null)
			localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
		if (xIaSubject != null)
			localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
		if (xIaRoles != null)
			localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

		Map localVarFormParams = new HashMap<>();

		final String[] localVarAccepts = { "application/json" };
		final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
		if (localVarAccept != null)
			localVarHeaderParams.put("Accept", localVarAccept);

		// The body is offered only as JSON.
		final String[] localVarContentTypes = { "application/json" };
		final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
		localVarHeaderParams.put("Content-Type", localVarContentType);

		com.squareup.okhttp.Interceptor progressInterceptor = null;
		if (progressListener != null) {
			// Installed on the client shared by every request this ApiClient sends, which is why
			// it is removed in the finally block below.
			apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
				@Override
				public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain)
						throws IOException {
					com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
					return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
							progressListener)).build();
				}
			});
		}

		String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
		try {
			// The listener for request progress is passed through to buildCall; null is allowed
			// and means no upload reporting.
			return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams,
					localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
		} finally {
			// Keeps the interceptor list as it was before this method, including when buildCall
			// throws.
			if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
		}
	}

	/**
	 * All four arguments are required; the first null in the order correlation id, subject, roles,
	 * request decides the message of the ApiException.
	 */
	@SuppressWarnings("rawtypes")
	private Call licenseOrderGetForUserValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOrderGetForUserRequest licenseOrderGetForUserRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// verify the required parameter 'xIaCorrelationId' is set
		if (xIaCorrelationId == null) {
			throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licenseOrderGetForUser(Async)");
		}

		// verify the required parameter 'xIaSubject' is set
		if (xIaSubject == null) {
			throw new ApiException("Missing the required parameter 'xIaSubject' when calling licenseOrderGetForUser(Async)");
		}

		// verify the required parameter 'xIaRoles' is set
		if (xIaRoles == null) {
			throw new ApiException("Missing the required parameter 'xIaRoles' when calling licenseOrderGetForUser(Async)");
		}

		// verify the required parameter 'licenseOrderGetForUserRequest1' is set
		if (licenseOrderGetForUserRequest1 == null) {
			// Without this check a null body would be passed to buildCall; here it is turned into
			// an ApiException instead.
			throw new ApiException("Missing the required parameter 'licenseOrderGetForUserRequest1' when calling licenseOrderGetForUser(Async)");
		}

		// Reached only with all four arguments non-null.
		Call call = licenseOrderGetForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseOrderGetForUserRequest1,
				progressListener, progressRequestListener);
		return call;

	}

	/**
	 * Blocking form: validates, builds without listeners and returns the decoded
	 * LicenseOrderGetForUserResponse from ApiCall.execute.
	 */
	public LicenseOrderGetForUserResponse licenseOrderGetForUser2(String xIaCorrelationId, String xIaSubject, String xIaRoles
			, LicenseOrderGetForUserRequest licenseOrderGetForUserRequest1) throws ApiException {
		ApiCall<LicenseOrderGetForUserResponse> call = licenseOrderGetForUserWithHttpInfo(xIaCorrelationId,
				xIaSubject, xIaRoles, licenseOrderGetForUserRequest1);
		return call.execute();
	}

	public ApiCall<LicenseOrderGetForUserResponse> licenseOrderGetForUserWithHttpInfo(String xIaCorrelationId,
			String xIaSubject,
			String xIaRoles, LicenseOrderGetForUserRequest licenseOrderGetForUserRequest1) throws ApiException {
		// Null listeners on this path mean no interceptor is added while the call is built.
		Call call = licenseOrderGetForUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licenseOrderGetForUserRequest1, null, null);
		// The TypeToken tells the client to decode the reply as a LicenseOrderGetForUserResponse.
		Type localVarReturnType = new TypeToken<LicenseOrderGetForUserResponse>() {
		}.getType();
		// The ApiCall is returned without being executed here; licenseOrderGetForUser2 calls
		// execute on it.
		return apiClient.execute(call, localVarReturnType);
	}

	/**
	 * Returns the scheduled okhttp Call so the caller keeps a handle to it; the decoded response
	 * goes to the callback.
	 */
	public Call licenseOrderGetForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOrderGetForUserRequest licenseOrderGetForUserRequest1,
			final ApiCallback<LicenseOrderGetForUserResponse> callback)
					throws ApiException {
		ProgressResponseListener progressListener = null;
		ProgressRequestListener progressRequestListener = null;
		// A null callback turns progress reporting off entirely: both listeners stay null and no
		// interceptor is added.
		if (callback != null) {
			// Download progress is forwarded as bytes read, total length and done, without any
			// conversion.
			progressListener = new ProgressResponseListener() {
				@Override
				public void onProgress(long bytesRead, long contentLength, boolean done) {
					callback.onDownloadProgress(bytesRead, contentLength, done);
				}
			};

			// Upload progress is forwarded as bytes written, total length and done, without any
			// conversion.
			progressRequestListener = new ProgressRequestListener() {
				@Override
				public void onProgress(long bytesWritten, long contentLength, boolean done) {
					callback.onUploadProgress(bytesWritten, contentLength, done);
				}
			};
		}

		// Any missing argument throws here, before executeAsync, so the callback is never invoked
		// for validation errors.
		Call call = licenseOrderGetForUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licenseOrderGetForUserRequest1, progressListener, progressRequestListener);
		Type localVarReturnType = new TypeToken<LicenseOrderGetForUserResponse>() {
		}.getType();
		// Uses the same response type as the synchronous path, so both forms decode into the same
		// model class.
		apiClient.executeAsync(call, localVarReturnType, callback);
		return call;
	}

	/**
	 * Build call for licenseOrderSave
	 *
	 * @param xIaCorrelationId
	 *            (optional)
	 * @param xIaSubject
	 *            (optional)
	 * @param xIaRoles
	 *            (optional)
	 * @param licenseOrderSaveRequest1
	 *            Parameters to save a license order (optional)
	 * @param progressListener
	 *            Progress listener
	 * @param progressRequestListener
	 *            Progress request listener
	 * @return Call to execute
	 * @throws ApiException
	 *             If fail to serialize the request body object
	 */
	public Call licenseOrderSaveCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOrderSaveRequest licenseOrderSaveRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// The save request is passed to buildCall as the body of the POST.
		Object localVarPostBody = licenseOrderSaveRequest1;

		// create path and map variables
		String localVarPath = "/licenseOrder/save";

		List localVarQueryParams = new ArrayList<>();
		List localVarCollectionQueryParams = new ArrayList<>();
		// Identity headers are copied only when non-null; parameterToString turns each value into
		// its header text.
		Map<String, String> localVarHeaderParams = new HashMap<String, String>();
		if (xIaCorrelationId != null)
			localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
		if (xIaSubject != null)
			localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
		if (xIaRoles != null)
			localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

		Map localVarFormParams = new HashMap<>();

		final String[] localVarAccepts = { "application/json" };
		final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
		if (localVarAccept != null)
			localVarHeaderParams.put("Accept", localVarAccept);

		// JSON is the only body content type offered.
		final String[] localVarContentTypes = { "application/json" };
		final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
		localVarHeaderParams.put("Content-Type", localVarContentType);

		com.squareup.okhttp.Interceptor progressInterceptor = null;
		if (progressListener != null) {
			// Response progress is observed through a network interceptor that wraps the body; it
			// exists only while this Call is being built.
			apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
				@Override
				public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain)
						throws IOException {
					com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
					return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
							progressListener)).build();
				}
			});
		}

		String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
		try {
			// Everything endpoint-specific has now been gathered; buildCall combines it with the
			// client's own settings into the okhttp Call.
			return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams,
					localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
		} finally {
			// Removing the interceptor in finally stops it from also wrapping later responses on
			// the shared client.
			if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
		}
	}

	/**
	 * Same four null checks in the same order as the other POST endpoints; empty strings are
	 * accepted.
	 */
	@SuppressWarnings("rawtypes")
	private Call licenseOrderSaveValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOrderSaveRequest licenseOrderSaveRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// verify the required parameter 'xIaCorrelationId' is set
		if (xIaCorrelationId == null) {
			throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licenseOrderSave(Async)");
		}

		// verify the required parameter 'xIaSubject' is set
		if (xIaSubject == null) {
			throw new ApiException("Missing the required parameter 'xIaSubject' when calling licenseOrderSave(Async)");
		}

		// verify the required parameter 'xIaRoles' is set
		if (xIaRoles == null) {
			throw new ApiException("Missing the required parameter 'xIaRoles' when calling licenseOrderSave(Async)");
		}

		// verify the required parameter 'licenseOrderSaveRequest1' is set
		if (licenseOrderSaveRequest1 == null) {
			// A missing save request fails here with ApiException rather than being sent as a POST
			// without a body.
			throw new ApiException("Missing the required parameter 'licenseOrderSaveRequest1' when calling licenseOrderSave(Async)");
		}

		// All required values are present at this point, so every header branch in
		// licenseOrderSaveCall is taken.
		Call call = licenseOrderSaveCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseOrderSaveRequest1,
				progressListener, progressRequestListener);
		return call;

	}

	/**
	 * Blocking form returning the decoded LicenseOrderSaveResponse; exceptions from validation or
	 * execution propagate unchanged.
	 */
	public LicenseOrderSaveResponse licenseOrderSave2(String xIaCorrelationId, String xIaSubject, String xIaRoles
			, LicenseOrderSaveRequest licenseOrderSaveRequest1) throws ApiException {
		ApiCall<LicenseOrderSaveResponse> call = licenseOrderSaveWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles,
				licenseOrderSaveRequest1);
		return call.execute();
	}

	public ApiCall<LicenseOrderSaveResponse> licenseOrderSaveWithHttpInfo(String xIaCorrelationId, String xIaSubject,
			String xIaRoles, LicenseOrderSaveRequest licenseOrderSaveRequest1) throws ApiException {
		// Passing null for both listeners means no interceptor and no upload reporting on this
		// path.
		Call call = licenseOrderSaveValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseOrderSaveRequest1,
				null, null);
		// The captured generic type makes Gson decode the reply as a LicenseOrderSaveResponse.
		Type localVarReturnType = new TypeToken<LicenseOrderSaveResponse>() {
		}.getType();
		return apiClient.execute(call, localVarReturnType);
	}

	/**
	 * Schedules the save and returns its okhttp Call at once; the outcome is delivered to the
	 * callback.
	 */
	public Call licenseOrderSaveAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOrderSaveRequest licenseOrderSaveRequest1, final ApiCallback<LicenseOrderSaveResponse> callback)
					throws ApiException {
		ProgressResponseListener progressListener = null;
		ProgressRequestListener progressRequestListener = null;

		// Listeners exist only when a callback is present; both feed progress into that same
		// callback.
		if (callback != null) {
			progressListener = new ProgressResponseListener() {
				@Override
				public void onProgress(long bytesRead, long contentLength, boolean done) {
					callback.onDownloadProgress(bytesRead, contentLength, done);
				}
			};

			progressRequestListener = new ProgressRequestListener() {
				@Override
				public void onProgress(long bytesWritten, long contentLength, boolean done) {
					callback.onUploadProgress(bytesWritten, contentLength, done);
				}
			};
		}

		// Validation runs before scheduling, so an ApiException here means nothing was sent.
		Call call = licenseOrderSaveValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseOrderSaveRequest1,
				progressListener, progressRequestListener);
		Type localVarReturnType = new TypeToken<LicenseOrderSaveResponse>() {
		}.getType();
		// executeAsync gets the callback and the response type; the progress listeners were fixed
		// into the Call when it was built.
		apiClient.executeAsync(call, localVarReturnType, callback);
		return call;
	}

	/**
	 * Build call for licenseOverrideDelete
	 *
	 * @param xIaCorrelationId
	 *            (optional)
	 * @param xIaSubject
	 *            (optional)
	 * @param xIaRoles
	 *            (optional)
	 * @param licenseOverrideDeleteRequest1
	 *            Parameters to delete a license override (optional)
	 * @param progressListener
	 *            Progress listener
	 * @param progressRequestListener
	 *            Progress request listener
	 * @return Call to execute
	 * @throws ApiException
	 *             If fail to serialize the request body object
	 */
	public Call licenseOverrideDeleteCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOverrideDeleteRequest licenseOverrideDeleteRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// The delete request is sent as the JSON body of a POST to the override delete path.
		Object localVarPostBody = licenseOverrideDeleteRequest1;

		// create path and map variables
		String localVarPath = "/licenseOverride/delete";

		List localVarQueryParams = new ArrayList<>();
		List localVarCollectionQueryParams = new ArrayList<>();
		// A header is omitted when its argument is null, which only happens when this builder is
		// called directly rather than through validation.
		Map<String, String> localVarHeaderParams = new HashMap<String, String>();
		if (xIaCorrelationId != null)
			localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
		if (xIaSubject != null)
			localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
		if (xIaRoles != null)
			localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

		Map localVarFormParams = new HashMap<>();

		final String[] localVarAccepts = { "application/json" };
		final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
		if (localVarAccept != null)
			localVarHeaderParams.put("Accept", localVarAccept);

		// The body is declared as JSON only.
		final String[] localVarContentTypes = { "application/json" };
		final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
		localVarHeaderParams.put("Content-Type", localVarContentType);

		com.squareup.okhttp.Interceptor progressInterceptor = null;
		if (progressListener != null) {
			// The interceptor reads progressListener from the enclosing method's final parameter,
			// so each built Call reports to its own listener.
			apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
				@Override
				public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain)
						throws IOException {
					com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
					return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
							progressListener)).build();
				}
			});
		}

		String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
		try {
			// The request listener is passed through unchanged; it may be null.
			return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams,
					localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
		} finally {
			// Leaves the shared client's interceptor list as it was before this method.
			if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
		}
	}

	/**
	 * Rejects the first null among correlation id, subject, roles and request, in that order, with
	 * an ApiException naming it.
	 */
	@SuppressWarnings("rawtypes")
	private Call licenseOverrideDeleteValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOverrideDeleteRequest licenseOverrideDeleteRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// verify the required parameter 'xIaCorrelationId' is set
		if (xIaCorrelationId == null) {
			throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licenseOverrideDelete(Async)");
		}

		// verify the required parameter 'xIaSubject' is set
		if (xIaSubject == null) {
			throw new ApiException("Missing the required parameter 'xIaSubject' when calling licenseOverrideDelete(Async)");
		}

		// verify the required parameter 'xIaRoles' is set
		if (xIaRoles == null) {
			throw new ApiException("Missing the required parameter 'xIaRoles' when calling licenseOverrideDelete(Async)");
		}

		// verify the required parameter 'licenseOverrideDeleteRequest1' is set
		if (licenseOverrideDeleteRequest1 == null) {
			// A null request object is rejected here instead of being passed to the builder.
			throw new ApiException("Missing the required parameter 'licenseOverrideDeleteRequest1' when calling licenseOverrideDelete(Async)");
		}

		// From here on, all four values are known to be non-null.
		Call call = licenseOverrideDeleteCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseOverrideDeleteRequest1,
				progressListener, progressRequestListener);
		return call;

	}

	/**
	 * Blocking form: returns the decoded LicenseOverrideDeleteResponse, or throws the ApiException
	 * from validation or execution.
	 */
	public LicenseOverrideDeleteResponse licenseOverrideDelete2(String xIaCorrelationId, String xIaSubject, String xIaRoles
			, LicenseOverrideDeleteRequest licenseOverrideDeleteRequest1) throws ApiException {
		ApiCall<LicenseOverrideDeleteResponse> call = licenseOverrideDeleteWithHttpInfo(xIaCorrelationId, xIaSubject,
				xIaRoles, licenseOverrideDeleteRequest1);
		return call.execute();
	}

	public ApiCall<LicenseOverrideDeleteResponse> licenseOverrideDeleteWithHttpInfo(String xIaCorrelationId,
			String xIaSubject,
			String xIaRoles, LicenseOverrideDeleteRequest licenseOverrideDeleteRequest1) throws ApiException {
		// No listeners on the synchronous path, so nothing is added to the client's interceptor
		// list.
		Call call = licenseOverrideDeleteValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licenseOverrideDeleteRequest1, null, null);
		// The TypeToken selects LicenseOverrideDeleteResponse as the decoding target.
		Type localVarReturnType = new TypeToken<LicenseOverrideDeleteResponse>() {
		}.getType();
		return apiClient.execute(call, localVarReturnType);
	}

	/**
	 * Returns the okhttp Call immediately; success and failure of the request are reported through
	 * the callback.
	 */
	public Call licenseOverrideDeleteAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOverrideDeleteRequest licenseOverrideDeleteRequest1,
			final ApiCallback<LicenseOverrideDeleteResponse> callback)
					throws ApiException {
		ProgressResponseListener progressListener = null;
		ProgressRequestListener progressRequestListener = null;
		// With a null callback there is nothing to report progress to, so both listeners stay
		// null.
		if (callback != null) {
			// Response progress is passed unchanged to onDownloadProgress.
			progressListener = new ProgressResponseListener() {
				@Override
				public void onProgress(long bytesRead, long contentLength, boolean done) {
					callback.onDownloadProgress(bytesRead, contentLength, done);
				}
			};

			// Request progress is passed unchanged to onUploadProgress.
			progressRequestListener = new ProgressRequestListener() {
				@Override
				public void onProgress(long bytesWritten, long contentLength, boolean done) {
					callback.onUploadProgress(bytesWritten, contentLength, done);
				}
			};
		}

		// A missing argument throws before anything is scheduled.
		Call call = licenseOverrideDeleteValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licenseOverrideDeleteRequest1, progressListener, progressRequestListener);
		Type localVarReturnType = new TypeToken<LicenseOverrideDeleteResponse>() {
		}.getType();
		// The callback receives the decoded LicenseOverrideDeleteResponse or the failure.
		apiClient.executeAsync(call, localVarReturnType, callback);
		return call;
	}

	/**
	 * Build call for licenseOverrideSave
	 *
	 * @param xIaCorrelationId
	 *            (optional)
	 * @param xIaSubject
	 *            (optional)
	 * @param xIaRoles
	 *            (optional)
	 * @param licenseOverrideSaveRequest1
	 *            Parameters to override an existing user-product limit value.
	 *            (optional)
	 * @param progressListener
	 *            Progress listener
	 * @param progressRequestListener
	 *            Progress request listener
	 * @return Call to execute
	 * @throws ApiException
	 *             If fail to serialize the request body object
	 */
	public Call licenseOverrideSaveCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOverrideSaveRequest licenseOverrideSaveRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// The override request becomes the POST body passed to buildCall.
		Object localVarPostBody = licenseOverrideSaveRequest1;

		// create path and map variables
		String localVarPath = "/licenseOverride/save";

		List localVarQueryParams = new ArrayList<>();
		List localVarCollectionQueryParams = new ArrayList<>();
		// The three identity headers share one pattern: each is added only for a non-null
		// argument, converted by parameterToString.
		Map<String, String> localVarHeaderParams = new HashMap<String, String>();
		if (xIaCorrelationId != null)
			localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
		if (xIaSubject != null)
			localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
		if (xIaRoles != null)
			localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

		Map localVarFormParams = new HashMap<>();

		final String[] localVarAccepts = { "application/json" };
		final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
		if (localVarAccept != null)
			localVarHeaderParams.put("Accept", localVarAccept);

		// The body is offered only as JSON.
		final String[] localVarContentTypes = { "application/json" };
		final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
		localVarHeaderParams.put("Content-Type", localVarContentType);

		com.squareup.okhttp.Interceptor progressInterceptor = null;
		if (progressListener != null) {
			// Wraps only the response body; status and headers of the response are copied
			// unchanged by newBuilder.
			apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
				@Override
				public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain)
						throws IOException {
					com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
					return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
							progressListener)).build();
				}
			});
		}

		String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
		try {
			// POST with the override request as body and the single shared auth name.
			return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams,
					localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
		} finally {
			// The interceptor is removed even when buildCall throws, so it cannot affect later
			// requests on this client.
			if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
		}
	}

	/**
	 * Each check stops at the first null argument; empty strings and other non-null values pass
	 * through to the builder.
	 */
	@SuppressWarnings("rawtypes")
	private Call licenseOverrideSaveValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOverrideSaveRequest licenseOverrideSaveRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// verify the required parameter 'xIaCorrelationId' is set
		if (xIaCorrelationId == null) {
			throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licenseOverrideSave(Async)");
		}

		// verify the required parameter 'xIaSubject' is set
		if (xIaSubject == null) {
			throw new ApiException("Missing the required parameter 'xIaSubject' when calling licenseOverrideSave(Async)");
		}

		// verify the required parameter 'xIaRoles' is set
		if (xIaRoles == null) {
			throw new ApiException("Missing the required parameter 'xIaRoles' when calling licenseOverrideSave(Async)");
		}

		// verify the required parameter 'licenseOverrideSaveRequest1' is set
		if (licenseOverrideSaveRequest1 == null) {
			// A null override request is rejected with ApiException instead of being sent.
			throw new ApiException("Missing the required parameter 'licenseOverrideSaveRequest1' when calling licenseOverrideSave(Async)");
		}

		// Arguments are forwarded in the same order the builder declares them.
		Call call = licenseOverrideSaveCall(xIaCorrelationId, xIaSubject, xIaRoles, licenseOverrideSaveRequest1,
				progressListener, progressRequestListener);
		return call;

	}

	/**
	 * Blocking form returning the decoded LicenseOverrideSaveResponse; ApiException propagates
	 * unchanged.
	 */
	public LicenseOverrideSaveResponse licenseOverrideSave2(String xIaCorrelationId, String xIaSubject, String xIaRoles
			, LicenseOverrideSaveRequest licenseOverrideSaveRequest1) throws ApiException {
		ApiCall<LicenseOverrideSaveResponse> call = licenseOverrideSaveWithHttpInfo(xIaCorrelationId, xIaSubject,
				xIaRoles, licenseOverrideSaveRequest1);
		return call.execute();
	}

	public ApiCall<LicenseOverrideSaveResponse> licenseOverrideSaveWithHttpInfo(String xIaCorrelationId,
			String xIaSubject,
			String xIaRoles, LicenseOverrideSaveRequest licenseOverrideSaveRequest1) throws ApiException {
		// Listeners are null here, so this path never changes the client's interceptor list.
		Call call = licenseOverrideSaveValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licenseOverrideSaveRequest1, null, null);
		// The TypeToken makes LicenseOverrideSaveResponse the decoding target.
		Type localVarReturnType = new TypeToken<LicenseOverrideSaveResponse>() {
		}.getType();
		return apiClient.execute(call, localVarReturnType);
	}

	/**
	 * Returns the scheduled okhttp Call; the decoded response arrives through the callback.
	 */
	public Call licenseOverrideSaveAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicenseOverrideSaveRequest licenseOverrideSaveRequest1,
			final ApiCallback<LicenseOverrideSaveResponse> callback)
					throws ApiException {
		ProgressResponseListener progressListener = null;
		ProgressRequestListener progressRequestListener = null;

		// Progress reporting is set up only when a callback exists to receive it.
		if (callback != null) {
			progressListener = new ProgressResponseListener() {
				@Override
				public void onProgress(long bytesRead, long contentLength, boolean done) {
					callback.onDownloadProgress(bytesRead, contentLength, done);
				}
			};

			progressRequestListener = new ProgressRequestListener() {
				@Override
				public void onProgress(long bytesWritten, long contentLength, boolean done) {
					callback.onUploadProgress(bytesWritten, contentLength, done);
				}
			};
		}

		// Validation errors throw from this method, before executeAsync and without touching the
		// callback.
		Call call = licenseOverrideSaveValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licenseOverrideSaveRequest1, progressListener, progressRequestListener);
		Type localVarReturnType = new TypeToken<LicenseOverrideSaveResponse>() {
		}.getType();
		// The callback is given to executeAsync together with the response type; progress already
		// flows through the listeners built above.
		apiClient.executeAsync(call, localVarReturnType, callback);
		return call;
	}

	/**
	 * Build call for licensePruneAllLicensesFromUser
	 *
	 * @param xIaCorrelationId
	 *            (optional)
	 * @param xIaSubject
	 *            (optional)
	 * @param xIaRoles
	 *            (optional)
	 * @param licensePruneAllLicensesFromUserRequest1
	 *            Parameters to prune all licenses of a user (optional)
	 * @param progressListener
	 *            Progress listener
	 * @param progressRequestListener
	 *            Progress request listener
	 * @return Call to execute
	 * @throws ApiException
	 *             If fail to serialize the request body object
	 */
	public Call licensePruneAllLicensesFromUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicensePruneAllLicensesFromUserRequest licensePruneAllLicensesFromUserRequest1,
			final ProgressResponseListener progressListener, final ProgressRequestListener progressRequestListener)
			throws ApiException {
		// The prune request is passed as the JSON body of the POST.
		Object localVarPostBody = licensePruneAllLicensesFromUserRequest1;

		// create path and map variables
		String localVarPath = "/license/pruneAllLicensesFromUser";

		List localVarQueryParams = new ArrayList<>();
		List localVarCollectionQueryParams = new ArrayList<>();
		// Headers are filled only for non-null arguments; validation guarantees all three on the
		// normal paths.
		Map<String, String> localVarHeaderParams = new HashMap<String, String>();
		if (xIaCorrelationId != null)
			localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
		if (xIaSubject != null)
			localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
		if (xIaRoles != null)
			localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

		Map localVarFormParams = new HashMap<>();

		final String[] localVarAccepts = { "application/json" };
		final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
		if (localVarAccept != null)
			localVarHeaderParams.put("Accept", localVarAccept);

		// JSON is the only body content type offered.
		final String[] localVarContentTypes = { "application/json" };
		final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
		localVarHeaderParams.put("Content-Type", localVarContentType);

		com.squareup.okhttp.Interceptor progressInterceptor = null;
		if (progressListener != null) {
			// Temporary interceptor on the shared HTTP client, present only while buildCall runs.
			apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
				@Override
				public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain)
						throws IOException {
					com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
					return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
							progressListener)).build();
				}
			});
		}

		String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
		try {
			// The okhttp Call comes from buildCall; this method only supplies the
			// endpoint-specific parts.
			return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams,
					localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
		} finally {
			// The finally block restores the client's interceptor list whether or not buildCall
			// succeeds.
			if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
		}
	}

	/**
	 * All four arguments are required; the first null one, checked in declaration order, decides
	 * the ApiException message.
	 */
	@SuppressWarnings("rawtypes")
	private Call licensePruneAllLicensesFromUserValidateBeforeCall(String xIaCorrelationId, String xIaSubject,
			String xIaRoles,
			LicensePruneAllLicensesFromUserRequest licensePruneAllLicensesFromUserRequest1,
			final ProgressResponseListener progressListener, final ProgressRequestListener progressRequestListener)
					throws ApiException {
		// verify the required parameter 'xIaCorrelationId' is set
		if (xIaCorrelationId == null) {
			throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling licensePruneAllLicensesFromUser(Async)");
		}

		// verify the required parameter 'xIaSubject' is set
		if (xIaSubject == null) {
			throw new ApiException("Missing the required parameter 'xIaSubject' when calling licensePruneAllLicensesFromUser(Async)");
		}

		// verify the required parameter 'xIaRoles' is set
		if (xIaRoles == null) {
			throw new ApiException("Missing the required parameter 'xIaRoles' when calling licensePruneAllLicensesFromUser(Async)");
		}

		// verify the required parameter 'licensePruneAllLicensesFromUserRequest1' is set
		if (licensePruneAllLicensesFromUserRequest1 == null) {
			// A null prune request is turned into ApiException here rather than being passed to
			// buildCall.
			throw new ApiException("Missing the required parameter 'licensePruneAllLicensesFromUserRequest1' when calling licensePruneAllLicensesFromUser(Async)");
		}

		// Reached with every required value non-null.
		Call call = licensePruneAllLicensesFromUserCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licensePruneAllLicensesFromUserRequest1, progressListener, progressRequestListener);
		return call;

	}

	/**
	 * Blocking form returning the decoded LicensePruneAllLicensesFromUserResponse; any
	 * ApiException reaches the caller unchanged.
	 */
	public LicensePruneAllLicensesFromUserResponse licensePruneAllLicensesFromUser2(String xIaCorrelationId, String xIaSubject, String xIaRoles
			, LicensePruneAllLicensesFromUserRequest licensePruneAllLicensesFromUserRequest1) throws ApiException {
		ApiCall<LicensePruneAllLicensesFromUserResponse> call = licensePruneAllLicensesFromUserWithHttpInfo(
				xIaCorrelationId, xIaSubject, xIaRoles, licensePruneAllLicensesFromUserRequest1);
		return call.execute();
	}

	public ApiCall<LicensePruneAllLicensesFromUserResponse> licensePruneAllLicensesFromUserWithHttpInfo(
			String xIaCorrelationId, String xIaSubject,
			String xIaRoles, LicensePruneAllLicensesFromUserRequest licensePruneAllLicensesFromUserRequest1)
					throws ApiException {
		// No listeners are passed, so no interceptor is added on the synchronous path.
		Call call = licensePruneAllLicensesFromUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licensePruneAllLicensesFromUserRequest1, null, null);
		// The TypeToken names the model Gson decodes the reply into.
		Type localVarReturnType = new TypeToken<LicensePruneAllLicensesFromUserResponse>() {
		}.getType();
		return apiClient.execute(call, localVarReturnType);
	}

	/**
	 * Returns the okhttp Call right after scheduling; the outcome goes to the callback.
	 */
	public Call licensePruneAllLicensesFromUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			LicensePruneAllLicensesFromUserRequest licensePruneAllLicensesFromUserRequest1,
			final ApiCallback<LicensePruneAllLicensesFromUserResponse> callback)
					throws ApiException {
		ProgressResponseListener progressListener = null;
		ProgressRequestListener progressRequestListener = null;

		// Listeners are created only for a non-null callback and forward every progress report to
		// it.
		if (callback != null) {
			progressListener = new ProgressResponseListener() {
				@Override
				public void onProgress(long bytesRead, long contentLength, boolean done) {
					callback.onDownloadProgress(bytesRead, contentLength, done);
				}
			};

			progressRequestListener = new ProgressRequestListener() {
				@Override
				public void onProgress(long bytesWritten, long contentLength, boolean done) {
					callback.onUploadProgress(bytesWritten, contentLength, done);
				}
			};
		}

		// An ApiException from validation is thrown here, and executeAsync is then never called.
		Call call = licensePruneAllLicensesFromUserValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				licensePruneAllLicensesFromUserRequest1, progressListener, progressRequestListener);
		Type localVarReturnType = new TypeToken<LicensePruneAllLicensesFromUserResponse>() {
		}.getType();
		// executeAsync receives the same response type as the synchronous path, so both forms
		// return the same model.
		apiClient.executeAsync(call, localVarReturnType, callback);
		return call;
	}

	/**
	 * Build call for productSave
	 *
	 * @param xIaCorrelationId
	 *            (optional)
	 * @param xIaSubject
	 *            (optional)
	 * @param xIaRoles
	 *            (optional)
	 * @param productSaveRequest1
	 *            Parameters to define a product (optional)
	 * @param progressListener
	 *            Progress listener
	 * @param progressRequestListener
	 *            Progress request listener
	 * @return Call to execute
	 * @throws ApiException
	 *             If fail to serialize the request body object
	 */
	public Call productSaveCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			ProductSaveRequest productSaveRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// The product definition is passed to buildCall as the POST body.
		Object localVarPostBody = productSaveRequest1;

		// create path and map variables
		String localVarPath = "/product/save";

		List localVarQueryParams = new ArrayList<>();
		List localVarCollectionQueryParams = new ArrayList<>();
		// Headers are added only for non-null arguments, each converted by parameterToString.
		Map<String, String> localVarHeaderParams = new HashMap<String, String>();
		if (xIaCorrelationId != null)
			localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
		if (xIaSubject != null)
			localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
		if (xIaRoles != null)
			localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

		Map localVarFormParams = new HashMap<>();

		final String[] localVarAccepts = { "application/json" };
		final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
		if (localVarAccept != null)
			localVarHeaderParams.put("Accept", localVarAccept);

		// The body is offered only as JSON.
		final String[] localVarContentTypes = { "application/json" };
		final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
		localVarHeaderParams.put("Content-Type", localVarContentType);

		com.squareup.okhttp.Interceptor progressInterceptor = null;
		if (progressListener != null) {
			// Installed for the duration of this build only; the finally block below removes it.
			apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
				@Override
				public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain)
						throws IOException {
					com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
					return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
							progressListener)).build();
				}
			});
		}

		String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
		try {
			// POST with the product request as body; the request listener, possibly null, goes to
			// buildCall.
			return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams,
					localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
		} finally {
			// Leaves the shared client without this interceptor once the method returns or throws.
			if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
		}
	}

	/**
	 * Checks correlation id, subject, roles and request in that order and throws for the first
	 * null one.
	 */
	@SuppressWarnings("rawtypes")
	private Call productSaveValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			ProductSaveRequest productSaveRequest1, final ProgressResponseListener progressListener,
			final ProgressRequestListener progressRequestListener) throws ApiException {
		// verify the required parameter 'xIaCorrelationId' is set
		if (xIaCorrelationId == null) {
			throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling productSave(Async)");
		}

		// verify the required parameter 'xIaSubject' is set
		if (xIaSubject == null) {
			throw new ApiException("Missing the required parameter 'xIaSubject' when calling productSave(Async)");
		}

		// verify the required parameter 'xIaRoles' is set
		if (xIaRoles == null) {
			throw new ApiException("Missing the required parameter 'xIaRoles' when calling productSave(Async)");
		}

		// verify the required parameter 'productSaveRequest1' is set
		if (productSaveRequest1 == null) {
			// A null product request fails here with ApiException instead of producing a request
			// without a body.
			throw new ApiException("Missing the required parameter 'productSaveRequest1' when calling productSave(Async)");
		}

		// Every argument is non-null from this point.
		Call call = productSaveCall(xIaCorrelationId, xIaSubject, xIaRoles, productSaveRequest1, progressListener,
				progressRequestListener);
		return call;

	}

	/**
	 * Blocking form returning the decoded ProductSaveResponse; exceptions from validation or
	 * execution propagate unchanged.
	 */
	public ProductSaveResponse productSave2(String xIaCorrelationId, String xIaSubject, String xIaRoles
			, ProductSaveRequest productSaveRequest1) throws ApiException {
		ApiCall<ProductSaveResponse> call = productSaveWithHttpInfo(xIaCorrelationId, xIaSubject, xIaRoles,
				productSaveRequest1);
		return call.execute();
	}

	public ApiCall<ProductSaveResponse> productSaveWithHttpInfo(String xIaCorrelationId, String xIaSubject,
			String xIaRoles, ProductSaveRequest productSaveRequest1) throws ApiException {
		// Null listeners mean no progress reporting and no interceptor on this path.
		Call call = productSaveValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, productSaveRequest1, null,
				null);
		// The TypeToken makes ProductSaveResponse the decoding target.
		Type localVarReturnType = new TypeToken<ProductSaveResponse>() {
		}.getType();
		return apiClient.execute(call, localVarReturnType);
	}

	/**
	 * Returns the okhttp Call once it is scheduled; the result is passed to the callback.
	 */
	public Call productSaveAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			ProductSaveRequest productSaveRequest1, final ApiCallback<ProductSaveResponse> callback)
					throws ApiException {
		ProgressResponseListener progressListener = null;
		ProgressRequestListener progressRequestListener = null;

		// Listeners are only built when there is a callback to forward progress to.
		if (callback != null) {
			progressListener = new ProgressResponseListener() {
				@Override
				public void onProgress(long bytesRead, long contentLength, boolean done) {
					callback.onDownloadProgress(bytesRead, contentLength, done);
				}
			};

			progressRequestListener = new ProgressRequestListener() {
				@Override
				public void onProgress(long bytesWritten, long contentLength, boolean done) {
					callback.onUploadProgress(bytesWritten, contentLength, done);
				}
			};
		}

		// Missing arguments throw here, before anything is scheduled.
		Call call = productSaveValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles, productSaveRequest1,
				progressListener, progressRequestListener);
		Type localVarReturnType = new TypeToken<ProductSaveResponse>() {
		}.getType();
		// The callback and response type go to executeAsync; progress listeners are already inside
		// the Call.
		apiClient.executeAsync(call, localVarReturnType, callback);
		return call;
	}

	/**
	 * Build call for productVerifyUserAccess
	 *
	 * @param xIaCorrelationId
	 *            (optional)
	 * @param xIaSubject
	 *            (optional)
	 * @param xIaRoles
	 *            (optional)
	 * @param productVerifyUserAccessRequest1
	 *            Parameters to verify an user has the right product access
	 *            (optional)
	 * @param progressListener
	 *            Progress listener
	 * @param progressRequestListener
	 *            Progress request listener
	 * @return Call to execute
	 * @throws ApiException
	 *             If fail to serialize the request body object
	 */
	public Call productVerifyUserAccessCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			ProductVerifyUserAccessRequest productVerifyUserAccessRequest1,
			final ProgressResponseListener progressListener, final ProgressRequestListener progressRequestListener)
			throws ApiException {
		// The access check is sent as a POST with the request object as body, even though it only
		// queries access.
		Object localVarPostBody = productVerifyUserAccessRequest1;

		// create path and map variables
		String localVarPath = "/product/verifyUserAccess";

		List localVarQueryParams = new ArrayList<>();
		List localVarCollectionQueryParams = new ArrayList<>();
		// Each identity header is present only for a non-null argument.
		Map<String, String> localVarHeaderParams = new HashMap<String, String>();
		if (xIaCorrelationId != null)
			localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
		if (xIaSubject != null)
			localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
		if (xIaRoles != null)
			localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

		Map localVarFormParams = new HashMap<>();

		final String[] localVarAccepts = { "application/json" };
		final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
		if (localVarAccept != null)
			localVarHeaderParams.put("Accept", localVarAccept);

		// JSON is the only body content type offered.
		final String[] localVarContentTypes = { "application/json" };
		final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
		localVarHeaderParams.put("Content-Type", localVarContentType);

		com.squareup.okhttp.Interceptor progressInterceptor = null;
		if (progressListener != null) {
			// The interceptor is added only for a non-null response listener and wraps the
			// response body with it.
			apiClient.getHttpClient().networkInterceptors().add(progressInterceptor = new com.squareup.okhttp.Interceptor() {
				@Override
				public com.squareup.okhttp.Response intercept(com.squareup.okhttp.Interceptor.Chain chain)
						throws IOException {
					com.squareup.okhttp.Response originalResponse = chain.proceed(chain.request());
					return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
							progressListener)).build();
				}
			});
		}

		String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
		try {
			// buildCall receives the POST method, the path, the headers, the body and the request
			// listener.
			return apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams,
					localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressRequestListener);
		} finally {
			// The interceptor is taken off the shared client again, whether buildCall returns or
			// throws.
			if (progressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(progressInterceptor);
		}
	}

	/**
	 * The first null among the four required arguments, in declaration order, is reported in the
	 * ApiException; empty strings pass.
	 */
	@SuppressWarnings("rawtypes")
	private Call productVerifyUserAccessValidateBeforeCall(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			ProductVerifyUserAccessRequest productVerifyUserAccessRequest1,
			final ProgressResponseListener progressListener, final ProgressRequestListener progressRequestListener)
					throws ApiException {
		// verify the required parameter 'xIaCorrelationId' is set
		if (xIaCorrelationId == null) {
			throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling productVerifyUserAccess(Async)");
		}

		// verify the required parameter 'xIaSubject' is set
		if (xIaSubject == null) {
			throw new ApiException("Missing the required parameter 'xIaSubject' when calling productVerifyUserAccess(Async)");
		}

		// verify the required parameter 'xIaRoles' is set
		if (xIaRoles == null) {
			throw new ApiException("Missing the required parameter 'xIaRoles' when calling productVerifyUserAccess(Async)");
		}

		// verify the required parameter 'productVerifyUserAccessRequest1' is set
		if (productVerifyUserAccessRequest1 == null) {
			// A null verify request is rejected with ApiException before the builder runs.
			throw new ApiException("Missing the required parameter 'productVerifyUserAccessRequest1' when calling productVerifyUserAccess(Async)");
		}

		// All header branches in productVerifyUserAccessCall are taken from here, since every
		// value is non-null.
		Call call = productVerifyUserAccessCall(xIaCorrelationId, xIaSubject, xIaRoles, productVerifyUserAccessRequest1,
				progressListener, progressRequestListener);
		return call;

	}

	/**
	 * Blocking form returning the decoded ProductVerifyUserAccessResponse; ApiException propagates
	 * unchanged.
	 */
	public ProductVerifyUserAccessResponse productVerifyUserAccess2(String xIaCorrelationId, String xIaSubject, String xIaRoles
			, ProductVerifyUserAccessRequest productVerifyUserAccessRequest1) throws ApiException {
		ApiCall<ProductVerifyUserAccessResponse> call = productVerifyUserAccessWithHttpInfo(xIaCorrelationId,
				xIaSubject, xIaRoles, productVerifyUserAccessRequest1);
		return call.execute();
	}

	public ApiCall<ProductVerifyUserAccessResponse> productVerifyUserAccessWithHttpInfo(String xIaCorrelationId,
			String xIaSubject,
			String xIaRoles, ProductVerifyUserAccessRequest productVerifyUserAccessRequest1) throws ApiException {
		// Both listeners are null, so this synchronous build adds no interceptor.
		Call call = productVerifyUserAccessValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				productVerifyUserAccessRequest1, null, null);
		// The TypeToken selects ProductVerifyUserAccessResponse as the type the reply is decoded
		// into.
		Type localVarReturnType = new TypeToken<ProductVerifyUserAccessResponse>() {
		}.getType();
		return apiClient.execute(call, localVarReturnType);
	}

	/**
	 * Returns the okhttp Call right after scheduling; the decoded response or the failure arrives
	 * through the callback.
	 */
	public Call productVerifyUserAccessAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles,
			ProductVerifyUserAccessRequest productVerifyUserAccessRequest1,
			final ApiCallback<ProductVerifyUserAccessResponse> callback)
					throws ApiException {
		ProgressResponseListener progressListener = null;
		ProgressRequestListener progressRequestListener = null;

		// A null callback leaves both listeners null, so no progress is reported and no
		// interceptor is installed.
		if (callback != null) {
			progressListener = new ProgressResponseListener() {
				@Override
				public void onProgress(long bytesRead, long contentLength, boolean done) {
					callback.onDownloadProgress(bytesRead, contentLength, done);
				}
			};

			progressRequestListener = new ProgressRequestListener() {
				@Override
				public void onProgress(long bytesWritten, long contentLength, boolean done) {
					callback.onUploadProgress(bytesWritten, contentLength, done);
				}
			};
		}

		// Validation throws before executeAsync, so argument errors never reach the callback.
		Call call = productVerifyUserAccessValidateBeforeCall(xIaCorrelationId, xIaSubject, xIaRoles,
				productVerifyUserAccessRequest1, progressListener, progressRequestListener);
		Type localVarReturnType = new TypeToken<ProductVerifyUserAccessResponse>() {
		}.getType();
		// The callback is passed on with the response type; upload and download progress already
		// flow to it through the listeners above.
		apiClient.executeAsync(call, localVarReturnType, callback);
		return call;
	}
}

/*
 * Client for three POST endpoints: coupon activation, order creation for a product, and order sync
 * for a user. Each sends a JSON body plus correlation, subject and roles headers. Every endpoint
 * follows one chain: the sync method calls the Deferred method, which calls the private Checked
 * method to reject null arguments. Checked then calls the public Call method, which builds an
 * OkHttp Call through the ApiClient, and Deferred runs it with client.execute and the response
 * Type. The Async variant uses the same chain, but adapts an OscListener into download and upload
 * progress listeners and hands the Call to client.executeAsync.
 */
package ch.miretec.ilp.book.osc.api;

import ch.miretec.ilp.book.osc.ApiClient;
import ch.miretec.ilp.book.osc.ApiDefaults;
import ch.miretec.ilp.book.osc.ApiException;
import ch.miretec.ilp.book.osc.ApiRequest;
import ch.miretec.ilp.book.osc.OscListener;
import ch.miretec.ilp.book.osc.Pair;
import ch.miretec.ilp.book.osc.ProgressResponseBody;
import ch.miretec.ilp.book.osc.RequestBodyWrapper;
import ch.miretec.ilp.book.osc.model.CouponActivateRequest;
import ch.miretec.ilp.book.osc.model.CouponActivateResponse;
import ch.miretec.ilp.book.osc.model.OrderCreateForProductRequest;
import ch.miretec.ilp.book.osc.model.OrderCreateForProductResponse;
import ch.miretec.ilp.book.osc.model.OrderSyncForUserRequest;
import ch.miretec.ilp.book.osc.model.OrderSyncForUserResponse;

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

public class OrderSystemApi {
  /**
   * The Call methods add and remove network interceptors on this client's HTTP client. setClient
   * changes the client that every later call on this instance uses.
   */
  private ApiClient client;

  public OrderSystemApi() {
    // The default client is read once here and stored, so this instance keeps using it until
    // setClient replaces it.
    this(ApiDefaults.getDefaultApiClient());
  }

  public OrderSystemApi(ApiClient apiClient) {
    this.client = apiClient;
  }

  public ApiClient getClient() {
    return client;
  }

  public void setClient(ApiClient apiClient) {
    this.client = apiClient;
  }

  /**
   * Builds, but does not run, a POST to /coupon/activate with the request object as body. It does
   * no null checks of its own: a null header argument just leaves that header out. Callers wanting
   * validation go through couponActivateChecked. A responseListener is attached through a
   * temporary network interceptor; the requestListener is handed to buildCall.
   */
  public Call couponActivateCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, CouponActivateRequest couponActivateRequest1, final ProgressResponseBody.ResponseProgressListener responseListener, final RequestBodyWrapper.RequestProgressListener requestListener) throws ApiException {
    Object localVarPostBody = couponActivateRequest1;

    // create path
    String localVarPath = "/coupon/activate";

    // query params
    List<Pair> localVarQueryParams = new ArrayList<Pair>();
    // This endpoint has no query or collection query parameters, so both lists reach buildCall
    // empty.
    List<Pair> localVarCollectionQueryParams = new ArrayList<Pair>();


    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    // Each header is set only when its argument is non-null, after conversion by
    // parameterToString.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", client.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", client.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", client.parameterToString(xIaRoles));

    Map<String, String> localVarFormParams = new HashMap<String, String>();


    final String[] localVarAccepts = {
      "application/json"
    };
    // Accept is added only when selectHeaderAccept returns non-null for the offered JSON type.
    // Content-Type below is always put, whatever selectHeaderContentType returns.
    final String localVarAccept = client.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    localVarHeaderParams.put("Content-Type", client.selectHeaderContentType(localVarContentTypes));

    Interceptor progressInterceptor = null;
    if (responseListener != null) {
      // Proceeds with the request, then replaces the response body with a ProgressResponseBody, so
      // reads of that body notify responseListener.
      progressInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
          Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
            .body(new ProgressResponseBody(originalResponse.body(), responseListener))
            .build();
        }
      };
      // Registered on the client's HTTP client before buildCall, so it is in place while the Call
      // is built.
      client.getHttpClient().networkInterceptors().add(progressInterceptor);
    }

    // Names the authentication scheme that buildCall is asked to apply to this request.
    String[] localVarAuthNames = new String[]{"AuthorizationHeader"};
    try {
      return client.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, requestListener);
    } finally {
      // Removal in finally keeps this listener-specific interceptor from staying on the client's
      // list after the method returns, even when buildCall throws.
      if (progressInterceptor != null) client.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }

  /**
   * Checks the four arguments in order and throws an ApiException naming the first one that is
   * null, then delegates to couponActivateCall. The two listeners may be null.
   */
  private Call couponActivateChecked(String xIaCorrelationId, String xIaSubject, String xIaRoles, CouponActivateRequest couponActivateRequest1, final ProgressResponseBody.ResponseProgressListener responseListener, final RequestBodyWrapper.RequestProgressListener requestListener) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling couponActivate(Async)");
    }

    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling couponActivate(Async)");
    }

    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling couponActivate(Async)");
    }

    // verify the required parameter 'couponActivateRequest1' is set
    if (couponActivateRequest1 == null) {
      throw new ApiException("Missing the required parameter 'couponActivateRequest1' when calling couponActivate(Async)");
    }

    return couponActivateCall(xIaCorrelationId, xIaSubject, xIaRoles, couponActivateRequest1, responseListener, requestListener);

  }

  /**
   * Blocking entry point: validates, builds and executes through couponActivateDeferred, then
   * returns only the data of the ApiRequest. An ApiException from validation or execution
   * propagates to the caller.
   */
  public CouponActivateResponse couponActivate(String xIaCorrelationId, String xIaSubject, String xIaRoles, CouponActivateRequest couponActivateRequest1) throws ApiException {
    ApiRequest<CouponActivateResponse> resp = couponActivateDeferred(xIaCorrelationId, xIaSubject, xIaRoles, couponActivateRequest1);
    return resp.getData();
  }

  public ApiRequest<CouponActivateResponse> couponActivateDeferred(String xIaCorrelationId, String xIaSubject, String xIaRoles, CouponActivateRequest couponActivateRequest1) throws ApiException {
    // Both listeners are null here, so couponActivateCall installs no progress interceptor.
    Call call = couponActivateChecked(xIaCorrelationId, xIaSubject, xIaRoles, couponActivateRequest1, null, null);
    // The anonymous TypeToken subclass captures CouponActivateResponse as a runtime Type for
    // deserialization.
    Type localVarReturnType = new TypeToken<CouponActivateResponse>() {
    }.getType();
    return client.execute(call, localVarReturnType);
  }


  /**
   * Runs the request through client.executeAsync and returns that same Call. With a null listener,
   * both progress listeners stay null, so no interceptor is installed and buildCall gets a null
   * upload listener.
   */
  public Call couponActivateAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, CouponActivateRequest couponActivateRequest1, final OscListener<CouponActivateResponse> listener) throws ApiException {
    ProgressResponseBody.ResponseProgressListener responseListener = null;
    RequestBodyWrapper.RequestProgressListener requestListener = null;
    if (listener != null) {
      // Download progress is routed to listener.onProgress, and upload progress below to
      // listener.onUploadProgress.
      responseListener = new ProgressResponseBody.ResponseProgressListener() {
        @Override
        public void onProgress(long bytesRead, long totalBytes, boolean done) {
          listener.onProgress(bytesRead, totalBytes, done);
        }
      };
      requestListener = new RequestBodyWrapper.RequestProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long totalBytes, boolean done) {
          listener.onUploadProgress(bytesWritten, totalBytes, done);
        }
      };
    }
    // Validation runs before anything is queued, so a missing argument throws ApiException to the
    // caller here rather than reaching the listener.
    Call call = couponActivateChecked(xIaCorrelationId, xIaSubject, xIaRoles, couponActivateRequest1, responseListener, requestListener);
    Type localVarReturnType = new TypeToken<CouponActivateResponse>() {
    }.getType();
    client.executeAsync(call, localVarReturnType, listener);
    return call;
  }

  /**
   * Same construction as couponActivateCall, but the POST goes to /order/createForProduct with the
   * OrderCreateForProductRequest as body. Null header arguments are skipped, not rejected.
   */
  public Call orderCreateForProductCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, OrderCreateForProductRequest orderCreateForProductRequest1, final ProgressResponseBody.ResponseProgressListener responseListener, final RequestBodyWrapper.RequestProgressListener requestListener) throws ApiException {
    Object localVarPostBody = orderCreateForProductRequest1;

    // create path
    String localVarPath = "/order/createForProduct";

    // query params
    List<Pair> localVarQueryParams = new ArrayList<Pair>();
    List<Pair> localVarCollectionQueryParams = new ArrayList<Pair>();


    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", client.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", client.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", client.parameterToString(xIaRoles));

    Map<String, String> localVarFormParams = new HashMap<String, String>();


    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = client.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    localVarHeaderParams.put("Content-Type", client.selectHeaderContentType(localVarContentTypes));

    Interceptor progressInterceptor = null;
    // Only a non-null responseListener installs the wrapping interceptor; without one, the
    // response body is left as it is.
    if (responseListener != null) {
      progressInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
          Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
            .body(new ProgressResponseBody(originalResponse.body(), responseListener))
            .build();
        }
      };
      client.getHttpClient().networkInterceptors().add(progressInterceptor);
    }

    String[] localVarAuthNames = new String[]{"AuthorizationHeader"};
    try {
      return client.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, requestListener);
    } finally {
      // As for coupon activation, removal in finally leaves no interceptor tied to this listener
      // on the client, whether buildCall succeeds or throws.
      if (progressInterceptor != null) client.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }

  /**
   * Same fail-fast order as couponActivateChecked: correlation id, subject, roles, then the
   * request body.
   */
  private Call orderCreateForProductChecked(String xIaCorrelationId, String xIaSubject, String xIaRoles, OrderCreateForProductRequest orderCreateForProductRequest1, final ProgressResponseBody.ResponseProgressListener responseListener, final RequestBodyWrapper.RequestProgressListener requestListener) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling orderCreateForProduct(Async)");
    }

    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling orderCreateForProduct(Async)");
    }

    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling orderCreateForProduct(Async)");
    }

    // verify the required parameter 'orderCreateForProductRequest1' is set
    if (orderCreateForProductRequest1 == null) {
      throw new ApiException("Missing the required parameter 'orderCreateForProductRequest1' when calling orderCreateForProduct(Async)");
    }

    return orderCreateForProductCall(xIaCorrelationId, xIaSubject, xIaRoles, orderCreateForProductRequest1, responseListener, requestListener);

  }

  /**
   * Returns the data of the ApiRequest produced by orderCreateForProductDeferred; any ApiException
   * propagates.
   */
  public OrderCreateForProductResponse orderCreateForProduct(String xIaCorrelationId, String xIaSubject, String xIaRoles, OrderCreateForProductRequest orderCreateForProductRequest1) throws ApiException {
    ApiRequest<OrderCreateForProductResponse> resp = orderCreateForProductDeferred(xIaCorrelationId, xIaSubject, xIaRoles, orderCreateForProductRequest1);
    return resp.getData();
  }

  public ApiRequest<OrderCreateForProductResponse> orderCreateForProductDeferred(String xIaCorrelationId, String xIaSubject, String xIaRoles, OrderCreateForProductRequest orderCreateForProductRequest1) throws ApiException {
    // Passes null listeners, so this synchronous path never wraps the response body.
    Call call = orderCreateForProductChecked(xIaCorrelationId, xIaSubject, xIaRoles, orderCreateForProductRequest1, null, null);
    // The TypeToken subclass supplies OrderCreateForProductResponse as the runtime Type that
    // client.execute deserializes into.
    Type localVarReturnType = new TypeToken<OrderCreateForProductResponse>() {
    }.getType();
    return client.execute(call, localVarReturnType);
  }


  /**
   * Background variant: progress callbacks go to the OscListener, and the Call it returns is the
   * one already handed to executeAsync.
   */
  public Call orderCreateForProductAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, OrderCreateForProductRequest orderCreateForProductRequest1, final OscListener<OrderCreateForProductResponse> listener) throws ApiException {
    ProgressResponseBody.ResponseProgressListener responseListener = null;
    RequestBodyWrapper.RequestProgressListener requestListener = null;
    if (listener != null) {
      responseListener = new ProgressResponseBody.ResponseProgressListener() {
        @Override
        public void onProgress(long bytesRead, long totalBytes, boolean done) {
          listener.onProgress(bytesRead, totalBytes, done);
        }
      };
      requestListener = new RequestBodyWrapper.RequestProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long totalBytes, boolean done) {
          listener.onUploadProgress(bytesWritten, totalBytes, done);
        }
      };
    }
    Call call = orderCreateForProductChecked(xIaCorrelationId, xIaSubject, xIaRoles, orderCreateForProductRequest1, responseListener, requestListener);
    Type localVarReturnType = new TypeToken<OrderCreateForProductResponse>() {
    }.getType();
    // The listener is passed on to executeAsync as well, even when it is null.
    client.executeAsync(call, localVarReturnType, listener);
    return call;
  }

  /**
   * Builds the POST to /order/syncForUser with the OrderSyncForUserRequest as JSON body. It
   * follows the same header, interceptor and auth steps as the other two Call methods.
   */
  public Call orderSyncForUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, OrderSyncForUserRequest orderSyncForUserRequest1, final ProgressResponseBody.ResponseProgressListener responseListener, final RequestBodyWrapper.RequestProgressListener requestListener) throws ApiException {
    Object localVarPostBody = orderSyncForUserRequest1;

    // create path
    String localVarPath = "/order/syncForUser";

    // query params
    List<Pair> localVarQueryParams = new ArrayList<Pair>();
    List<Pair> localVarCollectionQueryParams = new ArrayList<Pair>();


    Map<String, String> localVarHeaderParams = new HashMap<String, String>();
    // Headers are again set only for non-null values, so a direct caller of this public method can
    // omit any of them.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", client.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", client.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", client.parameterToString(xIaRoles));

    Map<String, String> localVarFormParams = new HashMap<String, String>();


    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = client.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    // Content-Type is always set from the offered JSON type list, unlike Accept, which may be left
    // out.
    localVarHeaderParams.put("Content-Type", client.selectHeaderContentType(localVarContentTypes));

    Interceptor progressInterceptor = null;
    if (responseListener != null) {
      progressInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
          Response originalResponse = chain.proceed(chain.request());
          return originalResponse.newBuilder()
            .body(new ProgressResponseBody(originalResponse.body(), responseListener))
            .build();
        }
      };
      // The client's network interceptor list changes here, so this add and the removal in finally
      // bracket the buildCall below.
      client.getHttpClient().networkInterceptors().add(progressInterceptor);
    }

    String[] localVarAuthNames = new String[]{"AuthorizationHeader"};
    try {
      return client.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, requestListener);
    } finally {
      if (progressInterceptor != null) client.getHttpClient().networkInterceptors().remove(progressInterceptor);
    }
  }

  /**
   * Guards orderSyncForUserCall: a null among the three header values or the request object throws
   * ApiException before any Call is built.
   */
  private Call orderSyncForUserChecked(String xIaCorrelationId, String xIaSubject, String xIaRoles, OrderSyncForUserRequest orderSyncForUserRequest1, final ProgressResponseBody.ResponseProgressListener responseListener, final RequestBodyWrapper.RequestProgressListener requestListener) throws ApiException {
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling orderSyncForUser(Async)");
    }

    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling orderSyncForUser(Async)");
    }

    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling orderSyncForUser(Async)");
    }

    // verify the required parameter 'orderSyncForUserRequest1' is set
    if (orderSyncForUserRequest1 == null) {
      throw new ApiException("Missing the required parameter 'orderSyncForUserRequest1' when calling orderSyncForUser(Async)");
    }

    return orderSyncForUserCall(xIaCorrelationId, xIaSubject, xIaRoles, orderSyncForUserRequest1, responseListener, requestListener);

  }

  /**
   * Synchronous entry point; returns what getData yields from the ApiRequest that
   * orderSyncForUserDeferred returns.
   */
  public OrderSyncForUserResponse orderSyncForUser(String xIaCorrelationId, String xIaSubject, String xIaRoles, OrderSyncForUserRequest orderSyncForUserRequest1) throws ApiException {
    ApiRequest<OrderSyncForUserResponse> resp = orderSyncForUserDeferred(xIaCorrelationId, xIaSubject, xIaRoles, orderSyncForUserRequest1);
    return resp.getData();
  }

  public ApiRequest<OrderSyncForUserResponse> orderSyncForUserDeferred(String xIaCorrelationId, String xIaSubject, String xIaRoles, OrderSyncForUserRequest orderSyncForUserRequest1) throws ApiException {
    Call call = orderSyncForUserChecked(xIaCorrelationId, xIaSubject, xIaRoles, orderSyncForUserRequest1, null, null);
    Type localVarReturnType = new TypeToken<OrderSyncForUserResponse>() {
    }.getType();
    // Hands the Call and the OrderSyncForUserResponse Type to client.execute, which returns the
    // ApiRequest.
    return client.execute(call, localVarReturnType);
  }


  /**
   * Adapts the OscListener into the two progress listeners, builds the validated Call, starts it
   * with executeAsync and returns it.
   */
  public Call orderSyncForUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, OrderSyncForUserRequest orderSyncForUserRequest1, final OscListener<OrderSyncForUserResponse> listener) throws ApiException {
    ProgressResponseBody.ResponseProgressListener responseListener = null;
    RequestBodyWrapper.RequestProgressListener requestListener = null;
    if (listener != null) {
      responseListener = new ProgressResponseBody.ResponseProgressListener() {
        @Override
        public void onProgress(long bytesRead, long totalBytes, boolean done) {
          listener.onProgress(bytesRead, totalBytes, done);
        }
      };
      requestListener = new RequestBodyWrapper.RequestProgressListener() {
        @Override
        public void onProgress(long bytesWritten, long totalBytes, boolean done) {
          listener.onUploadProgress(bytesWritten, totalBytes, done);
        }
      };
    }
    Call call = orderSyncForUserChecked(xIaCorrelationId, xIaSubject, xIaRoles, orderSyncForUserRequest1, responseListener, requestListener);
    Type localVarReturnType = new TypeToken<OrderSyncForUserResponse>() {
    }.getType();
    client.executeAsync(call, localVarReturnType, listener);
    return call;
  }
}

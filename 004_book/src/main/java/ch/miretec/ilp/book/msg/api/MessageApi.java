/*
 * Sends nine kinds of JSON POST request to a messaging service through one shared ApiClient, each
 * in a blocking form and a callback form. Every operation uses the same chain of five methods. The
 * plain method returns only the decoded body, its Result variant returns the whole ApiResponse,
 * and its Async variant hands progress and the outcome to an ApiCallback. All three pass through a
 * private prepare method that rejects null arguments and then calls the public Call builder. The
 * builder sets the path, the three X-Ia identity headers, Accept, Content-Type and the auth name,
 * and asks ApiClient for an OkHttp call; the only state is the ApiClient reference, read afresh by
 * every method.
 */
package ch.miretec.ilp.book.msg.api;

import ch.miretec.ilp.book.msg.ApiCallback;
import ch.miretec.ilp.book.msg.ApiClient;
import ch.miretec.ilp.book.msg.ApiException;
import ch.miretec.ilp.book.msg.ApiResponse;
import ch.miretec.ilp.book.msg.Configuration;
import ch.miretec.ilp.book.msg.DownloadProgressResponseBody;
import ch.miretec.ilp.book.msg.DownloadProgressResponseBody.DownloadProgressListener;
import ch.miretec.ilp.book.msg.ProgressRequestBody.ProgressRequestListener;
import ch.miretec.ilp.book.msg.model.DestinationCreateRequest;
import ch.miretec.ilp.book.msg.model.DestinationCreateResponse;
import ch.miretec.ilp.book.msg.model.DestinationDiscoverRequest;
import ch.miretec.ilp.book.msg.model.DestinationDiscoverResponse;
import ch.miretec.ilp.book.msg.model.DestinationJoinRequest;
import ch.miretec.ilp.book.msg.model.DestinationJoinResolveRequest;
import ch.miretec.ilp.book.msg.model.DestinationJoinResolveResponse;
import ch.miretec.ilp.book.msg.model.DestinationJoinResponse;
import ch.miretec.ilp.book.msg.model.DestinationMembersRequest;
import ch.miretec.ilp.book.msg.model.DestinationMembersResponse;
import ch.miretec.ilp.book.msg.model.MessageAckRequest;
import ch.miretec.ilp.book.msg.model.MessageAckResponse;
import ch.miretec.ilp.book.msg.model.MessageCreateRequest;
import ch.miretec.ilp.book.msg.model.MessageCreateResponse;
import ch.miretec.ilp.book.msg.model.MessageReadRequest;
import ch.miretec.ilp.book.msg.model.MessageReadResponse;
import ch.miretec.ilp.book.msg.model.UserCreateRequest;
import ch.miretec.ilp.book.msg.model.UserCreateResponse;

import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Groups the request builders and senders for the /message, /destination and /user endpoints. It
 * holds no state beyond the client reference, so two instances given the same ApiClient also share
 * that client's HTTP client and its network interceptor list.
 */
public class MessageApi {
  /**
   * Read at the moment each method runs, so replacing it through setApiClient changes only calls
   * built afterwards; a Call already returned is not rebuilt.
   */
  private ApiClient apiClient;

  public MessageApi() {
    // Fetches the client from Configuration.getDefaultApiClient once, at construction, and stores
    // it through the other constructor; this instance keeps that reference until setApiClient
    // replaces it.
    this(Configuration.getDefaultApiClient());
  }

  public MessageApi(ApiClient apiClient) {
    // No null check is made here. A null client fails only later, with a NullPointerException at
    // the first dereference in a builder method: parameterToString when an identity header is
    // present, otherwise selectHeaderAccept.
    this.apiClient = apiClient;
  }

  public ApiClient getApiClient() {
    return apiClient;
  }

  public void setApiClient(ApiClient apiClient) {
    // Swaps the client for every later call made through this instance, including the client whose
    // interceptor list later download-progress interceptors are placed on.
    this.apiClient = apiClient;
  }

  /**
   * Builds, but does not send, a POST of messageAckRequest1 as a JSON body to /message/ack. Unlike
   * prepareAckMessageCall it checks nothing: a null identity argument just leaves its header out,
   * and a null body is handed to buildCall as it is. The download listener is attached through a
   * temporary network interceptor, while the upload listener goes straight to buildCall. Callers
   * who want argument checks should use ackMessage, ackMessageResult or ackMessageAsync, all of
   * which go through the prepare method first.
   */
  public Call ackMessageCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageAckRequest messageAckRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    // The request object becomes the post body. buildCall receives it as a plain Object together
    // with the header map, so the Content-Type chosen below travels with it.
    Object localVarPostBody = messageAckRequest1;
    
    String localVarPath = "/message/ack";
    // Both query lists stay empty because this endpoint carries every value in headers or in the
    // body, and no query string is added to /message/ack.
    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();
    // Maps each header name to one value; a second put under the same name would replace the
    // first, so each header below is written at most once.
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();

    // Each identity header is added only when its argument is non-null. With xIaSubject null, for
    // example, the request would carry only X-Ia-Correlation-Id and X-Ia-Roles. The prepare method
    // rules this out, but direct callers of this builder can reach it.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    // Stays empty because the body is sent as JSON, not as form fields.
    HashMap localVarFormParams = new HashMap<>();

    // JSON is the only response type offered. selectHeaderAccept picks from this list and may
    // return null, and the next line then leaves Accept unset.
    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    // Unlike Accept, Content-Type is put without a guard, with whatever selectHeaderContentType
    // returns for the single JSON entry.
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    localVarHeaderParams.put("Content-Type", localVarContentType);

    // Keeps the exact interceptor instance added below so that this same object, and no other, can
    // be removed after the call is built; it stays null when no download listener was given, which
    // also skips the removal.
    Interceptor localVarProgressInterceptor = null;
    // Only the Async path supplies a download listener, and only when its callback is non-null;
    // the synchronous path passes null and never touches the interceptor list.
    if(downloadListener != null) {
      // Added to the client's shared network interceptor list before buildCall runs, so it is in
      // place while the call is being built.
      apiClient.getHttpClient().networkInterceptors().add(localVarProgressInterceptor = new Interceptor() {
         @Override
         public Response intercept(Interceptor.Chain chain) throws IOException {
           // Lets the request proceed unchanged, then rebuilds the response with newBuilder, which
           // keeps status and headers, swapping only the body for a DownloadProgressResponseBody
           // that reports to downloadListener.
           Response originalResponse = chain.proceed(chain.request());
           return originalResponse.newBuilder()
               .body(new DownloadProgressResponseBody(originalResponse.body(), downloadListener))
               .build();
         }
       });
    }

    // Names the auth scheme buildCall should apply; every operation in this class passes this same
    // single name.
    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    // Receives the POST method, the path, both empty query lists, the body, the headers, the empty
    // form map, the auth names and the upload listener, which is null on the synchronous path.
    com.squareup.okhttp.Call localVarCall = apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
    // The built call keeps its own copy of the interceptor list, so the shared client drops this one.
    if (localVarProgressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(localVarProgressInterceptor);
    // Returned unsent; the caller decides whether to run it with execute, executeAsync or not at
    // all.
    return localVarCall;
  }
  
  /**
   * Checks the four required arguments in a fixed order and throws an ApiException naming the
   * first null one, then delegates to ackMessageCall. For example, with xIaSubject and
   * messageAckRequest1 both null, the message names xIaSubject: xIaCorrelationId passes and the
   * subject check comes next. The listeners are not checked, because null listeners are the normal
   * synchronous case.
   */
  private Call prepareAckMessageCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageAckRequest messageAckRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      // These checks run before any header map or interceptor exists, so a failing argument leaves
      // the client's interceptor list untouched.
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling ackMessage(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling ackMessage(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling ackMessage(Async)");
    }
    
    // verify the required parameter 'messageAckRequest1' is set
    if (messageAckRequest1 == null) {
      throw new ApiException("Missing the required parameter 'messageAckRequest1' when calling ackMessage(Async)");
    }
    

    // All four required values are non-null here, so ackMessageCall sets all three identity
    // headers and a non-null body.
    com.squareup.okhttp.Call call = ackMessageCall(xIaCorrelationId, xIaSubject, xIaRoles, messageAckRequest1, downloadListener, progressListener);
    return call;
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param messageAckRequest1  (required)
   * @return MessageAckResponse
   * @throws ApiException If a required parameter is missing or the call fails
   */
  
  public MessageAckResponse ackMessage(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageAckRequest messageAckRequest1) throws ApiException {
    // Sends synchronously through ackMessageResult and keeps only the decoded body from the
    // ApiResponse.
    ApiResponse<MessageAckResponse> resp = ackMessageResult(xIaCorrelationId, xIaSubject, xIaRoles, messageAckRequest1);
	return resp.getData();
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param messageAckRequest1  (required)
   * @return ApiResponse&lt;MessageAckResponse&gt;
   * @throws ApiException If a required parameter is missing or the call fails
   */

  public ApiResponse<MessageAckResponse> ackMessageResult(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageAckRequest messageAckRequest1) throws ApiException {
    // Passes null for both listeners, so no progress interceptor is added and buildCall receives
    // no upload listener.
    com.squareup.okhttp.Call call = prepareAckMessageCall(xIaCorrelationId, xIaSubject, xIaRoles, messageAckRequest1, null, null);
    // The anonymous TypeToken subclass captures MessageAckResponse as a reflective Type, which
    // apiClient.execute is given for decoding the response.
    Type localVarReturnType = new TypeToken<MessageAckResponse>(){}.getType();
    // Runs the call on the calling thread through apiClient.execute and returns its ApiResponse;
    // failures surface as the declared ApiException.
    return apiClient.execute(call, localVarReturnType);
  }
           
  /**
   *  (asynchronously)
   * 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param messageAckRequest1  (required)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If a required parameter is missing or the call cannot be built
   */
  public com.squareup.okhttp.Call ackMessageAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageAckRequest messageAckRequest1, final ApiCallback<MessageAckResponse> callback) throws ApiException {
    
    // Both listeners start null and stay null when callback is null; the call is then built
    // without progress reporting.
    DownloadProgressListener progressListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Forwards each download update unchanged to callback.onDownloadProgress, and is used only
      // by the interceptor that ackMessageCall adds.
      progressListener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Forwards each upload update unchanged to callback.onUploadProgress; buildCall receives
      // this listener directly.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    // Validation runs on the calling thread before anything is handed to executeAsync, so a
    // missing argument throws here instead of reaching the callback.
    com.squareup.okhttp.Call call = prepareAckMessageCall(xIaCorrelationId, xIaSubject, xIaRoles, messageAckRequest1, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<MessageAckResponse>(){}.getType();
    // Hands the call, the MessageAckResponse type and the callback to executeAsync, then returns
    // that same Call, giving the caller a handle on the request.
    apiClient.executeAsync(call, localVarReturnType, callback);
    return call;
  }
  /**
   * Builds an unsent POST of destinationCreateRequest1 as JSON to /destination/create, in the same
   * steps as ackMessageCall. No argument is checked, so null identity values drop their headers
   * and a null body reaches buildCall unchanged.
   */
  public Call createDestinationCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationCreateRequest destinationCreateRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    Object localVarPostBody = destinationCreateRequest1;
    
    // Only this path and the body type distinguish this builder from the others; headers, auth
    // name and media types are identical.
    String localVarPath = "/destination/create";
    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();

    // A null argument omits its header instead of sending an empty one, and
    // prepareCreateDestinationCall guarantees that all three are present on the checked paths.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    HashMap localVarFormParams = new HashMap<>();

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    // Accept is set only when selectHeaderAccept returns a value for the JSON list.
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    // Content-Type is stored unconditionally, as in every builder in this class.
    localVarHeaderParams.put("Content-Type", localVarContentType);

    Interceptor localVarProgressInterceptor = null;
    // Reached with a listener only from createDestinationAsync with a non-null callback.
    if(downloadListener != null) {
      apiClient.getHttpClient().networkInterceptors().add(localVarProgressInterceptor = new Interceptor() {
         @Override
         public Response intercept(Interceptor.Chain chain) throws IOException {
           // The wrapped response keeps the original status and headers; only the body is
           // replaced, so reads of it report to downloadListener.
           Response originalResponse = chain.proceed(chain.request());
           return originalResponse.newBuilder()
               .body(new DownloadProgressResponseBody(originalResponse.body(), downloadListener))
               .build();
         }
       });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    com.squareup.okhttp.Call localVarCall = apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
    // The interceptor is taken off the shared list right after buildCall, and is removed by
    // identity through the saved local.
    if (localVarProgressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(localVarProgressInterceptor);
    return localVarCall;
  }
  
  /**
   * Rejects the first null among xIaCorrelationId, xIaSubject, xIaRoles and
   * destinationCreateRequest1, in that order. For example, with all three identity values set but
   * the request null, the ApiException names destinationCreateRequest1 and
   * createDestination(Async). Once all pass, it returns the Call from createDestinationCall
   * unchanged.
   */
  private Call prepareCreateDestinationCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationCreateRequest destinationCreateRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling createDestination(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling createDestination(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling createDestination(Async)");
    }
    
    // verify the required parameter 'destinationCreateRequest1' is set
    if (destinationCreateRequest1 == null) {
      throw new ApiException("Missing the required parameter 'destinationCreateRequest1' when calling createDestination(Async)");
    }
    

    // Forwards the listeners untouched, so the synchronous caller's nulls and the async caller's
    // wrappers both reach the builder as given.
    com.squareup.okhttp.Call call = createDestinationCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationCreateRequest1, downloadListener, progressListener);
    return call;
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationCreateRequest1  (required)
   * @return DestinationCreateResponse
   * @throws ApiException If a required parameter is missing or the call fails
   */
  
  public DestinationCreateResponse createDestination(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationCreateRequest destinationCreateRequest1) throws ApiException {
    // Blocking call that discards everything in the ApiResponse except the decoded
    // DestinationCreateResponse.
    ApiResponse<DestinationCreateResponse> resp = createDestinationResult(xIaCorrelationId, xIaSubject, xIaRoles, destinationCreateRequest1);
	return resp.getData();
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationCreateRequest1  (required)
   * @return ApiResponse&lt;DestinationCreateResponse&gt;
   * @throws ApiException If a required parameter is missing or the call fails
   */

  public ApiResponse<DestinationCreateResponse> createDestinationResult(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationCreateRequest destinationCreateRequest1) throws ApiException {
    // Both listeners are null here, so this path never adds an interceptor to the shared client.
    com.squareup.okhttp.Call call = prepareCreateDestinationCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationCreateRequest1, null, null);
    // Captures the generic target type for apiClient.execute; changing the response class means
    // changing this TypeToken too.
    Type localVarReturnType = new TypeToken<DestinationCreateResponse>(){}.getType();
    // Executes on the current thread and returns the full ApiResponse.
    return apiClient.execute(call, localVarReturnType);
  }
           
  /**
   *  (asynchronously)
   * 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationCreateRequest1  (required)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If a required parameter is missing or the call cannot be built
   */
  public com.squareup.okhttp.Call createDestinationAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationCreateRequest destinationCreateRequest1, final ApiCallback<DestinationCreateResponse> callback) throws ApiException {
    
    // Null when no callback is given, so then neither download nor upload progress is reported.
    DownloadProgressListener progressListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Bridges DownloadProgressListener to the callback's download method, passing bytes read,
      // content length and the done flag as received.
      progressListener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Bridges ProgressRequestListener to the callback's upload method with the same three
      // values.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    // Throws before anything is queued if a required argument is null, so the callback never sees
    // a missing-argument failure.
    com.squareup.okhttp.Call call = prepareCreateDestinationCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationCreateRequest1, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<DestinationCreateResponse>(){}.getType();
    // The callback receives whatever executeAsync reports, typed as DestinationCreateResponse.
    apiClient.executeAsync(call, localVarReturnType, callback);
    // The returned Call is the same object passed to executeAsync.
    return call;
  }
  /**
   * Builds an unsent POST of userCreateRequest1 as JSON to /user/create, in the same steps as the
   * other builders and without any argument checks.
   */
  public Call createUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserCreateRequest userCreateRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    Object localVarPostBody = userCreateRequest1;
    
    // This is the only endpoint in the class outside /message and /destination.
    String localVarPath = "/user/create";
    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();

    // Headers carry the identity; a null value leaves its header out entirely.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    HashMap localVarFormParams = new HashMap<>();

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    // Accept is left unset if selectHeaderAccept yields null for the JSON list.
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    // Content-Type is put even if the selection returns null.
    localVarHeaderParams.put("Content-Type", localVarContentType);

    Interceptor localVarProgressInterceptor = null;
    // No interceptor is added unless createUserAsync supplied a listener, which it does only for a
    // non-null callback.
    if(downloadListener != null) {
      apiClient.getHttpClient().networkInterceptors().add(localVarProgressInterceptor = new Interceptor() {
         @Override
         public Response intercept(Interceptor.Chain chain) throws IOException {
           // Proceeds with the untouched request and wraps only the response body for download
           // progress.
           Response originalResponse = chain.proceed(chain.request());
           return originalResponse.newBuilder()
               .body(new DownloadProgressResponseBody(originalResponse.body(), downloadListener))
               .build();
         }
       });
    }

    // Same single auth name as every other operation here.
    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    com.squareup.okhttp.Call localVarCall = apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
    // Removal follows buildCall, so the shared list holds this interceptor only while the call is
    // built.
    if (localVarProgressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(localVarProgressInterceptor);
    return localVarCall;
  }
  
  /**
   * Throws an ApiException for the first null required argument. If xIaCorrelationId is null, it
   * alone is named whatever the other three hold, since it is checked first. With every argument
   * present, it delegates to createUserCall.
   */
  private Call prepareCreateUserCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserCreateRequest userCreateRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling createUser(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling createUser(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling createUser(Async)");
    }
    
    // verify the required parameter 'userCreateRequest1' is set
    if (userCreateRequest1 == null) {
      throw new ApiException("Missing the required parameter 'userCreateRequest1' when calling createUser(Async)");
    }
    

    // Listeners pass through as given; only the four required arguments were checked.
    com.squareup.okhttp.Call call = createUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userCreateRequest1, downloadListener, progressListener);
    return call;
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param userCreateRequest1  (required)
   * @return UserCreateResponse
   * @throws ApiException If a required parameter is missing or the call fails
   */
  
  public UserCreateResponse createUser(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserCreateRequest userCreateRequest1) throws ApiException {
    // Returns only the decoded UserCreateResponse from the synchronous result.
    ApiResponse<UserCreateResponse> resp = createUserResult(xIaCorrelationId, xIaSubject, xIaRoles, userCreateRequest1);
	return resp.getData();
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param userCreateRequest1  (required)
   * @return ApiResponse&lt;UserCreateResponse&gt;
   * @throws ApiException If a required parameter is missing or the call fails
   */

  public ApiResponse<UserCreateResponse> createUserResult(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserCreateRequest userCreateRequest1) throws ApiException {
    // Synchronous path: no listeners, so no progress interceptor and no upload listener.
    com.squareup.okhttp.Call call = prepareCreateUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userCreateRequest1, null, null);
    // The TypeToken subclass preserves UserCreateResponse as a Type for apiClient.execute to
    // decode into.
    Type localVarReturnType = new TypeToken<UserCreateResponse>(){}.getType();
    // Blocks on apiClient.execute, and its ApiException passes straight through to the caller.
    return apiClient.execute(call, localVarReturnType);
  }
           
  /**
   *  (asynchronously)
   * 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param userCreateRequest1  (required)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If a required parameter is missing or the call cannot be built
   */
  public com.squareup.okhttp.Call createUserAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, UserCreateRequest userCreateRequest1, final ApiCallback<UserCreateResponse> callback) throws ApiException {
    
    // Stay null with a null callback, and the call is then built without progress hooks.
    DownloadProgressListener progressListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Passes download progress to the callback unchanged.
      progressListener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Passes upload progress to the callback unchanged.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    // Argument checks run here, synchronously, before the call is queued.
    com.squareup.okhttp.Call call = prepareCreateUserCall(xIaCorrelationId, xIaSubject, xIaRoles, userCreateRequest1, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<UserCreateResponse>(){}.getType();
    // Hands the call, the UserCreateResponse type and the callback to executeAsync.
    apiClient.executeAsync(call, localVarReturnType, callback);
    // Returns the queued Call itself as the caller's handle on the request.
    return call;
  }
  /**
   * Builds an unsent POST of destinationDiscoverRequest1 as JSON to /destination/discover,
   * following the same steps as the other builders and checking no arguments.
   */
  public Call discoverDestinationCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationDiscoverRequest destinationDiscoverRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    Object localVarPostBody = destinationDiscoverRequest1;
    
    // Although discovery only reads, the request is still a POST with a JSON body, like every
    // operation in this class.
    String localVarPath = "/destination/discover";
    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();

    // Identity headers are included only for non-null values; the checked paths always supply all
    // three.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    HashMap localVarFormParams = new HashMap<>();

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    // Accept is set only when a value was selected from the JSON list.
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    // Content-Type is put without a guard.
    localVarHeaderParams.put("Content-Type", localVarContentType);

    Interceptor localVarProgressInterceptor = null;
    // The interceptor is needed only when a download listener came from discoverDestinationAsync.
    if(downloadListener != null) {
      apiClient.getHttpClient().networkInterceptors().add(localVarProgressInterceptor = new Interceptor() {
         @Override
         public Response intercept(Interceptor.Chain chain) throws IOException {
           // The response keeps its status and headers; only its body is wrapped so that reads
           // report progress.
           Response originalResponse = chain.proceed(chain.request());
           return originalResponse.newBuilder()
               .body(new DownloadProgressResponseBody(originalResponse.body(), downloadListener))
               .build();
         }
       });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    com.squareup.okhttp.Call localVarCall = apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
    // Removes the interceptor by identity right after the call is built.
    if (localVarProgressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(localVarProgressInterceptor);
    return localVarCall;
  }
  
  /**
   * Checks xIaCorrelationId, xIaSubject, xIaRoles and destinationDiscoverRequest1 in that order
   * and throws for the first null. For example, with xIaRoles and the request both null, only
   * xIaRoles is named, since its check comes first. When all four are present, it delegates to
   * discoverDestinationCall.
   */
  private Call prepareDiscoverDestinationCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationDiscoverRequest destinationDiscoverRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling discoverDestination(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling discoverDestination(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling discoverDestination(Async)");
    }
    
    // verify the required parameter 'destinationDiscoverRequest1' is set
    if (destinationDiscoverRequest1 == null) {
      throw new ApiException("Missing the required parameter 'destinationDiscoverRequest1' when calling discoverDestination(Async)");
    }
    

    // Delegates with the listeners exactly as received.
    com.squareup.okhttp.Call call = discoverDestinationCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationDiscoverRequest1, downloadListener, progressListener);
    return call;
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationDiscoverRequest1  (required)
   * @return DestinationDiscoverResponse
   * @throws ApiException If a required parameter is missing or the call fails
   */
  
  public DestinationDiscoverResponse discoverDestination(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationDiscoverRequest destinationDiscoverRequest1) throws ApiException {
    // Synchronous convenience that returns just the DestinationDiscoverResponse body.
    ApiResponse<DestinationDiscoverResponse> resp = discoverDestinationResult(xIaCorrelationId, xIaSubject, xIaRoles, destinationDiscoverRequest1);
	return resp.getData();
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationDiscoverRequest1  (required)
   * @return ApiResponse&lt;DestinationDiscoverResponse&gt;
   * @throws ApiException If a required parameter is missing or the call fails
   */

  public ApiResponse<DestinationDiscoverResponse> discoverDestinationResult(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationDiscoverRequest destinationDiscoverRequest1) throws ApiException {
    // No listeners on this path, so the shared interceptor list is never changed.
    com.squareup.okhttp.Call call = prepareDiscoverDestinationCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationDiscoverRequest1, null, null);
    // Supplies the DestinationDiscoverResponse type for apiClient.execute to decode into.
    Type localVarReturnType = new TypeToken<DestinationDiscoverResponse>(){}.getType();
    // Runs the call on the current thread and returns the full ApiResponse.
    return apiClient.execute(call, localVarReturnType);
  }
           
  /**
   *  (asynchronously)
   * 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationDiscoverRequest1  (required)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If a required parameter is missing or the call cannot be built
   */
  public com.squareup.okhttp.Call discoverDestinationAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationDiscoverRequest destinationDiscoverRequest1, final ApiCallback<DestinationDiscoverResponse> callback) throws ApiException {
    
    // Null unless a callback is given, in which case both are wrapped around it below.
    DownloadProgressListener progressListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Relays download progress to the callback as received.
      progressListener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Relays upload progress to the callback as received.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    // Missing arguments throw here, before executeAsync is reached.
    com.squareup.okhttp.Call call = prepareDiscoverDestinationCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationDiscoverRequest1, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<DestinationDiscoverResponse>(){}.getType();
    // Hands the DestinationDiscoverResponse type and the callback to executeAsync.
    apiClient.executeAsync(call, localVarReturnType, callback);
    // Returns the same Call that executeAsync received.
    return call;
  }
  /**
   * Builds an unsent POST of destinationMembersRequest1 as JSON to /destination/members. Despite
   * the get prefix in its name, the HTTP method is POST, and no argument is checked here.
   */
  public Call getDestinationMembersCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationMembersRequest destinationMembersRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    Object localVarPostBody = destinationMembersRequest1;
    
    // The member query travels in the JSON body, not in the path or a query string.
    String localVarPath = "/destination/members";
    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();

    // Headers are set only for non-null identity values.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    HashMap localVarFormParams = new HashMap<>();

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    // Accept is added only when selection yields a value.
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    // Content-Type is put unconditionally.
    localVarHeaderParams.put("Content-Type", localVarContentType);

    Interceptor localVarProgressInterceptor = null;
    // Entered only with a listener from getDestinationMembersAsync and a non-null callback.
    if(downloadListener != null) {
      apiClient.getHttpClient().networkInterceptors().add(localVarProgressInterceptor = new Interceptor() {
         @Override
         public Response intercept(Interceptor.Chain chain) throws IOException {
           // Wraps only the response body for download progress and leaves status and headers as
           // they came.
           Response originalResponse = chain.proceed(chain.request());
           return originalResponse.newBuilder()
               .body(new DownloadProgressResponseBody(originalResponse.body(), downloadListener))
               .build();
         }
       });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    com.squareup.okhttp.Call localVarCall = apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
    // Removes the interceptor right after buildCall, through the saved reference.
    if (localVarProgressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(localVarProgressInterceptor);
    return localVarCall;
  }
  
  /**
   * Throws an ApiException for the first null among the three identity values and
   * destinationMembersRequest1, in that order. For example, if only destinationMembersRequest1 is
   * null, the message names it with getDestinationMembers(Async). Otherwise it delegates to
   * getDestinationMembersCall.
   */
  private Call prepareGetDestinationMembersCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationMembersRequest destinationMembersRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getDestinationMembers(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling getDestinationMembers(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling getDestinationMembers(Async)");
    }
    
    // verify the required parameter 'destinationMembersRequest1' is set
    if (destinationMembersRequest1 == null) {
      throw new ApiException("Missing the required parameter 'destinationMembersRequest1' when calling getDestinationMembers(Async)");
    }
    

    // Listeners are forwarded unchanged; they are never validated.
    com.squareup.okhttp.Call call = getDestinationMembersCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationMembersRequest1, downloadListener, progressListener);
    return call;
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationMembersRequest1  (required)
   * @return DestinationMembersResponse
   * @throws ApiException If a required parameter is missing or the call fails
   */
  
  public DestinationMembersResponse getDestinationMembers(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationMembersRequest destinationMembersRequest1) throws ApiException {
    // Returns just the decoded DestinationMembersResponse.
    ApiResponse<DestinationMembersResponse> resp = getDestinationMembersResult(xIaCorrelationId, xIaSubject, xIaRoles, destinationMembersRequest1);
	return resp.getData();
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationMembersRequest1  (required)
   * @return ApiResponse&lt;DestinationMembersResponse&gt;
   * @throws ApiException If a required parameter is missing or the call fails
   */

  public ApiResponse<DestinationMembersResponse> getDestinationMembersResult(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationMembersRequest destinationMembersRequest1) throws ApiException {
    // No listeners, so no interceptor on the synchronous path.
    com.squareup.okhttp.Call call = prepareGetDestinationMembersCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationMembersRequest1, null, null);
    // Captures DestinationMembersResponse as the decode target for apiClient.execute.
    Type localVarReturnType = new TypeToken<DestinationMembersResponse>(){}.getType();
    // Blocking execution that returns the full ApiResponse.
    return apiClient.execute(call, localVarReturnType);
  }
           
  /**
   *  (asynchronously)
   * 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationMembersRequest1  (required)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If a required parameter is missing or the call cannot be built
   */
  public com.squareup.okhttp.Call getDestinationMembersAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationMembersRequest destinationMembersRequest1, final ApiCallback<DestinationMembersResponse> callback) throws ApiException {
    
    // Stay null without a callback, so then no progress is reported.
    DownloadProgressListener progressListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Hands download progress straight to the callback.
      progressListener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Hands upload progress straight to the callback.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    // Validation happens before queuing, on the calling thread.
    com.squareup.okhttp.Call call = prepareGetDestinationMembersCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationMembersRequest1, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<DestinationMembersResponse>(){}.getType();
    // Hands the DestinationMembersResponse type and the callback to executeAsync.
    apiClient.executeAsync(call, localVarReturnType, callback);
    // The returned Call is the one handed to executeAsync.
    return call;
  }
  /**
   * Builds an unsent POST of messageReadRequest1 as JSON to /message/read, without argument
   * checks; the method is named getMessages, but the endpoint path says read and the HTTP method
   * is POST.
   */
  public Call getMessagesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageReadRequest messageReadRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    Object localVarPostBody = messageReadRequest1;
    
    // The read criteria go in the JSON body, not in a query string.
    String localVarPath = "/message/read";
    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();

    // Null identity values omit their headers; the prepare method prevents that on checked paths.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    HashMap localVarFormParams = new HashMap<>();

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    // Accept is set only for a non-null selection.
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    // Content-Type is stored without a guard.
    localVarHeaderParams.put("Content-Type", localVarContentType);

    Interceptor localVarProgressInterceptor = null;
    // Only getMessagesAsync with a non-null callback reaches this with a listener.
    if(downloadListener != null) {
      apiClient.getHttpClient().networkInterceptors().add(localVarProgressInterceptor = new Interceptor() {
         @Override
         public Response intercept(Interceptor.Chain chain) throws IOException {
           // Keeps the response's status and headers and wraps its body for download progress.
           Response originalResponse = chain.proceed(chain.request());
           return originalResponse.newBuilder()
               .body(new DownloadProgressResponseBody(originalResponse.body(), downloadListener))
               .build();
         }
       });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    com.squareup.okhttp.Call localVarCall = apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
    // The interceptor leaves the shared list right after the call is built.
    if (localVarProgressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(localVarProgressInterceptor);
    return localVarCall;
  }
  
  /**
   * Throws an ApiException naming the first null required argument, checked in order correlation
   * id, subject, roles, then messageReadRequest1. For example, with correlation id and roles both
   * null, only xIaCorrelationId is named. With all four set, it returns getMessagesCall's result.
   */
  private Call prepareGetMessagesCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageReadRequest messageReadRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling getMessages(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling getMessages(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling getMessages(Async)");
    }
    
    // verify the required parameter 'messageReadRequest1' is set
    if (messageReadRequest1 == null) {
      throw new ApiException("Missing the required parameter 'messageReadRequest1' when calling getMessages(Async)");
    }
    

    // Listeners go through as given.
    com.squareup.okhttp.Call call = getMessagesCall(xIaCorrelationId, xIaSubject, xIaRoles, messageReadRequest1, downloadListener, progressListener);
    return call;
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param messageReadRequest1  (required)
   * @return MessageReadResponse
   * @throws ApiException If a required parameter is missing or the call fails
   */
  
  public MessageReadResponse getMessages(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageReadRequest messageReadRequest1) throws ApiException {
    // Returns only the decoded MessageReadResponse from the synchronous call.
    ApiResponse<MessageReadResponse> resp = getMessagesResult(xIaCorrelationId, xIaSubject, xIaRoles, messageReadRequest1);
	return resp.getData();
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param messageReadRequest1  (required)
   * @return ApiResponse&lt;MessageReadResponse&gt;
   * @throws ApiException If a required parameter is missing or the call fails
   */

  public ApiResponse<MessageReadResponse> getMessagesResult(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageReadRequest messageReadRequest1) throws ApiException {
    // Null listeners mean no interceptor and no upload reporting.
    com.squareup.okhttp.Call call = prepareGetMessagesCall(xIaCorrelationId, xIaSubject, xIaRoles, messageReadRequest1, null, null);
    // MessageReadResponse is the Type apiClient.execute decodes into.
    Type localVarReturnType = new TypeToken<MessageReadResponse>(){}.getType();
    // Executes on the calling thread and returns the full ApiResponse.
    return apiClient.execute(call, localVarReturnType);
  }
           
  /**
   *  (asynchronously)
   * 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param messageReadRequest1  (required)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If a required parameter is missing or the call cannot be built
   */
  public com.squareup.okhttp.Call getMessagesAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageReadRequest messageReadRequest1, final ApiCallback<MessageReadResponse> callback) throws ApiException {
    
    // Remain null when callback is null.
    DownloadProgressListener progressListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Forwards download progress to the callback unchanged.
      progressListener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Forwards upload progress to the callback unchanged.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    // Throws for missing arguments before anything is queued.
    com.squareup.okhttp.Call call = prepareGetMessagesCall(xIaCorrelationId, xIaSubject, xIaRoles, messageReadRequest1, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<MessageReadResponse>(){}.getType();
    // Hands the MessageReadResponse type and the callback to executeAsync.
    apiClient.executeAsync(call, localVarReturnType, callback);
    // Returns the queued Call as the caller's handle.
    return call;
  }
  /**
   * Builds an unsent POST of destinationJoinRequest1 as JSON to /destination/join, following the
   * same steps and without argument checks.
   */
  public Call joinDestinationCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationJoinRequest destinationJoinRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    Object localVarPostBody = destinationJoinRequest1;
    
    // This path differs from the resolve endpoint's /destination/join/resolve only by its last
    // segment, so the two are easy to mix up when editing.
    String localVarPath = "/destination/join";
    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();

    // Identity headers are added only for non-null values.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    HashMap localVarFormParams = new HashMap<>();

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    // Accept is set only when a value was selected.
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    // Content-Type is put unconditionally.
    localVarHeaderParams.put("Content-Type", localVarContentType);

    Interceptor localVarProgressInterceptor = null;
    // Reached with a listener only from joinDestinationAsync with a non-null callback.
    if(downloadListener != null) {
      apiClient.getHttpClient().networkInterceptors().add(localVarProgressInterceptor = new Interceptor() {
         @Override
         public Response intercept(Interceptor.Chain chain) throws IOException {
           // Wraps the response body for download progress and keeps status and headers.
           Response originalResponse = chain.proceed(chain.request());
           return originalResponse.newBuilder()
               .body(new DownloadProgressResponseBody(originalResponse.body(), downloadListener))
               .build();
         }
       });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    com.squareup.okhttp.Call localVarCall = apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
    // Removes the interceptor by identity after buildCall.
    if (localVarProgressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(localVarProgressInterceptor);
    return localVarCall;
  }
  
  /**
   * Rejects the first null among xIaCorrelationId, xIaSubject, xIaRoles and
   * destinationJoinRequest1, in that order. For example, with xIaSubject null and everything else
   * set, the ApiException names xIaSubject with joinDestination(Async). Otherwise it delegates to
   * joinDestinationCall.
   */
  private Call prepareJoinDestinationCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationJoinRequest destinationJoinRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling joinDestination(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling joinDestination(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling joinDestination(Async)");
    }
    
    // verify the required parameter 'destinationJoinRequest1' is set
    if (destinationJoinRequest1 == null) {
      throw new ApiException("Missing the required parameter 'destinationJoinRequest1' when calling joinDestination(Async)");
    }
    

    // Listeners are passed on unchanged.
    com.squareup.okhttp.Call call = joinDestinationCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationJoinRequest1, downloadListener, progressListener);
    return call;
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationJoinRequest1  (required)
   * @return DestinationJoinResponse
   * @throws ApiException If a required parameter is missing or the call fails
   */
  
  public DestinationJoinResponse joinDestination(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationJoinRequest destinationJoinRequest1) throws ApiException {
    // Synchronous convenience that returns only the DestinationJoinResponse body.
    ApiResponse<DestinationJoinResponse> resp = joinDestinationResult(xIaCorrelationId, xIaSubject, xIaRoles, destinationJoinRequest1);
	return resp.getData();
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationJoinRequest1  (required)
   * @return ApiResponse&lt;DestinationJoinResponse&gt;
   * @throws ApiException If a required parameter is missing or the call fails
   */

  public ApiResponse<DestinationJoinResponse> joinDestinationResult(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationJoinRequest destinationJoinRequest1) throws ApiException {
    // No listeners here, so the shared interceptor list stays as it is.
    com.squareup.okhttp.Call call = prepareJoinDestinationCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationJoinRequest1, null, null);
    // Captures DestinationJoinResponse for decoding by apiClient.execute.
    Type localVarReturnType = new TypeToken<DestinationJoinResponse>(){}.getType();
    // Blocks until apiClient.execute returns the full ApiResponse or throws ApiException.
    return apiClient.execute(call, localVarReturnType);
  }
           
  /**
   *  (asynchronously)
   * 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationJoinRequest1  (required)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If a required parameter is missing or the call cannot be built
   */
  public com.squareup.okhttp.Call joinDestinationAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationJoinRequest destinationJoinRequest1, final ApiCallback<DestinationJoinResponse> callback) throws ApiException {
    
    // Null unless a callback is supplied.
    DownloadProgressListener progressListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Passes download progress to the callback as received.
      progressListener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Passes upload progress to the callback as received.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    // Argument checks run before queuing, so failures throw to this method's caller.
    com.squareup.okhttp.Call call = prepareJoinDestinationCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationJoinRequest1, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<DestinationJoinResponse>(){}.getType();
    // Hands the DestinationJoinResponse type and the callback to executeAsync.
    apiClient.executeAsync(call, localVarReturnType, callback);
    // Returns the same Call that executeAsync received.
    return call;
  }
  /**
   * Builds an unsent POST of destinationJoinResolveRequest1 as JSON to /destination/join/resolve,
   * in the same steps and without argument checks.
   */
  public Call resolveDestinationJoinCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationJoinResolveRequest destinationJoinResolveRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    Object localVarPostBody = destinationJoinResolveRequest1;
    
    // A separate endpoint from /destination/join, with its own request and response types.
    String localVarPath = "/destination/join/resolve";
    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();

    // Headers appear only for non-null identity values.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    HashMap localVarFormParams = new HashMap<>();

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
    // Content-Type is put without a guard.
    localVarHeaderParams.put("Content-Type", localVarContentType);

    Interceptor localVarProgressInterceptor = null;
    // Only resolveDestinationJoinAsync with a non-null callback passes a listener here.
    if(downloadListener != null) {
      apiClient.getHttpClient().networkInterceptors().add(localVarProgressInterceptor = new Interceptor() {
         @Override
         public Response intercept(Interceptor.Chain chain) throws IOException {
           // Keeps status and headers and wraps the response body for download progress.
           Response originalResponse = chain.proceed(chain.request());
           return originalResponse.newBuilder()
               .body(new DownloadProgressResponseBody(originalResponse.body(), downloadListener))
               .build();
         }
       });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    com.squareup.okhttp.Call localVarCall = apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
    // Removes the interceptor right after the call is built.
    if (localVarProgressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(localVarProgressInterceptor);
    return localVarCall;
  }
  
  /**
   * Throws an ApiException for the first null required argument, checked in order correlation id,
   * subject, roles, then destinationJoinResolveRequest1. For example, if all four are null, only
   * xIaCorrelationId is named. With every argument present, it delegates to
   * resolveDestinationJoinCall.
   */
  private Call prepareResolveDestinationJoinCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationJoinResolveRequest destinationJoinResolveRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling resolveDestinationJoin(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling resolveDestinationJoin(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling resolveDestinationJoin(Async)");
    }
    
    // verify the required parameter 'destinationJoinResolveRequest1' is set
    if (destinationJoinResolveRequest1 == null) {
      throw new ApiException("Missing the required parameter 'destinationJoinResolveRequest1' when calling resolveDestinationJoin(Async)");
    }
    

    // Listeners are forwarded unchanged and unvalidated.
    com.squareup.okhttp.Call call = resolveDestinationJoinCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationJoinResolveRequest1, downloadListener, progressListener);
    return call;
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationJoinResolveRequest1  (required)
   * @return DestinationJoinResolveResponse
   * @throws ApiException If a required parameter is missing or the call fails
   */
  
  public DestinationJoinResolveResponse resolveDestinationJoin(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationJoinResolveRequest destinationJoinResolveRequest1) throws ApiException {
    // Returns only the decoded DestinationJoinResolveResponse.
    ApiResponse<DestinationJoinResolveResponse> resp = resolveDestinationJoinResult(xIaCorrelationId, xIaSubject, xIaRoles, destinationJoinResolveRequest1);
	return resp.getData();
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationJoinResolveRequest1  (required)
   * @return ApiResponse&lt;DestinationJoinResolveResponse&gt;
   * @throws ApiException If a required parameter is missing or the call fails
   */

  public ApiResponse<DestinationJoinResolveResponse> resolveDestinationJoinResult(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationJoinResolveRequest destinationJoinResolveRequest1) throws ApiException {
    // The synchronous path supplies no listeners.
    com.squareup.okhttp.Call call = prepareResolveDestinationJoinCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationJoinResolveRequest1, null, null);
    // DestinationJoinResolveResponse is the decode target passed to apiClient.execute.
    Type localVarReturnType = new TypeToken<DestinationJoinResolveResponse>(){}.getType();
    // Executes on the current thread and returns the full ApiResponse.
    return apiClient.execute(call, localVarReturnType);
  }
           
  /**
   *  (asynchronously)
   * 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param destinationJoinResolveRequest1  (required)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If a required parameter is missing or the call cannot be built
   */
  public com.squareup.okhttp.Call resolveDestinationJoinAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, DestinationJoinResolveRequest destinationJoinResolveRequest1, final ApiCallback<DestinationJoinResolveResponse> callback) throws ApiException {
    
    // Stay null when no callback is given.
    DownloadProgressListener progressListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Relays download progress to the callback unchanged.
      progressListener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Relays upload progress to the callback unchanged.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    // Missing arguments throw here, before executeAsync.
    com.squareup.okhttp.Call call = prepareResolveDestinationJoinCall(xIaCorrelationId, xIaSubject, xIaRoles, destinationJoinResolveRequest1, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<DestinationJoinResolveResponse>(){}.getType();
    // Hands the DestinationJoinResolveResponse type and the callback to executeAsync.
    apiClient.executeAsync(call, localVarReturnType, callback);
    // Returns the queued Call.
    return call;
  }
  /**
   * Builds an unsent POST of messageCreateRequest1 as JSON to /message/create, in the same steps
   * as the other builders and with no argument checks; the method name says send, but the path
   * says create.
   */
  public Call sendMessageCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageCreateRequest messageCreateRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    Object localVarPostBody = messageCreateRequest1;
    
    // The message content travels as the JSON body of this POST.
    String localVarPath = "/message/create";
    ArrayList localVarQueryParams = new ArrayList<>();
    ArrayList localVarCollectionQueryParams = new ArrayList<>();
    Map<String, String> localVarHeaderParams = new HashMap<String, String>();

    // Null identity values leave their headers out; checked paths always supply all three.
    if (xIaCorrelationId != null)
      localVarHeaderParams.put("X-Ia-Correlation-Id", apiClient.parameterToString(xIaCorrelationId));
    if (xIaSubject != null)
      localVarHeaderParams.put("X-Ia-Subject", apiClient.parameterToString(xIaSubject));
    if (xIaRoles != null)
      localVarHeaderParams.put("X-Ia-Roles", apiClient.parameterToString(xIaRoles));

    HashMap localVarFormParams = new HashMap<>();

    final String[] localVarAccepts = {
      "application/json"
    };
    final String localVarAccept = apiClient.selectHeaderAccept(localVarAccepts);
    // Accept is set only when selectHeaderAccept returns a value.
    if (localVarAccept != null) localVarHeaderParams.put("Accept", localVarAccept);

    final String[] localVarContentTypes = {
      "application/json"
    };
    final String localVarContentType = apiClient.selectHeaderContentType(localVarContentTypes);
    // Content-Type is stored unconditionally.
    localVarHeaderParams.put("Content-Type", localVarContentType);

    Interceptor localVarProgressInterceptor = null;
    // Entered with a listener only from sendMessageAsync with a non-null callback.
    if(downloadListener != null) {
      apiClient.getHttpClient().networkInterceptors().add(localVarProgressInterceptor = new Interceptor() {
         @Override
         public Response intercept(Interceptor.Chain chain) throws IOException {
           // Wraps only the response body, keeping the original status and headers.
           Response originalResponse = chain.proceed(chain.request());
           return originalResponse.newBuilder()
               .body(new DownloadProgressResponseBody(originalResponse.body(), downloadListener))
               .build();
         }
       });
    }

    String[] localVarAuthNames = new String[] { "AuthorizationHeader" };
    com.squareup.okhttp.Call localVarCall = apiClient.buildCall(localVarPath, "POST", localVarQueryParams, localVarCollectionQueryParams, localVarPostBody, localVarHeaderParams, localVarFormParams, localVarAuthNames, progressListener);
    // Takes the interceptor off the shared list right after buildCall.
    if (localVarProgressInterceptor != null) apiClient.getHttpClient().networkInterceptors().remove(localVarProgressInterceptor);
    return localVarCall;
  }
  
  /**
   * Checks xIaCorrelationId, xIaSubject, xIaRoles and messageCreateRequest1 in that order and
   * throws for the first null. For example, with only xIaRoles null, the ApiException names
   * xIaRoles with sendMessage(Async). When all four are set, it returns sendMessageCall's unsent
   * Call.
   */
  private Call prepareSendMessageCall(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageCreateRequest messageCreateRequest1, final DownloadProgressListener downloadListener, final ProgressRequestListener progressListener) throws ApiException {
    
    // verify the required parameter 'xIaCorrelationId' is set
    if (xIaCorrelationId == null) {
      throw new ApiException("Missing the required parameter 'xIaCorrelationId' when calling sendMessage(Async)");
    }
    
    // verify the required parameter 'xIaSubject' is set
    if (xIaSubject == null) {
      throw new ApiException("Missing the required parameter 'xIaSubject' when calling sendMessage(Async)");
    }
    
    // verify the required parameter 'xIaRoles' is set
    if (xIaRoles == null) {
      throw new ApiException("Missing the required parameter 'xIaRoles' when calling sendMessage(Async)");
    }
    
    // verify the required parameter 'messageCreateRequest1' is set
    if (messageCreateRequest1 == null) {
      throw new ApiException("Missing the required parameter 'messageCreateRequest1' when calling sendMessage(Async)");
    }
    

    // Passes the listeners on as received.
    com.squareup.okhttp.Call call = sendMessageCall(xIaCorrelationId, xIaSubject, xIaRoles, messageCreateRequest1, downloadListener, progressListener);
    return call;
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param messageCreateRequest1  (required)
   * @return MessageCreateResponse
   * @throws ApiException If a required parameter is missing or the call fails
   */
  
  public MessageCreateResponse sendMessage(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageCreateRequest messageCreateRequest1) throws ApiException {
    // Returns just the decoded MessageCreateResponse from the blocking call.
    ApiResponse<MessageCreateResponse> resp = sendMessageResult(xIaCorrelationId, xIaSubject, xIaRoles, messageCreateRequest1);
	return resp.getData();
  }
  
  /**
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param messageCreateRequest1  (required)
   * @return ApiResponse&lt;MessageCreateResponse&gt;
   * @throws ApiException If a required parameter is missing or the call fails
   */

  public ApiResponse<MessageCreateResponse> sendMessageResult(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageCreateRequest messageCreateRequest1) throws ApiException {
    // No listeners, so no interceptor and no upload reporting on this path.
    com.squareup.okhttp.Call call = prepareSendMessageCall(xIaCorrelationId, xIaSubject, xIaRoles, messageCreateRequest1, null, null);
    // MessageCreateResponse is the Type apiClient.execute decodes into.
    Type localVarReturnType = new TypeToken<MessageCreateResponse>(){}.getType();
    // Blocks on apiClient.execute and returns the full ApiResponse, or throws its ApiException.
    return apiClient.execute(call, localVarReturnType);
  }
           
  /**
   *  (asynchronously)
   * 
   * @param xIaCorrelationId  (required)
   * @param xIaSubject  (required)
   * @param xIaRoles  (required)
   * @param messageCreateRequest1  (required)
   * @param callback The callback to be executed when the API call finishes
   * @return The request call
   * @throws ApiException If a required parameter is missing or the call cannot be built
   */
  public com.squareup.okhttp.Call sendMessageAsync(String xIaCorrelationId, String xIaSubject, String xIaRoles, MessageCreateRequest messageCreateRequest1, final ApiCallback<MessageCreateResponse> callback) throws ApiException {
    
    // Remain null without a callback, so the call then carries no progress hooks.
    DownloadProgressListener progressListener = null;
    ProgressRequestListener progressRequestListener = null;

    if (callback != null) {
      // Forwards download progress to the callback unchanged.
      progressListener = new DownloadProgressListener() {
        @Override
        public void update(long bytesRead, long contentLength, boolean done) {
          callback.onDownloadProgress(bytesRead, contentLength, done);
        }
      };

      // Forwards upload progress to the callback unchanged.
      progressRequestListener = new ProgressRequestListener() {
        @Override
        public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
          callback.onUploadProgress(bytesWritten, contentLength, done);
        }
      };
    }

    // Validation throws before queuing, on the calling thread.
    com.squareup.okhttp.Call call = prepareSendMessageCall(xIaCorrelationId, xIaSubject, xIaRoles, messageCreateRequest1, progressListener, progressRequestListener);
    Type localVarReturnType = new TypeToken<MessageCreateResponse>(){}.getType();
    // Hands the MessageCreateResponse type and the callback to executeAsync.
    apiClient.executeAsync(call, localVarReturnType, callback);
    // Returns the same Call that executeAsync received, as the caller's handle on the request.
    return call;
  }
}

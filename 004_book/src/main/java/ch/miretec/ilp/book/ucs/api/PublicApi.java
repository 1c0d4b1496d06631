/*
 * Sends a GET request to /v1/ping through an ApiClient and returns the plain-text reply. The
 * no-argument constructor takes the client from Configuration.getDefaultApiClient. The ping method
 * unwraps the ApiResponse built by pingWithHttpInfo.
 */
package ch.miretec.ilp.book.ucs.api;

import ch.miretec.ilp.book.ucs.ApiClient;
import ch.miretec.ilp.book.ucs.ApiException;
import ch.miretec.ilp.book.ucs.ApiResponse;
import ch.miretec.ilp.book.ucs.Configuration;

import jakarta.ws.rs.core.GenericType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PublicApi {

  /**
   * Every request goes through this client, so replacing it with setApiClient changes only the
   * calls made after that.
   */
  private ApiClient apiClient;

  public PublicApi() {
    this(Configuration.getDefaultApiClient());
  }

  public PublicApi(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  

  public ApiClient getApiClient() {
    return apiClient;
  }

  public void setApiClient(ApiClient apiClient) {
    this.apiClient = apiClient;
  }

  /**
   * ping
   * Simple ping service
   * @return String
   * @throws ApiException if fails to make API call
   */
  public String ping() throws ApiException {
    // Keeps only the response data; callers who need the whole ApiResponse call pingWithHttpInfo
    // directly.
    ApiResponse<String> response = pingWithHttpInfo();
    return response.getData();
  }

  /**
   * ping
   * Simple ping service
   * @return ApiResponse&lt;String&gt;
   * @throws ApiException if fails to make API call
   */
  public ApiResponse<String> pingWithHttpInfo() throws ApiException {
    
    // create path and map variables
    String localVarPath = "/v1/ping";

    // query params
    List localVarQueryParams = new ArrayList();
    // Ping sends no headers, cookies or form fields, but invokeApi still takes these empty maps.
    Map<String, String> localVarHeaderParams = new LinkedHashMap<String, String>();
    Map<String, String> localVarCookieParams = new LinkedHashMap<String, String>();
    Map<String, Object> localVarFormParams = new LinkedHashMap<String, Object>();

    

    final String[] localVarAccepts = {
      "text/plain"
    };
    final String localVarAccept = apiClient.selectAccept(localVarAccepts);

    // Left empty because this GET passes a null body.
    final String[] localVarContentTypes = {
      
    };
    final String localVarContentType = apiClient.selectContentType(localVarContentTypes);

    // the ping endpoint needs no authentication
    String[] localVarAuthNames = null;

    // The anonymous subclass keeps String as the type the body is read into.
    GenericType<String> localVarReturnType = new GenericType<String>() {};
    return apiClient.invokeApi("UcsPublic1Api.ping", localVarPath, "GET", localVarQueryParams, null, localVarHeaderParams, localVarCookieParams, localVarFormParams, localVarAccept, localVarContentType, localVarAuthNames, localVarReturnType, false);
  }
}

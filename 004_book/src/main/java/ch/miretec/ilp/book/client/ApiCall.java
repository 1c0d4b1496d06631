package ch.miretec.ilp.book.client;

import com.squareup.okhttp.Call;

import java.lang.reflect.Type;

/**
 * A prepared call and the type of its result; execute runs it on the calling thread.
 */
public class ApiCall<T> {
  private final ApiClient apiClient;
  private final Call call;
  private final Type returnType;

  public ApiCall(ApiClient apiClient, Call call, Type returnType) {
    this.apiClient = apiClient;
    this.call = call;
    this.returnType = returnType;
  }

  public Call getCall() {
    return call;
  }

  /**
   * Sends the request and returns the decoded body; any failure ends in ApiException.
   */
  public T execute() throws ApiException {
    // An okhttp Call runs only once, so a second execute on the same ApiCall fails instead of
    // sending again.
    return apiClient.<T>executeNow(call, returnType);
  }
}

package ch.miretec.ilp.book.osc;

import com.squareup.okhttp.Call;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/**
 * A call and the type of its result. The first execute (or getData) sends it on the calling
 * thread; afterwards status, headers and the decoded body are kept.
 */
public class ApiRequest<T> {
  private final ApiClient apiClient;
  private final Call call;
  private final Type returnType;
  /**
   * Set only after run returns; if run throws it stays false and the next execute sends again.
   */
  private boolean executed;
  private int statusCode;
  private Map<String, List<String>> headers;
  private T data;

  public ApiRequest(ApiClient apiClient, Call call, Type returnType) {
    this.apiClient = apiClient;
    this.call = call;
    this.returnType = returnType;
  }

  /**
   * Synchronized so concurrent callers send once and all get the same data.
   */
  public synchronized T execute() throws ApiException {
    if (!executed) {
      apiClient.run(this);
      executed = true;
    }
    return data;
  }

  public T getData() throws ApiException {
    return execute();
  }

  /**
   * 0 until executed; this and getHeaders never send the call themselves.
   */
  public int getStatusCode() {
    return statusCode;
  }

  public Map<String, List<String>> getHeaders() {
    return headers;
  }

  Call getCall() {
    return call;
  }

  Type getReturnType() {
    return returnType;
  }

  void setResult(int statusCode, Map<String, List<String>> headers, T data) {
    this.statusCode = statusCode;
    this.headers = headers;
    this.data = data;
  }
}

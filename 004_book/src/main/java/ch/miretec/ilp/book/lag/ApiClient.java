/*
 * Stores per-client settings, and invokeAPI merges them for each call. It combines query params,
 * default and call headers and cookies, lets each named auth scheme add to them, sends the request
 * through JsonRestCall.invoke and wraps the decoded body in a DetailResultResponse. The base path
 * is read from AppConfig once, when the client is built. The Jersey client is created on the first
 * getClient call.
 */
package ch.miretec.ilp.book.lag;

import ch.miretec.ilp.base.core.AppConfig;
import ch.miretec.ilp.book.download2.JsonRestCall;
import ch.miretec.ilp.book.lag.auth.ApiKeyAuth;
import ch.miretec.ilp.book.lag.auth.Authentication;
import ch.miretec.ilp.book.osc.Pair;

import jakarta.ws.rs.client.Client;
import jakarta.ws.rs.core.GenericType;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.glassfish.jersey.client.ClientConfig;
import org.glassfish.jersey.client.ClientProperties;
import org.glassfish.jersey.client.JerseyClientBuilder;

/**
 * HTTP client of the learning-analytics (lag) service on a JAX-RS client: base path, default
 * headers, timeout, proxy and the "AuthorizationHeader" API key; the base path is the lag server
 * URL of AppConfig. The JSON call itself is JsonRestCall.
 */
public class ApiClient {
  /**
   * Read once at construction, so a later change to the configured URL needs setBasePath to take
   * effect.
   */
  private String basePath = AppConfig.getInstance().getLagServerUrl();
  private int timeout = 0;
  private final Map<String, String> defaultHeaderMap = new LinkedHashMap<String, String>();
  private final Map<String, Authentication> authentications = new LinkedHashMap<String, Authentication>();
  private Client client;

  public ApiClient() {
    // Registered under that name, but invokeAPI only applies the schemes listed in authNames, so
    // calls that do not name it send no key.
    authentications.put("AuthorizationHeader", new ApiKeyAuth("header", "AuthorizationHeader"));
  }

  /**
   * Synchronized so that two threads calling it for the first time still end up with one shared
   * client.
   */
  public synchronized Client getClient() {
    if (client == null) {
      client = JerseyClientBuilder.createClient(new ClientConfig());
    }
    return client;
  }

  public ApiClient setClient(Client client) {
    this.client = client;
    return this;
  }

  /**
   * Routes the calls through the given HTTP proxy; null or a direct proxy leaves them direct.
   */
  public ApiClient setProxyConfig(Proxy proxy) {
    // Only HTTP proxies with a socket address are used. A SOCKS proxy is ignored like null.
    if (proxy != null && proxy.type() == Proxy.Type.HTTP && proxy.address() instanceof InetSocketAddress) {
      InetSocketAddress address = (InetSocketAddress) proxy.address();
      getClient().property(ClientProperties.PROXY_URI, "http://" + address.getHostString() + ":" + address.getPort());
    }
    return this;
  }

  public String getBasePath() {
    return basePath;
  }

  public ApiClient setBasePath(String basePath) {
    this.basePath = basePath;
    return this;
  }

  public int getTimeout() {
    return timeout;
  }

  /**
   * Connect and read timeout in milliseconds; 0 waits without limit.
   */
  public ApiClient setTimeout(int timeout) {
    this.timeout = timeout;
    return this;
  }

  public ApiClient addDefaultHeader(String key, String value) {
    defaultHeaderMap.put(key, value);
    return this;
  }

  public Authentication getAuthentication(String authName) {
    return authentications.get(authName);
  }

  public String parameterToString(Object param) {
    return JsonRestCall.parameterToString(param);
  }

  public String selectHeaderAccept(String... accepts) {
    return JsonRestCall.selectJsonOrFirst(accepts);
  }

  public String selectHeaderContentType(String... contentTypes) {
    String type = JsonRestCall.selectJsonOrFirst(contentTypes);
    // When no type is selected, JSON is used as the content type.
    return type != null ? type : "application/json";
  }

  /**
   * Sends the request and decodes a successful body into returnType; any other status, and any
   * transport or decoding failure, ends in ApiException.
   */
  public <T> DetailResultResponse<T> invokeAPI(String operation, String path, String method, List<Pair> queryParams, Object body,
      Map<String, String> headerParams, Map<String, String> cookieParams, Map<String, ?> formParams, String accept,
      String contentType, String[] authNames, GenericType<T> returnType, boolean isBodyNullable) throws ApiException {
    // Copies the caller's collections so that auth schemes add to the copies and leave the
    // caller's list and maps unchanged.
    List<Pair> allQueryParams = new ArrayList<Pair>();
    if (queryParams != null) {
      allQueryParams.addAll(queryParams);
    }
    // Call headers override default headers that have the same name.
    Map<String, String> allHeaders = new LinkedHashMap<String, String>(defaultHeaderMap);
    if (headerParams != null) {
      allHeaders.putAll(headerParams);
    }
    Map<String, String> allCookies = new LinkedHashMap<String, String>();
    if (cookieParams != null) {
      allCookies.putAll(cookieParams);
    }
    if (authNames != null) {
      for (String authName : authNames) {
        Authentication auth = authentications.get(authName);
        // An unknown scheme name fails before any request is sent.
        if (auth == null) {
          throw new ApiException("Authentication undefined: " + authName);
        }
        // The URI is basePath and path joined as they stand, so "B" and "/x" give "B/x".
        // URI.create throws IllegalArgumentException when the result is not a valid URI.
        auth.applyToRequest(allQueryParams, allHeaders, allCookies, null, method, URI.create(basePath + path));
      }
    }
    // Turns each Pair into a two-element array of name and value, the form JsonRestCall.invoke
    // takes.
    List<String[]> query = new ArrayList<String[]>();
    for (Pair pair : allQueryParams) {
      query.add(new String[] { pair.getFirst(), pair.getSecond() });
    }
    JsonRestCall.Result result;
    try {
      result = JsonRestCall.invoke(getClient(), basePath, path, method, query, body, allHeaders, allCookies, formParams,
          accept, contentType, timeout);
    } catch (Exception e) {
      // Transport failures are named by operation, not by path.
      throw new ApiException(operation + " failed: " + e.getMessage(), e);
    }
    if (!result.isSuccessful()) {
      throw new ApiException(result.getStatusCode(), operation + " returned HTTP " + result.getStatusCode(), result.getHeaders(), result.getBody());
    }
    try {
      // A null returnType skips decoding. The result then has null data but still the status and
      // headers.
      T data = returnType == null ? null : JsonRestCall.<T>fromJson(result.getBody(), returnType.getType());
      return new DetailResultResponse<T>(result.getStatusCode(), result.getHeaders(), data);
    } catch (Exception e) {
      throw new ApiException(result.getStatusCode(), operation + ": could not read response: " + e.getMessage(), result.getHeaders(), result.getBody());
    }
  }
}

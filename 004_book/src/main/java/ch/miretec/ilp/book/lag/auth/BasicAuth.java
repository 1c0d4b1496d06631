/*
 * Builds an HTTP Basic Authorization header from a mutable username and password, read on each
 * applyToRequest call.
 */
package ch.miretec.ilp.book.lag.auth;

import ch.miretec.ilp.book.lag.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

public class BasicAuth implements Authentication {

  private String username;
  private String password;

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  @Override
  public void applyToRequest(
      List<Pair> queryParams,
      Map<String, String> headerParams,
      Map<String, String> cookieParams,
      String payload,
      String method,
      URI uri)
      throws ApiException {
    // The header is skipped only when both parts are null; a single missing part becomes an empty
    // string.
    if (username == null && password == null) {
      return;
    }
    // The parts are joined by a colon, UTF-8 encoded, then Base64 encoded: user "a" and password
    // "b" give "a:b", sent as "Basic YTpi". Any earlier Authorization entry is replaced.
    String str =
        (username == null ? "" : username) + ":" + (password == null ? "" : password);
    headerParams.put(
        "Authorization",
        "Basic " + Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8)));
  }
}

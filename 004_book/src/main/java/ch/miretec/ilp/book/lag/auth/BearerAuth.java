/*
 * Writes a token into the Authorization header, optionally preceded by the token type fixed at
 * construction. The token itself is set later and may change between requests.
 */
package ch.miretec.ilp.book.lag.auth;

import ch.miretec.ilp.book.lag.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class BearerAuth implements Authentication {
  private final String tokenType;

  private String token;

  public BearerAuth(String tokenType) {
    this.tokenType = tokenType;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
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
    // No token means no header, so the request is left unchanged.
    if (token == null) {
      return;
    }
    // With type "bearer" and token "xyz" the header reads "Bearer xyz", while a null type sends
    // the bare token. Any earlier Authorization value is replaced.
    headerParams.put(
        "Authorization",
        (tokenType != null ? normalizeTokenType(tokenType) + " " : "") + token);
  }

  private static String normalizeTokenType(String tokenType) {
    // Any casing of "bearer" is written as "Bearer"; other types pass through unchanged.
    return "bearer".equalsIgnoreCase(tokenType) ? "Bearer" : tokenType;
  }
}

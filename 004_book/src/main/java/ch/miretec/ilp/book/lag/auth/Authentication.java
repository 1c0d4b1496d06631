/*
 * Contract for credentials that add themselves to a request by changing the given query list,
 * header map or cookie map.
 */
package ch.miretec.ilp.book.lag.auth;

import ch.miretec.ilp.book.lag.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.util.List;
import java.util.Map;

public interface Authentication {
  void applyToRequest(
      List<Pair> queryParams,
      Map<String, String> headerParams,
      Map<String, String> cookieParams,
      String payload,
      String method,
      URI uri)
      throws ApiException;
}

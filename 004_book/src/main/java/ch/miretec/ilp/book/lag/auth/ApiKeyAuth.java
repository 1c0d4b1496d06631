/*
 * Adds one named API key to an outgoing request as a query parameter, header or cookie, chosen by
 * the location fixed at construction. The value and optional prefix stay mutable and are read on
 * each applyToRequest call.
 */
package ch.miretec.ilp.book.lag.auth;

import ch.miretec.ilp.book.lag.ApiException;
import ch.miretec.ilp.book.osc.Pair;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class ApiKeyAuth implements Authentication {
  private final String location;
  private final String name;

  private String value;
  private String prefix;

  public ApiKeyAuth(String location, String name) {
    this.location = location;
    this.name = name;
  }

  public String getLocation() {
    return location;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getPrefix() {
    return prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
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
    // With no value set nothing is added, so an unconfigured key leaves the request unchanged.
    if (value == null) {
      return;
    }
    String paramValue;
    if (prefix != null) {
      // A prefix is joined with one space: prefix "Token" and value "abc" give "Token abc".
      paramValue = prefix + " " + value;
    } else {
      paramValue = value;
    }

    // Location matching is case-sensitive, and any other text adds nothing. Header and cookie
    // entries replace one of the same name, while query pairs accumulate.
    if ("query".equals(location)) {
      queryParams.add(new Pair(name, paramValue));
    } else if ("header".equals(location)) {
      headerParams.put(name, paramValue);
    } else if ("cookie".equals(location)) {
      cookieParams.put(name, paramValue);
    }
  }
}

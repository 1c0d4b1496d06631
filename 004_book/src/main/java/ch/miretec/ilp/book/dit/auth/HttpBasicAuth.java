/*
 * Holds a username and password and writes them as an HTTP Basic Authorization header; the query
 * params list is never changed.
 */
package ch.miretec.ilp.book.dit.auth;

import ch.miretec.ilp.book.osc.Pair;

import com.squareup.okhttp.Credentials;

import java.util.List;
import java.util.Map;

public class HttpBasicAuth implements Authentication {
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
  public void applyToParams(List<Pair> params, Map<String, String> headers) {
    if (username == null && password == null) {
      return;
    }
    // A null field is sent as an empty string, so a password alone still produces a header.
    headers.put("Authorization", Credentials.basic(username == null ? "" : username, password == null ? "" : password));
  }
}

/*
 * Adds an HTTP Basic Authorization header built from a username and password that are set through
 * setters and read each time request parameters are assembled.
 */
package ch.miretec.ilp.book.msg.auth;

import ch.miretec.ilp.book.msg.DetailResultResponse;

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
  public void applyToParams(List<DetailResultResponse> queryParams, Map<String, String> headerParams) {
    if (username == null && password == null) {
      return;
    }
    // A null username or password is sent as an empty string, so setting only one still yields a
    // header; the header is skipped only when both are null.
    headerParams.put("Authorization", Credentials.basic(
        username == null ? "" : username,
        password == null ? "" : password));
  }
}

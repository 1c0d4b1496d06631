/*
 * Carries the overall outcome of a GReS call as two strings that Gson fills from the result_state
 * and result_message keys. A field whose key is absent stays null.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Overall result of a GReS call: the result state (OK, WARNING, ERROR) as code, and its message.
 */
public class GlobalResponse {
  /**
   * The code is a plain String, so a state other than OK, WARNING or ERROR is stored as it comes,
   * not rejected.
   */
  @SerializedName("result_state")
  private String code = null;

  @SerializedName("result_message")
  private String message = null;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GlobalResponse other = (GlobalResponse) o;
    return Objects.equals(code, other.code) && Objects.equals(message, other.message);
  }

  @Override
  public int hashCode() {
    return Objects.hash(code, message);
  }

  @Override
  public String toString() {
    return "GlobalResponse [code=" + code + ", message=" + message + "]";
  }
}

/*
 * Gson model of a per-item GReS result with state, message and code strings, matched to snake_case
 * JSON keys; the async GReS client also builds one to report a failure. equals and hashCode use
 * all three fields, so two results are equal when state, message and code all match, including
 * when they are null.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Result of one item of a GReS call.
 */
public class DetailResultResponse {
  /**
   * All three fields stay null until set or read from JSON.
   */
  @SerializedName("result_state")
  private String resultState = null;

  @SerializedName("result_message")
  private String resultMessage = null;

  @SerializedName("result_code")
  private String resultCode = null;

  public String getResultState() {
    return resultState;
  }

  public void setResultState(String resultState) {
    this.resultState = resultState;
  }

  public String getResultMessage() {
    return resultMessage;
  }

  public void setResultMessage(String resultMessage) {
    this.resultMessage = resultMessage;
  }

  public String getResultCode() {
    return resultCode;
  }

  public void setResultCode(String resultCode) {
    this.resultCode = resultCode;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Compares getClass, not instanceof, so a subclass instance never equals a plain one.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DetailResultResponse other = (DetailResultResponse) o;
    // Objects.equals treats two nulls as equal, so two fresh instances are equal.
    return Objects.equals(resultState, other.resultState) && Objects.equals(resultMessage, other.resultMessage) && Objects.equals(resultCode, other.resultCode);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal objects get equal hashes.
    return Objects.hash(resultState, resultMessage, resultCode);
  }

  @Override
  public String toString() {
    return "DetailResultResponse [resultState=" + resultState + ", resultMessage=" + resultMessage + ", resultCode=" + resultCode + "]";
  }
}

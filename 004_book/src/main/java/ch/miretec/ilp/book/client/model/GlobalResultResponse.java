package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * Global result of an identity service request: state (OK, WARNING, ERROR), code, localizable code, English message and JSON attributes.
 */
public class GlobalResultResponse {
  /**
   * result_state is a plain string, not an enum, so a state other than OK, WARNING or ERROR still
   * deserializes.
   */
  @SerializedName("result_state")
  private String resultState = null;

  @SerializedName("result_code")
  private String resultCode = null;

  /**
   * The JSON key is localizable_code while the field says localized; the SerializedName must stay
   * when renaming.
   */
  @SerializedName("localizable_code")
  private String localizedCode = null;

  @SerializedName("result_message")
  private String resultMessage = null;

  @SerializedName("result_attributes")
  private String resultAttributes = null;

  public String getResultState() {
    return resultState;
  }

  public String getResultCode() {
    return resultCode;
  }

  public String getLocalizedCode() {
    return localizedCode;
  }

  public String getResultMessage() {
    return resultMessage;
  }

  public String getResultAttributes() {
    return resultAttributes;
  }
}

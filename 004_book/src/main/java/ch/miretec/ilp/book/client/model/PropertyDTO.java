package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user property as stored by the identity service.
 */
public class PropertyDTO {
  /**
   * Read-only; key and value stay null when absent from the reply.
   */
  @SerializedName("key")
  private String key = null;

  @SerializedName("value")
  private String value = null;

  public String getKey() {
    return key;
  }

  public String getValue() {
    return value;
  }
}

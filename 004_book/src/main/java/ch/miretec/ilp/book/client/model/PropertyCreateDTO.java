package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

/**
 * A user property to store (key and plain value).
 */
public class PropertyCreateDTO {
  /**
   * Request item built only to be sent; the value goes out as the plain string given.
   */
  @SerializedName("key")
  private String key = null;

  @SerializedName("value")
  private String value = null;

  public void setKey(String key) {
    this.key = key;
  }

  public void setValue(String value) {
    this.value = value;
  }
}

/*
 * Maps four publish states to fixed wire strings; Jackson serializes each constant through
 * getValue and deserializes through fromValue, so these strings are what appears in JSON.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum PublishState {
  
  DRAFT("PUBLISH_STATE_DRAFT"),
  
  ARCHIVED("PUBLISH_STATE_ARCHIVED"),
  
  APPROVED("PUBLISH_STATE_APPROVED"),
  
  PUBLISHED("PUBLISH_STATE_PUBLISHED");

  private String value;

  PublishState(String value) {
    this.value = value;
  }

  @JsonValue
  public String getValue() {
    return value;
  }

  @Override
  public String toString() {
    return String.valueOf(this.value);
  }

  @JsonCreator
  public static PublishState fromValue(String text) {
    // Linear, case-sensitive scan: "PUBLISH_STATE_APPROVED" returns APPROVED, while null or any
    // unknown text reaches the exception below.
    for (PublishState b : PublishState.values()) {
      if (String.valueOf(b.value).equals(text)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + text + "'");
  }
}

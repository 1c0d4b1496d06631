/*
 * Maps three asset stages to fixed wire strings; Jackson writes each constant through getValue and
 * reads it back through fromValue, so these strings, not the constant names, form the JSON
 * contract.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum AssetStage {
  
  PROD("ASSET_STAGE_PROD"),
  
  QS("ASSET_STAGE_QS"),
  
  DEV("ASSET_STAGE_DEV");

  private String value;

  AssetStage(String value) {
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
  public static AssetStage fromValue(String text) {
    // Linear, case-sensitive scan: "ASSET_STAGE_QS" returns QS, while null or "asset_stage_qs"
    // falls through to the exception.
    for (AssetStage b : AssetStage.values()) {
      if (String.valueOf(b.value).equals(text)) {
        return b;
      }
    }
    throw new IllegalArgumentException("Unexpected value '" + text + "'");
  }
}

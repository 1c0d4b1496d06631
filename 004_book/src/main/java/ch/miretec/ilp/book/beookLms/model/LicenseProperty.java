/*
 * Models one pair of strings, a key and a value, as a JSON object with keys key and value. Both
 * keys are always written, even when null. Instances are filled through chained with-methods or
 * Jackson setters, and two instances compare equal when both strings match.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * License property as a key/value pair.
 */
@JsonPropertyOrder({
  LicenseProperty.KEY,
  LicenseProperty.VALUE
})


public class LicenseProperty  {

  // The constant serves both as the JSON name and as the first entry of the property order.
  public static final String KEY = "key";
  private String key;
  public static final String VALUE = "value";
  private String value;

  public LicenseProperty withKey(String key) {
    this.key = key;
    return this;
  }

  /**
   * Name of a property.
   * @return key
  **/
  @Nonnull
  @JsonProperty(KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getKey() {
    return key;
  }

  // Accepts null like every other setter here; a null key is then serialized as null because
  // inclusion is ALWAYS.
  @JsonProperty(KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setKey(String key) {
    this.key = key;
  }

  public LicenseProperty withValue(String value) {
    this.value = value;
    return this;
  }

  /**
   * Value of a property.
   * @return value
  **/
  @Nonnull
  @JsonProperty(VALUE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getValue() {
    return value;
  }

  @JsonProperty(VALUE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setValue(String value) {
    this.value = value;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseProperty licensePropertyDTO = (LicenseProperty) o;
    // Both key and value must match for equality. hashCode uses the same pair, so instances work
    // as set or map keys as long as they are not changed.
    return Objects.equals(this.key, licensePropertyDTO.key) &&
        Objects.equals(this.value, licensePropertyDTO.value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(key, value);
  }

  @Override
  public java.lang.String toString() {

    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicensePropertyDTO1 {\n");
    
    sb.append("    key: ").append(toIndentedString(key)).append("\n");
    sb.append("    value: ").append(toIndentedString(value)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    // A null key or value prints as the text null.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

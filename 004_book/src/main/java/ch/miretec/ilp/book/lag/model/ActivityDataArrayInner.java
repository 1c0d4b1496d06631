/*
 * Holds one entry of an activity's data array: an id, a format tag and the entry text. Jackson
 * maps it to and from JSON under the keys in the constants and writes them in the order id,
 * format, data_entry. The with* methods and the annotated setters write the same fields, so an
 * object can be built by chaining in code or filled by Jackson on read. Equality, hashing and
 * toString each cover all three fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({ActivityDataArrayInner.ID_KEY, ActivityDataArrayInner.FORMAT_KEY,
    ActivityDataArrayInner.DATA_ENTRY_KEY})
@JsonTypeName("ActivityDataDTO1_data_array_inner")
public class ActivityDataArrayInner {
  public static final String ID_KEY = "id";
  private String id;

  public static final String FORMAT_KEY = "format";
  private DataFormat format;

  public static final String DATA_ENTRY_KEY = "data_entry";
  private String dataEntry;


  // Wire values for the format field. @JsonValue writes the value string and @JsonCreator maps a
  // string back through fromValue, so JSON carries a name such as "JSON" rather than an ordinal.
  public enum DataFormat {
    XML("XML"),
    HTML("HTML"),
    XHTML("XHTML"),
    JSON("JSON"),
    PLAIN("PLAIN");


    private String value;

    DataFormat(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Compares the input exactly and case-sensitively against every constant. Input such as
     * "json", or null, matches nothing and ends in IllegalArgumentException, so an unknown format
     * in JSON makes reading this object fail.
     */
    @JsonCreator
    public static DataFormat fromValue(String value) {
      for (DataFormat b : DataFormat.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  // Sets the field on this same instance and returns it for chaining; nothing is copied, and null
  // is accepted.
  public ActivityDataArrayInner withId(String id) {
    this.id = id;
    return this;
  }

  // @Nonnull is not checked at runtime, so this returns null until an id is set. Include.ALWAYS
  // then still writes the key as "id": null.
  @Nonnull
  @JsonProperty(ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getId() {
    return id;
  }


  @JsonProperty(ID_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setId(String id) {
    this.id = id;
  }



  public ActivityDataArrayInner withFormat(DataFormat format) {
    this.format = format;
    return this;
  }

  @Nonnull
  @JsonProperty(FORMAT_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public DataFormat getFormat() {
    return format;
  }


  @JsonProperty(FORMAT_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setFormat(DataFormat format) {
    this.format = format;
  }



  public ActivityDataArrayInner withDataEntry(String dataEntry) {
    this.dataEntry = dataEntry;
    return this;
  }

  @Nonnull
  @JsonProperty(DATA_ENTRY_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDataEntry() {
    return dataEntry;
  }


  @JsonProperty(DATA_ENTRY_KEY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDataEntry(String dataEntry) {
    this.dataEntry = dataEntry;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ActivityDataArrayInner activityDataDTO1DataArrayInner = (ActivityDataArrayInner) o;
    return Objects.equals(this.id, activityDataDTO1DataArrayInner.id)
        && Objects.equals(this.format, activityDataDTO1DataArrayInner.format)
        && Objects.equals(this.dataEntry, activityDataDTO1DataArrayInner.dataEntry);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, format, dataEntry);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActivityDataDTO1DataArrayInner {\n");

    sb.append("    id: ").append(toValueString(id)).append("\n");
    sb.append("    format: ").append(toValueString(format)).append("\n");
    sb.append("    dataEntry: ").append(toValueString(dataEntry)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Indents nested multi-line text so it lines up under its field: a value that prints as "a\nb"
  // becomes "a\n    b", and null prints as the text null.
  private String toValueString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Holds one block of activity data for JSON exchange: a format tag saying whether the data array
 * is partial or whole, plus the list of data array entries. Jackson reads and writes it through
 * the annotated getters and setters under the keys data_format and data_array, in that order, and
 * converts the DataFormat tag through its string value. Callers build an instance either with
 * setters or with the chained with and add methods, which return the same object. equals, hashCode
 * and toString all use both fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ ActivityDataDTO.DATA_FORMAT_KEY, ActivityDataDTO.DATA_ARRAY_KEY })
public class ActivityDataDTO {
    /**
     * What kind of data array is provided as the value of data array.
     */
    public enum DataFormat {
        /**
         * The string given to each constant is what appears in JSON, and fromValue matches against
         * it exactly.
         */
        PARTIAL("PARTIAL"),
        WHOLE("WHOLE");

        private String value;

        DataFormat(String value) {
            this.value = value;
        }

        /**
         * Jackson writes the constant as this string, so PARTIAL becomes "PARTIAL" rather than an
         * object.
         */
        @JsonValue
        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Jackson calls this when reading. The match is case sensitive, so "WHOLE" yields WHOLE,
         * while "whole" falls through to the exception.
         */
        @JsonCreator
        public static DataFormat fromValue(String value) {
            for (DataFormat b : DataFormat.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            // A null input also ends here, because no constant's value equals null; the message
            // then reads Unexpected value 'null'.
            throw new IllegalArgumentException("Unexpected value '" + value + "'");
        }
    }

    public static final String DATA_FORMAT_KEY = "data_format";
    // There is no initializer, so the format stays null until a setter or withDataFormat runs;
    // with ALWAYS, a null format is then written as JSON null.
    @Nonnull
    private DataFormat dataFormat;

    public static final String DATA_ARRAY_KEY = "data_array";
    // Starts as an empty list, so addDataArrayItem and serialization work without a prior set
    // call.
    @Nonnull
    private List<ActivityDataArrayInner> dataArray = new ArrayList<ActivityDataArrayInner>();

    public ActivityDataDTO withDataFormat(DataFormat dataFormat) {

        this.dataFormat = dataFormat;
        return this;
    }

    /**
     * What kind of data array is provided as the value of data array.
     * @return dataFormat
     */
    @JsonProperty(DATA_FORMAT_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public @Nonnull DataFormat getDataFormat() {
        return dataFormat;
    }

    @JsonProperty(DATA_FORMAT_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDataFormat(@Nonnull DataFormat dataFormat) {
        this.dataFormat = dataFormat;
    }

    // Stores the caller's list itself, not a copy, so later changes to that list show up here and
    // in equals.
    public ActivityDataDTO withDataArray(List<ActivityDataArrayInner> dataArray) {

        this.dataArray = dataArray;
        return this;
    }
    // A new list is created only when the field was set to null; otherwise items are appended in
    // call order, so two adds give a two-entry array.
    public ActivityDataDTO addDataArrayItem(ActivityDataArrayInner dataArrayItem) {
        if (this.dataArray == null) {
            this.dataArray = new ArrayList<ActivityDataArrayInner>();
        }
        this.dataArray.add(dataArrayItem);
        return this;

    }

    /**
     * Get dataArray
     * @return dataArray
     */
    @JsonProperty(DATA_ARRAY_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public @Nonnull List<ActivityDataArrayInner> getDataArray() {
        return dataArray;
    }

    // Nothing here rejects null despite the annotation; a null stored here is replaced only by a
    // later addDataArrayItem.
    @JsonProperty(DATA_ARRAY_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDataArray(@Nonnull List<ActivityDataArrayInner> dataArray) {
        this.dataArray = dataArray;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain ActivityDataDTO.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ActivityDataDTO activityDataDTO = (ActivityDataDTO) o;
        // List equality is element by element in order, so the same entries in a different order
        // make two objects unequal.
        return Objects.equals(this.dataFormat, activityDataDTO.dataFormat) &&
            Objects.equals(this.dataArray, activityDataDTO.dataArray);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dataFormat, dataArray);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class ActivityDataDTO1 {\n");
        sb.append("    dataFormat: ").append(indent(dataFormat)).append("\n");
        sb.append("    dataArray: ").append(indent(dataArray)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        // Nested output is indented by four spaces: a value printing as "class A {\n    x: 1\n}"
        // becomes "class A {\n        x: 1\n    }" under its field label.
        return o.toString().replace("\n", "\n    ");
    }
}

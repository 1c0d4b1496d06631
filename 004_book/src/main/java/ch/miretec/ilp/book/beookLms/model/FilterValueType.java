/*
 * Carries one ValueType constant under the JSON key filter_value_type, and defines ValueType as
 * the closed set of accepted strings. Jackson writes each constant as its string through getValue
 * and reads strings back through fromValue, which matches exactly and rejects anything else. The
 * outer class's equals, hashCode and toString work on that single field, and toString prints the
 * constant's string form.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * FilterValueType
 */
@JsonPropertyOrder({ "filter_value_type" })
public class FilterValueType {
    public static final String FILTER_VALUE_TYPE_PROPERTY = "filter_value_type";
    // Starts null, and setFilterValueType accepts null; the getter's @Nonnull is not checked in
    // this class.
    private ValueType filterValueType;

    public FilterValueType withFilterValueType(ValueType filterValueType) {
        this.filterValueType = filterValueType;
        return this;
    }

    /**
     * Get filterValueType
     * @return filterValueType
     **/
    @jakarta.annotation.Nonnull
    @JsonProperty(FILTER_VALUE_TYPE_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public ValueType getFilterValueType() {
        return filterValueType;
    }

    @JsonProperty(FILTER_VALUE_TYPE_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setFilterValueType(ValueType filterValueType) {
        this.filterValueType = filterValueType;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FilterValueType other = (FilterValueType) o;
        return Objects.equals(this.filterValueType, other.filterValueType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(filterValueType);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FilterValueTypeEnum1 {\n");
        sb.append("    filterValueType: ").append(toIndentedString(filterValueType)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    /**
     * Gets or Sets filterValueType
     */
    public enum ValueType {
        DATE("DATE"),
        STRING("STRING"),
        BOOLEAN("BOOLEAN"),
        DOUBLE("DOUBLE"),
        INTEGER("INTEGER"),
        LONG("LONG"),
        ENUM("ENUM");

        private String value;

        ValueType(String value) {
            this.value = value;
        }

        @JsonValue
        public String getValue() {
            return value;
        }

        /**
         * Returns the same string as getValue, so toString output and JSON output agree.
         */
        @Override
        public String toString() {
            return String.valueOf(value);
        }

        /**
         * Scans all seven constants in declaration order and returns the first whose value equals
         * the input. The match is case-sensitive, so "LONG" gives LONG but "long" throws.
         */
        @JsonCreator
        public static ValueType fromValue(String value) {
            for (ValueType b : ValueType.values()) {
                if (b.value.equals(value)) {
                    return b;
                }
            }
            // Reached for any unmatched input, including null. A null input fails every equals
            // check and produces the message "Unexpected value 'null'".
            throw new IllegalArgumentException(new StringBuilder().append("Unexpected value '").append(value).append("'").toString());
        }
    }
}

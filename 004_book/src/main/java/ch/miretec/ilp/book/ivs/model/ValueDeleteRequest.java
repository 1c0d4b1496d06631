/*
 * Wraps a single ValueDeleteDto under the key value_delete_dto as a Jackson-mapped bean. The
 * accessors use USE_DEFAULTS, so whether a null DTO is written or left out depends on the
 * ObjectMapper's default inclusion rather than on this class. Equality, hashing and toString
 * depend only on that one field.
 */
package ch.miretec.ilp.book.ivs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ ValueDeleteRequest.VALUE_DELETE_DTO })
public class ValueDeleteRequest {


    public static final String VALUE_DELETE_DTO = "value_delete_dto";
    private ValueDeleteDto valueDeleteDto;

    public ValueDeleteRequest withValueDeleteDto(ValueDeleteDto valueDeleteDto) {
        this.valueDeleteDto = valueDeleteDto;
        return this;
    }

    // Unlike the ALWAYS properties of ValueDeleteDetail and ValueDeleteResponse, USE_DEFAULTS lets
    // a mapper set to NON_NULL omit this key when the field is null.
    @Nullable
    @JsonProperty ( VALUE_DELETE_DTO )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public ValueDeleteDto getValueDeleteDto() {
        return valueDeleteDto;
    }

    @JsonProperty ( VALUE_DELETE_DTO )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public void setValueDeleteDto(ValueDeleteDto valueDeleteDto) {
        this.valueDeleteDto = valueDeleteDto;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ValueDeleteRequest that = (ValueDeleteRequest) o;
        // Two requests whose DTO fields are both null compare equal.
        return Objects.equals(this.valueDeleteDto, that.valueDeleteDto);
    }

    @java.lang.Override
    public int hashCode() {
        return Objects.hash(valueDeleteDto);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        builder.append("class ValueDeleteRequest1 {\n");
        builder.append("    valueDeleteDto: ").append(indent(valueDeleteDto)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Turns each line break in the nested DTO's text into a line break plus four spaces, so its
    // fields nest under the valueDeleteDto label.
    private java.lang.String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}

/*
 * Wraps one ValueGetDto under the key value_get_dto as a Jackson-mapped bean, set through a
 * chainable with-method or a plain setter. The property uses USE_DEFAULTS, so a null DTO follows
 * the mapper's default inclusion; equals, hashCode and toString depend on that field alone.
 */
package ch.miretec.ilp.book.ivs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ ValueGetRequest.VALUE_GET_DTO })
public class ValueGetRequest {


    public static final String VALUE_GET_DTO = "value_get_dto";
    private ValueGetDto valueGetDto;

    // Returns this, so for example new ValueGetRequest().withValueGetDto(new
    // ValueGetDto().withService(s).addKey(k)) builds a full request in one expression.
    public ValueGetRequest withValueGetDto(ValueGetDto valueGetDto) {
        this.valueGetDto = valueGetDto;
        return this;
    }

    @Nullable
    @JsonProperty ( VALUE_GET_DTO )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public ValueGetDto getValueGetDto() {
        // Returns null until a DTO is set, so callers must handle an absent DTO.
        return valueGetDto;
    }

    @JsonProperty ( VALUE_GET_DTO )
    @JsonInclude ( JsonInclude.Include.USE_DEFAULTS )
    public void setValueGetDto(ValueGetDto valueGetDto) {
        this.valueGetDto = valueGetDto;
    }

    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ValueGetRequest that = (ValueGetRequest) o;
        return Objects.equals(this.valueGetDto, that.valueGetDto);
    }

    @java.lang.Override
    public int hashCode() {
        return Objects.hash(valueGetDto);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder builder = new java.lang.StringBuilder();
        builder.append("class ValueGetRequest1 {\n");
        builder.append("    valueGetDto: ").append(indent(valueGetDto)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Prints null for an absent DTO and otherwise indents each nested line by four spaces.
    private java.lang.String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}

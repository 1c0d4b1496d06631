/*
 * A Jackson model that wraps a single ValuePutDto under the key value_put_dto. withValuePutDto and
 * the setter assign the same field, and the getter reads it. equals, hashCode and toString compare
 * or print only that one field.
 */
package ch.miretec.ilp.book.ivs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({ValuePutRequest.VALUE_PUT_DTO_KEY})
public class ValuePutRequest {

    public static final String VALUE_PUT_DTO_KEY = "value_put_dto";
    private ValuePutDto valuePutDto;

    // This stores the given reference, null included, and returns this so calls can be chained.
    public ValuePutRequest withValuePutDto(ValuePutDto valuePutDto) {
        this.valuePutDto = valuePutDto;
        return this;
    }

    /**
     * Get valuePutDto
     *
     * @return valuePutDto
     */
    @Nonnull
    @JsonProperty(VALUE_PUT_DTO_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public ValuePutDto getValuePutDto() {
        // The field has no default, so an instance built without with or set returns null here,
        // and Include.ALWAYS then writes JSON null.
        return valuePutDto;
    }

    @JsonProperty(VALUE_PUT_DTO_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setValuePutDto(ValuePutDto valuePutDto) {
        this.valuePutDto = valuePutDto;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ValuePutRequest valuePutRequest1 = (ValuePutRequest) o;
        // This delegates to ValuePutDto equality, and two requests that both hold null are equal.
        return Objects.equals(this.valuePutDto, valuePutRequest1.valuePutDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(valuePutDto);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // The nested DTO output is indented four spaces on each following line by formatIndented.
        sb.append("class ValuePutRequest1 {\n").
                append("    valuePutDto: ").append(formatIndented(valuePutDto)).append("\n").
                append("}");
        return sb.toString();
    }

    /**
     * Formatea un objeto con indentación para los miembros multi-línea.
     *
     * @param obj
     */
    private String formatIndented(Object obj) {
        // A null DTO prints as the literal "null" rather than throwing from toString.
        if (obj == null) return "null";
        return obj.toString().replace("\n", "\n    ");
    }
}

/*
 * A Jackson model that pairs one DetailResultResponse with a list of ValuePutDto entries. It is
 * written under snake_case keys in a fixed order: detail_result_response first, then
 * value_put_dtos. The with* and add methods return this so calls can be chained. Each setter
 * carries the same JSON key as its getter, so deserialization fills the same fields. Equality,
 * hashing and text output each use both fields.
 */
package ch.miretec.ilp.book.ivs.model;

import ch.miretec.ilp.book.ucs.model.DetailResultResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The order refers to the key constants, so a renamed key stays in the ordering without a second
 * edit.
 */
@JsonPropertyOrder({ValuePutDetail.DETAIL_RESULT_RESPONSE_KEY, ValuePutDetail.VALUE_PUT_DTOS_KEY})
public class ValuePutDetail {

    public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
    private DetailResultResponse detailResultResponse;

    public static final String VALUE_PUT_DTOS_KEY = "value_put_dtos";
    // This starts as an empty list, so addValuePutDto on a new instance appends directly, and
    // Include.ALWAYS writes an empty array rather than dropping the key.
    private List<ValuePutDto> valuePutDtos = new ArrayList<>();

    public ValuePutDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     *
     * @return detailResultResponse
     */
    @Nonnull
    @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public DetailResultResponse getDetailResultResponse() {
        // This returns the stored value as-is; with Include.ALWAYS a null value is written as JSON
        // null rather than left out.
        return detailResultResponse;
    }

    @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    // This stores the caller's list reference; passing null leaves the field null until
    // addValuePutDto creates a new list.
    public ValuePutDetail withValuePutDtos(List<ValuePutDto> valuePutDtos) {
        this.valuePutDtos = valuePutDtos;
        return this;
    }

    // A null list, left by withValuePutDtos(null) or setValuePutDtos(null), is replaced by a new
    // ArrayList before appending; duplicates and null elements are appended as given.
    public ValuePutDetail addValuePutDto(ValuePutDto valuePutDto) {
        if (valuePutDtos == null) {
            valuePutDtos = new ArrayList<>();
        }
        valuePutDtos.add(valuePutDto);
        return this;
    }

    /**
     * Get valuePutDtos
     *
     * @return valuePutDtos
     */
    @Nonnull
    @JsonProperty(VALUE_PUT_DTOS_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public List<ValuePutDto> getValuePutDtos() {
        return valuePutDtos;
    }

    @JsonProperty(VALUE_PUT_DTOS_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setValuePutDtos(List<ValuePutDto> valuePutDtos) {
        this.valuePutDtos = valuePutDtos;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ValuePutDetail valuePutDetail1 = (ValuePutDetail) o;
        // The lists compare element by element in order, so the same DTOs in a different order are
        // not equal.
        return Objects.equals(this.detailResultResponse, valuePutDetail1.detailResultResponse) &&
                Objects.equals(this.valuePutDtos, valuePutDetail1.valuePutDtos);
    }

    @Override
    public int hashCode() {
        // This matches equals, so changing the list after the object is stored in a hash-based set
        // changes its hash.
        return Objects.hash(detailResultResponse, valuePutDtos);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        // formatIndented adds four spaces after each newline in nested output, so a nested "a\nb"
        // prints as "a\n    b" inside this block.
        sb.append("class ValuePutDetail1 {\n").
                append("    detailResultResponse: ").append(formatIndented(detailResultResponse)).append("\n").
                append("    valuePutDtos: ").append(formatIndented(valuePutDtos)).append("\n").
                append("}");
        return sb.toString();
    }

    /**
     * Formatea un objeto con indentación para los miembros multi-línea.
     *
     * @param obj
     */
    private String formatIndented(Object obj) {
        // A null field prints as the literal "null" instead of throwing from toString.
        if (obj == null) return "null";
        return obj.toString().replace("\n", "\n    ");
    }
}

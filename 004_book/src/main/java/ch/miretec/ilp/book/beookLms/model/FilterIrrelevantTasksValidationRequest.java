/*
 * Wraps a single FilterIrrelevantTasksValidationDTO under the JSON key validation_dto, which
 * Jackson reads and writes through the annotated getter and setter. The property uses
 * USE_DEFAULTS, so whether a null DTO is written depends on the mapper's inclusion settings. By
 * contrast, the DTO's own dto_id is always written. equals, hashCode and toString all defer to the
 * wrapped DTO's implementations.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Objects;

/**
 * FilterIrrelevantTasksValidationRequest
 */
@JsonPropertyOrder({ "validation_dto" })
public class FilterIrrelevantTasksValidationRequest {
    public static final String VALIDATION_DTO_PROPERTY = "validation_dto";
    // Starts null, so a request built without a DTO compares equal only to another request that
    // also lacks one.
    private FilterIrrelevantTasksValidationDTO validationDto;

    // Returns this so construction can be chained, e.g. new
    // FilterIrrelevantTasksValidationRequest().withValidationDto(dto). The DTO is stored by
    // reference, not copied.
    public FilterIrrelevantTasksValidationRequest withValidationDto(FilterIrrelevantTasksValidationDTO validationDto) {
        this.validationDto = validationDto;
        return this;
    }

    /**
     * Get validationDto
     * @return validationDto
     **/
    @jakarta.annotation.Nullable
    @JsonProperty(VALIDATION_DTO_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FilterIrrelevantTasksValidationDTO getValidationDto() {
        return validationDto;
    }

    @JsonProperty(VALIDATION_DTO_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setValidationDto(FilterIrrelevantTasksValidationDTO validationDto) {
        this.validationDto = validationDto;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FilterIrrelevantTasksValidationRequest other = (FilterIrrelevantTasksValidationRequest) o;
        return Objects.equals(this.validationDto, other.validationDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(validationDto);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FilterIrrelevantTasksValidationRequest1 {\n");
        // The nested DTO's multi-line toString gets four extra spaces per inner line so it nests
        // under this label.
        sb.append("    validationDto: ").append(toIndentedString(validationDto)).append("\n");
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
}

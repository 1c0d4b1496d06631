package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * GetEbookActionsResponse
 */
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
@JsonPropertyOrder({
        GetEbookActionsResponse.JSON_GLOBAL_RESPONSE,
        GetEbookActionsResponse.JSON_EBOOK_ACTIONS_DTO
})

public class GetEbookActionsResponse {
    public static final String JSON_GLOBAL_RESPONSE = "global_response";
    @JsonProperty(JSON_GLOBAL_RESPONSE)
    private GlobalResponse globalResponse;

    public static final String JSON_EBOOK_ACTIONS_DTO = "ebook_actions_dto";
    @JsonProperty(JSON_EBOOK_ACTIONS_DTO)
    private EbookActions ebookActionsDto;

    public GetEbookActionsResponse withGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    /**
     * Get globalResponse
     *
     * @return globalResponse
     **/
    @ApiModelProperty(required = true, value = "")
    @NotNull
    @Valid
    @JsonProperty(JSON_GLOBAL_RESPONSE)
    public GlobalResponse getGlobalResponse() {
        return globalResponse;
    }

    public void setGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public GetEbookActionsResponse withEbookActionsDto(EbookActions ebookActionsDto) {
        this.ebookActionsDto = ebookActionsDto;
        return this;
    }

    /**
     * Get ebookActionsDto
     *
     * @return ebookActionsDto
     **/
    @ApiModelProperty(value = "")

    @Valid
    @JsonProperty(JSON_EBOOK_ACTIONS_DTO)
    public EbookActions getEbookActionsDto() {
        return ebookActionsDto;
    }

    public void setEbookActionsDto(EbookActions ebookActionsDto) {
        this.ebookActionsDto = ebookActionsDto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GetEbookActionsResponse other = (GetEbookActionsResponse) o;
        if (Objects.equals(this.globalResponse, other.globalResponse)
                && Objects.equals(this.ebookActionsDto, other.ebookActionsDto)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(globalResponse, ebookActionsDto);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBGetEbookActionsResponse1 {\n");

        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        sb.append("    ebookActionsDto: ").append(toIndentedString(ebookActionsDto)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}

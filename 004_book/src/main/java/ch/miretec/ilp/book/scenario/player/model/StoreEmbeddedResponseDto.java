package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Response for storing an embedded content
 */
@JsonPropertyOrder({
        StoreEmbeddedResponseDto.SCENARIO_STORE_EMBEDDED_DTO_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class StoreEmbeddedResponseDto {
    public static final String SCENARIO_STORE_EMBEDDED_DTO_PROPERTY = "scenario_store_embedded_dto";
    @JsonProperty(SCENARIO_STORE_EMBEDDED_DTO_PROPERTY)
    private StoreEmbeddedVisitedDto scenarioStoreEmbeddedDto;

    public StoreEmbeddedResponseDto withScenarioStoreEmbeddedDto(StoreEmbeddedVisitedDto scenarioStoreEmbeddedDto) {
        this.scenarioStoreEmbeddedDto = scenarioStoreEmbeddedDto;
        return this;
    }

    /**
     * returns the stored embedded content
     *
     * @return stored embedded content
     **/
    @ApiModelProperty(required = true, value = "")
    @JsonProperty(SCENARIO_STORE_EMBEDDED_DTO_PROPERTY)
    @NotNull @Valid
    public StoreEmbeddedVisitedDto getScenarioStoreEmbeddedDto() {
        return scenarioStoreEmbeddedDto;
    }

    public void setScenarioStoreEmbeddedDto(StoreEmbeddedVisitedDto scenarioStoreEmbeddedDto) {
        this.scenarioStoreEmbeddedDto = scenarioStoreEmbeddedDto;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StoreEmbeddedResponseDto scenarioISBStoreEmbeddedResponse = (StoreEmbeddedResponseDto) o;
        return Objects.equals(this.scenarioStoreEmbeddedDto, scenarioISBStoreEmbeddedResponse.scenarioStoreEmbeddedDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scenarioStoreEmbeddedDto);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBStoreEmbeddedResponse1 {\n");

        sb.append("    scenarioStoreEmbeddedDto: ").append(toIndentedString(scenarioStoreEmbeddedDto)).append("\n");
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

package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Response for storing a topic
 */
@JsonPropertyOrder({
        StoreTopicResponseDto.SCENARIO_STORE_TOPIC_DTO_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class StoreTopicResponseDto {
    public static final String SCENARIO_STORE_TOPIC_DTO_PROPERTY = "scenario_store_topic_dto";
    @JsonProperty(SCENARIO_STORE_TOPIC_DTO_PROPERTY)
    private StoreTopicDto scenarioStoreTopicDto;

    public StoreTopicResponseDto withScenarioStoreTopicDto(StoreTopicDto scenarioStoreTopicDto) {
        this.scenarioStoreTopicDto = scenarioStoreTopicDto;
        return this;
    }

    /**
     * returns the stored topic
     *
     * @return stored topic
     **/
    @ApiModelProperty(required = true, value = "")
    @JsonProperty(SCENARIO_STORE_TOPIC_DTO_PROPERTY)
    @NotNull @Valid
    public StoreTopicDto getScenarioStoreTopicDto() {
        return scenarioStoreTopicDto;
    }

    public void setScenarioStoreTopicDto(StoreTopicDto scenarioStoreTopicDto) {
        this.scenarioStoreTopicDto = scenarioStoreTopicDto;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StoreTopicResponseDto scenarioISBStoreTopicResponse = (StoreTopicResponseDto) o;
        return Objects.equals(this.scenarioStoreTopicDto, scenarioISBStoreTopicResponse.scenarioStoreTopicDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scenarioStoreTopicDto);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBStoreTopicResponse1 {\n");

        sb.append("    scenarioStoreTopicDto: ").append(toIndentedString(scenarioStoreTopicDto)).append("\n");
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

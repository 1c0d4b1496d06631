package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Response for storing an exercise
 */
@JsonPropertyOrder({
        StoreExerciseResponseDto.SCENARIO_STORE_EXERCISE_DTO_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class StoreExerciseResponseDto {
    public static final String SCENARIO_STORE_EXERCISE_DTO_PROPERTY = "scenario_store_exercise_dto";
    @JsonProperty(SCENARIO_STORE_EXERCISE_DTO_PROPERTY)
    private StoreExerciseDto scenarioStoreExerciseDto;

    public StoreExerciseResponseDto withScenarioStoreExerciseDto(StoreExerciseDto scenarioStoreExerciseDto) {
        this.scenarioStoreExerciseDto = scenarioStoreExerciseDto;
        return this;
    }

    /**
     * returns the stored exercise content
     *
     * @return stored exercise content
     **/
    @ApiModelProperty(required = true, value = "")
    @JsonProperty(SCENARIO_STORE_EXERCISE_DTO_PROPERTY)
    @NotNull @Valid
    public StoreExerciseDto getScenarioStoreExerciseDto() {
        return scenarioStoreExerciseDto;
    }

    public void setScenarioStoreExerciseDto(StoreExerciseDto scenarioStoreExerciseDto) {
        this.scenarioStoreExerciseDto = scenarioStoreExerciseDto;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        StoreExerciseResponseDto scenarioISBStoreExerciseResponse = (StoreExerciseResponseDto) o;
        return Objects.equals(this.scenarioStoreExerciseDto, scenarioISBStoreExerciseResponse.scenarioStoreExerciseDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(scenarioStoreExerciseDto);
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ICBStoreExerciseResponse1 {\n");

        sb.append("    scenarioStoreExerciseDto: ").append(toIndentedString(scenarioStoreExerciseDto)).append("\n");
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

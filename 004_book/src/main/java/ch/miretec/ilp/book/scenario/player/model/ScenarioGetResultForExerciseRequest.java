package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Scenario request to get result state of exercises
 **/
@JsonPropertyOrder(value = { ScenarioGetResultForExerciseRequest.SCENARIO_GET_RESULT_FOR_EXERCISE_DTO })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class ScenarioGetResultForExerciseRequest {
  public static final String SCENARIO_GET_RESULT_FOR_EXERCISE_DTO = "scenario_get_result_for_exercise_dto";
  @JsonProperty(SCENARIO_GET_RESULT_FOR_EXERCISE_DTO)
  private ScenarioModelDto scenarioGetResultForExerciseDto;

  public ScenarioGetResultForExerciseRequest withScenarioGetResultForExerciseDto(
        ScenarioModelDto scenarioGetResultForExerciseDto) {
    this.scenarioGetResultForExerciseDto = scenarioGetResultForExerciseDto;
    return this;
  }

  /**
   * Get scenarioGetResultForExerciseDTO
   * 
   * @return scenarioGetResultForExerciseDto
   **/
  @JsonProperty(SCENARIO_GET_RESULT_FOR_EXERCISE_DTO)
  @ApiModelProperty(required = true, value = "")
  @NotNull
  @Valid
  public ScenarioModelDto getScenarioGetResultForExerciseDto() {
    return scenarioGetResultForExerciseDto;
  }

  public void setScenarioGetResultForExerciseDto(ScenarioModelDto scenarioGetResultForExerciseDto) {
    this.scenarioGetResultForExerciseDto = scenarioGetResultForExerciseDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    ScenarioGetResultForExerciseRequest scenarioGetResultForExerciseRequest = (ScenarioGetResultForExerciseRequest) o;
    return Objects.equals(this.scenarioGetResultForExerciseDto, scenarioGetResultForExerciseRequest.scenarioGetResultForExerciseDto);

  }

  @Override
  public int hashCode() {
    return Objects.hash(scenarioGetResultForExerciseDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBScenarioGetResultForExerciseRequest1 {\n");

    sb.append("    scenarioGetResultForExerciseDto: ").append(toIndentedString(scenarioGetResultForExerciseDto)).append("\n");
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

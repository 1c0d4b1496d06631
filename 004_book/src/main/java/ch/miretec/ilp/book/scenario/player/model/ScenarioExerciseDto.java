package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Configuration data on a scenario-exercise.
 **/
@JsonPropertyOrder({ ScenarioExerciseDto.ELEMENT_ID,
    ScenarioExerciseDto.SOLUTION_ALLOWED, ScenarioExerciseDto.CORRECTION_ALLOWED })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class ScenarioExerciseDto {
  public static final String ELEMENT_ID = "element_id";
  @JsonProperty(ELEMENT_ID)
  private String elementId;

  public static final String SOLUTION_ALLOWED = "solutionAllowed";
  @JsonProperty(SOLUTION_ALLOWED)
  private Boolean solutionAllowed;

  public static final String CORRECTION_ALLOWED = "correctionAllowed";
  @JsonProperty(CORRECTION_ALLOWED)
  private Boolean correctionAllowed;

  public ScenarioExerciseDto withElementId(String elementId) {
    this.elementId = elementId;
    return this;
  }

  /**
   * UUID of exercise scenario element
   * 
   * @return elementId
   **/
  @JsonProperty(ELEMENT_ID)
  @ApiModelProperty(example = "8442490c-a726-4d1d-8db2-f9a5e65a5b00", value = "UUID of exercise scenario element")
  public String getElementId() {
    return elementId;
  }

  public void setElementId(String elementId) {
    this.elementId = elementId;
  }

  public ScenarioExerciseDto withSolutionAllowed(Boolean solutionAllowed) {
    this.solutionAllowed = solutionAllowed;
    return this;
  }

  /**
   * allow user to show solution
   * 
   * @return solutionAllowed
   **/
  @JsonProperty(SOLUTION_ALLOWED)
  @ApiModelProperty(example = "true", value = "allow user to show solution")
  public Boolean getSolutionAllowed() {
    return solutionAllowed;
  }

  public void setSolutionAllowed(Boolean solutionAllowed) {
    this.solutionAllowed = solutionAllowed;
  }

  public ScenarioExerciseDto withCorrectionAllowed(Boolean correctionAllowed) {
    this.correctionAllowed = correctionAllowed;
    return this;
  }

  /**
   * allow user to show correction
   * 
   * @return correctionAllowed
   **/
  @JsonProperty(CORRECTION_ALLOWED)
  @ApiModelProperty(example = "true", value = "allow user to show correction")
  public Boolean getCorrectionAllowed() {
    return correctionAllowed;
  }

  public void setCorrectionAllowed(Boolean correctionAllowed) {
    this.correctionAllowed = correctionAllowed;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    ScenarioExerciseDto scenarioExerciseDTO = (ScenarioExerciseDto) o;
    return Objects.equals(this.elementId, scenarioExerciseDTO.elementId) &&
        Objects.equals(this.solutionAllowed, scenarioExerciseDTO.solutionAllowed) &&
        Objects.equals(this.correctionAllowed, scenarioExerciseDTO.correctionAllowed);
  }

  @Override
  public int hashCode() {
    return Objects.hash(elementId, solutionAllowed, correctionAllowed);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBScenarioExerciseDTO1 {\n");

    sb.append("    elementId: ").append(toIndentedString(elementId)).append("\n");
    sb.append("    solutionAllowed: ").append(toIndentedString(solutionAllowed)).append("\n");
    sb.append("    correctionAllowed: ").append(toIndentedString(correctionAllowed)).append("\n");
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

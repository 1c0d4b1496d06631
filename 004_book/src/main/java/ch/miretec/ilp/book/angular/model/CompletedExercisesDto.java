package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@JsonPropertyOrder(CompletedExercisesDto.COMPLETED_EXERCISES_PROPERTY)
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class CompletedExercisesDto   {
  public static final String COMPLETED_EXERCISES_PROPERTY = "completed_exercises";
  @JsonProperty("completed_exercises")
  private Integer completedExercises;

  public CompletedExercisesDto withCompletedExercises(Integer completedExercises) {
    this.completedExercises = completedExercises;
    return this;
   }

  @JsonProperty("completed_exercises")
  @ApiModelProperty(example = "4", value = "")
  public Integer getCompletedExercises() {
    return completedExercises;
  }

  public void setCompletedExercises(Integer completedExercises) {
    this.completedExercises = completedExercises;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    CompletedExercisesDto iCBCompletedExercisesDTO = (CompletedExercisesDto) o;
    return Objects.equals(this.completedExercises, iCBCompletedExercisesDTO.completedExercises);
  }

  @Override
  public int hashCode() {
    return Objects.hash(completedExercises);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBCompletedExercisesDTO1 {\n");
    
    sb.append("    completedExercises: ").append(formatValue(completedExercises)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String formatValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

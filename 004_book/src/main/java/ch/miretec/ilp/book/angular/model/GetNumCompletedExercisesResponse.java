package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * ICBGetNumCompletedExercisesResponse1
 */
@JsonPropertyOrder({
  GetNumCompletedExercisesResponse.PROPERTY_GLOBAL_RESPONSE,
  GetNumCompletedExercisesResponse.PROPERTY_COMPLETED_EXERCISES_DTO
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class GetNumCompletedExercisesResponse {

  public static final String PROPERTY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty("global_response")
  private GlobalResponse globalResponse;

  public static final String PROPERTY_COMPLETED_EXERCISES_DTO = "completed_exercises_dto";
  @JsonProperty("completed_exercises_dto")
  private CompletedExercisesDto completedExercisesDto;

  public GetNumCompletedExercisesResponse globalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
   **/
  @JsonProperty("global_response")
  @ApiModelProperty(required = true, value = "")
  @NotNull
  @Valid
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GetNumCompletedExercisesResponse completedExercisesDto(CompletedExercisesDto completedExercisesDto) {
    this.completedExercisesDto = completedExercisesDto;
    return this;
  }

  /**
   * Get completedExercisesDto
   * @return completedExercisesDto
   **/
  @JsonProperty("completed_exercises_dto")
  @ApiModelProperty(value = "")
  @Valid
  public CompletedExercisesDto getCompletedExercisesDto() {
    return completedExercisesDto;
  }

  public void setCompletedExercisesDto(CompletedExercisesDto completedExercisesDto) {
    this.completedExercisesDto = completedExercisesDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetNumCompletedExercisesResponse iCBGetNumCompletedExercisesResponse = (GetNumCompletedExercisesResponse) o;
    return Objects.equals(this.globalResponse, iCBGetNumCompletedExercisesResponse.globalResponse) &&
        Objects.equals(this.completedExercisesDto, iCBGetNumCompletedExercisesResponse.completedExercisesDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, completedExercisesDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetNumCompletedExercisesResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    completedExercisesDto: ").append(toIndentedString(completedExercisesDto)).append("\n");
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

package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * ICBGetNumNewFeedbacksDTO1
 */
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
@JsonPropertyOrder({
  GetNumNewFeedbacksDto.PROPERTY_NUM_NEW_FEEDBACKS
})
public class GetNumNewFeedbacksDto {

  public static final String PROPERTY_NUM_NEW_FEEDBACKS = "num_new_feedbacks";
  @JsonProperty("num_new_feedbacks")
  private Integer numNewFeedbacks;

  public GetNumNewFeedbacksDto withNumNewFeedbacks(Integer numNewFeedbacks) {
    this.numNewFeedbacks = numNewFeedbacks;
    return this;
  }

  /**
   * Get numNewFeedbacks
   * @return numNewFeedbacks
   **/
  @JsonProperty("num_new_feedbacks")
  @ApiModelProperty(example = "5", value = "")

  public Integer getNumNewFeedbacks() {
    return numNewFeedbacks;
  }


  public void setNumNewFeedbacks(Integer numNewFeedbacks) {
    this.numNewFeedbacks = numNewFeedbacks;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetNumNewFeedbacksDto iCBGetNumNewFeedbacksDTO = (GetNumNewFeedbacksDto) o;
    return Objects.equals(this.numNewFeedbacks, iCBGetNumNewFeedbacksDTO.numNewFeedbacks);
  }

  @Override
  public int hashCode() {
    return Objects.hash(numNewFeedbacks);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetNumNewFeedbacksDTO1 {\n");
    
    sb.append("    numNewFeedbacks: ").append(toIndentedString(numNewFeedbacks)).append("\n");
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

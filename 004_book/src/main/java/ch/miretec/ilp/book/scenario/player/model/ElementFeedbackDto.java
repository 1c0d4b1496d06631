package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Information about one element
 **/
@JsonPropertyOrder({ ElementFeedbackDto.ELEMENT_ID,
    ElementFeedbackDto.SCORE_REACHED, ElementFeedbackDto.SCORE_MAX,
    ElementFeedbackDto.SUCCESS, ElementFeedbackDto.HAS_TEXT_FEEDBACK })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class ElementFeedbackDto {
  public static final String ELEMENT_ID = "element_id";
  @JsonProperty(ELEMENT_ID)
  private String elementId;

  public static final String SCORE_REACHED = "score_reached";
  @JsonProperty(SCORE_REACHED)
  private Float scoreReached;

  public static final String SCORE_MAX = "score_max";
  @JsonProperty(SCORE_MAX)
  private Float scoreMax;

  public static final String SUCCESS = "success";
  @JsonProperty(SUCCESS)
  private Boolean success;

  public static final String HAS_TEXT_FEEDBACK = "has_text_feedback";
  @JsonProperty(HAS_TEXT_FEEDBACK)
  private Boolean hasTextFeedback;

  public ElementFeedbackDto withElementId(String elementId) {
    this.elementId = elementId;
    return this;
  }

  /**
   * UUID of scenario element
   * 
   * @return elementId
   **/
  @JsonProperty(ELEMENT_ID)
  @ApiModelProperty(example = "8442490c-a726-4d1d-8db2-f9a5e65a5b00", value = "UUID of scenario element")
  public String getElementId() {
    return elementId;
  }

  public void setElementId(String elementId) {
    this.elementId = elementId;
  }

  public ElementFeedbackDto withScoreReached(Float scoreReached) {
    this.scoreReached = scoreReached;
    return this;
  }

  /**
   * reached points of element
   * 
   * @return scoreReached
   **/
  @JsonProperty(SCORE_REACHED)
  @ApiModelProperty(example = "1.0", value = "reached points of element")
  public Float getScoreReached() {
    return scoreReached;
  }

  public void setScoreReached(Float scoreReached) {
    this.scoreReached = scoreReached;
  }

  public ElementFeedbackDto withScoreMax(Float scoreMax) {
    this.scoreMax = scoreMax;
    return this;
  }

  /**
   * max points of element
   * 
   * @return scoreMax
   **/
  @JsonProperty(SCORE_MAX)
  @ApiModelProperty(example = "1.0", value = "max points of element")
  public Float getScoreMax() {
    return scoreMax;
  }

  public void setScoreMax(Float scoreMax) {
    this.scoreMax = scoreMax;
  }

  public ElementFeedbackDto withSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  /**
   * is answer correct
   * 
   * @return success
   **/
  @JsonProperty(SUCCESS)
  @ApiModelProperty(example = "true", value = "is answer correct")
  public Boolean getSuccess() {
    return success;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
  }

  public ElementFeedbackDto withHasTextFeedback(Boolean hasTextFeedback) {
    this.hasTextFeedback = hasTextFeedback;
    return this;
  }

  /**
   * has element text feedback (only used for essay exercises for now)
   * 
   * @return hasTextFeedback
   **/
  @JsonProperty(HAS_TEXT_FEEDBACK)
  @ApiModelProperty(value = "has element text feedback (only used for essay exercises for now)")
  public Boolean getHasTextFeedback() {
    return hasTextFeedback;
  }

  public void setHasTextFeedback(Boolean hasTextFeedback) {
    this.hasTextFeedback = hasTextFeedback;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    ElementFeedbackDto elementFeedbackDTO = (ElementFeedbackDto) o;
    return Objects.equals(this.elementId, elementFeedbackDTO.elementId) &&
        Objects.equals(this.scoreReached, elementFeedbackDTO.scoreReached) &&
        Objects.equals(this.scoreMax, elementFeedbackDTO.scoreMax) &&
        Objects.equals(this.success, elementFeedbackDTO.success) &&
        Objects.equals(this.hasTextFeedback, elementFeedbackDTO.hasTextFeedback);
  }

  @Override
  public int hashCode() {
    return Objects.hash(elementId, scoreReached, scoreMax, success, hasTextFeedback);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBElementFeedbackDTO1 {\n");

    sb.append("    elementId: ").append(toIndentedString(elementId)).append("\n");
    sb.append("    scoreReached: ").append(toIndentedString(scoreReached)).append("\n");
    sb.append("    scoreMax: ").append(toIndentedString(scoreMax)).append("\n");
    sb.append("    success: ").append(toIndentedString(success)).append("\n");
    sb.append("    hasTextFeedback: ").append(toIndentedString(hasTextFeedback)).append("\n");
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

package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.time.OffsetDateTime;
import java.util.Objects;

@JsonPropertyOrder({
  FeedbackDto.FEEDBACK_ID,
  FeedbackDto.FEEDBACK_TEXT,
  FeedbackDto.SENDER_NAME,
  FeedbackDto.CREATED_AT,
  FeedbackDto.SCORE_RAW,
  FeedbackDto.SCORE_SCALED,
  FeedbackDto.SCORE_MAX
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class FeedbackDto {
  public static final String FEEDBACK_ID = "feedback_id";
  @JsonProperty(FEEDBACK_ID)
  private String feedbackId;
  
  public static final String FEEDBACK_TEXT = "feedback_text";
  @JsonProperty(FEEDBACK_TEXT)
  private String feedbackText;
  
  public static final String SENDER_NAME = "sender_name";
  @JsonProperty(SENDER_NAME)
  private String senderName;
  
  public static final String CREATED_AT = "created_at";
  @JsonProperty(CREATED_AT)
  private OffsetDateTime createdAt;
  
  public static final String SCORE_RAW = "score_raw";
  @JsonProperty(SCORE_RAW)
  private Float scoreRaw;
  
  public static final String SCORE_SCALED = "score_scaled";
  @JsonProperty(SCORE_SCALED)
  private Float scoreScaled;
  
  public static final String SCORE_MAX = "score_max";
  @JsonProperty(SCORE_MAX)
  private Float scoreMax;

  public FeedbackDto withFeedbackId(String feedbackId) {
    this.feedbackId = feedbackId;
    return this;
  }

  /**
   * Get feedbackId
   * @return feedbackId
  **/
  @ApiModelProperty(example = "da82bb45-97b6-490a-99c1-935074c56810", value = "")
  @JsonProperty(FEEDBACK_ID)
  public String getFeedbackId() {
    return feedbackId;
  }

  public void setFeedbackId(String feedbackId) {
    this.feedbackId = feedbackId;
  }

  public FeedbackDto withFeedbackText(String feedbackText) {
    this.feedbackText = feedbackText;
    return this;
  }

  /**
   * textual feedback
   * @return feedbackText
  **/
  @ApiModelProperty(example = "Alles richtig gemacht", value = "textual feedback")
  @JsonProperty(FEEDBACK_TEXT)
  public String getFeedbackText() {
    return feedbackText;
  }

  public void setFeedbackText(String feedbackText) {
    this.feedbackText = feedbackText;
  }

  public FeedbackDto withSenderName(String senderName) {
    this.senderName = senderName;
    return this;
  }

  /**
   * name of feedback sender
   * @return senderName
  **/
  @ApiModelProperty(example = "Hans Muster", value = "name of feedback sender")
  @JsonProperty(SENDER_NAME)
  public String getSenderName() {
    return senderName;
  }

  public void setSenderName(String senderName) {
    this.senderName = senderName;
  }

  public FeedbackDto withCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
    return this;
  }

  /**
   * timestamp when feedback was given
   * @return createdAt
  **/
  @ApiModelProperty(value = "timestamp when feedback was given")
  @JsonProperty(CREATED_AT)
  public OffsetDateTime getCreatedAt() {
    return createdAt;
  }

  public void setCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
  }

  public FeedbackDto withScoreRaw(Float scoreRaw) {
    this.scoreRaw = scoreRaw;
    return this;
  }

  /**
   * Get scoreRaw
   * @return scoreRaw
  **/
  @ApiModelProperty(example = "1.0", value = "")
  @JsonProperty(SCORE_RAW)
  public Float getScoreRaw() {
    return scoreRaw;
  }

  public void setScoreRaw(Float scoreRaw) {
    this.scoreRaw = scoreRaw;
  }

  public FeedbackDto withScoreScaled(Float scoreScaled) {
    this.scoreScaled = scoreScaled;
    return this;
  }

  /**
   * Get scoreScaled
   * @return scoreScaled
  **/
  @ApiModelProperty(example = "2.0", value = "")
  @JsonProperty(SCORE_SCALED)
  public Float getScoreScaled() {
    return scoreScaled;
  }

  public void setScoreScaled(Float scoreScaled) {
    this.scoreScaled = scoreScaled;
  }

  public FeedbackDto withScoreMax(Float scoreMax) {
    this.scoreMax = scoreMax;
    return this;
  }

  /**
   * Get scoreMax
   * @return scoreMax
  **/
  @ApiModelProperty(example = "15.0", value = "")
  @JsonProperty(SCORE_MAX)
  public Float getScoreMax() {
    return scoreMax;
  }

  public void setScoreMax(Float scoreMax) {
    this.scoreMax = scoreMax;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedbackDto other = (FeedbackDto) o;
    return Objects.equals(this.feedbackId, other.feedbackId) &&
        Objects.equals(this.feedbackText, other.feedbackText) &&
        Objects.equals(this.senderName, other.senderName) &&
        Objects.equals(this.createdAt, other.createdAt) &&
        Objects.equals(this.scoreRaw, other.scoreRaw) &&
        Objects.equals(this.scoreScaled, other.scoreScaled) &&
        Objects.equals(this.scoreMax, other.scoreMax);
  }

  @Override
  public int hashCode() {
    return Objects.hash(feedbackId, feedbackText, senderName, createdAt, scoreRaw, scoreScaled, scoreMax);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBTaskFeedbackDTO1 {\n");
    
    sb.append("    feedbackId: ").append(toIndentedString(feedbackId)).append("\n");
    sb.append("    feedbackText: ").append(toIndentedString(feedbackText)).append("\n");
    sb.append("    senderName: ").append(toIndentedString(senderName)).append("\n");
    sb.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
    sb.append("    scoreRaw: ").append(toIndentedString(scoreRaw)).append("\n");
    sb.append("    scoreScaled: ").append(toIndentedString(scoreScaled)).append("\n");
    sb.append("    scoreMax: ").append(toIndentedString(scoreMax)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

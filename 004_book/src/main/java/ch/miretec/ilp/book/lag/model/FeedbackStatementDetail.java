/*
 * Bundles three optional parts of a feedback statement result for JSON transfer with Jackson: a
 * detail result response, the feedback statement itself and an untyped inserted record. Every part
 * is nullable and follows the mapper's inclusion settings for nulls. Fields are filled through
 * chaining with-methods or setters, and equals, hashCode and toString each cover all three.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Detail of a feedback statement
 */

@JsonPropertyOrder({
  // Written JSON keys appear in this order.
  FeedbackStatementDetail.DETAIL_RESULT_RESPONSE,
  FeedbackStatementDetail.FEEDBACK_STATEMENT_DTO,
  FeedbackStatementDetail.INSERTED_RECORD
})

public class FeedbackStatementDetail   {
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String FEEDBACK_STATEMENT_DTO = "feedback_statement_dto";
  private FeedbackStatement feedbackStatementDto;

  // insertedRecord is typed Object. On read, Jackson fills it with its untyped mapping of the JSON
  // value: a LinkedHashMap for an object, a List for an array, or a String, Number or Boolean. On
  // write, Jackson uses the runtime type of whatever was set.
  public static final String INSERTED_RECORD = "inserted_record";
  private Object insertedRecord;

  public FeedbackStatementDetail() {
  }

  public FeedbackStatementDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   * @return detailResultResponse
   */
  @Nullable 
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public FeedbackStatementDetail withFeedbackStatementDto(FeedbackStatement feedbackStatementDto) {
    this.feedbackStatementDto = feedbackStatementDto;
    return this;
  }

  /**
   * Get feedbackStatementDto
   * @return feedbackStatementDto
   */
  @Nullable 
  @JsonProperty(FEEDBACK_STATEMENT_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public FeedbackStatement getFeedbackStatementDto() {
    return feedbackStatementDto;
  }

  // Stores the same FeedbackStatement reference it is given, so later changes to that statement
  // appear here too.
  @JsonProperty(FEEDBACK_STATEMENT_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFeedbackStatementDto(FeedbackStatement feedbackStatementDto) {
    this.feedbackStatementDto = feedbackStatementDto;
  }

  // Accepts any object, but whatever is stored here must be something the mapper can serialize
  // when this detail is written.
  public FeedbackStatementDetail withInsertedRecord(Object insertedRecord) {
    this.insertedRecord = insertedRecord;
    return this;
  }

  /**
   * Get insertedRecord
   * @return insertedRecord
   */
  @Nullable 
  @JsonProperty(INSERTED_RECORD)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public Object getInsertedRecord() {
    return insertedRecord;
  }

  @JsonProperty(INSERTED_RECORD)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setInsertedRecord(Object insertedRecord) {
    this.insertedRecord = insertedRecord;
  }

  // Compares by exact class and by all three fields. insertedRecord equality depends on its
  // runtime type, so a record read from JSON as a map only equals another map with the same
  // entries.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedbackStatementDetail feedbackStatementDetail1 = (FeedbackStatementDetail) o;
    return Objects.equals(this.detailResultResponse, feedbackStatementDetail1.detailResultResponse) &&
        Objects.equals(this.feedbackStatementDto, feedbackStatementDetail1.feedbackStatementDto) &&
        Objects.equals(this.insertedRecord, feedbackStatementDetail1.insertedRecord);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, so a map held in insertedRecord hashes by its entries.
    return Objects.hash(detailResultResponse, feedbackStatementDto, insertedRecord);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FeedbackStatementDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    feedbackStatementDto: ").append(toIndentedString(feedbackStatementDto)).append("\n");
    // insertedRecord prints through its own toString; for example, a map read from JSON shows as
    // {key=value}.
    sb.append("    insertedRecord: ").append(toIndentedString(insertedRecord)).append("\n");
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
    // Continuation lines of nested output gain four spaces, so "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}

/*
 * Bundles the outcome of a comment operation: an optional result status object, an optional
 * comment statement payload and an optional record id string. All three properties are optional
 * and use default JSON inclusion, so any of them may be absent or null in the JSON. Equality and
 * hashing delegate to the nested types' own implementations.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes the JSON key order to result first, then the statement, then the id.
 */
@JsonPropertyOrder({
  CommentStatementDetail.DETAIL_RESULT_RESPONSE,
  CommentStatementDetail.COMMENT_STATEMENT_DTO,
  CommentStatementDetail.INSERTED_RECORD_ID
})
public class CommentStatementDetail {
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  // Nested result object whose own required fields are always written whenever this object is
  // present.
  private DetailResultResponse detailResultResponse;
  public static final String COMMENT_STATEMENT_DTO = "comment_statement_dto";
  // The full comment statement, serialized as a nested JSON object with its own fixed key order.
  private CommentStatementDto commentStatementDto;
  public static final String INSERTED_RECORD_ID = "inserted_record_id";
  // Kept as a String, so any identifier format passes through unchanged; null when nothing was
  // inserted or the key was absent.
  private String insertedRecordId;

   // Fluent setter: updates this instance and returns it for chaining, e.g. new
   // CommentStatementDetail().withInsertedRecordId("x").withDetailResultResponse(r).
   public CommentStatementDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("detail_result_response")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public DetailResultResponse getDetailResultResponse() {
    // May be null; callers must check it before reading the result state.
    return detailResultResponse;
  }
  @JsonProperty("detail_result_response")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }


   public CommentStatementDetail withCommentStatementDto(CommentStatementDto commentStatementDto) {
        this.commentStatementDto = commentStatementDto;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("comment_statement_dto")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public CommentStatementDto getCommentStatementDto() {
    return commentStatementDto;
  }
  @JsonProperty("comment_statement_dto")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setCommentStatementDto(CommentStatementDto commentStatementDto) {
    this.commentStatementDto = commentStatementDto;
  }


   public CommentStatementDetail withInsertedRecordId(String insertedRecordId) {
        this.insertedRecordId = insertedRecordId;
        return this;
    }

    
    /**
     * (optional)
     */
   @Nullable  @JsonProperty("inserted_record_id")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getInsertedRecordId() {
    return insertedRecordId;
  }
  @JsonProperty("inserted_record_id")
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setInsertedRecordId(String insertedRecordId) {
    this.insertedRecordId = insertedRecordId;
  }



  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    CommentStatementDetail commentStatementDetail1 = (CommentStatementDetail) o;
    // Nested objects are compared through their own equals, so a match requires the result, the
    // statement and the id to match field by field.
    return Objects.equals(this.detailResultResponse, commentStatementDetail1.detailResultResponse) &&  Objects.equals(this.commentStatementDto, commentStatementDetail1.commentStatementDto) &&  Objects.equals(this.insertedRecordId, commentStatementDetail1.insertedRecordId);
  }

  @Override
  public int hashCode() {
    // Mirrors equals, hashing the same three fields in the same order.
    return Objects.hash(detailResultResponse, commentStatementDto, insertedRecordId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CommentStatementDetail1 {\n");
    
    // Nested objects print their multi-line dumps, shifted four spaces by toIndentedString.
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    commentStatementDto: ").append(toIndentedString(commentStatementDto)).append("\n");
    sb.append("    insertedRecordId: ").append(toIndentedString(insertedRecordId)).append("\n");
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
    // Null yields "null"; otherwise every newline gains four spaces so nested braces line up under
    // the field name.
    return o.toString().replace("\n", "\n    ");
  }

}

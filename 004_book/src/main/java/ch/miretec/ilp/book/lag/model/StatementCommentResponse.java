/*
 * Pairs a GlobalResultResponse with an optional CommentStatementDetail as a response body, which
 * Jackson writes with "global_response" first and "comment_statement_detail" second. The two
 * fields are set independently through fluent with-methods or plain setters, and both feed equals,
 * hashCode and toString. The global part is declared always included, so its key appears in the
 * JSON even when null, while the detail follows the mapper's default inclusion.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * statement comment
 */
@JsonPropertyOrder({
  StatementCommentResponse.GLOBAL_RESPONSE,
  StatementCommentResponse.COMMENT_STATEMENT_DETAIL
})
public class StatementCommentResponse {
  // Shared by the property order list and both globalResponse accessors, so the JSON name is
  // defined once.
  public static final String GLOBAL_RESPONSE = "global_response";
  private GlobalResultResponse globalResponse;
  public static final String COMMENT_STATEMENT_DETAIL = "comment_statement_detail";
  private CommentStatementDetail commentStatementDetail;

  public StatementCommentResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   *
   * @return globalResponse
   */
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  // Include.ALWAYS writes the key even when the value is null; the Nonnull mark on the getter is
  // only an annotation, and this setter accepts null without a check.
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  // Stores the reference as given and returns this, so a response can be built in one chain
  // starting from withGlobalResponse.
  public StatementCommentResponse withCommentStatementDetail(
      CommentStatementDetail commentStatementDetail) {
    this.commentStatementDetail = commentStatementDetail;
    return this;
  }

  /**
   * statement comment response
   *
   * @return commentStatementDetail
   */
  @Nullable
  @JsonProperty(COMMENT_STATEMENT_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public CommentStatementDetail getCommentStatementDetail() {
    return commentStatementDetail;
  }

  // Left to default inclusion, so with a mapper that omits nulls, a response without detail
  // carries only "global_response".
  @JsonProperty(COMMENT_STATEMENT_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCommentStatementDetail(CommentStatementDetail commentStatementDetail) {
    this.commentStatementDetail = commentStatementDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatementCommentResponse statementCommentResponse = (StatementCommentResponse) o;
    // Both fields must match, with null equal to null for either; the getClass() test above means
    // an instance of a subclass is never equal to this one.
    return Objects.equals(this.globalResponse, statementCommentResponse.globalResponse) &&
        Objects.equals(this.commentStatementDetail, statementCommentResponse.commentStatementDetail);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal objects always get equal hash
    // codes.
    return Objects.hash(globalResponse, commentStatementDetail);
  }

  @Override
  public String toString() {

    final StringBuilder sb = new StringBuilder();
    sb.append("class StatementCommentResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    commentStatementDetail: ").append(toIndentedString(commentStatementDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Every line after the first gets four extra spaces, keeping multi-line nested output under
    // its label.
    return o.toString().replace("\n", "\n    ");
  }
}

/*
 * Wraps one CommentStatementDto so Jackson can read and write it as a request body under the JSON
 * key "comment_statement_dto". Both the fluent withCommentStatementDto and the setter store the
 * given reference. equals, hashCode and toString all depend on that single field.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Comment the statement
 */
@JsonPropertyOrder({
  StatementCommentRequest.COMMENT_STATEMENT_DTO
})
public class StatementCommentRequest {
  // Kept as a public constant so the property order annotation and both accessors use the same
  // JSON name.
  public static final String COMMENT_STATEMENT_DTO = "comment_statement_dto";
  private CommentStatementDto commentStatementDto;

  // Fluent form of the setter: returns this so calls chain, e.g. new
  // StatementCommentRequest().withCommentStatementDto(dto); passing null clears the payload.
  public StatementCommentRequest withCommentStatementDto(CommentStatementDto commentStatementDto) {
    this.commentStatementDto = commentStatementDto;
    return this;
  }

  /**
   * Get commentStatementDto
   *
   * @return commentStatementDto
   */
  @Nullable
  @JsonProperty(COMMENT_STATEMENT_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public CommentStatementDto getCommentStatementDto() {
    return commentStatementDto;
  }

  // USE_DEFAULTS hands null handling to the class or mapper default inclusion, so whether a null
  // payload is written depends on the ObjectMapper configuration.
  @JsonProperty(COMMENT_STATEMENT_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCommentStatementDto(CommentStatementDto commentStatementDto) {
    this.commentStatementDto = commentStatementDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatementCommentRequest statementCommentRequest = (StatementCommentRequest) o;
    // Objects.equals treats two null payloads as equal, so two empty requests compare equal.
    return Objects.equals(this.commentStatementDto, statementCommentRequest.commentStatementDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(commentStatementDto);
  }

  @Override
  public String toString() {

    final StringBuilder sb = new StringBuilder();
    sb.append("class StatementCommentRequest1 {\n");
    sb.append("    commentStatementDto: ")
        .append(toIndentedString(commentStatementDto))
        .append("\n");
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
    // Indents continuation lines of the nested text by four spaces, so "a\nb" becomes "a\n    b"
    // and a multi-line nested toString lines up under its field label.
    return o.toString().replace("\n", "\n    ");
  }
}

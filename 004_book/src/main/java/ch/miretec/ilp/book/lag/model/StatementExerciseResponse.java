/*
 * Pairs a GlobalResultResponse with an optional ExerciseStatementDetail as a response body,
 * written by Jackson in the order "global_response", "exercise_statement_detail". Each field has a
 * fluent with-method and a setter that store the reference directly. The global part is always
 * serialized, even as null, while the detail follows the mapper's default inclusion. equals,
 * hashCode and toString cover both fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Statement Exercise
 */
@JsonPropertyOrder({
  StatementExerciseResponse.GLOBAL_RESPONSE,
  StatementExerciseResponse.EXERCISE_STATEMENT_DETAIL
})
public class StatementExerciseResponse {
  // One constant per JSON key, used by both the property order annotation and the accessors.
  public static final String GLOBAL_RESPONSE = "global_response";
  private GlobalResultResponse globalResponse;
  public static final String EXERCISE_STATEMENT_DETAIL = "exercise_statement_detail";
  private ExerciseStatementDetail exerciseStatementDetail;

  public StatementExerciseResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  // ALWAYS forces the key into the output even when null; the Nonnull mark on the getter is not
  // enforced here, so this setter accepts null.
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  // Returns this after storing the reference, so
  // withGlobalResponse(...).withExerciseStatementDetail(...) builds a full response in one
  // expression.
  public StatementExerciseResponse withExerciseStatementDetail(
      ExerciseStatementDetail exerciseStatementDetail) {
    this.exerciseStatementDetail = exerciseStatementDetail;
    return this;
  }

  /**
   * statement exercise response
   *
   * @return exerciseStatementDetail
   */
  @Nullable
  @JsonProperty(EXERCISE_STATEMENT_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public ExerciseStatementDetail getExerciseStatementDetail() {
    return exerciseStatementDetail;
  }

  // Default inclusion: under a mapper that drops nulls, a response without detail serializes only
  // its global part.
  @JsonProperty(EXERCISE_STATEMENT_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setExerciseStatementDetail(ExerciseStatementDetail exerciseStatementDetail) {
    this.exerciseStatementDetail = exerciseStatementDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatementExerciseResponse statementExerciseResponse = (StatementExerciseResponse) o;
    // Requires both fields to match by their own equals, with null equal to null; a subclass
    // instance fails the getClass() test above.
    return Objects.equals(this.globalResponse, statementExerciseResponse.globalResponse) &&
        Objects.equals(this.exerciseStatementDetail, statementExerciseResponse.exerciseStatementDetail);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal responses share a hash code.
    return Objects.hash(globalResponse, exerciseStatementDetail);
  }

  @Override
  public String toString() {

    final StringBuilder sb = new StringBuilder();
    // The header text is a fixed literal, followed by one four-space-indented line per field and a
    // closing brace.
    sb.append("class StatementExerciseResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    exerciseStatementDetail: ")
        .append(toIndentedString(exerciseStatementDetail))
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
    // Null prints as "null"; otherwise each newline in the nested text gains four spaces after it.
    return o.toString().replace("\n", "\n    ");
  }
}

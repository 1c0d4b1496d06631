/*
 * Carries one ExerciseStatement as a request body under the JSON key "exercise_statement_dto".
 * Jackson maps that key through the annotated getter and setter, and the fluent with-method
 * performs the same assignment for chained building. Equality, hashing and the text form all rest
 * on this one field.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Create a statement exercise
 */
@JsonPropertyOrder({
  StatementExerciseRequest.EXERCISE_STATEMENT_DTO
})
public class StatementExerciseRequest {
  public static final String EXERCISE_STATEMENT_DTO = "exercise_statement_dto";
  private ExerciseStatement exerciseStatementDto;

  // Stores the given reference as is and returns this; passing null clears the payload.
  public StatementExerciseRequest withExerciseStatementDto(ExerciseStatement exerciseStatementDto) {
    this.exerciseStatementDto = exerciseStatementDto;
    return this;
  }

  /**
   * Get exerciseStatementDto
   *
   * @return exerciseStatementDto
   */
  @Nullable
  @JsonProperty(EXERCISE_STATEMENT_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public ExerciseStatement getExerciseStatementDto() {
    return exerciseStatementDto;
  }

  // Default inclusion applies here, so whether a null payload is serialized depends on how the
  // mapper is set up.
  @JsonProperty(EXERCISE_STATEMENT_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setExerciseStatementDto(ExerciseStatement exerciseStatementDto) {
    this.exerciseStatementDto = exerciseStatementDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatementExerciseRequest statementExerciseRequest = (StatementExerciseRequest) o;
    // Two requests are equal when their payloads are equal by ExerciseStatement.equals, or are
    // both null.
    return Objects.equals(this.exerciseStatementDto, statementExerciseRequest.exerciseStatementDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(exerciseStatementDto);
  }

  @Override
  public String toString() {

    final StringBuilder sb = new StringBuilder();
    sb.append("class StatementExerciseRequest1 {\n");
    sb.append("    exerciseStatementDto: ")
        .append(toIndentedString(exerciseStatementDto))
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
    // A nested value printing "x\ny" yields "x\n    y", which keeps its later lines indented under
    // the field.
    return o.toString().replace("\n", "\n    ");
  }
}

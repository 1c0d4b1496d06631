/*
 * Groups three statement lists (exercise, topic and form) under separate JSON keys. Each list
 * starts empty and is managed on its own: with and the setter replace it, and add appends to it,
 * recreating it if it was set to null. Jackson binds each list through its getter and setter pair.
 * Equals, hashCode and toString cover all three lists, so two instances match only when every list
 * matches in content and order. The same type is nested inside StatementsRequest and
 * StatementsDetail.
 */
package ch.miretec.ilp.book.lag.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fixes the written key order to exercise, topic, then form statements, independent of how Jackson
 * would otherwise order them.
 */
@com.fasterxml.jackson.annotation.JsonPropertyOrder({
    StatementsDTO.EXERCISE_STATEMENT_DTOS,
    StatementsDTO.TOPIC_STATEMENT_DTOS,
    StatementsDTO.FORM_STATEMENTS_DTOS
})
public class StatementsDTO  {
// <editor-fold desc="fields">
// <editor-fold desc="exerciseStatementDtos field">
  public static final String EXERCISE_STATEMENT_DTOS = "exercise_statement_dtos";
  // Empty by default, so an instance never given exercises serializes this key as an empty array.
  private List<ExerciseStatement> exerciseStatementDtos = new ArrayList<>();

  public StatementsDTO withExerciseStatementDtos(List<ExerciseStatement> exerciseStatementDtos) {
    this.exerciseStatementDtos = exerciseStatementDtos;
    return this;
  }

  // The null guard is needed because withExerciseStatementDtos(null) or the setter can clear the
  // list. For example, after such a call, two adds leave a list of size two.
  public StatementsDTO addExerciseStatementDto(ExerciseStatement exerciseStatementDto) {
    if (this.exerciseStatementDtos == null) {
      this.exerciseStatementDtos = new ArrayList<>();
    }
    this.exerciseStatementDtos.add(exerciseStatementDto);
    return this;
  }
  
  /**
   * Get exerciseStatementDtos
   * @return exerciseStatementDtos
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(EXERCISE_STATEMENT_DTOS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public List<ExerciseStatement> getExerciseStatementDtos() {
    return exerciseStatementDtos;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(EXERCISE_STATEMENT_DTOS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setExerciseStatementDtos(List<ExerciseStatement>  exerciseStatementDtos) {
    this.exerciseStatementDtos = exerciseStatementDtos;
  }
// </editor-fold> // endRegion exerciseStatementDtos field
// <editor-fold desc="topicStatementDtos field">
  public static final String TOPIC_STATEMENT_DTOS = "topic_statement_dtos";
  // Has the same empty default and replace-by-reference rules as the exercise list.
  private List<TopicStatementDto> topicStatementDtos = new ArrayList<>();

  public StatementsDTO withTopicStatementDtos(List<TopicStatementDto> topicStatementDtos) {
    this.topicStatementDtos = topicStatementDtos;
    return this;
  }

  // Appends to the topic list only; the other two lists are left untouched.
  public StatementsDTO addTopicStatementDto(TopicStatementDto topicStatementDto) {
    if (this.topicStatementDtos == null) {
      this.topicStatementDtos = new ArrayList<>();
    }
    this.topicStatementDtos.add(topicStatementDto);
    return this;
  }
  
  /**
   * Get topicStatementDtos
   * @return topicStatementDtos
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(TOPIC_STATEMENT_DTOS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public List<TopicStatementDto> getTopicStatementDtos() {
    return topicStatementDtos;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(TOPIC_STATEMENT_DTOS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setTopicStatementDtos(List<TopicStatementDto>  topicStatementDtos) {
    this.topicStatementDtos = topicStatementDtos;
  }
// </editor-fold> // endRegion topicStatementDtos field
// <editor-fold desc="formStatementsDtos field">
  public static final String FORM_STATEMENTS_DTOS = "form_statements_dtos";
  // Its JSON key uses "statements" while the add method below is singular; both refer to this
  // list.
  private List<FormStatement> formStatementsDtos = new ArrayList<>();

  public StatementsDTO withFormStatementsDtos(List<FormStatement> formStatementsDtos) {
    this.formStatementsDtos = formStatementsDtos;
    return this;
  }

  // Recreates this list alone when null, leaving the exercise and topic lists as they are.
  public StatementsDTO addFormStatementDto(FormStatement formStatementDto) {
    if (this.formStatementsDtos == null) {
      this.formStatementsDtos = new ArrayList<>();
    }
    this.formStatementsDtos.add(formStatementDto);
    return this;
  }
  
  /**
   * Get formStatementsDtos
   * @return formStatementsDtos
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(FORM_STATEMENTS_DTOS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public List<FormStatement> getFormStatementsDtos() {
    // Returns the live list, so callers appending through it change equals and hashCode results.
    return formStatementsDtos;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(FORM_STATEMENTS_DTOS)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setFormStatementsDtos(List<FormStatement>  formStatementsDtos) {
    // A JSON null for form_statements_dtos lands here as null, and later addFormStatementDto calls
    // start a fresh list.
    this.formStatementsDtos = formStatementsDtos;
  }
// </editor-fold> // endRegion formStatementsDtos field
// </editor-fold> // endRegion fields

// <editor-fold desc="standard methods">
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    StatementsDTO statementsDto = (StatementsDTO) o;
    // All three lists must be equal element by element and in order. An empty list does not equal
    // a null one, so an instance cleared with null differs from a fresh one.
    return Objects.equals(this.exerciseStatementDtos, statementsDto.exerciseStatementDtos) &&
        Objects.equals(this.topicStatementDtos, statementsDto.topicStatementDtos) &&
        Objects.equals(this.formStatementsDtos, statementsDto.formStatementsDtos);
  }

  @Override
  public int hashCode() {
    // Hashes the same three lists equals compares, so equal instances share a hash; mutating any
    // list afterwards changes it.
    return Objects.hash(exerciseStatementDtos, topicStatementDtos, formStatementsDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatementsDTO1 {\n");
    sb.append("    exerciseStatementDtos: ").append(indent(exerciseStatementDtos)).append("\n");
    sb.append("    topicStatementDtos: ").append(indent(topicStatementDtos)).append("\n");
    // Each list prints through its own toString, via indent, so nested multi-line elements stay
    // aligned.
    sb.append("    formStatementsDtos: ").append(indent(formStatementsDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    // A null list prints as the text null, which tells a cleared list apart from an empty one
    // printed as [].
    return o.toString().replace("\n", "\n    ");
  }
// </editor-fold> // endRegion standard methods

}

/*
 * Wraps one TopicStatementDto under the JSON key in TOPIC_STATEMENT_DTO. The fluent with method
 * and the setter both replace it, and equals, hashCode and toString depend on it alone.
 */
package ch.miretec.ilp.book.lag.model;

import java.util.Objects;

@com.fasterxml.jackson.annotation.JsonPropertyOrder({
    StatementTopicRequest.TOPIC_STATEMENT_DTO
})
public class StatementTopicRequest  {
// <editor-fold desc="fields">
// <editor-fold desc="topicStatementDto field">
  public static final String TOPIC_STATEMENT_DTO = "topic_statement_dto";
  // Starts null, and the getter may return null until a value is assigned or deserialized.
  private TopicStatementDto topicStatementDto;

  public StatementTopicRequest withTopicStatementDto(TopicStatementDto topicStatementDto) {
    this.topicStatementDto = topicStatementDto;
    return this;
  }
  
  /**
   * Get topicStatementDto
   * @return topicStatementDto
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(TOPIC_STATEMENT_DTO)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public TopicStatementDto getTopicStatementDto() {
    return topicStatementDto;
  }

  // Jackson uses this setter on reading. A missing key leaves the field unchanged, and an explicit
  // null clears it.
  @com.fasterxml.jackson.annotation.JsonProperty(TOPIC_STATEMENT_DTO)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setTopicStatementDto(TopicStatementDto  topicStatementDto) {
    this.topicStatementDto = topicStatementDto;
  }
// </editor-fold> // endRegion topicStatementDto field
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
    StatementTopicRequest statementTopicRequest = (StatementTopicRequest) o;
    // Two requests with null DTOs are equal; otherwise the result rests on TopicStatementDto's own
    // equals.
    return Objects.equals(this.topicStatementDto, statementTopicRequest.topicStatementDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(topicStatementDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatementTopicRequest1 {\n");
    sb.append("    topicStatementDto: ").append(indent(topicStatementDto)).append("\n");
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
    // A null value prints as the text null instead of throwing, and a multi-line value gets four
    // extra spaces after each line break.
    return o.toString().replace("\n", "\n    ");
  }
// </editor-fold> // endRegion standard methods

}

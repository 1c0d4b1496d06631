/*
 * Returns a GlobalResultResponse together with an optional TopicStatementDetail as one JSON
 * object. The global part uses Include.ALWAYS so its key appears even when null, and the detail
 * uses the mapper defaults. Both fields start null and are set through chainable with methods or
 * Jackson setters. Equality, hashing and the printed form cover both fields in declaration order.
 */
package ch.miretec.ilp.book.lag.model;

import java.util.Objects;

@com.fasterxml.jackson.annotation.JsonPropertyOrder({
    StatementTopicResponse.GLOBAL_RESPONSE,
    StatementTopicResponse.TOPIC_STATEMENT_DETAIL
})
public class StatementTopicResponse  {
// <editor-fold desc="fields">
// <editor-fold desc="globalResponse field">
  public static final String GLOBAL_RESPONSE = "global_response";
  // Starts null because it has no initializer, despite the Nonnull marker on the getter.
  private GlobalResultResponse globalResponse;

  public StatementTopicResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }
  
  /**
   * Get globalResponse
   * @return globalResponse
   */
  @jakarta.annotation.Nonnull
  @com.fasterxml.jackson.annotation.JsonProperty(GLOBAL_RESPONSE)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
    public GlobalResultResponse getGlobalResponse() {
    // Include.ALWAYS writes "global_response": null for an unset value, so clients always see the
    // key.
    return globalResponse;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(GLOBAL_RESPONSE)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse  globalResponse) {
    this.globalResponse = globalResponse;
  }
// </editor-fold> // endRegion globalResponse field
// <editor-fold desc="topicStatementDetail field">
  public static final String TOPIC_STATEMENT_DETAIL = "topic_statement_detail";
  // Remains null when no detail is supplied, and the getter reports that as Nullable.
  private TopicStatementDetail topicStatementDetail;

  public StatementTopicResponse withTopicStatementDetail(TopicStatementDetail topicStatementDetail) {
    this.topicStatementDetail = topicStatementDetail;
    return this;
  }
  
  /**
   * Get topicStatementDetail
   * @return topicStatementDetail
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(TOPIC_STATEMENT_DETAIL)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public TopicStatementDetail getTopicStatementDetail() {
    // Uses USE_DEFAULTS, so whether a null detail is written or dropped depends on the
    // ObjectMapper's inclusion setting.
    return topicStatementDetail;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(TOPIC_STATEMENT_DETAIL)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setTopicStatementDetail(TopicStatementDetail  topicStatementDetail) {
    this.topicStatementDetail = topicStatementDetail;
  }
// </editor-fold> // endRegion topicStatementDetail field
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
    StatementTopicResponse statementTopicResponse = (StatementTopicResponse) o;
    // Both fields must match; Objects.equals makes a pair of nulls count as equal for each field.
    return Objects.equals(this.globalResponse, statementTopicResponse.globalResponse) &&
        Objects.equals(this.topicStatementDetail, statementTopicResponse.topicStatementDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, topicStatementDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatementTopicResponse1 {\n");
    sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    // A nested detail prints through indent, so its inner lines sit four spaces deeper than this
    // object's labels.
    sb.append("    topicStatementDetail: ").append(indent(topicStatementDetail)).append("\n");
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
    // Only line breaks are changed, so a one-line value prints exactly as its toString returns it.
    return o.toString().replace("\n", "\n    ");
  }
// </editor-fold> // endRegion standard methods

}

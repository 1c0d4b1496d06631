/*
 * Returns a GlobalResultResponse with an optional SubcommentStatementDetail as one JSON object.
 * The global part is written even when null, while the detail follows the mapper's inclusion
 * defaults. Both fields start null and are set by chainable with methods or by Jackson. Equality,
 * hashing and printing cover both fields.
 */
package ch.miretec.ilp.book.lag.model;

import java.util.Objects;

@com.fasterxml.jackson.annotation.JsonPropertyOrder({
    SubcommentStatementResponse.GLOBAL_RESPONSE,
    SubcommentStatementResponse.SUBCOMMENT_STATEMENT_DETAIL
})
public class SubcommentStatementResponse  {
// <editor-fold desc="fields">
// <editor-fold desc="globalResponse field">
  public static final String GLOBAL_RESPONSE = "global_response";
  // Has no initializer, so it is null until set, despite the Nonnull marker on its getter.
  private GlobalResultResponse globalResponse;

  public SubcommentStatementResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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
    // Include.ALWAYS writes the global_response key in every output, using null when no value was
    // assigned.
    return globalResponse;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(GLOBAL_RESPONSE)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse  globalResponse) {
    this.globalResponse = globalResponse;
  }
// </editor-fold> // endRegion globalResponse field
// <editor-fold desc="subcommentStatementDetail field">
  public static final String SUBCOMMENT_STATEMENT_DETAIL = "subcomment_statement_detail";
  // Remains null when no detail is supplied, and the getter is marked Nullable.
  private SubcommentStatementDetail subcommentStatementDetail;

  public SubcommentStatementResponse withSubcommentStatementDetail(SubcommentStatementDetail subcommentStatementDetail) {
    this.subcommentStatementDetail = subcommentStatementDetail;
    return this;
  }
  
  /**
   * Get subcommentStatementDetail
   * @return subcommentStatementDetail
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(SUBCOMMENT_STATEMENT_DETAIL)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public SubcommentStatementDetail getSubcommentStatementDetail() {
    // Uses USE_DEFAULTS, so a null detail is kept or dropped according to the ObjectMapper
    // configuration.
    return subcommentStatementDetail;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(SUBCOMMENT_STATEMENT_DETAIL)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setSubcommentStatementDetail(SubcommentStatementDetail  subcommentStatementDetail) {
    this.subcommentStatementDetail = subcommentStatementDetail;
  }
// </editor-fold> // endRegion subcommentStatementDetail field
// </editor-fold> // endRegion fields

// <editor-fold desc="standard methods">
  @Override
  public boolean equals(Object o) {
    // An identical reference short-cuts to true without comparing fields.
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SubcommentStatementResponse statementSubcommentResponse = (SubcommentStatementResponse) o;
    // Both fields must be equal, with Objects.equals treating a pair of nulls as a match.
    return Objects.equals(this.globalResponse, statementSubcommentResponse.globalResponse) &&
        Objects.equals(this.subcommentStatementDetail, statementSubcommentResponse.subcommentStatementDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, subcommentStatementDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatementSubcommentResponse1 {\n");
    sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    // Each field prints through indent, so a multi-line global response or detail keeps its inner
    // lines four spaces under its label.
    sb.append("    subcommentStatementDetail: ").append(indent(subcommentStatementDetail)).append("\n");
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
    // Applies the same four-space shift after each line break, and a null value prints as the text
    // null.
    return o.toString().replace("\n", "\n    ");
  }
// </editor-fold> // endRegion standard methods

}

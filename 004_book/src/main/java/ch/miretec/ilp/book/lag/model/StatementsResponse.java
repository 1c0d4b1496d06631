/*
 * Answers a statements request with a GlobalResultResponse and an optional StatementsDetail. The
 * global part is always written, even when null, while the detail follows the mapper defaults.
 * Both fields start null and are filled through with methods or Jackson setters. Equals, hashCode
 * and toString cover both fields.
 */
package ch.miretec.ilp.book.lag.model;

import java.util.Objects;

@com.fasterxml.jackson.annotation.JsonPropertyOrder({
    StatementsResponse.GLOBAL_RESPONSE,
    StatementsResponse.STATEMENTS_DETAIL
})
public class StatementsResponse  {
// <editor-fold desc="fields">
// <editor-fold desc="globalResponse field">
  public static final String GLOBAL_RESPONSE = "global_response";
  // Starts null, since nothing assigns it until withGlobalResponse or the setter runs.
  private GlobalResultResponse globalResponse;

  public StatementsResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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
    // Include.ALWAYS keeps the global_response key in the output, writing null when no value was
    // set.
    return globalResponse;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(GLOBAL_RESPONSE)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse  globalResponse) {
    this.globalResponse = globalResponse;
  }
// </editor-fold> // endRegion globalResponse field
// <editor-fold desc="statementsDetail field">
  public static final String STATEMENTS_DETAIL = "statements_detail";
  // Holds the per-batch StatementsDetail, which itself nests the processed statements.
  private StatementsDetail statementsDetail;

  public StatementsResponse withStatementsDetail(StatementsDetail statementsDetail) {
    this.statementsDetail = statementsDetail;
    return this;
  }
  
  /**
   * Get statementsDetail
   * @return statementsDetail
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(STATEMENTS_DETAIL)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public StatementsDetail getStatementsDetail() {
    // Nullable; with USE_DEFAULTS, a null value may be written or omitted depending on the
    // ObjectMapper.
    return statementsDetail;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(STATEMENTS_DETAIL)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setStatementsDetail(StatementsDetail  statementsDetail) {
    this.statementsDetail = statementsDetail;
  }
// </editor-fold> // endRegion statementsDetail field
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
    StatementsResponse statementsResponse = (StatementsResponse) o;
    // Matches only when both the global response and the full nested detail are equal, and nulls
    // compare equal.
    return Objects.equals(this.globalResponse, statementsResponse.globalResponse) &&
        Objects.equals(this.statementsDetail, statementsResponse.statementsDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, statementsDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatementsResponse1 {\n");
    sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    // The detail prints several levels deep, with its own nested StatementsDTO. Each level's
    // indent adds four spaces, so inner fields step right once per nesting level.
    sb.append("    statementsDetail: ").append(indent(statementsDetail)).append("\n");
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
    // Inserts four spaces after each line break, leaving single-line values unchanged.
    return o.toString().replace("\n", "\n    ");
  }
// </editor-fold> // endRegion standard methods

}

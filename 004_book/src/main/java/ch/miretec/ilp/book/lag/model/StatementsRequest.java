/*
 * Wraps one StatementsDTO under the JSON key in STATEMENTS_DTO as a request body. Equality,
 * hashing and printing all use that nested value alone.
 */
package ch.miretec.ilp.book.lag.model;

import java.util.Objects;

@com.fasterxml.jackson.annotation.JsonPropertyOrder({
    StatementsRequest.STATEMENTS_DTO
})
public class StatementsRequest  {
// <editor-fold desc="fields">
// <editor-fold desc="statementsDto field">
  public static final String STATEMENTS_DTO = "statements_dto";
  // Starts null, so a request deserialized without statements_dto carries no statements.
  private StatementsDTO statementsDto;

  public StatementsRequest withStatementsDto(StatementsDTO statementsDto) {
    this.statementsDto = statementsDto;
    return this;
  }
  
  /**
   * Get statementsDto
   * @return statementsDto
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(STATEMENTS_DTO)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public StatementsDTO getStatementsDto() {
    // Returns the nested instance itself, so changing its lists changes this request too.
    return statementsDto;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(STATEMENTS_DTO)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setStatementsDto(StatementsDTO  statementsDto) {
    // Jackson calls this when statements_dto is present. An explicit JSON null stores null, and a
    // missing key leaves the field unchanged.
    this.statementsDto = statementsDto;
  }
// </editor-fold> // endRegion statementsDto field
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
    StatementsRequest statementsRequest = (StatementsRequest) o;
    // Equality falls through to StatementsDTO's list-by-list comparison.
    return Objects.equals(this.statementsDto, statementsRequest.statementsDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(statementsDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatementsRequest1 {\n");
    sb.append("    statementsDto: ").append(indent(statementsDto)).append("\n");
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
    // Nested lines gain four spaces, so the three lists of the inner object print indented under
    // statementsDto.
    return o.toString().replace("\n", "\n    ");
  }
// </editor-fold> // endRegion standard methods

}

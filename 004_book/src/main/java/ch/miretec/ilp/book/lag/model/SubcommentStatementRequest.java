/*
 * Wraps one SubcommentStatementDto under the JSON key in SUBCOMMENT_STATEMENT_DTO as a request
 * body. The with method and the setter replace it, and equals, hashCode and toString depend only
 * on this value.
 */
package ch.miretec.ilp.book.lag.model;

import java.util.Objects;

@com.fasterxml.jackson.annotation.JsonPropertyOrder({
    SubcommentStatementRequest.SUBCOMMENT_STATEMENT_DTO
})
public class SubcommentStatementRequest  {
// <editor-fold desc="fields">
// <editor-fold desc="subcommentStatementDto field">
  public static final String SUBCOMMENT_STATEMENT_DTO = "subcomment_statement_dto";
  // Starts null until assigned or read from JSON.
  private SubcommentStatementDto subcommentStatementDto;

  public SubcommentStatementRequest withSubcommentStatementDto(SubcommentStatementDto subcommentStatementDto) {
    this.subcommentStatementDto = subcommentStatementDto;
    return this;
  }
  
  /**
   * Get subcommentStatementDto
   * @return subcommentStatementDto
   */
  @jakarta.annotation.Nullable
  @com.fasterxml.jackson.annotation.JsonProperty(SUBCOMMENT_STATEMENT_DTO)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
    public SubcommentStatementDto getSubcommentStatementDto() {
    // May return null, since nothing here requires a value before use.
    return subcommentStatementDto;
  }

  @com.fasterxml.jackson.annotation.JsonProperty(SUBCOMMENT_STATEMENT_DTO)
  @com.fasterxml.jackson.annotation.JsonInclude(value = com.fasterxml.jackson.annotation.JsonInclude.Include.USE_DEFAULTS)
  public void setSubcommentStatementDto(SubcommentStatementDto  subcommentStatementDto) {
    // Jackson calls this on reading when the key is present. A JSON null clears the field, while a
    // missing key leaves it as it was.
    this.subcommentStatementDto = subcommentStatementDto;
  }
// </editor-fold> // endRegion subcommentStatementDto field
// </editor-fold> // endRegion fields

// <editor-fold desc="standard methods">
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same class, so subclass instances never compare equal to this one.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SubcommentStatementRequest statementSubcommentRequest = (SubcommentStatementRequest) o;
    return Objects.equals(this.subcommentStatementDto, statementSubcommentRequest.subcommentStatementDto);
  }

  @Override
  public int hashCode() {
    // Hashes only the DTO, matching equals, so two requests with equal DTOs hash alike.
    return Objects.hash(subcommentStatementDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StatementSubcommentRequest1 {\n");
    sb.append("    subcommentStatementDto: ").append(indent(subcommentStatementDto)).append("\n");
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
    // A nested multi-line DTO gets four extra spaces on each following line to stay aligned.
    return o.toString().replace("\n", "\n    ");
  }
// </editor-fold> // endRegion standard methods

}

/*
 * Wraps one SusDetailViewGetDto under the JSON key sus_detail_view_get_dto, giving the query an
 * outer object for transfer. The wrapped value is @Nullable with USE_DEFAULTS inclusion, and
 * equals, hashCode and toString all delegate to it.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder(SusDetailViewRequest.SUS_DETAIL_VIEW_GET_DTO)


public class SusDetailViewRequest {

    public static final String SUS_DETAIL_VIEW_GET_DTO = "sus_detail_view_get_dto";
    private SusDetailViewGetDto susDetailViewGetDto;


    /**
     * Keeps a reference to the given query, so later edits to it through its own with* or add*
     * methods change this request too.
     */
    public SusDetailViewRequest withSusDetailViewGetDto(SusDetailViewGetDto susDetailViewGetDto) {
        this.susDetailViewGetDto = susDetailViewGetDto;
        return this;
    }

  @JsonProperty(SUS_DETAIL_VIEW_GET_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public SusDetailViewGetDto getSusDetailViewGetDto() {
    return susDetailViewGetDto;
  }

  @JsonProperty(SUS_DETAIL_VIEW_GET_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSusDetailViewGetDto(SusDetailViewGetDto susDetailViewGetDto) {
    this.susDetailViewGetDto = susDetailViewGetDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SusDetailViewRequest susDetailViewRequest1 = (SusDetailViewRequest) o;
    // Two requests are equal exactly when their wrapped queries are equal by
    // SusDetailViewGetDto.equals, or when both are null.
    return Objects.equals(this.susDetailViewGetDto, susDetailViewRequest1.susDetailViewGetDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(susDetailViewGetDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SuSDetailViewRequest1 {\n");
    // toIndentedString re-indents the query's multi-line toString, so its fields nest one level
    // deeper under susDetailViewGetDto.
    sb.append("    susDetailViewGetDto: ").append(toIndentedString(susDetailViewGetDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

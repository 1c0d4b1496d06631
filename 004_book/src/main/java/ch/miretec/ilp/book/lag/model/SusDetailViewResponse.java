/*
 * Packs the answer to a detail-view call: a GlobalResultResponse under global_response and a
 * SusDetailViewDetail under view_detail. Both are held by reference and set either by Jackson or
 * through the chained with* methods on the same instance. equals, hashCode and toString cover
 * exactly these two fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  SusDetailViewResponse.GLOBAL_RESPONSE,
  SusDetailViewResponse.VIEW_DETAIL
})


public class SusDetailViewResponse {

  public static final String GLOBAL_RESPONSE = "global_response";
  private GlobalResultResponse globalResponse;

  public static final String VIEW_DETAIL = "view_detail";
  private SusDetailViewDetail viewDetail;



  public SusDetailViewResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  // ALWAYS writes global_response even when it is null, while view_detail follows the mapper
  // default and may be left out. @Nonnull is an annotation only, and nothing in this class checks
  // it.
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  @Nonnull 
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public SusDetailViewResponse withViewDetail(SusDetailViewDetail viewDetail) {
    this.viewDetail = viewDetail;
    return this;
  }

  // With USE_DEFAULTS, a null viewDetail is written or omitted according to the mapper's inclusion
  // setting, so a response that carries only global_response can be represented.
  @JsonProperty(VIEW_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public SusDetailViewDetail getViewDetail() {
    return viewDetail;
  }

  @JsonProperty(VIEW_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setViewDetail(SusDetailViewDetail viewDetail) {
    this.viewDetail = viewDetail;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SusDetailViewResponse susDetailViewResponse1 = (SusDetailViewResponse) o;
    // Objects.equals is used, so two null view details count as equal, and a null one does not
    // equal a set one.
    return Objects.equals(this.globalResponse, susDetailViewResponse1.globalResponse) &&
        Objects.equals(this.viewDetail, susDetailViewResponse1.viewDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, viewDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SuSDetailViewResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    viewDetail: ").append(toIndentedString(viewDetail)).append("\n");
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

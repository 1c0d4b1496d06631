/*
 * Models the full reply to a put-draft-data call: a GlobalResponse plus an optional
 * PutDraftDataDetail, which Jackson maps to and from the keys global_response and
 * put_draft_data_detail in that order. Both fields are set through chaining with methods or the
 * annotated setters. The toString output nests the detail's own multi-line text by indenting it.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
    PutDraftDataResponse.GLOBAL_RESPONSE,
    PutDraftDataResponse.PUT_DRAFT_DATA_DETAIL
})
public class PutDraftDataResponse {
  
  public static final String GLOBAL_RESPONSE = "global_response";
  private GlobalResponse globalResponse;
  
  public static final String PUT_DRAFT_DATA_DETAIL = "put_draft_data_detail";
  private PutDraftDataDetail putDraftDataDetail;
  
  public PutDraftDataResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  // @Nonnull is a marker only. Include.ALWAYS means the global_response key is written even when
  // the field is still null.
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public PutDraftDataResponse withPutDraftDataDetail(PutDraftDataDetail putDraftDataDetail) {
    this.putDraftDataDetail = putDraftDataDetail;
    return this;
  }

  // USE_DEFAULTS leaves it to the mapper's or class's inclusion default whether a null detail is
  // written or left out.
  @Nullable
  @JsonProperty(PUT_DRAFT_DATA_DETAIL)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public PutDraftDataDetail getPutDraftDataDetail() {
    return putDraftDataDetail;
  }

  @JsonProperty(PUT_DRAFT_DATA_DETAIL)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setPutDraftDataDetail(PutDraftDataDetail putDraftDataDetail) {
    this.putDraftDataDetail = putDraftDataDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PutDraftDataResponse other = (PutDraftDataResponse) o;
    if (!Objects.equals(globalResponse, other.globalResponse)) {
      return false;
    }
    // Reached only when the global responses match; the detail then decides the result, and two
    // null details count as equal.
    return Objects.equals(putDraftDataDetail, other.putDraftDataDetail);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields equals compares, so equal replies give equal hash codes.
    return Objects.hash(globalResponse, putDraftDataDetail);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class PutDraftDataResponse1 {\n");
    
    builder.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    builder.append("    putDraftDataDetail: ").append(indent(putDraftDataDetail)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    // A nested detail prints several lines, and each line after the first gains four spaces so the
    // block sits under its label.
    return o.toString().replace("\n", "\n    ");
  }
}

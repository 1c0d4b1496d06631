/*
 * Carries the detail part of a put-draft-data reply as a Jackson bean: a DetailResultResponse, a
 * list of PutDraftDataDto entries and a success flag. Code fills it through the chaining with/add
 * methods, and Jackson fills it through the annotated setters. equals, hashCode and toString all
 * read the same three fields, so a new field must be added to each of them.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Jackson writes the keys in this order, whatever order the getters are declared in.
 */
@JsonPropertyOrder({
    PutDraftDataDetail.DETAIL_RESULT_RESPONSE,
    PutDraftDataDetail.PUT_DRAFT_DATA_DTOS,
    PutDraftDataDetail.SUCCESS
})
public class PutDraftDataDetail {
  
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;
  
  public static final String PUT_DRAFT_DATA_DTOS = "put_draft_data_dtos";
  // Starts as an empty list rather than null, so addPutDraftDataDto can append at once.
  private List<PutDraftDataDto> putDraftDataDtos = new ArrayList<>();
  
  public static final String SUCCESS = "success";
  private Boolean success;
  
  public PutDraftDataDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  // @Nonnull is only a marker and nothing here enforces it, so this returns null until a value is
  // set. Include.ALWAYS writes the key even when it is null.
  @Nonnull
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  // Keeps the caller's list itself, not a copy, so later changes to that list show up here; null
  // is accepted.
  public PutDraftDataDetail withPutDraftDataDtos(List<PutDraftDataDto> putDraftDataDtos) {
    this.putDraftDataDtos = putDraftDataDtos;
    return this;
  }

  public PutDraftDataDetail addPutDraftDataDto(PutDraftDataDto putDraftDataDto) {
    // Rebuilds the list after a null was stored by withPutDraftDataDtos or setPutDraftDataDtos, so
    // one add then leaves a one-element list.
    if (this.putDraftDataDtos == null) {
      this.putDraftDataDtos = new ArrayList<>();
    }
    this.putDraftDataDtos.add(putDraftDataDto);
    return this;
  }

  @Nullable
  @JsonProperty(PUT_DRAFT_DATA_DTOS)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public List<PutDraftDataDto> getPutDraftDataDtos() {
    return putDraftDataDtos;
  }

  @JsonProperty(PUT_DRAFT_DATA_DTOS)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setPutDraftDataDtos(List<PutDraftDataDto> putDraftDataDtos) {
    this.putDraftDataDtos = putDraftDataDtos;
  }

  public PutDraftDataDetail withSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  @Nullable
  @JsonProperty(SUCCESS)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public Boolean getSuccess() {
    return success;
  }

  @JsonProperty(SUCCESS)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setSuccess(Boolean success) {
    this.success = success;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass makes a subclass instance unequal to this class even when all fields
    // match.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PutDraftDataDetail other = (PutDraftDataDetail) o;
    if (!Objects.equals(detailResultResponse, other.detailResultResponse)) {
      return false;
    }
    if (!Objects.equals(putDraftDataDtos, other.putDraftDataDtos)) {
      return false;
    }
    return Objects.equals(success, other.success);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, putDraftDataDtos, success);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class PutDraftDataDetail1 {\n");
    
    builder.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
    builder.append("    putDraftDataDtos: ").append(indent(putDraftDataDtos)).append("\n");
    builder.append("    success: ").append(indent(success)).append("\n");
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
    // For example, a nested value that prints as lines "a" and "b" becomes "a", newline, four
    // spaces, "b", so it nests under its label.
    return o.toString().replace("\n", "\n    ");
  }
}

/*
 * Wraps the list of PutDraftDataDto entries sent in a put-draft-data request, serialized by
 * Jackson under the single key put_draft_data_dtos. The list can be filled one entry at a time
 * with addPutDraftDataDto or replaced whole through withPutDraftDataDtos or the setter.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
    PutDraftDataRequest.PUT_DRAFT_DATA_DTOS
})
public class PutDraftDataRequest {
  
  public static final String PUT_DRAFT_DATA_DTOS = "put_draft_data_dtos";
  // Initialized empty so appending works without any setup.
  private List<PutDraftDataDto> putDraftDataDtos = new ArrayList<>();
  
  // Keeps the given list reference; a null here is replaced by a fresh list on the next add.
  public PutDraftDataRequest withPutDraftDataDtos(List<PutDraftDataDto> putDraftDataDtos) {
    this.putDraftDataDtos = putDraftDataDtos;
    return this;
  }

  public PutDraftDataRequest addPutDraftDataDto(PutDraftDataDto putDraftDataDto) {
    // Guards against a null stored by the with method or by the setter, which Jackson may call
    // with null.
    if (this.putDraftDataDtos == null) {
      this.putDraftDataDtos = new ArrayList<>();
    }
    this.putDraftDataDtos.add(putDraftDataDto);
    return this;
  }

  /**
   * put data dto
   */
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

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PutDraftDataRequest other = (PutDraftDataRequest) o;
    // Equality rests on the list alone, compared element by element and in order.
    return Objects.equals(putDraftDataDtos, other.putDraftDataDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(putDraftDataDtos);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class PutDraftDataRequest1 {\n");
    
    builder.append("    putDraftDataDtos: ").append(indent(putDraftDataDtos)).append("\n");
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
    // Shifts every line after the first right by four spaces, so a multi-line list entry nests
    // under the label.
    return o.toString().replace("\n", "\n    ");
  }
}

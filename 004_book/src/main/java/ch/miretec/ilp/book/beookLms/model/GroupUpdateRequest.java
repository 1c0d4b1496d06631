/*
 * Wraps a single optional group_update_dto key holding a GroupUpdateDto. Jackson fills it through
 * setGroupUpdateDto and writes it through getGroupUpdateDto, and callers can build one in a single
 * expression with the fluent groupUpdateDto method.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  GroupUpdateRequest.GROUP_UPDATE_DTO_KEY
})

public class GroupUpdateRequest {
  public static final String GROUP_UPDATE_DTO_KEY = "group_update_dto";
  private GroupUpdateDto groupUpdateDto;

  public GroupUpdateRequest groupUpdateDto(GroupUpdateDto groupUpdateDto) {
    
    this.groupUpdateDto = groupUpdateDto;
    return this;
  }

  // USE_DEFAULTS leaves null handling to the mapper. An instance with no payload may therefore
  // serialize as {} or as {"group_update_dto": null}.
  @JsonProperty(GROUP_UPDATE_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public GroupUpdateDto getGroupUpdateDto() {
    return groupUpdateDto;
  }

  @JsonProperty(GROUP_UPDATE_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setGroupUpdateDto(GroupUpdateDto groupUpdateDto) {
    this.groupUpdateDto = groupUpdateDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupUpdateRequest groupUpdateRequest1 = (GroupUpdateRequest) o;
    // Equality rests entirely on the wrapped GroupUpdateDto. Two requests match exactly when their
    // payloads are equal, or when both payloads are null.
    return Objects.equals(this.groupUpdateDto, groupUpdateRequest1.groupUpdateDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupUpdateDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupUpdateRequest1 {\n");
    
    sb.append("    groupUpdateDto: ").append(toIndentedString(groupUpdateDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // For example, a payload whose toString is "a\nb" becomes "a\n    b", so its nested lines sit
    // indented under groupUpdateDto.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Wraps a single GroupCreateDto under the group_create_dto key as the body for creating one group.
 * The field is nullable and is written with the mapper's default inclusion. The fluent method
 * returns this for chaining, and equals, hashCode and toString all rest on that one field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * a POJO request for creating a group
 */
@JsonPropertyOrder({
  GroupCreateRequest.GROUP_CREATE_DTO
})

public class GroupCreateRequest {
  public static final String GROUP_CREATE_DTO = "group_create_dto";
  // Null until set, so a fresh request serializes either as group_create_dto: null or with the key
  // dropped, depending on the mapper's inclusion settings.
  private GroupCreateDto groupCreateDto;


  public GroupCreateRequest groupCreateDto(GroupCreateDto groupCreateDto) {

    this.groupCreateDto = groupCreateDto;
    return this;
  }

  /**
   * Get groupCreateDto
   *
   * @return groupCreateDto
   */
  @Nullable
  @JsonProperty(GROUP_CREATE_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public GroupCreateDto getGroupCreateDto() {
    return groupCreateDto;
  }

  @JsonProperty(GROUP_CREATE_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setGroupCreateDto(GroupCreateDto groupCreateDto) {
    this.groupCreateDto = groupCreateDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupCreateRequest groupCreateRequest = (GroupCreateRequest) o;
    // Two requests are equal exactly when their GroupCreateDto values are equal, including when
    // both are null.
    return Objects.equals(this.groupCreateDto, groupCreateRequest.groupCreateDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupCreateDto);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class GroupCreateRequest1 {\n");
    sb.append("    groupCreateDto: ").append(toIndentedString(groupCreateDto)).append("\n");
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
    // Adds four spaces after each newline so the nested dto block lines up under groupCreateDto.
    return o.toString().replace("\n", "\n    ");
  }

}

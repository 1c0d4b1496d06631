/*
 * Binds an external dto_id to the group data needed to create one group, and is the type held by
 * both GroupCreateRequest and GroupCreateDetail. Both keys use ALWAYS inclusion, so they are
 * written even when their value is null. The fluent setters return this, and equals, hashCode and
 * toString cover both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * a dto for creating a group, along with a dto_id referencing it
 */
@JsonPropertyOrder({
  // JSON key order is dto_id first, then group_dto.
  GroupCreateDto.DTO_ID,
  GroupCreateDto.GROUP_DTO
})

public class GroupCreateDto {
  /**
   * external id referencing this group create dto
   */
  public static final String DTO_ID = "dto_id";
  // Because of ALWAYS inclusion, serialized output always carries a dto_id key, with null when the
  // field was never set.
  private String dtoId;

  public static final String GROUP_DTO = "group_dto";
  // Holds the group's name, description, members and color tag, and is also written with ALWAYS
  // inclusion.
  private GroupCreateGroupDto groupDto;


  public GroupCreateDto dtoId(String dtoId) {

    this.dtoId = dtoId;
    return this;
  }

  /**
   * Get dtoId
   *
   * @return dtoId
   */
  @Nonnull
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  // Stores the given object itself, so later changes to that GroupCreateGroupDto, such as
  // addMember, show up through this dto too.
  public GroupCreateDto groupDto(GroupCreateGroupDto groupDto) {

    this.groupDto = groupDto;
    return this;
  }

  /**
   * Get groupDto
   *
   * @return groupDto
   */
  @Nonnull
  @JsonProperty(GROUP_DTO)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public GroupCreateGroupDto getGroupDto() {
    return groupDto;
  }

  @JsonProperty(GROUP_DTO)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGroupDto(GroupCreateGroupDto groupDto) {
    this.groupDto = groupDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupCreateDto groupCreateDto = (GroupCreateDto) o;
    // Delegates to GroupCreateGroupDto.equals, which compares member lists in order, so the same
    // users listed in a different order make two dtos unequal.
    return Objects.equals(this.dtoId, groupCreateDto.dtoId) &&
        Objects.equals(this.groupDto, groupCreateDto.groupDto);
  }

  @Override
  public int hashCode() {
    // Changes whenever the nested group data changes, including its member list.
    return Objects.hash(dtoId, groupDto);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class GroupCreateDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    groupDto: ").append(toIndentedString(groupDto)).append("\n");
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
    // Indents continuation lines by four spaces so the nested group block prints under groupDto.
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Wraps the group fields to change under an id of its own: dto_id plus a nested group_dto of type
 * GroupUpdateGroupDto. Both keys are marked Include.ALWAYS, so a serialized instance carries both
 * of them even when they are null. Instances are filled either by Jackson through the setters or
 * by chaining the fluent methods.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
  GroupUpdateDto.DTO_ID_KEY,
  GroupUpdateDto.GROUP_DTO_KEY
})

public class GroupUpdateDto {
  public static final String DTO_ID_KEY = "dto_id";
  private String dtoId;

  public static final String GROUP_DTO_KEY = "group_dto";
  private GroupUpdateGroupDto groupDto;

  public GroupUpdateDto dtoId(String dtoId) {
    
    this.dtoId = dtoId;
    return this;
  }

  // The @Nonnull mark is not checked here. dtoId starts out null and stays null until dtoId(...)
  // or setDtoId is called, and while it is null Jackson writes "dto_id": null.
  @JsonProperty(DTO_ID_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  @Nonnull
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public GroupUpdateDto groupDto(GroupUpdateGroupDto groupDto) {
    
    this.groupDto = groupDto;
    return this;
  }

  @JsonProperty(GROUP_DTO_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  @Nonnull
  public GroupUpdateGroupDto getGroupDto() {
    return groupDto;
  }

  @JsonProperty(GROUP_DTO_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setGroupDto(GroupUpdateGroupDto groupDto) {
    this.groupDto = groupDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupUpdateDto groupUpdateDto1 = (GroupUpdateDto) o;
    // The nested object is compared through GroupUpdateGroupDto.equals, so two updates with the
    // same dtoId but different group fields compare unequal.
    return Objects.equals(this.dtoId, groupUpdateDto1.dtoId) &&
        Objects.equals(this.groupDto, groupUpdateDto1.groupDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, groupDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The header text is the literal GroupUpdateDTO1, not the class name, so searching logs for
    // this object needs that string.
    sb.append("class GroupUpdateDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    groupDto: ").append(toIndentedString(groupDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

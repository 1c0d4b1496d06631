/*
 * Carries the group fields of an update payload: a group_id that is always written, and optional
 * name, description, color_tag and archived. The four optional keys follow the mapper's default
 * inclusion, so with a NON_NULL mapper only the values a caller actually set reach the JSON.
 * Values arrive through the setters during deserialization or through the chained fluent methods.
 * equals, hashCode and toString each cover all five fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  GroupUpdateGroupDto.GROUP_ID_KEY,
  GroupUpdateGroupDto.NAME_KEY,
  GroupUpdateGroupDto.DESCRIPTION_KEY,
  GroupUpdateGroupDto.COLOR_TAG_KEY,
  GroupUpdateGroupDto.ARCHIVED_KEY
})
@JsonTypeName("GroupUpdateDTO1_group_dto")

public class GroupUpdateGroupDto {
  public static final String GROUP_ID_KEY = "group_id";
  private String groupId;

  public static final String NAME_KEY = "name";
  private String name;

  public static final String DESCRIPTION_KEY = "description";
  private String description;

  public static final String COLOR_TAG_KEY = "color_tag";
  private ColorTagDto colorTag;

  public static final String ARCHIVED_KEY = "archived";
  // A boxed Boolean rather than a boolean gives the field three states: null for not set, true,
  // and false. A primitive would default to false and could not tell an absent value from an
  // explicit false.
  private Boolean archived;

  public GroupUpdateGroupDto groupId(String groupId) {
    
    this.groupId = groupId;
    return this;
  }

  // Include.ALWAYS means group_id is written even when it is null, as "group_id": null, so the key
  // is present on every serialized instance.
  @JsonProperty(GROUP_ID_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  @Nonnull
  public String getGroupId() {
    return groupId;
  }

  @JsonProperty(GROUP_ID_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public GroupUpdateGroupDto name(String name) {
    
    this.name = name;
    return this;
  }

  // With USE_DEFAULTS, a null name is written or dropped according to the class-level and
  // ObjectMapper inclusion rules, since no stricter rule is set here.
  @JsonProperty(NAME_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getName() {
    return name;
  }

  @JsonProperty(NAME_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setName(String name) {
    this.name = name;
  }

  public GroupUpdateGroupDto description(String description) {
    
    this.description = description;
    return this;
  }

  @JsonProperty(DESCRIPTION_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getDescription() {
    return description;
  }

  @JsonProperty(DESCRIPTION_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setDescription(String description) {
    this.description = description;
  }

  public GroupUpdateGroupDto colorTag(ColorTagDto colorTag) {
    
    this.colorTag = colorTag;
    return this;
  }

  @JsonProperty(COLOR_TAG_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public ColorTagDto getColorTag() {
    return colorTag;
  }

  @JsonProperty(COLOR_TAG_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setColorTag(ColorTagDto colorTag) {
    this.colorTag = colorTag;
  }

  public GroupUpdateGroupDto archived(Boolean archived) {
    
    this.archived = archived;
    return this;
  }

  @JsonProperty(ARCHIVED_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public Boolean getArchived() {
    return archived;
  }

  @JsonProperty(ARCHIVED_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setArchived(Boolean archived) {
    this.archived = archived;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupUpdateGroupDto groupUpdateDto1GroupDto = (GroupUpdateGroupDto) o;
    // All five fields must match. Objects.equals treats two nulls as equal, so two instances with
    // the same groupId and nothing else set compare equal.
    return Objects.equals(this.groupId, groupUpdateDto1GroupDto.groupId) &&
        Objects.equals(this.name, groupUpdateDto1GroupDto.name) &&
        Objects.equals(this.description, groupUpdateDto1GroupDto.description) &&
        Objects.equals(this.colorTag, groupUpdateDto1GroupDto.colorTag) &&
        Objects.equals(this.archived, groupUpdateDto1GroupDto.archived);
  }

  @Override
  public int hashCode() {
    // Objects.hash runs over the same five fields that equals compares, which keeps equal
    // instances at equal hash codes. A null field contributes 0 to the hash.
    return Objects.hash(groupId, name, description, colorTag, archived);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupUpdateDTO1GroupDto {\n");
    
    sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    colorTag: ").append(toIndentedString(colorTag)).append("\n");
    sb.append("    archived: ").append(toIndentedString(archived)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // A null field prints as the text null rather than throwing. Otherwise every newline in the
    // value's text is followed by four spaces, so a nested colorTag block lines up under its field
    // name.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

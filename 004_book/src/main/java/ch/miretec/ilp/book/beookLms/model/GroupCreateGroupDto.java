/*
 * Carries the data for a new group: name, description, member list and color tag. Each is optional
 * in JSON and written with the mapper's default inclusion, and the object sits under group_dto
 * inside a GroupCreateDto. The member list starts empty and can be grown with addMember or
 * replaced as a whole. equals and hashCode depend on the list's current contents, so changing
 * members after the object is stored as a hash key changes its hash.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * the group data of a group create dto
 */
@JsonPropertyOrder({
  // JSON key order is name, description, members, color_tag; the type name declared below only
  // matters when Jackson includes type ids.
  GroupCreateGroupDto.NAME,
  GroupCreateGroupDto.DESCRIPTION,
  GroupCreateGroupDto.MEMBERS,
  GroupCreateGroupDto.COLOR_TAG
})
@JsonTypeName("GroupCreateDTO1_group_dto")

public class GroupCreateGroupDto {
  /**
   * name to give the group
   */
  public static final String NAME = "name";
  // Nullable; an absent name key leaves it null.
  private String name;

  /**
   * description of the group
   */
  public static final String DESCRIPTION = "description";
  private String description;

  /**
   * members for the group
   */
  public static final String MEMBERS = "members";
  // Starts empty, so a fresh object holds [] rather than null until a setter or the fluent method
  // replaces it.
  private List<LmsUser> members = new ArrayList<>();

  public static final String COLOR_TAG = "color_tag";
  private ColorTagDto colorTag;


  public GroupCreateGroupDto name(String name) {

    this.name = name;
    return this;
  }

  /**
   * name to give the group
   *
   * @return name
   */
  @Nullable
  @JsonProperty(NAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getName() {
    return name;
  }

  @JsonProperty(NAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setName(String name) {
    this.name = name;
  }

  public GroupCreateGroupDto description(String description) {

    this.description = description;
    return this;
  }

  /**
   * description of the group
   *
   * @return description
   */
  @Nullable
  @JsonProperty(DESCRIPTION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getDescription() {
    return description;
  }

  @JsonProperty(DESCRIPTION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDescription(String description) {
    this.description = description;
  }

  // Keeps the caller's list reference, so later addMember calls change that same list, and an
  // unmodifiable list makes addMember throw UnsupportedOperationException.
  public GroupCreateGroupDto members(List<LmsUser> members) {

    this.members = members;
    return this;
  }

  public GroupCreateGroupDto addMember(LmsUser lmsUser) {
    // Rebuilds the list if it was set to null, so addMember after setMembers(null) yields a
    // one-element list instead of a NullPointerException.
    if (this.members == null) {
      this.members = new ArrayList<>();
    }
    // Duplicates are not checked: adding the same user twice keeps both entries, and a null
    // argument is stored as an element.
    this.members.add(lmsUser);
    return this;
  }

  /**
   * members for the group
   *
   * @return members
   */
  @Nullable
  @JsonProperty(MEMBERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<LmsUser> getMembers() {
    return members;
  }

  @JsonProperty(MEMBERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setMembers(List<LmsUser> members) {
    this.members = members;
  }

  // Stores the color tag reference as given, null included, and returns this for chaining.
  public GroupCreateGroupDto colorTag(ColorTagDto colorTag) {

    this.colorTag = colorTag;
    return this;
  }

  /**
   * Get colorTag
   *
   * @return colorTag
   */
  @Nullable
  @JsonProperty(COLOR_TAG)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public ColorTagDto getColorTag() {
    return colorTag;
  }

  @JsonProperty(COLOR_TAG)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setColorTag(ColorTagDto colorTag) {
    this.colorTag = colorTag;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupCreateGroupDto groupCreateDtoGroupDto = (GroupCreateGroupDto) o;
    // Members are compared with List.equals, so the same users in a different order make two
    // objects unequal.
    return Objects.equals(this.name, groupCreateDtoGroupDto.name) &&
        Objects.equals(this.description, groupCreateDtoGroupDto.description) &&
        Objects.equals(this.members, groupCreateDtoGroupDto.members) &&
        Objects.equals(this.colorTag, groupCreateDtoGroupDto.colorTag);
  }

  @Override
  public int hashCode() {
    // Combines all four fields, with the member list hashed from its current elements in order.
    return Objects.hash(name, description, members, colorTag);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class GroupCreateDTO1GroupDto {\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    members: ").append(toIndentedString(members)).append("\n");
    sb.append("    colorTag: ").append(toIndentedString(colorTag)).append("\n");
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
    // Adds four spaces after each newline so that multi-line member or color tag text nests under
    // its label.
    return o.toString().replace("\n", "\n    ");
  }

}

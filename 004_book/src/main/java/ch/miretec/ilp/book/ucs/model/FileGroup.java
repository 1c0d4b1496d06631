/*
 * Holds a group reference as three strings, an id, a provider and an optional name, mapped to
 * snake_case JSON through Jackson annotations. The id and provider keys are written even when
 * null, while the name follows the mapper's default inclusion rule. Fluent setters return this for
 * chaining, and equals, hashCode and toString use all three fields, which lets an enclosing object
 * compare and print this one by value.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes the order of the three JSON keys in serialized output.
 */
@JsonPropertyOrder({ 
    FileGroup.groupIdKey, 
    FileGroup.groupProviderKey, 
    FileGroup.groupNameKey 
})
public class FileGroup {

  public static final String groupIdKey = "group_id";
  private String groupId;

  public static final String groupProviderKey = "group_provider";
  private String groupProvider;

  public static final String groupNameKey = "group_name";
  private String groupName;

  // Fluent setter, e.g. new FileGroup().groupId(id).groupProvider(p) builds a group in one
  // expression.
  public FileGroup groupId(String groupId) {
    this.groupId = groupId;
    return this;
  }

    @Nonnull
  @JsonProperty(groupIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getGroupId() {
    return groupId;
  }

  @JsonProperty(groupIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public FileGroup groupProvider(String groupProvider) {
    this.groupProvider = groupProvider;
    return this;
  }

    @Nonnull
  @JsonProperty(groupProviderKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getGroupProvider() {
    return groupProvider;
  }

  @JsonProperty(groupProviderKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGroupProvider(String groupProvider) {
    this.groupProvider = groupProvider;
  }

  public FileGroup groupName(String groupName) {
    this.groupName = groupName;
    return this;
  }

    // USE_DEFAULTS lets the mapper's null-handling decide whether a missing name is written as
    // null or left out.
    @Nullable
  @JsonProperty(groupNameKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getGroupName() {
    return groupName;
  }

  @JsonProperty(groupNameKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileGroup groupDTO1 = (FileGroup) o;
    // All three fields must match, with nulls counted equal, so two groups with the same id but
    // different names are not equal.
    return Objects.equals(this.groupId, groupDTO1.groupId)
        && Objects.equals(this.groupProvider, groupDTO1.groupProvider)
        && Objects.equals(this.groupName, groupDTO1.groupName);
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields equals compares, so FileGroup works as a key in hash-based
    // collections.
    return Objects.hash(groupId, groupProvider, groupName);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupDTO1 {\n");
    
    sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
    sb.append("    groupProvider: ").append(toIndentedString(groupProvider)).append("\n");
    sb.append("    groupName: ").append(toIndentedString(groupName)).append("\n");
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
    // A value "x\ny" comes out as "x\n    y", so continuation lines stay indented under their
    // label.
    return o.toString().replace("\n", "\n    ");
  }
}

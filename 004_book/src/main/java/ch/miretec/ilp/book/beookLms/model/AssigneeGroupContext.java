/*
 * Holds the two identifiers of a group context as a mutable bean that Jackson reads and writes
 * under the snake_case keys group_id and group_provider_id. Values go in through the chaining
 * with* methods or the setters and come out through the getters. equals, hashCode and toString all
 * work over the same two fields, so two instances match when both strings match or both are null.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * AssigneeDTO1GroupContext
 */
@JsonPropertyOrder({
    // The order list reuses the name constants, so key order and key spelling cannot drift apart;
    // groupId is written before groupProviderId.
    AssigneeGroupContext.groupIdProperty,
    AssigneeGroupContext.groupProviderIdProperty
})
@JsonTypeName("AssigneeDTO1_group_context")
public class AssigneeGroupContext {

  public static final String groupIdProperty = "group_id";

  private String groupId;

  public static final String groupProviderIdProperty = "group_provider_id";

  private String groupProviderId;

  // Returns this instance, not a copy, so calls chain, as in new
  // AssigneeGroupContext().withGroupId(a).withGroupProviderId(b).
  public AssigneeGroupContext withGroupId(String groupId) {
    this.groupId = groupId;
    return this;
  }

  /**
   * Get groupId
   *
   * @return groupId
   */
  @JsonProperty(groupIdProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getGroupId() {
    return groupId;
  }

  // The setter carries the same JsonProperty name as the getter, so deserialization fills this
  // field from the group_id key.
  @JsonProperty(groupIdProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public AssigneeGroupContext withGroupProviderId(String groupProviderId) {
    this.groupProviderId = groupProviderId;
    return this;
  }

  /**
   * Get groupProviderId
   *
   * @return groupProviderId
   */
  @JsonProperty(groupProviderIdProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getGroupProviderId() {
    return groupProviderId;
  }

  @JsonProperty(groupProviderIdProperty)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setGroupProviderId(String groupProviderId) {
    this.groupProviderId = groupProviderId;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means a subclass instance never equals an
    // instance of this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AssigneeGroupContext assigneeDTO1GroupContext = (AssigneeGroupContext) o;
    return Objects.equals(this.groupId, assigneeDTO1GroupContext.groupId)
        && Objects.equals(this.groupProviderId, assigneeDTO1GroupContext.groupProviderId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupId, groupProviderId);
  }

  @Override
  public java.lang.String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class AssigneeDTO1GroupContext {\n");
    sb.append("    groupId: ").append(formatNested(groupId)).append("\n");
    sb.append("    groupProviderId: ").append(formatNested(groupProviderId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Format the given Object by adding spaces on each new line except the first, to preserve indentation.
   */
  private java.lang.String formatNested(java.lang.Object o) {
    // A null field prints as the text null instead of throwing; otherwise each line break gains
    // four spaces, so a value reading a, newline, b prints b on a line indented by four spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Carries a user identifier and an optional group context as a Jackson-mapped JSON object with
 * keys ia_subject and group_context, written in that order. The fluent with-methods and the plain
 * setters assign the same fields. Callers can therefore chain construction, or Jackson can
 * populate the object through the annotated setters. equals, hashCode and toString all read both
 * fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Assignee DTO.
 */
@JsonPropertyOrder({
  Assignee.IA_SUBJECT,
  Assignee.GROUP_CONTEXT
})


public class Assignee  {

  // This JSON key constant is reused by the property-order list and by both accessor annotations,
  // so changing the string here renames the key everywhere at once.
  public static final String IA_SUBJECT = "ia_subject";
  private String iaSubject;
  public static final String GROUP_CONTEXT = "group_context";
  private AssigneeGroupContext groupContext;

  // Returns this instance rather than a copy, so a chained call mutates the receiver.
  public Assignee withIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
    return this;
  }

  /**
   * User identifier.
   * @return iaSubject
  **/
  @Nullable
  @JsonProperty(IA_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getIaSubject() {
    return iaSubject;
  }

  // The setter carries the same key as the getter, so Jackson reads and writes one property name.
  // USE_DEFAULTS leaves null handling to the mapper's configured inclusion.
  @JsonProperty(IA_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
  }

  public Assignee withGroupContext(AssigneeGroupContext groupContext) {
    this.groupContext = groupContext;
    return this;
  }

  /**
   * Optional group context.
   * @return groupContext
  **/
  @Nullable
  @JsonProperty(GROUP_CONTEXT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public AssigneeGroupContext getGroupContext() {
    return groupContext;
  }

  @JsonProperty(GROUP_CONTEXT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setGroupContext(AssigneeGroupContext groupContext) {
    this.groupContext = groupContext;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Assignee assigneeDTO = (Assignee) o;
    // Both fields are compared null-safely, so two instances whose fields are both null are equal.
    return Objects.equals(this.iaSubject, assigneeDTO.iaSubject) &&
        Objects.equals(this.groupContext, assigneeDTO.groupContext);
  }

  @Override
  public int hashCode() {
    return Objects.hash(iaSubject, groupContext);
  }

  @Override
  public java.lang.String toString() {

    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class AssigneeDTO1 {\n");
    
    sb.append("    iaSubject: ").append(toIndentedString(iaSubject)).append("\n");
    sb.append("    groupContext: ").append(toIndentedString(groupContext)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents nested multi-line toString output by four spaces, so a nested group context lines up
    // under its label.
    return o.toString().replace("\n", "\n    ");
  }
}

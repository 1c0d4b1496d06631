/*
 * Holds a JSON body that pairs a GlobalResponse with an optional TaskAssignmentCompleteDetail,
 * mapped to the keys global_response and task_complete_detail through Jackson annotations on each
 * getter and setter pair. Callers fill it either with the chaining with* methods or with the plain
 * setters, which Jackson uses when reading JSON. The with* methods change this instance and return
 * it rather than a copy. equals, hashCode and toString all work over the same two fields, so two
 * responses built from equal parts compare equal and hash alike.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes serialization order to global_response then task_complete_detail whatever order the
 * getters are found in; the type name is the logical name Jackson writes when type information is
 * enabled for this class.
 */
@JsonPropertyOrder({
  "global_response",
  "task_complete_detail"
})
@JsonTypeName("TaskAssignment_CompletedResponse1")
public class TaskAssignmentCompletedResponse1 {

  // Compile-time constants so they can be used inside @JsonProperty; a property's getter and
  // setter share one constant, so editing it renames the JSON key for both reading and writing.
  public static final String globalResponseKey = "global_response";
  private GlobalResponse globalResponse;

  public static final String taskCompleteDetailKey = "task_complete_detail";
  private TaskAssignmentCompleteDetail taskCompleteDetail;

  /**
   * Sets new <code>globalResponse</code> property value. GlobalResponse
   */
  public TaskAssignmentCompletedResponse1 withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * <p><strong>REQUIRED</strong></p>
   * Get <code>globalResponse</code> property value. GlobalResponse
   */
  @Nonnull
  @JsonProperty(value = globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() { 
    return globalResponse;
  }

  /**
   * <p><strong>REQUIRED</strong></p>
   * Set <code>globalResponse</code> property value. GlobalResponse
   */
  @JsonProperty(value = globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    // @Nonnull on the getter is a declaration only: this setter and withGlobalResponse store null
    // unchecked, and because of Include.ALWAYS a null value is still written as global_response:
    // null instead of being dropped.
    this.globalResponse = globalResponse;
  }

  /**
   * Sets new <code>taskCompleteDetail</code> property value. TaskAssignmentCompleteDetail
   */
  public TaskAssignmentCompletedResponse1 withTaskCompleteDetail(TaskAssignmentCompleteDetail taskCompleteDetail) {
    this.taskCompleteDetail = taskCompleteDetail;
    return this;
  }

  /**
   * Get <code>taskCompleteDetail</code> property value. TaskAssignmentCompleteDetail
   */
  @Nullable
  @JsonProperty(value = taskCompleteDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskAssignmentCompleteDetail getTaskCompleteDetail() { 
    // USE_DEFAULTS defers to the inclusion rule of the class or the ObjectMapper; the class sets
    // none, so whether a null detail is omitted depends on how the mapper is configured.
    return taskCompleteDetail;
  }

  /**
   * Set <code>taskCompleteDetail</code> property value. TaskAssignmentCompleteDetail
   */
  @JsonProperty(value = taskCompleteDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskCompleteDetail(TaskAssignmentCompleteDetail taskCompleteDetail) {
    this.taskCompleteDetail = taskCompleteDetail;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means a subclass instance never equals an
    // instance of this class, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentCompletedResponse1 other = (TaskAssignmentCompletedResponse1)o;
    if ((this.globalResponse == null) ? (other.globalResponse != null) : !this.globalResponse.equals(other.globalResponse)) {
      return false;
    }
    if ((this.taskCompleteDetail == null) ? (other.taskCompleteDetail != null) : !this.taskCompleteDetail.equals(other.taskCompleteDetail)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the two fields equals compares, so equal objects always get equal hash codes;
    // Objects.hash accepts null fields.
    return Objects.hash(globalResponse, taskCompleteDetail);
  }

  @Override
  public java.lang.String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskAssignmentCompletedResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    taskCompleteDetail: ").append(toIndentedString(taskCompleteDetail)).append("\n");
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
    // Indents nested output so it lines up under its field label, e.g. a detail printing "class X
    // {\n    a: 1\n}" becomes "class X {\n        a: 1\n    }".
    return o.toString().replace("\n", "\n    ");
  }

}

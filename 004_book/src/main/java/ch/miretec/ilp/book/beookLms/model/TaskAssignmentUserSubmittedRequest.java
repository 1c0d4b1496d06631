/*
 * Carries a request to record a submission for one task assignment: its id and a
 * SubmissionTypeEnum value, under task_assignment_id and submission_type. Both properties may be
 * null and follow the default inclusion rule. Jackson binds them through the annotated accessors,
 * and the fluent methods chain construction in code.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  TaskAssignmentUserSubmittedRequest.TASK_ASSIGNMENT_ID,
  TaskAssignmentUserSubmittedRequest.SUBMISSION_TYPE
})

public class TaskAssignmentUserSubmittedRequest   {

  public static final String TASK_ASSIGNMENT_ID = "task_assignment_id";
  // No check here requires an id, so a request built without one keeps null and equals treats that
  // null as a normal value.
  private String taskAssignmentId;

  public static final String SUBMISSION_TYPE = "submission_type";
  // Typed as an enum, so when reading JSON, Jackson maps the value onto a SubmissionTypeEnum
  // constant using that enum's Jackson mapping.
  private SubmissionTypeEnum submissionType;

  public TaskAssignmentUserSubmittedRequest taskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
    return this;
  }

   /**
   * Get taskAssignmentId
   * @return taskAssignmentId
  **/

  @Nullable
  @JsonProperty(TASK_ASSIGNMENT_ID)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public String getTaskAssignmentId() {
    return taskAssignmentId;
  }

  @JsonProperty(TASK_ASSIGNMENT_ID)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }

  public TaskAssignmentUserSubmittedRequest submissionType(SubmissionTypeEnum submissionType) {
    this.submissionType = submissionType;
    return this;
  }

   /**
   * Get submissionType
   * @return submissionType
  **/

  @Nullable
  @JsonProperty(SUBMISSION_TYPE)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public SubmissionTypeEnum getSubmissionType() {
    return submissionType;
  }

  @JsonProperty(SUBMISSION_TYPE)
  @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
  public void setSubmissionType(SubmissionTypeEnum submissionType) {
    this.submissionType = submissionType;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentUserSubmittedRequest other = (TaskAssignmentUserSubmittedRequest) o;
    // Enum constants are singletons, so Objects.equals on submissionType is in effect an identity
    // comparison.
    return Objects.equals(this.taskAssignmentId, other.taskAssignmentId) &&
        Objects.equals(this.submissionType, other.submissionType);
  }

  @Override
  public int hashCode() {
    // Enum hashCode is the identity hash from Object, so this hash can differ between JVM runs
    // even for the same field values. Compare hashes only within one run.
    return Objects.hash(taskAssignmentId, submissionType);
  }

  @Override
  public String toString() {

    String sb = "class TaskAssignmentUserSubmittedRequest1 {\n" +
        "    taskAssignmentId: " + toIndentedString(taskAssignmentId) + "\n" +
        "    submissionType: " + toIndentedString(submissionType) + "\n" +
        "}";
    return sb;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Prints the id and the enum's toString text. A null field shows as null, and any line breaks
    // are indented by four spaces.
    return o.toString().replace("\n", "\n    ");
  }
}

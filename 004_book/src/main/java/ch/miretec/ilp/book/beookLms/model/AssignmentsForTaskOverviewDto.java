/*
 * Carries two string identifiers, a DTO id and a task id, as one JSON object. Jackson writes the
 * object through the annotated getters and reads it through the annotated setters. The with
 * methods let code fill an instance in one chained expression. equals, hashCode and toString all
 * cover the same two fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * AssignmentsForTaskOverviewDTO
 */
@JsonPropertyOrder({
    // Fixes the key order in written JSON, so "dto_id" comes before "task_id" whatever order the
    // mapper would otherwise choose.
    AssignmentsForTaskOverviewDto.dtoIdKey,
    AssignmentsForTaskOverviewDto.taskIdKey
})

public class AssignmentsForTaskOverviewDto {

  // The key constant is shared by the property order and by both accessors, so renaming the JSON
  // key here changes it everywhere at once.
  public static final String dtoIdKey = "dto_id";
  private String dtoId;

  public static final String taskIdKey = "task_id";
  private String taskId;

  // Returns this same instance rather than a copy, so calls chain: new
  // AssignmentsForTaskOverviewDto().withDtoId("a").withTaskId("b") yields one object holding both
  // ids.
  public AssignmentsForTaskOverviewDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * Get dtoId
   * @return dtoId
  **/
  @Nonnull
  @JsonProperty(dtoIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    // Because of Include.ALWAYS, the key is written even when this is null, so readers get
    // "dto_id": null rather than a missing key.
    return dtoId;
  }

  @JsonProperty(dtoIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public AssignmentsForTaskOverviewDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

   /**
   * Get taskId
   * @return taskId
  **/
  @Nonnull
  @JsonProperty(taskIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(taskIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass rather than using instanceof means an instance of a subclass never equals
    // an instance of this class, even with identical ids.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AssignmentsForTaskOverviewDto other = (AssignmentsForTaskOverviewDto) o;
    // Objects.equals treats two nulls as equal, so two fresh instances with no ids set compare
    // equal.
    if (Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.taskId, other.taskId)) {
    return true;
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Hashes exactly the fields that equals compares, so equal objects always produce equal hash
    // codes.
    return Objects.hash(dtoId, taskId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AssignmentsForTaskOverviewDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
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
    // Indents every continuation line of a nested value by four spaces so it stays under its field
    // label; "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}

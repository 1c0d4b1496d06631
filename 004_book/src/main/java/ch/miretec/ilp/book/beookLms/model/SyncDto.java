/*
 * Pairs a DTO id with a task assignment version as a Jackson bean serialized under dto_id and
 * task_assignment_version, in that order. Both are set through chaining with methods or the
 * annotated setters, and equals, hashCode and toString all use both.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
    SyncDto.DTO_ID,
    SyncDto.TASK_ASSIGNMENT_VERSION
})
public class SyncDto {
  
  public static final String DTO_ID = "dto_id";
  // No default, so the id stays null until set, and Include.ALWAYS still writes it as a null key.
  private String dtoId;
  
  public static final String TASK_ASSIGNMENT_VERSION = "task_assignment_version";
  // Defaults to 0, so a freshly built object, or JSON without this key, yields 0 rather than null.
  private Long taskAssignmentVersion = 0l;
  
  public SyncDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  @Nonnull
  @JsonProperty(DTO_ID)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  // Accepts null, which overrides the 0 default and is then written as a null key.
  public SyncDto withTaskAssignmentVersion(Long taskAssignmentVersion) {
    this.taskAssignmentVersion = taskAssignmentVersion;
    return this;
  }

  @Nonnull
  @JsonProperty(TASK_ASSIGNMENT_VERSION)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public Long getTaskAssignmentVersion() {
    return taskAssignmentVersion;
  }

  @JsonProperty(TASK_ASSIGNMENT_VERSION)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setTaskAssignmentVersion(Long taskAssignmentVersion) {
    this.taskAssignmentVersion = taskAssignmentVersion;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SyncDto other = (SyncDto) o;
    if (!Objects.equals(dtoId, other.dtoId)) {
      return false;
    }
    // Compared by value through Objects.equals, so two separate boxed longs of 5 count as equal.
    return Objects.equals(taskAssignmentVersion, other.taskAssignmentVersion);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, taskAssignmentVersion);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class SyncDTO1 {\n");
    
    builder.append("    dtoId: ").append(indent(dtoId)).append("\n");
    builder.append("    taskAssignmentVersion: ").append(indent(taskAssignmentVersion)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces, so multi-line values line up under their
    // label.
    return o.toString().replace("\n", "\n    ");
  }
}

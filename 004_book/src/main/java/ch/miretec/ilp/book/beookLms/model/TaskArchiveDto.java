/*
 * Carries a DTO reference, a task reference and an archive flag as a JSON object with keys dto_id,
 * task_id and archive, written in that order. All three properties use ALWAYS inclusion, so each
 * key appears even when its value is null. Fields start null and are set through chained
 * with-methods or Jackson setters, and equals and hashCode cover all three.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * TaskArchive DTO.
 */
@JsonPropertyOrder({
  TaskArchiveDto.DTO_ID,
  TaskArchiveDto.TASK_ID,
  TaskArchiveDto.ARCHIVE
})


public class TaskArchiveDto  {

  public static final String DTO_ID = "dto_id";
  private String dtoId;
  public static final String TASK_ID = "task_id";
  private String taskId;
  public static final String ARCHIVE = "archive";
  // The boxed Boolean allows three states: true, false and unset null, which serializes as null.
  private Boolean archive;

  public TaskArchiveDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * DTO reference.
   * @return dtoId
  **/
  @Nonnull
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public TaskArchiveDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * Task reference.
   * @return taskId
  **/
  @Nonnull
  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(TASK_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  // Returns this for chaining. Passing null leaves the flag unset rather than false.
  public TaskArchiveDto withArchive(Boolean archive) {
    this.archive = archive;
    return this;
  }

  /**
   * Archiving status.
   * @return archive
  **/
  @Nonnull
  @JsonProperty(ARCHIVE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public Boolean getArchive() {
    return archive;
  }

  // Matches the getter's key and inclusion, so the flag round-trips under the archive name.
  @JsonProperty(ARCHIVE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setArchive(Boolean archive) {
    this.archive = archive;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskArchiveDto taskArchiveDTO1 = (TaskArchiveDto) o;
    // Equal only when both references and the flag match; Objects.equals treats two null flags as
    // equal.
    return Objects.equals(this.dtoId, taskArchiveDTO1.dtoId) &&
        Objects.equals(this.taskId, taskArchiveDTO1.taskId) &&
        Objects.equals(this.archive, taskArchiveDTO1.archive);
  }

  @Override
  public int hashCode() {
    // The hash uses the same three fields as equals, keeping the two consistent.
    return Objects.hash(dtoId, taskId, archive);
  }

  @Override
  public java.lang.String toString() {

    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class TaskArchiveDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    // Boolean values print as true, false or null through the helper.
    sb.append("    archive: ").append(toIndentedString(archive)).append("\n");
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
    // Replaces each line break with a break plus four spaces, leaving the first line unindented.
    return o.toString().replace("\n", "\n    ");
  }
}

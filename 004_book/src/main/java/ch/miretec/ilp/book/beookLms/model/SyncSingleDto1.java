/*
 * Holds a pair of string identifiers, dto_id and task_id, as a JSON object that Jackson maps
 * through the annotated getters and setters. Both keys are always written, so a missing value
 * shows up as null rather than as a missing key. The with-methods return this for chaining, and
 * equals, hashCode and toString all use both strings.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * SyncSingleDto
 * <p>
 * Synchronization Single DTO Object.
 *
 */
@JsonPropertyOrder({
    // Output order is fixed: dto_id first, then task_id, giving for example
    // {"dto_id":"d1","task_id":"t1"}.
    SyncSingleDto1.DTO_ID,
    SyncSingleDto1.TASK_ID
})
public class SyncSingleDto1 {

  public static final String DTO_ID = "dto_id";
  private String dtoId;

  public static final String TASK_ID = "task_id";
  private String taskId;

  public SyncSingleDto1 withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  // ALWAYS keeps the dto_id key even when it is null, writing "dto_id": null.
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

  public SyncSingleDto1 withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  // task_id is also always written; when it is unset the JSON holds "task_id": null.
  @Nonnull
  @JsonProperty(TASK_ID)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(TASK_ID)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass() check means that only an exact SyncSingleDto1 can be equal, never a subclass.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SyncSingleDto1 syncSingleDto1 = (SyncSingleDto1) o;
    // Both strings must match exactly, and case matters. Two null values count as equal through
    // Objects.equals.
    return Objects.equals(this.dtoId, syncSingleDto1.dtoId)
        &&
        Objects.equals(this.taskId, syncSingleDto1.taskId);
  }

  @Override
  public int hashCode() {
    // Hashes the same two strings that equals compares, so equal objects get equal hash codes.
    return Objects.hash(dtoId, taskId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SyncSingleDTO1 {\n");

    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // An id that contains a line break, such as "a\nb", prints as "a\n    b"; a null id prints as
    // the word null.
    return o.toString().replace("\n", "\n    ");
  }
}

/*
 * Wraps one optional task value of type SyncTaskDTO3 in a JSON object under the key "task", which
 * Jackson maps through the annotated getter and setter. withTask returns this so that calls can be
 * chained. Equality, hashing and the debug text depend only on task.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * SyncSingleDataDto
 * <p>
 * Synchronization Single Data Dto Object.
 *
 */
@JsonPropertyOrder({
    SyncSingleDataDto2.TASK
})
public class SyncSingleDataDto2 {

  public static final String TASK = "task";
  private SyncTaskDTO3 task;

  public SyncSingleDataDto2 withTask(SyncTaskDTO3 task) {
    this.task = task;
    return this;
  }

  // USE_DEFAULTS gives no rule of its own, so the class or mapper inclusion setting decides
  // whether a null task is written.
  @Nullable
  @JsonProperty(TASK)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public SyncTaskDTO3 getTask() {
    return task;
  }

  @JsonProperty(TASK)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setTask(SyncTaskDTO3 task) {
    this.task = task;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Matching on getClass() means only two SyncSingleDataDto2 instances can ever be equal, never
    // a subclass.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SyncSingleDataDto2 syncSingleDataDto2 = (SyncSingleDataDto2) o;
    // Two null tasks count as equal through Objects.equals.
    return Objects.equals(this.task, syncSingleDataDto2.task);
  }

  @Override
  public int hashCode() {
    return Objects.hash(task);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SyncSingleDataDTO2 {\n");

    sb.append("    task: ").append(toIndentedString(task)).append("\n");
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
    // A task whose text is "x\ny" prints as "x\n    y" under its label; null prints as the word
    // null.
    return o.toString().replace("\n", "\n    ");
  }
}

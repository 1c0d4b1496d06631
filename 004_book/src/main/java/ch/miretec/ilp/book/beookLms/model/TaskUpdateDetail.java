/*
 * Holds the three parts of one task-update result so Jackson can write and read them as a JSON
 * object with the keys detail_result_response, task_update_dto and updated_task, in that order.
 * Each field has a with-method that returns this for building in code, plus a getter and setter
 * that Jackson binds through the shared key constants. Renaming a constant therefore changes the
 * JSON key for both reading and writing. equals, hashCode and toString all walk the same three
 * fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Fixes the key order in written JSON using the same constants as the accessors. A new field needs
 * its key listed here too, or Jackson writes it after these three.
 */
@JsonPropertyOrder({
  TaskUpdateDetail.detailResultResponseKey
  ,TaskUpdateDetail.taskUpdateDtoKey
  ,TaskUpdateDetail.updatedTaskKey
})
public class TaskUpdateDetail {
  // The annotations below reference these keys, and annotation values must be compile-time
  // constants, so the keys have to stay static final String literals.
  public static final String detailResultResponseKey = "detail_result_response";
  private DetailResultResponse detailResultResponse;
  public static final String taskUpdateDtoKey = "task_update_dto";
  private TaskUpdateDto taskUpdateDto;
  public static final String updatedTaskKey = "updated_task";
  private TaskDto updatedTask;

  /**
   * Construtor method for used in a builder context
   */
  public TaskUpdateDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    // Stores the reference as given and returns this, so calls chain as new
    // TaskUpdateDetail().withDetailResultResponse(r).withUpdatedTask(t).
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * DetailResultResponse
   * @return detailResultResponse
  */
  @Nonnull
  @JsonProperty(TaskUpdateDetail.detailResultResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    // Include.ALWAYS writes this key even when the field is unset, as an explicit JSON null. The
    // Nonnull marker is not checked by any method here, so null can reach the output.
    return detailResultResponse;
  }
  @JsonProperty(TaskUpdateDetail.detailResultResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  /**
   * Construtor method for used in a builder context
   */
  public TaskUpdateDetail withTaskUpdateDto(TaskUpdateDto taskUpdateDto) {
    this.taskUpdateDto = taskUpdateDto;
    return this;
  }

   /**
   * TaskUpdateDto
   * @return taskUpdateDto
  */
  @Nullable
  @JsonProperty(TaskUpdateDetail.taskUpdateDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskUpdateDto getTaskUpdateDto() {
    // USE_DEFAULTS leaves inclusion to the mapper or class settings. Unlike
    // detail_result_response, a null dto here may be left out of the JSON entirely.
    return taskUpdateDto;
  }
  @JsonProperty(TaskUpdateDetail.taskUpdateDtoKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskUpdateDto(TaskUpdateDto taskUpdateDto) {
    this.taskUpdateDto = taskUpdateDto;
  }

  /**
   * Construtor method for used in a builder context
   */
  public TaskUpdateDetail withUpdatedTask(TaskDto updatedTask) {
    this.updatedTask = updatedTask;
    return this;
  }

   /**
   * TaskDto
   * @return updatedTask
  */
  @Nullable
  @JsonProperty(TaskUpdateDetail.updatedTaskKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskDto getUpdatedTask() {
    return updatedTask;
  }
  @JsonProperty(TaskUpdateDetail.updatedTaskKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUpdatedTask(TaskDto updatedTask) {
    this.updatedTask = updatedTask;
  }

  @Override
  public boolean equals(Object oParam) {
    if (this == oParam) return true;
    // Comparing getClass() rather than using instanceof means a subclass instance never equals a
    // TaskUpdateDetail, which keeps equals symmetric.
    if (oParam == null || getClass() != oParam.getClass()) return false;
    TaskUpdateDetail o = (TaskUpdateDetail) oParam;

    // Objects.equals treats two nulls as equal, so two empty instances compare equal. For non-null
    // fields, the result is only as deep as the nested types' own equals.
    return Objects.equals(this.detailResultResponse, o.detailResultResponse)
      &&Objects.equals(this.taskUpdateDto, o.taskUpdateDto)
      &&Objects.equals(this.updatedTask, o.updatedTask);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal objects hash alike. Changing a
    // field after the object is put in a hash-based collection changes its hash.
    return Objects.hash(
      detailResultResponse
      ,taskUpdateDto
      ,updatedTask
    );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskUpdateDetail1").append(" {\n");

    sb.append("    ").append("detailResultResponse").append(": ").append(indent(detailResultResponse)).append("\n");
    sb.append("    ").append("taskUpdateDto").append(": ").append(indent(taskUpdateDto)).append("\n");
    sb.append("    ").append("updatedTask").append(": ").append(indent(updatedTask)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    // A null field prints as the word null instead of causing a NullPointerException on toString.
    if (o == null) {
      return "null";
    }

    // Shifts every line after the first 4 spaces right. A nested value printed as the three lines
    // 'class X {', '    a: 1' and '}' comes out with its last two lines moved 4 spaces in, so its
    // closing brace sits level with this object's field name.
    return o.toString().replace("\n", "\n    ");
  }
}

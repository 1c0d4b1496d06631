/*
 * Holds the per-task outcome of a delete call together with one shared detail result, and Jackson
 * maps both to snake_case JSON keys. Callers can build it with the chainable with/add methods, or
 * fill it through the plain setters that Jackson uses when reading JSON. Both paths write the same
 * two fields, and equality, hashing and the indented text form read only those fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fixes the key order in written JSON: the detail result comes first, then the entry list.
 */
@JsonPropertyOrder({TaskDeleteDetail.DETAIL_RESULT_RESPONSE_PROPERTY, TaskDeleteDetail.TASK_DELETE_DTOS_PROPERTY
})

public class TaskDeleteDetail {

  public static final String DETAIL_RESULT_RESPONSE_PROPERTY = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String TASK_DELETE_DTOS_PROPERTY = "task_delete_dtos";
  // Starts as an empty list, so a fresh object can take addTaskDeleteDto calls at once and holds
  // [] rather than null.
  private List<TaskDeleteDetailEntry> taskDeleteDtos = new ArrayList<>();

  /**
   * The detail result response.
   * 
   * @param detailResultResponse
   * @return TaskDeleteDetail
   */
  public TaskDeleteDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * The detail result response.
   * 
   * @return detailResultResponse
   **/
  @Nonnull


  @JsonProperty(DETAIL_RESULT_RESPONSE_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  // Getter and setter carry the same key, so Jackson reads and writes detail_result_response under
  // one name; ALWAYS writes the key even when the value is null.
  @JsonProperty(DETAIL_RESULT_RESPONSE_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  /**
   * The per-task delete results.
   * 
   * @param taskDeleteDtos
   * @return TaskDeleteDetail
   */
  public TaskDeleteDetail withTaskDeleteDtos(List<TaskDeleteDetailEntry> taskDeleteDtos) {
    // Keeps the caller's list itself, so later addTaskDeleteDto calls append to that same list,
    // which must therefore accept add.
    this.taskDeleteDtos = taskDeleteDtos;
    return this;
  }

  public TaskDeleteDetail addTaskDeleteDto(TaskDeleteDetailEntry taskDeleteDto) {
    // Recreates a list when null was stored through the setter, withTaskDeleteDtos or a JSON null,
    // so appending never meets a null list.
    if (this.taskDeleteDtos == null) {
      this.taskDeleteDtos = new ArrayList<>();
    }
    this.taskDeleteDtos.add(taskDeleteDto);
    return this;
  }

  /**
   * The per-task delete results.
   * 
   * @return taskDeleteDtos
   **/
  @Nullable


  @JsonProperty(TASK_DELETE_DTOS_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<TaskDeleteDetailEntry> getTaskDeleteDtos() {
    return taskDeleteDtos;
  }

  @JsonProperty(TASK_DELETE_DTOS_PROPERTY)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskDeleteDtos(List<TaskDeleteDetailEntry> taskDeleteDtos) {
    this.taskDeleteDtos = taskDeleteDtos;
  }

  /**
   * Return true if this TaskDeleteDetail object is equal to other.
   */
  @Override
  public boolean equals(java.lang.Object other) {
    if (this == other) {
      return true;
    }
    // Comparing getClass means an instance of a subclass is never equal to a plain
    // TaskDeleteDetail.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }
    TaskDeleteDetail that = (TaskDeleteDetail) other;
    // Objects.equals counts two null fields as equal; the lists match only with equal entries in
    // the same order.
    return Objects.equals(this.detailResultResponse, that.detailResultResponse) &&
        Objects.equals(this.taskDeleteDtos, that.taskDeleteDtos);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals compares, so equal objects get equal hash codes.
    return Objects.hash(detailResultResponse, taskDeleteDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskDeleteDetail1 {\n");
    sb.append("    detailResultResponse: ").append(formatValue(detailResultResponse)).append("\n");
    sb.append("    taskDeleteDtos: ").append(formatValue(taskDeleteDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the
   * first line).
   */
  private String formatValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Puts four spaces after every line break of a nested value, so a nested block printed as
    // "class X {\n    a: 1\n}" ends with its inner line at eight spaces and its closing brace at
    // four, under the field label.
    return o.toString().replace("\n", "\n    ");
  }

}

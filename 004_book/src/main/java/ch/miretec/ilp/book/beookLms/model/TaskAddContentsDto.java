/*
 * Describes a request to attach a list of contents to one task, with a dto id, the task id and the
 * content list written as dto_id, task_id and contents. All three properties are marked ALWAYS, so
 * they appear in the JSON even when null. Contents can be replaced whole through withContents or
 * setContents or grown one item at a time through addContent. equals, hashCode and toString
 * compare and print all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * TaskAddContentsDTO
*/
@JsonPropertyOrder({
    TaskAddContentsDto.dtoIdProperty,
    TaskAddContentsDto.taskIdProperty,
    TaskAddContentsDto.contentsProperty
})
public class TaskAddContentsDto {

  public static final String dtoIdProperty="dto_id";

  private String dtoId;

  public static final String taskIdProperty="task_id";

  private String taskId;

  public static final String contentsProperty="contents";

  // Starts as an empty list so a fresh instance serializes contents as an empty array and
  // addContent can append straight away.
  private List<ContentDto> contents = new ArrayList<>();

  public TaskAddContentsDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * Get dtoId
   * @return dtoId
   */
  @JsonProperty(dtoIdProperty)
    @JsonInclude(JsonInclude.Include.ALWAYS)
  @Nonnull
  public String getDtoId() {
    return dtoId;
  }

    @JsonProperty(dtoIdProperty)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public TaskAddContentsDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

  /**
   * Get taskId
   * @return taskId
   */
  @JsonProperty(taskIdProperty)
    @JsonInclude(JsonInclude.Include.ALWAYS)
  @Nonnull
  public String getTaskId() {
    return taskId;
  }

    @JsonProperty(taskIdProperty)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  // Keeps the caller's list itself, so later edits to that list and later addContent calls act on
  // the same object; an unmodifiable list makes addContent throw UnsupportedOperationException.
  public TaskAddContentsDto withContents(List<ContentDto> contents) {
    this.contents = contents;
    return this;
  }

  public TaskAddContentsDto addContent(ContentDto contentDto) {
    // Needed because withContents or setContents may have set the field to null; the first add
    // then starts a new list.
    if (this.contents == null) {
      this.contents = new ArrayList<>();
    }

    this.contents.add(contentDto);
    return this;
  }

  /**
   * Get contents
   * @return contents
   */
    @JsonProperty(contentsProperty)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    @Nonnull
    public List<ContentDto> getContents() {
    return contents;
  }

    @JsonProperty(contentsProperty)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setContents(List<ContentDto> contents) {
    this.contents = contents;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAddContentsDto taskAddContentsDto = (TaskAddContentsDto) o;
    // List equality is by element order and element equals, so the same contents in another order
    // make two objects unequal.
    return Objects.equals(this.dtoId, taskAddContentsDto.dtoId) &&
        Objects.equals(this.taskId, taskAddContentsDto.taskId) &&
        Objects.equals(this.contents, taskAddContentsDto.contents);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, taskId, contents);
  }

  @Override
  public java.lang.String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class TaskAddContentsDTO1 {\n");
    sb.append("    dtoId: ").append(formatNested(dtoId)).append("\n");
    sb.append("    taskId: ").append(formatNested(taskId)).append("\n");
    sb.append("    contents: ").append(formatNested(contents)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Format the given Object by adding spaces on each new line except the first, to preserve indentation.
   */
  private java.lang.String formatNested(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

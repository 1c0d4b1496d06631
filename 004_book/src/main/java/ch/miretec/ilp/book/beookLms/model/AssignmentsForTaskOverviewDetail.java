/*
 * Holds the detail part of a task-assignment overview reply: a result status object, the overview
 * DTO and the list of assignments. Jackson maps these to and from JSON under the snake_case keys
 * in the PROPERTY_ constants, and writes them in the order given in the annotation below. The
 * result status is written even when it is null. The other two fields follow the mapper's default
 * inclusion. Each with method returns the same instance, so a detail can be built in one chained
 * expression. equals, hashCode and toString all use the same three fields.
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
 * Sets only the order of keys in the JSON that is written out; changing this list changes the
 * output text but not which keys are read.
 */
@JsonPropertyOrder({
  AssignmentsForTaskOverviewDetail.PROPERTY_DETAIL_RESULT_RESPONSE,
  AssignmentsForTaskOverviewDetail.PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DTO,
  AssignmentsForTaskOverviewDetail.PROPERTY_ASSIGNMENTS_FOR_TASK
})
public class AssignmentsForTaskOverviewDetail {
  public static final String PROPERTY_DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DTO = "assignments_for_task_overview_dto";
  private AssignmentsForTaskOverviewDto assignmentsForTaskOverviewDto;

  public static final String PROPERTY_ASSIGNMENTS_FOR_TASK = "assignments_for_task";
  // Starts as an empty mutable list, so a new detail serializes an empty array rather than null.
  // This holds until a caller replaces the list with null through the setter or the with method.
  private List<TaskAssignment> assignmentsForTask = new ArrayList<>();


  // Stores the given reference without a null check and returns this instance for chaining.
  public AssignmentsForTaskOverviewDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   * @return detailResultResponse
   */
  @JsonProperty(PROPERTY_DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public @Nonnull DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
  // The setter carries the same key as the getter, so Jackson fills this field from
  // detail_result_response when reading JSON.
  @JsonProperty(PROPERTY_DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public AssignmentsForTaskOverviewDetail withAssignmentsForTaskOverviewDto(AssignmentsForTaskOverviewDto assignmentsForTaskOverviewDto) {
    this.assignmentsForTaskOverviewDto = assignmentsForTaskOverviewDto;
    return this;
  }

  /**
   * Get assignmentsForTaskOverviewDto
   * @return assignmentsForTaskOverviewDto
   */
  @JsonProperty(PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public @Nullable AssignmentsForTaskOverviewDto getAssignmentsForTaskOverviewDto() {
    return assignmentsForTaskOverviewDto;
  }
  @JsonProperty(PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAssignmentsForTaskOverviewDto(AssignmentsForTaskOverviewDto assignmentsForTaskOverviewDto) {
    this.assignmentsForTaskOverviewDto = assignmentsForTaskOverviewDto;
  }

  // Replaces the whole list with the caller's reference, so later calls to addAssignmentsForTask
  // also change the caller's list. Passing null is allowed; the add method recreates a list when
  // it finds null.
  public AssignmentsForTaskOverviewDetail withAssignmentsForTask(List<TaskAssignment> assignmentsForTask) {
    this.assignmentsForTask = assignmentsForTask;
    return this;
  }

  // Appends one item, first creating a new list if the field is null. For example, after
  // withAssignmentsForTask(null), adding one item leaves a one-element list. Duplicates and null
  // items are appended as given.
  public AssignmentsForTaskOverviewDetail addAssignmentsForTask(TaskAssignment assignmentsForTaskItem) {
    if (this.assignmentsForTask == null) {
      this.assignmentsForTask = new ArrayList<>();
    }
    this.assignmentsForTask.add(assignmentsForTaskItem);
    return this;
  }

  /**
   * Get assignmentsForTask
   * @return assignmentsForTask
   */
  @JsonProperty(PROPERTY_ASSIGNMENTS_FOR_TASK)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public @Nullable List<TaskAssignment> getAssignmentsForTask() {
    return assignmentsForTask;
  }
  @JsonProperty(PROPERTY_ASSIGNMENTS_FOR_TASK)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAssignmentsForTask(List<TaskAssignment> assignmentsForTask) {
    this.assignmentsForTask = assignmentsForTask;
  }


  // Two details are equal only when they have the same runtime class and all three fields match by
  // Objects.equals. Two nulls count as equal, but a null list and an empty list do not.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    AssignmentsForTaskOverviewDetail assignmentsForTaskOverviewDetail1 = (AssignmentsForTaskOverviewDetail) o;
    if (!Objects.equals(this.detailResultResponse, assignmentsForTaskOverviewDetail1.detailResultResponse)) {
      return false;
    }
    if (!Objects.equals(this.assignmentsForTaskOverviewDto, assignmentsForTaskOverviewDetail1.assignmentsForTaskOverviewDto)) {
      return false;
    }
    // List equality compares element by element and depends on order, so the same assignments in a
    // different order make two details unequal.
    if (!Objects.equals(this.assignmentsForTask, assignmentsForTaskOverviewDetail1.assignmentsForTask)) {
      return false;
    }
    return true;
  }

  // Hashes the same three fields that equals compares, so equal details always have equal hash
  // codes.
  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, assignmentsForTaskOverviewDto, assignmentsForTask);
  }

  @Override
  public String toString() {

    // Builds multi-line text with one line per field; each nested value goes through indent so
    // that its own lines sit under this block.
    StringBuilder builder = new StringBuilder();
    builder.append("class AssignmentsForTaskOverviewDetail1 {\n");
    builder.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
    builder.append("    assignmentsForTaskOverviewDto: ").append(indent(assignmentsForTaskOverviewDto)).append("\n");
    builder.append("    assignmentsForTask: ").append(indent(assignmentsForTask)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    // A null value prints as the word null instead of calling toString on it.
    if (o == null) {
      return "null";
    }
    // Adds four spaces after each newline, so "a\nb" becomes "a\n    b" and nested output sits one
    // level deeper. The first line is not shifted because it follows the field label.
    return o.toString().replace("\n", "\n    ");
  }

}

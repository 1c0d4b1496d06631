/*
 * Wraps one overview DTO as the body of a task-assignment overview request, stored under the
 * assignments_for_task_overview_dto key. The field may be null, and whether a null is written
 * follows the mapper's default inclusion. The with method allows chained construction, and equals,
 * hashCode and toString all depend on that single field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  AssignmentsForTaskOverviewRequest.PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DTO
})
public class AssignmentsForTaskOverviewRequest {
  public static final String PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DTO = "assignments_for_task_overview_dto";
  private AssignmentsForTaskOverviewDto assignmentsForTaskOverviewDto;


  // Stores the reference as given and returns this instance, so the call can be chained right
  // after construction.
  public AssignmentsForTaskOverviewRequest withAssignmentsForTaskOverviewDto(AssignmentsForTaskOverviewDto assignmentsForTaskOverviewDto) {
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
  // The setter carries the same key as the getter, so deserialization fills this field from the
  // incoming JSON.
  @JsonProperty(PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAssignmentsForTaskOverviewDto(AssignmentsForTaskOverviewDto assignmentsForTaskOverviewDto) {
    this.assignmentsForTaskOverviewDto = assignmentsForTaskOverviewDto;
  }


  // Equal only to another instance of exactly this class whose DTO matches by Objects.equals; two
  // requests with null DTOs are equal.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    AssignmentsForTaskOverviewRequest assignmentsForTaskOverviewRequest1 = (AssignmentsForTaskOverviewRequest) o;
    if (!Objects.equals(this.assignmentsForTaskOverviewDto, assignmentsForTaskOverviewRequest1.assignmentsForTaskOverviewDto)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Objects.hash wraps even a single value in an array, so the result differs from the DTO's own
    // hashCode but stays consistent with equals.
    return Objects.hash(assignmentsForTaskOverviewDto);
  }

  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class AssignmentsForTaskOverviewRequest1 {\n");
    builder.append("    assignmentsForTaskOverviewDto: ").append(indent(assignmentsForTaskOverviewDto)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    // A null DTO prints as null; otherwise four spaces follow each newline, so nested lines are
    // indented under the label.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

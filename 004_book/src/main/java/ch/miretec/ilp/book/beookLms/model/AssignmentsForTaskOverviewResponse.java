/*
 * Forms the top-level reply of the task-assignment overview call. It pairs a global response
 * object with an optional detail, and the detail in turn carries the result status and the
 * assignment list. Jackson writes global_response first, even when it is null. It then writes
 * assignments_for_task_overview_detail according to the mapper's default inclusion. Callers can
 * build the reply with chained with methods. Equality, hashing and text output cover both fields
 * and delegate to the nested objects' own implementations.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  AssignmentsForTaskOverviewResponse.PROPERTY_GLOBAL_RESPONSE,
  AssignmentsForTaskOverviewResponse.PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DETAIL
})
public class AssignmentsForTaskOverviewResponse {
  public static final String PROPERTY_GLOBAL_RESPONSE = "global_response";
  // This type comes from a separate model package, so its JSON shape is defined there rather than
  // here.
  private GlobalResponse globalResponse;

  public static final String PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DETAIL = "assignments_for_task_overview_detail";
  private AssignmentsForTaskOverviewDetail assignmentsForTaskOverviewDetail;


  // Returns this instance after storing the reference, so both fields can be set in one chained
  // expression.
  public AssignmentsForTaskOverviewResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
   */
  @JsonProperty(PROPERTY_GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public @Nonnull GlobalResponse getGlobalResponse() {
    return globalResponse;
  }
  // Bound to the same key as the getter, so an incoming global_response populates this field.
  @JsonProperty(PROPERTY_GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public AssignmentsForTaskOverviewResponse withAssignmentsForTaskOverviewDetail(AssignmentsForTaskOverviewDetail assignmentsForTaskOverviewDetail) {
    this.assignmentsForTaskOverviewDetail = assignmentsForTaskOverviewDetail;
    return this;
  }

  /**
   * Get assignmentsForTaskOverviewDetail
   * @return assignmentsForTaskOverviewDetail
   */
  @JsonProperty(PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public @Nullable AssignmentsForTaskOverviewDetail getAssignmentsForTaskOverviewDetail() {
    return assignmentsForTaskOverviewDetail;
  }
  // The detail may be absent; under USE_DEFAULTS the mapper's configuration decides whether a null
  // detail is written.
  @JsonProperty(PROPERTY_ASSIGNMENTS_FOR_TASK_OVERVIEW_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setAssignmentsForTaskOverviewDetail(AssignmentsForTaskOverviewDetail assignmentsForTaskOverviewDetail) {
    this.assignmentsForTaskOverviewDetail = assignmentsForTaskOverviewDetail;
  }


  // Checks the exact runtime class first, then compares both fields with Objects.equals. That call
  // reaches into the detail's own equals and from there into its assignment list.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    AssignmentsForTaskOverviewResponse assignmentsForTaskOverviewResponse1 = (AssignmentsForTaskOverviewResponse) o;
    if (!Objects.equals(this.globalResponse, assignmentsForTaskOverviewResponse1.globalResponse)) {
      return false;
    }
    if (!Objects.equals(this.assignmentsForTaskOverviewDetail, assignmentsForTaskOverviewResponse1.assignmentsForTaskOverviewDetail)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Combines the same two fields that equals uses, so the hash changes when anything inside the
    // nested detail changes. Do not mutate an instance while it is a key in a hash-based
    // collection.
    return Objects.hash(globalResponse, assignmentsForTaskOverviewDetail);
  }

  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class AssignmentsForTaskOverviewResponse1 {\n");
    builder.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    // The nested detail's multi-line output passes through indent, so its inner lines gain four
    // spaces and appear one level deeper than this block.
    builder.append("    assignmentsForTaskOverviewDetail: ").append(indent(assignmentsForTaskOverviewDetail)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    // Null prints as null rather than calling toString on it.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Pairs a GlobalResponse with one TaskUpdateDetail as a JSON object with global_response first and
 * task_update_detail second. global_response is written even when null, while the detail follows
 * the mapper's inclusion defaults, so a response can carry the global status alone. Jackson uses
 * the annotated getter and setter, and code builds instances with the chaining with-methods.
 * equals, hashCode and toString cover both fields and descend into TaskUpdateDetail's own
 * versions.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Sets the key order in written JSON. Any property not listed would be written after these two.
 */
@JsonPropertyOrder({
  TaskUpdateResponse.globalResponseKey
  ,TaskUpdateResponse.taskUpdateDetailKey
})
public class TaskUpdateResponse {
  public static final String globalResponseKey = "global_response";
  private GlobalResponse globalResponse;
  public static final String taskUpdateDetailKey = "task_update_detail";
  private TaskUpdateDetail taskUpdateDetail;

  /**
   * Construtor method for used in a builder context
   */
  public TaskUpdateResponse withGlobalResponse(GlobalResponse globalResponse) {
    // Returns this for chaining, as in new
    // TaskUpdateResponse().withGlobalResponse(g).withTaskUpdateDetail(d).
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * GlobalResponse
   * @return globalResponse
  */
  @Nonnull
  @JsonProperty(TaskUpdateResponse.globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    // Include.ALWAYS keeps global_response in the output even when it is unset. The Nonnull marker
    // is not checked by any method here.
    return globalResponse;
  }
  @JsonProperty(TaskUpdateResponse.globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  /**
   * Construtor method for used in a builder context
   */
  public TaskUpdateResponse withTaskUpdateDetail(TaskUpdateDetail taskUpdateDetail) {
    this.taskUpdateDetail = taskUpdateDetail;
    return this;
  }

   /**
   * TaskUpdateDetail
   * @return taskUpdateDetail
  */
  @Nullable
  @JsonProperty(TaskUpdateResponse.taskUpdateDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskUpdateDetail getTaskUpdateDetail() {
    // May be null. With USE_DEFAULTS the key is then written or dropped according to the mapper's
    // configuration.
    return taskUpdateDetail;
  }
  @JsonProperty(TaskUpdateResponse.taskUpdateDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTaskUpdateDetail(TaskUpdateDetail taskUpdateDetail) {
    this.taskUpdateDetail = taskUpdateDetail;
  }

  @Override
  public boolean equals(Object oParam) {
    if (this == oParam) return true;
    // The getClass() check means only exact TaskUpdateResponse instances can be equal.
    if (oParam == null || getClass() != oParam.getClass()) return false;
    TaskUpdateResponse o = (TaskUpdateResponse) oParam;

    // Delegates to GlobalResponse.equals and TaskUpdateDetail.equals, so equality goes only as
    // deep as those methods do. Two unset fields still match.
    return Objects.equals(this.globalResponse, o.globalResponse)
      &&Objects.equals(this.taskUpdateDetail, o.taskUpdateDetail);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal responses hash alike.
    return Objects.hash(
      globalResponse
      ,taskUpdateDetail
    );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskUpdateResponse1").append(" {\n");

    sb.append("    ").append("globalResponse").append(": ").append(indent(globalResponse)).append("\n");
    sb.append("    ").append("taskUpdateDetail").append(": ").append(indent(taskUpdateDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }

    // Adds 4 spaces after each newline of the nested detail's text, so its fields and closing
    // brace line up one level deeper than task_update_detail.
    return o.toString().replace("\n", "\n    ");
  }
}

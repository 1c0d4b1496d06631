/*
 * Holds the outcome of a task-assignment validation as a GlobalResponse plus one
 * TaskAssignmentValidationDetail, written as global_response then validation_detail.
 * global_response is written even when null, while the detail follows the mapper's inclusion
 * defaults, so a response can carry only the global status. Code builds instances with chaining
 * with-methods, and Jackson uses the annotated accessors. equals, hashCode and toString cover both
 * fields and rely on the nested types' own versions.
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
 * Keeps global_response ahead of validation_detail in the written JSON.
 */
@JsonPropertyOrder({
  UserTaskAssignmentValidationResponse.globalResponseKey
  ,UserTaskAssignmentValidationResponse.validationDetailKey
})
public class UserTaskAssignmentValidationResponse {
  // The key constants feed the annotations, which need compile-time constant strings.
  public static final String globalResponseKey = "global_response";
  private GlobalResponse globalResponse;
  public static final String validationDetailKey = "validation_detail";
  private TaskAssignmentValidationDetail validationDetail;

  /**
   * Construtor method for used in a builder context
   */
  public UserTaskAssignmentValidationResponse withGlobalResponse(GlobalResponse globalResponse) {
    // Returns this, allowing new
    // UserTaskAssignmentValidationResponse().withGlobalResponse(g).withValidationDetail(d).
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * GlobalResponse
   * @return globalResponse
  */
  @Nonnull
  @JsonProperty(UserTaskAssignmentValidationResponse.globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    // Include.ALWAYS writes global_response: null when the field is unset. No method here checks
    // the Nonnull marker.
    return globalResponse;
  }
  @JsonProperty(UserTaskAssignmentValidationResponse.globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  /**
   * Construtor method for used in a builder context
   */
  public UserTaskAssignmentValidationResponse withValidationDetail(TaskAssignmentValidationDetail validationDetail) {
    this.validationDetail = validationDetail;
    return this;
  }

   /**
   * TaskAssignmentValidationDetail
   * @return validationDetail
  */
  @Nullable
  @JsonProperty(UserTaskAssignmentValidationResponse.validationDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public TaskAssignmentValidationDetail getValidationDetail() {
    // May be null. With USE_DEFAULTS the key is then kept or dropped according to the mapper
    // setting.
    return validationDetail;
  }
  @JsonProperty(UserTaskAssignmentValidationResponse.validationDetailKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setValidationDetail(TaskAssignmentValidationDetail validationDetail) {
    this.validationDetail = validationDetail;
  }

  @Override
  public boolean equals(Object oParam) {
    if (this == oParam) return true;
    // The getClass() equality keeps equals symmetric, and subclass instances never match.
    if (oParam == null || getClass() != oParam.getClass()) return false;
    UserTaskAssignmentValidationResponse o = (UserTaskAssignmentValidationResponse) oParam;

    // Both fields are compared null-safely through their own equals, so two responses with nothing
    // set are equal.
    return Objects.equals(this.globalResponse, o.globalResponse)
      &&Objects.equals(this.validationDetail, o.validationDetail);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields that equals uses, so equal responses hash alike.
    return Objects.hash(
      globalResponse
      ,validationDetail
    );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserTaskAssignmentValidationResponse1").append(" {\n");

    sb.append("    ").append("globalResponse").append(": ").append(indent(globalResponse)).append("\n");
    sb.append("    ").append("validationDetail").append(": ").append(indent(validationDetail)).append("\n");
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

    // Nested multi-line text gets 4 extra spaces after each newline, so its closing brace aligns
    // with the field name it belongs to.
    return o.toString().replace("\n", "\n    ");
  }
}

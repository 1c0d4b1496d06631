/*
 * Response body pairing a global response with an optional folder-add-task detail, mapped to JSON
 * by Jackson. Fields are set through chaining methods or annotated bean setters; equality, hashing
 * and text output each use both fields.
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
 * FolderAddTaskResponse
 */
@JsonPropertyOrder({
  // Puts global_response first and folder_add_task_detail second in the JSON output.
  FolderAddTaskResponse.JSON_PROPERTY_GLOBAL_RESPONSE,
  FolderAddTaskResponse.JSON_PROPERTY_FOLDER_ADD_TASK_DETAIL
})
public class FolderAddTaskResponse {
  public static final String JSON_PROPERTY_GLOBAL_RESPONSE = "global_response";
  // Include.ALWAYS writes this key even when null; the Nonnull marker on its getter is not
  // enforced by this class.
  private GlobalResponse globalResponse;

  public static final String JSON_PROPERTY_FOLDER_ADD_TASK_DETAIL = "folder_add_task_detail";
  // Nullable and using Include.USE_DEFAULTS, so a missing detail is written or left out according
  // to the mapper's default inclusion.
  private FolderAddTaskDetail folderAddTaskDetail;

  public FolderAddTaskResponse() { 
  }

  // Returns this, so a response can be built as new
  // FolderAddTaskResponse().globalResponse(g).folderAddTaskDetail(d).
  public FolderAddTaskResponse globalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }


  @JsonProperty(JSON_PROPERTY_GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }


  public FolderAddTaskResponse folderAddTaskDetail(FolderAddTaskDetail folderAddTaskDetail) {
    this.folderAddTaskDetail = folderAddTaskDetail;
    return this;
  }

  /**
   * Get folderAddTaskDetail
   * @return folderAddTaskDetail
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_FOLDER_ADD_TASK_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public FolderAddTaskDetail getFolderAddTaskDetail() {
    return folderAddTaskDetail;
  }


  @JsonProperty(JSON_PROPERTY_FOLDER_ADD_TASK_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFolderAddTaskDetail(FolderAddTaskDetail folderAddTaskDetail) {
    this.folderAddTaskDetail = folderAddTaskDetail;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass comparison rejects subclasses as well as other types, keeping equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderAddTaskResponse folderAddTaskResponse = (FolderAddTaskResponse) o;
    return Objects.equals(this.globalResponse, folderAddTaskResponse.globalResponse) &&
        Objects.equals(this.folderAddTaskDetail, folderAddTaskResponse.folderAddTaskDetail);
  }

  @Override
  public int hashCode() {
    // Built from the same fields as equals, so equal responses hash alike.
    return Objects.hash(globalResponse, folderAddTaskDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Output begins with the label "class FolderAddTaskResponse1 {" and lists each field on its
    // own line.
    sb.append("class FolderAddTaskResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    folderAddTaskDetail: ").append(toIndentedString(folderAddTaskDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Nested detail text spanning several lines is indented four more spaces per line.
    return o.toString().replace("\n", "\n    ");
  }

}

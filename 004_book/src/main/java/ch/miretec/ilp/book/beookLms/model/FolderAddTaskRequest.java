/*
 * Request body wrapping one folder-add DTO under the key "folder_add_task_dto". The wrapper holds
 * no other state; equality, hashing and printing all defer to the wrapped DTO.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * FolderAddTaskRequest
 */
@JsonPropertyOrder({
  FolderAddTaskRequest.JSON_PROPERTY_FOLDER_ADD_TASK_DTO
})
public class FolderAddTaskRequest {
  public static final String JSON_PROPERTY_FOLDER_ADD_TASK_DTO = "folder_add_task_dto";
  // Left null by the constructor; with Include.USE_DEFAULTS a missing DTO is written or omitted
  // according to the mapper's inclusion setting.
  private FolderAddTaskDTO folderAddTaskDto;

  public FolderAddTaskRequest() { 
  }

  // Keeps the DTO reference itself, so edits to that DTO after this call change the request too.
  public FolderAddTaskRequest folderAddTaskDto(FolderAddTaskDTO folderAddTaskDto) {
    this.folderAddTaskDto = folderAddTaskDto;
    return this;
  }

  /**
   * Get folderAddTaskDto
   * @return folderAddTaskDto
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_FOLDER_ADD_TASK_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public FolderAddTaskDTO getFolderAddTaskDto() {
    return folderAddTaskDto;
  }


  @JsonProperty(JSON_PROPERTY_FOLDER_ADD_TASK_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFolderAddTaskDto(FolderAddTaskDTO folderAddTaskDto) {
    this.folderAddTaskDto = folderAddTaskDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderAddTaskRequest folderAddTaskRequest = (FolderAddTaskRequest) o;
    // Requests are equal exactly when both wrapped DTOs are equal, or both are null.
    return Objects.equals(this.folderAddTaskDto, folderAddTaskRequest.folderAddTaskDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(folderAddTaskDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderAddTaskRequest1 {\n");
    // The DTO's own multi-line text is indented one level under this line.
    sb.append("    folderAddTaskDto: ").append(toIndentedString(folderAddTaskDto)).append("\n");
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
    // A null DTO prints as null rather than throwing.
    return o.toString().replace("\n", "\n    ");
  }

}

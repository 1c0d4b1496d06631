/*
 * Result detail returned after tasks are added to a folder: a detail result object, a folder-add
 * DTO, and a count of tasks added successfully. Instances are built by Jackson through the
 * annotated setters or by code through fluent setters returning this; equals, hashCode and
 * toString cover all three fields in the same order.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * FolderAddTaskDetail
 */
@JsonPropertyOrder({
  // Keys are written in this order, not in the order Jackson would otherwise pick.
  FolderAddTaskDetail.JSON_PROPERTY_DETAIL_RESULT_RESPONSE,
  FolderAddTaskDetail.JSON_PROPERTY_FOLDER_ADD_TASK_DTO,
  FolderAddTaskDetail.JSON_PROPERTY_SUCCESSFULLY_ADDED_COUNT
})
public class FolderAddTaskDetail {
  public static final String JSON_PROPERTY_DETAIL_RESULT_RESPONSE = "detail_result_response";
  // Always serialized, null included; the Nonnull marker documents intent, but nothing here
  // rejects null.
  private DetailResultResponse detailResultResponse;

  public static final String JSON_PROPERTY_FOLDER_ADD_TASK_DTO = "folder_add_task_dto";
  // Same type as the request payload's DTO, so its task list and ids map the same way in both
  // directions.
  private FolderAddTaskDTO folderAddTaskDto;

  public static final String JSON_PROPERTY_SUCCESSFULLY_ADDED_COUNT = "successfully_added_count";
  // Boxed Integer, so an absent count stays null rather than becoming 0; callers unboxing it to
  // int must check for null first.
  private Integer successfullyAddedCount;

  public FolderAddTaskDetail() { 
  }

  public FolderAddTaskDetail detailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   * @return detailResultResponse
   */
  @Nonnull
  @JsonProperty(JSON_PROPERTY_DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }


  @JsonProperty(JSON_PROPERTY_DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }


  public FolderAddTaskDetail folderAddTaskDto(FolderAddTaskDTO folderAddTaskDto) {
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


  // Fluent setter; a null argument clears the count.
  public FolderAddTaskDetail successfullyAddedCount(Integer successfullyAddedCount) {
    this.successfullyAddedCount = successfullyAddedCount;
    return this;
  }

  /**
   * Successfully added count
   * @return successfullyAddedCount
   */
  @Nullable
  @JsonProperty(JSON_PROPERTY_SUCCESSFULLY_ADDED_COUNT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Integer getSuccessfullyAddedCount() {
    return successfullyAddedCount;
  }


  @JsonProperty(JSON_PROPERTY_SUCCESSFULLY_ADDED_COUNT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setSuccessfullyAddedCount(Integer successfullyAddedCount) {
    this.successfullyAddedCount = successfullyAddedCount;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderAddTaskDetail folderAddTaskDetail = (FolderAddTaskDetail) o;
    // A null count equals only another null count, and Objects.equals on Integer compares values,
    // so 3 equals 3 even for separately boxed instances.
    return Objects.equals(this.detailResultResponse, folderAddTaskDetail.detailResultResponse) &&
        Objects.equals(this.folderAddTaskDto, folderAddTaskDetail.folderAddTaskDto) &&
        Objects.equals(this.successfullyAddedCount, folderAddTaskDetail.successfullyAddedCount);
  }

  @Override
  public int hashCode() {
    // Objects.hash combines the three fields in order and treats null as 0.
    return Objects.hash(detailResultResponse, folderAddTaskDto, successfullyAddedCount);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderAddTaskDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    folderAddTaskDto: ").append(toIndentedString(folderAddTaskDto)).append("\n");
    // Integer.toString prints the count, or "null" when it is absent.
    sb.append("    successfullyAddedCount: ").append(toIndentedString(successfullyAddedCount)).append("\n");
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
    // Indents continuation lines of the nested DTO and result text by four spaces.
    return o.toString().replace("\n", "\n    ");
  }

}

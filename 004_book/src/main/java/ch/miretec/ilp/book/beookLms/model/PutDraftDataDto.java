/*
 * Describes one draft entry to be written, with a DTO id, a task assignment id and the
 * DraftDataDto payload, as a Jackson bean serialized under snake_case keys. Values come in through
 * the chaining with methods or through the annotated setters Jackson calls. equals, hashCode and
 * toString each cover all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Fixes the JSON order to dto id, task assignment id, draft data.
 */
@JsonPropertyOrder({
    PutDraftDataDto.DTO_ID,
    PutDraftDataDto.TASK_ASSIGNMENT_ID,
    PutDraftDataDto.DRAFT_DATA_DTO
})
public class PutDraftDataDto {
  
  public static final String DTO_ID = "dto_id";
  // Has no default, so the id is null until a with or set call supplies it.
  private String dtoId;
  
  public static final String TASK_ASSIGNMENT_ID = "task_assignment_id";
  private String taskAssignmentId;
  
  public static final String DRAFT_DATA_DTO = "draft_data_dto";
  private DraftDataDto draftDataDto;
  
  public PutDraftDataDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  // The @Nonnull marker is not checked here. With Include.ALWAYS the key is written even when the
  // id is null, so consumers see an explicit null rather than a missing key.
  @Nonnull
  @JsonProperty(DTO_ID)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public PutDraftDataDto withTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
    return this;
  }

  @Nonnull
  @JsonProperty(TASK_ASSIGNMENT_ID)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getTaskAssignmentId() {
    return taskAssignmentId;
  }

  @JsonProperty(TASK_ASSIGNMENT_ID)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }

  // Stores the given object reference as is, without copying it, and returns this for chaining.
  public PutDraftDataDto withDraftDataDto(DraftDataDto draftDataDto) {
    this.draftDataDto = draftDataDto;
    return this;
  }

  @Nonnull
  @JsonProperty(DRAFT_DATA_DTO)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public DraftDataDto getDraftDataDto() {
    return draftDataDto;
  }

  @JsonProperty(DRAFT_DATA_DTO)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDraftDataDto(DraftDataDto draftDataDto) {
    this.draftDataDto = draftDataDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass test keeps equality symmetric with subclasses, which never equal this class.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    PutDraftDataDto other = (PutDraftDataDto) o;
    if (!Objects.equals(dtoId, other.dtoId)) {
      return false;
    }
    if (!Objects.equals(taskAssignmentId, other.taskAssignmentId)) {
      return false;
    }
    // Two entries with the same ids but different draft payloads are unequal, because the payload
    // is compared with its own equals.
    return Objects.equals(draftDataDto, other.draftDataDto);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares.
    return Objects.hash(dtoId, taskAssignmentId, draftDataDto);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class PutDraftDataDTO1 {\n");
    
    builder.append("    dtoId: ").append(indent(dtoId)).append("\n");
    builder.append("    taskAssignmentId: ").append(indent(taskAssignmentId)).append("\n");
    builder.append("    draftDataDto: ").append(indent(draftDataDto)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

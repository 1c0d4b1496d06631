package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * The DTO to get the task assignments by iaSubject.
 */
@JsonPropertyOrder({
  TaskAssignmentByUserDto.DTO_ID,
  TaskAssignmentByUserDto.IA_SUBJECT
})
public class TaskAssignmentByUserDto {
  public static final String DTO_ID = "dto_id";
  private String dtoId;

  public static final String IA_SUBJECT = "ia_subject";
  private String iaSubject;

  // Required by Jackson to create the object before setting fields.
  public TaskAssignmentByUserDto() {}

  // Returns this for chaining; null is accepted even though the getter is marked Nonnull.
  public TaskAssignmentByUserDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
   * The identifier of this DTO.
   *
   * @return dtoId
   */
  @Nonnull
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public TaskAssignmentByUserDto withIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
    return this;
  }

  /**
   * The subject (user) whose task assignments are fetched.
   *
   * @return iaSubject
   */
  @Nonnull
  @JsonProperty(IA_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getIaSubject() {
    return iaSubject;
  }

  @JsonProperty(IA_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
  }

  /** Return true if this TaskAssignmentByUserDto object is equal to o. */
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Subclass instances are never equal, since the runtime classes must be identical.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskAssignmentByUserDto taskAssignmentGetByUserDTO1 = (TaskAssignmentByUserDto) o;
    return Objects.equals(this.dtoId, taskAssignmentGetByUserDTO1.dtoId)
        && Objects.equals(this.iaSubject, taskAssignmentGetByUserDTO1.iaSubject);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, iaSubject);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskAssignmentGetByUserDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    iaSubject: ").append(toIndentedString(iaSubject)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces (except the first line). */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

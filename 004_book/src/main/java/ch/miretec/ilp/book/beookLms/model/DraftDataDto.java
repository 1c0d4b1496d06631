/*
 * Holds a saved draft as text for JSON exchange, linking an optional object id and an optional
 * task-assignment id to the draft content string. Values arrive through the chaining with* methods
 * or from Jackson through the annotated setters. They are written in the order dto_id,
 * task_assignment_id, data, and all three take part in equals, hashCode and toString.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
    DraftDataDto.dtoIdProperty,
    DraftDataDto.taskAssignmentIdProperty,
    DraftDataDto.dataProperty
})
public class DraftDataDto 
{
	  /**
	   * The identifier of the object
	   */
	  public static final String dtoIdProperty = "dto_id";
	  // Optional on the wire: the getter is @Nullable and uses USE_DEFAULTS, so a draft without an
	  // id is accepted here.
	  private String dtoId;

	  /**
	   * Gets or Sets taskAssignmentId
	   */
	  public static final String taskAssignmentIdProperty = "task_assignment_id";
	  private String taskAssignmentId;

	  /**
	   * The draft data as a string
	   */
	  public static final String dataProperty = "data";
	  // Stored and returned verbatim; this class does not interpret any format inside the draft
	  // string.
	  private String data;


	  // Returns this, so an id, an assignment and the content can be set in one chain before the
	  // object is serialized.
	  public DraftDataDto withDtoId(String dtoId) {
	    this.dtoId = dtoId;
	    return this;
	  }

	   /**
	   * The identifier of the object
	   * @return dtoId
	  **/
	 @JsonProperty(value = DraftDataDto.dtoIdProperty)
	 @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	@Nullable
	  public String getDtoId() {
	    return dtoId;
	  }

	  @JsonProperty(value = DraftDataDto.dtoIdProperty)
	  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	  public void setDtoId(String dtoId) {
	    this.dtoId = dtoId;
	  }

	  public DraftDataDto withTaskAssignmentId(String taskAssignmentId) {
	    this.taskAssignmentId = taskAssignmentId;
	    return this;
	  }

	   /**
	   * Get taskAssignmentId
	   * @return taskAssignmentId
	  **/
	 @JsonProperty(value = DraftDataDto.taskAssignmentIdProperty)
	 @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	@Nullable
	  public String getTaskAssignmentId() {
	    return taskAssignmentId;
	  }

	  @JsonProperty(value = DraftDataDto.taskAssignmentIdProperty)
	  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	  public void setTaskAssignmentId(String taskAssignmentId) {
	    this.taskAssignmentId = taskAssignmentId;
	  }

	  public DraftDataDto withData(String data) {
	    this.data = data;
	    return this;
	  }

	   /**
	   * The draft data as a string
	   * @return data
	  **/
	 @JsonProperty(value = DraftDataDto.dataProperty)
	 @JsonInclude(value = JsonInclude.Include.ALWAYS)
	@Nonnull
	  public String getData() {
	    // The only field with Include.ALWAYS, so data is always written, as JSON null when unset,
	    // while the two ids follow the mapper default.
	    return data;
	  }

	  @JsonProperty(value = DraftDataDto.dataProperty)
	  @JsonInclude(value = JsonInclude.Include.ALWAYS)
	  public void setData(String data) {
	    this.data = data;
	  }



	    // =================================
	    // Override equals(), hashCode() and toString() methods of Object
	    // =================================

	  @Override
	  public boolean equals(java.lang.Object o) {
	    if (this == o) {
	      return true;
	    }
	    if (o == null || getClass() != o.getClass()) {
	      return false;
	    }
	    DraftDataDto draftDataDTO1 = (DraftDataDto) o;
	    // Compares the full draft text, so two drafts with the same ids differ as soon as their
	    // content differs by one character.
	    return Objects.equals(dtoId, draftDataDTO1.dtoId) &&
	        Objects.equals(taskAssignmentId, draftDataDTO1.taskAssignmentId) &&
	        Objects.equals(data, draftDataDTO1.data);
	  }

	  @Override
	  public int hashCode() {
	    return Objects.hash(dtoId, taskAssignmentId, data);
	  }

	  @Override
	  public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append("class DraftDataDTO1 {\n");
	    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
	    sb.append("    taskAssignmentId: ").append(toIndentedString(taskAssignmentId)).append("\n");
	    // The whole draft text goes into the string, with its newlines indented four spaces, so a
	    // long draft gives a long toString and any log of it shows the content.
	    sb.append("    data: ").append(toIndentedString(data)).append("\n");
	    sb.append("}");
	    return sb.toString();
	  }

	  /**
	   * Convert the given object to string with each line indented by 4 spaces
	   * (except the first line).
	   */
	  private String toIndentedString(java.lang.Object o) {
	    if (o == null) {
	      return "null";
	    }
	    return o.toString().replace("\n", "\n    ");
	  }

}

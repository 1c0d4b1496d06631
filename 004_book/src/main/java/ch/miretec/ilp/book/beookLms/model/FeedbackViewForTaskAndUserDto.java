/*
 * Identifies one feedback view by its object id, the task it belongs to and the LmsUser it is for,
 * and is nested in FeedbackViewForTaskAndUserDetail. All three fields are marked required and
 * written with Include.ALWAYS. The JSON therefore always contains dto_id, task_id and user in that
 * order, with null for any unset field. Values come from the chaining with* methods or from
 * Jackson through the annotated setters.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * DTO for a feedback view of a task and a user
 */
@JsonPropertyOrder({
    FeedbackViewForTaskAndUserDto.dtoIdProperty,
    FeedbackViewForTaskAndUserDto.taskIdProperty,
    FeedbackViewForTaskAndUserDto.userProperty
})
public class FeedbackViewForTaskAndUserDto 
{
  /**
   * The identifier of the object
   */
  public static final String dtoIdProperty = "dto_id";
  // Required here, whereas DraftDataDto leaves its dto_id optional.
  private String dtoId;

  /**
   * Gets or Sets taskId
   */
  public static final String taskIdProperty = "task_id";
  private String taskId;

  public static final String userProperty = "user";
  // Written as a nested object using LmsUser's own Jackson mapping; this class adds no handling of
  // its fields.
  private LmsUser user;


  // Returns this, so a full instance can be built in one expression, e.g. new
  // FeedbackViewForTaskAndUserDto().withDtoId(id).withTaskId(task).withUser(user).
  public FeedbackViewForTaskAndUserDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * The identifier of the object
   * @return dtoId
  **/
 @JsonProperty(value = FeedbackViewForTaskAndUserDto.dtoIdProperty)
 @JsonInclude(value = JsonInclude.Include.ALWAYS)
@Nonnull
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(value = FeedbackViewForTaskAndUserDto.dtoIdProperty)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public FeedbackViewForTaskAndUserDto withTaskId(String taskId) {
    this.taskId = taskId;
    return this;
  }

   /**
   * Get taskId
   * @return taskId
  **/
 @JsonProperty(value = FeedbackViewForTaskAndUserDto.taskIdProperty)
 @JsonInclude(value = JsonInclude.Include.ALWAYS)
@Nonnull
  public String getTaskId() {
    return taskId;
  }

  @JsonProperty(value = FeedbackViewForTaskAndUserDto.taskIdProperty)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }

  public FeedbackViewForTaskAndUserDto withUser(LmsUser user) {
    this.user = user;
    return this;
  }

   /**
   * Get user
   * @return user
  **/
 @JsonProperty(value = FeedbackViewForTaskAndUserDto.userProperty)
 @JsonInclude(value = JsonInclude.Include.ALWAYS)
@Nonnull
  public LmsUser getUser() {
    // @Nonnull states the contract only; until setUser or withUser runs, this returns null.
    return user;
  }

  @JsonProperty(value = FeedbackViewForTaskAndUserDto.userProperty)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setUser(LmsUser user) {
    this.user = user;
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
    FeedbackViewForTaskAndUserDto feedbackViewForTaskAndUserDTO1 = (FeedbackViewForTaskAndUserDto) o;
    // Compares the ids as strings and the user through LmsUser.equals, so two views of the same
    // task for users that compare unequal are themselves unequal.
    return Objects.equals(dtoId, feedbackViewForTaskAndUserDTO1.dtoId) &&
        Objects.equals(taskId, feedbackViewForTaskAndUserDTO1.taskId) &&
        Objects.equals(user, feedbackViewForTaskAndUserDTO1.user);
  }

  @Override
  public int hashCode() {
    // The hash uses the same three fields as equals, including the user's own hash code.
    return Objects.hash(dtoId, taskId, user);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FeedbackViewForTaskAndUserDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    // The user's toString output is embedded, with its extra lines indented four spaces under the
    // user label.
    sb.append("    user: ").append(toIndentedString(user)).append("\n");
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

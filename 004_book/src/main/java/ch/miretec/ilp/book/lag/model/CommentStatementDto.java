/*
 * Carries one comment statement: its id, the message text, the scenario and element it refers to,
 * the task assignment and task ids, and nested platform information. All seven properties are
 * marked required and use Include.ALWAYS, so every key appears in the JSON output even when its
 * value is null. Instances are built either by Jackson through the annotated setters or by
 * chaining the with-methods; nothing validates the required markers.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * The key order here is the order Jackson writes, starting with dto_id and ending with
 * app_information.
 */
@JsonPropertyOrder({
  CommentStatementDto.DTO_ID,
  CommentStatementDto.MESSAGE,
  CommentStatementDto.SCENARIO_ID,
  CommentStatementDto.REFERENCED_SENARIO_ELEMENT,
  CommentStatementDto.TASK_ASSIGNMENT_ID,
  CommentStatementDto.TASK_ID,
  CommentStatementDto.APP_INFORMATION
})
public class CommentStatementDto {
  // The constants give the JSON key names and feed the property order annotation.
  public static final String DTO_ID = "dto_id";
  private String dtoId;
  public static final String MESSAGE = "message";
  private String message;
  public static final String SCENARIO_ID = "scenario_id";
  private String scenarioId;
  public static final String REFERENCED_SENARIO_ELEMENT = "referenced_senario_element";
  // The key and field keep the spelling "senario" as they stand; JSON input must use exactly
  // "referenced_senario_element" or the value stays null.
  private String referencedSenarioElement;
  public static final String TASK_ASSIGNMENT_ID = "task_assignment_id";
  private String taskAssignmentId;
  public static final String TASK_ID = "task_id";
  private String taskId;
  public static final String APP_INFORMATION = "app_information";
  // Nested object serialized as a JSON object; only its reference is stored here.
  private PlatformInformationDto appInformation;

   // Returns the same instance, so one statement can be filled in a single chained expression.
   public CommentStatementDto withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("dto_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getDtoId() {
    // Can still return null even though it is marked @Nonnull, for example when the JSON omitted
    // dto_id.
    return dtoId;
  }
  @JsonProperty("dto_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }


   public CommentStatementDto withMessage(String message) {
        this.message = message;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("message")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getMessage() {
    return message;
  }
  @JsonProperty("message")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setMessage(String message) {
    // Overwrites the message with no length or content check; an empty string is kept as is.
    this.message = message;
  }


   public CommentStatementDto withScenarioId(String scenarioId) {
        this.scenarioId = scenarioId;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("scenario_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getScenarioId() {
    return scenarioId;
  }
  @JsonProperty("scenario_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setScenarioId(String scenarioId) {
    this.scenarioId = scenarioId;
  }


   public CommentStatementDto withReferencedSenarioElement(String referencedSenarioElement) {
        this.referencedSenarioElement = referencedSenarioElement;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("referenced_senario_element")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getReferencedSenarioElement() {
    return referencedSenarioElement;
  }
  @JsonProperty("referenced_senario_element")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setReferencedSenarioElement(String referencedSenarioElement) {
    this.referencedSenarioElement = referencedSenarioElement;
  }


   public CommentStatementDto withTaskAssignmentId(String taskAssignmentId) {
        this.taskAssignmentId = taskAssignmentId;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("task_assignment_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getTaskAssignmentId() {
    return taskAssignmentId;
  }
  @JsonProperty("task_assignment_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setTaskAssignmentId(String taskAssignmentId) {
    this.taskAssignmentId = taskAssignmentId;
  }


   public CommentStatementDto withTaskId(String taskId) {
        this.taskId = taskId;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("task_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getTaskId() {
    return taskId;
  }
  @JsonProperty("task_id")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setTaskId(String taskId) {
    this.taskId = taskId;
  }


   // Stores the given reference without copying, so changes made later through that reference are
   // visible here.
   public CommentStatementDto withAppInformation(PlatformInformationDto appInformation) {
        this.appInformation = appInformation;
        return this;
    }

    
    /**
     * (required)
     */
   @Nonnull  @JsonProperty("app_information")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public PlatformInformationDto getAppInformation() {
    // Returns the stored reference, so changes through it alter this statement too.
    return appInformation;
  }
  // With Include.ALWAYS a missing value is written as "app_information": null rather than skipped.
  @JsonProperty("app_information")
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setAppInformation(PlatformInformationDto appInformation) {
    this.appInformation = appInformation;
  }



  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    CommentStatementDto commentStatementDTO1 = (CommentStatementDto) o;
    // Compares all seven fields, delegating the nested platform information to its own equals; two
    // null values count as equal.
    return Objects.equals(this.dtoId, commentStatementDTO1.dtoId) &&  Objects.equals(this.message, commentStatementDTO1.message) &&  Objects.equals(this.scenarioId, commentStatementDTO1.scenarioId) &&  Objects.equals(this.referencedSenarioElement, commentStatementDTO1.referencedSenarioElement) &&  Objects.equals(this.taskAssignmentId, commentStatementDTO1.taskAssignmentId) &&  Objects.equals(this.taskId, commentStatementDTO1.taskId) &&  Objects.equals(this.appInformation, commentStatementDTO1.appInformation);
  }

  @Override
  public int hashCode() {
    // Covers the same seven fields as equals, so equal statements hash alike.
    return Objects.hash(dtoId, message, scenarioId, referencedSenarioElement, taskAssignmentId, taskId, appInformation);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class CommentStatementDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    message: ").append(toIndentedString(message)).append("\n");
    sb.append("    scenarioId: ").append(toIndentedString(scenarioId)).append("\n");
    sb.append("    referencedSenarioElement: ").append(toIndentedString(referencedSenarioElement)).append("\n");
    sb.append("    taskAssignmentId: ").append(toIndentedString(taskAssignmentId)).append("\n");
    sb.append("    taskId: ").append(toIndentedString(taskId)).append("\n");
    // The nested platform information prints through its own toString, with its line breaks
    // indented four spaces.
    sb.append("    appInformation: ").append(toIndentedString(appInformation)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}

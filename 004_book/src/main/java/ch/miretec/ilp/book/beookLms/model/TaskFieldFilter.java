/*
 * Wraps one TaskField choice so that it serializes as a JSON object with the single key
 * task_field_filter, whose value is the enum's string form. The nested enum converts to and from
 * that string through getValue and fromValue. The with-method and the setter write the same field,
 * which equals, hashCode and toString also read.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * TaskFieldFilter
 */
@JsonPropertyOrder({
    TaskFieldFilter.TASK_FIELD_FILTER
})

public class TaskFieldFilter {
  public static final String TASK_FIELD_FILTER = "task_field_filter";
  private TaskField taskField;

  /**
   * Task fields that a filter can refer to
   */
  public enum TaskField {
    /**
     * Each constant's string equals its own name, and JSON uses this string, not the Java name:
     * renaming a constant alone keeps the wire format, while changing the string changes it.
     */
    TITLE("TITLE"),
    
    DESCRIPTION("DESCRIPTION"),
    
    TASK_TYPE("TASK_TYPE"),
    
    TASK_STATE("TASK_STATE"),
    
    ARCHIVED("ARCHIVED"),
    
    ESTIMATED_AT("ESTIMATED_AT"),
    
    COMPLETED_AT("COMPLETED_AT"),
    
    CREATED_AT("CREATED_AT");

    private String value;

    TaskField (String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static TaskField fromValue(String text) {
      // Matching is exact and case-sensitive, so "TITLE" yields TITLE and "title" matches nothing.
      // A null text matches no constant because equals(null) is false, so it reaches the throw
      // with the message Unexpected value 'null'.
      for (TaskField b : TaskField.values()) {
        if (b.value.equals(text)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + text + "'");
    }
  }


  // Assigns the same field as setTaskField and returns this instance, so calls can be chained.
  public TaskFieldFilter  withTaskField(TaskField taskField) {
	    this.taskField = taskField;
	    return this;
	  }

  /**
   * Get taskField
   * @return taskField
  */
  @Nonnull
  @JsonProperty(TASK_FIELD_FILTER)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public TaskField getTaskField() {
    return taskField;
  }

  // ALWAYS inclusion keeps the key in the output even when the field is null, giving
  // task_field_filter: null.
  @JsonProperty(TASK_FIELD_FILTER)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskField(TaskField taskField) {
    this.taskField = taskField;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    TaskFieldFilter taskFieldFilterEnum1 = (TaskFieldFilter) o;
    return Objects.equals(this.taskField, taskFieldFilterEnum1.taskField);
  }

  @Override
  public int hashCode() {
    // With taskField null, Objects.hash builds the array [null] and yields 31*1+0 = 31.
    return Objects.hash(taskField);
  }


  @Override
  public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("class TaskFieldFilterEnum1 {\n");
      sb.append("    taskFieldFilter: ").append(indent(taskField)).append("\n");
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
      return o.toString().replace("\n", "\n    ");
    }  
}

/*
 * Wraps one of five sort criteria (group, user, creation date, estimated date or last-modified
 * date) in a JSON object under task_view_sort_criteria. The nested enum maps each constant to a
 * text label. Jackson writes that label through getLabel and reads it back through fromLabel, so
 * the JSON value is a plain string, not an object. The outer class adds the usual chaining
 * with-method, bean accessors, equals, hashCode and toString around that single value.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({TaskViewSortCriteriaEnum.taskViewSortCriteriaKey})
public class TaskViewSortCriteriaEnum {
  public static final String taskViewSortCriteriaKey = "task_view_sort_criteria";
  private TaskViewSortCriteria taskViewSortCriteria;

  /**
   * Enum TaskViewSortCriteria for TaskViewSortCriteriaEnum
   */
  public static enum TaskViewSortCriteria {
    /**
     * Each label here is identical to its constant's name, so the JSON text matches name().
     * Changing a label would change the wire value without renaming the constant.
     */
    GROUP("GROUP"),
    USER("USER"),
    CREATION_DATE("CREATION_DATE"),
    ESTIMATED_DATE("ESTIMATED_DATE"),
    LAST_MODIFIED_DATE("LAST_MODIFIED_DATE");

    private String label;
    TaskViewSortCriteria(String label){
      this.label = label;
    }
    @JsonValue
    public String getLabel() {
      return label;
    }
    @Override
    public String toString() {
      return String.valueOf(label);
    }
    @JsonCreator
    public static TaskViewSortCriteria fromLabel(String label) {
      // Scans all five constants with an exact, case-sensitive match. 'CREATION_DATE' returns that
      // constant, while 'creation_date' matches nothing.
      for (TaskViewSortCriteria item : TaskViewSortCriteria.values()) {
        if (item.label.equals(label)) {
          return item;
        }
      }
      // Reached for any unknown label, including null, because item.label.equals(null) is false
      // for every constant. Reading such a value fails instead of yielding null.
      throw new IllegalArgumentException("Unexpected value '" + label + "'");
    }
  }

  /**
   * Construtor method for used in a builder context
   */
  public TaskViewSortCriteriaEnum withTaskViewSortCriteria(TaskViewSortCriteria taskViewSortCriteria) {
    this.taskViewSortCriteria = taskViewSortCriteria;
    return this;
  }

   /**
   * TaskViewSortCriteria
   * @return taskViewSortCriteria
  */
  @Nonnull
  @JsonProperty(TaskViewSortCriteriaEnum.taskViewSortCriteriaKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public TaskViewSortCriteria getTaskViewSortCriteria() {
    // Include.ALWAYS writes the key even when no criterion was set, producing
    // task_view_sort_criteria: null.
    return taskViewSortCriteria;
  }
  @JsonProperty(TaskViewSortCriteriaEnum.taskViewSortCriteriaKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setTaskViewSortCriteria(TaskViewSortCriteria taskViewSortCriteria) {
    this.taskViewSortCriteria = taskViewSortCriteria;
  }

  @Override
  public boolean equals(Object oParam) {
    if (this == oParam) return true;
    if (oParam == null || getClass() != oParam.getClass()) return false;
    TaskViewSortCriteriaEnum o = (TaskViewSortCriteriaEnum) oParam;

    // Enum constants are singletons, so this is effectively an identity check that also accepts
    // two nulls.
    return Objects.equals(this.taskViewSortCriteria, o.taskViewSortCriteria);
  }

  @Override
  public int hashCode() {
    // An enum's hash is stable for the life of the JVM, so this hash changes only when the
    // criterion is replaced.
    return Objects.hash(
      taskViewSortCriteria
    );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class TaskViewSortCriteriaEnum1").append(" {\n");

    sb.append("    ").append("taskViewSortCriteria").append(": ").append(indent(taskViewSortCriteria)).append("\n");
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

    // An enum value prints as its single-line label, so the replace leaves it unchanged: USER
    // prints as USER.
    return o.toString().replace("\n", "\n    ");
  }
}

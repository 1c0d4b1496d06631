/*
 * Wraps one TaskState value under the key task_state, which is always written, even when null. The
 * nested enum maps each constant to a string. Jackson writes that string through getValue and
 * reads it back through fromValue. An unknown string fails deserialization with an
 * IllegalArgumentException.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder(TaskStateHolder.JSON_PROPERTY_TASK_STATE)
public class TaskStateHolder {
	public static final String JSON_PROPERTY_TASK_STATE = "task_state";
	private TaskState taskState;

	public TaskStateHolder withTaskState(TaskState taskState) {
		this.taskState = taskState;
		return this;
	}

	@Nonnull
	@JsonProperty(JSON_PROPERTY_TASK_STATE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public TaskState getTaskState() {
		return this.taskState;
	}

	@JsonProperty(JSON_PROPERTY_TASK_STATE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setTaskState(TaskState taskState) {
		this.taskState = taskState;
	}

	/**
	 * Return true if this TaskStateEnum1 object is equal to o.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskStateHolder taskStateHolder = (TaskStateHolder) o;
		return Objects.equals(this.taskState, taskStateHolder.taskState);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskState);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskStateEnum1 {\n");
		sb.append("    taskState: ").append(toIndentedString(this.taskState)).append("\n");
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

	/**
	 * Each of the six constants carries a string equal to its own name, so DRAFT is written as
	 * "DRAFT". toString returns that same string.
	 */
	public enum TaskState {
		DRAFT("DRAFT"),

		READY_TO_BE_PUBLISHED("READY_TO_BE_PUBLISHED"),

		PUBLISHED("PUBLISHED"),

		COMPLETED("COMPLETED"),

		CANCELED("CANCELED"),

		HAS_ERRORS("HAS_ERRORS");

		private String value;

		TaskState(String value) {
			this.value = value;
		}

		@JsonValue
		public String getValue() {
			return this.value;
		}

		@Override
		public String toString() {
			return String.valueOf(this.value);
		}

		/**
		 * A linear scan with an exact, case-sensitive match. "DRAFT" resolves, while "draft", an
		 * unknown string or null finds no match. The null case works because b.value.equals(null)
		 * is false, and the method then throws IllegalArgumentException with the offending value
		 * in the message.
		 */
		@JsonCreator
		public static TaskState fromValue(String value) {
			for (TaskState b : TaskState.values()) {
				if (b.value.equals(value)) {
					return b;
				}
			}
			throw new IllegalArgumentException("Unexpected value '" + value + "'");
		}
	}
}

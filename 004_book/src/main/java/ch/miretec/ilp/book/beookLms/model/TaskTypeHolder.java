/*
 * Wraps one TaskType value under the key task_type, which is always written, even when null. The
 * nested enum maps its three constants to strings. getValue supplies the JSON text, and fromValue
 * turns text back into a constant, rejecting anything else with an IllegalArgumentException.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder(TaskTypeHolder.JSON_PROPERTY_TASK_TYPE)
public class TaskTypeHolder {
	public static final String JSON_PROPERTY_TASK_TYPE = "task_type";
	private TaskType taskType;

	public TaskTypeHolder withTaskType(TaskType taskType) {
		this.taskType = taskType;
		return this;
	}

	@Nonnull
	@JsonProperty(JSON_PROPERTY_TASK_TYPE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public TaskType getTaskType() {
		return this.taskType;
	}

	@JsonProperty(JSON_PROPERTY_TASK_TYPE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setTaskType(TaskType taskType) {
		this.taskType = taskType;
	}

	/**
	 * Return true if this TaskTypeEnum1 object is equal to o.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskTypeHolder taskTypeHolder = (TaskTypeHolder) o;
		return Objects.equals(this.taskType, taskTypeHolder.taskType);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskType);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskTypeEnum1 {\n");
		sb.append("    taskType: ").append(toIndentedString(this.taskType)).append("\n");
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
	 * Each constant's string equals its name, so PING_PONG is written as "PING_PONG". toString
	 * returns the same string, which makes logs match the JSON.
	 */
	public enum TaskType {
		ONE_WAY("ONE_WAY"),

		INFINITE("INFINITE"),

		PING_PONG("PING_PONG");

		private String value;

		TaskType(String value) {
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
		 * Compares with equals against each constant in declaration order, so matching is exact
		 * and case-sensitive. "ping_pong" or null match nothing, and the method then throws
		 * IllegalArgumentException instead of returning null.
		 */
		@JsonCreator
		public static TaskType fromValue(String value) {
			for (TaskType b : TaskType.values()) {
				if (b.value.equals(value)) {
					return b;
				}
			}
			throw new IllegalArgumentException("Unexpected value '" + value + "'");
		}
	}
}

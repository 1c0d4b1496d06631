package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * A class representing a task and its feedback.
 */

@JsonPropertyOrder({
		KpiTaskDto.taskIdKey,
		KpiTaskDto.taskFeedbackKey
})
public class KpiTaskDto   {
	
	// Wire name of the task id, written before the feedback.
	public static final String taskIdKey = "task_id";
	private String taskId;

	public static final String taskFeedbackKey = "task_feedback";
	private TaskFeedbackFetchedDto taskFeedback;

	
	/**
	 * The task id.
	 * @param taskId
	 * @return
	 */
	public KpiTaskDto withTaskId(String taskId) {
		this.taskId = taskId;
		return this;
	}

	/**
	 * The task id.
	 * @return taskId
	 */
	@Nullable
	@JsonProperty(taskIdKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public String getTaskId() {
		return taskId;
	}

	@JsonProperty(taskIdKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	// The feedback may be null, meaning no feedback is attached to this task.
	public KpiTaskDto withTaskFeedback(TaskFeedbackFetchedDto taskFeedback) {
		this.taskFeedback = taskFeedback;
		return this;
	}

	/**
	 * The task feedback informations.
	 * @return taskFeedback
	 */
	@Nullable
	@JsonProperty(taskFeedbackKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public TaskFeedbackFetchedDto getTaskFeedback() {
		return taskFeedback;
	}

	@JsonProperty(taskFeedbackKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setTaskFeedback(TaskFeedbackFetchedDto taskFeedback) {
		this.taskFeedback = taskFeedback;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		KpiTaskDto kPITaskDTO = (KpiTaskDto) o;
		// Tasks with the same id but different feedback are not equal.
		return Objects.equals(this.taskId, kPITaskDTO.taskId) &&
				Objects.equals(this.taskFeedback, kPITaskDTO.taskFeedback);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskId, taskFeedback);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The printed label is not the class name.
		sb.append("class KPITaskDTO1 {\n");
		sb.append("    taskId: ").append(formatValue(taskId)).append("\n");
		sb.append("    taskFeedback: ").append(formatValue(taskFeedback)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	* Format the given value to a string.
	*
	* @param value the possible null value or object
	* @return the string representation of the value with line feeds
	* 					followed with indent or {@code "null"} if null
	*/
	private String formatValue(Object value) {
		if(value == null) {
			return "null";
		}
		// Indents the feedback's own multi-line text by four spaces.
		return value.toString().replace("\n", "\n    ");
	}

}

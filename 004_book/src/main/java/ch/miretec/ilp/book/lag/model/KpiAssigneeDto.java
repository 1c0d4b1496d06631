package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A class representing an assignee and its list of tasks.
 */

@JsonPropertyOrder({
		// The assignee is written before its task list in the JSON.
		KpiAssigneeDto.assigneeKey,
		KpiAssigneeDto.taskListKey
})
public class KpiAssigneeDto   {
	
	public static final String assigneeKey = "assignee";
	private String assignee;

	public static final String taskListKey = "task_list";
	// Starts as an empty list, so a fresh object serializes an empty task_list rather than null.
	private List<KpiTaskDto> taskList = new ArrayList<>();

	
	/**
	 * The assignee identifier (the username of said user).
	 * @param assignee
	 * @return
	 */
	public KpiAssigneeDto withAssignee(String assignee) {
		this.assignee = assignee;
		return this;
	}

	/**
	 * The assignee identifier (the username of said user).
	 * @return assignee
	 */
	@Nullable
	@JsonProperty(assigneeKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public String getAssignee() {
		return assignee;
	}

	@JsonProperty(assigneeKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setAssignee(String assignee) {
		this.assignee = assignee;
	}

	public KpiAssigneeDto withTaskList(List<KpiTaskDto> taskList) {
		// Replaces the list by reference and may set it to null; addTaskList recovers from null.
		this.taskList = taskList;
		return this;
	}

	public KpiAssigneeDto addTaskList(KpiTaskDto taskListItem) {
		// Guards against a null list left by withTaskList or setTaskList before adding.
		if (this.taskList == null) {
			this.taskList = new ArrayList<>();
		}
		// Duplicates and null items are accepted; the list keeps insertion order.
		this.taskList.add(taskListItem);
		return this;
	}

	/**
	 * The list of task (id) for this user.
	 * @return taskList
	 */
	@Nullable
	@JsonProperty(taskListKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public List<KpiTaskDto> getTaskList() {
		return taskList;
	}

	@JsonProperty(taskListKey)
	@JsonInclude(value=JsonInclude.Include.USE_DEFAULTS)
	public void setTaskList(List<KpiTaskDto> taskList) {
		this.taskList = taskList;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		KpiAssigneeDto kPIAssigneeDTO = (KpiAssigneeDto) o;
		// List equality is order-sensitive, so the same tasks in another order are not equal.
		return Objects.equals(this.assignee, kPIAssigneeDTO.assignee) &&
				Objects.equals(this.taskList, kPIAssigneeDTO.taskList);
	}

	@Override
	public int hashCode() {
		return Objects.hash(assignee, taskList);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class KPIAssigneeDTO1 {\n");
		sb.append("    assignee: ").append(formatValue(assignee)).append("\n");
		sb.append("    taskList: ").append(formatValue(taskList)).append("\n");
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
		return value.toString().replace("\n", "\n    ");
	}

}

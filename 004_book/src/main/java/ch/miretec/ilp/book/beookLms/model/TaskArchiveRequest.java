/*
 * Wraps the list of task archive DTOs sent under the single JSON key task_archive_dtos. The list
 * starts empty and grows through addTaskArchiveDto, or withTaskArchiveDtos or the setter replaces
 * it whole. equals, hashCode and toString depend only on that list.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder(TaskArchiveRequest.TASK_ARCHIVE_DTOS_KEY)
public class TaskArchiveRequest {
	/**	@see #getTaskArchiveDtos */
	public static final String TASK_ARCHIVE_DTOS_KEY = "task_archive_dtos";
	/**
	 * Initialized so that a request built without any add call still writes task_archive_dtos as
	 * [].
	 */
	private List<TaskArchiveDto> taskArchiveDtos = new ArrayList<>();

	/**	@see #taskArchiveDtos */
	public TaskArchiveRequest withTaskArchiveDtos(List<TaskArchiveDto> value) {
		// Keeps the caller's list reference; passing an unmodifiable list makes a later
		// addTaskArchiveDto throw UnsupportedOperationException.
		this.taskArchiveDtos = value;
		return this;
	}

	/**	@see #taskArchiveDtos */
	public TaskArchiveRequest addTaskArchiveDto(TaskArchiveDto taskArchiveDtosItem) {
		// Guards against a null left by the setter, so adding always has a list to append to.
		if (this.taskArchiveDtos == null) {
			this.taskArchiveDtos = new ArrayList<>();
		}
		this.taskArchiveDtos.add(taskArchiveDtosItem);
		return this;
	}

	/**
		Get task_archive_dtos
		@returns taskArchiveDtos 	**/
	@Nonnull
	@JsonProperty(TASK_ARCHIVE_DTOS_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public List<TaskArchiveDto> getTaskArchiveDtos() { return taskArchiveDtos; }
	
	/**
	 * ALWAYS keeps the key in the output even when the list was set to null, writing it as null.
	 */
	@JsonProperty(TASK_ARCHIVE_DTOS_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setTaskArchiveDtos(List<TaskArchiveDto> value) { this.taskArchiveDtos = value; }
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskArchiveRequest taskArchiveRequest = (TaskArchiveRequest)o;
		return Objects.equals(this.taskArchiveDtos, taskArchiveRequest.taskArchiveDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(taskArchiveDtos);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskArchiveRequest1 {\n");
		sb.append("    taskArchiveDtos: ").append(indent(taskArchiveDtos)).append("\n");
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

/*
 * Carries a detail result response together with a list of task archive items, which Jackson
 * writes under detail_result_response and task_archive_dtos in that order. Values arrive either
 * through the chained with and add methods or through the setters Jackson calls when reading. Both
 * paths write the same two fields, and equals, hashCode and toString all read those same two.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
	TaskArchiveDetail.DETAIL_RESULT_RESPONSE_KEY,
	TaskArchiveDetail.TASK_ARCHIVE_DTOS_KEY
})
public class TaskArchiveDetail {
	/**	@see #getDetailResultResponse */
	public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
	private DetailResultResponse detailResultResponse;

	/**	@see #detailResultResponse */
	public TaskArchiveDetail withDetailResultResponse(DetailResultResponse value) {
		this.detailResultResponse = value;
		return this;
	}

	/**
		Get detail_result_response
		@returns detailResultResponse 	**/
	@Nonnull
	@JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public DetailResultResponse getDetailResultResponse() { return detailResultResponse; }
	
	// ALWAYS on this getter and setter pair makes Jackson write the key even when the value is
	// null, so readers always see detail_result_response.
	@JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setDetailResultResponse(DetailResultResponse value) { this.detailResultResponse = value; }
	
	
	/**	@see #getTaskArchiveDtos */
	public static final String TASK_ARCHIVE_DTOS_KEY = "task_archive_dtos";
	// Starts empty so a new object serializes as [] and addTaskArchiveDto works at once; the
	// setter and the with method may still store null.
	private List<TaskArchiveItem> taskArchiveDtos = new ArrayList<>();

	/**	@see #taskArchiveDtos */
	public TaskArchiveDetail withTaskArchiveDtos(List<TaskArchiveItem> value) {
		this.taskArchiveDtos = value;
		return this;
	}

	/**	@see #taskArchiveDtos */
	public TaskArchiveDetail addTaskArchiveDto(TaskArchiveItem taskArchiveDtosItem) {
		// Rebuilds the list if a setter or with call left it null; duplicates and null items are
		// appended as given.
		if (this.taskArchiveDtos == null) {
			this.taskArchiveDtos = new ArrayList<>();
		}
		this.taskArchiveDtos.add(taskArchiveDtosItem);
		return this;
	}

	/**
		Get taskArchiveDtos
		@returns taskArchiveDtos 	**/
	@Nullable
	@JsonProperty(TASK_ARCHIVE_DTOS_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public List<TaskArchiveItem> getTaskArchiveDtos() { return taskArchiveDtos; }
	
	// USE_DEFAULTS leaves the choice of whether a null list is written to the mapper's global
	// inclusion setting.
	@JsonProperty(TASK_ARCHIVE_DTOS_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskArchiveDtos(List<TaskArchiveItem> value) { this.taskArchiveDtos = value; }
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// getClass rather than instanceof keeps subclass instances unequal to this class, so
		// equals stays symmetric.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskArchiveDetail taskArchiveDetail = (TaskArchiveDetail)o;
		return Objects.equals(this.detailResultResponse, taskArchiveDetail.detailResultResponse) &&
			Objects.equals(this.taskArchiveDtos, taskArchiveDetail.taskArchiveDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(detailResultResponse, taskArchiveDtos);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskArchiveDetail1 {\n");
		sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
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
		// Example: a nested value printing as "class X {\n    a: 1\n}" becomes "class X {\n
		// a: 1\n    }", so its lines sit one level deeper than the field name.
		return o.toString().replace("\n", "\n    ");
	}

}

/*
 * Pairs one task archive DTO with a nullable archived flag, forming a single element of the
 * task_archive_dtos list that TaskArchiveDetail holds. Both keys use USE_DEFAULTS, so the mapper's
 * global inclusion setting decides whether nulls are written. equals, hashCode and toString cover
 * both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
	TaskArchiveItem.TASK_ARCHIVE_DTO_KEY,
	TaskArchiveItem.ARCHIVED_KEY
})
@JsonTypeName("TaskArchiveDetail1_task_archive_dtos_inner")
public class TaskArchiveItem {
	/**	@see #getTaskArchiveDto */
	public static final String TASK_ARCHIVE_DTO_KEY = "task_archive_dto";


	private TaskArchiveDto taskArchiveDto;

	/**	@see #taskArchiveDto */
	public TaskArchiveItem withTaskArchiveDto(TaskArchiveDto value) {
		this.taskArchiveDto = value;
		return this;
	}

	/**
		Get taskArchiveDto
		@returns taskArchiveDto 	**/
	@Nullable
	@JsonProperty(TASK_ARCHIVE_DTO_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public TaskArchiveDto getTaskArchiveDto() { return taskArchiveDto; }
	
	@JsonProperty(TASK_ARCHIVE_DTO_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setTaskArchiveDto(TaskArchiveDto value) { this.taskArchiveDto = value; }
	
	
	/**	@see #getArchived */
	public static final String ARCHIVED_KEY = "archived";
	// A boxed Boolean rather than boolean, so an absent key stays null and can be told apart from
	// false.
	private Boolean archived;

	/**	@see #archived */
	public TaskArchiveItem withArchived(Boolean value) {
		this.archived = value;
		return this;
	}

	/**
		Get archived
		@returns archived 	**/
	@Nullable
	@JsonProperty(ARCHIVED_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public Boolean getArchived() { return archived; }
	
	@JsonProperty(ARCHIVED_KEY)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setArchived(Boolean value) { this.archived = value; }
	
	
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		TaskArchiveItem taskArchiveDtosInner = (TaskArchiveItem)o;
		// Objects.equals treats two null flags as equal, but treats null and false as different.
		return Objects.equals(this.taskArchiveDto, taskArchiveDtosInner.taskArchiveDto) &&
			Objects.equals(this.archived, taskArchiveDtosInner.archived);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal items land in the same hash
		// bucket.
		return Objects.hash(taskArchiveDto, archived);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskArchiveDetail1TaskArchiveDtosInner {\n");
		sb.append("    taskArchiveDto: ").append(indent(taskArchiveDto)).append("\n");
		sb.append("    archived: ").append(indent(archived)).append("\n");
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
		// Only newlines inside a nested value are indented; the first line stays beside the field
		// label, and null prints as the word null.
		return o.toString().replace("\n", "\n    ");
	}

}

/*
 * Holds the request body for adding file configurations to user-content groups: a list of
 * FileConfigAddGroupRequest items under one snake_case JSON key. Unlike the reply classes, the
 * list starts as an empty ArrayList, so addFileConfigUserContentAddGroupDto works without a null
 * check. equals, hashCode and toString all work on that list.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigUserContentAddGroupBody {
	/**
	 * Starts empty rather than null, so a new body serializes with an empty array.
	 */
	@SerializedName("file_config_user_content_add_group_dtos")
	private List<FileConfigAddGroupRequest> fileConfigUserContentAddGroupDtos = new ArrayList<FileConfigAddGroupRequest>();

	public FileConfigUserContentAddGroupBody withFileConfigUserContentAddGroupDtos(
			List<FileConfigAddGroupRequest> fileConfigUserContentAddGroupDtos) {
		// Replaces the list with the caller's reference without copying; passing null makes a
		// later add throw NullPointerException.
		this.fileConfigUserContentAddGroupDtos = fileConfigUserContentAddGroupDtos;
		return this;
	}

	public FileConfigUserContentAddGroupBody addFileConfigUserContentAddGroupDto(
			FileConfigAddGroupRequest fileConfigUserContentAddGroupDto) {
		// Appends to the held list with no null check, relying on the non-null initial list.
		this.fileConfigUserContentAddGroupDtos.add(fileConfigUserContentAddGroupDto);
		return this;
	}

	/**
	 * Get fileConfigUserContentAddGroupDtos
	 * 
	 * @return fileConfigUserContentAddGroupDtos
	 **/
	@Schema(required = true, description = "")
	public List<FileConfigAddGroupRequest> getFileConfigUserContentAddGroupDtos() {
		// Returns the live list, so changes made through the result also change this body.
		return fileConfigUserContentAddGroupDtos;
	}

	public void setFileConfigUserContentAddGroupDtos(
			List<FileConfigAddGroupRequest> fileConfigUserContentAddGroupDtos) {
		this.fileConfigUserContentAddGroupDtos = fileConfigUserContentAddGroupDtos;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigUserContentAddGroupBody other = (FileConfigUserContentAddGroupBody) o;
		// Two bodies are equal when their lists hold equal items in the same order.
		if (Objects.equals(this.fileConfigUserContentAddGroupDtos, other.fileConfigUserContentAddGroupDtos)) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return Objects.hash(fileConfigUserContentAddGroupDtos);
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("class FileConfigUserContentAddGroupBody {\n");
		// Each item's multi-line text is indented four extra spaces inside the list's brackets.
		builder.append("    fileConfigUserContentAddGroupDtos: ").append(formatValue(fileConfigUserContentAddGroupDtos))
				.append("\n");
		builder.append("}");
		return builder.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces (except the first line).
	 */
	private String formatValue(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}

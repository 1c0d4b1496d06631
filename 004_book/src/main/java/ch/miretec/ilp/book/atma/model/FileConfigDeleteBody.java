/*
 * Wraps the list of FileConfigDeleteItem entries sent under the key file_config_delete_dtos.
 * Unlike the response types, the list starts out as an empty ArrayList, so addFileConfigDeleteDto
 * works on a fresh instance. equals, hashCode and toString depend on that list alone.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigDeleteBody {

	/**
	 * Starts empty instead of null, so a body with nothing added serialises the key with an empty
	 * array.
	 */
	@SerializedName("file_config_delete_dtos")
	private List<FileConfigDeleteItem> fileConfigDeleteDtos = new ArrayList<>();

	/**
	 * Replaces the initial list with the caller's own list, not a copy. If null is passed here, a
	 * later addFileConfigDeleteDto throws NullPointerException.
	 */
	public FileConfigDeleteBody withFileConfigDeleteDtos(List<FileConfigDeleteItem> fileConfigDeleteDtos) {
		this.fileConfigDeleteDtos = fileConfigDeleteDtos;
		return this;
	}

	/**
	 * Appends without a null check on the list, relying on it having been created at construction
	 * or set to a non-null value.
	 */
	public FileConfigDeleteBody addFileConfigDeleteDto(FileConfigDeleteItem fileConfigDeleteDtosItem) {
		this.fileConfigDeleteDtos.add(fileConfigDeleteDtosItem);
		return this;
	}

	@Schema(required = true, description = "")
	public List<FileConfigDeleteItem> getFileConfigDeleteDtos() {
		return fileConfigDeleteDtos;
	}
	public void setFileConfigDeleteDtos(List<FileConfigDeleteItem> fileConfigDeleteDtos) {
		this.fileConfigDeleteDtos = fileConfigDeleteDtos;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigDeleteBody fileConfigDeleteBody = (FileConfigDeleteBody) o;
		// Two bodies are equal only when their lists hold equal items in the same order.
		return Objects.equals(this.fileConfigDeleteDtos, fileConfigDeleteBody.fileConfigDeleteDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fileConfigDeleteDtos);
	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// Here the header does match the class name, unlike its sibling types.
		sb.append("class FileConfigDeleteBody {\n");

		sb.append("    fileConfigDeleteDtos: ").append(toIndentedString(fileConfigDeleteDtos)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}

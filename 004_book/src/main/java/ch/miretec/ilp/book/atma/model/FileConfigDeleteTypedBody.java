/*
 * Wraps a list of FileConfigDeleteTypedItem entries under the same JSON key,
 * file_config_delete_dtos, that FileConfigDeleteBody uses. The list begins empty, so adds work
 * straight after construction. Replacing it hands ownership of the caller's list to this body.
 * equals, hashCode and toString depend on that one list.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigDeleteTypedBody {

	/**
	 * Created empty, so a body with no items still serialises an empty array, not null.
	 */
	@SerializedName("file_config_delete_dtos")
	private List<FileConfigDeleteTypedItem> fileConfigDeleteDtos = new ArrayList<>();

	/**
	 * Stores the caller's list reference, so further adds also change that list. A null argument
	 * leaves later adds with no list to append to.
	 */
	public FileConfigDeleteTypedBody withFileConfigDeleteDtos(List<FileConfigDeleteTypedItem> fileConfigDeleteDtos) {
		this.fileConfigDeleteDtos = fileConfigDeleteDtos;
		return this;
	}

	/**
	 * Appends directly, in call order, with no lazy creation, because the field is initialised at
	 * construction.
	 */
	public FileConfigDeleteTypedBody addFileConfigDeleteDto(FileConfigDeleteTypedItem fileConfigDeleteDtosItem) {
		this.fileConfigDeleteDtos.add(fileConfigDeleteDtosItem);
		return this;
	}

	@Schema(required = true, description = "")
	public List<FileConfigDeleteTypedItem> getFileConfigDeleteDtos() {
		return fileConfigDeleteDtos;
	}
	public void setFileConfigDeleteDtos(List<FileConfigDeleteTypedItem> fileConfigDeleteDtos) {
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
		FileConfigDeleteTypedBody fileConfigDeleteBody1 = (FileConfigDeleteTypedBody) o;
		// Equal only when both lists contain equal items in the same order.
		return Objects.equals(this.fileConfigDeleteDtos, fileConfigDeleteBody1.fileConfigDeleteDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(fileConfigDeleteDtos);
	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// The header reads FileConfigDeleteBody1, not the class name.
		sb.append("class FileConfigDeleteBody1 {\n");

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

/*
 * Carries a list of FileAccessRequest items as a single JSON body under "file_access_dtos". The
 * list starts empty; items are appended one by one or the list is replaced as a whole. equals,
 * hashCode and toString all use that list.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileAccessBody1 {
	/**
	 * Starts as an empty ArrayList, so addFileAccessDto works on a new instance without setup.
	 */
	@SerializedName("file_access_dtos")
	private List<FileAccessRequest> fileAccessDtos = new ArrayList<FileAccessRequest>();

	/**
	 * Stores the given reference directly, so the caller and this object share one list.
	 */
	public FileAccessBody1 withFileAccessDtos(List<FileAccessRequest> fileAccessDtos) {
		this.fileAccessDtos = fileAccessDtos;
		return this;
	}

	public FileAccessBody1 addFileAccessDto(FileAccessRequest fileAccessDtosItem) {
		this.fileAccessDtos.add(fileAccessDtosItem);
		return this;
	}

	/**
	 * Get fileAccessDtos
	 * 
	 * @return fileAccessDtos
	 **/
	@Schema(required = true, description = "")
	public List<FileAccessRequest> getFileAccessDtos() {
		// Returns the internal list itself; changes through it affect this body.
		return fileAccessDtos;
	}

	public void setFileAccessDtos(List<FileAccessRequest> fileAccessDtos) {
		this.fileAccessDtos = fileAccessDtos;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileAccessBody1 fileAccessBody = (FileAccessBody1) o;
		// Order matters: List.equals compares elements position by position.
		if (Objects.equals(this.fileAccessDtos, fileAccessBody.fileAccessDtos)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(fileAccessDtos);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FileAccessBody1 {\n");

		sb.append("    fileAccessDtos: ").append(toIndentedString(fileAccessDtos)).append("\n");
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
		// Indents continuation lines so nested items line up under the field label.
		return o.toString().replace("\n", "\n    ");
	}
}

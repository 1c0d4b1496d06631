/*
 * Carries a list of FileAccessDTO1 request items as a single JSON body under "file_access_dtos".
 * The list starts empty, and items can be appended one by one or the whole list replaced. equals,
 * hashCode and toString work on that one list.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileAccessBody {
	/**
	 * Initialized to an empty ArrayList, so addFileAccessDto can append at once without a null
	 * check.
	 */
	@SerializedName("file_access_dtos")
	private List<FileAccessDTO1> fileAccessDtos = new ArrayList<FileAccessDTO1>();

	/**
	 * Replaces the list with the caller's own reference, not a copy; later adds then go into that
	 * list.
	 */
	public FileAccessBody withFileAccessDtos(List<FileAccessDTO1> fileAccessDtos) {
		this.fileAccessDtos = fileAccessDtos;
		return this;
	}

	public FileAccessBody addFileAccessDto(FileAccessDTO1 fileAccessDtosItem) {
		this.fileAccessDtos.add(fileAccessDtosItem);
		return this;
	}

	/**
	 * Request objects for asking file access with needed authorization
	 * 
	 * @return fileAccessDtos
	 **/
	@Schema(required = true, description = "")
	public List<FileAccessDTO1> getFileAccessDtos() {
		return fileAccessDtos;
	}

	public void setFileAccessDtos(List<FileAccessDTO1> fileAccessDtos) {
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
		FileAccessBody fileAccessBody = (FileAccessBody) o;
		// Equal only when both lists hold equal items in the same order.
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
		sb.append("class FileAccessBody {\n");

		// Each FileAccessDTO1's multi-line output is indented four spaces under this label by
		// toIndentedString.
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
		return o.toString().replace("\n", "\n    ");
	}
}

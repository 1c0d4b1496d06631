/*
 * Wraps a GlobalResultResponse and a list of FileAccessDetail entries, and Gson binds both to
 * snake_case keys. The list starts out null and is created only on the first addFileAccessDetail.
 * Because of this, a response built only through setters or with-methods may carry a null list
 * instead of an empty one. equals, hashCode and toString cover both fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileAccessResponse {

	@SerializedName("global_response")
	private GlobalResultResponse globalResponse = null;

	/**
	 * Starts as null, so a response with no entries added has no list at all; readers should check
	 * for null before iterating.
	 */
	@SerializedName("file_access_details")
	private List<FileAccessDetail> fileAccessDetails = null;

	public FileAccessResponse withGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	@Schema(required = true, description = "")
	public GlobalResultResponse getGlobalResponse() {
		return globalResponse;
	}
	public void setGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	/**
	 * Stores the caller's list itself, not a copy. Later calls to addFileAccessDetail append to
	 * that same list and throw if it cannot be modified.
	 */
	public FileAccessResponse withFileAccessDetails(List<FileAccessDetail> fileAccessDetails) {
		this.fileAccessDetails = fileAccessDetails;
		return this;
	}

	/**
	 * Creates an ArrayList on the first call only, then appends. Two calls on a fresh response
	 * give a list of size 2 in call order. Null items are accepted as given.
	 */
	public FileAccessResponse addFileAccessDetail(FileAccessDetail fileAccessDetailsItem) {
		if (this.fileAccessDetails == null) {
			this.fileAccessDetails = new ArrayList<>();
		}

		this.fileAccessDetails.add(fileAccessDetailsItem);
		return this;
	}

	@Schema(description = "")
	public List<FileAccessDetail> getFileAccessDetails() {
		return fileAccessDetails;
	}
	public void setFileAccessDetails(List<FileAccessDetail> fileAccessDetails) {
		this.fileAccessDetails = fileAccessDetails;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileAccessResponse fileAccessResponse1 = (FileAccessResponse) o;
		// List equality is element by element and in order, so the same entries in a different
		// order make the responses unequal. A null list and an empty list also differ.
		return Objects.equals(this.globalResponse, fileAccessResponse1.globalResponse)
				&& Objects.equals(this.fileAccessDetails, fileAccessResponse1.fileAccessDetails);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, fileAccessDetails);
	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// The header reads FileAccessResponse1, not the class name.
		sb.append("class FileAccessResponse1 {\n");

		sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
		sb.append("    fileAccessDetails: ").append(toIndentedString(fileAccessDetails)).append("\n");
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
		// For example, the list's output has its nested entries' lines shifted four spaces under
		// the fileAccessDetails label.
		return o.toString().replace("\n", "\n    ");
	}

}

/*
 * Has the same shape as FileAccessResponse, with the same JSON keys, but its list holds
 * FileAccessDetailWithRequest entries, each carrying a full FileAccessRequest. The list is null
 * until the first addFileAccessDetail or an explicit set. Values are not checked, and equals,
 * hashCode and toString cover the global response and the list.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileAccessResponseWithRequest {

	@SerializedName("global_response")
	private GlobalResultResponse globalResponse = null;

	/**
	 * Null until something is added or set, so an instance where only the global response is set
	 * serialises without entries.
	 */
	@SerializedName("file_access_details")
	private List<FileAccessDetailWithRequest> fileAccessDetails = null;

	public FileAccessResponseWithRequest withGlobalResponse(GlobalResultResponse globalResponse) {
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
	 * Keeps the given list by reference, so adding through this object also changes the caller's
	 * list, and an unmodifiable list makes later adds throw.
	 */
	public FileAccessResponseWithRequest withFileAccessDetails(List<FileAccessDetailWithRequest> fileAccessDetails) {
		this.fileAccessDetails = fileAccessDetails;
		return this;
	}

	/**
	 * Creates the backing ArrayList lazily on the first add and then appends in call order.
	 * Passing null as the item stores a null element.
	 */
	public FileAccessResponseWithRequest addFileAccessDetail(FileAccessDetailWithRequest fileAccessDetailsItem) {
		if (this.fileAccessDetails == null) {
			this.fileAccessDetails = new ArrayList<>();
		}

		this.fileAccessDetails.add(fileAccessDetailsItem);
		return this;
	}

	@Schema(description = "")
	public List<FileAccessDetailWithRequest> getFileAccessDetails() {
		return fileAccessDetails;
	}
	public void setFileAccessDetails(List<FileAccessDetailWithRequest> fileAccessDetails) {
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
		FileAccessResponseWithRequest fileAccessResponse2 = (FileAccessResponseWithRequest) o;
		// Compares the lists in order, with each element compared through
		// FileAccessDetailWithRequest.equals.
		return Objects.equals(this.globalResponse, fileAccessResponse2.globalResponse)
				&& Objects.equals(this.fileAccessDetails, fileAccessResponse2.fileAccessDetails);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals uses.
		return Objects.hash(globalResponse, fileAccessDetails);
	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// The header reads FileAccessResponse2, not the class name.
		sb.append("class FileAccessResponse2 {\n");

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
		// For example, each nested entry's lines are pushed four spaces deeper under the list
		// label.
		return o.toString().replace("\n", "\n    ");
	}

}

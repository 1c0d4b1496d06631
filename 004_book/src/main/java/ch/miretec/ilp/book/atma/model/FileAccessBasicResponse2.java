/*
 * Wraps a global result together with a list of FileAccessBasicDetail2 entries, whose DTOs also
 * carry an asset type; Gson maps it to JSON. The detail list starts as null, and the first
 * addFileAccessBasicDetail call creates an ArrayList for it unless a list has been supplied.
 * equals, hashCode and toString cover both fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileAccessBasicResponse2 {
	@SerializedName("global_response")
	private GlobalResultResponse globalResponse = null;

	/**
	 * Null until assigned or first added to, so readers must allow a null list.
	 */
	@SerializedName("file_access_basic_details")
	private List<FileAccessBasicDetail2> fileAccessBasicDetails = null;

	public FileAccessBasicResponse2 withGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	/**
	 * Get globalResponse
	 * 
	 * @return globalResponse
	 **/
	@Schema(required = true, description = "")
	public GlobalResultResponse getGlobalResponse() {
		return globalResponse;
	}

	public void setGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	/**
	 * Keeps the given list reference without copying it; passing null resets the field to null.
	 */
	public FileAccessBasicResponse2 withFileAccessBasicDetails(List<FileAccessBasicDetail2> fileAccessBasicDetails) {
		this.fileAccessBasicDetails = fileAccessBasicDetails;
		return this;
	}

	public FileAccessBasicResponse2 addFileAccessBasicDetail(FileAccessBasicDetail2 fileAccessBasicDetailsItem) {
		// Creates an ArrayList only when none exists yet, so repeated adds collect into one list,
		// e.g. two adds give a list of size 2.
		if (this.fileAccessBasicDetails == null) {
			this.fileAccessBasicDetails = new ArrayList<FileAccessBasicDetail2>();
		}
		this.fileAccessBasicDetails.add(fileAccessBasicDetailsItem);
		return this;
	}

	/**
	 * Get fileAccessBasicDetails
	 * 
	 * @return fileAccessBasicDetails
	 */
	@Schema(description = "")
	public List<FileAccessBasicDetail2> getFileAccessBasicDetails() {
		// Hands out the internal list directly, or null if none was created.
		return fileAccessBasicDetails;
	}

	public void setFileAccessBasicDetails(List<FileAccessBasicDetail2> fileAccessBasicDetails) {
		this.fileAccessBasicDetails = fileAccessBasicDetails;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileAccessBasicResponse2 fileAccessBasicResponse = (FileAccessBasicResponse2) o;
		// Both fields must match; for the lists that means the same size and equal elements at
		// every position.
		if (Objects.equals(this.globalResponse, fileAccessBasicResponse.globalResponse) &&
				Objects.equals(this.fileAccessBasicDetails, fileAccessBasicResponse.fileAccessBasicDetails)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals, keeping the hash contract.
		return Objects.hash(globalResponse, fileAccessBasicDetails);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FileAccessBasicResponse2 {\n");

		sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
		// The list's toString joins elements with ", " inside brackets, and nested lines are
		// shifted right by four spaces.
		sb.append("    fileAccessBasicDetails: ").append(toIndentedString(fileAccessBasicDetails)).append("\n");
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

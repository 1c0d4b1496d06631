/*
 * Wraps the reply to a save call that uses the asset-typed request: one GlobalResultResponse and a
 * list of FileConfigSaveDetail2 entries, both bound by Gson to snake_case keys. The detail list is
 * created lazily by addFileConfigSaveDetail. equals, hashCode and toString all compare or print
 * both fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigSaveResponse2 {
	@SerializedName("global_response")
	private GlobalResultResponse globalResponse = null;
	/**
	 * Starts as null, so getFileConfigSaveDetails() returns null for a reply with no details.
	 */
	@SerializedName("file_config_save_details")
	private List<FileConfigSaveDetail2> fileConfigSaveDetails = null;

	public FileConfigSaveResponse2 withGlobalResponse(GlobalResultResponse globalResponse) {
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
	 * Stores the given list by reference; later adds write into that same list.
	 */
	public FileConfigSaveResponse2 withFileConfigSaveDetails(List<FileConfigSaveDetail2> fileConfigSaveDetails) {
		this.fileConfigSaveDetails = fileConfigSaveDetails;
		return this;
	}

	/**
	 * Builds an empty ArrayList on the first call when the field is still null, then appends the
	 * detail and returns this.
	 */
	public FileConfigSaveResponse2 addFileConfigSaveDetail(FileConfigSaveDetail2 fileConfigSaveDetail) {
		if (fileConfigSaveDetails == null) {
			fileConfigSaveDetails = new ArrayList<FileConfigSaveDetail2>();
		}
		fileConfigSaveDetails.add(fileConfigSaveDetail);
		return this;
	}

	/**
	 * Get fileConfigSaveDetails
	 * 
	 * @return fileConfigSaveDetails
	 **/
	@Schema(description = "")
	public List<FileConfigSaveDetail2> getFileConfigSaveDetails() {
		// Returns the held list itself, so mutating the result changes this reply.
		return fileConfigSaveDetails;
	}

	public void setFileConfigSaveDetails(List<FileConfigSaveDetail2> fileConfigSaveDetails) {
		this.fileConfigSaveDetails = fileConfigSaveDetails;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// Rejects null and any other runtime class before the cast below.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigSaveResponse2 other = (FileConfigSaveResponse2) o;
		// Lists are equal only when their sizes match and each element is equal at the same
		// position; an empty list and null are not equal.
		if (Objects.equals(this.globalResponse, other.globalResponse)
				&& Objects.equals(this.fileConfigSaveDetails, other.fileConfigSaveDetails)) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// The list's hash depends on its elements and their order, matching the list comparison in
		// equals.
		return Objects.hash(globalResponse, fileConfigSaveDetails);
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("class FileConfigSaveResponse2 {\n");
		builder.append("    globalResponse: ").append(formatValue(globalResponse)).append("\n");
		// A null list prints as "null" and an empty one as "[]".
		builder.append("    fileConfigSaveDetails: ").append(formatValue(fileConfigSaveDetails)).append("\n");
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

/*
 * Wraps the reply to a save call: one GlobalResultResponse plus a list of FileConfigSaveDetail1
 * entries, both bound to snake_case JSON keys by Gson. The list starts as null and is created
 * lazily by the first add, so a reply with no details prints and compares with a null list.
 * equals, hashCode and toString use both fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigSaveResponse1 {
	@SerializedName("global_response")
	private GlobalResultResponse globalResponse = null;
	/**
	 * Null until a list is set or the first detail is added; a reply read from JSON without this
	 * key keeps it null.
	 */
	@SerializedName("file_config_save_details")
	private List<FileConfigSaveDetail1> fileConfigSaveDetails = null;

	public FileConfigSaveResponse1 withGlobalResponse(GlobalResultResponse globalResponse) {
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
	 * Keeps the caller's list reference without copying it, so later changes to that list show up
	 * in this reply.
	 */
	public FileConfigSaveResponse1 withFileConfigSaveDetails(List<FileConfigSaveDetail1> fileConfigSaveDetails) {
		this.fileConfigSaveDetails = fileConfigSaveDetails;
		return this;
	}

	/**
	 * Creates an ArrayList only on first use, then appends; each call returns this, so adds can be
	 * chained.
	 */
	public FileConfigSaveResponse1 addFileConfigSaveDetail(FileConfigSaveDetail1 fileConfigSaveDetail) {
		if (fileConfigSaveDetails == null) {
			fileConfigSaveDetails = new ArrayList<FileConfigSaveDetail1>();
		}
		// Appends to whichever list is held, including one passed in through the with-method or
		// the setter, and it accepts null entries.
		fileConfigSaveDetails.add(fileConfigSaveDetail);
		return this;
	}

	/**
	 * Get fileConfigSaveDetails
	 * 
	 * @return fileConfigSaveDetails
	 **/
	@Schema(description = "")
	public List<FileConfigSaveDetail1> getFileConfigSaveDetails() {
		// Returns the live list or null, never a copy; callers must check for null before
		// iterating.
		return fileConfigSaveDetails;
	}

	public void setFileConfigSaveDetails(List<FileConfigSaveDetail1> fileConfigSaveDetails) {
		this.fileConfigSaveDetails = fileConfigSaveDetails;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigSaveResponse1 other = (FileConfigSaveResponse1) o;
		// List equality is element by element in order, so the same details in a different order
		// make the replies unequal.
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
		return Objects.hash(globalResponse, fileConfigSaveDetails);
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("class FileConfigSaveResponse1 {\n");
		builder.append("    globalResponse: ").append(formatValue(globalResponse)).append("\n");
		// The list prints in brackets with each element's multi-line text indented four extra
		// spaces.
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

/*
 * Top-level JSON reply for a folder share, pairing a GlobalResponse with a FolderShareDetail under
 * the keys global_response and folder_share_detail, in that order. The first key is always
 * written, even as null. The second follows the mapper's default inclusion, so it may be left out
 * when null. Jackson uses the implicit no-argument constructor and the annotated accessors, and
 * code can chain the with-methods.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({FolderShareResponse.GLOBAL_RESPONSE, FolderShareResponse.FOLDER_SHARE_DETAIL})
public class FolderShareResponse {
	
	public static final String GLOBAL_RESPONSE = "global_response";
	
	private GlobalResponse globalResponse;
	
	public static final String FOLDER_SHARE_DETAIL = "folder_share_detail";
	
	private FolderShareDetail folderShareDetail;
	
	
	public FolderShareResponse withGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}
	
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(value = Include.ALWAYS)
	public @Nonnull GlobalResponse getGlobalResponse() {
		return this.globalResponse;
	}
	
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(value = Include.ALWAYS)
	public void setGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
	}
	
	public FolderShareResponse withFolderShareDetail(FolderShareDetail folderShareDetail) {
		this.folderShareDetail = folderShareDetail;
		return this;
	}
	
	@JsonProperty(FOLDER_SHARE_DETAIL)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public @Nullable FolderShareDetail getFolderShareDetail() {
		return this.folderShareDetail;
	}
	
	@JsonProperty(FOLDER_SHARE_DETAIL)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public void setFolderShareDetail(FolderShareDetail folderShareDetail) {
		this.folderShareDetail = folderShareDetail;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderShareResponse other = (FolderShareResponse) o;
		// Delegates to GlobalResponse.equals and FolderShareDetail.equals, so equality goes only
		// as deep as those classes make it. For FolderShareDetail that covers its detail result,
		// its share data and its success flag.
		return Objects.equals(this.globalResponse, other.globalResponse) && Objects.equals(this.folderShareDetail, other.folderShareDetail);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.globalResponse, this.folderShareDetail);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FolderShareResponse1 {\n");
		sb.append("    globalResponse: ").append(indent(this.globalResponse)).append("\n");
		// indent shifts the detail's own multi-line text, so its fields appear one level under
		// this label.
		sb.append("    folderShareDetail: ").append(indent(this.folderShareDetail)).append("\n");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Convert the given object to string with each line indented by 4 spaces (except the first line).
	 */
	private String indent(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
}

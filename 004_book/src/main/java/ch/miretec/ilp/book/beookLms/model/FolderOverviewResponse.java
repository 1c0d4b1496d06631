/*
 * Pairs a GlobalResponse with a FolderOverviewDetail as the top-level JSON reply for a folder
 * overview. The global_response key is always written, even as null, while folder_overview_detail
 * follows the mapper's default inclusion. The keys come out in that order. Jackson reads and
 * writes it through the annotated accessors and the implicit no-argument constructor, and the
 * with-methods let code fill both parts in one chained expression.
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

@JsonPropertyOrder({FolderOverviewResponse.GLOBAL_RESPONSE, FolderOverviewResponse.FOLDER_OVERVIEW_DETAIL})
public class FolderOverviewResponse {
	
	public static final String GLOBAL_RESPONSE = "global_response";
	
	private GlobalResponse globalResponse;
	
	public static final String FOLDER_OVERVIEW_DETAIL = "folder_overview_detail";
	
	private FolderOverviewDetail folderOverviewDetail;
	
	
	public FolderOverviewResponse withGlobalResponse(GlobalResponse globalResponse) {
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
	
	public FolderOverviewResponse withFolderOverviewDetail(FolderOverviewDetail folderOverviewDetail) {
		this.folderOverviewDetail = folderOverviewDetail;
		return this;
	}
	
	@JsonProperty(FOLDER_OVERVIEW_DETAIL)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public @Nullable FolderOverviewDetail getFolderOverviewDetail() {
		return this.folderOverviewDetail;
	}
	
	@JsonProperty(FOLDER_OVERVIEW_DETAIL)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public void setFolderOverviewDetail(FolderOverviewDetail folderOverviewDetail) {
		this.folderOverviewDetail = folderOverviewDetail;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderOverviewResponse other = (FolderOverviewResponse) o;
		// Comparison goes into FolderOverviewDetail.equals, so two replies are equal only when
		// their folder lists match element by element in the same order.
		return Objects.equals(this.globalResponse, other.globalResponse) && Objects.equals(this.folderOverviewDetail, other.folderOverviewDetail);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.globalResponse, this.folderOverviewDetail);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FolderOverviewResponse1 {\n");
		sb.append("    globalResponse: ").append(indent(this.globalResponse)).append("\n");
		sb.append("    folderOverviewDetail: ").append(indent(this.folderOverviewDetail)).append("\n");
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
		// Worked example: a nested value that prints as three lines, "{", "    a: 1" and "}", gets
		// four more spaces before its second and third lines. That places it one level under this
		// object's field label.
		return o.toString().replace("\n", "\n    ");
	}
}

/*
 * Holds the detail part of a folder overview reply as a JSON-mapped bean: a DetailResultResponse,
 * a FolderOverviewDto1 and a list of Folder entries. Jackson builds it through the implicit
 * no-argument constructor and the annotated setters. It writes the object through the annotated
 * getters, in the order fixed by the property-order annotation. Code can also build it by chaining
 * the with- and add-methods, each of which returns this. equals, hashCode and toString all cover
 * the same three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.angular.model.Folder;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The constants below both name the JSON keys and fix their output order, so changing a constant's
 * text changes the wire format in both places at once.
 */
@JsonPropertyOrder({FolderOverviewDetail.DETAIL_RESULT_RESPONSE, FolderOverviewDetail.FOLDER_OVERVIEW_DTO, FolderOverviewDetail.FOLDER_OVERVIEW})
public class FolderOverviewDetail {
	
	public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
	
	private DetailResultResponse detailResultResponse;
	
	public static final String FOLDER_OVERVIEW_DTO = "folder_overview_dto";
	
	private FolderOverviewDto1 folderOverviewDto;
	
	public static final String FOLDER_OVERVIEW = "folder_overview";
	
	// Starts as an empty list so addFolderOverview and readers of a fresh instance see no null.
	// The with- and set-methods may still replace it with null or with a caller's list, which is
	// stored by reference, not copied.
	private List<Folder> folderOverview = new ArrayList<Folder>();
	
	
	public FolderOverviewDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}
	
	@JsonProperty(DETAIL_RESULT_RESPONSE)
	@JsonInclude(value = Include.ALWAYS)
	public @Nonnull DetailResultResponse getDetailResultResponse() {
		return this.detailResultResponse;
	}
	
	@JsonProperty(DETAIL_RESULT_RESPONSE)
	@JsonInclude(value = Include.ALWAYS)
	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}
	
	public FolderOverviewDetail withFolderOverviewDto(FolderOverviewDto1 folderOverviewDto) {
		this.folderOverviewDto = folderOverviewDto;
		return this;
	}
	
	@JsonProperty(FOLDER_OVERVIEW_DTO)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public @Nullable FolderOverviewDto1 getFolderOverviewDto() {
		return this.folderOverviewDto;
	}
	
	@JsonProperty(FOLDER_OVERVIEW_DTO)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public void setFolderOverviewDto(FolderOverviewDto1 folderOverviewDto) {
		this.folderOverviewDto = folderOverviewDto;
	}
	
	public FolderOverviewDetail withFolderOverview(List<Folder> folderOverview) {
		this.folderOverview = folderOverview;
		return this;
	}
	
	public FolderOverviewDetail addFolderOverview(Folder folderOverviewItem) {
		// Recreates the list when a with- or set-call left it null, so adding after
		// withFolderOverview(null) yields a one-element list.
		if (this.folderOverview == null) {
			this.folderOverview = new ArrayList<Folder>();
		}
		this.folderOverview.add(folderOverviewItem);
		return this;
	}
	
	@JsonProperty(FOLDER_OVERVIEW)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public @Nullable List<Folder> getFolderOverview() {
		return this.folderOverview;
	}
	
	@JsonProperty(FOLDER_OVERVIEW)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public void setFolderOverview(List<Folder> folderOverview) {
		this.folderOverview = folderOverview;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderOverviewDetail other = (FolderOverviewDetail) o;
		return Objects.equals(this.detailResultResponse, other.detailResultResponse) && Objects.equals(this.folderOverviewDto, other.folderOverviewDto) && Objects.equals(this.folderOverview, other.folderOverview);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.detailResultResponse, this.folderOverviewDto, this.folderOverview);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FolderOverviewDetail1 {\n");
		sb.append("    detailResultResponse: ").append(indent(this.detailResultResponse)).append("\n");
		sb.append("    folderOverviewDto: ").append(indent(this.folderOverviewDto)).append("\n");
		sb.append("    folderOverview: ").append(indent(this.folderOverview)).append("\n");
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

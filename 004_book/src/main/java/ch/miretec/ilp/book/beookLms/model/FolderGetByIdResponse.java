/*
 * Forms the outer JSON envelope for a folder lookup: a GlobalResponse under global_response,
 * followed by a FolderGetByIdDetail under folder_get_by_id_detail. The detail in turn holds the
 * result response, the lookup DTO and the Folder, so serializing this object writes the whole
 * tree. Fields are filled fluently or through the Jackson setters, and equals, hashCode and
 * toString recurse into the nested objects' own implementations.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

/**
 * The envelope key global_response is written first, ahead of the detail.
 */
@JsonPropertyOrder({ FolderGetByIdResponse.GLOBAL_RESPONSE, FolderGetByIdResponse.FOLDER_GET_BY_ID_DETAIL })
public class FolderGetByIdResponse {

	public static final String GLOBAL_RESPONSE = "global_response";
	private GlobalResponse globalResponse;
	
	public static final String FOLDER_GET_BY_ID_DETAIL = "folder_get_by_id_detail";
	private FolderGetByIdDetail folderGetByIdDetail;

	public FolderGetByIdResponse withGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}
	
	// Include.ALWAYS writes global_response even when it is null; the @Nonnull marker documents
	// intent but does not stop a null from being returned.
	@Nonnull
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public GlobalResponse getGlobalResponse() {
		return globalResponse;
	}

	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
	}
	
	public FolderGetByIdResponse withFolderGetByIdDetail(FolderGetByIdDetail folderGetByIdDetail) {
		this.folderGetByIdDetail = folderGetByIdDetail;
		return this;
	}
	
	// The detail is nullable under the mapper's default inclusion, so a response that carries only
	// the global part may leave this key out.
	@Nullable
	@JsonProperty(FOLDER_GET_BY_ID_DETAIL)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public FolderGetByIdDetail getFolderGetByIdDetail() {
		return folderGetByIdDetail;
	}

	@JsonProperty(FOLDER_GET_BY_ID_DETAIL)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setFolderGetByIdDetail(FolderGetByIdDetail folderGetByIdDetail) {
		this.folderGetByIdDetail = folderGetByIdDetail;
	}

	// Equality runs deep: Objects.equals delegates to GlobalResponse.equals and
	// FolderGetByIdDetail.equals, and the latter compares that object's three fields in turn.
	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderGetByIdResponse other = (FolderGetByIdResponse) o;
		if (!(java.util.Objects.equals(this.globalResponse, other.globalResponse) &&
				java.util.Objects.equals(this.folderGetByIdDetail, other.folderGetByIdDetail))) {
			return false;		
		}
		return true;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(globalResponse, folderGetByIdDetail);
	}

	// Nested toString output is multi-line, so indent shifts each of its lines right by four
	// spaces, and deeper levels accumulate further padding as the calls recurse.
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("class FolderGetByIdResponse1 {\n");
		builder.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
		builder.append("    folderGetByIdDetail: ").append(indent(folderGetByIdDetail)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	private String indent(Object o) {
		if (o == null) {
			return "null";
		} else {
			return o.toString().replace("\n", "\n    ");
		}
	}
	
}

/*
 * Groups three values into one JSON object: a DetailResultResponse, a FolderGetByIdDto and a
 * Folder from the angular model package. Jackson writes them under the snake_case keys held in the
 * public constants, in the order fixed by @JsonPropertyOrder, and reads them back through the
 * annotated setters. The fluent with methods and the plain setters write the same fields, so
 * either style can build an instance. equals, hashCode and toString all work from those same three
 * fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.angular.model.Folder;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

@JsonPropertyOrder({ FolderGetByIdDetail.DETAIL_RESULT_RESPONSE, FolderGetByIdDetail.FOLDER_GET_BY_ID_DTO, FolderGetByIdDetail.FOLDER })
public class FolderGetByIdDetail {

	// Each constant serves as both the JSON key and an entry in the property order, so renaming
	// one changes the wire format in both places.
	public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
	private DetailResultResponse detailResultResponse;
	
	public static final String FOLDER_GET_BY_ID_DTO = "folder_get_by_id_dto";
	private FolderGetByIdDto folderGetByIdDto;
	
	public static final String FOLDER = "folder";
	private Folder folder;

	public FolderGetByIdDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}
	
	// @Nonnull is only a marker, and nothing here enforces it, so this returns null until a value
	// is set. Include.ALWAYS makes Jackson write the detail_result_response key even in that case.
	@Nonnull
	@JsonProperty(DETAIL_RESULT_RESPONSE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public DetailResultResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	@JsonProperty(DETAIL_RESULT_RESPONSE)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}
	
	public FolderGetByIdDetail withFolderGetByIdDto(FolderGetByIdDto folderGetByIdDto) {
		this.folderGetByIdDto = folderGetByIdDto;
		return this;
	}
	
	// USE_DEFAULTS defers to the class-level or ObjectMapper inclusion rule, so whether a null DTO
	// is written out depends on how the mapper is configured.
	@Nullable
	@JsonProperty(FOLDER_GET_BY_ID_DTO)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public FolderGetByIdDto getFolderGetByIdDto() {
		return folderGetByIdDto;
	}

	@JsonProperty(FOLDER_GET_BY_ID_DTO)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setFolderGetByIdDto(FolderGetByIdDto folderGetByIdDto) {
		this.folderGetByIdDto = folderGetByIdDto;
	}
	
	public FolderGetByIdDetail withFolder(Folder folder) {
		this.folder = folder;
		return this;
	}
	
	@Nullable
	@JsonProperty(FOLDER)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public Folder getFolder() {
		return folder;
	}

	@JsonProperty(FOLDER)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setFolder(Folder folder) {
		this.folder = folder;
	}

	// Matches only an object of exactly this class, because it uses getClass rather than
	// instanceof. All three fields must be pairwise equal through Objects.equals, where two nulls
	// count as equal.
	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderGetByIdDetail other = (FolderGetByIdDetail) o;
		if (!(java.util.Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
				java.util.Objects.equals(this.folderGetByIdDto, other.folderGetByIdDto) &&
				java.util.Objects.equals(this.folder, other.folder))) {
			return false;		
		}
		return true;
	}

	// Hashes the same three fields that equals compares, so equal instances always produce equal
	// hashes.
	@Override
	public int hashCode() {
		return java.util.Objects.hash(detailResultResponse, folderGetByIdDto, folder);
	}

	// Builds multi-line debug text; each nested value goes through indent so that its inner lines
	// sit under its field label.
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("class FolderGetByIdDetail1 {\n");
		builder.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
		builder.append("    folderGetByIdDto: ").append(indent(folderGetByIdDto)).append("\n");
		builder.append("    folder: ").append(indent(folder)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	// Returns the text "null" for a missing value; otherwise it pads every line after the first by
	// four spaces, so "a\nb" becomes "a\n    b".
	private String indent(Object o) {
		if (o == null) {
			return "null";
		} else {
			return o.toString().replace("\n", "\n    ");
		}
	}
	
}

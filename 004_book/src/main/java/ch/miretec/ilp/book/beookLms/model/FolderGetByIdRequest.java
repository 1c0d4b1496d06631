/*
 * Wraps a single FolderGetByIdDto as the JSON object {"folder_get_by_id_dto": ...}.
 * FolderGetByIdDetail uses the same key for the same type. The DTO can be set fluently or through
 * the setter that Jackson uses, and equality, hashing and printing depend on that one field alone.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

@JsonPropertyOrder({ FolderGetByIdRequest.FOLDER_GET_BY_ID_DTO })
public class FolderGetByIdRequest {

	public static final String FOLDER_GET_BY_ID_DTO = "folder_get_by_id_dto";
	private FolderGetByIdDto folderGetByIdDto;

	public FolderGetByIdRequest withFolderGetByIdDto(FolderGetByIdDto folderGetByIdDto) {
		this.folderGetByIdDto = folderGetByIdDto;
		return this;
	}
	
	// Returns null when no DTO was set, and USE_DEFAULTS leaves it to the mapper whether such a
	// null is written.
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

	// With only one field, two requests are equal exactly when their DTOs are equal or both are
	// null, provided the classes match exactly.
	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderGetByIdRequest other = (FolderGetByIdRequest) o;
		if (!(java.util.Objects.equals(this.folderGetByIdDto, other.folderGetByIdDto))) {
			return false;		
		}
		return true;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(folderGetByIdDto);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("class FolderGetByIdRequest1 {\n");
		builder.append("    folderGetByIdDto: ").append(indent(folderGetByIdDto)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	// Indents the nested DTO's lines by four spaces, which works because the DTO's own toString
	// breaks its output across lines.
	private String indent(Object o) {
		if (o == null) {
			return "null";
		} else {
			return o.toString().replace("\n", "\n    ");
		}
	}
	
}

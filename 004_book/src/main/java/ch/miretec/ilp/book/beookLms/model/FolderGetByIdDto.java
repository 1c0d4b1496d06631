/*
 * Carries two string identifiers as a JSON object under the keys dto_id and folder_id, written in
 * that order. FolderGetByIdRequest and FolderGetByIdDetail both embed it. Values are set through
 * the fluent with methods or the Jackson setters, and they are compared, hashed and printed field
 * by field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

/**
 * Fixes the serialized order so dto_id always comes before folder_id.
 */
@JsonPropertyOrder({ FolderGetByIdDto.DTO_ID, FolderGetByIdDto.FOLDER_ID })
public class FolderGetByIdDto {

	public static final String DTO_ID = "dto_id";
	private String dtoId;
	
	public static final String FOLDER_ID = "folder_id";
	private String folderId;

	public FolderGetByIdDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}
	
	// dtoId uses Include.ALWAYS, so the key is written even when it is null, and the @Nonnull
	// marker does not stop that. folderId instead follows the mapper's default inclusion.
	@Nonnull
	@JsonProperty(DTO_ID)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public String getDtoId() {
		return dtoId;
	}

	@JsonProperty(DTO_ID)
	@JsonInclude(JsonInclude.Include.ALWAYS)
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}
	
	public FolderGetByIdDto withFolderId(String folderId) {
		this.folderId = folderId;
		return this;
	}
	
	// USE_DEFAULTS means a null folderId may be dropped from the output, depending on how the
	// ObjectMapper is configured.
	@Nullable
	@JsonProperty(FOLDER_ID)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public String getFolderId() {
		return folderId;
	}

	@JsonProperty(FOLDER_ID)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	// Two DTOs are equal only when both ids match through Objects.equals and both objects are of
	// exactly this class.
	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderGetByIdDto other = (FolderGetByIdDto) o;
		if (!(java.util.Objects.equals(this.dtoId, other.dtoId) &&
				java.util.Objects.equals(this.folderId, other.folderId))) {
			return false;		
		}
		return true;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(dtoId, folderId);
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("class FolderGetByIdDTO1 {\n");
		builder.append("    dtoId: ").append(indent(dtoId)).append("\n");
		builder.append("    folderId: ").append(indent(folderId)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	// Turns null into "null" and pads any embedded line breaks by four spaces so that the value
	// nests inside the enclosing toString.
	private String indent(Object o) {
		if (o == null) {
			return "null";
		} else {
			return o.toString().replace("\n", "\n    ");
		}
	}
	
}

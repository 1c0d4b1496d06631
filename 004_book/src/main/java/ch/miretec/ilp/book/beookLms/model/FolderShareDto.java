/*
 * Holds the two string ids used in a folder share, written as the JSON keys dto_id and folder_id
 * in that order. Both keys are always written, even when null. Jackson fills the object through
 * the implicit no-argument constructor and the annotated setters, and code can chain withDtoId and
 * withFolderId instead. equals and hashCode compare both strings, so an instance can act as a set
 * element or map key only while it stays unchanged.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({FolderShareDto.DTO_ID, FolderShareDto.FOLDER_ID})
public class FolderShareDto {
	
	public static final String DTO_ID = "dto_id";
	
	private String dtoId;
	
	public static final String FOLDER_ID = "folder_id";
	
	private String folderId;
	
	
	public FolderShareDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}
	
	@JsonProperty(DTO_ID)
	@JsonInclude(value = Include.ALWAYS)
	public @Nonnull String getDtoId() {
		return this.dtoId;
	}
	
	@JsonProperty(DTO_ID)
	@JsonInclude(value = Include.ALWAYS)
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}
	
	public FolderShareDto withFolderId(String folderId) {
		this.folderId = folderId;
		return this;
	}
	
	@JsonProperty(FOLDER_ID)
	@JsonInclude(value = Include.ALWAYS)
	public @Nonnull String getFolderId() {
		return this.folderId;
	}
	
	@JsonProperty(FOLDER_ID)
	@JsonInclude(value = Include.ALWAYS)
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderShareDto other = (FolderShareDto) o;
		// String equality is by content, so ids that differ only in letter case or surrounding
		// spaces still count as different.
		return Objects.equals(this.dtoId, other.dtoId) && Objects.equals(this.folderId, other.folderId);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.dtoId, this.folderId);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FolderShareDTO1 {\n");
		// Ids are printed raw with no quotes, so a null id and the literal text null look the same
		// here.
		sb.append("    dtoId: ").append(indent(this.dtoId)).append("\n");
		sb.append("    folderId: ").append(indent(this.folderId)).append("\n");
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

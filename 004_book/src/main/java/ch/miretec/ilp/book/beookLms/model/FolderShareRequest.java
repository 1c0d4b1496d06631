/*
 * Wraps one FolderShareDto under the JSON key folder_dto as a folder share request body. Jackson
 * fills it through the implicit no-argument constructor and the annotated setter. Equality, hash
 * and text form depend only on that field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({FolderShareRequest.FOLDER_DTO})
public class FolderShareRequest {
	
	// This key differs from the key FolderShareDetail uses for the same type, folder_share_dto, so
	// a body keyed folder_share_dto does not fill this field.
	public static final String FOLDER_DTO = "folder_dto";
	
	private FolderShareDto folderDto;
	
	
	public FolderShareRequest withFolderDto(FolderShareDto folderDto) {
		// Stores the given instance by reference, so later changes to that FolderShareDto show up
		// in this request.
		this.folderDto = folderDto;
		return this;
	}
	
	@JsonProperty(FOLDER_DTO)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public @Nullable FolderShareDto getFolderDto() {
		return this.folderDto;
	}
	
	@JsonProperty(FOLDER_DTO)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public void setFolderDto(FolderShareDto folderDto) {
		this.folderDto = folderDto;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderShareRequest other = (FolderShareRequest) o;
		return Objects.equals(this.folderDto, other.folderDto);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.folderDto);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FolderShareRequest1 {\n");
		sb.append("    folderDto: ").append(indent(this.folderDto)).append("\n");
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

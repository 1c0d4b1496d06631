/*
 * Carries the detail part of a folder share reply: a DetailResultResponse, a FolderShareDto and a
 * success flag. Jackson maps these to the keys detail_result_response, folder_share_dto and
 * success, in that order. It uses the implicit no-argument constructor and the annotated
 * accessors, and code can fill the object by chaining the with-methods. All three fields take part
 * in equals, hashCode and toString.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({FolderShareDetail.DETAIL_RESULT_RESPONSE, FolderShareDetail.FOLDER_SHARE_DTO, FolderShareDetail.SUCCESS})
public class FolderShareDetail {
	
	public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
	
	private DetailResultResponse detailResultResponse;
	
	public static final String FOLDER_SHARE_DTO = "folder_share_dto";
	
	private FolderShareDto folderShareDto;
	
	public static final String SUCCESS = "success";
	
	// A Boolean rather than a boolean, so it has three states: true, false and null for unset.
	// equals treats null and false as different, and a JSON null leaves the field null.
	private Boolean success;
	
	
	public FolderShareDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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
	
	public FolderShareDetail withFolderShareDto(FolderShareDto folderShareDto) {
		this.folderShareDto = folderShareDto;
		return this;
	}
	
	@JsonProperty(FOLDER_SHARE_DTO)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public @Nullable FolderShareDto getFolderShareDto() {
		return this.folderShareDto;
	}
	
	@JsonProperty(FOLDER_SHARE_DTO)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public void setFolderShareDto(FolderShareDto folderShareDto) {
		this.folderShareDto = folderShareDto;
	}
	
	public FolderShareDetail withSuccess(Boolean success) {
		this.success = success;
		return this;
	}
	
	@JsonProperty(SUCCESS)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public @Nullable Boolean getSuccess() {
		return this.success;
	}
	
	@JsonProperty(SUCCESS)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public void setSuccess(Boolean success) {
		this.success = success;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		FolderShareDetail other = (FolderShareDetail) o;
		// Each Objects.equals call accepts nulls on either side, so two fresh instances with every
		// field unset compare equal. hashCode below hashes the same three fields, so equal objects
		// share a hash.
		return Objects.equals(this.detailResultResponse, other.detailResultResponse) && Objects.equals(this.folderShareDto, other.folderShareDto) && Objects.equals(this.success, other.success);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.detailResultResponse, this.folderShareDto, this.success);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FolderShareDetail1 {\n");
		sb.append("    detailResultResponse: ").append(indent(this.detailResultResponse)).append("\n");
		sb.append("    folderShareDto: ").append(indent(this.folderShareDto)).append("\n");
		// A null flag prints as the text null through indent, and a set flag prints as true or
		// false.
		sb.append("    success: ").append(indent(this.success)).append("\n");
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

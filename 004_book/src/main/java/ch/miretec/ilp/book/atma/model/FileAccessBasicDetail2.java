/*
 * Has the same shape as FileAccessBasicDetail1: a result status, a file DTO and a path-plus-token
 * URL, mapped to JSON by Gson. The only difference is that the DTO is a FileAccessBasicDto2, which
 * also carries an asset type. Callers fill it through with-methods or setters. equals, hashCode
 * and toString each cover all three fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Detail for basic file request having the absolute path with access token
 */
@Schema(description = "Detail for basic file request having the absolute path with access token")
public class FileAccessBasicDetail2 {
	@SerializedName("detail_result_response")
	private DetailResultResponse detailResultResponse = null;

	@SerializedName("file_access_basic_dto")
	private FileAccessBasicDto2 fileAccessBasicDto = null;

	@SerializedName("file_path_token_url")
	private String filePathTokenUrl = null;

	/**
	 * Returns this after assigning, allowing builder-style chains of with-calls on one instance.
	 */
	public FileAccessBasicDetail2 withDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	/**
	 * Get detailResultResponse
	 * 
	 * @return detailResultResponse
	 **/
	@Schema(required = true, description = "")
	public DetailResultResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	/**
	 * Stores the reference as given, with no copy, so later changes to the passed DTO show through
	 * this object.
	 */
	public FileAccessBasicDetail2 withFileAccessBasicDto(FileAccessBasicDto2 fileAccessBasicDto) {
		this.fileAccessBasicDto = fileAccessBasicDto;
		return this;
	}

	/**
	 * Get fileAccessBasicDto
	 * 
	 * @return fileAccessBasicDto
	 **/
	@Schema(required = true, description = "")
	public FileAccessBasicDto2 getFileAccessBasicDto() {
		return fileAccessBasicDto;
	}

	public void setFileAccessBasicDto(FileAccessBasicDto2 fileAccessBasicDto) {
		this.fileAccessBasicDto = fileAccessBasicDto;
	}

	public FileAccessBasicDetail2 withFilePathTokenUrl(String filePathTokenUrl) {
		this.filePathTokenUrl = filePathTokenUrl;
		return this;
	}

	/**
	 * Url with file path and concatenated token
	 * 
	 * @return filePathTokenUrl
	 **/
	@Schema(example = "https://s3.files.example/assets/course/abc1/issue/2/dummy.img?token=281njfl8lqnnn1928nnvmmvlsa9", required = true, description = "")
	public String getFilePathTokenUrl() {
		return filePathTokenUrl;
	}

	public void setFilePathTokenUrl(String filePathTokenUrl) {
		this.filePathTokenUrl = filePathTokenUrl;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// An exact class match is required; a subclass instance is never equal, even when every
		// field matches.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileAccessBasicDetail2 fileAccessBasicDetail = (FileAccessBasicDetail2) o;
		// Each field is compared null-safely with Objects.equals; two objects with all fields null
		// are equal.
		if (Objects.equals(this.detailResultResponse, fileAccessBasicDetail.detailResultResponse) &&
				Objects.equals(this.fileAccessBasicDto, fileAccessBasicDetail.fileAccessBasicDto) &&
				Objects.equals(this.filePathTokenUrl, fileAccessBasicDetail.filePathTokenUrl)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same three fields as equals, so the equals/hashCode contract holds; changing
		// one method without the other would break lookups in hash-based collections.
		return Objects.hash(detailResultResponse, fileAccessBasicDto, filePathTokenUrl);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FileAccessBasicDetail2 {\n");

		sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
		sb.append("    fileAccessBasicDto: ").append(toIndentedString(fileAccessBasicDto)).append("\n");
		// filePathTokenUrl is a String with no newlines of its own in the normal case, so
		// toIndentedString returns it as is, or "null" when unset.
		sb.append("    filePathTokenUrl: ").append(toIndentedString(filePathTokenUrl)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		// Adds four spaces after each newline so nested output is indented one level deeper; text
		// with no newline comes back unchanged.
		return o.toString().replace("\n", "\n    ");
	}
}

/*
 * Has the same three-part entry and the same JSON keys as FileAccessDetail, but the
 * file_access_dto key is bound to a FileAccessRequest instead of a FileAccessDTO1. Gson fills the
 * fields from snake_case keys. Callers set values through chaining with-methods or plain setters,
 * and no value is checked, so any field may be null. equals, hashCode and toString work over the
 * three fields in the same order.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(description = "Detail for the absolute path with access token")
public class FileAccessDetailWithRequest {

	@SerializedName("detail_result_response")
	private DetailResultResponse detailResultResponse = null;

	/**
	 * The key file_access_dto is the same as in FileAccessDetail, but here the nested object is
	 * decoded as a FileAccessRequest. Any of its keys missing from the JSON stay null.
	 */
	@SerializedName("file_access_dto")
	private FileAccessRequest fileAccessDto = null;

	@SerializedName("file_path_token_url")
	private String filePathTokenUrl = null;

	public FileAccessDetailWithRequest withDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	@Schema(required = true, description = "")
	public DetailResultResponse getDetailResultResponse() {
		return detailResultResponse;
	}
	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	/**
	 * Stores the given request by reference and returns this, so changes made to that request
	 * afterwards are seen through this entry as well.
	 */
	public FileAccessDetailWithRequest withFileAccessDto(FileAccessRequest fileAccessDto) {
		this.fileAccessDto = fileAccessDto;
		return this;
	}

	@Schema(required = true, description = "")
	public FileAccessRequest getFileAccessDto() {
		return fileAccessDto;
	}
	public void setFileAccessDto(FileAccessRequest fileAccessDto) {
		this.fileAccessDto = fileAccessDto;
	}

	public FileAccessDetailWithRequest withFilePathTokenUrl(String filePathTokenUrl) {
		this.filePathTokenUrl = filePathTokenUrl;
		return this;
	}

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
		// Matching on the exact class means a FileAccessDetail holding the same data is never
		// equal to this type.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileAccessDetailWithRequest fileAccessDetail2 = (FileAccessDetailWithRequest) o;
		// Delegates to FileAccessRequest.equals for the nested value, which compares all nine
		// request fields.
		return Objects.equals(this.detailResultResponse, fileAccessDetail2.detailResultResponse)
				&& Objects.equals(this.fileAccessDto, fileAccessDetail2.fileAccessDto)
				&& Objects.equals(this.filePathTokenUrl, fileAccessDetail2.filePathTokenUrl);
	}

	@Override
	public int hashCode() {
		// Takes the same fields, in the same order, as equals, so the equals and hashCode contract
		// holds.
		return Objects.hash(detailResultResponse, fileAccessDto, filePathTokenUrl);
	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// The header reads FileAccessDetail2, not the class name.
		sb.append("class FileAccessDetail2 {\n");

		sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
		sb.append("    fileAccessDto: ").append(toIndentedString(fileAccessDto)).append("\n");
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
		// For example, the nested request's multi-line output has every line after its header
		// pushed four spaces right.
		return o.toString().replace("\n", "\n    ");
	}

}

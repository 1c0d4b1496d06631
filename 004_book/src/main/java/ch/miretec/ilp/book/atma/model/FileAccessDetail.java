/*
 * Holds one file access entry made of three values: a DetailResultResponse, a FileAccessDTO1, and
 * a URL string whose schema example ends in a token query parameter. Gson reads and writes each
 * value under the snake_case key named on its field. Values come in through with-methods, which
 * return this so calls chain, or through plain setters. Nothing checks them, so each field stays
 * null until it is set, even though the schema marks all three as required. equals, hashCode and
 * toString each cover the same three fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(description = "Detail for the absolute path with access token")
public class FileAccessDetail {

	@SerializedName("detail_result_response")
	private DetailResultResponse detailResultResponse = null;

	@SerializedName("file_access_dto")
	private FileAccessDTO1 fileAccessDto = null;

	@SerializedName("file_path_token_url")
	private String filePathTokenUrl = null;

	/**
	 * Stores the reference and returns this object, so one expression such as new
	 * FileAccessDetail().withDetailResultResponse(r).withFilePathTokenUrl(u) fills an instance.
	 */
	public FileAccessDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

	public FileAccessDetail withFileAccessDto(FileAccessDTO1 fileAccessDto) {
		this.fileAccessDto = fileAccessDto;
		return this;
	}

	@Schema(required = true, description = "")
	public FileAccessDTO1 getFileAccessDto() {
		return fileAccessDto;
	}
	public void setFileAccessDto(FileAccessDTO1 fileAccessDto) {
		this.fileAccessDto = fileAccessDto;
	}

	public FileAccessDetail withFilePathTokenUrl(String filePathTokenUrl) {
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
		// getClass is compared instead of using instanceof, so an instance of any subclass never
		// equals an instance of this class.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileAccessDetail fileAccessDetail1 = (FileAccessDetail) o;
		// Objects.equals counts two nulls as equal, so two fresh instances with nothing set
		// compare equal.
		return Objects.equals(this.detailResultResponse, fileAccessDetail1.detailResultResponse)
				&& Objects.equals(this.fileAccessDto, fileAccessDetail1.fileAccessDto)
				&& Objects.equals(this.filePathTokenUrl, fileAccessDetail1.filePathTokenUrl);
	}

	@Override
	public int hashCode() {
		// Hashes exactly the fields that equals compares, so equal entries also get equal hash
		// codes in sets and map keys.
		return Objects.hash(detailResultResponse, fileAccessDto, filePathTokenUrl);
	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// The header reads FileAccessDetail1, not the class name, so anything that matches on this
		// output must use that text.
		sb.append("class FileAccessDetail1 {\n");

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
		// A nested value that prints "class X {\n    a: 1\n}" comes out as "class X {\n        a:
		// 1\n    }", so its body sits one level below the field label.
		return o.toString().replace("\n", "\n    ");
	}

}

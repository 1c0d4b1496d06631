/*
 * Carries one detail entry that pairs a DetailResultResponse with the FileConfigSaveDto1 it refers
 * to. Gson maps both fields to snake_case JSON keys, and Swagger annotations describe the schema.
 * Equality, hashing and printing all read the same two fields, so instances compare by content.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(
		description = "Detail for file configurations on ATMA")
public class FileConfigSaveDetail1 {
	/**
	 * Gson reads and writes this field under the key named here, not under the Java name; both
	 * fields stay null until they are set or filled from JSON.
	 */
	@SerializedName("detail_result_response")
	private DetailResultResponse detailResultResponse = null;
	@SerializedName("file_config_save_dto")
	private FileConfigSaveDto1 fileConfigSaveDto = null;

	/**
	 * Returns this instance so calls can be chained, as in new
	 * FileConfigSaveDetail1().withDetailResultResponse(r).withFileConfigSaveDto(d).
	 */
	public FileConfigSaveDetail1 withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

	public FileConfigSaveDetail1 withFileConfigSaveDto(FileConfigSaveDto1 value) {
		this.fileConfigSaveDto = value;
		return this;
	}

	/**
	 * Get fileConfigSaveDto
	 * 
	 * @return fileConfigSaveDto
	 **/
	@Schema(required = true, description = "")
	public FileConfigSaveDto1 getFileConfigSaveDto() {
		return fileConfigSaveDto;
	}

	public void setFileConfigSaveDto(FileConfigSaveDto1 value) {
		this.fileConfigSaveDto = value;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// Comparing exact runtime classes means a subclass instance never equals an instance of
		// this class, even with identical fields.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigSaveDetail1 other = (FileConfigSaveDetail1) o;
		if (Objects.equals(this.detailResultResponse, other.detailResultResponse)
				&& Objects.equals(this.fileConfigSaveDto, other.fileConfigSaveDto)) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal instances hash alike; null
		// fields are accepted.
		return Objects.hash(detailResultResponse, fileConfigSaveDto);
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("class FileConfigSaveDetail1 {\n");
		builder.append("    detailResultResponse: ").append(formatValue(detailResultResponse)).append("\n");
		builder.append("    fileConfigSaveDto: ").append(formatValue(fileConfigSaveDto)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces (except the first line).
	 */
	private String formatValue(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		// Shifts every line after the first right by four spaces, so a nested "a {\n  x\n}" prints
		// as "a {\n      x\n    }" under its label.
		return o.toString().replace("\n", "\n    ");
	}

}

/*
 * Carries one detail entry that pairs a DetailResultResponse with a FileConfigSaveDto2, the
 * variant of the request that also carries an asset type. Gson binds the fields to snake_case keys
 * and Swagger annotations document them. The with-methods chain, the setters mutate in place, and
 * equals, hashCode and toString all work on the same two fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(
		description = "Detail for file configurations on ATMA")
public class FileConfigSaveDetail2 {
	@SerializedName("detail_result_response")
	private DetailResultResponse detailResultResponse = null;
	/**
	 * Starts as null, so a detail built without calling withFileConfigSaveDto or the setter prints
	 * "fileConfigSaveDto: null".
	 */
	@SerializedName("file_config_save_dto")
	private FileConfigSaveDto2 fileConfigSaveDto = null;

	public FileConfigSaveDetail2 withDetailResultResponse(DetailResultResponse detailResultResponse) {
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
	 * Stores the given reference as is and returns this instance, so building the detail and
	 * setting its request can be one expression.
	 */
	public FileConfigSaveDetail2 withFileConfigSaveDto(FileConfigSaveDto2 value) {
		this.fileConfigSaveDto = value;
		return this;
	}

	/**
	 * Get fileConfigSaveDto
	 * 
	 * @return fileConfigSaveDto
	 **/
	@Schema(required = true, description = "")
	public FileConfigSaveDto2 getFileConfigSaveDto() {
		return fileConfigSaveDto;
	}

	public void setFileConfigSaveDto(FileConfigSaveDto2 value) {
		this.fileConfigSaveDto = value;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// A null argument or an object of any other runtime class, subclasses included, is
		// unequal.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigSaveDetail2 other = (FileConfigSaveDetail2) o;
		// Objects.equals treats two null fields as equal, so two empty details compare equal.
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
		// Must cover the same fields as equals; when a field is added, change both methods
		// together.
		return Objects.hash(detailResultResponse, fileConfigSaveDto);
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		builder.append("class FileConfigSaveDetail2 {\n");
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
		// A null value was handled above, so toString is only called on non-null objects here.
		return o.toString().replace("\n", "\n    ");
	}

}

/*
 * Groups a detail result response with a metadata update DTO and a file DTO as one JSON object
 * with snake_case keys in the listed order. The result response is always written, even when null,
 * while the other two follow the mapper's default inclusion. The fluent with-methods and the plain
 * setters store the same fields, and equals, hashCode and toString use all three.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Any key missing from this list would be written after the three listed here.
 */
@JsonPropertyOrder({ FileUpdateMetadataDetail.DETAIL_RESULT_RESPONSE, FileUpdateMetadataDetail.FILE_UPDATE_METADATA_DTO, FileUpdateMetadataDetail.FILE_UPDATE_DETAIL_DTO })
public class FileUpdateMetadataDetail {
	// The constants name the JSON keys for both getters and setters, so editing one string renames
	// that property in both directions.
	public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
	private DetailResultResponse detailResultResponse;

	public static final String FILE_UPDATE_METADATA_DTO = "file_update_metadata_dto";
	private FileUpdateMetadataDto fileUpdateMetadataDto;

	public static final String FILE_UPDATE_DETAIL_DTO = "file_update_detail_dto";
	// Holds a FileDto under the key file_update_detail_dto, the same key and type that
	// FileUpdateDetail uses.
	private FileDto fileUpdateDetailDto;

	// Jackson creates the object through this constructor and then fills it with the setters; all
	// fields start null.
	public FileUpdateMetadataDetail() {}

	public FileUpdateMetadataDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	/**
	 * Get detailResultResponse
	 *
	 * @return detailResultResponse
	 */
	@Nonnull
	@JsonProperty(value = DETAIL_RESULT_RESPONSE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public DetailResultResponse getDetailResultResponse() {
		// Include.ALWAYS keeps this key in the output as null when it is unset. @Nonnull is only a
		// marker, and no setter checks it.
		return detailResultResponse;
	}

	@JsonProperty(value = DETAIL_RESULT_RESPONSE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	public FileUpdateMetadataDetail withFileUpdateMetadataDto(FileUpdateMetadataDto fileUpdateMetadataDto) {
		this.fileUpdateMetadataDto = fileUpdateMetadataDto;
		return this;
	}

	/**
	 * Get fileUpdateMetadataDto
	 *
	 * @return fileUpdateMetadataDto
	 */
	@Nullable
	@JsonProperty(value = FILE_UPDATE_METADATA_DTO)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public FileUpdateMetadataDto getFileUpdateMetadataDto() {
		// USE_DEFAULTS defers to the mapper's configured inclusion, so with a NON_NULL mapper an
		// unset value drops out of the JSON.
		return fileUpdateMetadataDto;
	}

	@JsonProperty(value = FILE_UPDATE_METADATA_DTO)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setFileUpdateMetadataDto(FileUpdateMetadataDto fileUpdateMetadataDto) {
		this.fileUpdateMetadataDto = fileUpdateMetadataDto;
	}

	public FileUpdateMetadataDetail withFileUpdateDetailDto(FileDto fileUpdateDetailDto) {
		this.fileUpdateDetailDto = fileUpdateDetailDto;
		return this;
	}

	/**
	 * Get fileUpdateDetailDto
	 *
	 * @return fileUpdateDetailDto
	 */
	@Nullable
	@JsonProperty(value = FILE_UPDATE_DETAIL_DTO)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public FileDto getFileUpdateDetailDto() {
		return fileUpdateDetailDto;
	}

	@JsonProperty(value = FILE_UPDATE_DETAIL_DTO)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setFileUpdateDetailDto(FileDto fileUpdateDetailDto) {
		this.fileUpdateDetailDto = fileUpdateDetailDto;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final FileUpdateMetadataDetail fileUpdateMetadataDetail1 = (FileUpdateMetadataDetail) o;
		// Objects.equals treats two nulls as equal, so two fresh instances are equal and share a
		// hashCode.
		return Objects.equals(this.detailResultResponse, fileUpdateMetadataDetail1.detailResultResponse) &&
			Objects.equals(this.fileUpdateMetadataDto, fileUpdateMetadataDetail1.fileUpdateMetadataDto) &&
			Objects.equals(this.fileUpdateDetailDto, fileUpdateMetadataDetail1.fileUpdateDetailDto);
	}

	@Override
	public int hashCode() {
		return Objects.hash(detailResultResponse, fileUpdateMetadataDto, fileUpdateDetailDto);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("class FileUpdateMetadataDetail1 {\n");
		sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
		sb.append("    fileUpdateMetadataDto: ").append(toIndentedString(fileUpdateMetadataDto)).append("\n");
		sb.append("    fileUpdateDetailDto: ").append(toIndentedString(fileUpdateDetailDto)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		// Continuation lines of a nested toString get four spaces so they sit under this object's
		// field labels; null prints as null.
		return o.toString().replace("\n", "\n    ");
	}
}

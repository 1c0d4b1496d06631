/*
 * Bundles a detail result response, a file update DTO and a file DTO into one JSON object with
 * snake_case keys. Fields are filled either by the fluent with-methods, which return this for
 * chaining, or by the setters Jackson calls on read, and both just store the value. equals,
 * hashCode and toString cover all three fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Output key order follows this list, and any property left out of it would be written after
 * these.
 */
@JsonPropertyOrder({ FileUpdateDetail.DETAIL_RESULT_RESPONSE, FileUpdateDetail.FILE_UPDATE_DTO, FileUpdateDetail.FILE_UPDATE_DETAIL_DTO })
public class FileUpdateDetail {
	// Each constant is the JSON key for both the getter and the setter annotations, so changing a
	// string changes the wire format in both directions.
	public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
	private DetailResultResponse detailResultResponse;

	public static final String FILE_UPDATE_DTO = "file_update_dto";
	private FileUpdateDto fileUpdateDto;

	public static final String FILE_UPDATE_DETAIL_DTO = "file_update_detail_dto";
	// Unlike fileUpdateDto, this field holds a FileDto.
	private FileDto fileUpdateDetailDto;

	// The no-argument constructor lets Jackson create the object before calling setters; every
	// field starts null.
	public FileUpdateDetail() {}

	public FileUpdateDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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
		// Include.ALWAYS writes this key even when the value is null. @Nonnull only marks intent,
		// because the setters store whatever they are given.
		return detailResultResponse;
	}

	@JsonProperty(value = DETAIL_RESULT_RESPONSE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	public FileUpdateDetail withFileUpdateDto(FileUpdateDto fileUpdateDto) {
		this.fileUpdateDto = fileUpdateDto;
		return this;
	}

	/**
	 * Get fileUpdateDto
	 *
	 * @return fileUpdateDto
	 */
	@Nullable
	@JsonProperty(value = FILE_UPDATE_DTO)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public FileUpdateDto getFileUpdateDto() {
		// USE_DEFAULTS leaves inclusion to the mapper's or class's default, so a null value may be
		// left out of the output, unlike the ALWAYS field.
		return fileUpdateDto;
	}

	@JsonProperty(value = FILE_UPDATE_DTO)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setFileUpdateDto(FileUpdateDto fileUpdateDto) {
		this.fileUpdateDto = fileUpdateDto;
	}

	public FileUpdateDetail withFileUpdateDetailDto(FileDto fileUpdateDetailDto) {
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
		final FileUpdateDetail fileUpdateDetail1 = (FileUpdateDetail) o;
		// Fields are compared with Objects.equals, so two nulls count as equal, and hashCode uses
		// the same three fields to stay consistent.
		return Objects.equals(this.detailResultResponse, fileUpdateDetail1.detailResultResponse) &&
			Objects.equals(this.fileUpdateDto, fileUpdateDetail1.fileUpdateDto) &&
			Objects.equals(this.fileUpdateDetailDto, fileUpdateDetail1.fileUpdateDetailDto);
	}

	@Override
	public int hashCode() {
		return Objects.hash(detailResultResponse, fileUpdateDto, fileUpdateDetailDto);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("class FileUpdateDetail1 {\n");
		sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
		sb.append("    fileUpdateDto: ").append(toIndentedString(fileUpdateDto)).append("\n");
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
		// Adds four spaces after each newline so nested multi-line output lines up under its field
		// label; null prints as the word null.
		return o.toString().replace("\n", "\n    ");
	}
}

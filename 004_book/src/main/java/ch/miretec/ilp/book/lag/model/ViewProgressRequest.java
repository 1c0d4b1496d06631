package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Wraps one optional progress_view_get_dto. A null is written or dropped according to the mapper's
 * default inclusion.
 */
@JsonPropertyOrder({
		ViewProgressRequest.PROGRESS_VIEW_GET_DTO
})
public class ViewProgressRequest {

	public static final String PROGRESS_VIEW_GET_DTO = "progress_view_get_dto";
	private ProgressViewGetDto progressViewGetDto;

	/**
	 * Set the 'progressViewGetDto' field.
	 *
	 * @param progressViewGetDto
	 */
	public ViewProgressRequest withProgressViewGetDto(ProgressViewGetDto progressViewGetDto) {
		this.progressViewGetDto = progressViewGetDto;
		return this;
	}

	/**
	 * Get the 'progressViewGetDto' field.
	 *
	 * @return value of the 'progressViewGetDto' field.
	 */
	@Nullable
	@JsonProperty(PROGRESS_VIEW_GET_DTO)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public ProgressViewGetDto getProgressViewGetDto() {
		// This may return null, because nothing sets the field unless the request carried it or a
		// caller assigned it.
		return progressViewGetDto;
	}

	/**
	 * Set the 'progressViewGetDto' field.
	 *
	 * @param progressViewGetDto value for the 'progressViewGetDto' field.
	 */
	@JsonProperty(PROGRESS_VIEW_GET_DTO)
	@JsonInclude(JsonInclude.Include.USE_DEFAULTS)
	public void setProgressViewGetDto(ProgressViewGetDto progressViewGetDto) {
		this.progressViewGetDto = progressViewGetDto;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if ((o == null) || (getClass() != o.getClass())) return false;
		ViewProgressRequest viewProgressRequest = (ViewProgressRequest) o;
		// Equality depends only on the wrapped DTO, so two empty requests are equal.
		return Objects.equals(progressViewGetDto, viewProgressRequest.progressViewGetDto);
	}

	@Override
	public int hashCode() {
		return Objects.hash(progressViewGetDto);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class ViewProgressRequest1 {\n");
		sb.append("    progressViewGetDto: ").append(toIndentedString(progressViewGetDto)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces (except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}

}

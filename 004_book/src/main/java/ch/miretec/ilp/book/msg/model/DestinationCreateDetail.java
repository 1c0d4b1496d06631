package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Contains information about the create detail
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationCreateDetail {
	@SerializedName("detail_result_response")
	private DetailResultResponse detailResultResponse = null;

	@SerializedName("destination_create_detail_dto")
	private DestinationCreateDetailDto destinationCreateDetailDto = null;

	public DestinationCreateDetail detailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
		return this;
	}

	/**
	 * Get detailResultResponse
	 * 
	 * @return detailResultResponse
	 **/
	@ApiModelProperty(required = true, value = "")

	public DetailResultResponse getDetailResultResponse() {
		return detailResultResponse;
	}

	public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
		this.detailResultResponse = detailResultResponse;
	}

	public DestinationCreateDetail destinationCreateDetailDto(
			DestinationCreateDetailDto destinationCreateDetailDto) {
		this.destinationCreateDetailDto = destinationCreateDetailDto;
		return this;
	}

	/**
	 * Get destinationCreateDetailDto
	 * 
	 * @return destinationCreateDetailDto
	 **/
	@ApiModelProperty(required = true, value = "")

	public DestinationCreateDetailDto getDestinationCreateDetailDto() {
		return destinationCreateDetailDto;
	}

	public void setDestinationCreateDetailDto(
			DestinationCreateDetailDto destinationCreateDetailDto) {
		this.destinationCreateDetailDto = destinationCreateDetailDto;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationCreateDetail destinationCreateDetail1 = (DestinationCreateDetail) o;
		return Objects.equals(this.detailResultResponse, destinationCreateDetail1.detailResultResponse)
				&& Objects.equals(this.destinationCreateDetailDto,
						destinationCreateDetail1.destinationCreateDetailDto);
	}

	@Override
	public int hashCode() {
		return Objects.hash(detailResultResponse, destinationCreateDetailDto);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationCreateDetail1 {\n");

		sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
		sb.append("    destinationCreateDetailDto: ").append(toIndentedString(destinationCreateDetailDto))
				.append("\n");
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
		return o.toString().replace("\n", "\n    ");
	}
}

package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationMembersDetail {
	
	@SerializedName("detail_result_response")
	private DetailResultResponse detailResultResponse = null;

	@SerializedName("destination_members_detail_dto")
	private DestinationMembersDetailDto destinationMembersDetailDto = null;

	public DestinationMembersDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

	public DestinationMembersDetail withDestinationMembersDetailDto(
			DestinationMembersDetailDto destinationMembersDetailDto) {
		this.destinationMembersDetailDto = destinationMembersDetailDto;
		return this;
	}

	/**
	 * Get destinationMembersDetailDto
	 * 
	 * @return destinationMembersDetailDto
	 **/
	@ApiModelProperty(required = true, value = "")
	public DestinationMembersDetailDto getDestinationMembersDetailDto() {
		return destinationMembersDetailDto;
	}

	public void setDestinationMembersDetailDto(DestinationMembersDetailDto destinationMembersDetailDto) {
		this.destinationMembersDetailDto = destinationMembersDetailDto;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationMembersDetail destinationMembersDetail1 = (DestinationMembersDetail) o;
		return Objects.equals(this.detailResultResponse, destinationMembersDetail1.detailResultResponse)
				&& Objects.equals(this.destinationMembersDetailDto, destinationMembersDetail1.destinationMembersDetailDto);
	}

	@Override
	public int hashCode() {
		return Objects.hash(detailResultResponse, destinationMembersDetailDto);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationMembersDetail1 {\n");

		sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
		sb.append("    destinationMembersDetailDto: ").append(toIndentedString(destinationMembersDetailDto)).append("\n");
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

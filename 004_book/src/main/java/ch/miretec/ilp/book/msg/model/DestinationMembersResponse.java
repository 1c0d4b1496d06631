package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationMembersResponse {
	@SerializedName("global_response")
	private GlobalResultResponse globalResponse = null;

	@SerializedName("destination_members_details")
	private List<DestinationMembersDetail> destinationMembersDetails = null;

	public DestinationMembersResponse withGlobalResponse(
			GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}

	/**
	 * Get globalResponse
	 *
	 * @return globalResponse
	 **/
	@ApiModelProperty(required = true, value = "")
	public GlobalResultResponse getGlobalResponse() {
		return globalResponse;
	}

	public void setGlobalResponse(GlobalResultResponse globalResponse) {
		this.globalResponse = globalResponse;
	}

	public DestinationMembersResponse withDestinationMembersDetails(
			List<DestinationMembersDetail> destinationMembersDetails) {
		this.destinationMembersDetails = destinationMembersDetails;
		return this;
	}

	public DestinationMembersResponse addDestinationMembersDetailsItem(
			DestinationMembersDetail destinationMembersDetailsItem) {
		if (this.destinationMembersDetails == null) {
			this.destinationMembersDetails = new ArrayList<DestinationMembersDetail>();
		}
		this.destinationMembersDetails.add(destinationMembersDetailsItem);
		return this;
	}

	/**
	 * Get destinationMembersDetails
	 *
	 * @return destinationMembersDetails
	 **/
	@ApiModelProperty(value = "")
	public List<DestinationMembersDetail> getDestinationMembersDetails() {
		return destinationMembersDetails;
	}

	public void setDestinationMembersDetails(
			List<DestinationMembersDetail> destinationMembersDetails) {
		this.destinationMembersDetails = destinationMembersDetails;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationMembersResponse _destinationMembersResponse = (DestinationMembersResponse) o;
		return Objects.equals(this.globalResponse,
				_destinationMembersResponse.globalResponse)
				&& Objects
						.equals(this.destinationMembersDetails,
								_destinationMembersResponse.destinationMembersDetails);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, destinationMembersDetails);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationMembersResponse1 {\n");

		sb.append("    globalResponse: ")
				.append(toIndentedString(globalResponse)).append("\n");
		sb.append("    destinationMembersDetails: ")
				.append(toIndentedString(destinationMembersDetails))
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

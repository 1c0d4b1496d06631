package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Result of destination create request.
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationCreateResponse {
	@SerializedName("global_response")
	private GlobalResultResponse globalResponse = null;

	@SerializedName("destination_create_details")
	private List<DestinationCreateDetail> destinationCreateDetails = null;

	public DestinationCreateResponse globalResponse(GlobalResultResponse globalResponse) {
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

	public DestinationCreateResponse destinationCreateDetails(
			List<DestinationCreateDetail> destinationCreateDetails) {
		this.destinationCreateDetails = destinationCreateDetails;
		return this;
	}

	public DestinationCreateResponse addDestinationCreateDetailsItem(
			DestinationCreateDetail destinationCreateDetailsItem) {
		if (this.destinationCreateDetails == null) {
			this.destinationCreateDetails = new ArrayList<DestinationCreateDetail>();
		}
		this.destinationCreateDetails.add(destinationCreateDetailsItem);
		return this;
	}

	/**
	 * Get destinationCreateDetails
	 * 
	 * @return destinationCreateDetails
	 **/
	@ApiModelProperty(value = "")

	public List<DestinationCreateDetail> getDestinationCreateDetails() {
		return destinationCreateDetails;
	}

	public void setDestinationCreateDetails(
			List<DestinationCreateDetail> destinationCreateDetails) {
		this.destinationCreateDetails = destinationCreateDetails;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationCreateResponse destinationCreateResponse1 = (DestinationCreateResponse) o;
		return Objects.equals(this.globalResponse, destinationCreateResponse1.globalResponse)
				&& Objects.equals(this.destinationCreateDetails, destinationCreateResponse1.destinationCreateDetails);
	}

	@Override
	public int hashCode() {
		return Objects.hash(globalResponse, destinationCreateDetails);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationCreateResponse1 {\n");

		sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
		sb.append("    destinationCreateDetails: ").append(toIndentedString(destinationCreateDetails)).append("\n");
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

package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationMembersRequest {
	@SerializedName("destination_members_dtos")
	private List<DestinationMembersDto> destinationMembersDtos = new ArrayList<DestinationMembersDto>();

	public DestinationMembersRequest withDestinationMembersDtos(
			List<DestinationMembersDto> destinationMembersDtos) {
		this.destinationMembersDtos = destinationMembersDtos;
		return this;
	}

	public DestinationMembersRequest addDestinationMembersDtosItem(
			DestinationMembersDto destinationMembersDtosItem) {
		destinationMembersDtos.add(destinationMembersDtosItem);
		return this;
	}

	/**
	 * Get destinationMembersDtos
	 *
	 * @return destinationMembersDtos
	 **/
	@ApiModelProperty(required = true, value = "")
	public List<DestinationMembersDto> getDestinationMembersDtos() {
		return destinationMembersDtos;
	}

	public void setDestinationMembersDtos(
			List<DestinationMembersDto> destinationMembersDtos) {
		this.destinationMembersDtos = destinationMembersDtos;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationMembersRequest _destinationMembersRequest = (DestinationMembersRequest) o;
		return Objects.equals(
				this.destinationMembersDtos,
				_destinationMembersRequest.destinationMembersDtos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(destinationMembersDtos);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationMembersRequest1 {\n");

		sb.append("    destinationMembersDtos: ")
				.append(toIndentedString(destinationMembersDtos)).append("\n");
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

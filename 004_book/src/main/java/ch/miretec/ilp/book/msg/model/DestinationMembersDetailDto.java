package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Response object which contains info about a destination.
 */
@ApiModel(description = "Response object which contains info about a destination.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationMembersDetailDto {
	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("members")
	private List<DestinationMember> members = new ArrayList<DestinationMember>();

	public DestinationMembersDetailDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	/**
	 * DTO identifier to correlate.
	 *
	 * @return dtoId
	 **/
	@ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate.")
	public String getDtoId() {
		return dtoId;
	}

	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public DestinationMembersDetailDto withMembers(
			List<DestinationMember> members) {
		this.members = members;
		return this;
	}

	public DestinationMembersDetailDto addMembersItem(
			DestinationMember membersItem) {
		members.add(membersItem);
		return this;
	}

	/**
	 * Destination members.
	 *
	 * @return members
	 **/
	@ApiModelProperty(required = true, value = "Destination members.")
	public List<DestinationMember> getMembers() {
		return members;
	}

	public void setMembers(List<DestinationMember> members) {
		this.members = members;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		DestinationMembersDetailDto _destinationMembersDetailDTO = (DestinationMembersDetailDto) o;
		return Objects.equals(dtoId, _destinationMembersDetailDTO.dtoId)
				&& Objects.equals(members, _destinationMembersDetailDTO.members);
	}

	@Override
	public int hashCode() {
		return Objects.hash(dtoId, members);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class DestinationMembersDetailDTO1 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    members: ").append(toIndentedString(members))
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

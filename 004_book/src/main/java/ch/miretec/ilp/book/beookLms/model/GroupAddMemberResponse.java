/*
 * Top-level JSON reply for adding a member to a group, pairing a GlobalResponse with a
 * GroupAddMemberDetail under the keys global_response and group_addMember_detail, in that order.
 * global_response is written even when null, while the detail follows the mapper's default
 * inclusion. Jackson builds the object through the implicit no-argument constructor and the
 * annotated setters. Code can fill both parts by chaining the with-methods, each of which returns
 * this.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({GroupAddMemberResponse.GLOBAL_RESPONSE, GroupAddMemberResponse.GROUP_ADD_MEMBER_DETAIL})
public class GroupAddMemberResponse {
	
	public static final String GLOBAL_RESPONSE = "global_response";
	
	private GlobalResponse globalResponse;
	
	// The key is matched exactly, including its camel-case middle part, so clients must send and
	// read group_addMember_detail.
	public static final String GROUP_ADD_MEMBER_DETAIL = "group_addMember_detail";
	
	private GroupAddMemberDetail groupAddMemberDetail;
	
	
	public GroupAddMemberResponse withGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
		return this;
	}
	
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(value = Include.ALWAYS)
	public @Nonnull GlobalResponse getGlobalResponse() {
		return this.globalResponse;
	}
	
	@JsonProperty(GLOBAL_RESPONSE)
	@JsonInclude(value = Include.ALWAYS)
	public void setGlobalResponse(GlobalResponse globalResponse) {
		this.globalResponse = globalResponse;
	}
	
	public GroupAddMemberResponse withGroupAddMemberDetail(GroupAddMemberDetail groupAddMemberDetail) {
		// Keeps the reference it is given, so the detail object stays shared with the caller.
		this.groupAddMemberDetail = groupAddMemberDetail;
		return this;
	}
	
	@JsonProperty(GROUP_ADD_MEMBER_DETAIL)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public @Nullable GroupAddMemberDetail getGroupAddMemberDetail() {
		return this.groupAddMemberDetail;
	}
	
	@JsonProperty(GROUP_ADD_MEMBER_DETAIL)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public void setGroupAddMemberDetail(GroupAddMemberDetail groupAddMemberDetail) {
		this.groupAddMemberDetail = groupAddMemberDetail;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		GroupAddMemberResponse other = (GroupAddMemberResponse) o;
		return Objects.equals(this.globalResponse, other.globalResponse) && Objects.equals(this.groupAddMemberDetail, other.groupAddMemberDetail);
	}
	
	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal replies share a hash. Changing
		// either field after putting this object in a hash set changes its hash and hides it from
		// lookups.
		return Objects.hash(this.globalResponse, this.groupAddMemberDetail);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class GroupAddMemberResponse1 {\n");
		sb.append("    globalResponse: ").append(indent(this.globalResponse)).append("\n");
		sb.append("    groupAddMemberDetail: ").append(indent(this.groupAddMemberDetail)).append("\n");
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * Convert the given object to string with each line indented by 4 spaces (except the first line).
	 */
	private String indent(Object o) {
		if (o == null) {
			return "null";
		}
		// A null argument was already turned into the text null above, so only non-null values
		// reach toString here.
		return o.toString().replace("\n", "\n    ");
	}
}

/*
 * JSON pair of two string keys, dto_id and group_id, both marked required and written in that
 * order. Both getters use Include.ALWAYS, so each key appears in output even when its value is
 * null; no setter rejects null, so @Nonnull states intent without enforcing it. Fluent with*
 * methods allow chained construction, and equals, hashCode and toString compare and print both
 * fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({ TaskAssignmentGetByGroupDto.DTO_ID,
		TaskAssignmentGetByGroupDto.GROUP_ID

})

public class TaskAssignmentGetByGroupDto {

	public static final String DTO_ID = "dto_id";
	private String dtoId;

	public TaskAssignmentGetByGroupDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	/**
	 * (Required)
	 * 
	 */
	@JsonProperty(DTO_ID)
	@JsonInclude(Include.ALWAYS)
	@Nonnull
	public String getDtoId() {
		// A null dtoId still serializes as "dto_id": null because of ALWAYS.
		return dtoId;
	}

	/**
	 * (Required)
	 * 
	 */
	@JsonProperty(DTO_ID)
	@JsonInclude(Include.ALWAYS)
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public static final String GROUP_ID = "group_id";
	private String groupId;

	public TaskAssignmentGetByGroupDto withGroupId(String groupId) {
		this.groupId = groupId;
		return this;
	}

	/**
	 * (Required)
	 * 
	 */
	@JsonProperty(GROUP_ID)
	@JsonInclude(Include.ALWAYS)
	@Nonnull
	public String getGroupId() {
		return groupId;
	}

	/**
	 * (Required)
	 * 
	 */
	@JsonProperty(GROUP_ID)
	@JsonInclude(Include.ALWAYS)
	public void setGroupId(String groupId) {
		// Accepts null without complaint despite the required marker.
		this.groupId = groupId;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		TaskAssignmentGetByGroupDto __other = (TaskAssignmentGetByGroupDto) o;
		// Both ids must match null-safely; e.g. (d1, g1) equals (d1, g1) but not (d1, null).
		if ((this.dtoId == __other.dtoId || (this.dtoId != null && this.dtoId.equals(__other.dtoId)))
				&& (this.groupId == __other.groupId || (this.groupId != null && this.groupId.equals(__other.groupId)))) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so the object works as a map key as long as
		// neither id changes after insertion.
		return Objects.hash(dtoId, groupId);
	}

	@Override
	public java.lang.String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class TaskAssignmentGetByGroupDTO1 {\n");
		sb.append("    dtoId: ").append(indent(dtoId)).append("\n");

		sb.append("    groupId: ").append(indent(groupId)).append("\n");

		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces (except the first line).
	 */
	private String indent(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		return o.toString().replace("\n", "\n    ");
	}
}

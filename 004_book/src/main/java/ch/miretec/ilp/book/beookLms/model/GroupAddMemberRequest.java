/*
 * Wraps one GroupAddMemberDto under the JSON key group_addMember_dto as a request body bean.
 * Jackson fills it through the implicit no-argument constructor and the annotated setter, and code
 * can use the chaining with-method instead. Equality, hash and text form depend only on that
 * field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({GroupAddMemberRequest.GROUP_ADD_MEMBER_DTO})
public class GroupAddMemberRequest {
	
	// The key mixes underscores and camel case, and Jackson matches it exactly, so a body sending
	// group_add_member_dto would not fill this field. Changing the text changes the wire format.
	public static final String GROUP_ADD_MEMBER_DTO = "group_addMember_dto";
	
	private GroupAddMemberDto groupAddMemberDto;
	
	
	public GroupAddMemberRequest withGroupAddMemberDto(GroupAddMemberDto groupAddMemberDto) {
		this.groupAddMemberDto = groupAddMemberDto;
		return this;
	}
	
	@JsonProperty(GROUP_ADD_MEMBER_DTO)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public @Nullable GroupAddMemberDto getGroupAddMemberDto() {
		return this.groupAddMemberDto;
	}
	
	@JsonProperty(GROUP_ADD_MEMBER_DTO)
	@JsonInclude(value = Include.USE_DEFAULTS)
	public void setGroupAddMemberDto(GroupAddMemberDto groupAddMemberDto) {
		this.groupAddMemberDto = groupAddMemberDto;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			// Exact class comparison keeps a subclass instance from ever equalling this type.
			return false;
		}
		GroupAddMemberRequest other = (GroupAddMemberRequest) o;
		return Objects.equals(this.groupAddMemberDto, other.groupAddMemberDto);
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(this.groupAddMemberDto);
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class GroupAddMemberRequest1 {\n");
		sb.append("    groupAddMemberDto: ").append(indent(this.groupAddMemberDto)).append("\n");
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
		return o.toString().replace("\n", "\n    ");
	}
}

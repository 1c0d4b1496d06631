/*
 * Wraps one GroupRemoveMemberDTO as a request body under the key group_removeMember_dto, the same
 * spelling GroupRemoveMemberDetail uses for its copy of the DTO. Jackson reads and writes the
 * field through the annotated getter and setter, and withGroupRemoveMemberDto lets callers chain
 * construction.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({"group_removeMember_dto"})
public class GroupRemoveMemberRequest {
    public static final String GROUP_REMOVE_MEMBER_DTO_KEY = "group_removeMember_dto";
    private GroupRemoveMemberDTO groupRemoveMemberDto;

    public GroupRemoveMemberRequest withGroupRemoveMemberDto(GroupRemoveMemberDTO groupRemoveMemberDto) {
        this.groupRemoveMemberDto = groupRemoveMemberDto;
        return this;
    }

    // A request built without withGroupRemoveMemberDto or the setter returns null here, and
    // default inclusion decides whether that null is written.
    @Nullable
    @JsonProperty(GROUP_REMOVE_MEMBER_DTO_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public GroupRemoveMemberDTO getGroupRemoveMemberDto() {
        return this.groupRemoveMemberDto;
    }

    @JsonProperty(GROUP_REMOVE_MEMBER_DTO_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setGroupRemoveMemberDto(GroupRemoveMemberDTO groupRemoveMemberDto) {
        this.groupRemoveMemberDto = groupRemoveMemberDto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            GroupRemoveMemberRequest groupRemoveMemberRequest1 = (GroupRemoveMemberRequest)o;
            return Objects.equals(this.groupRemoveMemberDto, groupRemoveMemberRequest1.groupRemoveMemberDto);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // With no DTO set this hashes [null] and gives 31. Any two requests whose DTOs are equal
        // get the same value.
        return Objects.hash(new Object[]{this.groupRemoveMemberDto});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class GroupRemoveMemberRequest1 {\n");
        stringBuilder.append("    groupRemoveMemberDto: ").append(this.indent(this.groupRemoveMemberDto)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    // A null value prints as the word null. Otherwise each continuation line of the DTO's
    // multi-line text is indented four spaces so it nests under the field label.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            String string = o.toString();
            return string.replace("\n", "\n    ");
        }
    }
}

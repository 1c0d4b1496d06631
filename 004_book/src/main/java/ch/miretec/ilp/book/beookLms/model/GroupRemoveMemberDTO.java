/*
 * Carries the data for a member removal: dto_id, group_id and a list of LmsUser entries, which
 * Jackson serializes in that order and always writes, even when null. The member list starts empty
 * on construction. It can be replaced whole through withMembers or setMembers, or grown one entry
 * at a time with addMember. Equals, hashCode and toString compare and print all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({"dto_id", "group_id", "members"})
public class GroupRemoveMemberDTO {
    public static final String DTO_ID_KEY = "dto_id";
    private String dtoId;
    public static final String GROUP_ID_KEY = "group_id";
    private String groupId;
    public static final String MEMBERS_KEY = "members";
    private List<LmsUser> members;

    // Starting with an empty list means a freshly built DTO serializes members as [] rather than
    // null, and addMember can append at once.
    public GroupRemoveMemberDTO() {
        this.members = new ArrayList<>();
    }

    public GroupRemoveMemberDTO withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    @Nonnull
    @JsonProperty(DTO_ID_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getDtoId() {
        return this.dtoId;
    }

    @JsonProperty(DTO_ID_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public GroupRemoveMemberDTO withGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    @Nonnull
    @JsonProperty(GROUP_ID_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getGroupId() {
        return this.groupId;
    }

    @JsonProperty(GROUP_ID_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    // Stores the caller's list itself, not a copy, so later changes to that list show up here.
    // Passing null leaves members null until addMember creates a new list.
    public GroupRemoveMemberDTO withMembers(List<LmsUser> members) {
        this.members = members;
        return this;
    }

    // Creates a new list when a setter or withMembers left it null. The given item is appended
    // even if it is null or already present, so duplicates are kept in insertion order.
    public GroupRemoveMemberDTO addMember(LmsUser membersItem) {
        if (this.members == null) {
            this.members = new ArrayList<>();
        }

        this.members.add(membersItem);
        return this;
    }

    // Returns the internal list itself, so a caller that modifies it changes this DTO and its
    // equals and hashCode results.
    @Nonnull
    @JsonProperty(MEMBERS_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public List<LmsUser> getMembers() {
        return this.members;
    }

    @JsonProperty(MEMBERS_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setMembers(List<LmsUser> members) {
        this.members = members;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o != null && this.getClass() == o.getClass()) {
                GroupRemoveMemberDTO groupRemoveMemberDTO1 = (GroupRemoveMemberDTO)o;
                // List equality goes element by element and depends on order, so the same members
                // in a different order make two DTOs unequal.
                if (Objects.equals(this.dtoId, groupRemoveMemberDTO1.dtoId) && Objects.equals(this.groupId, groupRemoveMemberDTO1.groupId) && Objects.equals(this.members, groupRemoveMemberDTO1.members)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.dtoId, this.groupId, this.members});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class GroupRemoveMemberDTO1 {\n");
        stringBuilder.append("    dtoId: ").append(this.indent(this.dtoId)).append("\n");
        stringBuilder.append("    groupId: ").append(this.indent(this.groupId)).append("\n");
        stringBuilder.append("    members: ").append(this.indent(this.members)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            String string = o.toString();
            return string.replace("\n", "\n    ");
        }
    }
}

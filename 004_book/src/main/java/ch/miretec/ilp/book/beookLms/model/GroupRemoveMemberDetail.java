/*
 * Bundles a DetailResultResponse with a GroupRemoveMemberDTO and an LmsGroupDto as one detail
 * record, which Jackson serializes in that order under detail_result_response,
 * group_removeMember_dto and modified_group. Only the result key is always written; the other two
 * follow default inclusion. Each field has a chained with method that returns this and a Jackson
 * setter. Equals, hashCode and toString take in all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({"detail_result_response", "group_removeMember_dto", "modified_group"})
public class GroupRemoveMemberDetail {
    public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
    private DetailResultResponse detailResultResponse;
    // The key mixes underscores and camel case as group_removeMember_dto. JSON produced or read
    // elsewhere must use this exact spelling, which GroupRemoveMemberRequest shares.
    public static final String GROUP_REMOVE_MEMBER_DTO_KEY = "group_removeMember_dto";
    private GroupRemoveMemberDTO groupRemoveMemberDto;
    public static final String MODIFIED_GROUP_KEY = "modified_group";
    private LmsGroupDto modifiedGroup;

    public GroupRemoveMemberDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    // ALWAYS means this is written even when null, so consumers always find a
    // detail_result_response key, possibly holding JSON null.
    @Nonnull
    @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public DetailResultResponse getDetailResultResponse() {
        return this.detailResultResponse;
    }

    @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public GroupRemoveMemberDetail withGroupRemoveMemberDto(GroupRemoveMemberDTO groupRemoveMemberDto) {
        this.groupRemoveMemberDto = groupRemoveMemberDto;
        return this;
    }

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

    public GroupRemoveMemberDetail withModifiedGroup(LmsGroupDto modifiedGroup) {
        this.modifiedGroup = modifiedGroup;
        return this;
    }

    // This field is nullable and uses default inclusion, so a detail without a group may leave out
    // modified_group, depending on mapper settings.
    @Nullable
    @JsonProperty(MODIFIED_GROUP_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public LmsGroupDto getModifiedGroup() {
        return this.modifiedGroup;
    }

    @JsonProperty(MODIFIED_GROUP_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setModifiedGroup(LmsGroupDto modifiedGroup) {
        this.modifiedGroup = modifiedGroup;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o != null && this.getClass() == o.getClass()) {
                GroupRemoveMemberDetail groupRemoveMemberDetail1 = (GroupRemoveMemberDetail)o;
                // All three fields must match through Objects.equals. It treats two nulls as equal
                // and otherwise delegates to each nested type's own equals.
                if (Objects.equals(this.detailResultResponse, groupRemoveMemberDetail1.detailResultResponse) && Objects.equals(this.groupRemoveMemberDto, groupRemoveMemberDetail1.groupRemoveMemberDto) && Objects.equals(this.modifiedGroup, groupRemoveMemberDetail1.modifiedGroup)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Objects.hash runs over the three fields in declaration order. With all three null the
        // result is 29791, because the array hash starts at 1 and is multiplied by 31 three times.
        return Objects.hash(new Object[]{this.detailResultResponse, this.groupRemoveMemberDto, this.modifiedGroup});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class GroupRemoveMemberDetail1 {\n");
        stringBuilder.append("    detailResultResponse: ").append(this.indent(this.detailResultResponse)).append("\n");
        stringBuilder.append("    groupRemoveMemberDto: ").append(this.indent(this.groupRemoveMemberDto)).append("\n");
        stringBuilder.append("    modifiedGroup: ").append(this.indent(this.modifiedGroup)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    // Nested values such as the DTO print on several lines. Adding four spaces after each newline
    // keeps their inner lines one level deeper than this object's fields.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            String string = o.toString();
            return string.replace("\n", "\n    ");
        }
    }
}

/*
 * Pairs a GlobalResponse with a GroupRemoveMemberDetail as one JSON body. global_response comes
 * first and is always present; group_removeMember_detail comes second under default inclusion.
 * Fields are set by the chained with methods or by Jackson through the setters. Equals, hashCode
 * and toString each use both fields, and toString relies on the nested objects' own toString.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({"global_response", "group_removeMember_detail"})
public class GroupRemoveMemberResponse {
    public static final String GLOBAL_RESPONSE_KEY = "global_response";
    private GlobalResponse globalResponse;
    public static final String GROUP_REMOVE_MEMBER_DETAIL_KEY = "group_removeMember_detail";
    private GroupRemoveMemberDetail groupRemoveMemberDetail;

    public GroupRemoveMemberResponse withGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    // Nothing enforces @Nonnull at runtime. A response built without withGlobalResponse returns
    // null here and serializes it as an explicit JSON null.
    @Nonnull
    @JsonProperty(GLOBAL_RESPONSE_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public GlobalResponse getGlobalResponse() {
        return this.globalResponse;
    }

    @JsonProperty(GLOBAL_RESPONSE_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public GroupRemoveMemberResponse withGroupRemoveMemberDetail(GroupRemoveMemberDetail groupRemoveMemberDetail) {
        this.groupRemoveMemberDetail = groupRemoveMemberDetail;
        return this;
    }

    // The detail is nullable, and when it is left unset the key follows the mapper's default
    // inclusion rather than always appearing.
    @Nullable
    @JsonProperty(GROUP_REMOVE_MEMBER_DETAIL_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public GroupRemoveMemberDetail getGroupRemoveMemberDetail() {
        return this.groupRemoveMemberDetail;
    }

    @JsonProperty(GROUP_REMOVE_MEMBER_DETAIL_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setGroupRemoveMemberDetail(GroupRemoveMemberDetail groupRemoveMemberDetail) {
        this.groupRemoveMemberDetail = groupRemoveMemberDetail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o != null && this.getClass() == o.getClass()) {
                GroupRemoveMemberResponse groupRemoveMemberResponse1 = (GroupRemoveMemberResponse)o;
                // Both fields must match. Objects.equals counts null in both objects as equal,
                // while null against a non-null value counts as unequal.
                if (Objects.equals(this.globalResponse, groupRemoveMemberResponse1.globalResponse) && Objects.equals(this.groupRemoveMemberDetail, groupRemoveMemberResponse1.groupRemoveMemberDetail)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // With both fields null this yields 961: 1 times 31 plus 0, then times 31 plus 0.
        return Objects.hash(new Object[]{this.globalResponse, this.groupRemoveMemberDetail});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class GroupRemoveMemberResponse1 {\n");
        stringBuilder.append("    globalResponse: ").append(this.indent(this.globalResponse)).append("\n");
        stringBuilder.append("    groupRemoveMemberDetail: ").append(this.indent(this.groupRemoveMemberDetail)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    // A null value prints as null, and each embedded newline gets four spaces after it so nested
    // detail lines stay indented.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            String string = o.toString();
            return string.replace("\n", "\n    ");
        }
    }
}

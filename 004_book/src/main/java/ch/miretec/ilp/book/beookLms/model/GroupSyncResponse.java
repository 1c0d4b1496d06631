/*
 * Pairs a GlobalResponse with an optional GroupSyncDetail in one JSON object. global_response
 * comes first and is always written; group_sync_detail comes second under default inclusion.
 * Fields are set through the chained with methods or Jackson's setters, and equals, hashCode and
 * toString each use both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({"global_response", "group_sync_detail"})
public class GroupSyncResponse {
    public static final String GLOBAL_RESPONSE_KEY = "global_response";
    private GlobalResponse globalResponse;
    public static final String GROUP_SYNC_DETAIL_KEY = "group_sync_detail";
    private GroupSyncDetail groupSyncDetail;

    public GroupSyncResponse withGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    // This is serialized even when null, so every GroupSyncResponse JSON carries a global_response
    // key. The @Nonnull marker is not checked here.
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

    public GroupSyncResponse withGroupSyncDetail(GroupSyncDetail groupSyncDetail) {
        this.groupSyncDetail = groupSyncDetail;
        return this;
    }

    // May return null when no detail was set. The nested GroupSyncDetail in turn holds the DTO and
    // the group, and either may be null.
    @Nullable
    @JsonProperty(GROUP_SYNC_DETAIL_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public GroupSyncDetail getGroupSyncDetail() {
        return this.groupSyncDetail;
    }

    @JsonProperty(GROUP_SYNC_DETAIL_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setGroupSyncDetail(GroupSyncDetail groupSyncDetail) {
        this.groupSyncDetail = groupSyncDetail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o != null && this.getClass() == o.getClass()) {
                GroupSyncResponse groupSyncResponse1 = (GroupSyncResponse)o;
                // Requires the exact same class and equal values in both fields, where null in
                // both counts as a match.
                if (Objects.equals(this.globalResponse, groupSyncResponse1.globalResponse) && Objects.equals(this.groupSyncDetail, groupSyncResponse1.groupSyncDetail)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the two fields in the same order that equals checks them, and gives 961 when both
        // are null.
        return Objects.hash(new Object[]{this.globalResponse, this.groupSyncDetail});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class GroupSyncResponse1 {\n");
        stringBuilder.append("    globalResponse: ").append(this.indent(this.globalResponse)).append("\n");
        stringBuilder.append("    groupSyncDetail: ").append(this.indent(this.groupSyncDetail)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    // GroupSyncDetail's own toString already indents its nested fields, so each nesting level adds
    // four more spaces. For example, the dtoId line of the nested GroupSyncDTO starts twelve
    // spaces in.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            String string = o.toString();
            return string.replace("\n", "\n    ");
        }
    }
}

/*
 * Bundles a DetailResultResponse, a GroupSyncDTO and an LmsGroupDto into one JSON object with the
 * keys detail_result_response, group_sync_dto and synced_group, in that order. Only
 * detail_result_response is always written; the two nullable fields follow default inclusion. Each
 * field is set through a chained with method or a Jackson setter. Equals, hashCode and toString
 * cover all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({"detail_result_response", "group_sync_dto", "synced_group"})
public class GroupSyncDetail {
    public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
    private DetailResultResponse detailResultResponse;
    public static final String GROUP_SYNC_DTO_KEY = "group_sync_dto";
    private GroupSyncDTO groupSyncDto;
    public static final String SYNCED_GROUP_KEY = "synced_group";
    private LmsGroupDto syncedGroup;

    public GroupSyncDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    // ALWAYS keeps the detail_result_response key in every serialized detail, as JSON null when
    // unset. Nothing in this class rejects a null.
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

    public GroupSyncDetail withGroupSyncDto(GroupSyncDTO groupSyncDto) {
        this.groupSyncDto = groupSyncDto;
        return this;
    }

    // Default inclusion applies, so how an unset group_sync_dto is serialized depends on the
    // mapper's configuration.
    @Nullable
    @JsonProperty(GROUP_SYNC_DTO_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public GroupSyncDTO getGroupSyncDto() {
        return this.groupSyncDto;
    }

    @JsonProperty(GROUP_SYNC_DTO_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setGroupSyncDto(GroupSyncDTO groupSyncDto) {
        this.groupSyncDto = groupSyncDto;
    }

    public GroupSyncDetail withSyncedGroup(LmsGroupDto syncedGroup) {
        this.syncedGroup = syncedGroup;
        return this;
    }

    // Returns the LmsGroupDto that was last set, or null if none was, so callers need to check
    // before dereferencing.
    @Nullable
    @JsonProperty(SYNCED_GROUP_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public LmsGroupDto getSyncedGroup() {
        return this.syncedGroup;
    }

    @JsonProperty(SYNCED_GROUP_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setSyncedGroup(LmsGroupDto syncedGroup) {
        this.syncedGroup = syncedGroup;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o != null && this.getClass() == o.getClass()) {
                GroupSyncDetail groupSyncDetail1 = (GroupSyncDetail)o;
                // Fields are checked in declaration order and evaluation stops at the first
                // mismatch. Nested values are compared with their own equals methods.
                if (Objects.equals(this.detailResultResponse, groupSyncDetail1.detailResultResponse) && Objects.equals(this.groupSyncDto, groupSyncDetail1.groupSyncDto) && Objects.equals(this.syncedGroup, groupSyncDetail1.syncedGroup)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // The array hash folds in each field as 31 times the running value plus the field's hash,
        // starting from 1, so with all fields null the result is 29791.
        return Objects.hash(new Object[]{this.detailResultResponse, this.groupSyncDto, this.syncedGroup});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class GroupSyncDetail1 {\n");
        stringBuilder.append("    detailResultResponse: ").append(this.indent(this.detailResultResponse)).append("\n");
        stringBuilder.append("    groupSyncDto: ").append(this.indent(this.groupSyncDto)).append("\n");
        stringBuilder.append("    syncedGroup: ").append(this.indent(this.syncedGroup)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    // Multi-line nested output, such as the GroupSyncDTO's own toString, is shifted four spaces
    // per continuation line so it nests under its label.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            String string = o.toString();
            return string.replace("\n", "\n    ");
        }
    }
}

/*
 * Wraps one GroupSyncDTO as a JSON body under the key group_sync_dto, the same key GroupSyncDetail
 * uses for its DTO, so the same nested shape appears in both. Jackson binds the field through the
 * annotated accessors, and withGroupSyncDto returns this for chaining.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({"group_sync_dto"})
public class GroupSyncRequest {
    public static final String GROUP_SYNC_DTO_KEY = "group_sync_dto";
    private GroupSyncDTO groupSyncDto;

    public GroupSyncRequest withGroupSyncDto(GroupSyncDTO groupSyncDto) {
        this.groupSyncDto = groupSyncDto;
        return this;
    }

    // The DTO is null until set, and USE_DEFAULTS defers to the mapper's inclusion rule for
    // writing it.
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            GroupSyncRequest groupSyncRequest1 = (GroupSyncRequest)o;
            // Two requests are equal when both hold null or when their DTOs are equal by
            // GroupSyncDTO.equals, which compares dtoId and groupId.
            return Objects.equals(this.groupSyncDto, groupSyncRequest1.groupSyncDto);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(new Object[]{this.groupSyncDto});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class GroupSyncRequest1 {\n");
        stringBuilder.append("    groupSyncDto: ").append(this.indent(this.groupSyncDto)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    // Indents each line after the first of the DTO's printout by four spaces, and turns null into
    // the text null.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            String string = o.toString();
            return string.replace("\n", "\n    ");
        }
    }
}

/*
 * Identifies a group by two strings, group_id and group_provider_id, written to JSON in that order
 * and included even when null. Values are set through setters for binding or through chained
 * with-methods. equals, hashCode and toString each use both fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({FileGroupDto.GROUP_ID, FileGroupDto.GROUP_PROVIDER_ID})
public class FileGroupDto {
    public static final String GROUP_ID = "group_id";
    // Has no default; it stays null until setGroupId or withGroupId runs, and ALWAYS inclusion
    // then writes it as JSON null.
    private String groupId;

    public static final String GROUP_PROVIDER_ID = "group_provider_id";
    private String groupProviderId;

    // Overwrites the id and returns this, so both fields can be set in one expression, e.g. new
    // FileGroupDto().withGroupId(a).withGroupProviderId(b).
    public FileGroupDto withGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    @Nonnull
    @JsonProperty(GROUP_ID)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getGroupId() {
        return groupId;
    }

    @JsonProperty(GROUP_ID)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public FileGroupDto withGroupProviderId(String groupProviderId) {
        this.groupProviderId = groupProviderId;
        return this;
    }

    @Nonnull
    @JsonProperty(GROUP_PROVIDER_ID)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public String getGroupProviderId() {
        return groupProviderId;
    }

    @JsonProperty(GROUP_PROVIDER_ID)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setGroupProviderId(String groupProviderId) {
        this.groupProviderId = groupProviderId;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileGroupDto fileGroupDTO1 = (FileGroupDto) o;
        // Both ids must match; the same groupId paired with a different groupProviderId gives
        // unequal objects.
        return Objects.equals(this.groupId, fileGroupDTO1.groupId) && Objects.equals(this.groupProviderId, fileGroupDTO1.groupProviderId);
    }

    @Override
    public int hashCode() {
        // Hashes the two fields equals compares; with both null the result is 31 * 31 = 961.
        return Objects.hash(groupId, groupProviderId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FileGroupDTO1 {\n");

        sb.append("    groupId: ").append(indent(groupId)).append("\n");
        sb.append("    groupProviderId: ").append(indent(groupProviderId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     * @param o the object to indent
     * @return the indented object
     */
    private String indent(Object o) {
        if (o == null) {
            return "null";
        }
        // Plain string ids print on one line, so this only changes a value that itself contains a
        // newline.
        return o.toString().replace("\n", "\n    ");
    }
}

/*
 * Holds two string identifiers, dto_id and group_id, which Jackson serializes in that order,
 * writing both keys even when null. Values are set by the chained with methods or Jackson's
 * setters. Equals, hashCode and toString all use exactly these two fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({"dto_id", "group_id"})
public class GroupSyncDTO {
    public static final String DTO_ID_KEY = "dto_id";
    private String dtoId;
    public static final String GROUP_ID_KEY = "group_id";
    private String groupId;

    public GroupSyncDTO withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    // @Nonnull only documents intent. An instance built without withDtoId returns null here and
    // serializes dto_id as JSON null.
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

    public GroupSyncDTO withGroupId(String groupId) {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            if (o != null && this.getClass() == o.getClass()) {
                GroupSyncDTO groupSyncDTO1 = (GroupSyncDTO)o;
                // String comparison is exact and case-sensitive, so identifiers that differ only
                // in letter case make two DTOs unequal.
                if (Objects.equals(this.dtoId, groupSyncDTO1.dtoId) && Objects.equals(this.groupId, groupSyncDTO1.groupId)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // When dtoId and groupId are both null the hash is 961. Equal DTOs always hash alike
        // because both sides use the same two fields.
        return Objects.hash(new Object[]{this.dtoId, this.groupId});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class GroupSyncDTO1 {\n");
        stringBuilder.append("    dtoId: ").append(this.indent(this.dtoId)).append("\n");
        stringBuilder.append("    groupId: ").append(this.indent(this.groupId)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    // A string without newlines comes back unchanged, and null prints as the word null.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            String string = o.toString();
            return string.replace("\n", "\n    ");
        }
    }
}

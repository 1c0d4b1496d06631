/*
 * Carries two string identifiers, dto_id and group_id, as a mutable JSON object that Jackson fills
 * through the annotated setters and writes through the annotated getters, keys in the order fixed
 * below. Code can also build one with the chained with-methods, each of which sets one field and
 * returns the same instance. Both keys are written even when null.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * GroupJoinRequestDto
 */


@JsonPropertyOrder({
        GroupJoinRequestDto.DTO_ID,
        GroupJoinRequestDto.GROUP_ID
})

public class GroupJoinRequestDto  {
    public static final String DTO_ID = "dto_id";
    private String dtoId;

    public static final String GROUP_ID = "group_id";
    private String groupId;

    public GroupJoinRequestDto() {
    }

    public GroupJoinRequestDto withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    /**
     * Get dtoId
     * @return dtoId
    */
    @Nonnull
    @JsonProperty(DTO_ID)
    @JsonInclude(value =  JsonInclude.Include.ALWAYS)
    public String getDtoId() {
        // A new instance returns null here because nothing sets the field by default, and
        // Include.ALWAYS still writes "dto_id": null.
        return dtoId;
    }

    @JsonProperty(DTO_ID)
    @JsonInclude(value =  JsonInclude.Include.ALWAYS)
    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public GroupJoinRequestDto withGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    /**
     * Get groupId
     * @return groupId
    */
    @Nonnull
    @JsonProperty(GROUP_ID)
    @JsonInclude(value =  JsonInclude.Include.ALWAYS)
    public String getGroupId() {
        return groupId;
    }

    @JsonProperty(GROUP_ID)
    @JsonInclude(value =  JsonInclude.Include.ALWAYS)
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass instead of using instanceof means a subclass instance never equals
        // one of this class, even with the same field values.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupJoinRequestDto o1 = (GroupJoinRequestDto) o;
        return Objects.equals(this.dtoId, o1.dtoId) &&
                Objects.equals(this.groupId, o1.groupId);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal objects always share a hash.
        return Objects.hash(dtoId, groupId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupJoinRequestsDTO1 {\n");
        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Indents every line after the first by four spaces so nested values line up, e.g. "a\nb"
        // becomes "a\n    b"; null prints as the word null.
        return o.toString().replace("\n", "\n    ");
    }
}

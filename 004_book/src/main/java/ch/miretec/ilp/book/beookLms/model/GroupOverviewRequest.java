/*
 * Wraps a single GroupOverviewDto as a request body, which Jackson maps to JSON under the key
 * group_overview_dto through the annotated getter and setter. Callers build it with the chained
 * withGroupOverviewDto, or Jackson fills it through setGroupOverviewDto. Equals, hashCode and
 * toString all read that one field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({"group_overview_dto"})
public class GroupOverviewRequest {
    public static final String GROUP_OVERVIEW_DTO_KEY = "group_overview_dto";
    private GroupOverviewDto groupOverviewDto;

    public GroupOverviewRequest withGroupOverviewDto(GroupOverviewDto groupOverviewDto) {
        this.groupOverviewDto = groupOverviewDto;
        return this;
    }

    // USE_DEFAULTS leaves it to the class or mapper defaults whether a null DTO is written, so the
    // key can be absent from the output.
    @Nullable
    @JsonProperty(GROUP_OVERVIEW_DTO_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public GroupOverviewDto getGroupOverviewDto() {
        return this.groupOverviewDto;
    }

    @JsonProperty(GROUP_OVERVIEW_DTO_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setGroupOverviewDto(GroupOverviewDto groupOverviewDto) {
        this.groupOverviewDto = groupOverviewDto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            GroupOverviewRequest groupOverviewRequest1 = (GroupOverviewRequest)o;
            return Objects.equals(this.groupOverviewDto, groupOverviewRequest1.groupOverviewDto);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // With a null DTO this hashes the one-element array [null], which gives 31. Equal requests
        // always hash alike because both use only this field.
        return Objects.hash(new Object[]{this.groupOverviewDto});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class GroupOverviewRequest1 {\n");
        stringBuilder.append("    groupOverviewDto: ").append(this.indent(this.groupOverviewDto)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    // Moves every line after the first of a nested value's text four spaces right, so a multi-line
    // DTO printout nests under its field label. A null value prints as the word null.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            String string = o.toString();
            return string.replace("\n", "\n    ");
        }
    }
}

/*
 * Holds one string identifier, dto_id, as a mutable JSON object that Jackson writes through the
 * getter and fills through the setter, or that code builds with withDtoId. The key is written even
 * when null.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * GroupOverviewDTO
 */

@JsonPropertyOrder({
        GroupOverviewDto.DTO_ID
})


public class GroupOverviewDto  {
    public static final String DTO_ID = "dto_id";
    private String dtoId;

    public GroupOverviewDto() {
    }

    public GroupOverviewDto withDtoId(String dtoId) {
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
        // A freshly built instance returns null, since nothing sets the field by default.
        return dtoId;
    }

    @JsonProperty(DTO_ID)
    @JsonInclude(value =  JsonInclude.Include.ALWAYS)
    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact-class check means a subclass instance never equals one of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupOverviewDto o1 = (GroupOverviewDto) o;
        return Objects.equals(this.dtoId, o1.dtoId);
    }

    @Override
    public int hashCode() {
        // Hashes the single field equals compares, so equal objects share a hash.
        return Objects.hash(dtoId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupOverviewDTO1 {\n");
        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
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
        // Indents lines after the first by four spaces, e.g. "a\nb" becomes "a\n    b"; null
        // prints as null.
        return o.toString().replace("\n", "\n    ");
    }
}

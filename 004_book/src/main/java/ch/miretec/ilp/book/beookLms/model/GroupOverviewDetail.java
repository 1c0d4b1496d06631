/*
 * Wraps a DetailResultResponse, an optional GroupOverviewDto and a list of GroupOverviewDetailItem
 * rows into one JSON object with keys in the order declared below. The row list starts empty, can
 * be replaced as a whole through withGroupOverview or setGroupOverview, and grows through
 * addGroupOverview, which recreates the list if it had been set to null. detail_result_response is
 * always written even when null, while the other two keys follow the mapper's inclusion defaults.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * GroupOverviewDetail
 */

@JsonPropertyOrder({
        GroupOverviewDetail.DETAIL_RESULT_RESPONSE,
        GroupOverviewDetail.GROUP_OVERVIEW_DTO,
        GroupOverviewDetail.GROUP_OVERVIEW
})

public class GroupOverviewDetail  {
    public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
    private DetailResultResponse detailResultResponse;

    public static final String GROUP_OVERVIEW_DTO = "group_overview_dto";
    private GroupOverviewDto groupOverviewDto;

    public static final String GROUP_OVERVIEW = "group_overview";
    // Initialised empty so getGroupOverview returns an empty list on a new object and
    // addGroupOverview can append without a null check.
    private List<GroupOverviewDetailItem> groupOverview = new ArrayList<>();

    public GroupOverviewDetail() {
    }

    public GroupOverviewDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     * @return detailResultResponse
    */
    @Nonnull
    @JsonProperty(DETAIL_RESULT_RESPONSE)
    @JsonInclude(value =  JsonInclude.Include.ALWAYS)
    public DetailResultResponse getDetailResultResponse() {
        // Returns null until a value is set; Include.ALWAYS keeps the key in the output with a
        // null value.
        return detailResultResponse;
    }

    @JsonProperty(DETAIL_RESULT_RESPONSE)
    @JsonInclude(value =  JsonInclude.Include.ALWAYS)
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public GroupOverviewDetail withGroupOverviewDto(GroupOverviewDto groupOverviewDto) {
        this.groupOverviewDto = groupOverviewDto;
        return this;
    }

    /**
     * Get groupOverviewDto
     * @return groupOverviewDto
    */
    @Nullable
    @JsonProperty(GROUP_OVERVIEW_DTO)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public GroupOverviewDto getGroupOverviewDto() {
        return groupOverviewDto;
    }

    @JsonProperty(GROUP_OVERVIEW_DTO)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setGroupOverviewDto(GroupOverviewDto groupOverviewDto) {
        this.groupOverviewDto = groupOverviewDto;
    }

    public GroupOverviewDetail withGroupOverview(List<GroupOverviewDetailItem> groupOverview) {
        // Keeps a reference to the caller's list, not a copy, so later changes to it show here;
        // null leaves the field null until addGroupOverview runs.
        this.groupOverview = groupOverview;
        return this;
    }

    public GroupOverviewDetail addGroupOverview(GroupOverviewDetailItem groupOverviewItem) {
        // Rebuilds the list only if it is null, so a null set by withGroupOverview or
        // setGroupOverview does not make adding throw.
        if (this.groupOverview == null) {
            this.groupOverview = new ArrayList<>();
        }
        // Rows are appended in call order, and duplicates or null rows are not rejected.
        this.groupOverview.add(groupOverviewItem);
        return this;
    }

    /**
     * Get groupOverview
     * @return groupOverview
    */
    @Nullable
    @JsonProperty(GROUP_OVERVIEW)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public List<GroupOverviewDetailItem> getGroupOverview() {
        // The returned list is the object's own, so edits through it change this object.
        return groupOverview;
    }

    @JsonProperty(GROUP_OVERVIEW)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setGroupOverview(List<GroupOverviewDetailItem> groupOverview) {
        this.groupOverview = groupOverview;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupOverviewDetail o1 = (GroupOverviewDetail) o;
        // All three fields count, the row list by its elements in order, so two overviews with the
        // same rows in a different order are unequal.
        return Objects.equals(this.detailResultResponse, o1.detailResultResponse) &&
                Objects.equals(this.groupOverviewDto, o1.groupOverviewDto) &&
                Objects.equals(this.groupOverview, o1.groupOverview);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; appending a row changes the hash of an object
        // already kept in a hash set or map.
        return Objects.hash(detailResultResponse, groupOverviewDto, groupOverview);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupOverviewDetail1 {\n");
        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    groupOverviewDto: ").append(toIndentedString(groupOverviewDto)).append("\n");
        // The row list prints through its own toString; any line breaks in that text are indented
        // by toIndentedString.
        sb.append("    groupOverview: ").append(toIndentedString(groupOverview)).append("\n");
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
        // Pads each line after the first with four spaces, e.g. "r1\nr2" becomes "r1\n    r2";
        // null is shown as null.
        return o.toString().replace("\n", "\n    ");
    }
}

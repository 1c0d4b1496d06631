/*
 * Bundles a DetailResultResponse, an optional GroupJoinRequestDto and a list of LmsUser entries
 * into one JSON object, keys in the order declared below. The list starts empty, can be swapped
 * out whole through withJoinRequests or setJoinRequests, and grows one entry at a time through
 * addJoinRequest, which recreates it if it was set to null. Only detail_result_response is marked
 * ALWAYS, so it appears even when null; the other two keys follow the mapper's inclusion defaults.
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
 * GroupJoinRequestsDetail
 */

@JsonPropertyOrder({
        GroupJoinRequestsDetail.DETAIL_RESULT_RESPONSE,
        GroupJoinRequestsDetail.JOIN_REQUEST_DTO,
        GroupJoinRequestsDetail.JOIN_REQUESTS
})

public class GroupJoinRequestsDetail  {
    public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
    private DetailResultResponse detailResultResponse;

    public static final String JOIN_REQUEST_DTO = "join_request_dto";
    private GroupJoinRequestDto joinRequestDto;

    public static final String JOIN_REQUESTS = "join_requests";
    // Starts as an empty list, so a new object's getter returns an empty list instead of null and
    // addJoinRequest can append at once.
    private List<LmsUser> joinRequests = new ArrayList<>();

    public GroupJoinRequestsDetail() {
    }

    public GroupJoinRequestsDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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
        // Null until a value is set; Include.ALWAYS writes the key with a null value in that case.
        return detailResultResponse;
    }

    @JsonProperty(DETAIL_RESULT_RESPONSE)
    @JsonInclude(value =  JsonInclude.Include.ALWAYS)
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public GroupJoinRequestsDetail withJoinRequestDto(GroupJoinRequestDto joinRequestDto) {
        this.joinRequestDto = joinRequestDto;
        return this;
    }

    /**
     * Get joinRequestDto
     * @return joinRequestDto
    */
    @Nullable
    @JsonProperty(JOIN_REQUEST_DTO)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public GroupJoinRequestDto getJoinRequestDto() {
        return joinRequestDto;
    }

    @JsonProperty(JOIN_REQUEST_DTO)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setJoinRequestDto(GroupJoinRequestDto joinRequestDto) {
        this.joinRequestDto = joinRequestDto;
    }

    public GroupJoinRequestsDetail withJoinRequests(List<LmsUser> joinRequests) {
        // Stores the caller's list itself, so later changes to that list show up here; passing
        // null leaves the field null until addJoinRequest recreates it.
        this.joinRequests = joinRequests;
        return this;
    }

    public GroupJoinRequestsDetail addJoinRequest(LmsUser joinRequestsItem) {
        // Recreates the list when a setter or withJoinRequests left it null, so adding never fails
        // on a null field.
        if (this.joinRequests == null) {
            this.joinRequests = new ArrayList<>();
        }
        // Duplicates and null items are accepted, and entries keep insertion order.
        this.joinRequests.add(joinRequestsItem);
        return this;
    }

    /**
     * Get joinRequests
     * @return joinRequests
    */
    @Nullable
    @JsonProperty(JOIN_REQUESTS)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public List<LmsUser> getJoinRequests() {
        // Returns the live list, so changes made through the returned reference alter this object.
        return joinRequests;
    }

    @JsonProperty(JOIN_REQUESTS)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setJoinRequests(List<LmsUser> joinRequests) {
        this.joinRequests = joinRequests;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupJoinRequestsDetail o1 = (GroupJoinRequestsDetail) o;
        // The lists compare element by element in order, so the same users in a different order
        // make the objects unequal.
        return Objects.equals(this.detailResultResponse, o1.detailResultResponse) &&
                Objects.equals(this.joinRequestDto, o1.joinRequestDto) &&
                Objects.equals(this.joinRequests, o1.joinRequests);
    }

    @Override
    public int hashCode() {
        // A list's hash depends on its elements, so adding an entry after storing this object in a
        // hash set changes its hash.
        return Objects.hash(detailResultResponse, joinRequestDto, joinRequests);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class GroupJoinRequestsDetail1 {\n");
        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    joinRequestDto: ").append(toIndentedString(joinRequestDto)).append("\n");
        sb.append("    joinRequests: ").append(toIndentedString(joinRequests)).append("\n");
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
        // Every line after the first gets four extra spaces, e.g. "x\ny" becomes "x\n    y"; null
        // yields the word null.
        return o.toString().replace("\n", "\n    ");
    }
}

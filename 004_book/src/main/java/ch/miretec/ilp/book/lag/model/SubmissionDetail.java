/*
 * Groups, for JSON, a detail result response, one SubmissionDTO of identifiers and a list of
 * processed activity entries, under detail_result_response, submission_dto and submission_list in
 * that order. The list starts empty. It can be replaced wholesale with withSubmissionList or
 * setSubmissionList, or grown one entry at a time with addSubmissionListItem. equals, hashCode and
 * toString include all three fields, and the nested SubmissionDTO is printed through its own
 * toString.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ SubmissionDetail.DETAIL_RESULT_RESPONSE_KEY, SubmissionDetail.SUBMISSION_DTO_KEY, SubmissionDetail.SUBMISSION_LIST_KEY })
public class SubmissionDetail {
    public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
    @Nullable
    private DetailResultResponse detailResultResponse;

    public static final String SUBMISSION_DTO_KEY = "submission_dto";
    // Holds a reference to the caller's SubmissionDTO, so changes made to that object after
    // setting are seen here.
    @Nullable
    private SubmissionDTO submissionDto;

    public static final String SUBMISSION_LIST_KEY = "submission_list";
    // Marked nullable yet starts as an empty list, so a new instance serializes an empty array
    // unless the list is later set to null.
    @Nullable
    private List<ProcessedActivityDto> submissionList = new ArrayList<ProcessedActivityDto>();

    public SubmissionDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {

        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     * @return detailResultResponse
     */
    @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setDetailResultResponse(@Nullable DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public SubmissionDetail withSubmissionDto(SubmissionDTO submissionDto) {

        this.submissionDto = submissionDto;
        return this;
    }

    /**
     * Get submissionDto
     * @return submissionDto
     */
    @JsonProperty(SUBMISSION_DTO_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable SubmissionDTO getSubmissionDto() {
        return submissionDto;
    }

    @JsonProperty(SUBMISSION_DTO_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSubmissionDto(@Nullable SubmissionDTO submissionDto) {
        this.submissionDto = submissionDto;
    }

    // Keeps the passed list itself, so the caller and this object share one list. Passing null is
    // allowed, and addSubmissionListItem handles it.
    public SubmissionDetail withSubmissionList(List<ProcessedActivityDto> submissionList) {

        this.submissionList = submissionList;
        return this;
    }
    // Creates a list only if the field is null, then appends; after withSubmissionList(null), a
    // single add leaves a one-entry list.
    public SubmissionDetail addSubmissionListItem(ProcessedActivityDto submissionListItem) {
        if (this.submissionList == null) {
            this.submissionList = new ArrayList<ProcessedActivityDto>();
        }
        this.submissionList.add(submissionListItem);
        return this;

    }

    /**
     * Get submissionList
     * @return submissionList
     */
    @JsonProperty(SUBMISSION_LIST_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable List<ProcessedActivityDto> getSubmissionList() {
        return submissionList;
    }

    // Replaces the whole list rather than merging, so entries added earlier are dropped.
    @JsonProperty(SUBMISSION_LIST_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSubmissionList(@Nullable List<ProcessedActivityDto> submissionList) {
        this.submissionList = submissionList;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SubmissionDetail submissionDetail = (SubmissionDetail) o;
        // The list comparison is ordered and element-wise, and an empty list is not equal to null.
        // A fresh instance therefore differs from one whose list was set to null.
        return Objects.equals(this.detailResultResponse, submissionDetail.detailResultResponse) &&
            Objects.equals(this.submissionDto, submissionDetail.submissionDto) &&
            Objects.equals(this.submissionList, submissionDetail.submissionList);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Because the list is hashed by content, changing it after
        // putting this object into a hash set changes its hash.
        return Objects.hash(detailResultResponse, submissionDto, submissionList);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SubmissionDetail1 {\n");
        sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
        sb.append("    submissionDto: ").append(indent(submissionDto)).append("\n");
        // Nested values such as submissionDto print on several lines; indent shifts those lines so
        // the structure stays readable.
        sb.append("    submissionList: ").append(indent(submissionList)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}

/*
 * Pairs a grouping timestamp with a list of processed activity entries, for JSON exchange under
 * grouping_date and submission_list. Both fields are optional. The list starts empty and is either
 * replaced through the with or set methods or grown with addSubmissionListItem. equals and
 * hashCode use both fields, so two groups are equal only if their timestamps and entry lists
 * match.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ SubmissionGroup.GROUPING_DATE_KEY, SubmissionGroup.SUBMISSION_LIST_KEY })
public class SubmissionGroup {
    public static final String GROUPING_DATE_KEY = "grouping_date";
    // OffsetDateTime keeps its offset. Jackson reads and writes it only if the mapper has a
    // java.time module registered.
    @Nullable
    private OffsetDateTime groupingDate;

    public static final String SUBMISSION_LIST_KEY = "submission_list";
    @Nullable
    private List<ProcessedActivityDto> submissionList = new ArrayList<ProcessedActivityDto>();

    public SubmissionGroup withGroupingDate(OffsetDateTime groupingDate) {

        this.groupingDate = groupingDate;
        return this;
    }

    /**
     * Grouping timestamp of the submission list
     * @return groupingDate
     */
    @JsonProperty(GROUPING_DATE_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable OffsetDateTime getGroupingDate() {
        return groupingDate;
    }

    @JsonProperty(GROUPING_DATE_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setGroupingDate(@Nullable OffsetDateTime groupingDate) {
        this.groupingDate = groupingDate;
    }

    // Stores the given list by reference. Passing null is allowed, and later adds then start a new
    // list.
    public SubmissionGroup withSubmissionList(List<ProcessedActivityDto> submissionList) {

        this.submissionList = submissionList;
        return this;
    }
    // Appends in call order, creating the list first if it was set to null.
    public SubmissionGroup addSubmissionListItem(ProcessedActivityDto submissionListItem) {
        if (this.submissionList == null) {
            this.submissionList = new ArrayList<ProcessedActivityDto>();
        }
        this.submissionList.add(submissionListItem);
        return this;

    }

    /**
     * List of submission list entries
     * @return submissionList
     */
    @JsonProperty(SUBMISSION_LIST_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable List<ProcessedActivityDto> getSubmissionList() {
        return submissionList;
    }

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
        SubmissionGroup submissionGroup = (SubmissionGroup) o;
        // OffsetDateTime.equals compares both local time and offset, so 10:00+01:00 and 09:00Z
        // mark the same instant yet make two groups unequal.
        return Objects.equals(this.groupingDate, submissionGroup.groupingDate) &&
            Objects.equals(this.submissionList, submissionGroup.submissionList);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, keeping equal groups at equal hash codes.
        return Objects.hash(groupingDate, submissionList);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SubmissionGroup1 {\n");
        // The timestamp prints through OffsetDateTime.toString, which includes the offset.
        sb.append("    groupingDate: ").append(indent(groupingDate)).append("\n");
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

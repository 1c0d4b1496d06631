/*
 * Pairs a GlobalResponse with an optional GroupOverviewDetail as one JSON body, with
 * global_response written first and group_overview_detail second. Both fields are set either by
 * the with methods, which return this for chaining, or by Jackson through the setters. Equals,
 * hashCode and toString each cover both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({"global_response", "group_overview_detail"})
public class GroupOverviewResponse {
    public static final String GLOBAL_RESPONSE_KEY = "global_response";
    private GlobalResponse globalResponse;
    public static final String GROUP_OVERVIEW_DETAIL_KEY = "group_overview_detail";
    private GroupOverviewDetail groupOverviewDetail;

    public GroupOverviewResponse withGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    // ALWAYS makes Jackson write global_response even when it is null, as JSON null. @Nonnull only
    // declares intent, and nothing here checks it.
    @Nonnull
    @JsonProperty(GLOBAL_RESPONSE_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public GlobalResponse getGlobalResponse() {
        return this.globalResponse;
    }

    @JsonProperty(GLOBAL_RESPONSE_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public GroupOverviewResponse withGroupOverviewDetail(GroupOverviewDetail groupOverviewDetail) {
        this.groupOverviewDetail = groupOverviewDetail;
        return this;
    }

    // Unlike global_response, this key follows the mapper's default inclusion, so whether a null
    // detail appears depends on configuration outside this class.
    @Nullable
    @JsonProperty(GROUP_OVERVIEW_DETAIL_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public GroupOverviewDetail getGroupOverviewDetail() {
        return this.groupOverviewDetail;
    }

    @JsonProperty(GROUP_OVERVIEW_DETAIL_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setGroupOverviewDetail(GroupOverviewDetail groupOverviewDetail) {
        this.groupOverviewDetail = groupOverviewDetail;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else {
            // Comparing with getClass rather than instanceof means a subclass instance never
            // equals an instance of this class, even when the field values match.
            if (o != null && this.getClass() == o.getClass()) {
                GroupOverviewResponse groupOverviewResponse1 = (GroupOverviewResponse)o;
                if (Objects.equals(this.globalResponse, groupOverviewResponse1.globalResponse) && Objects.equals(this.groupOverviewDetail, groupOverviewResponse1.groupOverviewDetail)) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public int hashCode() {
        // Built from the same two fields that equals compares, so equal responses hash alike.
        // Changing either field while the object sits in a hash-based collection changes its hash.
        return Objects.hash(new Object[]{this.globalResponse, this.groupOverviewDetail});
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("class GroupOverviewResponse1 {\n");
        stringBuilder.append("    globalResponse: ").append(this.indent(this.globalResponse)).append("\n");
        stringBuilder.append("    groupOverviewDetail: ").append(this.indent(this.groupOverviewDetail)).append("\n");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    // A nested value that prints as the two lines "x {" and "}" comes back as "x {", a newline,
    // four spaces and "}", so it sits indented under its label.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        } else {
            String string = o.toString();
            return string.replace("\n", "\n    ");
        }
    }
}

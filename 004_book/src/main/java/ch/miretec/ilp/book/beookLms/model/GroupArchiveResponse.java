/*
 * Wraps a group archive reply: a GlobalResponse for the call as a whole and an optional
 * GroupArchiveDetail with the per-group results, under global_response and group_archive_details.
 * Jackson maps the two keys through the annotated accessors, and the fluent methods return this
 * for chained construction. toString prints the detail's own multi-line text indented one level,
 * so the whole response prints as a nested tree down to each item.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * a POJO for the response to a group archive request
 */
@JsonPropertyOrder({
  // Sets the JSON key order: global_response first, then group_archive_details.
  GroupArchiveResponse.GLOBAL_RESPONSE,
  GroupArchiveResponse.GROUP_ARCHIVE_DETAILS
})

public class GroupArchiveResponse {
  public static final String GLOBAL_RESPONSE = "global_response";
  // Its getter uses ALWAYS inclusion, so the global_response key appears with a null value when
  // the field is unset.
  private GlobalResponse globalResponse;

  public static final String GROUP_ARCHIVE_DETAILS = "group_archive_details";
  // Its getter uses the mapper's default inclusion, so an unset detail may be written as null or
  // left out depending on configuration.
  private GroupArchiveDetail groupArchiveDetails;


  // Stores the reference and returns this, so a response can be built as new
  // GroupArchiveResponse().globalResponse(g).groupArchiveDetails(d).
  public GroupArchiveResponse globalResponse(GlobalResponse globalResponse) {

    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   *
   * @return globalResponse
   */
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GroupArchiveResponse groupArchiveDetails(GroupArchiveDetail groupArchiveDetails) {

    this.groupArchiveDetails = groupArchiveDetails;
    return this;
  }

  /**
   * Get groupArchiveDetails
   *
   * @return groupArchiveDetails
   */
  @Nullable
  @JsonProperty(GROUP_ARCHIVE_DETAILS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public GroupArchiveDetail getGroupArchiveDetails() {
    return groupArchiveDetails;
  }

  @JsonProperty(GROUP_ARCHIVE_DETAILS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setGroupArchiveDetails(GroupArchiveDetail groupArchiveDetails) {
    this.groupArchiveDetails = groupArchiveDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupArchiveResponse groupArchiveResponse = (GroupArchiveResponse) o;
    // Delegates to GroupArchiveDetail.equals, so two responses match only when their nested item
    // lists are equal element by element and in the same order.
    return Objects.equals(this.globalResponse, groupArchiveResponse.globalResponse) &&
        Objects.equals(this.groupArchiveDetails, groupArchiveResponse.groupArchiveDetails);
  }

  @Override
  public int hashCode() {
    // Built from both fields; a change inside the nested detail list changes this hash as well.
    return Objects.hash(globalResponse, groupArchiveDetails);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class GroupArchiveResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    groupArchiveDetails: ").append(toIndentedString(groupArchiveDetails)).append("\n");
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
    // Adds four spaces after each newline so the nested detail block sits indented under its
    // label.
    return o.toString().replace("\n", "\n    ");
  }

}

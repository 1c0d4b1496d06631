/*
 * Top-level JSON object that pairs a global_response, of the GlobalResponse type from the ucs
 * model package, with a group_update_detail of type GroupUpdateDetail. global_response is written
 * on every serialization, null or not, while group_update_detail follows the mapper's inclusion
 * defaults. Fields are set through the Jackson setters or the chained fluent methods. equals,
 * hashCode and toString descend into both nested objects.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  GroupUpdateResponse.GLOBAL_RESPONSE_KEY,
  GroupUpdateResponse.GROUP_UPDATE_DETAIL_KEY
})

public class GroupUpdateResponse {
  public static final String GLOBAL_RESPONSE_KEY = "global_response";
  private GlobalResponse globalResponse;

  public static final String GROUP_UPDATE_DETAIL_KEY = "group_update_detail";
  private GroupUpdateDetail groupUpdateDetail;

  public GroupUpdateResponse globalResponse(GlobalResponse globalResponse) {
    
    this.globalResponse = globalResponse;
    return this;
  }

  // Include.ALWAYS keeps the global_response key in the output even when it is unset, as
  // "global_response": null. @Nonnull is an annotation only and is not enforced by any code in
  // this class.
  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  @Nonnull
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(GLOBAL_RESPONSE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GroupUpdateResponse groupUpdateDetail(GroupUpdateDetail groupUpdateDetail) {
    
    this.groupUpdateDetail = groupUpdateDetail;
    return this;
  }

  // A response may lack a detail object entirely. In that case USE_DEFAULTS decides from the
  // mapper configuration whether the null is written.
  @JsonProperty(GROUP_UPDATE_DETAIL_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public GroupUpdateDetail getGroupUpdateDetail() {
    return groupUpdateDetail;
  }

  @JsonProperty(GROUP_UPDATE_DETAIL_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setGroupUpdateDetail(GroupUpdateDetail groupUpdateDetail) {
    this.groupUpdateDetail = groupUpdateDetail;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupUpdateResponse groupUpdateResponse1 = (GroupUpdateResponse) o;
    // The first field is compared through GlobalResponse.equals. The second goes through
    // GroupUpdateDetail.equals, which in turn compares its three nested fields.
    return Objects.equals(this.globalResponse, groupUpdateResponse1.globalResponse) &&
        Objects.equals(this.groupUpdateDetail, groupUpdateResponse1.groupUpdateDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, groupUpdateDetail);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupUpdateResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    groupUpdateDetail: ").append(toIndentedString(groupUpdateDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

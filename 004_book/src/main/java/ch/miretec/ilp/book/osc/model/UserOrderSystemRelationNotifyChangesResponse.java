package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * UserOrderSystemRelationNotifyChangesResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class UserOrderSystemRelationNotifyChangesResponse {

  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_order_system_relation_notify_changes_details")
  private List<UserOrderSystemRelationNotifyChangesDetail> userOrderSystemRelationNotifyChangesDetails = null;

  public UserOrderSystemRelationNotifyChangesResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public UserOrderSystemRelationNotifyChangesResponse withUserOrderSystemRelationNotifyChangesDetails(List<UserOrderSystemRelationNotifyChangesDetail> userOrderSystemRelationNotifyChangesDetails) {
    this.userOrderSystemRelationNotifyChangesDetails = userOrderSystemRelationNotifyChangesDetails;
    return this;
  }

  public UserOrderSystemRelationNotifyChangesResponse addUserOrderSystemRelationNotifyChangesDetail(UserOrderSystemRelationNotifyChangesDetail userOrderSystemRelationNotifyChangesDetail) {
    if (this.userOrderSystemRelationNotifyChangesDetails == null) {
      this.userOrderSystemRelationNotifyChangesDetails = new ArrayList<UserOrderSystemRelationNotifyChangesDetail>();
    }
    this.userOrderSystemRelationNotifyChangesDetails.add(userOrderSystemRelationNotifyChangesDetail);
    return this;
  }

   /**
   * Get userOrderSystemRelationNotifyChangesDetails
   * @return userOrderSystemRelationNotifyChangesDetails
  **/
  @ApiModelProperty(value = "")
  public List<UserOrderSystemRelationNotifyChangesDetail> getUserOrderSystemRelationNotifyChangesDetails() {
    return userOrderSystemRelationNotifyChangesDetails;
  }

  public void setUserOrderSystemRelationNotifyChangesDetails(List<UserOrderSystemRelationNotifyChangesDetail> userOrderSystemRelationNotifyChangesDetails) {
    this.userOrderSystemRelationNotifyChangesDetails = userOrderSystemRelationNotifyChangesDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserOrderSystemRelationNotifyChangesResponse userOrderSystemRelationNotifyChangesResponse1 = (UserOrderSystemRelationNotifyChangesResponse) o;
    return Objects.equals(this.globalResponse, userOrderSystemRelationNotifyChangesResponse1.globalResponse) &&
        Objects.equals(this.userOrderSystemRelationNotifyChangesDetails, userOrderSystemRelationNotifyChangesResponse1.userOrderSystemRelationNotifyChangesDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, userOrderSystemRelationNotifyChangesDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserOrderSystemRelationNotifyChangesResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    userOrderSystemRelationNotifyChangesDetails: ").append(toIndentedString(userOrderSystemRelationNotifyChangesDetails)).append("\n");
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

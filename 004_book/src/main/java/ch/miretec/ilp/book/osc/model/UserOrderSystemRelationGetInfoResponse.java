package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * UserOrderSystemRelationGetInfoResponse
 */
@javax.annotation.Generated(value="io.swagger.codegen.languages.JavaClientCodegen", date="2019-06-11T16:12:03.666+02:00")
public class UserOrderSystemRelationGetInfoResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_order_system_relation_get_info_details")
  private List<UserOrderSystemRelationGetInfoDetail> userOrderSystemRelationGetInfoDetails = null;

  public UserOrderSystemRelationGetInfoResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public UserOrderSystemRelationGetInfoResponse withUserOrderSystemRelationGetInfoDetails(List<UserOrderSystemRelationGetInfoDetail> userOrderSystemRelationGetInfoDetails) {
    this.userOrderSystemRelationGetInfoDetails = userOrderSystemRelationGetInfoDetails;
    return this;
  }

  public UserOrderSystemRelationGetInfoResponse addUserOrderSystemRelationGetInfoDetailsItem(UserOrderSystemRelationGetInfoDetail userOrderSystemRelationGetInfoDetailsItem) {
    if (this.userOrderSystemRelationGetInfoDetails == null) {
      this.userOrderSystemRelationGetInfoDetails = new ArrayList<UserOrderSystemRelationGetInfoDetail>();
    }
    this.userOrderSystemRelationGetInfoDetails.add(userOrderSystemRelationGetInfoDetailsItem);
    return this;
  }

   /**
   * Get userOrderSystemRelationGetInfoDetails
   * @return userOrderSystemRelationGetInfoDetails
  **/
  @ApiModelProperty(value = "")
  public List<UserOrderSystemRelationGetInfoDetail> getUserOrderSystemRelationGetInfoDetails() {
    return userOrderSystemRelationGetInfoDetails;
  }

  public void setUserOrderSystemRelationGetInfoDetails(List<UserOrderSystemRelationGetInfoDetail> userOrderSystemRelationGetInfoDetails) {
    this.userOrderSystemRelationGetInfoDetails = userOrderSystemRelationGetInfoDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserOrderSystemRelationGetInfoResponse UserOrderSystemRelationGetInfoResponse1 = (UserOrderSystemRelationGetInfoResponse) o;
    return Objects.equals(this.globalResponse, UserOrderSystemRelationGetInfoResponse1.globalResponse) &&
        Objects.equals(this.userOrderSystemRelationGetInfoDetails, UserOrderSystemRelationGetInfoResponse1.userOrderSystemRelationGetInfoDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, userOrderSystemRelationGetInfoDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserOrderSystemRelationGetInfoResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    userOrderSystemRelationGetInfoDetails: ").append(toIndentedString(userOrderSystemRelationGetInfoDetails)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }

}

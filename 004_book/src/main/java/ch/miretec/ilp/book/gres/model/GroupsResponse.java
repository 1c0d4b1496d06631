package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-08T17:24:36.694+02:00")
public class GroupsResponse {
  @SerializedName("global_response")
  private GlobalResponse globalResponse = null;

  @SerializedName("groupsDetails")
  private List<GroupsDetail> groupsDetails = null;

  public GroupsResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @ApiModelProperty(value = "")
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GroupsResponse withGroupsDetails(List<GroupsDetail> groupsDetails) {
    this.groupsDetails = groupsDetails;
    return this;
  }

  public GroupsResponse addGroupsDetail(GroupsDetail groupsDetailsItem) {
    if (this.groupsDetails == null) {
      this.groupsDetails = new ArrayList<GroupsDetail>();
    }
    this.groupsDetails.add(groupsDetailsItem);
    return this;
  }

   /**
   * Get groupsDetails
   * @return groupsDetails
  **/
  @ApiModelProperty(value = "")
  public List<GroupsDetail> getGroupsDetails() {
    return groupsDetails;
  }

  public void setGroupsDetails(List<GroupsDetail> groupsDetails) {
    this.groupsDetails = groupsDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupsResponse groupsResponse1 = (GroupsResponse) o;
    return Objects.equals(this.globalResponse, groupsResponse1.globalResponse) &&
        Objects.equals(this.groupsDetails, groupsResponse1.groupsDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, groupsDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupsResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indent((Object) globalResponse)).append("\n");
    sb.append("    groupsDetails: ").append(indent((Object) groupsDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-08T17:24:36.694+02:00")
public class GroupsResponseMany {
  @SerializedName("global_response")
  private GlobalResponse globalResponse = null;

  @SerializedName("groups_response_details")
  private List<GroupsResponseDetail> groupsResponseDetails = null;

  public GroupsResponseMany withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GroupsResponseMany withGroupsResponseDetails(List<GroupsResponseDetail> groupsResponseDetails) {
    this.groupsResponseDetails = groupsResponseDetails;
    return this;
  }

  public GroupsResponseMany addGroupsResponseDetail(GroupsResponseDetail groupsResponseDetailsItem) {
    if (this.groupsResponseDetails == null) {
      this.groupsResponseDetails = new ArrayList<GroupsResponseDetail>();
    }
    this.groupsResponseDetails.add(groupsResponseDetailsItem);
    return this;
  }

   /**
   * Get groupsResponseDetails
   * @return groupsResponseDetails
  **/
  @ApiModelProperty(value = "")
  public List<GroupsResponseDetail> getGroupsResponseDetails() {
    return groupsResponseDetails;
  }

  public void setGroupsResponseDetails(List<GroupsResponseDetail> groupsResponseDetails) {
    this.groupsResponseDetails = groupsResponseDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupsResponseMany groupsResponseMany1 = (GroupsResponseMany) o;
    return Objects.equals(this.globalResponse, groupsResponseMany1.globalResponse) &&
        Objects.equals(this.groupsResponseDetails, groupsResponseMany1.groupsResponseDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, groupsResponseDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupsResponseMany1 {\n");
    
    sb.append("    globalResponse: ").append(indent((Object) globalResponse)).append("\n");
    sb.append("    groupsResponseDetails: ").append(indent((Object) groupsResponseDetails)).append("\n");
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

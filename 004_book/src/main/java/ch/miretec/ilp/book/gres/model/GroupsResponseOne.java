package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-08T17:24:36.694+02:00")
public class GroupsResponseOne {
  @SerializedName("global_response")
  private GlobalResponse globalResponse = null;

  @SerializedName("groups_response_detail")
  private GroupsResponseDetail groupsResponseDetail = null;

  public GroupsResponseOne withGlobalResponse(GlobalResponse globalResponse) {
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

  public GroupsResponseOne withGroupsResponseDetail(GroupsResponseDetail groupsResponseDetail) {
    this.groupsResponseDetail = groupsResponseDetail;
    return this;
  }

   /**
   * Get groupsResponseDetail
   * @return groupsResponseDetail
  **/
  @ApiModelProperty(value = "")
  public GroupsResponseDetail getGroupsResponseDetail() {
    return groupsResponseDetail;
  }

  public void setGroupsResponseDetail(GroupsResponseDetail groupsResponseDetail) {
    this.groupsResponseDetail = groupsResponseDetail;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupsResponseOne groupsResponseOne1 = (GroupsResponseOne) o;
    return Objects.equals(this.globalResponse, groupsResponseOne1.globalResponse) &&
        Objects.equals(this.groupsResponseDetail, groupsResponseOne1.groupsResponseDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, groupsResponseDetail);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupsResponseOne1 {\n");
    
    sb.append("    globalResponse: ").append(indent((Object) globalResponse)).append("\n");
    sb.append("    groupsResponseDetail: ").append(indent((Object) groupsResponseDetail)).append("\n");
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

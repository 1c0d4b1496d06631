package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-08T17:24:36.694+02:00")
public class GroupsResponseDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("group_dto")
  private GresGroup groupDto = null;

  @SerializedName("group_member_info_dto")
  private GroupMemberInfoDTO groupMemberInfoDto = null;

  @SerializedName("group_course_info_dto")
  private GroupCourseInfoDto groupCourseInfoDto = null;

  public GroupsResponseDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public GroupsResponseDetail withGroupDto(GresGroup groupDto) {
    this.groupDto = groupDto;
    return this;
  }

   /**
   * Get groupDto
   * @return groupDto
  **/
  @ApiModelProperty(value = "")
  public GresGroup getGroupDto() {
    return groupDto;
  }

  public void setGroupDto(GresGroup groupDto) {
    this.groupDto = groupDto;
  }

  public GroupsResponseDetail withGroupMemberInfoDto(GroupMemberInfoDTO groupMemberInfoDto) {
    this.groupMemberInfoDto = groupMemberInfoDto;
    return this;
  }

   /**
   * Get groupMemberInfoDto
   * @return groupMemberInfoDto
  **/
  @ApiModelProperty(value = "")
  public GroupMemberInfoDTO getGroupMemberInfoDto() {
    return groupMemberInfoDto;
  }

  public void setGroupMemberInfoDto(GroupMemberInfoDTO groupMemberInfoDto) {
    this.groupMemberInfoDto = groupMemberInfoDto;
  }

  public GroupsResponseDetail withGroupCourseInfoDto(GroupCourseInfoDto groupCourseInfoDto) {
    this.groupCourseInfoDto = groupCourseInfoDto;
    return this;
  }

   /**
   * Get groupCourseInfoDto
   * @return groupCourseInfoDto
  **/
  @ApiModelProperty(value = "")
  public GroupCourseInfoDto getGroupCourseInfoDto() {
    return groupCourseInfoDto;
  }

  public void setGroupCourseInfoDto(GroupCourseInfoDto groupCourseInfoDto) {
    this.groupCourseInfoDto = groupCourseInfoDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupsResponseDetail groupsResponseDetail1 = (GroupsResponseDetail) o;
    return Objects.equals(this.detailResultResponse, groupsResponseDetail1.detailResultResponse) &&
        Objects.equals(this.groupDto, groupsResponseDetail1.groupDto) &&
        Objects.equals(this.groupMemberInfoDto, groupsResponseDetail1.groupMemberInfoDto) &&
        Objects.equals(this.groupCourseInfoDto, groupsResponseDetail1.groupCourseInfoDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, groupDto, groupMemberInfoDto, groupCourseInfoDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupsResponseDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(indent((Object) detailResultResponse)).append("\n");
    sb.append("    groupDto: ").append(indent((Object) groupDto)).append("\n");
    sb.append("    groupMemberInfoDto: ").append(indent((Object) groupMemberInfoDto)).append("\n");
    sb.append("    groupCourseInfoDto: ").append(indent((Object) groupCourseInfoDto)).append("\n");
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

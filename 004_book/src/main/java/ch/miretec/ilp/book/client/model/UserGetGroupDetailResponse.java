package ch.miretec.ilp.book.client.model;

import ch.miretec.ilp.book.atma.model.DetailResultResponse;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * UserGetGroupDetailResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-19T12:45:56.712+02:00")
public class UserGetGroupDetailResponse {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("groups")
  private List<GroupDTO> groups = null;

  public UserGetGroupDetailResponse withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public UserGetGroupDetailResponse withSubject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * Get subject
   * @return subject
   **/
  @ApiModelProperty(example = "AAAA-BBBB-CCCC-DDDD", value = "")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public UserGetGroupDetailResponse withGroups(List<GroupDTO> groups) {
    this.groups = groups;
    return this;
  }

  public UserGetGroupDetailResponse addGroup(GroupDTO group) {
    if (this.groups == null) {
      this.groups = new ArrayList<>();
    }
    this.groups.add(group);
    return this;
  }

   /**
   * Get groups
   * @return groups
   **/
  @ApiModelProperty(value = "")
  public List<GroupDTO> getGroups() {
    return groups;
  }

  public void setGroups(List<GroupDTO> groups) {
    this.groups = groups;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserGetGroupDetailResponse other = (UserGetGroupDetailResponse) o;
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.subject, other.subject) &&
        Objects.equals(this.groups, other.groups);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, subject, groups);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class UserGetGroupDetailResponse {\n");
    builder.append("    detailResultResponse: ").append(indentValue(detailResultResponse)).append("\n");
    builder.append("    subject: ").append(indentValue(subject)).append("\n");
    builder.append("    groups: ").append(indentValue(groups)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

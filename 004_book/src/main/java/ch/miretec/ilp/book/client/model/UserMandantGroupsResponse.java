package ch.miretec.ilp.book.client.model;

import ch.miretec.ilp.book.atma.model.GlobalResultResponse;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * UserGetGroupsGlobalResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-19T12:45:56.712+02:00")
public class UserMandantGroupsResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_get_group_detail_response")
  private UserGetGroupDetailResponse userGetGroupDetailResponse = null;

  public UserMandantGroupsResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
   **/
  @ApiModelProperty(value = "")
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public UserMandantGroupsResponse withUserGetGroupDetailResponse(UserGetGroupDetailResponse userGetGroupDetailResponse) {
    this.userGetGroupDetailResponse = userGetGroupDetailResponse;
    return this;
  }

   /**
   * Get userGetGroupDetailResponse
   * @return userGetGroupDetailResponse
   **/
  @ApiModelProperty(value = "")
  public UserGetGroupDetailResponse getUserGetGroupDetailResponse() {
    return userGetGroupDetailResponse;
  }

  public void setUserGetGroupDetailResponse(UserGetGroupDetailResponse userGetGroupDetailResponse) {
    this.userGetGroupDetailResponse = userGetGroupDetailResponse;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserMandantGroupsResponse other = (UserMandantGroupsResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.userGetGroupDetailResponse, other.userGetGroupDetailResponse);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, userGetGroupDetailResponse);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class UserGetGroupsGlobalResponse {\n");
    builder.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    builder.append("    userGetGroupDetailResponse: ").append(indentValue(userGetGroupDetailResponse)).append("\n");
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

package ch.miretec.ilp.book.client.model;

import ch.miretec.ilp.book.atma.model.DetailResultResponse;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * UserExtendedSearchDetailResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-19T12:45:56.712+02:00")
public class UserExtendedSearchDetailResponse {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("users")
  private List<UserExtendedSearchDto> users = null;

  public UserExtendedSearchDetailResponse withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public UserExtendedSearchDetailResponse withUsers(List<UserExtendedSearchDto> users) {
    this.users = users;
    return this;
  }

  public UserExtendedSearchDetailResponse addUser(UserExtendedSearchDto user) {
    if (this.users == null) {
      this.users = new ArrayList<>();
    }
    this.users.add(user);
    return this;
  }

   /**
   * Get users
   * @return users
   **/
  @ApiModelProperty(value = "")
  public List<UserExtendedSearchDto> getUsers() {
    return users;
  }

  public void setUsers(List<UserExtendedSearchDto> users) {
    this.users = users;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserExtendedSearchDetailResponse other = (UserExtendedSearchDetailResponse) o;
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.users, other.users);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, users);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class UserExtendedSearchDetailResponse {\n");
    builder.append("    detailResultResponse: ").append(indentValue(detailResultResponse)).append("\n");
    builder.append("    users: ").append(indentValue(users)).append("\n");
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

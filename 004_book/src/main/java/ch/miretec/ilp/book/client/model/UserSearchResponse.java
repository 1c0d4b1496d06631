package ch.miretec.ilp.book.client.model;

import ch.miretec.ilp.book.atma.model.GlobalResultResponse;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * UserExtendedSearchResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-19T12:45:56.712+02:00")
public class UserSearchResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_extended_search_detail_response")
  private UserExtendedSearchDetailResponse userExtendedSearchDetailResponse = null;

  public UserSearchResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public UserSearchResponse withUserExtendedSearchDetailResponse(UserExtendedSearchDetailResponse userExtendedSearchDetailResponse) {
    this.userExtendedSearchDetailResponse = userExtendedSearchDetailResponse;
    return this;
  }

   /**
   * Get userExtendedSearchDetailResponse
   * @return userExtendedSearchDetailResponse
   **/
  @ApiModelProperty(value = "")
  public UserExtendedSearchDetailResponse getUserExtendedSearchDetailResponse() {
    return userExtendedSearchDetailResponse;
  }

  public void setUserExtendedSearchDetailResponse(UserExtendedSearchDetailResponse userExtendedSearchDetailResponse) {
    this.userExtendedSearchDetailResponse = userExtendedSearchDetailResponse;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserSearchResponse other = (UserSearchResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.userExtendedSearchDetailResponse, other.userExtendedSearchDetailResponse);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, userExtendedSearchDetailResponse);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class UserExtendedSearchResponse {\n");
    builder.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    builder.append("    userExtendedSearchDetailResponse: ").append(indentValue(userExtendedSearchDetailResponse)).append("\n");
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

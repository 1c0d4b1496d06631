package ch.miretec.ilp.book.client.model;

import ch.miretec.ilp.book.atma.model.GlobalResultResponse;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * UserExternalSearchResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-19T12:45:56.712+02:00")
public class UserExternalSearchResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_external_search_detail_response")
  private UserDto userExternalSearchDetailResponse = null;

  public UserExternalSearchResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public UserExternalSearchResponse withUserExternalSearchDetailResponse(UserDto userExternalSearchDetailResponse) {
    this.userExternalSearchDetailResponse = userExternalSearchDetailResponse;
    return this;
  }

   /**
   * Get userExternalSearchDetailResponse
   * @return userExternalSearchDetailResponse
   **/
  @ApiModelProperty(value = "")
  public UserDto getUserExternalSearchDetailResponse() {
    return userExternalSearchDetailResponse;
  }

  public void setUserExternalSearchDetailResponse(UserDto userExternalSearchDetailResponse) {
    this.userExternalSearchDetailResponse = userExternalSearchDetailResponse;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserExternalSearchResponse other = (UserExternalSearchResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.userExternalSearchDetailResponse, other.userExternalSearchDetailResponse);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, userExternalSearchDetailResponse);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class UserExternalSearchResponse {\n");
    builder.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    builder.append("    userExternalSearchDetailResponse: ").append(indentValue(userExternalSearchDetailResponse)).append("\n");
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

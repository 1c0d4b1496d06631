package ch.miretec.ilp.book.client.model;

import ch.miretec.ilp.book.atma.model.GlobalResultResponse;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * UserGetForProviderResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-19T12:45:56.712+02:00")
public class ProviderUsersResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("user_get_for_provider_detail_response")
  private List<SubjectDetailResponse> userGetForProviderDetailResponse = null;

  public ProviderUsersResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public ProviderUsersResponse withUserGetForProviderDetailResponse(List<SubjectDetailResponse> userGetForProviderDetailResponse) {
    this.userGetForProviderDetailResponse = userGetForProviderDetailResponse;
    return this;
  }

  public ProviderUsersResponse addUserGetForProviderDetail(SubjectDetailResponse userGetForProviderDetail) {
    if (this.userGetForProviderDetailResponse == null) {
      this.userGetForProviderDetailResponse = new ArrayList<>();
    }
    this.userGetForProviderDetailResponse.add(userGetForProviderDetail);
    return this;
  }

   /**
   * Get userGetForProviderDetailResponse
   * @return userGetForProviderDetailResponse
   **/
  @ApiModelProperty(value = "")
  public List<SubjectDetailResponse> getUserGetForProviderDetailResponse() {
    return userGetForProviderDetailResponse;
  }

  public void setUserGetForProviderDetailResponse(List<SubjectDetailResponse> userGetForProviderDetailResponse) {
    this.userGetForProviderDetailResponse = userGetForProviderDetailResponse;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ProviderUsersResponse other = (ProviderUsersResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.userGetForProviderDetailResponse, other.userGetForProviderDetailResponse);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, userGetForProviderDetailResponse);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class UserGetForProviderResponse {\n");
    builder.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    builder.append("    userGetForProviderDetailResponse: ").append(indentValue(userGetForProviderDetailResponse)).append("\n");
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

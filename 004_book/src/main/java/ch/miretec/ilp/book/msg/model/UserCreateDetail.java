package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class UserCreateDetail   {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("user_create_detail_dto")
  private UserCreateDetailDTO userCreateDetailDto = null;

  public UserCreateDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public UserCreateDetail withUserCreateDetailDto(UserCreateDetailDTO userCreateDetailDto) {
    this.userCreateDetailDto = userCreateDetailDto;
    return this;
  }

   /**
   * Get userCreateDetailDto
   * @return userCreateDetailDto
  **/
  @ApiModelProperty(required = true, value = "")
  public UserCreateDetailDTO getUserCreateDetailDto() {
    return userCreateDetailDto;
  }

  public void setUserCreateDetailDto(UserCreateDetailDTO userCreateDetailDto) {
    this.userCreateDetailDto = userCreateDetailDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserCreateDetail userCreateDetail1 = (UserCreateDetail) o;
    return Objects.equals(this.detailResultResponse, userCreateDetail1.detailResultResponse) &&
        Objects.equals(this.userCreateDetailDto, userCreateDetail1.userCreateDetailDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, userCreateDetailDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserCreateDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    userCreateDetailDto: ").append(toIndentedString(userCreateDetailDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

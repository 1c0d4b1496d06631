package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Detail responses for /order/createForProduct
 */
@ApiModel(description = "Detail responses for /order/createForProduct")
@javax.annotation.Generated(value="io.swagger.codegen.languages.JavaClientCodegen", date="2019-06-11T16:12:03.666+02:00")
public class UserOrderSystemRelationGetInfoDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("user_order_system_relation_get_info_dto")
  private UserOrderSystemRelationGetInfoDTO userOrderSystemRelationGetInfoDto = null;

  @SerializedName("user_order_system_relation_dtos")
  private List<UserOrderSystemRelationDTO> userOrderSystemRelationDtos = null;

  public UserOrderSystemRelationGetInfoDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public UserOrderSystemRelationGetInfoDetail withUserOrderSystemRelationGetInfoDto(UserOrderSystemRelationGetInfoDTO userOrderSystemRelationGetInfoDto) {
    this.userOrderSystemRelationGetInfoDto = userOrderSystemRelationGetInfoDto;
    return this;
  }

   /**
   * Get userOrderSystemRelationGetInfoDto
   * @return userOrderSystemRelationGetInfoDto
  **/
  @ApiModelProperty(required = true, value = "")
  public UserOrderSystemRelationGetInfoDTO getUserOrderSystemRelationGetInfoDto() {
    return userOrderSystemRelationGetInfoDto;
  }

  public void setUserOrderSystemRelationGetInfoDto(UserOrderSystemRelationGetInfoDTO userOrderSystemRelationGetInfoDto) {
    this.userOrderSystemRelationGetInfoDto = userOrderSystemRelationGetInfoDto;
  }

  public UserOrderSystemRelationGetInfoDetail withUserOrderSystemRelationDtos(List<UserOrderSystemRelationDTO> userOrderSystemRelationDtos) {
    this.userOrderSystemRelationDtos = userOrderSystemRelationDtos;
    return this;
  }

  public UserOrderSystemRelationGetInfoDetail addUserOrderSystemRelationDtosItem(UserOrderSystemRelationDTO userOrderSystemRelationDtosItem) {
    if (this.userOrderSystemRelationDtos == null) {
      this.userOrderSystemRelationDtos = new ArrayList<UserOrderSystemRelationDTO>();
    }
    this.userOrderSystemRelationDtos.add(userOrderSystemRelationDtosItem);
    return this;
  }

   /**
   * Get userOrderSystemRelationDtos
   * @return userOrderSystemRelationDtos
  **/
  @ApiModelProperty(value = "")
  public List<UserOrderSystemRelationDTO> getUserOrderSystemRelationDtos() {
    return userOrderSystemRelationDtos;
  }

  public void setUserOrderSystemRelationDtos(List<UserOrderSystemRelationDTO> userOrderSystemRelationDtos) {
    this.userOrderSystemRelationDtos = userOrderSystemRelationDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserOrderSystemRelationGetInfoDetail UserOrderSystemRelationGetInfoDetail1 = (UserOrderSystemRelationGetInfoDetail) o;
    return Objects.equals(this.detailResultResponse, UserOrderSystemRelationGetInfoDetail1.detailResultResponse) &&
        Objects.equals(this.userOrderSystemRelationGetInfoDto, UserOrderSystemRelationGetInfoDetail1.userOrderSystemRelationGetInfoDto) &&
        Objects.equals(this.userOrderSystemRelationDtos, UserOrderSystemRelationGetInfoDetail1.userOrderSystemRelationDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, userOrderSystemRelationGetInfoDto, userOrderSystemRelationDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserOrderSystemRelationGetInfoDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    userOrderSystemRelationGetInfoDto: ").append(toIndentedString(userOrderSystemRelationGetInfoDto)).append("\n");
    sb.append("    userOrderSystemRelationDtos: ").append(toIndentedString(userOrderSystemRelationDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

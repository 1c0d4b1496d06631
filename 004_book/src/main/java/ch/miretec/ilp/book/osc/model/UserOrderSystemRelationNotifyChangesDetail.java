package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Detail responses for /order/createForProduct
 */
@ApiModel(description = "Detail responses for /order/createForProduct")
@javax.annotation.Generated(value="io.swagger.codegen.languages.JavaClientCodegen", date="2019-06-11T16:12:03.666+02:00")
public class UserOrderSystemRelationNotifyChangesDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("user_order_system_relation_notify_changes_dto")
  private UserOrderSystemRelationNotifyChangesDTO userOrderSystemRelationNotifyChangesDto = null;

  public UserOrderSystemRelationNotifyChangesDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public UserOrderSystemRelationNotifyChangesDetail withUserOrderSystemRelationNotifyChangesDto(UserOrderSystemRelationNotifyChangesDTO userOrderSystemRelationNotifyChangesDto) {
    this.userOrderSystemRelationNotifyChangesDto = userOrderSystemRelationNotifyChangesDto;
    return this;
  }

   /**
   * Get userOrderSystemRelationNotifyChangesDto
   * @return userOrderSystemRelationNotifyChangesDto
  **/
  @ApiModelProperty(required = true, value = "")
  public UserOrderSystemRelationNotifyChangesDTO getUserOrderSystemRelationNotifyChangesDto() {
    return userOrderSystemRelationNotifyChangesDto;
  }

  public void setUserOrderSystemRelationNotifyChangesDto(UserOrderSystemRelationNotifyChangesDTO userOrderSystemRelationNotifyChangesDto) {
    this.userOrderSystemRelationNotifyChangesDto = userOrderSystemRelationNotifyChangesDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserOrderSystemRelationNotifyChangesDetail UserOrderSystemRelationNotifyChangesDetail1 = (UserOrderSystemRelationNotifyChangesDetail) o;
    return Objects.equals(this.detailResultResponse, UserOrderSystemRelationNotifyChangesDetail1.detailResultResponse) &&
        Objects.equals(this.userOrderSystemRelationNotifyChangesDto, UserOrderSystemRelationNotifyChangesDetail1.userOrderSystemRelationNotifyChangesDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, userOrderSystemRelationNotifyChangesDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserOrderSystemRelationNotifyChangesDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    userOrderSystemRelationNotifyChangesDto: ").append(toIndentedString(userOrderSystemRelationNotifyChangesDto)).append("\n");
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

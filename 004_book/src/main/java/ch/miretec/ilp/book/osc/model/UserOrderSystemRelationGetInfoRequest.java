package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * UserOrderSystemRelationGetInfoRequest
 */
@javax.annotation.Generated(value="io.swagger.codegen.languages.JavaClientCodegen", date="2019-06-11T16:12:03.666+02:00")
public class UserOrderSystemRelationGetInfoRequest {
  @SerializedName("user_order_system_relation_get_info_dtos")
  private List<UserOrderSystemRelationGetInfoDTO> userOrderSystemRelationGetInfoDtos = new ArrayList<UserOrderSystemRelationGetInfoDTO>();

  public UserOrderSystemRelationGetInfoRequest withUserOrderSystemRelationGetInfoDtos(List<UserOrderSystemRelationGetInfoDTO> userOrderSystemRelationGetInfoDtos) {
    this.userOrderSystemRelationGetInfoDtos = userOrderSystemRelationGetInfoDtos;
    return this;
  }

  public UserOrderSystemRelationGetInfoRequest addUserOrderSystemRelationGetInfoDtosItem(UserOrderSystemRelationGetInfoDTO userOrderSystemRelationGetInfoDtosItem) {
    this.userOrderSystemRelationGetInfoDtos.add(userOrderSystemRelationGetInfoDtosItem);
    return this;
  }

   /**
   * Get userOrderSystemRelationGetInfoDtos
   * @return userOrderSystemRelationGetInfoDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<UserOrderSystemRelationGetInfoDTO> getUserOrderSystemRelationGetInfoDtos() {
    return userOrderSystemRelationGetInfoDtos;
  }

  public void setUserOrderSystemRelationGetInfoDtos(List<UserOrderSystemRelationGetInfoDTO> userOrderSystemRelationGetInfoDtos) {
    this.userOrderSystemRelationGetInfoDtos = userOrderSystemRelationGetInfoDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserOrderSystemRelationGetInfoRequest UserOrderSystemRelationGetInfoRequest1 = (UserOrderSystemRelationGetInfoRequest) o;
    return Objects.equals(this.userOrderSystemRelationGetInfoDtos, UserOrderSystemRelationGetInfoRequest1.userOrderSystemRelationGetInfoDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(userOrderSystemRelationGetInfoDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserOrderSystemRelationGetInfoRequest1 {\n");
    
    sb.append("    userOrderSystemRelationGetInfoDtos: ").append(toIndentedString(userOrderSystemRelationGetInfoDtos)).append("\n");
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

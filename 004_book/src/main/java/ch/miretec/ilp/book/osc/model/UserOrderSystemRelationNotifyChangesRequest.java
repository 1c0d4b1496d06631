package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * UserOrderSystemRelationNotifyChangesRequest
 */
@javax.annotation.Generated(value="io.swagger.codegen.languages.JavaClientCodegen", date="2019-06-11T16:12:03.666+02:00")
public class UserOrderSystemRelationNotifyChangesRequest {
  @SerializedName("user_order_system_relation_notify_changes_dtos")
  private List<UserOrderSystemRelationNotifyChangesDTO> userOrderSystemRelationNotifyChangesDtos = new ArrayList<UserOrderSystemRelationNotifyChangesDTO>();

  public UserOrderSystemRelationNotifyChangesRequest withUserOrderSystemRelationNotifyChangesDtos(List<UserOrderSystemRelationNotifyChangesDTO> userOrderSystemRelationNotifyChangesDtos) {
    this.userOrderSystemRelationNotifyChangesDtos = userOrderSystemRelationNotifyChangesDtos;
    return this;
  }

  public UserOrderSystemRelationNotifyChangesRequest addUserOrderSystemRelationNotifyChangesDtosItem(UserOrderSystemRelationNotifyChangesDTO userOrderSystemRelationNotifyChangesDtosItem) {
    this.userOrderSystemRelationNotifyChangesDtos.add(userOrderSystemRelationNotifyChangesDtosItem);
    return this;
  }

   /**
   * Get userOrderSystemRelationNotifyChangesDtos
   * @return userOrderSystemRelationNotifyChangesDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<UserOrderSystemRelationNotifyChangesDTO> getUserOrderSystemRelationNotifyChangesDtos() {
    return userOrderSystemRelationNotifyChangesDtos;
  }

  public void setUserOrderSystemRelationNotifyChangesDtos(List<UserOrderSystemRelationNotifyChangesDTO> userOrderSystemRelationNotifyChangesDtos) {
    this.userOrderSystemRelationNotifyChangesDtos = userOrderSystemRelationNotifyChangesDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserOrderSystemRelationNotifyChangesRequest UserOrderSystemRelationNotifyChangesRequest1 = (UserOrderSystemRelationNotifyChangesRequest) o;
    return Objects.equals(this.userOrderSystemRelationNotifyChangesDtos, UserOrderSystemRelationNotifyChangesRequest1.userOrderSystemRelationNotifyChangesDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(userOrderSystemRelationNotifyChangesDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserOrderSystemRelationNotifyChangesRequest1 {\n");
    
    sb.append("    userOrderSystemRelationNotifyChangesDtos: ").append(toIndentedString(userOrderSystemRelationNotifyChangesDtos)).append("\n");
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

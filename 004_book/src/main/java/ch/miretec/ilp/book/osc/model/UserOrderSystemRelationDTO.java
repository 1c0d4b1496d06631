package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.threeten.bp.OffsetDateTime;

/**
 * UserOrderSystemRelationDTO
 */
@javax.annotation.Generated(value="io.swagger.codegen.languages.JavaClientCodegen", date="2019-06-11T16:12:03.666+02:00")
public class UserOrderSystemRelationDTO {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("order_system_dto")
  private OrderSystemDTO orderSystemDto = null;

  @SerializedName("last_order_system_update")
  private OffsetDateTime lastOrderSystemUpdate = null;

  @SerializedName("last_profile_update")
  private OffsetDateTime lastProfileUpdate = null;

  public UserOrderSystemRelationDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public UserOrderSystemRelationDTO withOrderSystemDto(OrderSystemDTO orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
    return this;
  }

   /**
   * Get orderSystemDto
   * @return orderSystemDto
  **/
  @ApiModelProperty(required = true, value = "")
  public OrderSystemDTO getOrderSystemDto() {
    return orderSystemDto;
  }

  public void setOrderSystemDto(OrderSystemDTO orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
  }

  public UserOrderSystemRelationDTO withLastOrderSystemUpdate(OffsetDateTime lastOrderSystemUpdate) {
    this.lastOrderSystemUpdate = lastOrderSystemUpdate;
    return this;
  }

   /**
   * Get lastOrderSystemUpdate
   * @return lastOrderSystemUpdate
  **/
  @ApiModelProperty(example = "2020-10-20 10:09:30", required = true, value = "Unique order system ID")
  public OffsetDateTime getLastOrderSystemUpdate() {
    return lastOrderSystemUpdate;
  }

  public void setLastOrderSystemUpdate(OffsetDateTime lastOrderSystemUpdate) {
    this.lastOrderSystemUpdate = lastOrderSystemUpdate;
  }

  public UserOrderSystemRelationDTO withLastProfileUpdate(OffsetDateTime lastProfileUpdate) {
    this.lastProfileUpdate = lastProfileUpdate;
    return this;
  }

   /**
   * Get lastProfileUpdate
   * @return lastProfileUpdate
  **/
  @ApiModelProperty(example = "2020-10-20 10:09:30", required = true, value = "Name of order system")
  public OffsetDateTime getLastProfileUpdate() {
    return lastProfileUpdate;
  }

  public void setLastProfileUpdate(OffsetDateTime lastProfileUpdate) {
    this.lastProfileUpdate = lastProfileUpdate;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserOrderSystemRelationDTO UserOrderSystemRelationDTO1 = (UserOrderSystemRelationDTO) o;
    return Objects.equals(this.dtoId, UserOrderSystemRelationDTO1.dtoId) &&
        Objects.equals(this.orderSystemDto, UserOrderSystemRelationDTO1.orderSystemDto) &&
        Objects.equals(this.lastOrderSystemUpdate, UserOrderSystemRelationDTO1.lastOrderSystemUpdate) &&
        Objects.equals(this.lastProfileUpdate, UserOrderSystemRelationDTO1.lastProfileUpdate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, orderSystemDto, lastOrderSystemUpdate, lastProfileUpdate);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserOrderSystemRelationDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    orderSystemDto: ").append(toIndentedString(orderSystemDto)).append("\n");
    sb.append("    lastOrderSystemUpdate: ").append(toIndentedString(lastOrderSystemUpdate)).append("\n");
    sb.append("    lastProfileUpdate: ").append(toIndentedString(lastProfileUpdate)).append("\n");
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

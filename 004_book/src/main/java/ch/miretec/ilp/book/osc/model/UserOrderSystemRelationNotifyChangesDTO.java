package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * UserOrderSystemRelationNotifyChangesDTO
 */
@javax.annotation.Generated(value="io.swagger.codegen.languages.JavaClientCodegen", date="2019-06-11T16:12:03.666+02:00")
public class UserOrderSystemRelationNotifyChangesDTO {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("order_system_dto")
  private OrderSystemDTO orderSystemDto = null;

  public UserOrderSystemRelationNotifyChangesDTO withDtoId(String dtoId) {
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

  public UserOrderSystemRelationNotifyChangesDTO withSubject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * UUID of user
   * @return subject
  **/
  @ApiModelProperty(example = "ABAA-BCBB-CDCC-DEDD", required = true, value = "UUID of user")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public UserOrderSystemRelationNotifyChangesDTO withOrderSystemDto(OrderSystemDTO orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
    return this;
  }

   /**
   * Get orderSystemDto
   * @return orderSystemDto
  **/
  @ApiModelProperty(value = "")
  public OrderSystemDTO getOrderSystemDto() {
    return orderSystemDto;
  }

  public void setOrderSystemDto(OrderSystemDTO orderSystemDto) {
    this.orderSystemDto = orderSystemDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserOrderSystemRelationNotifyChangesDTO UserOrderSystemRelationNotifyChangesDTO1 = (UserOrderSystemRelationNotifyChangesDTO) o;
    return Objects.equals(this.dtoId, UserOrderSystemRelationNotifyChangesDTO1.dtoId) &&
        Objects.equals(this.subject, UserOrderSystemRelationNotifyChangesDTO1.subject) &&
        Objects.equals(this.orderSystemDto, UserOrderSystemRelationNotifyChangesDTO1.orderSystemDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, subject, orderSystemDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserOrderSystemRelationNotifyChangesDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
    sb.append("    orderSystemDto: ").append(toIndentedString(orderSystemDto)).append("\n");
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

package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class OrderSystemDto {
  /**
   * Correlation id, optional; it is echoed back so a result can be tied to its input.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  /**
   * The only required field; the name is optional.
   */
  @SerializedName("order_system_identifier")
  private String orderSystemIdentifier = null;

  @SerializedName("order_system_name")
  private String orderSystemName = null;

  public OrderSystemDto dtoId(String dtoId) {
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

  public OrderSystemDto orderSystemIdentifier(String orderSystemIdentifier) {
    this.orderSystemIdentifier = orderSystemIdentifier;
    return this;
  }

   /**
   * Unique order system ID
   * @return orderSystemIdentifier
  **/
  @ApiModelProperty(example = "OS-ID-3975_2", required = true, value = "Unique order system ID")
  public String getOrderSystemIdentifier() {
    return orderSystemIdentifier;
  }

  public void setOrderSystemIdentifier(String orderSystemIdentifier) {
    this.orderSystemIdentifier = orderSystemIdentifier;
  }

  public OrderSystemDto orderSystemName(String orderSystemName) {
    this.orderSystemName = orderSystemName;
    return this;
  }

   /**
   * Name of order system
   * @return orderSystemName
  **/
  @ApiModelProperty(example = "Magento Shop System 2.0", value = "Name of order system")
  public String getOrderSystemName() {
    return orderSystemName;
  }

  public void setOrderSystemName(String orderSystemName) {
    this.orderSystemName = orderSystemName;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    OrderSystemDto other = (OrderSystemDto) o;
    // The optional name takes part in equality, so two DTOs with the same identifier but different
    // names are not equal.
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.orderSystemIdentifier, other.orderSystemIdentifier) &&
        Objects.equals(this.orderSystemName, other.orderSystemName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, orderSystemIdentifier, orderSystemName);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The label is OrderSystemDTO1 rather than the class name.
    sb.append("class OrderSystemDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    orderSystemIdentifier: ").append(toIndentedString(orderSystemIdentifier)).append("\n");
    sb.append("    orderSystemName: ").append(toIndentedString(orderSystemName)).append("\n");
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

package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

/**
 * OrderSystemDTO
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderSystemDTO {
    @SerializedName("dto_id")
    private String dtoId = null;

    @SerializedName("order_system_identifier")
    private String orderSystemIdentifier = null;

    @SerializedName("order_system_name")
    private String orderSystemName = null;

    public OrderSystemDTO dtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    /**
     * DTO identifier to correlate
     * 
     * @return dtoId
     **/
    @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
    public String getDtoId() {
        return dtoId;
    }

    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public OrderSystemDTO orderSystemIdentifier(String orderSystemIdentifier) {
        this.orderSystemIdentifier = orderSystemIdentifier;
        return this;
    }

    /**
     * Unique order system ID
     * 
     * @return orderSystemIdentifier
     **/
    @ApiModelProperty(example = "IAPROS1", required = true, value = "Unique order system ID")
    public String getOrderSystemIdentifier() {
        return orderSystemIdentifier;
    }

    public void setOrderSystemIdentifier(String orderSystemIdentifier) {
        this.orderSystemIdentifier = orderSystemIdentifier;
    }

    public OrderSystemDTO orderSystemName(String orderSystemName) {
        this.orderSystemName = orderSystemName;
        return this;
    }

    /**
     * Name of order system
     * 
     * @return orderSystemName
     **/
    @ApiModelProperty(example = "Sample Product- & Order System", value = "Name of order system")
    public String getOrderSystemName() {
        return orderSystemName;
    }

    public void setOrderSystemName(String orderSystemName) {
        this.orderSystemName = orderSystemName;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderSystemDTO orderSystemDTO = (OrderSystemDTO) o;
        return Objects.equals(this.dtoId, orderSystemDTO.dtoId)
                && Objects.equals(this.orderSystemIdentifier, orderSystemDTO.orderSystemIdentifier)
                && Objects.equals(this.orderSystemName, orderSystemDTO.orderSystemName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, orderSystemIdentifier, orderSystemName);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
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
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}

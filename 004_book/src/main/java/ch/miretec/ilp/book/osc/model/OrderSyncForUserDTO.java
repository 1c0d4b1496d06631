package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

/**
 * OrderSyncForUserDTO
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderSyncForUserDTO {
    @SerializedName("dto_id")
    private String dtoId = null;

    @SerializedName("subject")
    private String subject = null;

    @SerializedName("order_system_dto")
    private OrderSystemDTO orderSystemDto = null;

    @SerializedName("force_sync")
    private Boolean forceSync = null;

    public OrderSyncForUserDTO dtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    /**
     * DTO identifier to correlate. Required because we use it in implementation.
     * 
     * @return dtoId
     **/
    @ApiModelProperty(example = "1o38id", required = true, value = "DTO identifier to correlate. Required because we use it in implementation.")
    public String getDtoId() {
        return dtoId;
    }

    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public OrderSyncForUserDTO subject(String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * UUID of user
     * 
     * @return subject
     **/
    @ApiModelProperty(example = "ABAA-BCBB-CDCC-DEDD", required = true, value = "UUID of user")
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public OrderSyncForUserDTO orderSystemDto(OrderSystemDTO orderSystemDto) {
        this.orderSystemDto = orderSystemDto;
        return this;
    }

    /**
     * Get orderSystemDto
     * 
     * @return orderSystemDto
     **/
    @ApiModelProperty(required = true, value = "")
    public OrderSystemDTO getOrderSystemDto() {
        return orderSystemDto;
    }

    public void setOrderSystemDto(OrderSystemDTO orderSystemDto) {
        this.orderSystemDto = orderSystemDto;
    }

    public OrderSyncForUserDTO forceSync(Boolean forceSync) {
        this.forceSync = forceSync;
        return this;
    }

    /**
     * Force sync orders for user (or not)
     * 
     * @return forceSync
     **/
    @ApiModelProperty(example = "true", value = "Force sync orders for user (or not)")
    public Boolean getForceSync() {
        return forceSync;
    }

    public void setForceSync(Boolean forceSync) {
        this.forceSync = forceSync;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderSyncForUserDTO orderSyncForUserDTO = (OrderSyncForUserDTO) o;
        return Objects.equals(this.dtoId, orderSyncForUserDTO.dtoId)
                && Objects.equals(this.subject, orderSyncForUserDTO.subject)
                && Objects.equals(this.orderSystemDto, orderSyncForUserDTO.orderSystemDto)
                && Objects.equals(this.forceSync, orderSyncForUserDTO.forceSync);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, subject, orderSystemDto, forceSync);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OrderSyncForUserDTO1 {\n");

        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
        sb.append("    orderSystemDto: ").append(toIndentedString(orderSystemDto)).append("\n");
        sb.append("    forceSync: ").append(toIndentedString(forceSync)).append("\n");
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

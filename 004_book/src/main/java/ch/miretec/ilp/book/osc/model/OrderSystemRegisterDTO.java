package ch.miretec.ilp.book.osc.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

/**
 * OrderSystemRegisterDTO
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-06-11T16:12:03.666+02:00")
public class OrderSystemRegisterDTO {
    @SerializedName("dto_id")
    private String dtoId = null;

    @SerializedName("subject")
    private String subject = null;

    @SerializedName("order_system_identifier")
    private String orderSystemIdentifier = null;

    public OrderSystemRegisterDTO dtoId(String dtoId) {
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

    public OrderSystemRegisterDTO subject(String subject) {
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

    public OrderSystemRegisterDTO orderSystemIdentifier(String orderSystemIdentifier) {
        this.orderSystemIdentifier = orderSystemIdentifier;
        return this;
    }

    /**
     * Unique order system id
     * 
     * @return orderSystemIdentifier
     **/
    @ApiModelProperty(example = "OS-ID-3975_2", required = true, value = "Unique order system id")
    public String getOrderSystemIdentifier() {
        return orderSystemIdentifier;
    }

    public void setOrderSystemIdentifier(String orderSystemIdentifier) {
        this.orderSystemIdentifier = orderSystemIdentifier;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        OrderSystemRegisterDTO orderSystemRegisterDTO = (OrderSystemRegisterDTO) o;
        return Objects.equals(this.dtoId, orderSystemRegisterDTO.dtoId)
                && Objects.equals(this.subject, orderSystemRegisterDTO.subject)
                && Objects.equals(this.orderSystemIdentifier, orderSystemRegisterDTO.orderSystemIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, subject, orderSystemIdentifier);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class OrderSystemRegisterDTO1 {\n");

        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
        sb.append("    orderSystemIdentifier: ").append(toIndentedString(orderSystemIdentifier)).append("\n");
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

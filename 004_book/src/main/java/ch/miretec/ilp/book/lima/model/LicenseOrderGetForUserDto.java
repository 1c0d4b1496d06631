package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

/**
 * LicenseOrderGetForUserDto
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderGetForUserDto {

    @SerializedName("dto_id")
    private String dtoId = null;

    @SerializedName("subject")
    private String subject = null;

    @SerializedName("order_system_identifier")
    private String orderSystemIdentifier = null;

    public LicenseOrderGetForUserDto withDtoId(String dtoId) {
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

    public LicenseOrderGetForUserDto withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    /**
     * UUID of user. Can be empty string.
     *
     * @return subject
     **/
    @ApiModelProperty(example = "ABAA-BCBB-CDCC-DEDD", required = true, value = "UUID of user. Can be empty string.")
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public LicenseOrderGetForUserDto withOrderSystemIdentifier(String orderSystemIdentifier) {
        this.orderSystemIdentifier = orderSystemIdentifier;
        return this;
    }

    /**
     * Unique order system ID
     *
     * @return orderSystemIdentifier
     **/
    @ApiModelProperty(example = "OS-ID-3975_2", required = true, value = "Unique order system ID")
    public String getOrderSystemIdentifier() {
        return orderSystemIdentifier;
    }

    public void setOrderSystemIdentifier(String orderSystemIdentifier) {
        this.orderSystemIdentifier = orderSystemIdentifier;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LicenseOrderGetForUserDto other = (LicenseOrderGetForUserDto) obj;
        return Objects.equals(this.dtoId, other.dtoId)
               && Objects.equals(this.subject, other.subject)
               && Objects.equals(this.orderSystemIdentifier, other.orderSystemIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, subject, orderSystemIdentifier);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LicenseOrderGetForUserDTO1 {\n");

        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
        sb.append("    orderSystemIdentifier: ").append(toIndentedString(orderSystemIdentifier)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}

package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

/**
 * LicenseOrderDeleteDto
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderDeleteDto {

    @SerializedName("dto_id")
    private String dtoId = null;

    @SerializedName("license_order_item_identifier")
    private String licenseOrderItemIdentifier = null;

    @SerializedName("order_system_identifier")
    private String orderSystemIdentifier = null;

    public LicenseOrderDeleteDto withDtoId(String dtoId) {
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

    public LicenseOrderDeleteDto withLicenseOrderItemIdentifier(String licenseOrderItemIdentifier) {
        this.licenseOrderItemIdentifier = licenseOrderItemIdentifier;
        return this;
    }

    /**
     * Unique item id per order system
     *
     * @return licenseOrderItemIdentifier
     **/
    @ApiModelProperty(example = "f6", required = true, value = "Unique item id per order system")
    public String getLicenseOrderItemIdentifier() {
        return licenseOrderItemIdentifier;
    }

    public void setLicenseOrderItemIdentifier(String licenseOrderItemIdentifier) {
        this.licenseOrderItemIdentifier = licenseOrderItemIdentifier;
    }

    public LicenseOrderDeleteDto withOrderSystemIdentifier(String orderSystemIdentifier) {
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
        LicenseOrderDeleteDto other = (LicenseOrderDeleteDto) obj;
        return Objects.equals(this.dtoId, other.dtoId)
               && Objects.equals(this.licenseOrderItemIdentifier, other.licenseOrderItemIdentifier)
               && Objects.equals(this.orderSystemIdentifier, other.orderSystemIdentifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, licenseOrderItemIdentifier, orderSystemIdentifier);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LicenseOrderDeleteDTO1 {\n");

        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        sb.append("    licenseOrderItemIdentifier: ").append(toIndentedString(licenseOrderItemIdentifier)).append("\n");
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

package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

/**
 * LicenseOrderDeleteResponse
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderDeleteResponse {

    @SerializedName("global_response")
    private GlobalResultResponse globalResponse = null;

    @SerializedName("license_order_delete_details")
    private List<LicenseOrderDeleteDetail> licenseOrderDeleteDetails = null;

    public LicenseOrderDeleteResponse withGlobalResponse(GlobalResultResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    /**
     * Get globalResponse
     *
     * @return globalResponse
     **/
    @ApiModelProperty(required = true, value = "")
    public GlobalResultResponse getGlobalResponse() {
        return globalResponse;
    }

    public void setGlobalResponse(GlobalResultResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public LicenseOrderDeleteResponse withLicenseOrderDeleteDetails(List<LicenseOrderDeleteDetail> licenseOrderDeleteDetails) {
        this.licenseOrderDeleteDetails = licenseOrderDeleteDetails;
        return this;
    }

    public LicenseOrderDeleteResponse addLicenseOrderDeleteDetail(LicenseOrderDeleteDetail licenseOrderDeleteDetail) {
        if (this.licenseOrderDeleteDetails == null) {
            this.licenseOrderDeleteDetails = new ArrayList<>();
        }
        this.licenseOrderDeleteDetails.add(licenseOrderDeleteDetail);
        return this;
    }

    /**
     * Get licenseOrderDeleteDetails
     *
     * @return licenseOrderDeleteDetails
     **/
    @ApiModelProperty(value = "")
    public List<LicenseOrderDeleteDetail> getLicenseOrderDeleteDetails() {
        return licenseOrderDeleteDetails;
    }

    public void setLicenseOrderDeleteDetails(List<LicenseOrderDeleteDetail> licenseOrderDeleteDetails) {
        this.licenseOrderDeleteDetails = licenseOrderDeleteDetails;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LicenseOrderDeleteResponse other = (LicenseOrderDeleteResponse) obj;
        return Objects.equals(this.globalResponse, other.globalResponse)
               && Objects.equals(this.licenseOrderDeleteDetails, other.licenseOrderDeleteDetails);
    }

    @Override
    public int hashCode() {
        return Objects.hash(globalResponse, licenseOrderDeleteDetails);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LicenseOrderDeleteResponse1 {\n");

        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        sb.append("    licenseOrderDeleteDetails: ").append(toIndentedString(licenseOrderDeleteDetails)).append("\n");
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

package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

/**
 * LicenseOrderDeleteDetail
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderDeleteDetail {

    @SerializedName("detail_result_response")
    private DetailResultResponse detailResultResponse = null;

    @SerializedName("license_order_delete_dto")
    private LicenseOrderDeleteDto licenseOrderDeleteDto = null;

    public LicenseOrderDeleteDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     *
     * @return detailResultResponse
     **/
    @ApiModelProperty(required = true, value = "")
    public DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public LicenseOrderDeleteDetail withLicenseOrderDeleteDto(LicenseOrderDeleteDto licenseOrderDeleteDto) {
        this.licenseOrderDeleteDto = licenseOrderDeleteDto;
        return this;
    }

    /**
     * Get licenseOrderDeleteDto
     *
     * @return licenseOrderDeleteDto
     **/
    @ApiModelProperty(required = true, value = "")
    public LicenseOrderDeleteDto getLicenseOrderDeleteDto() {
        return licenseOrderDeleteDto;
    }

    public void setLicenseOrderDeleteDto(LicenseOrderDeleteDto licenseOrderDeleteDto) {
        this.licenseOrderDeleteDto = licenseOrderDeleteDto;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LicenseOrderDeleteDetail other = (LicenseOrderDeleteDetail) obj;
        return Objects.equals(this.detailResultResponse, other.detailResultResponse)
               && Objects.equals(this.licenseOrderDeleteDto, other.licenseOrderDeleteDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detailResultResponse, licenseOrderDeleteDto);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LicenseOrderDeleteDetail1 {\n");

        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    licenseOrderDeleteDto: ").append(toIndentedString(licenseOrderDeleteDto)).append("\n");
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

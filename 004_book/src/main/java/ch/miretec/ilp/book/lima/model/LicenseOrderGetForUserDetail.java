package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

/**
 * LicenseOrderGetForUserDetail
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderGetForUserDetail {

    @SerializedName("detail_result_response")
    private DetailResultResponse detailResultResponse = null;

    @SerializedName("license_order_get_for_user_dto")
    private LicenseOrderGetForUserDto licenseOrderGetForUserDto = null;

    @SerializedName("license_order_dtos")
    private List<LicenseOrderDto> licenseOrderDtos = null;

    public LicenseOrderGetForUserDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

    public LicenseOrderGetForUserDetail withLicenseOrderGetForUserDto(LicenseOrderGetForUserDto licenseOrderGetForUserDto) {
        this.licenseOrderGetForUserDto = licenseOrderGetForUserDto;
        return this;
    }

    /**
     * Get licenseOrderGetForUserDto
     *
     * @return licenseOrderGetForUserDto
     **/
    @ApiModelProperty(required = true, value = "")
    public LicenseOrderGetForUserDto getLicenseOrderGetForUserDto() {
        return licenseOrderGetForUserDto;
    }

    public void setLicenseOrderGetForUserDto(LicenseOrderGetForUserDto licenseOrderGetForUserDto) {
        this.licenseOrderGetForUserDto = licenseOrderGetForUserDto;
    }

    public LicenseOrderGetForUserDetail withLicenseOrderDtos(List<LicenseOrderDto> licenseOrderDtos) {
        this.licenseOrderDtos = licenseOrderDtos;
        return this;
    }

    public LicenseOrderGetForUserDetail addLicenseOrderDto(LicenseOrderDto licenseOrderDto) {
        if (this.licenseOrderDtos == null) {
            this.licenseOrderDtos = new ArrayList<>();
        }
        this.licenseOrderDtos.add(licenseOrderDto);
        return this;
    }

    /**
     * Get licenseOrderDtos
     *
     * @return licenseOrderDtos
     **/
    @ApiModelProperty(value = "")
    public List<LicenseOrderDto> getLicenseOrderDtos() {
        return licenseOrderDtos;
    }

    public void setLicenseOrderDtos(List<LicenseOrderDto> licenseOrderDtos) {
        this.licenseOrderDtos = licenseOrderDtos;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LicenseOrderGetForUserDetail other = (LicenseOrderGetForUserDetail) obj;
        return Objects.equals(this.detailResultResponse, other.detailResultResponse)
               && Objects.equals(this.licenseOrderGetForUserDto, other.licenseOrderGetForUserDto)
               && Objects.equals(this.licenseOrderDtos, other.licenseOrderDtos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detailResultResponse, licenseOrderGetForUserDto, licenseOrderDtos);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LicenseOrderGetForUserDetail1 {\n");

        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    licenseOrderGetForUserDto: ").append(toIndentedString(licenseOrderGetForUserDto)).append("\n");
        sb.append("    licenseOrderDtos: ").append(toIndentedString(licenseOrderDtos)).append("\n");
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

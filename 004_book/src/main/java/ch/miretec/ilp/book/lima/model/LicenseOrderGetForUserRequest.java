package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

/**
 * LicenseOrderGetForUserRequest
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderGetForUserRequest {

    @SerializedName("license_order_get_for_user_dtos")
    private List<LicenseOrderGetForUserDto> licenseOrderGetForUserDtos = new ArrayList<>();

    public LicenseOrderGetForUserRequest withLicenseOrderGetForUserDtos(List<LicenseOrderGetForUserDto> licenseOrderGetForUserDtos) {
        this.licenseOrderGetForUserDtos = licenseOrderGetForUserDtos;
        return this;
    }

    public LicenseOrderGetForUserRequest addLicenseOrderGetForUserDto(LicenseOrderGetForUserDto licenseOrderGetForUserDto) {
        this.licenseOrderGetForUserDtos.add(licenseOrderGetForUserDto);
        return this;
    }

    /**
     * Get licenseOrderGetForUserDtos
     *
     * @return licenseOrderGetForUserDtos
     **/
    @ApiModelProperty(required = true, value = "")
    public List<LicenseOrderGetForUserDto> getLicenseOrderGetForUserDtos() {
        return licenseOrderGetForUserDtos;
    }

    public void setLicenseOrderGetForUserDtos(List<LicenseOrderGetForUserDto> licenseOrderGetForUserDtos) {
        this.licenseOrderGetForUserDtos = licenseOrderGetForUserDtos;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LicenseOrderGetForUserRequest other = (LicenseOrderGetForUserRequest) obj;
        return Objects.equals(this.licenseOrderGetForUserDtos, other.licenseOrderGetForUserDtos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(licenseOrderGetForUserDtos);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LicenseOrderGetForUserRequest1 {\n");

        sb.append("    licenseOrderGetForUserDtos: ").append(toIndentedString(licenseOrderGetForUserDtos)).append("\n");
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

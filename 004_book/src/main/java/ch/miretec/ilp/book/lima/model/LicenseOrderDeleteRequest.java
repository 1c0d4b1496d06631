package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

/**
 * LicenseOrderDeleteRequest
 */
@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseOrderDeleteRequest {

    @SerializedName("license_order_delete_dtos")
    private List<LicenseOrderDeleteDto> licenseOrderDeleteDtos = new ArrayList<>();

    public LicenseOrderDeleteRequest withLicenseOrderDeleteDtos(List<LicenseOrderDeleteDto> licenseOrderDeleteDtos) {
        this.licenseOrderDeleteDtos = licenseOrderDeleteDtos;
        return this;
    }

    public LicenseOrderDeleteRequest addLicenseOrderDeleteDto(LicenseOrderDeleteDto licenseOrderDeleteDto) {
        licenseOrderDeleteDtos.add(licenseOrderDeleteDto);
        return this;
    }

    /**
     * Get licenseOrderDeleteDtos
     *
     * @return licenseOrderDeleteDtos
     **/
    @ApiModelProperty(required = true, value = "")
    public List<LicenseOrderDeleteDto> getLicenseOrderDeleteDtos() {
        return licenseOrderDeleteDtos;
    }

    public void setLicenseOrderDeleteDtos(List<LicenseOrderDeleteDto> licenseOrderDeleteDtos) {
        this.licenseOrderDeleteDtos = licenseOrderDeleteDtos;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LicenseOrderDeleteRequest other = (LicenseOrderDeleteRequest) obj;
        return Objects.equals(this.licenseOrderDeleteDtos, other.licenseOrderDeleteDtos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(licenseOrderDeleteDtos);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class LicenseOrderDeleteRequest1 {\n");

        sb.append("    licenseOrderDeleteDtos: ").append(toIndentedString(licenseOrderDeleteDtos)).append("\n");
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

package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicensePruneAllLicenseUsagesForUserRequest {

  @SerializedName("license_prune_all_license_usages_for_user_dtos")
  private List<LicensePruneAllLicenseUsagesForUserDTO> licensePruneAllLicenseUsagesForUserDtos = new ArrayList<>();

  public LicensePruneAllLicenseUsagesForUserRequest withLicensePruneAllLicenseUsagesForUserDtos(List<LicensePruneAllLicenseUsagesForUserDTO> licensePruneAllLicenseUsagesForUserDtos) {
    this.licensePruneAllLicenseUsagesForUserDtos = licensePruneAllLicenseUsagesForUserDtos;
    return this;
  }

  public LicensePruneAllLicenseUsagesForUserRequest addLicensePruneAllLicenseUsagesForUserDto(LicensePruneAllLicenseUsagesForUserDTO licensePruneAllLicenseUsagesForUserDto) {
    this.licensePruneAllLicenseUsagesForUserDtos.add(licensePruneAllLicenseUsagesForUserDto);
    return this;
  }

  /**
   * Get licensePruneAllLicenseUsagesForUserDtos
   * @return licensePruneAllLicenseUsagesForUserDtos
   **/
  @ApiModelProperty(required = true, value = "")
  public List<LicensePruneAllLicenseUsagesForUserDTO> getLicensePruneAllLicenseUsagesForUserDtos() {
    return licensePruneAllLicenseUsagesForUserDtos;
  }

  public void setLicensePruneAllLicenseUsagesForUserDtos(List<LicensePruneAllLicenseUsagesForUserDTO> licensePruneAllLicenseUsagesForUserDtos) {
    this.licensePruneAllLicenseUsagesForUserDtos = licensePruneAllLicenseUsagesForUserDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicensePruneAllLicenseUsagesForUserRequest licensePruneAllLicenseUsagesForUserRequest = (LicensePruneAllLicenseUsagesForUserRequest) o;
    return Objects.equals(this.licensePruneAllLicenseUsagesForUserDtos, licensePruneAllLicenseUsagesForUserRequest.licensePruneAllLicenseUsagesForUserDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licensePruneAllLicenseUsagesForUserDtos);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicensePruneAllLicenseUsagesForUserRequest1 {\n");
    
    sb.append("    licensePruneAllLicenseUsagesForUserDtos: ").append(indent(licensePruneAllLicenseUsagesForUserDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

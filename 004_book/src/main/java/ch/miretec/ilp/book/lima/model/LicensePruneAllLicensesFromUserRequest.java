package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicensePruneAllLicensesFromUserRequest {
  @SerializedName("license_prune_all_licenses_from_user_dtos")
  private List<LicensePruneAllLicensesFromUserDTO> licensePruneAllLicensesFromUserDtos = new ArrayList<>();

  public LicensePruneAllLicensesFromUserRequest withLicensePruneAllLicensesFromUserDtos(List<LicensePruneAllLicensesFromUserDTO> licensePruneAllLicensesFromUserDtos) {
    this.licensePruneAllLicensesFromUserDtos = licensePruneAllLicensesFromUserDtos;
    return this;
  }

  public LicensePruneAllLicensesFromUserRequest addLicensePruneAllLicensesFromUserDto(LicensePruneAllLicensesFromUserDTO licensePruneAllLicensesFromUserDto) {
    this.licensePruneAllLicensesFromUserDtos.add(licensePruneAllLicensesFromUserDto);
    return this;
  }

   /**
   * Get licensePruneAllLicensesFromUserDtos
   * @return licensePruneAllLicensesFromUserDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<LicensePruneAllLicensesFromUserDTO> getLicensePruneAllLicensesFromUserDtos() {
    return licensePruneAllLicensesFromUserDtos;
  }

  public void setLicensePruneAllLicensesFromUserDtos(List<LicensePruneAllLicensesFromUserDTO> licensePruneAllLicensesFromUserDtos) {
    this.licensePruneAllLicensesFromUserDtos = licensePruneAllLicensesFromUserDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicensePruneAllLicensesFromUserRequest other = (LicensePruneAllLicensesFromUserRequest) o;
    return Objects.equals(this.licensePruneAllLicensesFromUserDtos, other.licensePruneAllLicensesFromUserDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(licensePruneAllLicensesFromUserDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicensePruneAllLicensesFromUserRequest1 {\n");
    
    sb.append("    licensePruneAllLicensesFromUserDtos: ").append(toIndentedString(licensePruneAllLicensesFromUserDtos)).append("\n");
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

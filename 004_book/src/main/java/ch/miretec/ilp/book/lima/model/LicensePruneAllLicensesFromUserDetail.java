package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicensePruneAllLicensesFromUserDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("license_prune_all_licenses_from_user_dto")
  private LicensePruneAllLicensesFromUserDTO licensePruneAllLicensesFromUserDto = null;

  public LicensePruneAllLicensesFromUserDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public LicensePruneAllLicensesFromUserDetail withLicensePruneAllLicensesFromUserDto(LicensePruneAllLicensesFromUserDTO licensePruneAllLicensesFromUserDto) {
    this.licensePruneAllLicensesFromUserDto = licensePruneAllLicensesFromUserDto;
    return this;
  }

   /**
   * Get licensePruneAllLicensesFromUserDto
   * @return licensePruneAllLicensesFromUserDto
  **/
  @ApiModelProperty(required = true, value = "")
  public LicensePruneAllLicensesFromUserDTO getLicensePruneAllLicensesFromUserDto() {
    return licensePruneAllLicensesFromUserDto;
  }

  public void setLicensePruneAllLicensesFromUserDto(LicensePruneAllLicensesFromUserDTO licensePruneAllLicensesFromUserDto) {
    this.licensePruneAllLicensesFromUserDto = licensePruneAllLicensesFromUserDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicensePruneAllLicensesFromUserDetail other = (LicensePruneAllLicensesFromUserDetail) o;
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.licensePruneAllLicensesFromUserDto, other.licensePruneAllLicensesFromUserDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, licensePruneAllLicensesFromUserDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicensePruneAllLicensesFromUserDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    licensePruneAllLicensesFromUserDto: ").append(toIndentedString(licensePruneAllLicensesFromUserDto)).append("\n");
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

package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicensePruneAllLicenseUsagesForUserDetail {

  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("license_prune_all_license_usages_for_user_dto")
  private LicensePruneAllLicenseUsagesForUserDTO licensePruneAllLicenseUsagesForUserDto = null;

  public LicensePruneAllLicenseUsagesForUserDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public LicensePruneAllLicenseUsagesForUserDetail withLicensePruneAllLicenseUsagesForUserDto(LicensePruneAllLicenseUsagesForUserDTO licensePruneAllLicenseUsagesForUserDto) {
    this.licensePruneAllLicenseUsagesForUserDto = licensePruneAllLicenseUsagesForUserDto;
    return this;
  }

  /**
   * Get licensePruneAllLicenseUsagesForUserDto
   * @return licensePruneAllLicenseUsagesForUserDto
   **/
  @ApiModelProperty(required = true, value = "")
  public LicensePruneAllLicenseUsagesForUserDTO getLicensePruneAllLicenseUsagesForUserDto() {
    return licensePruneAllLicenseUsagesForUserDto;
  }

  public void setLicensePruneAllLicenseUsagesForUserDto(LicensePruneAllLicenseUsagesForUserDTO licensePruneAllLicenseUsagesForUserDto) {
    this.licensePruneAllLicenseUsagesForUserDto = licensePruneAllLicenseUsagesForUserDto;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicensePruneAllLicenseUsagesForUserDetail licensePruneAllLicenseUsagesForUserDetail = (LicensePruneAllLicenseUsagesForUserDetail) o;
    return Objects.equals(this.detailResultResponse, licensePruneAllLicenseUsagesForUserDetail.detailResultResponse) &&
        Objects.equals(this.licensePruneAllLicenseUsagesForUserDto, licensePruneAllLicenseUsagesForUserDetail.licensePruneAllLicenseUsagesForUserDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, licensePruneAllLicenseUsagesForUserDto);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicensePruneAllLicenseUsagesForUserDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
    sb.append("    licensePruneAllLicenseUsagesForUserDto: ").append(indent(licensePruneAllLicenseUsagesForUserDto)).append("\n");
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

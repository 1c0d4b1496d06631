package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicensePruneLicenseUsageDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("license_prune_license_usage_dto")
  private LicensePruneLicenseUsageDTO licensePruneLicenseUsageDto = null;

  @SerializedName("used_devices")
  private Integer usedDevices = null;

  public LicensePruneLicenseUsageDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public LicensePruneLicenseUsageDetail withLicensePruneLicenseUsageDto(LicensePruneLicenseUsageDTO licensePruneLicenseUsageDto) {
    this.licensePruneLicenseUsageDto = licensePruneLicenseUsageDto;
    return this;
  }

   /**
   * Get licensePruneLicenseUsageDto
   * @return licensePruneLicenseUsageDto
  **/
  @ApiModelProperty(required = true, value = "")
  public LicensePruneLicenseUsageDTO getLicensePruneLicenseUsageDto() {
    return licensePruneLicenseUsageDto;
  }

  public void setLicensePruneLicenseUsageDto(LicensePruneLicenseUsageDTO licensePruneLicenseUsageDto) {
    this.licensePruneLicenseUsageDto = licensePruneLicenseUsageDto;
  }

  public LicensePruneLicenseUsageDetail withUsedDevices(Integer usedDevices) {
    this.usedDevices = usedDevices;
    return this;
  }

   /**
   * Number of devices which are paired via license usages to this license.
   * @return usedDevices
  **/
  @ApiModelProperty(example = "3", value = "Number of devices which are paired via license usages to this license.")
  public Integer getUsedDevices() {
    return usedDevices;
  }

  public void setUsedDevices(Integer usedDevices) {
    this.usedDevices = usedDevices;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicensePruneLicenseUsageDetail other = (LicensePruneLicenseUsageDetail) o;
    return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
        Objects.equals(this.licensePruneLicenseUsageDto, other.licensePruneLicenseUsageDto) &&
        Objects.equals(this.usedDevices, other.usedDevices);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, licensePruneLicenseUsageDto, usedDevices);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicensePruneLicenseUsageDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    licensePruneLicenseUsageDto: ").append(toIndentedString(licensePruneLicenseUsageDto)).append("\n");
    sb.append("    usedDevices: ").append(toIndentedString(usedDevices)).append("\n");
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

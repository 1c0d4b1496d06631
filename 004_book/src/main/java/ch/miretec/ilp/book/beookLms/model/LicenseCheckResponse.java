/*
 * Pairs the shared global response block from the ucs model with an optional license check detail,
 * serialized as global_response followed by license_check_detail. Callers build it through chained
 * with-methods, or Jackson fills it through the setters. No constructor sets defaults, so both
 * fields start null.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * License check response.
 */
@JsonPropertyOrder({
  LicenseCheckResponse.GLOBAL_RESPONSE,
  LicenseCheckResponse.LICENSE_CHECK_DETAIL
})


public class LicenseCheckResponse  {

  // global_response is marked Nonnull and always included, so even an unset value appears in JSON
  // as null rather than being dropped.
  public static final String GLOBAL_RESPONSE = "global_response";
  private GlobalResponse globalResponse;
  public static final String LICENSE_CHECK_DETAIL = "license_check_detail";
  private LicenseCheckDetail licenseCheckDetail;

  public LicenseCheckResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Global response details.
   * @return globalResponse
  **/
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  // Uses the same key and ALWAYS inclusion as the getter, so the property round-trips under one
  // name.
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  // Holds the given detail by reference, so later additions to the detail's user or license lists
  // show up through this response.
  public LicenseCheckResponse withLicenseCheckDetail(LicenseCheckDetail licenseCheckDetail) {
    this.licenseCheckDetail = licenseCheckDetail;
    return this;
  }

  /**
   * Details of license check result.
   * @return licenseCheckDetail
  **/
  @Nullable
  @JsonProperty(LICENSE_CHECK_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public LicenseCheckDetail getLicenseCheckDetail() {
    return licenseCheckDetail;
  }

  // Unlike global_response, USE_DEFAULTS here lets the mapper decide whether a null detail is
  // omitted.
  @JsonProperty(LICENSE_CHECK_DETAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setLicenseCheckDetail(LicenseCheckDetail licenseCheckDetail) {
    this.licenseCheckDetail = licenseCheckDetail;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseCheckResponse licenseCheckResponse = (LicenseCheckResponse) o;
    // Equality delegates to the nested objects' own equals, so it compares their content rather
    // than their identity.
    return Objects.equals(this.globalResponse, licenseCheckResponse.globalResponse) &&
        Objects.equals(this.licenseCheckDetail, licenseCheckResponse.licenseCheckDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, licenseCheckDetail);
  }

  @Override
  public java.lang.String toString() {

    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseCheckResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // A nested detail prints its own multi-line block, and toIndentedString shifts those lines
    // right by four spaces under this label.
    sb.append("    licenseCheckDetail: ").append(toIndentedString(licenseCheckDetail)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

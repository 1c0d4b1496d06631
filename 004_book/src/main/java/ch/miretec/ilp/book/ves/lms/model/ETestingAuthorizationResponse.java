package ch.miretec.ilp.book.ves.lms.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-10-28T10:14:03.057+01:00")
public class ETestingAuthorizationResponse {
      @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("etesting_authorization_details")
  private List<ETestingAuthorizationDetail> etestingAuthorizationDetails = null;

 /**
   * Get globalResponse
   * @return globalResponse
  **/
  @ApiModelProperty(required = true, value = "")
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public ETestingAuthorizationResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

 /**
   * Get etestingAuthorizationDetails
   * @return etestingAuthorizationDetails
  **/
  @ApiModelProperty(value = "")
  public List<ETestingAuthorizationDetail> getEtestingAuthorizationDetails() {
    return etestingAuthorizationDetails;
  }

  public void setEtestingAuthorizationDetails(List<ETestingAuthorizationDetail> etestingAuthorizationDetails) {
    this.etestingAuthorizationDetails = etestingAuthorizationDetails;
  }

  public ETestingAuthorizationResponse withEtestingAuthorizationDetails(List<ETestingAuthorizationDetail> etestingAuthorizationDetails) {
    this.etestingAuthorizationDetails = etestingAuthorizationDetails;
    return this;
  }

  public ETestingAuthorizationResponse addEtestingAuthorizationDetail(ETestingAuthorizationDetail etestingAuthorizationDetailItem) {
    if (this.etestingAuthorizationDetails == null) {
      this.etestingAuthorizationDetails = new ArrayList<ETestingAuthorizationDetail>();
    }
    this.etestingAuthorizationDetails.add(etestingAuthorizationDetailItem);
    return this;
  }

    @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ETestingAuthorizationResponse _this = (ETestingAuthorizationResponse) o;
    return Objects.equals(this.globalResponse, _this.globalResponse) &&
        Objects.equals(this.etestingAuthorizationDetails, _this.etestingAuthorizationDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, etestingAuthorizationDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ETestingAuthorizationResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
    sb.append("    etestingAuthorizationDetails: ").append(indent(etestingAuthorizationDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

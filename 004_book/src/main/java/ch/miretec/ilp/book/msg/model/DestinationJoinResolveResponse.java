package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationJoinResolveResponse   {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("destination_join_resolve_details")
  private List<DestinationJoinResolveDetail> destinationJoinResolveDetails = null;

  public DestinationJoinResolveResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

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

  public DestinationJoinResolveResponse withDestinationJoinResolveDetails(List<DestinationJoinResolveDetail> destinationJoinResolveDetails) {
    this.destinationJoinResolveDetails = destinationJoinResolveDetails;
    return this;
  }

  public DestinationJoinResolveResponse addDestinationJoinResolveDetail(DestinationJoinResolveDetail destinationJoinResolveDetail) {
    if (this.destinationJoinResolveDetails == null) {
      this.destinationJoinResolveDetails = new ArrayList<DestinationJoinResolveDetail>();
    }
    this.destinationJoinResolveDetails.add(destinationJoinResolveDetail);
    return this;
  }

   /**
   * Get destinationJoinResolveDetails
   * @return destinationJoinResolveDetails
  **/
  @ApiModelProperty(value = "")
  public List<DestinationJoinResolveDetail> getDestinationJoinResolveDetails() {
    return destinationJoinResolveDetails;
  }

  public void setDestinationJoinResolveDetails(List<DestinationJoinResolveDetail> destinationJoinResolveDetails) {
    this.destinationJoinResolveDetails = destinationJoinResolveDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationJoinResolveResponse other = (DestinationJoinResolveResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.destinationJoinResolveDetails, other.destinationJoinResolveDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, destinationJoinResolveDetails);
  }


  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class DestinationJoinResolveResponse1 {\n");
    
    builder.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    builder.append("    destinationJoinResolveDetails: ").append(toIndentedString(destinationJoinResolveDetails)).append("\n");
    builder.append("}");
    return builder.toString();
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

package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * DestinationDiscoverResponse
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationDiscoverResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("destination_discover_details")
  private List<DestinationDiscoverDetail> destinationDiscoverDetails = null;

  public DestinationDiscoverResponse globalResponse(GlobalResultResponse globalResponse) {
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

  public DestinationDiscoverResponse destinationDiscoverDetails(List<DestinationDiscoverDetail> destinationDiscoverDetails) {
    this.destinationDiscoverDetails = destinationDiscoverDetails;
    return this;
  }

  public DestinationDiscoverResponse addDestinationDiscoverDetail(DestinationDiscoverDetail destinationDiscoverDetailObj) {
    if (this.destinationDiscoverDetails == null) {
      this.destinationDiscoverDetails = new ArrayList<DestinationDiscoverDetail>();
    }
    this.destinationDiscoverDetails.add(destinationDiscoverDetailObj);
    return this;
  }

   /**
   * Get destinationDiscoverDetails
   * @return destinationDiscoverDetails
  **/
  @ApiModelProperty(value = "")
  public List<DestinationDiscoverDetail> getDestinationDiscoverDetails() {
    return destinationDiscoverDetails;
  }

  public void setDestinationDiscoverDetails(List<DestinationDiscoverDetail> destinationDiscoverDetails) {
    this.destinationDiscoverDetails = destinationDiscoverDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationDiscoverResponse destinationDiscoverResponse1 = (DestinationDiscoverResponse) o;
    return Objects.equals(this.globalResponse, destinationDiscoverResponse1.globalResponse) &&
        Objects.equals(this.destinationDiscoverDetails, destinationDiscoverResponse1.destinationDiscoverDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, destinationDiscoverDetails);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DestinationDiscoverResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    destinationDiscoverDetails: ").append(toIndentedString(destinationDiscoverDetails)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationJoinResponse   {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("destination_join_details")
  private List<DestinationJoinDetail> destinationJoinDetails = null;

  public DestinationJoinResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public DestinationJoinResponse withDestinationJoinDetails(List<DestinationJoinDetail> destinationJoinDetails) {
    this.destinationJoinDetails = destinationJoinDetails;
    return this;
  }

  public DestinationJoinResponse addDestinationJoinDetail(DestinationJoinDetail destinationJoinDetail) {
    if (this.destinationJoinDetails == null) {
      this.destinationJoinDetails = new ArrayList<DestinationJoinDetail>();
    }
    this.destinationJoinDetails.add(destinationJoinDetail);
    return this;
  }

   /**
   * Get destinationJoinDetails
   * @return destinationJoinDetails
  **/
  @ApiModelProperty(value = "")
  public List<DestinationJoinDetail> getDestinationJoinDetails() {
    return destinationJoinDetails;
  }

  public void setDestinationJoinDetails(List<DestinationJoinDetail> destinationJoinDetails) {
    this.destinationJoinDetails = destinationJoinDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationJoinResponse other = (DestinationJoinResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.destinationJoinDetails, other.destinationJoinDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, destinationJoinDetails);
  }


  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class DestinationJoinResponse1 {\n");
    
    builder.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    builder.append("    destinationJoinDetails: ").append(toIndentedString(destinationJoinDetails)).append("\n");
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

package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageAckResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("message_ack_details")
  private List<MessageAckDetail> messageAckDetails = null;

  public MessageAckResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public MessageAckResponse withMessageAckDetails(List<MessageAckDetail> messageAckDetails) {
    this.messageAckDetails = messageAckDetails;
    return this;
  }

  public MessageAckResponse addMessageAckDetail(MessageAckDetail messageAckDetailItem) {
    if (this.messageAckDetails == null) {
      this.messageAckDetails = new ArrayList<>();
    }
    this.messageAckDetails.add(messageAckDetailItem);
    return this;
  }

   /**
   * Get messageAckDetails
   * @return messageAckDetails
  **/
  @ApiModelProperty(value = "")
  public List<MessageAckDetail> getMessageAckDetails() {
    return messageAckDetails;
  }

  public void setMessageAckDetails(List<MessageAckDetail> messageAckDetails) {
    this.messageAckDetails = messageAckDetails;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageAckResponse messageAckResponse1 = (MessageAckResponse) o;
    return Objects.equals(globalResponse, messageAckResponse1.globalResponse) &&
        Objects.equals(messageAckDetails, messageAckResponse1.messageAckDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, messageAckDetails);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class MessageAckResponse1 {\n");

    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    messageAckDetails: ").append(toIndentedString(messageAckDetails)).append("\n");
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

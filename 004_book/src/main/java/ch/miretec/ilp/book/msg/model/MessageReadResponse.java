package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageReadResponse   {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("message_read_details")
  private List<MessageReadDetail> messageReadDetails = null;

  public MessageReadResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public MessageReadResponse withMessageReadDetails(List<MessageReadDetail> messageReadDetails) {
    this.messageReadDetails = messageReadDetails;
    return this;
  }

  public MessageReadResponse addMessageReadDetail(MessageReadDetail messageReadDetail) {
    if (this.messageReadDetails == null) {
      this.messageReadDetails = new ArrayList<>();
    }
    this.messageReadDetails.add(messageReadDetail);
    return this;
  }

   /**
   * Get messageReadDetails
   * @return messageReadDetails
  **/
  @ApiModelProperty(value = "")
  public List<MessageReadDetail> getMessageReadDetails() {
    return messageReadDetails;
  }

  public void setMessageReadDetails(List<MessageReadDetail> messageReadDetails) {
    this.messageReadDetails = messageReadDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageReadResponse messageReadResponse1 = (MessageReadResponse) o;
    return Objects.equals(this.globalResponse, messageReadResponse1.globalResponse) &&
        Objects.equals(this.messageReadDetails, messageReadResponse1.messageReadDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, messageReadDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MessageReadResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    messageReadDetails: ").append(toIndentedString(messageReadDetails)).append("\n");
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

package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageCreateResponse   {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  @SerializedName("message_create_details")
  private List<MessageCreateDetail> messageCreateDetails = null;

  public MessageCreateResponse withGlobalResponse(GlobalResultResponse globalResponse) {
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

  public MessageCreateResponse withMessageCreateDetails(List<MessageCreateDetail> messageCreateDetails) {
    this.messageCreateDetails = messageCreateDetails;
    return this;
  }

  public MessageCreateResponse addMessageCreateDetail(MessageCreateDetail messageCreateDetail) {
    if (this.messageCreateDetails == null) {
      this.messageCreateDetails = new ArrayList<>();
    }
    this.messageCreateDetails.add(messageCreateDetail);
    return this;
  }

   /**
   * Get messageCreateDetails
   * @return messageCreateDetails
  **/
  @ApiModelProperty(value = "")
  public List<MessageCreateDetail> getMessageCreateDetails() {
    return messageCreateDetails;
  }

  public void setMessageCreateDetails(List<MessageCreateDetail> messageCreateDetails) {
    this.messageCreateDetails = messageCreateDetails;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageCreateResponse messageCreateResponse1 = (MessageCreateResponse) o;
    return Objects.equals(this.globalResponse, messageCreateResponse1.globalResponse) &&
        Objects.equals(this.messageCreateDetails, messageCreateResponse1.messageCreateDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, messageCreateDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MessageCreateResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    messageCreateDetails: ").append(toIndentedString(messageCreateDetails)).append("\n");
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

package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageAckDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("message_ack_detail_dto")
  private MessageAckDetailDto messageAckDetailDto = null;

  public MessageAckDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public MessageAckDetail withMessageAckDetailDto(MessageAckDetailDto messageAckDetailDto) {
    this.messageAckDetailDto = messageAckDetailDto;
    return this;
  }

   /**
   * Get messageAckDetailDto
   * @return messageAckDetailDto
  **/
  @ApiModelProperty(required = true, value = "")
  public MessageAckDetailDto getMessageAckDetailDto() {
    return messageAckDetailDto;
  }

  public void setMessageAckDetailDto(MessageAckDetailDto messageAckDetailDto) {
    this.messageAckDetailDto = messageAckDetailDto;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageAckDetail messageAckDetail1 = (MessageAckDetail) o;
    return Objects.equals(detailResultResponse, messageAckDetail1.detailResultResponse) &&
        Objects.equals(messageAckDetailDto, messageAckDetail1.messageAckDetailDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, messageAckDetailDto);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class MessageAckDetail1 {\n");

    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    messageAckDetailDto: ").append(toIndentedString(messageAckDetailDto)).append("\n");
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

package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageReadDetail   {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("message_read_detail_dto")
  private MessageReadDetailDTO messageReadDetailDto = null;

  public MessageReadDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public MessageReadDetail withMessageReadDetailDto(MessageReadDetailDTO messageReadDetailDto) {
    this.messageReadDetailDto = messageReadDetailDto;
    return this;
  }

   /**
   * Get messageReadDetailDto
   * @return messageReadDetailDto
  **/
  @ApiModelProperty(required = true, value = "")
  public MessageReadDetailDTO getMessageReadDetailDto() {
    return messageReadDetailDto;
  }

  public void setMessageReadDetailDto(MessageReadDetailDTO messageReadDetailDto) {
    this.messageReadDetailDto = messageReadDetailDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageReadDetail messageReadDetail1 = (MessageReadDetail) o;
    return Objects.equals(this.detailResultResponse, messageReadDetail1.detailResultResponse) &&
        Objects.equals(this.messageReadDetailDto, messageReadDetail1.messageReadDetailDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, messageReadDetailDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MessageReadDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    messageReadDetailDto: ").append(toIndentedString(messageReadDetailDto)).append("\n");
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

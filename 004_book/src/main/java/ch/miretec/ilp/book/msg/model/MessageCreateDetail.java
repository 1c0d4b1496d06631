package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageCreateDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  @SerializedName("message_create_detail_dto")
  private MessageCreateDetailDto messageCreateDetailDto = null;

  public MessageCreateDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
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

  public MessageCreateDetail withMessageCreateDetailDto(MessageCreateDetailDto messageCreateDetailDto) {
    this.messageCreateDetailDto = messageCreateDetailDto;
    return this;
  }

   /**
   * Get messageCreateDetailDto
   * @return messageCreateDetailDto
  **/
  @ApiModelProperty(required = true, value = "")
  public MessageCreateDetailDto getMessageCreateDetailDto() {
    return messageCreateDetailDto;
  }

  public void setMessageCreateDetailDto(MessageCreateDetailDto messageCreateDetailDto) {
    this.messageCreateDetailDto = messageCreateDetailDto;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageCreateDetail messageCreateDetail1 = (MessageCreateDetail) o;
    return Objects.equals(detailResultResponse, messageCreateDetail1.detailResultResponse) &&
        Objects.equals(messageCreateDetailDto, messageCreateDetail1.messageCreateDetailDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, messageCreateDetailDto);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class MessageCreateDetail1 {\n");

    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    messageCreateDetailDto: ").append(toIndentedString(messageCreateDetailDto)).append("\n");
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

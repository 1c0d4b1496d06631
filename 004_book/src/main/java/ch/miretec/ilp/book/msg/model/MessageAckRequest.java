package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageAckRequest {
  @SerializedName("message_ack_dtos")
  private List<MessageAckDTO> messageAckDtos = new ArrayList<>();

  public MessageAckRequest withMessageAckDtos(List<MessageAckDTO> messageAckDtos) {
    this.messageAckDtos = messageAckDtos;
    return this;
  }

  public MessageAckRequest addMessageAckDto(MessageAckDTO messageAckDtoItem) {
    this.messageAckDtos.add(messageAckDtoItem);
    return this;
  }

   /**
   * Get messageAckDtos
   * @return messageAckDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<MessageAckDTO> getMessageAckDtos() {
    return messageAckDtos;
  }

  public void setMessageAckDtos(List<MessageAckDTO> messageAckDtos) {
    this.messageAckDtos = messageAckDtos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageAckRequest messageAckRequest1 = (MessageAckRequest) o;
    return Objects.equals(messageAckDtos, messageAckRequest1.messageAckDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(messageAckDtos);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class MessageAckRequest1 {\n");

    sb.append("    messageAckDtos: ").append(toIndentedString(messageAckDtos)).append("\n");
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

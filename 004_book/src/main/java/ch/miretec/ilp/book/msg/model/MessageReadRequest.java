package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageReadRequest   {
  @SerializedName("message_read_dtos")
  private List<MessageReadDTO> messageReadDtos = new ArrayList<>();

  public MessageReadRequest withMessageReadDtos(List<MessageReadDTO> messageReadDtos) {
    this.messageReadDtos = messageReadDtos;
    return this;
  }

  public MessageReadRequest addMessageReadDto(MessageReadDTO messageReadDto) {
    this.messageReadDtos.add(messageReadDto);
    return this;
  }

   /**
   * Get messageReadDtos
   * @return messageReadDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<MessageReadDTO> getMessageReadDtos() {
    return messageReadDtos;
  }

  public void setMessageReadDtos(List<MessageReadDTO> messageReadDtos) {
    this.messageReadDtos = messageReadDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageReadRequest messageReadRequest1 = (MessageReadRequest) o;
    return Objects.equals(this.messageReadDtos, messageReadRequest1.messageReadDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(messageReadDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MessageReadRequest1 {\n");
    
    sb.append("    messageReadDtos: ").append(toIndentedString(messageReadDtos)).append("\n");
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

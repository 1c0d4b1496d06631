package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageCreateRequest {
  @SerializedName("message_create_dtos")
  private List<MessageCreateDto> messageCreateDtos = new ArrayList<>();

  public MessageCreateRequest withMessageCreateDtos(List<MessageCreateDto> messageCreateDtos) {
    this.messageCreateDtos = messageCreateDtos;
    return this;
  }

  public MessageCreateRequest addMessageCreateDto(MessageCreateDto messageCreateDtoItem) {
    this.messageCreateDtos.add(messageCreateDtoItem);
    return this;
  }

   /**
   * Get messageCreateDtos
   * @return messageCreateDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<MessageCreateDto> getMessageCreateDtos() {
    return messageCreateDtos;
  }

  public void setMessageCreateDtos(List<MessageCreateDto> messageCreateDtos) {
    this.messageCreateDtos = messageCreateDtos;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageCreateRequest messageCreateRequest1 = (MessageCreateRequest) o;
    return Objects.equals(messageCreateDtos, messageCreateRequest1.messageCreateDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(messageCreateDtos);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class MessageCreateRequest1 {\n");

    sb.append("    messageCreateDtos: ").append(toIndentedString(messageCreateDtos)).append("\n");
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

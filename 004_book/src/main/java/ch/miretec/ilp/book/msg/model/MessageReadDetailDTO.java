package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "Response object used to return messages from a destination.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageReadDetailDTO   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("messages")
  private List<Message> messages = new ArrayList<>();

  public MessageReadDetailDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate.
   * @return dtoId
  **/
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate.")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public MessageReadDetailDTO withMessages(List<Message> messages) {
    this.messages = messages;
    return this;
  }

  public MessageReadDetailDTO addMessage(Message message) {
    this.messages.add(message);
    return this;
  }

   /**
   * The messages contained in the destination.
   * @return messages
  **/
  @ApiModelProperty(required = true, value = "The messages contained in the destination.")
  public List<Message> getMessages() {
    return messages;
  }

  public void setMessages(List<Message> messages) {
    this.messages = messages;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageReadDetailDTO messageReadDetailDTO1 = (MessageReadDetailDTO) o;
    return Objects.equals(this.dtoId, messageReadDetailDTO1.dtoId) &&
        Objects.equals(this.messages, messageReadDetailDTO1.messages);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, messages);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MessageReadDetailDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    messages: ").append(toIndentedString(messages)).append("\n");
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

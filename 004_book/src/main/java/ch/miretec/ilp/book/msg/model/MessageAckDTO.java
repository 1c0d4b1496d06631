package ch.miretec.ilp.book.msg.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.IOException;
import java.util.Objects;

import org.threeten.bp.OffsetDateTime;

@ApiModel(description = "Request object used to acknowledge a message. An acknowledged message won't be delivered anymore.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageAckDTO {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("receiver_identity")
  private IdentityDTO receiverIdentity = null;

  @SerializedName("message_uid")
  private String messageUid = null;

  @SerializedName("consumed_at")
  private OffsetDateTime consumedAt = null;

  /**
   * Whether the message could be properly processed or not: - OK: properly processed - WARNING: properly processed but something was incorrect/unexpected - ERROR: could not be processed at all (e.g. exception) 
   */
  @JsonAdapter(DeliveryState.DeliveryStateAdapter.class)
  public enum DeliveryState {
    OK("OK"),
    
    WARNING("WARNING"),
    
    ERROR("ERROR");

    private String value;

    DeliveryState(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static DeliveryState fromValue(String text) {
      for (DeliveryState b : DeliveryState.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class DeliveryStateAdapter extends TypeAdapter<DeliveryState> {
      @Override
      public void write(final JsonWriter jsonWriter, final DeliveryState enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public DeliveryState read(final JsonReader jsonReader) throws IOException {
        Object value = jsonReader.nextString();
        return DeliveryState.fromValue(String.valueOf(value));
      }
    }
  }

  @SerializedName("delivery_state")
  private DeliveryState deliveryState = null;

  @SerializedName("delivery_reason")
  private String deliveryReason = null;

  public MessageAckDTO withDtoId(String dtoId) {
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

  public MessageAckDTO withReceiverIdentity(IdentityDTO receiverIdentity) {
    this.receiverIdentity = receiverIdentity;
    return this;
  }

   /**
   * Who acknowledges the message.
   * @return receiverIdentity
  **/
  @ApiModelProperty(required = true, value = "Who acknowledges the message.")
  public IdentityDTO getReceiverIdentity() {
    return receiverIdentity;
  }

  public void setReceiverIdentity(IdentityDTO receiverIdentity) {
    this.receiverIdentity = receiverIdentity;
  }

  public MessageAckDTO withMessageUid(String messageUid) {
    this.messageUid = messageUid;
    return this;
  }

   /**
   * The ID of the message to acknowledge.
   * @return messageUid
  **/
  @ApiModelProperty(required = true, value = "The ID of the message to acknowledge.")
  public String getMessageUid() {
    return messageUid;
  }

  public void setMessageUid(String messageUid) {
    this.messageUid = messageUid;
  }

  public MessageAckDTO withConsumedAt(OffsetDateTime consumedAt) {
    this.consumedAt = consumedAt;
    return this;
  }

   /**
   * Datetime when this message was processed.
   * @return consumedAt
  **/
  @ApiModelProperty(required = true, value = "Datetime when this message was processed.")
  public OffsetDateTime getConsumedAt() {
    return consumedAt;
  }

  public void setConsumedAt(OffsetDateTime consumedAt) {
    this.consumedAt = consumedAt;
  }

  public MessageAckDTO withDeliveryState(DeliveryState deliveryState) {
    this.deliveryState = deliveryState;
    return this;
  }

   /**
   * Whether the message could be properly processed or not:   - OK: properly processed   - WARNING: properly processed but something was incorrect/unexpected   - ERROR: could not be processed at all (e.g. exception) 
   * @return deliveryState
  **/
  @ApiModelProperty(required = true, value = "Whether the message could be properly processed or not:   - OK: properly processed   - WARNING: properly processed but something was incorrect/unexpected   - ERROR: could not be processed at all (e.g. exception) ")
  public DeliveryState getDeliveryState() {
    return deliveryState;
  }

  public void setDeliveryState(DeliveryState deliveryState) {
    this.deliveryState = deliveryState;
  }

  public MessageAckDTO withDeliveryReason(String deliveryReason) {
    this.deliveryReason = deliveryReason;
    return this;
  }

   /**
   * The reason behind an unsuccessful processing. Should NOT be set when &#39;delivery_state&#39; is &#39;OK&#39;.
   * @return deliveryReason
  **/
  @ApiModelProperty(value = "The reason behind an unsuccessful processing. Should NOT be set when 'delivery_state' is 'OK'.")
  public String getDeliveryReason() {
    return deliveryReason;
  }

  public void setDeliveryReason(String deliveryReason) {
    this.deliveryReason = deliveryReason;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageAckDTO messageAckDtO1 = (MessageAckDTO) o;
    return Objects.equals(dtoId, messageAckDtO1.dtoId) &&
        Objects.equals(receiverIdentity, messageAckDtO1.receiverIdentity) &&
        Objects.equals(messageUid, messageAckDtO1.messageUid) &&
        Objects.equals(consumedAt, messageAckDtO1.consumedAt) &&
        Objects.equals(deliveryState, messageAckDtO1.deliveryState) &&
        Objects.equals(deliveryReason, messageAckDtO1.deliveryReason);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, receiverIdentity, messageUid, consumedAt, deliveryState, deliveryReason);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class MessageAckDTO1 {\n");

    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    receiverIdentity: ").append(toIndentedString(receiverIdentity)).append("\n");
    sb.append("    messageUid: ").append(toIndentedString(messageUid)).append("\n");
    sb.append("    consumedAt: ").append(toIndentedString(consumedAt)).append("\n");
    sb.append("    deliveryState: ").append(toIndentedString(deliveryState)).append("\n");
    sb.append("    deliveryReason: ").append(toIndentedString(deliveryReason)).append("\n");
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

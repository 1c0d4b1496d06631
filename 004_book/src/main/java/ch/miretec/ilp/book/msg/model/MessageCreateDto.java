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

@ApiModel(description = "Request object used to send a message to a destination.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageCreateDto {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("sender_identity")
  private IdentityDTO senderIdentity = null;

  @SerializedName("destination_uid")
  private String destinationUid = null;

  @SerializedName("max_attempts")
  private Integer maxAttempts = null;

  /**
   * Defines whether the message can be read only by current destination members or by new destination members as well. Ignored when destination is not type &#39;TOPIC&#39;.
   */
  @JsonAdapter(DeliveryPolicy.DeliveryPolicyAdapter.class)
  public enum DeliveryPolicy {
    STATIC("STATIC"),
    
    DYNAMIC("DYNAMIC");

    private String value;

    DeliveryPolicy(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static DeliveryPolicy fromValue(String text) {
      for (DeliveryPolicy b : DeliveryPolicy.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class DeliveryPolicyAdapter extends TypeAdapter<DeliveryPolicy> {
      @Override
      public void write(final JsonWriter jsonWriter, final DeliveryPolicy enumeration) throws IOException {
        jsonWriter.value(enumeration.getValue());
      }

      @Override
      public DeliveryPolicy read(final JsonReader jsonReader) throws IOException {
        Object value = jsonReader.nextString();
        return DeliveryPolicy.fromValue(String.valueOf(value));
      }
    }
  }

  @SerializedName("delivery_policy")
  private DeliveryPolicy deliveryPolicy = null;

  @SerializedName("ttl")
  private Integer ttl = null;

  @SerializedName("payload_type")
  private String payloadType = null;

  @SerializedName("version")
  private String version = null;

  @SerializedName("properties")
  private Object properties = null;

  @SerializedName("payload")
  private String payload = null;

  public MessageCreateDto withDtoId(String dtoId) {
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

  public MessageCreateDto withSenderIdentity(IdentityDTO senderIdentity) {
    this.senderIdentity = senderIdentity;
    return this;
  }

   /**
   * Who sends the message.
   * @return senderIdentity
  **/
  @ApiModelProperty(required = true, value = "Who sends the message.")
  public IdentityDTO getSenderIdentity() {
    return senderIdentity;
  }

  public void setSenderIdentity(IdentityDTO senderIdentity) {
    this.senderIdentity = senderIdentity;
  }

  public MessageCreateDto withDestinationUid(String destinationUid) {
    this.destinationUid = destinationUid;
    return this;
  }

   /**
   * The destination where this message will be sent to.
   * @return destinationUid
  **/
  @ApiModelProperty(required = true, value = "The destination where this message will be sent to.")
  public String getDestinationUid() {
    return destinationUid;
  }

  public void setDestinationUid(String destinationUid) {
    this.destinationUid = destinationUid;
  }

  public MessageCreateDto withMaxAttempts(Integer maxAttempts) {
    this.maxAttempts = maxAttempts;
    return this;
  }

   /**
   * How many times per user this message has to be delivered if the user doesn&#39;t acknowledge it.
   * @return maxAttempts
  **/
  @ApiModelProperty(required = true, value = "How many times per user this message has to be delivered if the user doesn't acknowledge it.")
  public Integer getMaxAttempts() {
    return maxAttempts;
  }

  public void setMaxAttempts(Integer maxAttempts) {
    this.maxAttempts = maxAttempts;
  }

  public MessageCreateDto withDeliveryPolicy(DeliveryPolicy deliveryPolicy) {
    this.deliveryPolicy = deliveryPolicy;
    return this;
  }

   /**
   * Defines whether the message can be read only by current destination members or by new destination members as well. Ignored when destination is not type &#39;TOPIC&#39;.
   * @return deliveryPolicy
  **/
  @ApiModelProperty(required = true, value = "Defines whether the message can be read only by current destination members or by new destination members as well. Ignored when destination is not type 'TOPIC'.")
  public DeliveryPolicy getDeliveryPolicy() {
    return deliveryPolicy;
  }

  public void setDeliveryPolicy(DeliveryPolicy deliveryPolicy) {
    this.deliveryPolicy = deliveryPolicy;
  }

  public MessageCreateDto withTtl(Integer ttl) {
    this.ttl = ttl;
    return this;
  }

   /**
   * Time-to-live in seconds after which the message won&#39;t be delivered anymore.
   * @return ttl
  **/
  @ApiModelProperty(required = true, value = "Time-to-live in seconds after which the message won't be delivered anymore.")
  public Integer getTtl() {
    return ttl;
  }

  public void setTtl(Integer ttl) {
    this.ttl = ttl;
  }

  public MessageCreateDto withPayloadType(String payloadType) {
    this.payloadType = payloadType;
    return this;
  }

   /**
   * Defines the type of the payload. Not relevant for the broker.
   * @return payloadType
  **/
  @ApiModelProperty(example = "PAYLOAD_TYPE_XML", required = true, value = "Defines the type of the payload. Not relevant for the broker.")
  public String getPayloadType() {
    return payloadType;
  }

  public void setPayloadType(String payloadType) {
    this.payloadType = payloadType;
  }

  public MessageCreateDto withVersion(String version) {
    this.version = version;
    return this;
  }

   /**
   * Defines the version of the message. Not relevant for the broker.
   * @return version
  **/
  @ApiModelProperty(example = "1.0", required = true, value = "Defines the version of the message. Not relevant for the broker.")
  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public MessageCreateDto withProperties(Object properties) {
    this.properties = properties;
    return this;
  }

   /**
   * An object which can contain arbitrary keys and values:   - Key must be a string with a length between 1 and 255 bytes   - Value must be a string with a length between 1 and 63998 bytes This object has no impact on the broker, it will just be forwarded to the receiver. Can be an empty object but the property itself is required. 
   * @return properties
  **/
  @ApiModelProperty(required = true, value = "An object which can contain arbitrary keys and values:   - Key must be a string with a length between 1 and 255 bytes   - Value must be a string with a length between 1 and 63998 bytes This object has no impact on the broker, it will just be forwarded to the receiver. Can be an empty object but the property itself is required. ")
  public Object getProperties() {
    return properties;
  }

  public void setProperties(Object properties) {
    this.properties = properties;
  }

  public MessageCreateDto withPayload(String payload) {
    this.payload = payload;
    return this;
  }

   /**
   * The content of the message. Can be empty but the property itself is required.
   * @return payload
  **/
  @ApiModelProperty(required = true, value = "The content of the message. Can be empty but the property itself is required.")
  public String getPayload() {
    return payload;
  }

  public void setPayload(String payload) {
    this.payload = payload;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageCreateDto messageCreateDtO1 = (MessageCreateDto) o;
    return Objects.equals(dtoId, messageCreateDtO1.dtoId) &&
        Objects.equals(senderIdentity, messageCreateDtO1.senderIdentity) &&
        Objects.equals(destinationUid, messageCreateDtO1.destinationUid) &&
        Objects.equals(maxAttempts, messageCreateDtO1.maxAttempts) &&
        Objects.equals(deliveryPolicy, messageCreateDtO1.deliveryPolicy) &&
        Objects.equals(ttl, messageCreateDtO1.ttl) &&
        Objects.equals(payloadType, messageCreateDtO1.payloadType) &&
        Objects.equals(version, messageCreateDtO1.version) &&
        Objects.equals(properties, messageCreateDtO1.properties) &&
        Objects.equals(payload, messageCreateDtO1.payload);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, senderIdentity, destinationUid, maxAttempts, deliveryPolicy, ttl, payloadType, version, properties, payload);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class MessageCreateDTO1 {\n");

    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    senderIdentity: ").append(toIndentedString(senderIdentity)).append("\n");
    sb.append("    destinationUid: ").append(toIndentedString(destinationUid)).append("\n");
    sb.append("    maxAttempts: ").append(toIndentedString(maxAttempts)).append("\n");
    sb.append("    deliveryPolicy: ").append(toIndentedString(deliveryPolicy)).append("\n");
    sb.append("    ttl: ").append(toIndentedString(ttl)).append("\n");
    sb.append("    payloadType: ").append(toIndentedString(payloadType)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    properties: ").append(toIndentedString(properties)).append("\n");
    sb.append("    payload: ").append(toIndentedString(payload)).append("\n");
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

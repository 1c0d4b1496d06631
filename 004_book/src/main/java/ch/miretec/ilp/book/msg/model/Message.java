package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class Message   {
  @SerializedName("uid")
  private String uid = null;

  @SerializedName("sender")
  private String sender = null;

  @SerializedName("payload_type")
  private String payloadType = null;

  @SerializedName("version")
  private String version = null;

  @SerializedName("properties")
  private Object properties = null;

  @SerializedName("payload")
  private String payload = null;

  public Message withUid(String uid) {
    this.uid = uid;
    return this;
  }

   /**
   * Message identifier.
   * @return uid
  **/
  @ApiModelProperty(required = true, value = "Message identifier.")
  public String getUid() {
    return uid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }

  public Message withSender(String sender) {
    this.sender = sender;
    return this;
  }

   /**
   * Subject of the sender.
   * @return sender
  **/
  @ApiModelProperty(required = true, value = "Subject of the sender.")
  public String getSender() {
    return sender;
  }

  public void setSender(String sender) {
    this.sender = sender;
  }

  public Message withPayloadType(String payloadType) {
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

  public Message withVersion(String version) {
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

  public Message withProperties(Object properties) {
    this.properties = properties;
    return this;
  }

   /**
   * Arbitrary key-value object attached by the sender.
   * @return properties
  **/
  @ApiModelProperty(required = true, value = "Arbitrary key-value object attached by the sender.")
  public Object getProperties() {
    return properties;
  }

  public void setProperties(Object properties) {
    this.properties = properties;
  }

  public Message withPayload(String payload) {
    this.payload = payload;
    return this;
  }

   /**
   * Message content.
   * @return payload
  **/
  @ApiModelProperty(required = true, value = "Message content.")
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
    Message message1 = (Message) o;
    return Objects.equals(this.uid, message1.uid) &&
        Objects.equals(this.sender, message1.sender) &&
        Objects.equals(this.payloadType, message1.payloadType) &&
        Objects.equals(this.version, message1.version) &&
        Objects.equals(this.properties, message1.properties) &&
        Objects.equals(this.payload, message1.payload);
  }

  @Override
  public int hashCode() {
    return Objects.hash(uid, sender, payloadType, version, properties, payload);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MessageReadDetailDTO1Messages {\n");
    
    sb.append("    uid: ").append(toIndentedString(uid)).append("\n");
    sb.append("    sender: ").append(toIndentedString(sender)).append("\n");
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

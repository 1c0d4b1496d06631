package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "Request object used to read a message from a destination.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class MessageReadDTO   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("receiver_identity")
  private IdentityDTO receiverIdentity = null;

  @SerializedName("destination_uid")
  private String destinationUid = null;

  @SerializedName("selector")
  private String selector = null;

  @SerializedName("map_subject_to_idp")
  private String mapSubjectToIdp = null;

  public MessageReadDTO withDtoId(String dtoId) {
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

  public MessageReadDTO withReceiverIdentity(IdentityDTO receiverIdentity) {
    this.receiverIdentity = receiverIdentity;
    return this;
  }

   /**
   * Who receives the messages.
   * @return receiverIdentity
  **/
  @ApiModelProperty(required = true, value = "Who receives the messages.")
  public IdentityDTO getReceiverIdentity() {
    return receiverIdentity;
  }

  public void setReceiverIdentity(IdentityDTO receiverIdentity) {
    this.receiverIdentity = receiverIdentity;
  }

  public MessageReadDTO withDestinationUid(String destinationUid) {
    this.destinationUid = destinationUid;
    return this;
  }

   /**
   * The destination where we want to read messages from.
   * @return destinationUid
  **/
  @ApiModelProperty(required = true, value = "The destination where we want to read messages from.")
  public String getDestinationUid() {
    return destinationUid;
  }

  public void setDestinationUid(String destinationUid) {
    this.destinationUid = destinationUid;
  }

  public MessageReadDTO withSelector(String selector) {
    this.selector = selector;
    return this;
  }

   /**
   * Can be used to fetch only specific messages. Not yet implemented!
   * @return selector
  **/
  @ApiModelProperty(value = "Can be used to fetch only specific messages. Not yet implemented!")
  public String getSelector() {
    return selector;
  }

  public void setSelector(String selector) {
    this.selector = selector;
  }

  public MessageReadDTO withMapSubjectToIdp(String mapSubjectToIdp) {
    this.mapSubjectToIdp = mapSubjectToIdp;
    return this;
  }

   /**
   * Can be used to let the broker convert the IA subject of the message sender to a specific IDP subject. When not specified, the message sender will always be an IA subject. 
   * @return mapSubjectToIdp
  **/
  @ApiModelProperty(value = "Can be used to let the broker convert the IA subject of the message sender to a specific IDP subject. When not specified, the message sender will always be an IA subject. ")
  public String getMapSubjectToIdp() {
    return mapSubjectToIdp;
  }

  public void setMapSubjectToIdp(String mapSubjectToIdp) {
    this.mapSubjectToIdp = mapSubjectToIdp;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MessageReadDTO messageReadDTO1 = (MessageReadDTO) o;
    return Objects.equals(this.dtoId, messageReadDTO1.dtoId) &&
        Objects.equals(this.receiverIdentity, messageReadDTO1.receiverIdentity) &&
        Objects.equals(this.destinationUid, messageReadDTO1.destinationUid) &&
        Objects.equals(this.selector, messageReadDTO1.selector) &&
        Objects.equals(this.mapSubjectToIdp, messageReadDTO1.mapSubjectToIdp);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, receiverIdentity, destinationUid, selector, mapSubjectToIdp);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MessageReadDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    receiverIdentity: ").append(toIndentedString(receiverIdentity)).append("\n");
    sb.append("    destinationUid: ").append(toIndentedString(destinationUid)).append("\n");
    sb.append("    selector: ").append(toIndentedString(selector)).append("\n");
    sb.append("    mapSubjectToIdp: ").append(toIndentedString(mapSubjectToIdp)).append("\n");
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

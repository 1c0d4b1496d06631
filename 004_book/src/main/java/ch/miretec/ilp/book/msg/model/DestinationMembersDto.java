package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Request object to get all destination&#x27;s members. Only the destination owner is allowed to send such request.
 */
@ApiModel(description = "Request object to get all destination's members. Only the destination owner is allowed to send such request.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationMembersDto   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("owner_identity")
  private IdentityDTO ownerIdentity = null;

  @SerializedName("destination_uid")
  private String destinationUid = null;

  public DestinationMembersDto withDtoId(String dtoId) {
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

  public DestinationMembersDto withOwnerIdentity(IdentityDTO ownerIdentity) {
    this.ownerIdentity = ownerIdentity;
    return this;
  }

   /**
   * The owner of the destination. Must be a registered subject.
   * @return ownerIdentity
  **/
  @ApiModelProperty(required = true, value = "The owner of the destination. Must be a registered subject.")
  public IdentityDTO getOwnerIdentity() {
    return ownerIdentity;
  }

  public void setOwnerIdentity(IdentityDTO ownerIdentity) {
    this.ownerIdentity = ownerIdentity;
  }

  public DestinationMembersDto withDestinationUid(String destinationUid) {
    this.destinationUid = destinationUid;
    return this;
  }

   /**
   * Destination identifier.
   * @return destinationUid
  **/
  @ApiModelProperty(required = true, value = "Destination identifier.")
  public String getDestinationUid() {
    return destinationUid;
  }

  public void setDestinationUid(String destinationUid) {
    this.destinationUid = destinationUid;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationMembersDto other = (DestinationMembersDto) o;
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.ownerIdentity, other.ownerIdentity) &&
        Objects.equals(this.destinationUid, other.destinationUid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, ownerIdentity, destinationUid);
  }


  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class DestinationMembersDTO1 {\n");
    
    builder.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    builder.append("    ownerIdentity: ").append(toIndentedString(ownerIdentity)).append("\n");
    builder.append("    destinationUid: ").append(toIndentedString(destinationUid)).append("\n");
    builder.append("}");
    return builder.toString();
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

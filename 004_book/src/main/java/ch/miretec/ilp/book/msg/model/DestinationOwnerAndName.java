package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationOwnerAndName {
  @SerializedName("owner_identity")
  private IdentityDTO ownerIdentity = null;

  @SerializedName("destination_name")
  private String destinationName = null;

  public DestinationOwnerAndName ownerIdentity(IdentityDTO ownerIdentity) {
    this.ownerIdentity = ownerIdentity;
    return this;
  }

   /**
   * Destination owner.
   * @return ownerIdentity
  **/
  @ApiModelProperty(required = true, value = "Destination owner.")
  public IdentityDTO getOwnerIdentity() {
    return ownerIdentity;
  }

  public void setOwnerIdentity(IdentityDTO ownerIdentity) {
    this.ownerIdentity = ownerIdentity;
  }

  public DestinationOwnerAndName destinationName(String destinationName) {
    this.destinationName = destinationName;
    return this;
  }

   /**
   * Destination name.
   * @return destinationName
  **/
  @ApiModelProperty(required = true, value = "Destination name.")
  public String getDestinationName() {
    return destinationName;
  }

  public void setDestinationName(String destinationName) {
    this.destinationName = destinationName;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationOwnerAndName destinationDiscoverDTO1OwnerAndName = (DestinationOwnerAndName) o;
    return Objects.equals(this.ownerIdentity, destinationDiscoverDTO1OwnerAndName.ownerIdentity) &&
        Objects.equals(this.destinationName, destinationDiscoverDTO1OwnerAndName.destinationName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(ownerIdentity, destinationName);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DestinationDiscoverDTO1OwnerAndName {\n");
    
    sb.append("    ownerIdentity: ").append(toIndentedString(ownerIdentity)).append("\n");
    sb.append("    destinationName: ").append(toIndentedString(destinationName)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

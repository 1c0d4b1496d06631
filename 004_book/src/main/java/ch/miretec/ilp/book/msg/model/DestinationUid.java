package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationUid {
  @SerializedName("destination_uid")
  private String destinationUid = null;

  public DestinationUid destinationUid(String destinationUid) {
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
    DestinationUid destinationDiscoverDTO1Uid = (DestinationUid) o;
    return Objects.equals(this.destinationUid, destinationDiscoverDTO1Uid.destinationUid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(destinationUid);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DestinationDiscoverDTO1Uid {\n");
    
    sb.append("    destinationUid: ").append(toIndentedString(destinationUid)).append("\n");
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

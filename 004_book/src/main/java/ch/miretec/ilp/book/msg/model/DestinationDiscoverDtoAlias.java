package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-12-16T16:26:14.142+01:00")
public class DestinationDiscoverDtoAlias {
  @SerializedName("destination_alias")
  private String destinationAlias = null;

  public DestinationDiscoverDtoAlias destinationAlias(String destinationAlias) {
    this.destinationAlias = destinationAlias;
    return this;
  }

   /**
   * Destination alias.
   * @return destinationAlias
  **/
  @ApiModelProperty(required = true, value = "Destination alias.")
  public String getDestinationAlias() {
    return destinationAlias;
  }

  public void setDestinationAlias(String destinationAlias) {
    this.destinationAlias = destinationAlias;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationDiscoverDtoAlias destinationDiscoverDTO1Alias = (DestinationDiscoverDtoAlias) o;
    return Objects.equals(this.destinationAlias, destinationDiscoverDTO1Alias.destinationAlias);
  }

  @Override
  public int hashCode() {
    return Objects.hash(destinationAlias);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DestinationDiscoverDTO1Alias {\n");
    
    sb.append("    destinationAlias: ").append(toIndentedString(destinationAlias)).append("\n");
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

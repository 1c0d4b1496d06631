package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationDomainAndAlias {
  @SerializedName("destination_domain")
  private String destinationDomain = null;

  @SerializedName("destination_alias")
  private String destinationAlias = null;

  public DestinationDomainAndAlias destinationDomain(String destinationDomain) {
    this.destinationDomain = destinationDomain;
    return this;
  }

   /**
   * Destination domain.
   * @return destinationDomain
  **/
  @ApiModelProperty(required = true, value = "Destination domain.")
  public String getDestinationDomain() {
    return destinationDomain;
  }

  public void setDestinationDomain(String destinationDomain) {
    this.destinationDomain = destinationDomain;
  }

  public DestinationDomainAndAlias destinationAlias(String destinationAlias) {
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
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationDomainAndAlias destinationDiscoverDTO1DomainAndAlias = (DestinationDomainAndAlias) o;
    return Objects.equals(this.destinationDomain, destinationDiscoverDTO1DomainAndAlias.destinationDomain) &&
        Objects.equals(this.destinationAlias, destinationDiscoverDTO1DomainAndAlias.destinationAlias);
  }

  @Override
  public int hashCode() {
    return Objects.hash(destinationDomain, destinationAlias);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DestinationDiscoverDTO1DomainAndAlias {\n");
    
    sb.append("    destinationDomain: ").append(toIndentedString(destinationDomain)).append("\n");
    sb.append("    destinationAlias: ").append(toIndentedString(destinationAlias)).append("\n");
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

package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationDiscoverRequest {
  @SerializedName("destination_discover_dtos")
  private List<DestinationDiscoverDto> destinationDiscoverDtos = new ArrayList<DestinationDiscoverDto>();

  public DestinationDiscoverRequest destinationDiscoverDtos(List<DestinationDiscoverDto> destinationDiscoverDtos) {
    this.destinationDiscoverDtos = destinationDiscoverDtos;
    return this;
  }

  public DestinationDiscoverRequest addDestinationDiscoverDto(DestinationDiscoverDto destinationDiscoverDtoObj) {
    destinationDiscoverDtos.add(destinationDiscoverDtoObj);
    return this;
  }

   /**
   * Get destinationDiscoverDtos
   * @return destinationDiscoverDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<DestinationDiscoverDto> getDestinationDiscoverDtos() {
    return destinationDiscoverDtos;
  }

  public void setDestinationDiscoverDtos(List<DestinationDiscoverDto> destinationDiscoverDtos) {
    this.destinationDiscoverDtos = destinationDiscoverDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationDiscoverRequest destinationDiscoverRequest1 = (DestinationDiscoverRequest) o;
    return Objects.equals(this.destinationDiscoverDtos, destinationDiscoverRequest1.destinationDiscoverDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(destinationDiscoverDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class DestinationDiscoverRequest1 {\n");
    
    sb.append("    destinationDiscoverDtos: ").append(toIndentedString(destinationDiscoverDtos)).append("\n");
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

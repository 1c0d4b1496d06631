package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationJoinResolveRequest   {
  @SerializedName("destination_join_resolve_dtos")
  private List<DestinationJoinResolveDto> destinationJoinResolveDtos = new ArrayList<DestinationJoinResolveDto>();

  public DestinationJoinResolveRequest withDestinationJoinResolveDtos(List<DestinationJoinResolveDto> destinationJoinResolveDtos) {
    this.destinationJoinResolveDtos = destinationJoinResolveDtos;
    return this;
  }

  public DestinationJoinResolveRequest addDestinationJoinResolveDto(DestinationJoinResolveDto destinationJoinResolveDto) {
    this.destinationJoinResolveDtos.add(destinationJoinResolveDto);
    return this;
  }

   /**
   * Get destinationJoinResolveDtos
   * @return destinationJoinResolveDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<DestinationJoinResolveDto> getDestinationJoinResolveDtos() {
    return destinationJoinResolveDtos;
  }

  public void setDestinationJoinResolveDtos(List<DestinationJoinResolveDto> destinationJoinResolveDtos) {
    this.destinationJoinResolveDtos = destinationJoinResolveDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationJoinResolveRequest other = (DestinationJoinResolveRequest) o;
    return Objects.equals(this.destinationJoinResolveDtos, other.destinationJoinResolveDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(destinationJoinResolveDtos);
  }


  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class DestinationJoinResolveRequest1 {\n");
    
    builder.append("    destinationJoinResolveDtos: ").append(toIndentedString(destinationJoinResolveDtos)).append("\n");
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

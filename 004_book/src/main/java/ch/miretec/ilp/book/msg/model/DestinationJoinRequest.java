package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class DestinationJoinRequest   {
  @SerializedName("destination_join_dtos")
  private List<DestinationJoinDto> destinationJoinDtos = new ArrayList<DestinationJoinDto>();

  public DestinationJoinRequest withDestinationJoinDtos(List<DestinationJoinDto> destinationJoinDtos) {
    this.destinationJoinDtos = destinationJoinDtos;
    return this;
  }

  public DestinationJoinRequest addDestinationJoinDto(DestinationJoinDto destinationJoinDto) {
    this.destinationJoinDtos.add(destinationJoinDto);
    return this;
  }

   /**
   * Get destinationJoinDtos
   * @return destinationJoinDtos
  **/
  @ApiModelProperty(required = true, value = "")
  public List<DestinationJoinDto> getDestinationJoinDtos() {
    return destinationJoinDtos;
  }

  public void setDestinationJoinDtos(List<DestinationJoinDto> destinationJoinDtos) {
    this.destinationJoinDtos = destinationJoinDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    DestinationJoinRequest other = (DestinationJoinRequest) o;
    return Objects.equals(this.destinationJoinDtos, other.destinationJoinDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(destinationJoinDtos);
  }


  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class DestinationJoinRequest1 {\n");
    
    builder.append("    destinationJoinDtos: ").append(toIndentedString(destinationJoinDtos)).append("\n");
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

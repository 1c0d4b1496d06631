package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * ICBGetFolderTreeRequest1
 */
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
@JsonPropertyOrder({
  GetFolderTreeRequest.PROPERTY_GROUP_BY_NAME
})
public class GetFolderTreeRequest {


  public static final String PROPERTY_GROUP_BY_NAME = "group_by_name";
  @JsonProperty("group_by_name")
  private Boolean groupByName = false;

  public GetFolderTreeRequest withGroupByName(Boolean groupByName) {
    this.groupByName = groupByName;
    return this;
  }

  /**
   * if true, folders are grouped by name
   * @return groupByName
   **/
  @JsonProperty("group_by_name")
  @ApiModelProperty(required = true, value = "if true, folders are grouped by name")
  @NotNull

  public Boolean getGroupByName() {
    return groupByName;
  }


  public void setGroupByName(Boolean groupByName) {
    this.groupByName = groupByName;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetFolderTreeRequest iCBGetFolderTreeRequest = (GetFolderTreeRequest) o;
    return Objects.equals(this.groupByName, iCBGetFolderTreeRequest.groupByName);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupByName);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetFolderTreeRequest1 {\n");
    
    sb.append("    groupByName: ").append(toIndentedString(groupByName)).append("\n");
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

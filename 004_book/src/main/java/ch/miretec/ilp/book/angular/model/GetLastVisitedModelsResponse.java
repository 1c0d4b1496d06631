package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * ICBGetLastVisitedModelsResponse1
 */
@JsonPropertyOrder({
  GetLastVisitedModelsResponse.PROPERTY_GLOBAL_RESPONSE,
  GetLastVisitedModelsResponse.PROPERTY_LAST_VISITED_DTOS
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class GetLastVisitedModelsResponse {

  public static final String PROPERTY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty("global_response")
  private GlobalResponse globalResponse;

  public static final String PROPERTY_LAST_VISITED_DTOS = "last_visited_dtos";
  @JsonProperty("last_visited_dtos")
  private List<LastVisitedDto> lastVisitedDtos = null;

  public GetLastVisitedModelsResponse globalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
   **/
  @JsonProperty("global_response")
  @ApiModelProperty(required = true, value = "")
  @NotNull
  @Valid
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GetLastVisitedModelsResponse lastVisitedDtos(List<LastVisitedDto> lastVisitedDtos) {
    this.lastVisitedDtos = lastVisitedDtos;
    return this;
  }

  public GetLastVisitedModelsResponse addLastVisitedDtosItem(LastVisitedDto lastVisitedDtosItem) {
    if (this.lastVisitedDtos == null) {
      this.lastVisitedDtos = new ArrayList<LastVisitedDto>();
    }
    this.lastVisitedDtos.add(lastVisitedDtosItem);
    return this;
  }

  /**
   * Get lastVisitedDtos
   * @return lastVisitedDtos
   **/
  @JsonProperty("last_visited_dtos")
  @ApiModelProperty(value = "")
  @Valid
  public List<LastVisitedDto> getLastVisitedDtos() {
    return lastVisitedDtos;
  }

  public void setLastVisitedDtos(List<LastVisitedDto> lastVisitedDtos) {
    this.lastVisitedDtos = lastVisitedDtos;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetLastVisitedModelsResponse iCBGetLastVisitedModelsResponse = (GetLastVisitedModelsResponse) o;
    return Objects.equals(this.globalResponse, iCBGetLastVisitedModelsResponse.globalResponse) &&
        Objects.equals(this.lastVisitedDtos, iCBGetLastVisitedModelsResponse.lastVisitedDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, lastVisitedDtos);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetLastVisitedModelsResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    lastVisitedDtos: ").append(toIndentedString(lastVisitedDtos)).append("\n");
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

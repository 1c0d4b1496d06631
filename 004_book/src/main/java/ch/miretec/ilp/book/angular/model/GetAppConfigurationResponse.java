package ch.miretec.ilp.book.angular.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@javax.annotation.Generated(value="org.openapitools.codegen.languages.JavaJerseyServerCodegen")

@JsonPropertyOrder({
  GetAppConfigurationResponse.globalResponseKey,
  GetAppConfigurationResponse.appConfigurationDtoKey
})
public class GetAppConfigurationResponse {
  public static final String globalResponseKey = "global_response";
  @JsonProperty(globalResponseKey)
  private GlobalResponse globalResponse;

  public static final String appConfigurationDtoKey = "app_configuration_dto";
  @JsonProperty(appConfigurationDtoKey)
  private AppConfigurationDto appConfigurationDto;

  public GetAppConfigurationResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
  */
  @NotNull @Valid 
  @ApiModelProperty(required = true, value = "")
  @JsonProperty(globalResponseKey)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GetAppConfigurationResponse withAppConfigurationDto(AppConfigurationDto appConfigurationDto) {
    this.appConfigurationDto = appConfigurationDto;
    return this;
  }

  /**
   * Get appConfigurationDto
   * @return appConfigurationDto
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(appConfigurationDtoKey)
  public AppConfigurationDto getAppConfigurationDto() {
    return appConfigurationDto;
  }

  public void setAppConfigurationDto(AppConfigurationDto appConfigurationDto) {
    this.appConfigurationDto = appConfigurationDto;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GetAppConfigurationResponse other = (GetAppConfigurationResponse) o;
    return Objects.equals(this.globalResponse, other.globalResponse) &&
        Objects.equals(this.appConfigurationDto, other.appConfigurationDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, appConfigurationDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetAppConfigurationResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    appConfigurationDto: ").append(toIndentedString(appConfigurationDto)).append("\n");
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

package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

/**
 * Get app configuration response
 **/
@JsonPropertyOrder({ GetAppConfigurationResponse.GLOBAL_RESPONSE,
    GetAppConfigurationResponse.APP_CONFIGURATION_DTO })
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-06-12T09:00:33.987054900+02:00[Europe/Zurich]")
public class GetAppConfigurationResponse {
  public static final String GLOBAL_RESPONSE = "global_response";
  @JsonProperty(GLOBAL_RESPONSE)
  private GlobalResultResponse globalResponse;

  public static final String APP_CONFIGURATION_DTO = "app_configuration_dto";
  @JsonProperty(APP_CONFIGURATION_DTO)
  private AppConfigurationDto appConfigurationDto;

  public GetAppConfigurationResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * 
   * @return globalResponse
   **/
  @JsonProperty(GLOBAL_RESPONSE)
  @ApiModelProperty(required = true, value = "")
  @NotNull
  @Valid
  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public GetAppConfigurationResponse withAppConfigurationDto(AppConfigurationDto appConfigurationDto) {
    this.appConfigurationDto = appConfigurationDto;
    return this;
  }

  /**
   * Get appConfigurationDTO
   * 
   * @return appConfigurationDto
   **/
  @JsonProperty(APP_CONFIGURATION_DTO)
  @ApiModelProperty(value = "")

  @Valid
  public AppConfigurationDto getAppConfigurationDto() {
    return appConfigurationDto;
  }

  public void setAppConfigurationDto(AppConfigurationDto appConfigurationDto) {
    this.appConfigurationDto = appConfigurationDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    GetAppConfigurationResponse getAppConfigurationResponse = (GetAppConfigurationResponse) o;
    return Objects.equals(this.globalResponse, getAppConfigurationResponse.globalResponse) &&
        Objects.equals(this.appConfigurationDto, getAppConfigurationResponse.appConfigurationDto);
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
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

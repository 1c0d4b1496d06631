package ch.miretec.ilp.book.angular.model;


import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ UserConfigurationResponse.KEY_GLOBAL_RESPONSE,
  UserConfigurationResponse.KEY_USER_CONFIGURATION_DTO })

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class UserConfigurationResponse   {
  public static final String KEY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty(KEY_GLOBAL_RESPONSE)
  private GlobalResponse globalResponse;

  public static final String KEY_USER_CONFIGURATION_DTO = "user_configuration_dto";
  @JsonProperty(KEY_USER_CONFIGURATION_DTO)
  private UserConfigurationDto userConfigurationDto;

  public UserConfigurationResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  /**
   * Get globalResponse
   * @return globalResponse
  **/
  @JsonProperty(KEY_GLOBAL_RESPONSE)
  @ApiModelProperty(required = true, value = "")
  @NotNull @Valid
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public UserConfigurationResponse withUserConfigurationDto(UserConfigurationDto userConfigurationDto) {
    this.userConfigurationDto = userConfigurationDto;
    return this;
  }

  /**
   * Get userConfigurationDto
   * @return userConfigurationDto
  **/
  @JsonProperty(KEY_USER_CONFIGURATION_DTO)
  @ApiModelProperty(value = "")
  @Valid
  public UserConfigurationDto getUserConfigurationDto() {
    return userConfigurationDto;
  }

  public void setUserConfigurationDto(UserConfigurationDto userConfigurationDto) {
    this.userConfigurationDto = userConfigurationDto;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserConfigurationResponse userConfigurationResponse = (UserConfigurationResponse) o;
    return Objects.equals(this.globalResponse, userConfigurationResponse.globalResponse) &&
        Objects.equals(this.userConfigurationDto, userConfigurationResponse.userConfigurationDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, userConfigurationDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetUserConfigurationResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    sb.append("    userConfigurationDto: ").append(indentValue(userConfigurationDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentValue(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

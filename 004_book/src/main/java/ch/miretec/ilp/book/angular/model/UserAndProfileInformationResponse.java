package ch.miretec.ilp.book.angular.model;


import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

@JsonPropertyOrder({ UserAndProfileInformationResponse.KEY_GLOBAL_RESPONSE,
  UserAndProfileInformationResponse.KEY_USER_AND_PROFILE_DTO })

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class UserAndProfileInformationResponse   {
  public static final String KEY_GLOBAL_RESPONSE = "global_response";
  @JsonProperty(KEY_GLOBAL_RESPONSE)
  private GlobalResponse globalResponse;

  public static final String KEY_USER_AND_PROFILE_DTO = "user_and_profile_dto";
  @JsonProperty(KEY_USER_AND_PROFILE_DTO)
  private UserAndProfileDto userAndProfileDto;

  public UserAndProfileInformationResponse withGlobalResponse(GlobalResponse globalResponse) {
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

  public UserAndProfileInformationResponse withUserAndProfileDto(UserAndProfileDto userAndProfileDto) {
    this.userAndProfileDto = userAndProfileDto;
    return this;
  }

  /**
   * Get userAndProfileDto
   * @return userAndProfileDto
  **/
  @JsonProperty(KEY_USER_AND_PROFILE_DTO)
  @ApiModelProperty(value = "")
  @Valid
  public UserAndProfileDto getUserAndProfileDto() {
    return userAndProfileDto;
  }

  public void setUserAndProfileDto(UserAndProfileDto userAndProfileDto) {
    this.userAndProfileDto = userAndProfileDto;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserAndProfileInformationResponse userAndProfileInformationResponse = (UserAndProfileInformationResponse) o;
    return Objects.equals(this.globalResponse, userAndProfileInformationResponse.globalResponse) &&
        Objects.equals(this.userAndProfileDto, userAndProfileInformationResponse.userAndProfileDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, userAndProfileDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBGetUserAndProfileInformationResponse1 {\n");
    
    sb.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
    sb.append("    userAndProfileDto: ").append(indentValue(userAndProfileDto)).append("\n");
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

package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "Request object to register a new user on the message broker. It returns no error if given subject exists already.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class UserCreateDTO   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("identity")
  private IdentityDTO identity = null;

  public UserCreateDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate.
   * @return dtoId
  **/
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate.")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public UserCreateDTO withIdentity(IdentityDTO identity) {
    this.identity = identity;
    return this;
  }

   /**
   * The subject who wants to send/receive messages.
   * @return identity
  **/
  @ApiModelProperty(required = true, value = "The subject who wants to send/receive messages.")
  public IdentityDTO getIdentity() {
    return identity;
  }

  public void setIdentity(IdentityDTO identity) {
    this.identity = identity;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserCreateDTO userCreateDTO1 = (UserCreateDTO) o;
    return Objects.equals(this.dtoId, userCreateDTO1.dtoId) &&
        Objects.equals(this.identity, userCreateDTO1.identity);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, identity);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserCreateDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    identity: ").append(toIndentedString(identity)).append("\n");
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

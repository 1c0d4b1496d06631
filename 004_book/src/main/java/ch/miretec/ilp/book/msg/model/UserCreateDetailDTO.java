package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@ApiModel(description = "Response object which contains the IA subject of the created user.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class UserCreateDetailDTO   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("ia_subject")
  private String iaSubject = null;

  public UserCreateDetailDTO withDtoId(String dtoId) {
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

  public UserCreateDetailDTO withIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
    return this;
  }

   /**
   * The IA subject of the new user.
   * @return iaSubject
  **/
  @ApiModelProperty(required = true, value = "The IA subject of the new user.")
  public String getIaSubject() {
    return iaSubject;
  }

  public void setIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserCreateDetailDTO userCreateDetailDTO1 = (UserCreateDetailDTO) o;
    return Objects.equals(this.dtoId, userCreateDetailDTO1.dtoId) &&
        Objects.equals(this.iaSubject, userCreateDetailDTO1.iaSubject);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, iaSubject);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserCreateDetailDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    iaSubject: ").append(toIndentedString(iaSubject)).append("\n");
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

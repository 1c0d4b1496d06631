package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * Request object for license get for user
 */
@ApiModel(description = "Request object for license get for user")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicenseGetForUserDTO   {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("subject")
  private String subject = null;

  public LicenseGetForUserDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @ApiModelProperty(example = "1o38id", value = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public LicenseGetForUserDTO withSubject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * UUID of user
   * @return subject
  **/
  @ApiModelProperty(example = "BPSGP-jxJ7W-fX9oL-8OV4W", required = true, value = "UUID of user")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseGetForUserDTO licenseGetForUserDTO = (LicenseGetForUserDTO) o;
    return Objects.equals(this.dtoId, licenseGetForUserDTO.dtoId) &&
        Objects.equals(this.subject, licenseGetForUserDTO.subject);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, subject);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicenseGetForUserDTO1 {\n");
    
    sb.append("    dtoId: ").append(indentValue(dtoId)).append("\n");
    sb.append("    subject: ").append(indentValue(subject)).append("\n");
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

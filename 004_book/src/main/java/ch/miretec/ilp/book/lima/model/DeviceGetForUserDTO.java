package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * DeviceGetForUserDTO
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class DeviceGetForUserDTO {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("subject")
  private String subject = null;

  public DeviceGetForUserDTO withDtoId(String dtoId) {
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

  public DeviceGetForUserDTO withSubject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * UUID of user. Can be empty string.
   * @return subject
  **/
  @ApiModelProperty(example = "ABAA-BCBB-CDCC-DEDD", required = true, value = "UUID of user. Can be empty string.")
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
    DeviceGetForUserDTO deviceGetForUserDTO = (DeviceGetForUserDTO) o;
    return Objects.equals(this.dtoId, deviceGetForUserDTO.dtoId) &&
        Objects.equals(this.subject, deviceGetForUserDTO.subject);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, subject);
  }


  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    buffer.append("class DeviceGetForUserDTO1 {\n");
    buffer.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    buffer.append("    subject: ").append(toIndentedString(subject)).append("\n");
    buffer.append("}");
    return buffer.toString();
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

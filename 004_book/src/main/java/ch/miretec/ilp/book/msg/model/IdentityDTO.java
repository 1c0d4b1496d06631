package ch.miretec.ilp.book.msg.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * An object used to identify a user who may either have an IA subject already or just external one which has to be resolved.
 */
@ApiModel(description = "An object used to identify a user who may either have an IA subject already or just external one which has to be resolved.")
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2020-01-16T17:41:26.250+01:00")
public class IdentityDTO {
  @SerializedName("ia_subject")
  private String iaSubject = null;

  @SerializedName("ext_subject")
  private String extSubject = null;

  @SerializedName("idp_identifier")
  private String idpIdentifier = null;

  public IdentityDTO withIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
    return this;
  }

   /**
   * The IA subject. If set, remaining properties can be left empty.
   * @return iaSubject
  **/
  @ApiModelProperty(example = "F62534E4-9Q64-2714-102F-81AC81A6222C", value = "The IA subject. If set, remaining properties can be left empty.")
  public String getIaSubject() {
    return iaSubject;
  }

  public void setIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
  }

  public IdentityDTO withExtSubject(String extSubject) {
    this.extSubject = extSubject;
    return this;
  }

   /**
   * An external subject which has to be resolved to IA subject. When set, the &#39;idp_identifier&#39; property is also required.
   * @return extSubject
  **/
  @ApiModelProperty(value = "An external subject which has to be resolved to IA subject. When set, the 'idp_identifier' property is also required.")
  public String getExtSubject() {
    return extSubject;
  }

  public void setExtSubject(String extSubject) {
    this.extSubject = extSubject;
  }

  public IdentityDTO withIdpIdentifier(String idpIdentifier) {
    this.idpIdentifier = idpIdentifier;
    return this;
  }

   /**
   * The identifier of an IDP where the external subject belongs to. When set, the &#39;ext_subject&#39; property is also required.
   * @return idpIdentifier
  **/
  @ApiModelProperty(value = "The identifier of an IDP where the external subject belongs to. When set, the 'ext_subject' property is also required.")
  public String getIdpIdentifier() {
    return idpIdentifier;
  }

  public void setIdpIdentifier(String idpIdentifier) {
    this.idpIdentifier = idpIdentifier;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IdentityDTO _identityDTO = (IdentityDTO) o;
    return Objects.equals(iaSubject, _identityDTO.iaSubject) &&
        Objects.equals(extSubject, _identityDTO.extSubject) &&
        Objects.equals(idpIdentifier, _identityDTO.idpIdentifier);
  }

  @Override
  public int hashCode() {
    return Objects.hash(iaSubject, extSubject, idpIdentifier);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class IdentityDTO1 {\n");
    
    sb.append("    iaSubject: ").append(toIndentedString(iaSubject)).append("\n");
    sb.append("    extSubject: ").append(toIndentedString(extSubject)).append("\n");
    sb.append("    idpIdentifier: ").append(toIndentedString(idpIdentifier)).append("\n");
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

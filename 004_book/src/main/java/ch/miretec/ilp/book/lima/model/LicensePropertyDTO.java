package ch.miretec.ilp.book.lima.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.annotation.Generated;

@Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2019-08-29T07:41:07.941+02:00")
public class LicensePropertyDTO {

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("type")
  private String type = null;

  @SerializedName("scope")
  private String scope = null;

  @SerializedName("scope_value")
  private String scopeValue = null;

  @SerializedName("property_key")
  private String propertyKey = null;

  @SerializedName("property_value")
  private String propertyValue = null;

  public LicensePropertyDTO withDtoId(String dtoId) {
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

  public LicensePropertyDTO withType(String type) {
    this.type = type;
    return this;
  }

  /**
   * Type of license property
   * @return type
   **/
  @ApiModelProperty(example = "AAA-BBB-CCC-DDD", value = "Type of license property")
  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public LicensePropertyDTO withScope(String scope) {
    this.scope = scope;
    return this;
  }

  /**
   * Scope key of lincense property
   * @return scope
   **/
  @ApiModelProperty(example = "license_scope_key_01", value = "Scope key of lincense property")
  public String getScope() {
    return scope;
  }

  public void setScope(String scope) {
    this.scope = scope;
  }

  public LicensePropertyDTO withScopeValue(String scopeValue) {
    this.scopeValue = scopeValue;
    return this;
  }

  /**
   * Scope value of property
   * @return scopeValue
   **/
  @ApiModelProperty(example = "license_scope_value_01", value = "Scope value of property")
  public String getScopeValue() {
    return scopeValue;
  }

  public void setScopeValue(String scopeValue) {
    this.scopeValue = scopeValue;
  }

  public LicensePropertyDTO withPropertyKey(String propertyKey) {
    this.propertyKey = propertyKey;
    return this;
  }

  /**
   * Property key
   * @return propertyKey
   **/
  @ApiModelProperty(example = "license_property_key", value = "Property key")
  public String getPropertyKey() {
    return propertyKey;
  }

  public void setPropertyKey(String propertyKey) {
    this.propertyKey = propertyKey;
  }

  public LicensePropertyDTO withPropertyValue(String propertyValue) {
    this.propertyValue = propertyValue;
    return this;
  }

  /**
   * Property value
   * @return propertyValue
   **/
  @ApiModelProperty(example = "license_property_value", value = "Property value")
  public String getPropertyValue() {
    return propertyValue;
  }

  public void setPropertyValue(String propertyValue) {
    this.propertyValue = propertyValue;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicensePropertyDTO licensePropertyDTO = (LicensePropertyDTO) o;
    return Objects.equals(this.dtoId, licensePropertyDTO.dtoId) &&
        Objects.equals(this.type, licensePropertyDTO.type) &&
        Objects.equals(this.scope, licensePropertyDTO.scope) &&
        Objects.equals(this.scopeValue, licensePropertyDTO.scopeValue) &&
        Objects.equals(this.propertyKey, licensePropertyDTO.propertyKey) &&
        Objects.equals(this.propertyValue, licensePropertyDTO.propertyValue);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, type, scope, scopeValue, propertyKey, propertyValue);
  }


  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LicensePropertyDTO1 {\n");
    
    sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
    sb.append("    type: ").append(indent(type)).append("\n");
    sb.append("    scope: ").append(indent(scope)).append("\n");
    sb.append("    scopeValue: ").append(indent(scopeValue)).append("\n");
    sb.append("    propertyKey: ").append(indent(propertyKey)).append("\n");
    sb.append("    propertyValue: ").append(indent(propertyValue)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

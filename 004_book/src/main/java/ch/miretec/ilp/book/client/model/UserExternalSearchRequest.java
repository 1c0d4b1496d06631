package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

/**
 * UserExternalSearchRequest
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-19T12:45:56.712+02:00")
public class UserExternalSearchRequest {
  @SerializedName("external_id")
  private String externalId = null;

  @SerializedName("provider")
  private String provider = null;

  public UserExternalSearchRequest withExternalId(String externalId) {
    this.externalId = externalId;
    return this;
  }

   /**
   * Get externalId
   * @return externalId
   **/
  @ApiModelProperty(example = "AAAA-BBBB-CCCC-DDDD", value = "")
  public String getExternalId() {
    return externalId;
  }

  public void setExternalId(String externalId) {
    this.externalId = externalId;
  }

  public UserExternalSearchRequest withProvider(String provider) {
    this.provider = provider;
    return this;
  }

   /**
   * Get provider
   * @return provider
   **/
  @ApiModelProperty(example = "BEOOK_1", value = "")
  public String getProvider() {
    return provider;
  }

  public void setProvider(String provider) {
    this.provider = provider;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserExternalSearchRequest other = (UserExternalSearchRequest) o;
    return Objects.equals(this.externalId, other.externalId) &&
        Objects.equals(this.provider, other.provider);
  }

  @Override
  public int hashCode() {
    return Objects.hash(externalId, provider);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class UserExternalSearchRequest {\n");
    builder.append("    externalId: ").append(indentValue(externalId)).append("\n");
    builder.append("    provider: ").append(indentValue(provider)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentValue(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

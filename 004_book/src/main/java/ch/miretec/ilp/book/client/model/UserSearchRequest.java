package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import org.threeten.bp.LocalDate;

/**
 * UserExtendedSearchRequest
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-19T12:45:56.712+02:00")
public class UserSearchRequest {
  @SerializedName("subject")
  private String subject = null;

  @SerializedName("given_name")
  private String givenName = null;

  @SerializedName("family_name")
  private String familyName = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("provider")
  private String provider = null;

  @SerializedName("mandant_group")
  private String mandantGroup = null;

  @SerializedName("creation_date")
  private LocalDate creationDate = null;

  public UserSearchRequest withSubject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * Get subject
   * @return subject
   **/
  @ApiModelProperty(example = "AAAA-BBBB-CCCC-DDDD-EEEE", value = "")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public UserSearchRequest withGivenName(String givenName) {
    this.givenName = givenName;
    return this;
  }

   /**
   * Get givenName
   * @return givenName
   **/
  @ApiModelProperty(example = "Max", value = "")
  public String getGivenName() {
    return givenName;
  }

  public void setGivenName(String givenName) {
    this.givenName = givenName;
  }

  public UserSearchRequest withFamilyName(String familyName) {
    this.familyName = familyName;
    return this;
  }

   /**
   * Get familyName
   * @return familyName
   **/
  @ApiModelProperty(example = "Muster", value = "")
  public String getFamilyName() {
    return familyName;
  }

  public void setFamilyName(String familyName) {
    this.familyName = familyName;
  }

  public UserSearchRequest withEmail(String email) {
    this.email = email;
    return this;
  }

   /**
   * Get email
   * @return email
   **/
  @ApiModelProperty(example = "@company.example", value = "")
  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public UserSearchRequest withProvider(String provider) {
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

  public UserSearchRequest withMandantGroup(String mandantGroup) {
    this.mandantGroup = mandantGroup;
    return this;
  }

   /**
   * Get mandantGroup
   * @return mandantGroup
   **/
  @ApiModelProperty(example = "SVBA", value = "")
  public String getMandantGroup() {
    return mandantGroup;
  }

  public void setMandantGroup(String mandantGroup) {
    this.mandantGroup = mandantGroup;
  }

  public UserSearchRequest withCreationDate(LocalDate creationDate) {
    this.creationDate = creationDate;
    return this;
  }

   /**
   * Get creationDate
   * @return creationDate
   **/
  @ApiModelProperty(example = "2017-07-21", value = "")
  public LocalDate getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(LocalDate creationDate) {
    this.creationDate = creationDate;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserSearchRequest other = (UserSearchRequest) o;
    return Objects.equals(this.subject, other.subject) &&
        Objects.equals(this.givenName, other.givenName) &&
        Objects.equals(this.familyName, other.familyName) &&
        Objects.equals(this.email, other.email) &&
        Objects.equals(this.provider, other.provider) &&
        Objects.equals(this.mandantGroup, other.mandantGroup) &&
        Objects.equals(this.creationDate, other.creationDate);
  }

  @Override
  public int hashCode() {
    return Objects.hash(subject, givenName, familyName, email, provider, mandantGroup, creationDate);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class UserExtendedSearchRequest {\n");
    builder.append("    subject: ").append(indentValue(subject)).append("\n");
    builder.append("    givenName: ").append(indentValue(givenName)).append("\n");
    builder.append("    familyName: ").append(indentValue(familyName)).append("\n");
    builder.append("    email: ").append(indentValue(email)).append("\n");
    builder.append("    provider: ").append(indentValue(provider)).append("\n");
    builder.append("    mandantGroup: ").append(indentValue(mandantGroup)).append("\n");
    builder.append("    creationDate: ").append(indentValue(creationDate)).append("\n");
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

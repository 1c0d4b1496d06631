package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * UserExtendedSearchDTO
 */
@javax.annotation.Generated(value = "io.swagger.codegen.languages.JavaClientCodegen", date = "2022-09-19T12:45:56.712+02:00")
public class UserExtendedSearchDto {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("subject")
  private String subject = null;

  @SerializedName("nickname")
  private String nickname = null;

  @SerializedName("given_name")
  private String givenName = null;

  @SerializedName("middle_name")
  private String middleName = null;

  @SerializedName("family_name")
  private String familyName = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("providers")
  private List<String> providers = null;

  @SerializedName("mandant_groups")
  private List<GroupDTO> mandantGroups = null;

  public UserExtendedSearchDto withDtoId(String dtoId) {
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

  public UserExtendedSearchDto withSubject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * Get subject
   * @return subject
   **/
  @ApiModelProperty(example = "AAA-BBB-CCC-DDD", required = true, value = "")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public UserExtendedSearchDto withNickname(String nickname) {
    this.nickname = nickname;
    return this;
  }

   /**
   * Get nickname
   * @return nickname
   **/
  @ApiModelProperty(example = "Maxi", value = "")
  public String getNickname() {
    return nickname;
  }

  public void setNickname(String nickname) {
    this.nickname = nickname;
  }

  public UserExtendedSearchDto withGivenName(String givenName) {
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

  public UserExtendedSearchDto withMiddleName(String middleName) {
    this.middleName = middleName;
    return this;
  }

   /**
   * Get middleName
   * @return middleName
   **/
  @ApiModelProperty(example = "Hans", value = "")
  public String getMiddleName() {
    return middleName;
  }

  public void setMiddleName(String middleName) {
    this.middleName = middleName;
  }

  public UserExtendedSearchDto withFamilyName(String familyName) {
    this.familyName = familyName;
    return this;
  }

   /**
   * Get familyName
   * @return familyName
   **/
  @ApiModelProperty(example = "muster", value = "")
  public String getFamilyName() {
    return familyName;
  }

  public void setFamilyName(String familyName) {
    this.familyName = familyName;
  }

  public UserExtendedSearchDto withEmail(String email) {
    this.email = email;
    return this;
  }

   /**
   * Get email
   * @return email
   **/
  @ApiModelProperty(example = "max.muster@mail.example", required = true, value = "")
  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public UserExtendedSearchDto withProviders(List<String> providers) {
    this.providers = providers;
    return this;
  }

  public UserExtendedSearchDto addProvider(String provider) {
    if (this.providers == null) {
      this.providers = new ArrayList<>();
    }
    this.providers.add(provider);
    return this;
  }

   /**
   * Get providers
   * @return providers
   **/
  @ApiModelProperty(example = "[\"BEOOK_1\",\"HEP_MAGENTO_1\"]", value = "")
  public List<String> getProviders() {
    return providers;
  }

  public void setProviders(List<String> providers) {
    this.providers = providers;
  }

  public UserExtendedSearchDto withMandantGroups(List<GroupDTO> mandantGroups) {
    this.mandantGroups = mandantGroups;
    return this;
  }

  public UserExtendedSearchDto addMandantGroup(GroupDTO mandantGroup) {
    if (this.mandantGroups == null) {
      this.mandantGroups = new ArrayList<>();
    }
    this.mandantGroups.add(mandantGroup);
    return this;
  }

   /**
   * Mandant Group names
   * @return mandantGroups
   **/
  @ApiModelProperty(value = "Mandant Group names")
  public List<GroupDTO> getMandantGroups() {
    return mandantGroups;
  }

  public void setMandantGroups(List<GroupDTO> mandantGroups) {
    this.mandantGroups = mandantGroups;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserExtendedSearchDto other = (UserExtendedSearchDto) o;
    return Objects.equals(this.dtoId, other.dtoId) &&
        Objects.equals(this.subject, other.subject) &&
        Objects.equals(this.nickname, other.nickname) &&
        Objects.equals(this.givenName, other.givenName) &&
        Objects.equals(this.middleName, other.middleName) &&
        Objects.equals(this.familyName, other.familyName) &&
        Objects.equals(this.email, other.email) &&
        Objects.equals(this.providers, other.providers) &&
        Objects.equals(this.mandantGroups, other.mandantGroups);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, subject, nickname, givenName, middleName, familyName, email, providers, mandantGroups);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class UserExtendedSearchDTO {\n");
    builder.append("    dtoId: ").append(indentValue(dtoId)).append("\n");
    builder.append("    subject: ").append(indentValue(subject)).append("\n");
    builder.append("    nickname: ").append(indentValue(nickname)).append("\n");
    builder.append("    givenName: ").append(indentValue(givenName)).append("\n");
    builder.append("    middleName: ").append(indentValue(middleName)).append("\n");
    builder.append("    familyName: ").append(indentValue(familyName)).append("\n");
    builder.append("    email: ").append(indentValue(email)).append("\n");
    builder.append("    providers: ").append(indentValue(providers)).append("\n");
    builder.append("    mandantGroups: ").append(indentValue(mandantGroups)).append("\n");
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

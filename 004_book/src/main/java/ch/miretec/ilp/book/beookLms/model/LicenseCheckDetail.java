/*
 * Holds the outcome of a license check, with each property mapped to a snake_case JSON key in the
 * order listed above the class. The properties are a validity flag, optional limits on groups and
 * relations, the users split into licensed and unlicensed lists, and the licensed products. The
 * constructor starts all three lists empty. The add-methods recreate a list only if a with- or
 * set-call replaced it with null, so appending works either way. valid and licenses use ALWAYS
 * inclusion and are written even when null, while the other properties follow the mapper's default
 * inclusion. equals and hashCode cover all seven fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Details of license check result.
 */
@JsonPropertyOrder({
  LicenseCheckDetail.DETAIL_RESULT_RESPONSE,
  LicenseCheckDetail.VALID,
  LicenseCheckDetail.MAX_GOUPS,
  LicenseCheckDetail.MAX_RELATIONS,
  LicenseCheckDetail.LICENSED_USERS,
  LicenseCheckDetail.UNLICENSED_USERS,
  LicenseCheckDetail.LICENSES
})


public class LicenseCheckDetail  {

  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;
  public static final String VALID = "valid";
  private Boolean valid;
  // The key string is used verbatim as the JSON name, so spelling it differently would stop this
  // property from binding to incoming max_goups values.
  public static final String MAX_GOUPS = "max_goups";
  private Integer maxGoups;
  public static final String MAX_RELATIONS = "max_relations";
  private Integer maxRelations;
  public static final String LICENSED_USERS = "licensed_users";
  private List<LmsUser> licensedUsers;
  public static final String UNLICENSED_USERS = "unlicensed_users";
  private List<LmsUser> unlicensedUsers;
  public static final String LICENSES = "licenses";
  private List<LicensedProduct> licenses;

  // Starting with empty lists means a freshly built detail serializes licenses as an empty array
  // rather than null. It also lets the add-methods append on the first call without a null check.
  public LicenseCheckDetail () {
    this.licensedUsers = new ArrayList<>();
    this.unlicensedUsers = new ArrayList<>();
    this.licenses = new ArrayList<>();
  }

  public LicenseCheckDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Optional detail result response.
   * @return detailResultResponse
  **/
  @Nullable
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public LicenseCheckDetail withValid(Boolean valid) {
    this.valid = valid;
    return this;
  }

  /**
   * Indicates whether the license check is valid.
   * @return valid
  **/
  @Nonnull
  @JsonProperty(VALID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public Boolean getValid() {
    return valid;
  }

  // ALWAYS overrides any mapper-level exclusion, so valid is written as null rather than omitted
  // when unset.
  @JsonProperty(VALID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setValid(Boolean valid) {
    this.valid = valid;
  }

  public LicenseCheckDetail withMaxGoups(Integer maxGoups) {
    this.maxGoups = maxGoups;
    return this;
  }

  /**
   * Maximum number of licensed groups.
   * @return maxGoups
  **/
  @Nullable
  @JsonProperty(MAX_GOUPS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Integer getMaxGoups() {
    return maxGoups;
  }

  @JsonProperty(MAX_GOUPS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setMaxGoups(Integer maxGoups) {
    this.maxGoups = maxGoups;
  }

  public LicenseCheckDetail withMaxRelations(Integer maxRelations) {
    this.maxRelations = maxRelations;
    return this;
  }

  /**
   * Maximum number of licensed relations.
   * @return maxRelations
  **/
  @Nullable
  @JsonProperty(MAX_RELATIONS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Integer getMaxRelations() {
    return maxRelations;
  }

  @JsonProperty(MAX_RELATIONS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setMaxRelations(Integer maxRelations) {
    this.maxRelations = maxRelations;
  }

  // Stores the caller's list reference itself, so later changes to that list show through this
  // object. Passing null clears the list.
  public LicenseCheckDetail withLicensedUsers(List<LmsUser> licensedUsers) {
    this.licensedUsers = licensedUsers;
    return this;
  }

  // Recreates the list when a previous with- or set-call left it null, then appends. Duplicates
  // and null elements are appended as given.
  public LicenseCheckDetail addLicensedUser(LmsUser licensedUser) {
    if (this.licensedUsers == null) {
      this.licensedUsers = new ArrayList<>();
    }
    this.licensedUsers.add(licensedUser);
    return this;
  }

  /**
   * JSON array of licensed users.
   * @return licensedUsers
  **/
  @Nullable
  @JsonProperty(LICENSED_USERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<LmsUser> getLicensedUsers() {
    return licensedUsers;
  }

  // Jackson calls this setter during deserialization. An absent key leaves the constructor's empty
  // list in place, while an explicit JSON null replaces it with null.
  @JsonProperty(LICENSED_USERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setLicensedUsers(List<LmsUser> licensedUsers) {
    this.licensedUsers = licensedUsers;
  }

  public LicenseCheckDetail withUnlicensedUsers(List<LmsUser> unlicensedUsers) {
    this.unlicensedUsers = unlicensedUsers;
    return this;
  }

  // Uses the same lazy re-creation as addLicensedUser, applied to the unlicensed list.
  public LicenseCheckDetail addUnlicensedUser(LmsUser unlicensedUser) {
    if (this.unlicensedUsers == null) {
      this.unlicensedUsers = new ArrayList<>();
    }
    this.unlicensedUsers.add(unlicensedUser);
    return this;
  }

  /**
   * JSON array of unlicensed users.
   * @return unlicensedUsers
  **/
  @Nullable
  @JsonProperty(UNLICENSED_USERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<LmsUser> getUnlicensedUsers() {
    return unlicensedUsers;
  }

  @JsonProperty(UNLICENSED_USERS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setUnlicensedUsers(List<LmsUser> unlicensedUsers) {
    this.unlicensedUsers = unlicensedUsers;
  }

  public LicenseCheckDetail withLicenses(List<LicensedProduct> licenses) {
    this.licenses = licenses;
    return this;
  }

  // Appends to licenses, recreating the list first if it was set to null. Returning this allows
  // several addLicense calls to be chained.
  public LicenseCheckDetail addLicense(LicensedProduct license) {
    if (this.licenses == null) {
      this.licenses = new ArrayList<>();
    }
    this.licenses.add(license);
    return this;
  }

  /**
   * JSON array of licenses.
   * @return licenses
  **/
  @Nonnull
  @JsonProperty(LICENSES)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public List<LicensedProduct> getLicenses() {
    return licenses;
  }

  // ALWAYS inclusion here and on the getter makes licenses appear in output even after it was set
  // to null.
  @JsonProperty(LICENSES)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public void setLicenses(List<LicensedProduct> licenses) {
    this.licenses = licenses;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LicenseCheckDetail licenseCheckDetail = (LicenseCheckDetail) o;
    // List fields are compared with List.equals, so order matters: the same users in a different
    // order make two details unequal.
    return Objects.equals(this.detailResultResponse, licenseCheckDetail.detailResultResponse) &&
        Objects.equals(this.valid, licenseCheckDetail.valid) &&
        Objects.equals(this.maxGoups, licenseCheckDetail.maxGoups) &&
        Objects.equals(this.maxRelations, licenseCheckDetail.maxRelations) &&
        Objects.equals(this.licensedUsers, licenseCheckDetail.licensedUsers) &&
        Objects.equals(this.unlicensedUsers, licenseCheckDetail.unlicensedUsers) &&
        Objects.equals(this.licenses, licenseCheckDetail.licenses);
  }

  @Override
  public int hashCode() {
    // The hash covers the same seven fields as equals, keeping the two consistent. Mutating a list
    // after the object is placed in a hash set changes its hash.
    return Objects.hash(detailResultResponse, valid, maxGoups, maxRelations, licensedUsers, unlicensedUsers, licenses);
  }

  @Override
  public java.lang.String toString() {

    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LicenseCheckDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    valid: ").append(toIndentedString(valid)).append("\n");
    sb.append("    maxGoups: ").append(toIndentedString(maxGoups)).append("\n");
    sb.append("    maxRelations: ").append(toIndentedString(maxRelations)).append("\n");
    // Lists print through their own toString, which calls LmsUser.toString for each element; the
    // helper then indents every nested line.
    sb.append("    licensedUsers: ").append(toIndentedString(licensedUsers)).append("\n");
    sb.append("    unlicensedUsers: ").append(toIndentedString(unlicensedUsers)).append("\n");
    sb.append("    licenses: ").append(toIndentedString(licenses)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    // Null fields print as the literal text null instead of throwing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

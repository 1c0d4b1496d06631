/*
 * Describes a user by subject identifier, email, first name, last name and a list of linked
 * accounts, mapped to the JSON keys in the property order. The constructor starts the account list
 * empty. addAccount recreates the list if a with- or set-call replaced it with null, so accounts
 * can be appended after any sequence of calls. All five properties use the mapper's default
 * inclusion. Instances appear inside LicenseCheckDetail's licensed and unlicensed user lists,
 * where their equals decides list equality.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * user
 */
@JsonPropertyOrder({
  LmsUser.IA_SUBJECT,
  LmsUser.EMAIL,
  LmsUser.FIRSTNAME,
  LmsUser.LASTNAME,
  LmsUser.ACCOUNTS
})


public class LmsUser  {

  // Key constants are reused by the property order and by both annotations on each accessor pair.
  public static final String IA_SUBJECT = "ia_subject";
  private String iaSubject;
  public static final String EMAIL = "email";
  private String email;
  public static final String FIRSTNAME = "firstname";
  private String firstname;
  public static final String LASTNAME = "lastname";
  private String lastname;
  public static final String ACCOUNTS = "accounts";
  private List<LmsAccount> accounts;

  // The empty initial list lets addAccount skip the null check on first use. It also makes a new
  // user serialize accounts as an empty array.
  public LmsUser () {
    this.accounts = new ArrayList<>();
  }

  public LmsUser withIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
    return this;
  }

  /**
   * Subject identifier of the user.
   * @return iaSubject
  **/
  @Nullable
  @JsonProperty(IA_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getIaSubject() {
    return iaSubject;
  }

  @JsonProperty(IA_SUBJECT)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setIaSubject(String iaSubject) {
    this.iaSubject = iaSubject;
  }

  public LmsUser withEmail(String email) {
    this.email = email;
    return this;
  }

  /**
   * Email of the user.
   * @return email
  **/
  @Nullable
  @JsonProperty(EMAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getEmail() {
    return email;
  }

  @JsonProperty(EMAIL)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setEmail(String email) {
    this.email = email;
  }

  public LmsUser withFirstname(String firstname) {
    this.firstname = firstname;
    return this;
  }

  /**
   * First name of the user.
   * @return firstname
  **/
  @Nullable
  @JsonProperty(FIRSTNAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getFirstname() {
    return firstname;
  }

  @JsonProperty(FIRSTNAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  public LmsUser withLastname(String lastname) {
    this.lastname = lastname;
    return this;
  }

  /**
   * User's surname. Optional.
   * @return lastname
  **/
  @Nullable
  @JsonProperty(LASTNAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public String getLastname() {
    return lastname;
  }

  @JsonProperty(LASTNAME)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  // Keeps the caller's list itself, not a copy. Passing null clears the accounts until addAccount
  // recreates the list.
  public LmsUser withAccounts(List<LmsAccount> accounts) {
    this.accounts = accounts;
    return this;
  }

  // Appends one account, first restoring an empty list if needed. Null and duplicate accounts are
  // appended as given.
  public LmsUser addAccount(LmsAccount account) {
    if (this.accounts == null) {
      this.accounts = new ArrayList<>();
    }
    this.accounts.add(account);
    return this;
  }

  /**
   * List of accounts linked to this user.
   * @return accounts
  **/
  @Nullable
  @JsonProperty(ACCOUNTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<LmsAccount> getAccounts() {
    return accounts;
  }

  // Deserialization replaces the constructor's list only when the accounts key is present, and an
  // explicit JSON null leaves the field null.
  @JsonProperty(ACCOUNTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public void setAccounts(List<LmsAccount> accounts) {
    this.accounts = accounts;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LmsUser lmsUser = (LmsUser) o;
    // All five fields take part. Accounts are compared element by element in order, so reordering
    // them breaks equality.
    return Objects.equals(this.iaSubject, lmsUser.iaSubject) &&
        Objects.equals(this.email, lmsUser.email) &&
        Objects.equals(this.firstname, lmsUser.firstname) &&
        Objects.equals(this.lastname, lmsUser.lastname) &&
        Objects.equals(this.accounts, lmsUser.accounts);
  }

  @Override
  public int hashCode() {
    // The hash covers the same fields as equals, so equal users hash equally.
    return Objects.hash(iaSubject, email, firstname, lastname, accounts);
  }

  @Override
  public java.lang.String toString() {

    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    sb.append("class LMSUserDTO1 {\n");
    
    sb.append("    iaSubject: ").append(toIndentedString(iaSubject)).append("\n");
    sb.append("    email: ").append(toIndentedString(email)).append("\n");
    sb.append("    firstname: ").append(toIndentedString(firstname)).append("\n");
    sb.append("    lastname: ").append(toIndentedString(lastname)).append("\n");
    // The accounts list prints through List.toString using each element's own toString, then the
    // helper indents it.
    sb.append("    accounts: ").append(toIndentedString(accounts)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private java.lang.String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents continuation lines of nested output by four spaces.
    return o.toString().replace("\n", "\n    ");
  }
}

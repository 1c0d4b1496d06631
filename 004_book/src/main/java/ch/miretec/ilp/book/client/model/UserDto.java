/*
 * Gson reads and writes the nine fields under the annotated keys, so the same class works as a
 * request body and as a reply item. Every field has a getter and a setter and starts as null,
 * which stands for an unset value. Equality, hashing and the text form are all built from the full
 * set of fields.
 */
package ch.miretec.ilp.book.client.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;
import org.threeten.bp.OffsetDateTime;

/**
 * A user of the identity service as sent and received by the user endpoints.
 */
public class UserDto {
  @SerializedName("subject")
  private String subject = null;

  @SerializedName("email")
  private String email = null;

  @SerializedName("firstname")
  private String firstname = null;

  @SerializedName("lastname")
  private String lastname = null;

  @SerializedName("name")
  private String name = null;

  @SerializedName("avatar")
  private String avatar = null;

  @SerializedName("gender")
  private String gender = null;

  @SerializedName("locale")
  private String locale = null;

  @SerializedName("creation_date")
  private OffsetDateTime creationDate = null;

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getFirstname() {
    return firstname;
  }

  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  public String getLastname() {
    return lastname;
  }

  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public String getGender() {
    return gender;
  }

  public void setGender(String gender) {
    this.gender = gender;
  }

  public String getLocale() {
    return locale;
  }

  public void setLocale(String locale) {
    this.locale = locale;
  }

  public OffsetDateTime getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(OffsetDateTime creationDate) {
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
    UserDto other = (UserDto) o;
    // Compares all nine fields null-safely with Objects.equals. Because of the getClass check, an
    // instance of a subclass never equals a plain UserDto.
    return Objects.equals(subject, other.subject) && Objects.equals(email, other.email) && Objects.equals(firstname, other.firstname) && Objects.equals(lastname, other.lastname) && Objects.equals(name, other.name) && Objects.equals(avatar, other.avatar) && Objects.equals(gender, other.gender) && Objects.equals(locale, other.locale) && Objects.equals(creationDate, other.creationDate);
  }

  @Override
  public int hashCode() {
    // Hashes the same nine fields that equals compares, so equal objects get equal hashes. The
    // setters change these fields, so a UserDto changed after being put into a HashSet, or used as
    // a HashMap key, is no longer found there.
    return Objects.hash(subject, email, firstname, lastname, name, avatar, gender, locale, creationDate);
  }

  @Override
  public String toString() {
    // Lists every field, including the email, in declaration order. Null fields print as null.
    return "UserDto [subject=" + subject + ", email=" + email + ", firstname=" + firstname + ", lastname=" + lastname + ", name=" + name + ", avatar=" + avatar + ", gender=" + gender + ", locale=" + locale + ", creationDate=" + creationDate + "]";
  }
}

/*
 * Jackson bean of the signed-in user's display data: five strings under the keys subject,
 * firstname, lastname, email and avatar. Each string is null until set and is stored without any
 * check or normalisation.
 */
package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Objects;

/**
 * The logged-in user as the dashboard shows it.
 */
public class UserDto {
  @JsonProperty("subject")
  private String subject = null;

  @JsonProperty("firstname")
  private String firstname = null;

  @JsonProperty("lastname")
  private String lastname = null;

  @JsonProperty("email")
  private String email = null;

  @JsonProperty("avatar")
  private String avatar = null;

  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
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

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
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
    // All five strings must match exactly, case-sensitively, for two users to be equal. The hash
    // covers the same five fields, so it stays consistent with equals.
    return Objects.equals(subject, other.subject) && Objects.equals(firstname, other.firstname) && Objects.equals(lastname, other.lastname) && Objects.equals(email, other.email) && Objects.equals(avatar, other.avatar);
  }

  @Override
  public int hashCode() {
    return Objects.hash(subject, firstname, lastname, email, avatar);
  }

  @Override
  public String toString() {
    // Every field, email included, appears verbatim, so any log of this object writes them out.
    return "UserDto [subject=" + subject + ", firstname=" + firstname + ", lastname=" + lastname + ", email=" + email + ", avatar=" + avatar + "]";
  }
}

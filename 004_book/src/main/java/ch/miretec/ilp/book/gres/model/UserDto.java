/*
 * A user record with four strings under the JSON names "subject", "firstname", "lastname" and
 * "email", all null until set. equals and hashCode use all four fields, so two records with the
 * same subject but a different email are not equal.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * A user as GReS knows it.
 */
public class UserDto {
  @SerializedName("subject")
  private String subject = null;

  @SerializedName("firstname")
  private String firstname = null;

  @SerializedName("lastname")
  private String lastname = null;

  @SerializedName("email")
  private String email = null;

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

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserDto other = (UserDto) o;
    return Objects.equals(subject, other.subject) && Objects.equals(firstname, other.firstname) && Objects.equals(lastname, other.lastname) && Objects.equals(email, other.email);
  }

  @Override
  public int hashCode() {
    return Objects.hash(subject, firstname, lastname, email);
  }

  @Override
  public String toString() {
    // Prints every field, including the email, so logging this object writes the email address
    // into the log.
    return "UserDto [subject=" + subject + ", firstname=" + firstname + ", lastname=" + lastname + ", email=" + email + "]";
  }
}

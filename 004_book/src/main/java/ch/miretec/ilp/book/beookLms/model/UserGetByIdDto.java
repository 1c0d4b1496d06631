/*
 * Names the users to look up: an optional dto id plus a list of user subject strings, written
 * under dto_id and user_subjects. The list starts empty. It can be replaced with withUserSubjects
 * or setUserSubjects, or grown one entry at a time with addUserSubject, which recreates it if it
 * was set to null. The object keeps whatever list reference it is given, so changes made through
 * that reference show up here and in equals and hashCode.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
  UserGetByIdDto.dtoIdKey
  ,UserGetByIdDto.userSubjectsKey
})
public class UserGetByIdDto {
  public static final String dtoIdKey = "dto_id";
  private String dtoId;
  public static final String userSubjectsKey = "user_subjects";
  // Starts as an empty ArrayList, so addUserSubject works on a fresh object. Under default
  // inclusion the JSON then carries [] rather than null.
  private List<String> userSubjects = new ArrayList<String>();

  /**
   * Construtor method for used in a builder context
   */
  public UserGetByIdDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * Dto id
   * @return dtoId
  */

  @Nullable
  @JsonProperty(UserGetByIdDto.dtoIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public String getDtoId() {
    return dtoId;
  }
  @JsonProperty(UserGetByIdDto.dtoIdKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  /**
   * Construtor method for used in a builder context
   */
  public UserGetByIdDto withUserSubjects(List<String> userSubjects) {
    // Keeps the caller's list itself, not a copy, so later edits through either reference affect
    // both.
    this.userSubjects = userSubjects;
    return this;
  }

  /**
   * Construtor method for used in a builder context
   */
  public UserGetByIdDto addUserSubject(String userSubject) {
    // Handles a list cleared by setUserSubjects(null) or withUserSubjects(null) by making a new
    // empty list before adding.
    if (this.userSubjects == null) {
      this.userSubjects = new ArrayList<String>();
    }
    // Adds to whatever list is current. An unmodifiable list, such as one from List.of, makes this
    // throw UnsupportedOperationException. Duplicates and null subjects are accepted as they are.
    this.userSubjects.add(userSubject);
    return this;
  }

   /**
   * User subjects
   * @return userSubjects
  */

  @Nullable
  @JsonProperty(UserGetByIdDto.userSubjectsKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<String> getUserSubjects() {
    // Returns the live list, not a copy, so a caller that modifies it changes this object.
    return userSubjects;
  }
  @JsonProperty(UserGetByIdDto.userSubjectsKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUserSubjects(List<String> userSubjects) {
    this.userSubjects = userSubjects;
  }

  @Override
  public boolean equals(Object oParam) {
    if (this == oParam) return true;
    if (oParam == null || getClass() != oParam.getClass()) return false;
    UserGetByIdDto o = (UserGetByIdDto) oParam;

    // Lists compare element by element in order, so [a, b] and [b, a] are not equal.
    return Objects.equals(this.dtoId, o.dtoId)
      &&Objects.equals(this.userSubjects, o.userSubjects);
  }

  @Override
  public int hashCode() {
    // The list's hash changes whenever entries are added. An instance should not be mutated while
    // it is a key in a hash-based collection.
    return Objects.hash(
      dtoId
      ,userSubjects
    );
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserGetByIdDto").append(" {\n");

    sb.append("    ").append("dtoId").append(": ").append(indent(dtoId)).append("\n");
    // The list prints in bracketed form: [a, b] for two subjects and [] when empty.
    sb.append("    ").append("userSubjects").append(": ").append(indent(userSubjects)).append("\n");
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

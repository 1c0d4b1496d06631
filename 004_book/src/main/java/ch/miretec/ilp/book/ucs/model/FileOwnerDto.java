/*
 * Holds a file owner as two strings, a subject and an identity provider, which Jackson maps to the
 * JSON keys owner_subject and identity_provider through annotations on the accessors. The
 * chainable with-methods and the plain setters write the same two fields, and Jackson calls the
 * setters when reading JSON. Equality, hashing and the text form all use both fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
  "owner_subject",
  "identity_provider"
})
public class FileOwnerDto {

  // The constant holds the same text as the annotation literals, but the annotations do not read
  // it. Renaming the key means changing the constant, the order list and both @JsonProperty
  // values.
  public static final String ownerSubjectKey = "owner_subject";
  private String ownerSubject;

  public static final String identityProviderKey = "identity_provider";
  private String identityProvider;

  // Returns this, so a caller can set both fields in one chained expression before the object is
  // serialized.
  public FileOwnerDto withOwnerSubject(String ownerSubject){
    this.ownerSubject = ownerSubject;
    return this;
  }

  // Include.ALWAYS writes "owner_subject": null when the field was never set. @Nonnull only marks
  // the contract and nothing here enforces it.
  @Nonnull
  @JsonProperty("owner_subject")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getOwnerSubject() {
    return ownerSubject;
  }

  @JsonProperty("owner_subject")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setOwnerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
  }

  public FileOwnerDto withIdentityProvider(String identityProvider){
    this.identityProvider = identityProvider;
    return this;
  }

  @Nonnull
  @JsonProperty("identity_provider")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getIdentityProvider() {
    return identityProvider;
  }

  @JsonProperty("identity_provider")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setIdentityProvider(String identityProvider) {
    this.identityProvider = identityProvider;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    // The getClass comparison means an instance of a subclass is never equal to a FileOwnerDto.
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    FileOwnerDto fileOwnerDTO = (FileOwnerDto) o;
    return Objects.equals(this.ownerSubject, fileOwnerDTO.ownerSubject)
      && Objects.equals(this.identityProvider, fileOwnerDTO.identityProvider);
  }

  @Override
  public int hashCode() {
    return Objects.hash(ownerSubject, identityProvider);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The header is a fixed literal and does not follow the class name.
    sb.append("class FileOwnerDTO1 {\n");
    sb.append("    ownerSubject: ").append(toIndentedString(ownerSubject)).append("\n");
    sb.append("    identityProvider: ")
        .append(toIndentedString(identityProvider))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Null becomes the text "null". Every line break in a nested value's text gets four spaces after
  // it, so "a\nb" becomes "a\n    b".
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

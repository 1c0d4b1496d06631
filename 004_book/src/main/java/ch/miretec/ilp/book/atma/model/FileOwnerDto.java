/*
 * Names a file owner as a subject within an identity provider, plus a correlation dtoId, as a
 * Gson-mapped model with the JSON keys dto_id, owner_subject and identity_provider. Each field has
 * a chaining setter that returns this and a void setter, and equals, hashCode and toString are
 * built from all three fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(description = "contains owner subject and idp information")
public class FileOwnerDto   {
  @SerializedName("dto_id")
  private String dtoId = null;

  /**
   * The schema marks both ownerSubject and identityProvider as required while dtoId is not;
   * nothing in this class checks either.
   */
  @SerializedName("owner_subject")
  private String ownerSubject = null;

  @SerializedName("identity_provider")
  private String identityProvider = null;

  public FileOwnerDto dtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @Schema(example = "1o38id", description = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  /**
   * Returns this, so an owner can be built in one expression such as new
   * FileOwnerDto().ownerSubject(sub).identityProvider(idp).
   */
  public FileOwnerDto ownerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
    return this;
  }

   /**
   * UUID of user
   * @return ownerSubject
  **/
  @Schema(example = "D3511B5E-4452-6611-D807-58E4A0D0D3A3", required = true, description = "UUID of user")
  public String getOwnerSubject() {
    return ownerSubject;
  }

  public void setOwnerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
  }

  public FileOwnerDto identityProvider(String identityProvider) {
    this.identityProvider = identityProvider;
    return this;
  }

   /**
   * identity provider for owner subject
   * @return identityProvider
  **/
  @Schema(example = "READIFY_1", required = true, description = "identity provider for owner subject")
  public String getIdentityProvider() {
    return identityProvider;
  }

  public void setIdentityProvider(String identityProvider) {
    this.identityProvider = identityProvider;
  }


  /**
   * Comparing getClass rather than using instanceof keeps equality symmetric between this class
   * and any subclass.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileOwnerDto fileOwnerDTO = (FileOwnerDto) o;
    return Objects.equals(this.dtoId, fileOwnerDTO.dtoId) &&
        Objects.equals(this.ownerSubject, fileOwnerDTO.ownerSubject) &&
        Objects.equals(this.identityProvider, fileOwnerDTO.identityProvider);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals; null values are accepted by Objects.hash.
    return Objects.hash(dtoId, ownerSubject, identityProvider);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileOwnerDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    ownerSubject: ").append(toIndentedString(ownerSubject)).append("\n");
    sb.append("    identityProvider: ").append(toIndentedString(identityProvider)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Only non-null values reach this point; each newline in them gains four spaces of indent.
    return o.toString().replace("\n", "\n    ");
  }

}

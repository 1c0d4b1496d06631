/*
 * Carries seven properties describing the target of a delete: string identifiers, a version
 * number, an AssetStage value and a flag for deleting on storage. Every getter is marked Nonnull
 * and uses Include.ALWAYS, so each key is written on every serialization, as JSON null when unset.
 * FileDeleteDetail holds one of these per result entry. The with* builders and the setters share
 * the same fields, and equals, hashCode and toString each cover all seven.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Sets the JSON key order, with dto_id first and delete_on_storage last.
 */
@JsonPropertyOrder({
    FileDeleteDto.DTO_ID,
    FileDeleteDto.OWNER_SUBJECT,
    FileDeleteDto.IDENTITY_PROVIDER,
    FileDeleteDto.FILE_REFERENCE,
    FileDeleteDto.VERSION,
    FileDeleteDto.ASSET_STAGE,
    FileDeleteDto.DELETE_ON_STORAGE
})
public class FileDeleteDto {
  // Apart from dto_id and delete_on_storage, the key texts match FileDto's constants, so both
  // types use the same JSON names for the shared properties.
  public static final String DTO_ID = "dto_id";
  private String dtoId;
  public static final String OWNER_SUBJECT = "owner_subject";
  private String ownerSubject;
  public static final String IDENTITY_PROVIDER = "identity_provider";
  private String identityProvider;
  public static final String FILE_REFERENCE = "file_reference";
  private String fileReference;
  public static final String VERSION = "version";
  // Boxed, so it can be null; assigning getVersion() to an int throws NullPointerException when
  // the version was never set.
  private Integer version;
  public static final String ASSET_STAGE = "asset_stage";
  private AssetStage assetStage;
  public static final String DELETE_ON_STORAGE = "delete_on_storage";
  // Boxed Boolean with three states; if (dto.getDeleteOnStorage()) throws on null, whereas
  // Boolean.TRUE.equals(dto.getDeleteOnStorage()) treats null as false.
  private Boolean deleteOnStorage;

  // Changes this instance and returns it, so a DTO can be built in one chain like new
  // FileDeleteDto().withDtoId(id).withVersion(3).
  public FileDeleteDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  // No setter or builder here checks for null; with Include.ALWAYS an unset id is serialized as
  // "dto_id": null rather than omitted.
  @Nonnull
  @JsonProperty(DTO_ID)
  @JsonInclude(Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(DTO_ID)
  @JsonInclude(Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public FileDeleteDto withOwnerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
    return this;
  }

  @Nonnull
  @JsonProperty(OWNER_SUBJECT)
  @JsonInclude(Include.ALWAYS)
  public String getOwnerSubject() {
    return ownerSubject;
  }

  @JsonProperty(OWNER_SUBJECT)
  @JsonInclude(Include.ALWAYS)
  public void setOwnerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
  }

  public FileDeleteDto withIdentityProvider(String identityProvider) {
    this.identityProvider = identityProvider;
    return this;
  }

  @Nonnull
  @JsonProperty(IDENTITY_PROVIDER)
  @JsonInclude(Include.ALWAYS)
  public String getIdentityProvider() {
    return identityProvider;
  }

  @JsonProperty(IDENTITY_PROVIDER)
  @JsonInclude(Include.ALWAYS)
  public void setIdentityProvider(String identityProvider) {
    this.identityProvider = identityProvider;
  }

  public FileDeleteDto withFileReference(String fileReference) {
    this.fileReference = fileReference;
    return this;
  }

  @Nonnull
  @JsonProperty(FILE_REFERENCE)
  @JsonInclude(Include.ALWAYS)
  public String getFileReference() {
    return fileReference;
  }

  @JsonProperty(FILE_REFERENCE)
  @JsonInclude(Include.ALWAYS)
  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

  // Takes the boxed type, so callers may pass null without an immediate error.
  public FileDeleteDto withVersion(Integer version) {
    this.version = version;
    return this;
  }

  @Nonnull
  @JsonProperty(VERSION)
  @JsonInclude(Include.ALWAYS)
  public Integer getVersion() {
    return version;
  }

  @JsonProperty(VERSION)
  @JsonInclude(Include.ALWAYS)
  public void setVersion(Integer version) {
    this.version = version;
  }

  public FileDeleteDto withAssetStage(AssetStage assetStage) {
    this.assetStage = assetStage;
    return this;
  }

  @Nonnull
  @JsonProperty(ASSET_STAGE)
  @JsonInclude(Include.ALWAYS)
  public AssetStage getAssetStage() {
    return assetStage;
  }

  @JsonProperty(ASSET_STAGE)
  @JsonInclude(Include.ALWAYS)
  public void setAssetStage(AssetStage assetStage) {
    this.assetStage = assetStage;
  }

  // Stores the flag unchanged, so null stays distinct from false here and in equals.
  public FileDeleteDto withDeleteOnStorage(Boolean deleteOnStorage) {
    this.deleteOnStorage = deleteOnStorage;
    return this;
  }

  @Nonnull
  @JsonProperty(DELETE_ON_STORAGE)
  @JsonInclude(Include.ALWAYS)
  public Boolean getDeleteOnStorage() {
    return deleteOnStorage;
  }

  @JsonProperty(DELETE_ON_STORAGE)
  @JsonInclude(Include.ALWAYS)
  public void setDeleteOnStorage(Boolean deleteOnStorage) {
    this.deleteOnStorage = deleteOnStorage;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileDeleteDto other = (FileDeleteDto) o;
    // Compares all seven fields; Integer and Boolean are compared by value, so two separately
    // created Integer objects holding 200 still match.
    return Objects.equals(this.dtoId, other.dtoId)
        && Objects.equals(this.ownerSubject, other.ownerSubject)
        && Objects.equals(this.identityProvider, other.identityProvider)
        && Objects.equals(this.fileReference, other.fileReference)
        && Objects.equals(this.version, other.version)
        && Objects.equals(this.assetStage, other.assetStage)
        && Objects.equals(this.deleteOnStorage, other.deleteOnStorage);
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, keeping equal DTOs in the same hash
    // bucket.
    return Objects.hash(
        dtoId,
        ownerSubject,
        identityProvider,
        fileReference,
        version,
        assetStage,
        deleteOnStorage);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileDeleteDTO1 {\n");
    // Each field is passed through toIndentedString, so unset fields print as null instead of
    // failing.
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    ownerSubject: ").append(toIndentedString(ownerSubject)).append("\n");
    sb.append("    identityProvider: ").append(toIndentedString(identityProvider)).append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
    sb.append("    deleteOnStorage: ").append(toIndentedString(deleteOnStorage)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }

    // Only values whose text contains newlines change here; a plain id or number passes through
    // unchanged.
    return o.toString().replace("\n", "\n    ");
  }
}

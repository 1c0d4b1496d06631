/*
 * Carries a request that names an owner by subject and identity provider, a file by reference, a
 * version number, an asset stage and a FileGroup. All seven fields are marked @Nonnull and use
 * Include.ALWAYS, so every key is written even when its value is null. Keys appear in the order
 * listed on the class. The with-methods and the setters write the same fields, so either can fill
 * the object before serialization. equals, hashCode and toString each cover all seven fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
  "dto_id",
  "owner_subject",
  "identity_provider",
  "file_reference",
  "version",
  "asset_stage",
  "group"
})
public class FileRemoveGroupDto {

  // Each key constant holds the same text as its annotations but is not referenced by them. A
  // rename has to touch the constant, the order list and both accessors.
  public static final String dtoIdKey = "dto_id";
  private String dtoId;

  public static final String ownerSubjectKey = "owner_subject";
  private String ownerSubject;

  public static final String identityProviderKey = "identity_provider";
  private String identityProvider;

  public static final String fileReferenceKey = "file_reference";
  private String fileReference;

  public static final String versionKey = "version";
  // Boxed Integer, so the version can be null. An unset version serializes as "version": null
  // rather than 0.
  private Integer version;

  public static final String assetStageKey = "asset_stage";
  private AssetStage assetStage;

  public static final String groupKey = "group";
  // Equality and hashing of the whole DTO depend on FileGroup's own equals and hashCode.
  private FileGroup group;

  // Each with-method assigns its field and returns this, so a request can be built as new
  // FileRemoveGroupDto().withFileReference(ref).withVersion(3). The last write to a field wins.
  public FileRemoveGroupDto withDtoId(String dtoId){
    this.dtoId = dtoId;
    return this;
  }

  // @Nonnull documents the contract only. An unset field returns null and is still written,
  // because Include.ALWAYS keeps null values.
  @Nonnull
  @JsonProperty("dto_id")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty("dto_id")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public FileRemoveGroupDto withOwnerSubject(String ownerSubject){
    this.ownerSubject = ownerSubject;
    return this;
  }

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

  public FileRemoveGroupDto withIdentityProvider(String identityProvider){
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

  public FileRemoveGroupDto withFileReference(String fileReference){
    this.fileReference = fileReference;
    return this;
  }

  // Unlike in FilePutDto, the file reference here is required and always written.
  @Nonnull
  @JsonProperty("file_reference")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getFileReference() {
    return fileReference;
  }

  @JsonProperty("file_reference")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

  // Passing an int literal such as 3 autoboxes to Integer.
  public FileRemoveGroupDto withVersion(Integer version){
    this.version = version;
    return this;
  }

  @Nonnull
  @JsonProperty("version")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public Integer getVersion() {
    return version;
  }

  @JsonProperty("version")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setVersion(Integer version) {
    this.version = version;
  }

  public FileRemoveGroupDto withAssetStage(AssetStage assetStage){
    this.assetStage = assetStage;
    return this;
  }

  @Nonnull
  @JsonProperty("asset_stage")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public AssetStage getAssetStage() {
    return assetStage;
  }

  @JsonProperty("asset_stage")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setAssetStage(AssetStage assetStage) {
    this.assetStage = assetStage;
  }

  public FileRemoveGroupDto withGroup(FileGroup group){
    this.group = group;
    return this;
  }

  @Nonnull
  @JsonProperty("group")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public FileGroup getGroup() {
    return group;
  }

  @JsonProperty("group")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setGroup(FileGroup group) {
    this.group = group;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The getClass test means an instance of a subclass never equals a FileRemoveGroupDto.
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    FileRemoveGroupDto fileRemoveGroupDTO = (FileRemoveGroupDto) o;
    // Objects.equals compares Integer versions by value, so two separately boxed 1000 values match
    // even though == on them could be false. Two nulls also count as equal.
    return Objects.equals(this.dtoId, fileRemoveGroupDTO.dtoId)
      && Objects.equals(this.ownerSubject, fileRemoveGroupDTO.ownerSubject)
      && Objects.equals(this.identityProvider, fileRemoveGroupDTO.identityProvider)
      && Objects.equals(this.fileReference, fileRemoveGroupDTO.fileReference)
      && Objects.equals(this.version, fileRemoveGroupDTO.version)
      && Objects.equals(this.assetStage, fileRemoveGroupDTO.assetStage)
      && Objects.equals(this.group, fileRemoveGroupDTO.group);
  }

  @Override
  public int hashCode() {
    // Covers the same seven fields as equals, so equal requests hash alike. A field added to
    // equals must be added here too.
    return Objects.hash(
        dtoId, ownerSubject, identityProvider, fileReference, version, assetStage, group);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The header is a fixed literal and does not follow the class name.
    sb.append("class FileRemoveGroupDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    ownerSubject: ").append(toIndentedString(ownerSubject)).append("\n");
    sb.append("    identityProvider: ")
        .append(toIndentedString(identityProvider))
        .append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    // A null version prints as "null", not as 0.
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
    sb.append("    group: ").append(toIndentedString(group)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Returns "null" for null. Otherwise it adds four spaces after each line break, so a multi-line
  // group value nests under the "group:" label.
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

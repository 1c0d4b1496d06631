/*
 * Carries one JSON object made of an id, an owner subject with its identity provider, a file
 * reference with a version, an asset stage and a nested FileGroup. Jackson reads and writes it
 * through the snake_case key constants in a fixed order; all seven properties use Include.ALWAYS,
 * so every key appears even when its value is null. Fluent setters return this for chaining.
 * equals, hashCode and toString cover the same seven fields and delegate to AssetStage and
 * FileGroup for the nested values.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Pins the JSON key order to this list, so serialized output always starts with dto_id and ends
 * with group.
 */
@JsonPropertyOrder({ 
    FileAddGroupDto.dtoIdKey, 
    FileAddGroupDto.ownerSubjectKey, 
    FileAddGroupDto.identityProviderKey, 
    FileAddGroupDto.fileReferenceKey, 
    FileAddGroupDto.versionKey, 
    FileAddGroupDto.assetStageKey, 
    FileAddGroupDto.groupKey 
})
public class FileAddGroupDto {

  // Key constants double as the names in @JsonProperty, so a key change here changes both reading
  // and writing.
  public static final String dtoIdKey = "dto_id";
  private String dtoId;

  public static final String ownerSubjectKey = "owner_subject";
  private String ownerSubject;

  public static final String identityProviderKey = "identity_provider";
  private String identityProvider;

  public static final String fileReferenceKey = "file_reference";
  private String fileReference;

  public static final String versionKey = "version";
  // Boxed Integer, so a version missing from the JSON stays null instead of becoming 0.
  private Integer version;

  public static final String assetStageKey = "asset_stage";
  // Serialized through AssetStage's @JsonValue as a string such as "ASSET_STAGE_DEV"; an unknown
  // string fails deserialization because AssetStage.fromValue throws.
  private AssetStage assetStage;

  public static final String groupKey = "group";
  // Written as a nested JSON object under "group", carrying group_id, group_provider and
  // group_name.
  private FileGroup group;

  // Fluent setter returning this, so a DTO can be built in one chained expression.
  public FileAddGroupDto dtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

    // With ALWAYS inclusion, an unset id is written as "dto_id": null; the @Nonnull mark is not
    // checked by this getter.
    @Nonnull
  @JsonProperty(dtoIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getDtoId() {
    return dtoId;
  }

  @JsonProperty(dtoIdKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public FileAddGroupDto ownerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
    return this;
  }

    @Nonnull
  @JsonProperty(ownerSubjectKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getOwnerSubject() {
    return ownerSubject;
  }

  @JsonProperty(ownerSubjectKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setOwnerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
  }

  public FileAddGroupDto identityProvider(String identityProvider) {
    this.identityProvider = identityProvider;
    return this;
  }

    @Nonnull
  @JsonProperty(identityProviderKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getIdentityProvider() {
    return identityProvider;
  }

  @JsonProperty(identityProviderKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setIdentityProvider(String identityProvider) {
    this.identityProvider = identityProvider;
  }

  public FileAddGroupDto fileReference(String fileReference) {
    this.fileReference = fileReference;
    return this;
  }

    @Nonnull
  @JsonProperty(fileReferenceKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public String getFileReference() {
    return fileReference;
  }

  @JsonProperty(fileReferenceKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

  public FileAddGroupDto version(Integer version) {
    this.version = version;
    return this;
  }

    @Nonnull
  @JsonProperty(versionKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public Integer getVersion() {
    return version;
  }

  @JsonProperty(versionKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setVersion(Integer version) {
    this.version = version;
  }

  public FileAddGroupDto assetStage(AssetStage assetStage) {
    this.assetStage = assetStage;
    return this;
  }

  /**
   * Get assetStage
   *
   * @return assetStage
   */
    @Nonnull
  @JsonProperty(assetStageKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public AssetStage getAssetStage() {
    return assetStage;
  }

  @JsonProperty(assetStageKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setAssetStage(AssetStage assetStage) {
    this.assetStage = assetStage;
  }

  public FileAddGroupDto group(FileGroup group) {
    this.group = group;
    return this;
  }

  /**
   * Get group
   *
   * @return group
   */
    @Nonnull
  @JsonProperty(groupKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public FileGroup getGroup() {
    return group;
  }

  @JsonProperty(groupKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGroup(FileGroup group) {
    this.group = group;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileAddGroupDto fileAddGroupDto1 = (FileAddGroupDto) o;
    // The stage is compared by enum identity and the group through FileGroup.equals, so two DTOs
    // holding separately built but field-equal groups still compare equal.
    return Objects.equals(this.dtoId, fileAddGroupDto1.dtoId)
        && Objects.equals(this.ownerSubject, fileAddGroupDto1.ownerSubject)
        && Objects.equals(this.identityProvider, fileAddGroupDto1.identityProvider)
        && Objects.equals(this.fileReference, fileAddGroupDto1.fileReference)
        && Objects.equals(this.version, fileAddGroupDto1.version)
        && Objects.equals(this.assetStage, fileAddGroupDto1.assetStage)
        && Objects.equals(this.group, fileAddGroupDto1.group);
  }

  @Override
  public int hashCode() {
    // Uses the same seven fields as equals, including FileGroup's own field-based hash, so equal
    // DTOs always hash alike.
    return Objects.hash(dtoId, ownerSubject, identityProvider, fileReference, version, assetStage, group);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The nested group's multi-line toString is re-indented by toIndentedString, so its fields
    // show one level deeper than this object's own.
    sb.append("class FileAddGroupDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    ownerSubject: ").append(toIndentedString(ownerSubject)).append("\n");
    sb.append("    identityProvider: ").append(toIndentedString(identityProvider)).append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
    sb.append("    group: ").append(toIndentedString(group)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Replacing each newline with a newline plus four spaces shifts every line after the first to
    // the right; null yields the text "null".
    return o.toString().replace("\n", "\n    ");
  }
}

/*
 * Describes one stored file as a mutable, Jackson-mapped bean with fourteen properties: string
 * identifiers and names, enum-typed type, state and stage values, a version, an archived flag, two
 * timestamps and a list of FileGroup. Twelve getters are marked Nonnull and always written, even
 * as null. The mime type and the group list are Nullable and follow the mapper's default
 * inclusion. FileAddGroupDetail carries one of these as its third property. The with* builders,
 * the setters and addGroup all change the same instance, and equals, hashCode and toString each
 * span all fourteen fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Fixes the JSON key order from the owner fields through to the groups, independent of how the
 * fields are declared.
 */
@JsonPropertyOrder({
    FileDto.OWNER_SUBJECT,
    FileDto.IDENTITY_PROVIDER,
    FileDto.FILE_REFERENCE,
    FileDto.FILE_NAME,
    FileDto.FILE_LABEL,
    FileDto.FILE_TYPE,
    FileDto.MIME_TYPE,
    FileDto.VERSION,
    FileDto.PUBLISH_STATE,
    FileDto.ARCHIVED,
    FileDto.ASSET_STAGE,
    FileDto.CREATED_AT,
    FileDto.MODIFIED_AT,
    FileDto.GROUPS
})
public class FileDto {
  // Several key texts match those in FileDeleteDto, so the shared properties of both types have
  // the same JSON names.
  public static final String OWNER_SUBJECT = "owner_subject";
  private String ownerSubject;
  public static final String IDENTITY_PROVIDER = "identity_provider";
  private String identityProvider;
  public static final String FILE_REFERENCE = "file_reference";
  private String fileReference;
  public static final String FILE_NAME = "file_name";
  private String fileName;
  public static final String FILE_LABEL = "file_label";
  private String fileLabel;
  public static final String FILE_TYPE = "file_type";
  private FileType fileType;
  public static final String MIME_TYPE = "mime_type";
  private String mimeType;
  public static final String VERSION = "version";
  // Boxed, so it can be null; unboxing an unset version into an int throws NullPointerException.
  private Integer version;
  public static final String PUBLISH_STATE = "publish_state";
  private PublishState publishState;
  public static final String ARCHIVED = "archived";
  // Three-state flag; Boolean.TRUE.equals(getArchived()) treats an unset value as not archived,
  // whereas a direct if on the getter throws when it is null.
  private Boolean archived;
  public static final String ASSET_STAGE = "asset_stage";
  private AssetStage assetStage;
  // Unlike the other keys, this one is the camelCase text createdAt, and clients must use that
  // exact spelling; editing the constant changes the wire format.
  public static final String CREATED_AT = "createdAt";
  // Serializing java.time values through Jackson relies on its Java time module being registered
  // on the mapper.
  private OffsetDateTime createdAt;
  // Also camelCase on the wire, matching createdAt rather than the snake_case keys.
  public static final String MODIFIED_AT = "modifiedAt";
  private OffsetDateTime modifiedAt;
  public static final String GROUPS = "groups";
  // Starts empty so addGroup can append without a prior set; replacing it with null is allowed and
  // is handled by addGroup.
  private List<FileGroup> groups = new ArrayList<FileGroup>();

  public FileDto withOwnerSubject(String ownerSubject) {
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

  public FileDto withIdentityProvider(String identityProvider) {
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

  public FileDto withFileReference(String fileReference) {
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

  // Like the other builders, it changes this instance in place and returns it for chaining.
  public FileDto withFileName(String fileName) {
    this.fileName = fileName;
    return this;
  }

  @Nonnull
  @JsonProperty(FILE_NAME)
  @JsonInclude(Include.ALWAYS)
  public String getFileName() {
    return fileName;
  }

  @JsonProperty(FILE_NAME)
  @JsonInclude(Include.ALWAYS)
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public FileDto withFileLabel(String fileLabel) {
    this.fileLabel = fileLabel;
    return this;
  }

  @Nonnull
  @JsonProperty(FILE_LABEL)
  @JsonInclude(Include.ALWAYS)
  public String getFileLabel() {
    return fileLabel;
  }

  @JsonProperty(FILE_LABEL)
  @JsonInclude(Include.ALWAYS)
  public void setFileLabel(String fileLabel) {
    this.fileLabel = fileLabel;
  }

  public FileDto withFileType(FileType fileType) {
    this.fileType = fileType;
    return this;
  }

  @Nonnull
  @JsonProperty(FILE_TYPE)
  @JsonInclude(Include.ALWAYS)
  public FileType getFileType() {
    return fileType;
  }

  @JsonProperty(FILE_TYPE)
  @JsonInclude(Include.ALWAYS)
  public void setFileType(FileType fileType) {
    this.fileType = fileType;
  }

  public FileDto withMimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

  // USE_DEFAULTS lets the mapper's inclusion setting decide whether a null mime type is written or
  // omitted, unlike the ALWAYS keys above it.
  @Nullable
  @JsonProperty(MIME_TYPE)
  @JsonInclude(Include.USE_DEFAULTS)
  public String getMimeType() {
    return mimeType;
  }

  @JsonProperty(MIME_TYPE)
  @JsonInclude(Include.USE_DEFAULTS)
  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public FileDto withVersion(Integer version) {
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

  public FileDto withPublishState(PublishState publishState) {
    this.publishState = publishState;
    return this;
  }

  @Nonnull
  @JsonProperty(PUBLISH_STATE)
  @JsonInclude(Include.ALWAYS)
  public PublishState getPublishState() {
    return publishState;
  }

  @JsonProperty(PUBLISH_STATE)
  @JsonInclude(Include.ALWAYS)
  public void setPublishState(PublishState publishState) {
    this.publishState = publishState;
  }

  public FileDto withArchived(Boolean archived) {
    this.archived = archived;
    return this;
  }

  @Nonnull
  @JsonProperty(ARCHIVED)
  @JsonInclude(Include.ALWAYS)
  public Boolean getArchived() {
    return archived;
  }

  @JsonProperty(ARCHIVED)
  @JsonInclude(Include.ALWAYS)
  public void setArchived(Boolean archived) {
    this.archived = archived;
  }

  public FileDto withAssetStage(AssetStage assetStage) {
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

  // Stores the timestamp with its offset unchanged, and that offset takes part in equals.
  public FileDto withCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
    return this;
  }

  @Nonnull
  @JsonProperty(CREATED_AT)
  @JsonInclude(Include.ALWAYS)
  public OffsetDateTime getCreatedAt() {
    return createdAt;
  }

  @JsonProperty(CREATED_AT)
  @JsonInclude(Include.ALWAYS)
  public void setCreatedAt(OffsetDateTime createdAt) {
    this.createdAt = createdAt;
  }

  public FileDto withModifiedAt(OffsetDateTime modifiedAt) {
    this.modifiedAt = modifiedAt;
    return this;
  }

  @Nonnull
  @JsonProperty(MODIFIED_AT)
  @JsonInclude(Include.ALWAYS)
  public OffsetDateTime getModifiedAt() {
    return modifiedAt;
  }

  @JsonProperty(MODIFIED_AT)
  @JsonInclude(Include.ALWAYS)
  public void setModifiedAt(OffsetDateTime modifiedAt) {
    this.modifiedAt = modifiedAt;
  }

  // Keeps the caller's list reference, so later changes to that list show in this DTO and in its
  // hash.
  public FileDto withGroups(List<FileGroup> groups) {
    this.groups = groups;
    return this;
  }

  public FileDto addGroup(FileGroup fileGroup) {
    // Recreates the list after withGroups(null) or setGroups(null), so appending still works;
    // duplicate groups are not filtered out.
    if (this.groups == null) {
      this.groups = new ArrayList<>();
    }
    this.groups.add(fileGroup);
    return this;
  }

  // Nullable because a setter or builder can clear the list, even though it starts empty.
  @Nullable
  @JsonProperty(GROUPS)
  @JsonInclude(Include.USE_DEFAULTS)
  public List<FileGroup> getGroups() {
    return groups;
  }

  @JsonProperty(GROUPS)
  @JsonInclude(Include.USE_DEFAULTS)
  public void setGroups(List<FileGroup> groups) {
    this.groups = groups;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileDto other = (FileDto) o;
    // OffsetDateTime.equals compares both the local time and the offset, so the same instant given
    // as 10:00+01:00 and as 09:00Z makes two otherwise identical DTOs unequal.
    return Objects.equals(this.ownerSubject, other.ownerSubject)
        && Objects.equals(this.identityProvider, other.identityProvider)
        && Objects.equals(this.fileReference, other.fileReference)
        && Objects.equals(this.fileName, other.fileName)
        && Objects.equals(this.fileLabel, other.fileLabel)
        && Objects.equals(this.fileType, other.fileType)
        && Objects.equals(this.mimeType, other.mimeType)
        && Objects.equals(this.version, other.version)
        && Objects.equals(this.publishState, other.publishState)
        && Objects.equals(this.archived, other.archived)
        && Objects.equals(this.assetStage, other.assetStage)
        && Objects.equals(this.createdAt, other.createdAt)
        && Objects.equals(this.modifiedAt, other.modifiedAt)
        && Objects.equals(this.groups, other.groups);
  }

  @Override
  public int hashCode() {
    // Covers the same fourteen fields as equals; since the group list is included, changing it
    // after using the DTO as a hash key breaks lookups.
    return Objects.hash(
        ownerSubject,
        identityProvider,
        fileReference,
        fileName,
        fileLabel,
        fileType,
        mimeType,
        version,
        publishState,
        archived,
        assetStage,
        createdAt,
        modifiedAt,
        groups);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileDTO1 {\n");
    sb.append("    ownerSubject: ").append(toIndentedString(ownerSubject)).append("\n");
    sb.append("    identityProvider: ").append(toIndentedString(identityProvider)).append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    sb.append("    fileName: ").append(toIndentedString(fileName)).append("\n");
    sb.append("    fileLabel: ").append(toIndentedString(fileLabel)).append("\n");
    sb.append("    fileType: ").append(toIndentedString(fileType)).append("\n");
    sb.append("    mimeType: ").append(toIndentedString(mimeType)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    publishState: ").append(toIndentedString(publishState)).append("\n");
    sb.append("    archived: ").append(toIndentedString(archived)).append("\n");
    sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
    sb.append("    createdAt: ").append(toIndentedString(createdAt)).append("\n");
    sb.append("    modifiedAt: ").append(toIndentedString(modifiedAt)).append("\n");
    // The group list prints through its own toString, and each element's newlines are then
    // indented one more level.
    sb.append("    groups: ").append(toIndentedString(groups)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }

    // Shifts every line after the first by four spaces, e.g. "x\ny" becomes "x\n    y", so nested
    // group text lines up under the groups label.
    return o.toString().replace("\n", "\n    ");
  }
}

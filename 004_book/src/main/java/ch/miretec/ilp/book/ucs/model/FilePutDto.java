/*
 * Describes one file to store or update. Its fields cover the owner's subject and identity
 * provider, an optional file reference, name, label, type, MIME type, publish state, asset stage
 * and an optional group given as id, provider and name. Jackson maps each field to a snake_case
 * key. The class-level property order is built from the static key constants, while each accessor
 * repeats the same key as a literal. Required fields use Include.ALWAYS, and file_reference and
 * the three group_* fields follow the mapper's default inclusion. FilePutDetailDto nests it.
 * equals, hashCode and toString each cover all thirteen fields, so any new field must be added to
 * all three.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  FilePutDto.dtoIdKey,
  FilePutDto.ownerSubjectKey,
  FilePutDto.identityProviderKey,
  FilePutDto.fileReferenceKey,
  FilePutDto.fileNameKey,
  FilePutDto.fileLabelKey,
  FilePutDto.fileTypeKey,
  FilePutDto.mimeTypeKey,
  FilePutDto.publishStateKey,
  FilePutDto.assetStageKey,
  FilePutDto.groupIdKey,
  FilePutDto.groupProviderKey,
  FilePutDto.groupNameKey
})
public class FilePutDto {

  // The key constants let other code refer to JSON names without repeating literals. Each holds
  // the same text as the @JsonProperty values on its accessors.
  public static final String dtoIdKey = "dto_id";
  private String dtoId;

  public static final String ownerSubjectKey = "owner_subject";
  private String ownerSubject;

  public static final String identityProviderKey = "identity_provider";
  private String identityProvider;

  // Of the fields describing the file itself, only the reference is nullable. Name, label, type,
  // MIME type, publish state and asset stage are all marked required.
  public static final String fileReferenceKey = "file_reference";
  private String fileReference;

  public static final String fileNameKey = "file_name";
  private String fileName;

  public static final String fileLabelKey = "file_label";
  private String fileLabel;

  public static final String fileTypeKey = "file_type";
  private FileType fileType;

  public static final String mimeTypeKey = "mime_type";
  private String mimeType;

  public static final String publishStateKey = "publish_state";
  private PublishState publishState;

  public static final String assetStageKey = "asset_stage";
  private AssetStage assetStage;

  // The three group fields are separate nullable strings, and nothing in this class requires them
  // to be set together.
  public static final String groupIdKey = "group_id";
  private String groupId;

  public static final String groupProviderKey = "group_provider";
  private String groupProvider;

  public static final String groupNameKey = "group_name";
  private String groupName;

  // Each with-method assigns its field and returns this, so a request can be built as new
  // FilePutDto().withDtoId(id).withFileName(name). The with-methods and setters write the same
  // field, so whichever call runs last wins.
  public FilePutDto withDtoId(String dtoId){
    this.dtoId = dtoId;
    return this;
  }

  // Include.ALWAYS makes an unset id serialize as "dto_id": null. @Nonnull states the contract but
  // is not checked here, so each required field has to be filled before the object is written.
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

  public FilePutDto withOwnerSubject(String ownerSubject){
    this.ownerSubject = ownerSubject;
    return this;
  }

  // The only getter that reads through this; it returns the same field as the other getters do
  // theirs.
  @Nonnull
  @JsonProperty("owner_subject")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getOwnerSubject() {
    return this.ownerSubject;
  }

  @JsonProperty("owner_subject")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setOwnerSubject(String ownerSubject) {
    this.ownerSubject = ownerSubject;
  }

  public FilePutDto withIdentityProvider(String identityProvider){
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

  public FilePutDto withFileReference(String fileReference){
    this.fileReference = fileReference;
    return this;
  }

  // USE_DEFAULTS follows the inclusion configured on the class or ObjectMapper, so a null
  // reference may be written as null or left out. When reading, a missing key and a null both
  // leave the field null.
  @Nullable
  @JsonProperty("file_reference")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getFileReference() {
    return fileReference;
  }

  @JsonProperty("file_reference")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

  public FilePutDto withFileName(String fileName){
    this.fileName = fileName;
    return this;
  }

  @Nonnull
  @JsonProperty("file_name")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getFileName() {
    return fileName;
  }

  @JsonProperty("file_name")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public FilePutDto withFileLabel(String fileLabel){
    this.fileLabel = fileLabel;
    return this;
  }

  @Nonnull
  @JsonProperty("file_label")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getFileLabel() {
    return fileLabel;
  }

  @JsonProperty("file_label")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setFileLabel(String fileLabel) {
    this.fileLabel = fileLabel;
  }

  public FilePutDto withFileType(FileType fileType){
    this.fileType = fileType;
    return this;
  }

  // This and the other required object-typed fields can still be null until assigned, and an unset
  // one is written as null under Include.ALWAYS.
  @Nonnull
  @JsonProperty("file_type")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public FileType getFileType() {
    return fileType;
  }

  @JsonProperty("file_type")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setFileType(FileType fileType) {
    this.fileType = fileType;
  }

  public FilePutDto withMimeType(String mimeType){
    this.mimeType = mimeType;
    return this;
  }

  @Nonnull
  @JsonProperty("mime_type")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public String getMimeType() {
    return mimeType;
  }

  @JsonProperty("mime_type")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public FilePutDto withPublishState(PublishState publishState){
    this.publishState = publishState;
    return this;
  }

  @Nonnull
  @JsonProperty("publish_state")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public PublishState getPublishState() {
    return publishState;
  }

  @JsonProperty("publish_state")
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setPublishState(PublishState publishState) {
    this.publishState = publishState;
  }

  public FilePutDto withAssetStage(AssetStage assetStage){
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

  public FilePutDto withGroupId(String groupId){
    this.groupId = groupId;
    return this;
  }

  // Like file_reference, each group field defers to the mapper's default inclusion instead of
  // always being written.
  @Nullable
  @JsonProperty("group_id")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getGroupId() {
    return groupId;
  }

  @JsonProperty("group_id")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public FilePutDto withGroupProvider(String groupProvider){
    this.groupProvider = groupProvider;
    return this;
  }

  @Nullable
  @JsonProperty("group_provider")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getGroupProvider() {
    return groupProvider;
  }

  @JsonProperty("group_provider")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setGroupProvider(String groupProvider) {
    this.groupProvider = groupProvider;
  }

  public FilePutDto withGroupName(String groupName){
    this.groupName = groupName;
    return this;
  }

  @Nullable
  @JsonProperty("group_name")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public String getGroupName() {
    return groupName;
  }

  @JsonProperty("group_name")
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass rather than instanceof means a subclass instance never equals a FilePutDto.
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    FilePutDto filePutDTO = (FilePutDto) o;
    // Each field goes through Objects.equals, which treats two nulls as equal and does not throw
    // on null. Two DTOs with every field unset are therefore equal.
    return Objects.equals(this.dtoId, filePutDTO.dtoId)
      && Objects.equals(this.ownerSubject, filePutDTO.ownerSubject)
      && Objects.equals(this.identityProvider, filePutDTO.identityProvider)
      && Objects.equals(this.fileReference, filePutDTO.fileReference)
      && Objects.equals(this.fileName, filePutDTO.fileName)
      && Objects.equals(this.fileLabel, filePutDTO.fileLabel)
      && Objects.equals(this.fileType, filePutDTO.fileType)
      && Objects.equals(this.mimeType, filePutDTO.mimeType)
      && Objects.equals(this.publishState, filePutDTO.publishState)
      && Objects.equals(this.assetStage, filePutDTO.assetStage)
      && Objects.equals(this.groupId, filePutDTO.groupId)
      && Objects.equals(this.groupProvider, filePutDTO.groupProvider)
      && Objects.equals(this.groupName, filePutDTO.groupName);
  }

  @Override
  public int hashCode() {
    // Hashes the same thirteen fields that equals compares, which keeps equal objects on the same
    // hash code. Argument order changes the number but not that guarantee.
    return Objects.hash(
        dtoId,
        ownerSubject,
        identityProvider,
        fileReference,
        fileName,
        fileLabel,
        fileType,
        mimeType,
        publishState,
        assetStage,
        groupId,
        groupProvider,
        groupName);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The header is a fixed literal and does not follow the class name.
    sb.append("class FilePutDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    ownerSubject: ").append(toIndentedString(ownerSubject)).append("\n");
    sb.append("    identityProvider: ")
        .append(toIndentedString(identityProvider))
        .append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    sb.append("    fileName: ").append(toIndentedString(fileName)).append("\n");
    sb.append("    fileLabel: ").append(toIndentedString(fileLabel)).append("\n");
    // Objects that are not strings go through toString inside toIndentedString, so each line shows
    // whatever text that type produces.
    sb.append("    fileType: ").append(toIndentedString(fileType)).append("\n");
    sb.append("    mimeType: ").append(toIndentedString(mimeType)).append("\n");
    sb.append("    publishState: ").append(toIndentedString(publishState)).append("\n");
    sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
    sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
    sb.append("    groupProvider: ").append(toIndentedString(groupProvider)).append("\n");
    sb.append("    groupName: ").append(toIndentedString(groupName)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  // Null becomes "null". Otherwise every "\n" in the value's text becomes "\n    ", so a nested
  // two-line value stays indented under its label.
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

package ch.miretec.ilp.book.atma.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.IOException;
import java.util.Objects;

/**
 * Request object for removing a group to file configuration
 */
@Schema(description = "Request object for removing a group to file configuration")
public class FileConfigUserContentRemoveGroupDto {

  // #region enums

  /**
   * One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]
   */
  @JsonAdapter(RemoveGroupAssetStage.RemoveGroupAssetStageAdapter.class)
  public enum RemoveGroupAssetStage {
    /**
     * The wire values carry an "ASSET_STAGE_" prefix that the constant names lack, so valueOf
     * would not find them; use fromValue instead.
     */
    @SerializedName("ASSET_STAGE_DEV")
	DEV("ASSET_STAGE_DEV"),
    @SerializedName("ASSET_STAGE_QS")
	QS("ASSET_STAGE_QS"),
    @SerializedName("ASSET_STAGE_PROD")
	PROD("ASSET_STAGE_PROD");

    private String value;

    RemoveGroupAssetStage(String v) {
      this.value = v;
    }

    /** Getter for value */
    public String getValue() {
      return this.value;
    }

    /** cast to String */
    @Override
    public String toString() {
      return String.valueOf(this.value);
    }

    /** From value to enum */
    public static RemoveGroupAssetStage fromValue(String v) {
      for (RemoveGroupAssetStage b : RemoveGroupAssetStage.values()) {
        // Comparing from the constant side means a null argument never throws; it simply finds no
        // match and returns null.
        if (b.value.equals(v)) {
          return b;
        }
      }
      return null;
    }

    /* #region Json */
    /** Json adapter for this enum */
    public static class RemoveGroupAssetStageAdapter extends TypeAdapter<RemoveGroupAssetStage> {
      @Override
      public void write(final JsonWriter jsonWriter, final RemoveGroupAssetStage enumeration) throws IOException {
        // This throws on a null enumeration, since getValue is called on it directly.
        jsonWriter.value(String.valueOf(enumeration.getValue()));
      }

      @Override
      public RemoveGroupAssetStage read(final JsonReader jsonReader) throws IOException {
        // Unknown stage strings deserialise to null and do not raise an error.
        return RemoveGroupAssetStage.fromValue(String.valueOf(jsonReader.nextString()));
      }
    }
    /* #endregion Json */
  }
  /**
   * maintainer of asset. for this dto only ucs is allowed
   */
  @JsonAdapter(RemoveGroupAssetType.RemoveGroupAssetTypeAdapter.class)
  public enum RemoveGroupAssetType {
    /**
     * Only UCS is defined, matching the schema note that this DTO allows only ucs; other values
     * read as null.
     */
    @SerializedName("ASSET_TYPE_UCS")
	ASSET_TYPE_UCS("ASSET_TYPE_UCS");

    private String value;

    RemoveGroupAssetType(String v) {
      this.value = v;
    }

    /** Getter for value */
    public String getValue() {
      return this.value;
    }

    /** cast to String */
    @Override
    public String toString() {
      return String.valueOf(this.value);
    }

    /** From value to enum */
    public static RemoveGroupAssetType fromValue(String v) {
      for (RemoveGroupAssetType b : RemoveGroupAssetType.values()) {
        if (b.value.equals(v)) {
          return b;
        }
      }
      return null;
    }

    /* #region Json */
    /** Json adapter for this enum */
    public static class RemoveGroupAssetTypeAdapter extends TypeAdapter<RemoveGroupAssetType> {
      @Override
      public void write(final JsonWriter jsonWriter, final RemoveGroupAssetType enumeration) throws IOException {
        jsonWriter.value(String.valueOf(enumeration.getValue()));
      }

      @Override
      public RemoveGroupAssetType read(final JsonReader jsonReader) throws IOException {
        // An unrecognised type string yields a null field.
        return RemoveGroupAssetType.fromValue(String.valueOf(jsonReader.nextString()));
      }
    }
    /* #endregion Json */
  }
  // #endregion enums

  // #region fields

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("file_reference")
  private String fileReference = null;

  @SerializedName("version")
  private Integer version = null;

  @SerializedName("asset_stage")
  private RemoveGroupAssetStage assetStage = null;

  @SerializedName("asset_type")
  private RemoveGroupAssetType assetType = null;

  /**
   * The group to be removed is not marked required in the schema, so it may arrive as null.
   */
  @SerializedName("file_group_dto")
  private FileGroupDto fileGroupDto = null;


  // #endregion fields

  // #region With methods

  /**
  * With-accessor for dto_id
  */
  public FileConfigUserContentRemoveGroupDto withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

  /**
  * With-accessor for file_reference
  */
  public FileConfigUserContentRemoveGroupDto withFileReference(String fileReference) {
    this.fileReference = fileReference;
    return this;
  }

  /**
  * With-accessor for version
  */
  public FileConfigUserContentRemoveGroupDto withVersion(Integer version) {
    this.version = version;
    return this;
  }

  /**
  * With-accessor for asset_stage
  */
  public FileConfigUserContentRemoveGroupDto withAssetStage(RemoveGroupAssetStage assetStage) {
    this.assetStage = assetStage;
    return this;
  }

  /**
  * With-accessor for asset_type
  */
  public FileConfigUserContentRemoveGroupDto withAssetType(RemoveGroupAssetType assetType) {
    this.assetType = assetType;
    return this;
  }

  /**
  * With-accessor for file_group_dto
  */
  public FileConfigUserContentRemoveGroupDto withFileGroupDto(FileGroupDto fileGroupDto) {
    this.fileGroupDto = fileGroupDto;
    return this;
  }

  // #endregion With methods

  // #region Getters & Setters

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @Schema(example = "1o38id", description = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  /**
   * Setter for dto_id
   */
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

   /**
   * System wide unique file reference
   * @return fileReference
  **/
  @Schema(example = "U4af6-a007-9fe403a2abeb-c2f3fb56-4194", required = true, description = "System wide unique file reference")
  public String getFileReference() {
    return fileReference;
  }

  /**
   * Setter for file_reference
   */
  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

   /**
   * unique version of file
   * @return version
  **/
  @Schema(example = "2", required = true, description = "unique version of file")
  public Integer getVersion() {
    return version;
  }

  /**
   * Setter for version
   */
  public void setVersion(Integer version) {
    this.version = version;
  }

   /**
   * One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]
   * @return assetStage
  **/
  @Schema(example = "ASSET_STAGE_PROD", required = true, description = "One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]")
  public RemoveGroupAssetStage getAssetStage() {
    return assetStage;
  }

  /**
   * Setter for asset_stage
   */
  public void setAssetStage(RemoveGroupAssetStage assetStage) {
    this.assetStage = assetStage;
  }

   /**
   * maintainer of asset. for this dto only ucs is allowed
   * @return assetType
  **/
  @Schema(example = "ASSET_TYPE_UCS", required = true, description = "maintainer of asset. for this dto only ucs is allowed")
  public RemoveGroupAssetType getAssetType() {
    return assetType;
  }

  /**
   * Setter for asset_type
   */
  public void setAssetType(RemoveGroupAssetType assetType) {
    this.assetType = assetType;
  }

   /**
   * Get fileGroupDto
   * @return fileGroupDto
  **/
  @Schema(description = "")
  public FileGroupDto getFileGroupDto() {
    return fileGroupDto;
  }

  /**
   * Setter for file_group_dto
   */
  public void setFileGroupDto(FileGroupDto fileGroupDto) {
    this.fileGroupDto = fileGroupDto;
  }

  // #endregion Getters & Setters

  // #region non-Boiler Code

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // The exact class is compared, so subclasses are never equal to this type.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigUserContentRemoveGroupDto fileConfigUserContentRemoveGroupDTO = (FileConfigUserContentRemoveGroupDto) o;
    return Objects.equals(this.dtoId, fileConfigUserContentRemoveGroupDTO.dtoId) &&
        Objects.equals(this.fileReference, fileConfigUserContentRemoveGroupDTO.fileReference) &&
        Objects.equals(this.version, fileConfigUserContentRemoveGroupDTO.version) &&
        Objects.equals(this.assetStage, fileConfigUserContentRemoveGroupDTO.assetStage) &&
        Objects.equals(this.assetType, fileConfigUserContentRemoveGroupDTO.assetType) &&
        Objects.equals(this.fileGroupDto, fileConfigUserContentRemoveGroupDTO.fileGroupDto);
  }

  @Override
  public int hashCode() {
    // This must stay in step with the fields compared in equals.
    return Objects.hash(dtoId, fileReference, version, assetStage, assetType, fileGroupDto);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    // The label "DTO1" does not match the Java class name.
    sb.append("class FileConfigUserContentRemoveGroupDTO1 {\n");

    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
    sb.append("    assetType: ").append(toIndentedString(assetType)).append("\n");
    sb.append("    fileGroupDto: ").append(toIndentedString(fileGroupDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Four-space indentation follows each newline, so nested multi-line toString output lines up
    // under its field.
    return o.toString().replace("\n", "\n    ");
  }

  // #endregion non-Boiler Code
}

/*
 * Describes a request to attach a group to one version of a file, as a Gson-mapped model with
 * Swagger schema notes. The nested AssetStage and AssetType enums carry their wire strings and
 * have their own Gson type adapters, which write apiValue and map incoming strings back through
 * fromApiValue. The outer fields hold the file reference, version, stage, type, a correlation id
 * and a nested FileGroupDto describing the group. Each of the six fields has a chaining setter
 * that returns this and a void setter, and equals, hashCode and toString all cover the same six
 * fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.IOException;
import java.util.Objects;

@Schema(description = "Request object for adding a group to file configuration")
public class FileConfigAddGroupRequest   {
  
  /**
   * JsonAdapter routes Gson through AssetStageAdapter for this enum; because each apiValue equals
   * its SerializedName string, the JSON text is the same either way.
   */
  @JsonAdapter(AssetStage.AssetStageAdapter.class)
  public enum AssetStage {
    @SerializedName("ASSET_STAGE_DEV") DEV("ASSET_STAGE_DEV"),
    @SerializedName("ASSET_STAGE_QS") QS("ASSET_STAGE_QS"),
    @SerializedName("ASSET_STAGE_PROD") PROD("ASSET_STAGE_PROD");
  
    /**
     * Wire string sent and matched for the constant; for example, PROD holds ASSET_STAGE_PROD.
     */
    private String apiValue;
    public static class AssetStageAdapter extends TypeAdapter<AssetStage> {
      @Override
      public void write(final JsonWriter jsonWriter, final AssetStage stage) throws IOException {
        // Writes the wire string, so DEV is sent as the JSON string ASSET_STAGE_DEV rather than as
        // the constant name.
        jsonWriter.value(String.valueOf(stage.getApiValue()));
      }
      @Override
      public AssetStage read(final JsonReader jsonReader) throws IOException {
        // Reads a JSON string and resolves it through fromApiValue, so an unknown string such as
        // ASSET_STAGE_TEST yields null instead of an error and the field is left empty.
        return AssetStage.fromApiValue(jsonReader.nextString());
      }
    }
    AssetStage(String apiValue) {
      this.apiValue = apiValue;
    }

    public String getApiValue() {
      return apiValue;
    }

    @Override
    public String toString() {
      return String.valueOf(apiValue);
    }

    /**
     * Scans the three constants in declaration order and compares apiValue exactly and
     * case-sensitively; asset_stage_prod or a null argument matches nothing and returns null.
     */
    public static AssetStage fromApiValue(String apiValue) {
      for (AssetStage s : AssetStage.values()) {
        if (s.apiValue.equals(apiValue)) {
          return s;
        }
      }
      return null;
    }
  }

  /**
   * Follows the same adapter pattern as AssetStage but has only one constant, so ASSET_TYPE_UCS is
   * the only string that reads to a value and any other string reads as null.
   */
  @JsonAdapter(AssetType.AssetTypeAdapter.class)
  public enum AssetType {
    @SerializedName("ASSET_TYPE_UCS") ASSET_TYPE_UCS("ASSET_TYPE_UCS");
  
    private String apiValue;
    public static class AssetTypeAdapter extends TypeAdapter<AssetType> {
      @Override
      public void write(final JsonWriter jsonWriter, final AssetType type) throws IOException {
        jsonWriter.value(String.valueOf(type.getApiValue()));
      }
      @Override
      public AssetType read(final JsonReader jsonReader) throws IOException {
        return AssetType.fromApiValue(jsonReader.nextString());
      }
    }
    AssetType(String apiValue) {
      this.apiValue = apiValue;
    }

    public String getApiValue() {
      return apiValue;
    }

    @Override
    public String toString() {
      return String.valueOf(apiValue);
    }

    public static AssetType fromApiValue(String apiValue) {
      for (AssetType t : AssetType.values()) {
        if (t.apiValue.equals(apiValue)) {
          return t;
        }
      }
      return null;
    }
  }

  
  /**
   * Correlation id; apart from fileGroupDto, it is the only outer field whose schema is not marked
   * required.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  
  @SerializedName("file_reference")
  private String fileReference = null;

  
  /**
   * Boxed Integer, so an absent version stays null rather than defaulting to 0.
   */
  @SerializedName("version")
  private Integer version = null;

  
  @SerializedName("asset_stage")
  private AssetStage assetStage = null;

  
  @SerializedName("asset_type")
  private AssetType assetType = null;

  
  /**
   * Nested group payload, which carries its own dtoId separate from the one on this request.
   */
  @SerializedName("file_group_dto")
  private FileGroupDto fileGroupDto = null;

  /**
   * Stores the value and returns this, so a request can be built as new
   * FileConfigAddGroupRequest().fileReference(ref).version(2).assetStage(AssetStage.PROD).
   */
  public FileConfigAddGroupRequest dtoId(String dtoId) {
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

  public FileConfigAddGroupRequest fileReference(String fileReference) {
    this.fileReference = fileReference;
    return this;
  }

   /**
   * System wide unique file reference
   * @return fileReference
  **/
  @Schema(example = "U4af6-a007-9fe403a2abeb-c2f3fb56-4194", required = true, description = "System wide unique file reference")
  public String getFileReference() {
    return fileReference;
  }

  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

  public FileConfigAddGroupRequest version(Integer version) {
    this.version = version;
    return this;
  }

   /**
   * unique version of file
   * @return version
  **/
  @Schema(example = "2", required = true, description = "unique version of file")
  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  /**
   * Accepts null, which clears the stage; nothing here checks it against the required schema flag.
   */
  public FileConfigAddGroupRequest assetStage(AssetStage assetStage) {
    this.assetStage = assetStage;
    return this;
  }

   /**
   * One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]
   * @return assetStage
  **/
  @Schema(example = "ASSET_STAGE_PROD", required = true, description = "One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]")
  public AssetStage getAssetStage() {
    return assetStage;
  }

  public void setAssetStage(AssetStage assetStage) {
    this.assetStage = assetStage;
  }

  public FileConfigAddGroupRequest assetType(AssetType assetType) {
    this.assetType = assetType;
    return this;
  }

   /**
   * maintainer of asset. for this dto only ucs is allowed
   * @return assetType
  **/
  @Schema(example = "ASSET_TYPE_UCS", required = true, description = "maintainer of asset. for this dto only ucs is allowed")
  public AssetType getAssetType() {
    return assetType;
  }

  public void setAssetType(AssetType assetType) {
    this.assetType = assetType;
  }

  public FileConfigAddGroupRequest fileGroupDto(FileGroupDto fileGroupDto) {
    this.fileGroupDto = fileGroupDto;
    return this;
  }

   /**
   * Get fileGroupDto
   * @return fileGroupDto
  **/
  @Schema(description = "")
  public FileGroupDto getFileGroupDto() {
    return fileGroupDto;
  }

  public void setFileGroupDto(FileGroupDto fileGroupDto) {
    this.fileGroupDto = fileGroupDto;
  }


  /**
   * Value equality over all six fields; the getClass comparison means an instance of a subclass
   * never equals an instance of this class.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigAddGroupRequest fileConfigUserContentAddGroupDTO = (FileConfigAddGroupRequest) o;
    // The nested FileGroupDto is compared through its own equals, so two requests holding
    // separately built but field-identical groups are equal.
    return Objects.equals(this.dtoId, fileConfigUserContentAddGroupDTO.dtoId) &&
        Objects.equals(this.fileReference, fileConfigUserContentAddGroupDTO.fileReference) &&
        Objects.equals(this.version, fileConfigUserContentAddGroupDTO.version) &&
        Objects.equals(this.assetStage, fileConfigUserContentAddGroupDTO.assetStage) &&
        Objects.equals(this.assetType, fileConfigUserContentAddGroupDTO.assetType) &&
        Objects.equals(this.fileGroupDto, fileConfigUserContentAddGroupDTO.fileGroupDto);
  }

  /**
   * Hashes the same fields that equals compares, so equal requests give equal hashes.
   */
  @Override
  public int hashCode() {
    return Objects.hash(dtoId, fileReference, version, assetStage, assetType, fileGroupDto);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigUserContentAddGroupDTO1 {\n");
    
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
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents the continuation lines of nested values such as fileGroupDto, whose own toString
    // spans several lines, so they sit four spaces deeper inside this block.
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Describes a request for access to one version of a file on behalf of a user subject, as a
 * Gson-mapped model holding the file reference, version, asset stage and type, a correlation id
 * and the subject used for the access check. AssetStage and AssetType are nested enums whose Gson
 * type adapters write each constant's apiValue and read strings back through fromApiValue, where
 * an unrecognised string becomes null. Each of the six fields has a chaining setter that returns
 * this and a void setter. FileUserContentAccessBody collects these objects in a list and
 * FileUserContentAccessDetail embeds one, and equality covers all six fields.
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

@Schema(description = "Request object for asking file access with needed authorization")
public class FileUserContentAccessDto   {
  
  /**
   * These enums are separate types from the same-named enums in FileConfigAddGroupRequest, so a
   * value moves between the two only by conversion, for example fromApiValue(other.getApiValue()).
   */
  @JsonAdapter(AssetStage.AssetStageAdapter.class)
  public enum AssetStage {
    @SerializedName("ASSET_STAGE_DEV") DEV("ASSET_STAGE_DEV"),
    @SerializedName("ASSET_STAGE_QS") QS("ASSET_STAGE_QS"),
    @SerializedName("ASSET_STAGE_PROD") PROD("ASSET_STAGE_PROD");
  
    /**
     * Wire string for the constant, identical to its SerializedName value.
     */
    private String apiValue;
    public static class AssetStageAdapter extends TypeAdapter<AssetStage> {
      @Override
      public void write(final JsonWriter jsonWriter, final AssetStage stage) throws IOException {
        // Sends QS as the JSON string ASSET_STAGE_QS.
        jsonWriter.value(String.valueOf(stage.getApiValue()));
      }
      @Override
      public AssetStage read(final JsonReader jsonReader) throws IOException {
        // nextString expects a JSON string, and the result is null when that string matches no
        // constant.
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
     * Matches exactly and case-sensitively over DEV, QS and PROD in declaration order; it returns
     * null for no match or a null argument, so callers must check the result before use.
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
   * Single-constant enum, so ASSET_TYPE_UCS is the only string that reads to a value.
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
   * Unlike the dtoId on FileConfigAddGroupRequest, this one is marked required in the schema.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  
  @SerializedName("file_reference")
  private String fileReference = null;

  
  @SerializedName("version")
  private Integer version = null;

  
  @SerializedName("asset_stage")
  private AssetStage assetStage = null;

  
  @SerializedName("asset_type")
  private AssetType assetType = null;

  
  /**
   * Subject used for the access check; the schema marks it required, but it stays null until set.
   */
  @SerializedName("subject")
  private String subject = null;

  public FileUserContentAccessDto dtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @Schema(example = "1o38id", required = true, description = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public FileUserContentAccessDto fileReference(String fileReference) {
    this.fileReference = fileReference;
    return this;
  }

   /**
   * System wide unique file reference managed by UCS
   * @return fileReference
  **/
  @Schema(example = "U4af6-a007-9fe403a2abeb-c2f3fb56-4194", required = true, description = "System wide unique file reference managed by UCS")
  public String getFileReference() {
    return fileReference;
  }

  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

  /**
   * Boxed Integer: version(null) clears it, and an absent JSON value leaves it null rather than 0.
   */
  public FileUserContentAccessDto version(Integer version) {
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

  public FileUserContentAccessDto assetStage(AssetStage assetStage) {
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

  public FileUserContentAccessDto assetType(AssetType assetType) {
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

  /**
   * Chaining setter, so a request reads as new
   * FileUserContentAccessDto().fileReference(ref).version(2).assetStage(AssetStage.PROD).assetType(AssetType.ASSET_TYPE_UCS).subject(sub).
   */
  public FileUserContentAccessDto subject(String subject) {
    this.subject = subject;
    return this;
  }

   /**
   * UUID of user. this subject will be used for access check.
   * @return subject
  **/
  @Schema(example = "D3511B5E-4452-6611-D807-58E4A0D0D3A3", required = true, description = "UUID of user. this subject will be used for access check.")
  public String getSubject() {
    return subject;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }


  /**
   * Uses getClass, so an instance of a subclass never equals an instance of this class.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileUserContentAccessDto fileUserContentAccessDTO = (FileUserContentAccessDto) o;
    // All six fields must match; for the enum fields, Objects.equals reduces to comparing the same
    // constant.
    return Objects.equals(this.dtoId, fileUserContentAccessDTO.dtoId) &&
        Objects.equals(this.fileReference, fileUserContentAccessDTO.fileReference) &&
        Objects.equals(this.version, fileUserContentAccessDTO.version) &&
        Objects.equals(this.assetStage, fileUserContentAccessDTO.assetStage) &&
        Objects.equals(this.assetType, fileUserContentAccessDTO.assetType) &&
        Objects.equals(this.subject, fileUserContentAccessDTO.subject);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields, so equal DTOs give equal hashes and can serve as HashMap keys;
    // changing a field after insertion changes the hash.
    return Objects.hash(dtoId, fileReference, version, assetStage, assetType, subject);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileUserContentAccessDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    sb.append("    version: ").append(toIndentedString(version)).append("\n");
    sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
    sb.append("    assetType: ").append(toIndentedString(assetType)).append("\n");
    sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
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
    // Enum fields print through their toString as the apiValue, so assetStage shows as
    // ASSET_STAGE_PROD rather than PROD.
    return o.toString().replace("\n", "\n    ");
  }

}

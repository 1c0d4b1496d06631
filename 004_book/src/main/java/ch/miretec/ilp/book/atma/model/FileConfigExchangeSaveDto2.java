/*
 * Describes a single file to be saved, like the Dto1 variant, but adds an asset type whose JSON
 * text is handled by a nested enum and its Gson TypeAdapter. The other seven fields are plain
 * Gson-mapped values under @SerializedName keys, and each has a fluent method, a setter and a
 * getter that store the given value unchanged. When Gson reads the asset type, it passes the JSON
 * string to the adapter, which looks it up with fromValue; writing goes the other way through
 * getValue. equals, hashCode and toString cover all eight fields.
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

/**
 * Request object for saving file configurations on ATMA
 */
@Schema(description = "Request object for saving a file configuration exchange on ATMA")
public class FileConfigExchangeSaveDto2   {

  /**
   * Gets or Sets assetType
   */
  @JsonAdapter(AssetTypeEnum.Adapter.class)
  public enum AssetTypeEnum {
    /**
     * The enum has exactly one constant, and its wire string is the same text as its name.
     */
    @SerializedName("ASSET_TYPE_ASSET_EXCHANGE")
    ASSET_TYPE_ASSET_EXCHANGE("ASSET_TYPE_ASSET_EXCHANGE");

    /**
     * Holds the JSON string for the constant; both the adapter and fromValue use this field, not
     * name().
     */
    private String value;

    AssetTypeEnum(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      // Returns the wire value, not the constant name, so string concatenation and logging show
      // the JSON text.
      return String.valueOf(value);
    }

    /**
     * Walks the constants in order and returns the first one whose value matches exactly,
     * case-sensitively. Any other text, including null, gives null instead of an exception:
     * "asset_type_asset_exchange" returns null.
     */
    public static AssetTypeEnum fromValue(String text) {
      for (AssetTypeEnum b : AssetTypeEnum.values()) {
        if (b.value.equals(text)) {
          return b;
        }
      }
      return null;
    }

    public static class Adapter extends TypeAdapter<AssetTypeEnum> {
      @Override
      public void write(final JsonWriter jsonWriter, final AssetTypeEnum enumeration) throws IOException {
        // Writes the constant's value string as a JSON string, which is
        // "ASSET_TYPE_ASSET_EXCHANGE" for the single constant.
        jsonWriter.value(String.valueOf(enumeration.getValue()));
      }

      @Override
      public AssetTypeEnum read(final JsonReader jsonReader) throws IOException {
        // Reads the next token as a string and maps it through fromValue, so an unknown value
        // becomes a null field instead of a parse error.
        String value = jsonReader.nextString();
        return AssetTypeEnum.fromValue(value);
      }
    }
  }

  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("file_reference")
  private String fileReference = null;

  @SerializedName("file_path")
  private String filePath = null;

  @SerializedName("file_title")
  private String fileTitle = null;

  @SerializedName("file_size")
  private Integer fileSize = null;

  @SerializedName("mime_type")
  private String mimeType = null;

  @SerializedName("meta_data")
  private String metaData = null;

  /**
   * A required enum in the schema, but it is set to null both when it is unset and when the JSON
   * held an unrecognised value, so callers can't tell these two cases apart.
   */
  @SerializedName("asset_type")
  private AssetTypeEnum assetType = null;

  public FileConfigExchangeSaveDto2 dtoId(String dtoId) {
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

  public FileConfigExchangeSaveDto2 fileReference(String fileReference) {
    this.fileReference = fileReference;
    return this;
  }

   /**
   * System wide unique file reference managed by PROS or client
   * @return fileReference
  **/
  @Schema(example = "AAvbaCA", required = true, description = "System wide unique file reference managed by PROS or client")
  public String getFileReference() {
    return fileReference;
  }

  public void setFileReference(String fileReference) {
    this.fileReference = fileReference;
  }

  public FileConfigExchangeSaveDto2 filePath(String filePath) {
    this.filePath = filePath;
    return this;
  }

   /**
   * File path of resource
   * @return filePath
  **/
  @Schema(example = "s3://example-cloud/users/eu-west-1:00000000-0000-0000-0000-000000000000/assetConvert/BEO/beook-007-D/BEO05/beook-007-D/file.mp4", required = true, description = "File path of resource")
  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public FileConfigExchangeSaveDto2 fileTitle(String fileTitle) {
    this.fileTitle = fileTitle;
    return this;
  }

   /**
   * Title for file. Provides a nice representation in the media overview in beook.
   * @return fileTitle
  **/
  @Schema(example = "Video: Geological Shifts of the Rock Layers", description = "Title for file. Provides a nice representation in the media overview in beook.")
  public String getFileTitle() {
    return fileTitle;
  }

  public void setFileTitle(String fileTitle) {
    this.fileTitle = fileTitle;
  }

  public FileConfigExchangeSaveDto2 fileSize(Integer fileSize) {
    this.fileSize = fileSize;
    return this;
  }

   /**
   * file size in byte
   * @return fileSize
  **/
  @Schema(example = "3800", required = true, description = "file size in byte")
  public Integer getFileSize() {
    return fileSize;
  }

  public void setFileSize(Integer fileSize) {
    this.fileSize = fileSize;
  }

  public FileConfigExchangeSaveDto2 mimeType(String mimeType) {
    this.mimeType = mimeType;
    return this;
  }

   /**
   * The mime type of the file.
   * @return mimeType
  **/
  @Schema(example = "image/jpg", required = true, description = "The mime type of the file.")
  public String getMimeType() {
    return mimeType;
  }

  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }

  public FileConfigExchangeSaveDto2 metaData(String metaData) {
    this.metaData = metaData;
    return this;
  }

   /**
   * more meta data, kept and stored as json
   * @return metaData
  **/
  @Schema(example = "{json}", description = "more meta data, kept and stored as json")
  public String getMetaData() {
    return metaData;
  }

  public void setMetaData(String metaData) {
    this.metaData = metaData;
  }

  /**
   * Stores the constant as given, and null is accepted.
   */
  public FileConfigExchangeSaveDto2 assetType(AssetTypeEnum assetType) {
    this.assetType = assetType;
    return this;
  }

   /**
   * Get assetType
   * @return assetType
  **/
  @Schema(required = true, description = "")
  public AssetTypeEnum getAssetType() {
    return assetType;
  }

  public void setAssetType(AssetTypeEnum assetType) {
    this.assetType = assetType;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // A null argument, or any other runtime class, returns false before the cast.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileConfigExchangeSaveDto2 fileConfigExchangeSaveDTO2 = (FileConfigExchangeSaveDto2) o;
    // All eight fields have to match, with assetType included, so two requests for the same file
    // that differ only in asset type are not equal.
    return Objects.equals(this.dtoId, fileConfigExchangeSaveDTO2.dtoId) &&
        Objects.equals(this.fileReference, fileConfigExchangeSaveDTO2.fileReference) &&
        Objects.equals(this.filePath, fileConfigExchangeSaveDTO2.filePath) &&
        Objects.equals(this.fileTitle, fileConfigExchangeSaveDTO2.fileTitle) &&
        Objects.equals(this.fileSize, fileConfigExchangeSaveDTO2.fileSize) &&
        Objects.equals(this.mimeType, fileConfigExchangeSaveDTO2.mimeType) &&
        Objects.equals(this.metaData, fileConfigExchangeSaveDTO2.metaData) &&
        Objects.equals(this.assetType, fileConfigExchangeSaveDTO2.assetType);
  }

  @Override
  public int hashCode() {
    // Hashes the same eight fields that equals compares, which keeps the equals and hashCode
    // contract intact when assetType changes.
    return Objects.hash(dtoId, fileReference, filePath, fileTitle, fileSize, mimeType, metaData, assetType);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileConfigExchangeSaveDTO2 {\n");

    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    sb.append("    filePath: ").append(toIndentedString(filePath)).append("\n");
    sb.append("    fileTitle: ").append(toIndentedString(fileTitle)).append("\n");
    sb.append("    fileSize: ").append(toIndentedString(fileSize)).append("\n");
    sb.append("    mimeType: ").append(toIndentedString(mimeType)).append("\n");
    sb.append("    metaData: ").append(toIndentedString(metaData)).append("\n");
    // assetType prints through the enum's toString, so this line shows the wire value rather than
    // the constant name.
    sb.append("    assetType: ").append(toIndentedString(assetType)).append("\n");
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
    // Adds four spaces after each newline so that nested values indent under their label, and
    // returns null as the text null.
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Identifies one file for exchange access by a correlation id, a file reference and an asset type.
 * AssetType is an enum with one constant whose JSON form is its value string; a Gson TypeAdapter
 * registered through @JsonAdapter reads and writes it through getValue and fromValue. equals,
 * hashCode and toString cover all three fields, and toString prints the asset type as its value
 * string.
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
 * FileExchangeAccessDTO
 */
public class FileExchangeAccessDto   {
  /**
   * The schema marks this required, but nothing in this class rejects null; equals compares it by
   * value.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("file_reference")
  private String fileReference = null;

  @SerializedName("asset_type")
  private AssetType assetType = null;

  public FileExchangeAccessDto withDtoId(String dtoId) {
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

  public FileExchangeAccessDto withFileReference(String fileReference) {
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

  public FileExchangeAccessDto withAssetType(AssetType assetType) {
    this.assetType = assetType;
    return this;
  }

  /**
   * Get assetType
   * @return assetType
  **/
  @Schema(required = true, description = "")
  public AssetType getAssetType() {
    return assetType;
  }

  public void setAssetType(AssetType assetType) {
    this.assetType = assetType;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileExchangeAccessDto fileExchangeAccessDTO2 = (FileExchangeAccessDto) o;
    // Enum constants are singletons, so Objects.equals on assetType amounts to an identity
    // comparison.
    return Objects.equals(this.dtoId, fileExchangeAccessDTO2.dtoId) &&
        Objects.equals(this.fileReference, fileExchangeAccessDTO2.fileReference) &&
        Objects.equals(this.assetType, fileExchangeAccessDTO2.assetType);
  }

  @Override
  public int hashCode() {
    // An enum's hashCode is Object's identity hash, so this hash can differ between JVM runs even
    // for equal field values.
    return Objects.hash(dtoId, fileReference, assetType);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileExchangeAccessDTO2 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
    // Prints the enum through its overridden toString, which returns the value string rather than
    // relying on the constant's name.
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
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Gets or Sets assetType
   */
  @JsonAdapter(AssetType.AssetTypeAdapter.class)
  public enum AssetType {
    
    @SerializedName("ASSET_TYPE_ASSET_EXCHANGE")
    ASSET_TYPE_ASSET_EXCHANGE("ASSET_TYPE_ASSET_EXCHANGE");

    /**
     * The wire string, set once in the constructor and read by getValue, toString and fromValue.
     */
    private String value;

    AssetType(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    /**
     * Returns the same text as getValue; String.valueOf prints "null" if the value were ever null.
     */
    @Override
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Scans every constant with an exact, case-sensitive match; unknown text or null returns null,
     * e.g. "asset_type_asset_exchange" yields null rather than an exception.
     */
    public static AssetType fromValue(String text) {
      for (AssetType b : AssetType.values()) {
        if (b.value.equals(text)) {
          return b;
        }
      }
      return null;
    }

    /**
     * Gives the enum a string form in JSON built from getValue and fromValue rather than from the
     * constant's name.
     */
    public static class AssetTypeAdapter extends TypeAdapter<AssetType> {
      @Override
      public void write(final JsonWriter jsonWriter, final AssetType enumeration) throws IOException {
        // Writes the value string as a JSON string, e.g. "ASSET_TYPE_ASSET_EXCHANGE".
        jsonWriter.value(String.valueOf(enumeration.getValue()));
      }

      @Override
      public AssetType read(final JsonReader jsonReader) throws IOException {
        // JsonReader.nextString also returns a JSON number as text and throws
        // IllegalStateException when the token is a JSON null.
        String value = jsonReader.nextString();
        // An unrecognized string becomes a null assetType field instead of a parse failure.
        return AssetType.fromValue(String.valueOf(value));
      }
    }
  }
}

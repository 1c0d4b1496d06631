/*
 * Identifies one file by DTO id, file reference, version, asset stage and asset type, mapped to
 * JSON by Gson. The asset type is a nested enum whose own TypeAdapter writes and reads its string
 * value. Values are set through chainable with-methods or setters and read through getters.
 * equals, hashCode and toString cover all five fields, and toString prints the asset type as its
 * string value.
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

public class FileAccessBasicDto2 {
	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("file_reference")
	private String fileReference = null;

	@SerializedName("version")
	private Integer version = null;

	/**
	 * Stage is free text here, unlike assetType, which is limited to the enum constants below.
	 */
	@SerializedName("asset_stage")
	private String assetStage = null;

	/**
	 * Asset type with its serialized value
	 */
	@JsonAdapter(AssetTypeEnum.Adapter.class)
	public enum AssetTypeEnum {
		@SerializedName("ASSET_TYPE_PROS")
		PROS("ASSET_TYPE_PROS"),

		@SerializedName("ASSET_TYPE_WEB_PUB")
		WEB_PUB("ASSET_TYPE_WEB_PUB");

		/**
		 * The wire string for each constant; fromValue and the Adapter both match against it.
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
			// Returns the wire string instead of the constant name, so logging PROS shows
			// "ASSET_TYPE_PROS".
			return String.valueOf(value);
		}

		/**
		 * Scans the constants in declaration order and returns the first whose value equals text
		 * exactly, case included. An unknown string or null matches nothing and yields null, e.g.
		 * "asset_type_pros" returns null.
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
				// Writes the constant's wire string as a JSON string value.
				jsonWriter.value(String.valueOf(enumeration.getValue()));
			}

			@Override
			public AssetTypeEnum read(final JsonReader jsonReader) throws IOException {
				// Reads a JSON string and maps it back through fromValue, so an unrecognised
				// string becomes a null field instead of a parse error.
				String value = jsonReader.nextString();
				return AssetTypeEnum.fromValue(value);
			}
		}
	}

	/**
	 * Declared after the enum only for readability; Gson handles it through the enum's Adapter and
	 * serializes it as "asset_type".
	 */
	@SerializedName("asset_type")
	private AssetTypeEnum assetType = null;

	public FileAccessBasicDto2 withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	/**
	 * DTO identifier to correlated
	 * 
	 * @return dtoId
	 **/
	@Schema(example = "1o38id", required = true, description = "DTO identifier to correlate")
	public String getDtoId() {
		return dtoId;
	}

	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public FileAccessBasicDto2 withFileReference(String fileReference) {
		this.fileReference = fileReference;
		return this;
	}

	/**
	 * System wide unique file reference managed by PROS or client
	 * 
	 * @return fileReference
	 **/
	@Schema(example = "AAvbaCA", required = true, description = "System wide unique file reference managed by PROS or client")
	public String getFileReference() {
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	public FileAccessBasicDto2 withVersion(Integer version) {
		this.version = version;
		return this;
	}

	/**
	 * Version Number
	 * 
	 * @return version
	 **/
	@Schema(example = "2", required = true, description = "")
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public FileAccessBasicDto2 withAssetStage(String assetStage) {
		this.assetStage = assetStage;
		return this;
	}

	/**
	 * One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]
	 * 
	 * @return assetStage
	 **/
	@Schema(example = "ASSET_STAGE_PROD", required = true, description = "One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]")
	public String getAssetStage() {
		return assetStage;
	}

	public void setAssetStage(String assetStage) {
		this.assetStage = assetStage;
	}

	/**
	 * Returns this for chaining, e.g. withAssetType(AssetTypeEnum.PROS).withVersion(2).
	 */
	public FileAccessBasicDto2 withAssetType(AssetTypeEnum assetType) {
		this.assetType = assetType;
		return this;
	}

	/**
	 * Get assetType
	 * 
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
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileAccessBasicDto2 fileAccessBasicDto = (FileAccessBasicDto2) o;
		// Enum values are compared by identity through Objects.equals, and all five fields must
		// match.
		if (Objects.equals(this.dtoId, fileAccessBasicDto.dtoId) &&
				Objects.equals(this.fileReference, fileAccessBasicDto.fileReference) &&
				Objects.equals(this.version, fileAccessBasicDto.version) &&
				Objects.equals(this.assetStage, fileAccessBasicDto.assetStage) &&
				Objects.equals(this.assetType, fileAccessBasicDto.assetType)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Includes assetType along with the four shared fields, matching the set compared in
		// equals.
		return Objects.hash(dtoId, fileReference, version, assetStage, assetType);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FileAccessBasicDTO2 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
		sb.append("    version: ").append(toIndentedString(version)).append("\n");
		sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
		// The enum's toString yields its wire string, so this line prints e.g. "assetType:
		// ASSET_TYPE_WEB_PUB", or "null" when unset.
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
		// Only multi-line values are changed; each newline gains four spaces of indent.
		return o.toString().replace("\n", "\n    ");
	}
}

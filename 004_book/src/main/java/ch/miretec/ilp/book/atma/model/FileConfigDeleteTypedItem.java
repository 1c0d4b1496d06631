/*
 * Identifies a file configuration to delete by dto id, file reference, version and asset stage,
 * like FileConfigDeleteItem, and adds an asset type. The asset type is held in a nested enum whose
 * own Gson TypeAdapter writes and reads the strings ASSET_TYPE_PROS and ASSET_TYPE_WEB_PUB. Fields
 * map to snake_case keys and are set through chaining with-methods or setters without checks, so
 * any may be null. equals, hashCode and toString cover all five fields in declaration order.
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

@Schema(description = "Request object for deleting a file configuration from PROS on ATMA")
public class FileConfigDeleteTypedItem {

	/**
	 * Points Gson at the nested adapter for every use of this enum. FileConfigAssetType is a
	 * separate type from FileAccessRequest.FileAccessAssetType, so the two cannot be assigned to
	 * each other even though both use the same wire strings.
	 */
	@JsonAdapter(FileConfigDeleteTypedItem.FileConfigAssetType.FileConfigAssetTypeAdapter.class)
	public enum FileConfigAssetType {
		@SerializedName("ASSET_TYPE_PROS") PROS("ASSET_TYPE_PROS"), @SerializedName("ASSET_TYPE_WEB_PUB") WEB_PUB("ASSET_TYPE_WEB_PUB");

		/**
		 * The wire string that every lookup, toString call and adapter call works from.
		 */
		private String value;

		FileConfigAssetType(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}

		/**
		 * Prints the wire string, so PROS shows as ASSET_TYPE_PROS in logs and in the item's
		 * toString.
		 */
		@Override
		public String toString() {
			return String.valueOf(value);
		}

		/**
		 * Matches on the wire string, not the constant name, and returns null when nothing
		 * matches. For example, "ASSET_TYPE_PROS" gives PROS, while "PROS" or null gives null.
		 */
		public static FileConfigAssetType fromValue(String text) {
			for (FileConfigAssetType b : FileConfigAssetType.values()) {
				if (String.valueOf(b.value).equals(text)) {
					return b;
				}
			}
			return null;
		}

		public static class FileConfigAssetTypeAdapter extends TypeAdapter<FileConfigAssetType> {
			@Override
			public void write(final JsonWriter jsonWriter, final FileConfigAssetType enumeration) throws IOException {
				// Emits a JSON string holding the wire value, for example "ASSET_TYPE_WEB_PUB" for
				// WEB_PUB.
				jsonWriter.value(String.valueOf(enumeration.getValue()));
			}

			@Override
			public FileConfigAssetType read(final JsonReader jsonReader) throws IOException {
				// Reads the token as text and maps it with fromValue, so an unknown asset type
				// string in the input leaves assetType null instead of failing the parse.
				return FileConfigAssetType.fromValue(String.valueOf(jsonReader.nextString()));
			}
		}
	}

	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("file_reference")
	private String fileReference = null;

	@SerializedName("version")
	private Integer version = null;

	/**
	 * Stored as given; only the schema description lists the allowed stage names.
	 */
	@SerializedName("asset_stage")
	private String assetStage = null;

	/**
	 * Decoded through the enum's adapter, so its only possible values are the two constants or
	 * null.
	 */
	@SerializedName("asset_type")
	private FileConfigAssetType assetType = null;

	/**
	 * Each with-method assigns one field and returns this for chaining, for example
	 * withFileReference("F193").withVersion(2).withAssetType(FileConfigAssetType.PROS).
	 */
	public FileConfigDeleteTypedItem withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	@Schema(example = "1o38id", description = "DTO identifier to correlate")
	public String getDtoId() {
		return dtoId;
	}
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public FileConfigDeleteTypedItem withFileReference(String fileReference) {
		this.fileReference = fileReference;
		return this;
	}

	@Schema(example = "F193", required = true, description = "System wide unique file reference managed by PROS or client")
	public String getFileReference() {
		return fileReference;
	}
	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	/**
	 * The version is boxed, so it can be absent (null); callers unboxing it need a null check
	 * first.
	 */
	public FileConfigDeleteTypedItem withVersion(Integer version) {
		this.version = version;
		return this;
	}

	@Schema(example = "2", required = true, description = "unique version of file")
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}

	public FileConfigDeleteTypedItem withAssetStage(String assetStage) {
		this.assetStage = assetStage;
		return this;
	}

	@Schema(example = "ASSET_STAGE_PROD", required = true, description = "One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]")
	public String getAssetStage() {
		return assetStage;
	}
	public void setAssetStage(String assetStage) {
		this.assetStage = assetStage;
	}

	public FileConfigDeleteTypedItem withAssetType(FileConfigAssetType assetType) {
		this.assetType = assetType;
		return this;
	}

	@Schema(required = true, description = "")
	public FileConfigAssetType getAssetType() {
		return assetType;
	}
	public void setAssetType(FileConfigAssetType assetType) {
		this.assetType = assetType;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// Exact class match, so a plain FileConfigDeleteItem with the same four shared values is
		// still not equal.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigDeleteTypedItem fileConfigDeleteDTO2 = (FileConfigDeleteTypedItem) o;
		// Compares all five fields with Objects.equals, with the enum compared by identity. Fields
		// that are null on both sides count as a match.
		return Objects.equals(this.dtoId, fileConfigDeleteDTO2.dtoId)
				&& Objects.equals(this.fileReference, fileConfigDeleteDTO2.fileReference)
				&& Objects.equals(this.version, fileConfigDeleteDTO2.version)
				&& Objects.equals(this.assetStage, fileConfigDeleteDTO2.assetStage)
				&& Objects.equals(this.assetType, fileConfigDeleteDTO2.assetType);
	}

	@Override
	public int hashCode() {
		// Covers the same five fields as equals, so equal items hash alike.
		return Objects.hash(dtoId, fileReference, version, assetStage, assetType);
	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// The header reads FileConfigDeleteDTO2, not the class name; anything parsing this output
		// must use that text.
		sb.append("class FileConfigDeleteDTO2 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
		sb.append("    version: ").append(toIndentedString(version)).append("\n");
		sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
		// Shows the wire string through the enum's toString, for example ASSET_TYPE_PROS.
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
		// For example, an unset field prints as "null" through the branch above, and a multi-line
		// value has each later line shifted four spaces.
		return o.toString().replace("\n", "\n    ");
	}

}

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
 * Request object for deleting a user content file configuration
 */
@Schema(description = "Request object for deleting a user content file configuration")
public class FileConfigUserContentDeleteDto {
	
	// #region enums

	/**
	 * One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]
	 */
	@JsonAdapter(DeleteAssetStage.DeleteAssetStageAdapter.class)
	public enum DeleteAssetStage {

		/**
		 * The Java constant names differ from the wire strings, so every constant carries its full
		 * value, and lookups must go through fromValue rather than valueOf.
		 */
		@SerializedName("ASSET_STAGE_DEV") DEV("ASSET_STAGE_DEV"), @SerializedName("ASSET_STAGE_QS") QS(
			"ASSET_STAGE_QS"), @SerializedName("ASSET_STAGE_PROD") PROD("ASSET_STAGE_PROD");

		private String value;

		DeleteAssetStage(String v) {
			value = v;
		}

		/** Getter for value */
		public String getValue() {
			return value;
		}

		/** cast to String */
		@Override
		public String toString() {
			return String.valueOf(value);
		}

		/** From value to enum */
		public static DeleteAssetStage fromValue(String v) {
			// Only an exact, case-sensitive match is accepted; a null or unknown string yields
			// null instead of an exception.
			for (DeleteAssetStage b : DeleteAssetStage.values()) {
				if (b.value.equals(v)) {
					return b;
				}
			}
			return null;
		}

		/* #region Json */
		/** Json adapter for this enum */
		public static class DeleteAssetStageAdapter extends TypeAdapter<DeleteAssetStage> {
			@Override
			public void write(JsonWriter jsonWriter, DeleteAssetStage enumeration) throws IOException {
				// A null enumeration throws a NullPointerException here, so callers rely on Gson
				// not handing null values to this adapter.
				jsonWriter.value(String.valueOf(enumeration.getValue()));
			}

			@Override
			public DeleteAssetStage read(JsonReader jsonReader) throws IOException {
				// An unknown stage string is read as a null field instead of failing the whole
				// parse, so the caller cannot tell it apart from an absent stage.
				return DeleteAssetStage.fromValue(String.valueOf(jsonReader.nextString()));
			}
		}

		/* #endregion Json */
	}
	/**
	 * maintainer of asset. for this dto only ucs is allowed
	 */
	@JsonAdapter(DeleteAssetType.DeleteAssetTypeAdapter.class)
	public enum DeleteAssetType {

		/**
		 * This is the only constant, so any other asset_type on the wire is read as null.
		 */
		@SerializedName("ASSET_TYPE_UCS") ASSET_TYPE_UCS("ASSET_TYPE_UCS");

		private String value;

		DeleteAssetType(String v) {
			value = v;
		}

		/** Getter for value */
		public String getValue() {
			return value;
		}

		/** cast to String */
		@Override
		public String toString() {
			return String.valueOf(value);
		}

		/** From value to enum */
		public static DeleteAssetType fromValue(String v) {
			for (DeleteAssetType b : DeleteAssetType.values()) {
				if (b.value.equals(v)) {
					return b;
				}
			}
			return null;
		}

		/* #region Json */
		/** Json adapter for this enum */
		public static class DeleteAssetTypeAdapter extends TypeAdapter<DeleteAssetType> {
			@Override
			public void write(JsonWriter jsonWriter, DeleteAssetType enumeration) throws IOException {
				jsonWriter.value(String.valueOf(enumeration.getValue()));
			}

			@Override
			public DeleteAssetType read(JsonReader jsonReader) throws IOException {
				// Like the stage adapter, an unrecognised type string is read as null rather than
				// rejected.
				return DeleteAssetType.fromValue(String.valueOf(jsonReader.nextString()));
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
	private DeleteAssetStage assetStage = null;

	@SerializedName("asset_type")
	private DeleteAssetType assetType = null;

	@SerializedName("file_owner_dto")
	private FileOwnerDto fileOwnerDto = null;

	/**
	 * This is a boxed Boolean, so null (absent) stays distinct from false, and callers must
	 * null-check before unboxing.
	 */
	@SerializedName("delete_on_storage")
	private Boolean deleteOnStorage = null;

	// #endregion fields

	// #region With methods

	/** With-accessor for dto_id */
	public FileConfigUserContentDeleteDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	/** With-accessor for file_reference */
	public FileConfigUserContentDeleteDto withFileReference(String fileReference) {
		this.fileReference = fileReference;
		return this;
	}

	/** With-accessor for version */
	public FileConfigUserContentDeleteDto withVersion(Integer version) {
		this.version = version;
		return this;
	}

	/** With-accessor for asset_stage */
	public FileConfigUserContentDeleteDto withAssetStage(DeleteAssetStage assetStage) {
		this.assetStage = assetStage;
		return this;
	}

	/** With-accessor for asset_type */
	public FileConfigUserContentDeleteDto withAssetType(DeleteAssetType assetType) {
		this.assetType = assetType;
		return this;
	}

	/** With-accessor for file_owner_dto */
	public FileConfigUserContentDeleteDto withFileOwnerDto(FileOwnerDto fileOwnerDto) {
		this.fileOwnerDto = fileOwnerDto;
		return this;
	}

	/** With-accessor for delete_on_storage */
	public FileConfigUserContentDeleteDto withDeleteOnStorage(Boolean deleteOnStorage) {
		this.deleteOnStorage = deleteOnStorage;
		return this;
	}

	// #endregion With methods

	// #region Getters & Setters

	/** DTO identifier to correlate */
	@Schema(example = "1o38id", description = "DTO identifier to correlate")
	public String getDtoId() {
		return dtoId;
	}

	/** Setter for dto_id */
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	/** System wide unique file reference */
	@Schema(
		example = "U4af6-a007-9fe403a2abeb-c2f3fb56-4194",
		required = true,
		description = "System wide unique file reference")
	public String getFileReference() {
		return fileReference;
	}

	/** Setter for file_reference */
	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	/** unique version of file */
	@Schema(example = "2", required = true, description = "unique version of file")
	public Integer getVersion() {
		return version;
	}

	/** Setter for version */
	public void setVersion(Integer version) {
		this.version = version;
	}

	/** One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD] */
	@Schema(
		example = "ASSET_STAGE_PROD",
		required = true,
		description = "One of: [ASSET_STAGE_DEV, ASSET_STAGE_QS, ASSET_STAGE_PROD]")
	public DeleteAssetStage getAssetStage() {
		return assetStage;
	}

	/** Setter for asset_stage */
	public void setAssetStage(DeleteAssetStage assetStage) {
		this.assetStage = assetStage;
	}

	/** maintainer of asset. for this dto only ucs is allowed */
	@Schema(example = "ASSET_TYPE_UCS", required = true, description = "maintainer of asset. for this dto only ucs is allowed")
	public DeleteAssetType getAssetType() {
		return assetType;
	}

	/** Setter for asset_type */
	public void setAssetType(DeleteAssetType assetType) {
		this.assetType = assetType;
	}

	/**
	 * The empty description leaves this property without text in the generated schema, and it is
	 * not marked required.
	 */
	@Schema(description = "")
	public FileOwnerDto getFileOwnerDto() {
		return fileOwnerDto;
	}

	/** Setter for file_owner_dto */
	public void setFileOwnerDto(FileOwnerDto fileOwnerDto) {
		this.fileOwnerDto = fileOwnerDto;
	}

	@Schema(example = "true", description = "")
	public Boolean getDeleteOnStorage() {
		return deleteOnStorage;
	}

	/** Setter for delete_on_storage */
	public void setDeleteOnStorage(Boolean deleteOnStorage) {
		this.deleteOnStorage = deleteOnStorage;
	}

	// #endregion Getters & Setters

	// #region non-Boiler Code

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// The check uses getClass rather than instanceof, so a subclass instance never equals a
		// base instance, which keeps equals symmetric.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigUserContentDeleteDto fileConfigUserContentDeleteDTO = (FileConfigUserContentDeleteDto) o;
		return Objects.equals(this.dtoId, fileConfigUserContentDeleteDTO.dtoId)
			&& Objects.equals(this.fileReference, fileConfigUserContentDeleteDTO.fileReference)
			&& Objects.equals(this.version, fileConfigUserContentDeleteDTO.version)
			&& Objects.equals(this.assetStage, fileConfigUserContentDeleteDTO.assetStage)
			&& Objects.equals(this.assetType, fileConfigUserContentDeleteDTO.assetType)
			&& Objects.equals(this.fileOwnerDto, fileConfigUserContentDeleteDTO.fileOwnerDto)
			&& Objects.equals(this.deleteOnStorage, fileConfigUserContentDeleteDTO.deleteOnStorage);
	}

	@Override
	public int hashCode() {
		// This must hash exactly the fields that equals compares, or equal DTOs could land in
		// different hash buckets.
		return Objects.hash(dtoId, fileReference, version, assetStage, assetType, fileOwnerDto, deleteOnStorage);
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// The printed class name ends in "DTO1" and does not match the Java class name, so log
		// searches must use this label.
		sb.append("class FileConfigUserContentDeleteDTO1 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
		sb.append("    version: ").append(toIndentedString(version)).append("\n");
		sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
		sb.append("    assetType: ").append(toIndentedString(assetType)).append("\n");
		sb.append("    fileOwnerDto: ").append(toIndentedString(fileOwnerDto)).append("\n");
		sb.append("    deleteOnStorage: ").append(toIndentedString(deleteOnStorage)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces (except
	 * the first line).
	 */
	private String toIndentedString(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		// Nested objects' continuation lines are shifted four spaces. For example, "a\nb" becomes
		// "a\n    b", so the nesting stays readable in logs.
		return o.toString().replace("\n", "\n    ");
	}

	// #endregion non-Boiler Code
}

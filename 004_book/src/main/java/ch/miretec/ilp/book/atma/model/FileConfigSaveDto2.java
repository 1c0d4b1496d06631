/*
 * Describes one request to save a file configuration, like FileConfigSaveDto1 but with an added
 * assetType field, fourteen fields in all. assetType uses a nested enum whose own Gson TypeAdapter
 * writes and reads the enum's string value. Every field has a chaining with-method, a getter and a
 * setter, and none of them validates. equals, hashCode and toString each cover all fourteen
 * fields, so any field change must reach all three.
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

@Schema(
		description = "Request object for saving a file configuration on ATMA")
public class FileConfigSaveDto2 {
	/**
	 * Gson uses the annotated key for both reading and writing, so renaming the Java field does
	 * not change the JSON.
	 */
	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("file_reference")
	private String fileReference = null;

	@SerializedName("version")
	private Integer version = null;

	@SerializedName("asset_stage")
	private String assetStage = null;

	/**
	 * Gets or Sets assetType
	 */
	@JsonAdapter(AssetType.AssetTypeAdapter.class)
	public enum AssetType {
		/**
		 * Each constant's serialized name equals the string it stores, so the JSON text matches
		 * the value the adapter writes.
		 */
		@SerializedName("ASSET_TYPE_PROS")
		PROS("ASSET_TYPE_PROS"),
		@SerializedName("ASSET_TYPE_WEB_PUB")
		WEB_PUB("ASSET_TYPE_WEB_PUB");

		/**
		 * Set once from the literal in each constant's declaration, so it is never null for either
		 * constant.
		 */
		private String value;

		AssetType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			// Returns the wire string, not the constant name: WEB_PUB prints as
			// "ASSET_TYPE_WEB_PUB", and that is also what the outer toString shows for assetType.
			return String.valueOf(value);
		}

		/**
		 * Scans both constants in declaration order and returns the first whose stored string
		 * equals the argument.
		 */
		public static AssetType fromValue(String value) {
			for (AssetType b : AssetType.values()) {
				// The call is made on the constant's non-null value, so a null argument just fails
				// to match instead of throwing.
				if (b.value.equals(value)) {
					return b;
				}
			}
			// Unknown input gives null, not an exception, so "ASSET_TYPE_OTHER" leaves the field
			// null after deserialization.
			return null;
		}

		public static class AssetTypeAdapter extends TypeAdapter<AssetType> {
			@Override
			public void write(JsonWriter jsonWriter, AssetType enumeration) throws IOException {
				// Writes the stored string as a JSON string; PROS becomes "ASSET_TYPE_PROS".
				jsonWriter.value(String.valueOf(enumeration.getValue()));
			}

			@Override
			public AssetType read(JsonReader jsonReader) throws IOException {
				// nextString consumes the current token as text; the cast only restores the static
				// type before lookup, and unmatched text maps to null through fromValue.
				Object value = jsonReader.nextString();
				return AssetType.fromValue((String) value);
			}
		}
	}

	/**
	 * Typed as the enum, so only the two constants or null can be held; in the JSON it is bound to
	 * the asset_type key.
	 */
	@SerializedName("asset_type")
	private AssetType assetType = null;

	@SerializedName("relative_file_path")
	private String relativeFilePath = null;

	@SerializedName("file_size")
	private Integer fileSize = null;

	@SerializedName("file_title")
	private String fileTitle = null;

	@SerializedName("product_reference")
	private String productReference = null;

	@SerializedName("asset_storage_identifier")
	private String assetStorageIdentifier = null;

	@SerializedName("access_validation")
	private String accessValidation = null;

	@SerializedName("access_duration_preference")
	private String accessDurationPreference = null;

	@SerializedName("meta_data")
	private String metaData = null;

	/**
	 * Starts as false, not null, so a freshly constructed request prints "purgeOtherVersions:
	 * false".
	 */
	@SerializedName("purge_other_versions")
	private Boolean purgeOtherVersions = false;

	/**
	 * Returns this so the request can be built in one chain; like every with-method here it stores
	 * the argument unchecked.
	 */
	public FileConfigSaveDto2 withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	/**
	 * DTO identifier to correlate
	 * 
	 * @return dtoId
	 **/
	@Schema(example = "1o38id", description = "DTO identifier to correlate")
	public String getDtoId() {
		return dtoId;
	}

	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public FileConfigSaveDto2 withFileReference(String fileReference) {
		this.fileReference = fileReference;
		return this;
	}

	/**
	 * System wide unique file reference managed by PROS or client
	 * 
	 * @return fileReference
	 **/
	@Schema(example = "F193", required = true, description = "System wide unique file reference managed by PROS or client")
	public String getFileReference() {
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	/**
	 * Stores the boxed value, so null stays distinct from version 0.
	 */
	public FileConfigSaveDto2 withVersion(Integer version) {
		this.version = version;
		return this;
	}

	/**
	 * unique version of file
	 * 
	 * @return version
	 **/
	@Schema(example = "2", required = true, description = "unique version of file")
	public Integer getVersion() {
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public FileConfigSaveDto2 withAssetStage(String assetStage) {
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
	 * Accepts null as well as either constant; a null here prints as "assetType: null".
	 */
	public FileConfigSaveDto2 withAssetType(AssetType assetType) {
		this.assetType = assetType;
		return this;
	}

	/**
	 * Get assetType
	 * 
	 * @return assetType
	 **/
	@Schema(required = true, description = "")
	public AssetType getAssetType() {
		// May return null when the JSON held an unmatched string or when the field was never set.
		return assetType;
	}

	public void setAssetType(AssetType assetType) {
		this.assetType = assetType;
	}

	public FileConfigSaveDto2 withRelativeFilePath(String relativeFilePath) {
		this.relativeFilePath = relativeFilePath;
		return this;
	}

	/**
	 * Relative file path of resource
	 * 
	 * @return relativeFilePath
	 **/
	@Schema(example = "/BEOOK/BEO/beook-001-D/issues/BEO00/beook-001-D/excercises/dummy.xpub", required = true, description = "Relative file path of resource")
	public String getRelativeFilePath() {
		return relativeFilePath;
	}

	public void setRelativeFilePath(String relativeFilePath) {
		this.relativeFilePath = relativeFilePath;
	}

	/**
	 * Integer limits the stored size to 2147483647 bytes.
	 */
	public FileConfigSaveDto2 withFileSize(Integer fileSize) {
		this.fileSize = fileSize;
		return this;
	}

	/**
	 * file size in byte
	 * 
	 * @return fileSize
	 **/
	@Schema(example = "3800", required = true, description = "file size in byte")
	public Integer getFileSize() {
		return fileSize;
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}

	public FileConfigSaveDto2 withFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
		return this;
	}

	/**
	 * Title for file. Provides a nice representation in the media overview in beook.
	 * 
	 * @return fileTitle
	 **/
	@Schema(example = "Video: Geological Shifts of the Rock Layers", description = "Title for file. Provides a nice representation in the media overview in beook.")
	public String getFileTitle() {
		return fileTitle;
	}

	public void setFileTitle(String fileTitle) {
		this.fileTitle = fileTitle;
	}

	public FileConfigSaveDto2 withProductReference(String productReference) {
		this.productReference = productReference;
		return this;
	}

	/**
	 * System-wide unambiguous recognition of the product.
	 * 
	 * @return productReference
	 **/
	@Schema(example = "4fab", description = "System-wide unambiguous recognition of the product.")
	public String getProductReference() {
		return productReference;
	}

	public void setProductReference(String productReference) {
		this.productReference = productReference;
	}

	public FileConfigSaveDto2 withAssetStorageIdentifier(String assetStorageIdentifier) {
		this.assetStorageIdentifier = assetStorageIdentifier;
		return this;
	}

	/**
	 * System-wide identifier of asset storage
	 * 
	 * @return assetStorageIdentifier
	 **/
	@Schema(example = "ASSET_STORAGE_S3", required = true, description = "System-wide identifier of asset storage")
	public String getAssetStorageIdentifier() {
		return assetStorageIdentifier;
	}

	public void setAssetStorageIdentifier(String assetStorageIdentifier) {
		this.assetStorageIdentifier = assetStorageIdentifier;
	}

	public FileConfigSaveDto2 withAccessValidation(String accessValidation) {
		this.accessValidation = accessValidation;
		return this;
	}

	/**
	 * Defines the validation of access to the file. One of: [ACCESS_VALIDATION_AUTHORIZATION, ACCESS_VALIDATION_INTERNAL]
	 * 
	 * @return accessValidation
	 **/
	@Schema(example = "ACCESS_VALIDATION_AUTHORIZATION", required = true, description = "Defines the validation of access to the file. One of: [ACCESS_VALIDATION_AUTHORIZATION, ACCESS_VALIDATION_INTERNAL]")
	public String getAccessValidation() {
		return accessValidation;
	}

	public void setAccessValidation(String accessValidation) {
		this.accessValidation = accessValidation;
	}

	public FileConfigSaveDto2 withAccessDurationPreference(String accessDurationPreference) {
		this.accessDurationPreference = accessDurationPreference;
		return this;
	}

	/**
	 * Defines the duration preference of access to the file. One of: [ACCESS_DURATION_PREFERENCE_PERMANENT,
	 * ACCESS_DURATION_PREFERENCE_ONETIME, ACCESS_DURATION_PREFERENCE_LIFETIME]
	 * 
	 * @return accessDurationPreference
	 **/
	@Schema(example = "ACCESS_DURATION_PREFERENCE_PERMANENT", required = true, description = "Defines the duration preference of access to the file. One of: [ACCESS_DURATION_PREFERENCE_PERMANENT, ACCESS_DURATION_PREFERENCE_ONETIME, ACCESS_DURATION_PREFERENCE_LIFETIME]")
	public String getAccessDurationPreference() {
		return accessDurationPreference;
	}

	public void setAccessDurationPreference(String accessDurationPreference) {
		this.accessDurationPreference = accessDurationPreference;
	}

	/**
	 * Stored as text, so Gson emits it as a quoted string; no JSON parsing or checking happens
	 * here.
	 */
	public FileConfigSaveDto2 withMetaData(String metaData) {
		this.metaData = metaData;
		return this;
	}

	/**
	 * more meta data, kept and stored as json
	 * 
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
	 * Passing null replaces the false default, after which the getter returns null.
	 */
	public FileConfigSaveDto2 withPurgeOtherVersions(Boolean purgeOtherVersions) {
		this.purgeOtherVersions = purgeOtherVersions;
		return this;
	}

	/**
	 * if purge is true, all other versions of the file with the same file reference are deleted.
	 * 
	 * @return purgeOtherVersions
	 **/
	@Schema(example = "false", description = "if purge is true, all other versions of the file with the same file reference are deleted.")
	public Boolean getPurgeOtherVersions() {
		return purgeOtherVersions;
	}

	public void setPurgeOtherVersions(Boolean purgeOtherVersions) {
		this.purgeOtherVersions = purgeOtherVersions;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// Only the exact same runtime class can be equal; subclasses are rejected.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigSaveDto2 other = (FileConfigSaveDto2) o;
		// Enum values compare by identity through Objects.equals, and two null fields count as
		// equal.
		if (Objects.equals(this.dtoId, other.dtoId) && Objects.equals(this.fileReference, other.fileReference)
				&& Objects.equals(this.version, other.version) && Objects.equals(this.assetStage, other.assetStage)
				&& Objects.equals(this.assetType, other.assetType)
				&& Objects.equals(this.relativeFilePath, other.relativeFilePath)
				&& Objects.equals(this.fileSize, other.fileSize) && Objects.equals(this.fileTitle, other.fileTitle)
				&& Objects.equals(this.productReference, other.productReference)
				&& Objects.equals(this.assetStorageIdentifier, other.assetStorageIdentifier)
				&& Objects.equals(this.accessValidation, other.accessValidation)
				&& Objects.equals(this.accessDurationPreference, other.accessDurationPreference)
				&& Objects.equals(this.metaData, other.metaData)
				&& Objects.equals(this.purgeOtherVersions, other.purgeOtherVersions)) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Lists the same fourteen fields as equals, so equal requests always share a hash code.
		return Objects.hash(dtoId, fileReference, version, assetStage, assetType, relativeFilePath, fileSize, fileTitle,
				productReference, assetStorageIdentifier, accessValidation, accessDurationPreference, metaData,
				purgeOtherVersions);
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		// Writes one indented labelled line per field; enum and boxed values print through their
		// own toString.
		builder.append("class FileConfigSaveDTO2 {\n");
		builder.append("    dtoId: ").append(formatValue(dtoId)).append("\n");
		builder.append("    fileReference: ").append(formatValue(fileReference)).append("\n");
		builder.append("    version: ").append(formatValue(version)).append("\n");
		builder.append("    assetStage: ").append(formatValue(assetStage)).append("\n");
		builder.append("    assetType: ").append(formatValue(assetType)).append("\n");
		builder.append("    relativeFilePath: ").append(formatValue(relativeFilePath)).append("\n");
		builder.append("    fileSize: ").append(formatValue(fileSize)).append("\n");
		builder.append("    fileTitle: ").append(formatValue(fileTitle)).append("\n");
		builder.append("    productReference: ").append(formatValue(productReference)).append("\n");
		builder.append("    assetStorageIdentifier: ").append(formatValue(assetStorageIdentifier)).append("\n");
		builder.append("    accessValidation: ").append(formatValue(accessValidation)).append("\n");
		builder.append("    accessDurationPreference: ").append(formatValue(accessDurationPreference)).append("\n");
		builder.append("    metaData: ").append(formatValue(metaData)).append("\n");
		builder.append("    purgeOtherVersions: ").append(formatValue(purgeOtherVersions)).append("\n");
		builder.append("}");
		return builder.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces (except the first line).
	 */
	private String formatValue(java.lang.Object o) {
		if (o == null) {
			return "null";
		}
		// Continuation lines of a nested value get four extra spaces; null is handled above as the
		// literal "null".
		return o.toString().replace("\n", "\n    ");
	}

}

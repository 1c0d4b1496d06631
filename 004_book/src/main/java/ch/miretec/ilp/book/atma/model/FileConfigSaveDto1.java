/*
 * Describes one request to save a file configuration: thirteen fields, each bound by Gson to a
 * snake_case JSON key and documented for Swagger. Every field has a chaining with-method, a getter
 * and a setter. None of them validates input. Fields marked required in the schema, or limited
 * there to a listed set of values, accept any value, null included. equals, hashCode and toString
 * each walk all thirteen fields in declaration order, so a new field must be added to all three.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(
		description = "Request object for saving a file configuration on ATMA")
public class FileConfigSaveDto1 {
	/**
	 * Boxed and reference types default to null here, so an unset field is left null rather than
	 * given an empty or zero value.
	 */
	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("file_reference")
	private String fileReference = null;

	/**
	 * Boxed Integer, so an absent version stays null and is told apart from 0; equals compares
	 * values, not boxes.
	 */
	@SerializedName("version")
	private Integer version = null;

	/**
	 * Held as a plain String: the values listed in the schema text are not checked, so any string,
	 * or null, is stored.
	 */
	@SerializedName("asset_stage")
	private String assetStage = null;

	@SerializedName("relative_file_path")
	private String relativeFilePath = null;

	/**
	 * Integer caps the size at Integer.MAX_VALUE bytes (2147483647); larger sizes cannot be
	 * represented in this field.
	 */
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

	/**
	 * A String, not an object, so Gson writes whatever JSON text it holds as one quoted string
	 * value, not as a nested JSON object.
	 */
	@SerializedName("meta_data")
	private String metaData = null;

	/**
	 * The only field with a non-null default: a freshly constructed instance starts with false, so
	 * toString shows "purgeOtherVersions: false" while every other field prints "null".
	 */
	@SerializedName("purge_other_versions")
	private Boolean purgeOtherVersions = false;

	/**
	 * Each with-method assigns and returns this, so a request can be built in one chain such as
	 * withFileReference("F1").withVersion(2).withFileSize(3800).
	 */
	public FileConfigSaveDto1 withDtoId(String dtoId) {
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

	/**
	 * Setters do the same assignment as the with-methods but return nothing, which suits
	 * frameworks that expect void setters.
	 */
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public FileConfigSaveDto1 withFileReference(String fileReference) {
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
		// Returns whatever was last stored, null included; required = true in the annotation only
		// marks the schema, and nothing in this class enforces it.
		return fileReference;
	}

	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	public FileConfigSaveDto1 withVersion(Integer version) {
		this.version = version;
		return this;
	}

	/**
	 * Get version
	 * 
	 * @return version
	 **/
	@Schema(example = "2", required = true, description = "")
	public Integer getVersion() {
		// May return null, so unboxing the result to int without a check throws
		// NullPointerException.
		return version;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public FileConfigSaveDto1 withAssetStage(String assetStage) {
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

	public FileConfigSaveDto1 withRelativeFilePath(String relativeFilePath) {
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

	public FileConfigSaveDto1 withFileSize(Integer fileSize) {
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
		// Returns the boxed value; callers doing arithmetic must handle null first.
		return fileSize;
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}

	public FileConfigSaveDto1 withFileTitle(String fileTitle) {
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

	public FileConfigSaveDto1 withProductReference(String productReference) {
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

	public FileConfigSaveDto1 withAssetStorageIdentifier(String assetStorageIdentifier) {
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

	public FileConfigSaveDto1 withAccessValidation(String accessValidation) {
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
		// Returns the raw string unchanged; mapping it to one of the schema's listed values is
		// left to the caller.
		return accessValidation;
	}

	public void setAccessValidation(String accessValidation) {
		this.accessValidation = accessValidation;
	}

	public FileConfigSaveDto1 withAccessDurationPreference(String accessDurationPreference) {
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

	public FileConfigSaveDto1 withMetaData(String metaData) {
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
	 * Accepts null, which replaces the false default, so a later getPurgeOtherVersions() can
	 * return null.
	 */
	public FileConfigSaveDto1 withPurgeOtherVersions(Boolean purgeOtherVersions) {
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
		// Boolean, not boolean: test with Boolean.TRUE.equals(...) to avoid unboxing a null.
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
		// getClass() rather than instanceof means subclasses never compare equal to this class.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigSaveDto1 other = (FileConfigSaveDto1) o;
		// All thirteen fields must match by Objects.equals, which treats two nulls as equal and
		// compares Integer and Boolean by value.
		if (Objects.equals(this.dtoId, other.dtoId) && Objects.equals(this.fileReference, other.fileReference) && Objects.equals(this.version,  
						other.version) && Objects.equals(this.assetStage, other.assetStage) && Objects.equals(this.relativeFilePath,  
						other.relativeFilePath) && Objects.equals(this.fileSize, other.fileSize) && Objects.equals(this.fileTitle,  
						other.fileTitle) && Objects.equals(this.productReference,  
						other.productReference) && Objects.equals(this.assetStorageIdentifier,  
						other.assetStorageIdentifier) && Objects.equals(this.accessValidation,  
						other.accessValidation) && Objects.equals(this.accessDurationPreference,  
						other.accessDurationPreference) && Objects.equals(this.metaData, other.metaData) && Objects.equals(this.purgeOtherVersions, 
						other.purgeOtherVersions)) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Hashes the same thirteen fields that equals compares, which keeps equal instances in the
		// same hash bucket.
		return Objects.hash(dtoId, fileReference, version, assetStage, relativeFilePath,  
						fileSize, fileTitle, productReference, assetStorageIdentifier, accessValidation,  
						accessDurationPreference, metaData, purgeOtherVersions);
	}

	@Override
	public String toString() {

		StringBuilder builder = new StringBuilder();
		// Prints one labelled line per field inside braces, each indented four spaces, with null
		// fields shown as the text "null".
		builder.append("class FileConfigSaveDTO1 {\n");
		builder.append("    dtoId: ").append(formatValue(dtoId)).append("\n");
		builder.append("    fileReference: ").append(formatValue(fileReference)).append("\n");
		builder.append("    version: ").append(formatValue(version)).append("\n");
		builder.append("    assetStage: ").append(formatValue(assetStage)).append("\n");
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
		// Indents continuation lines of a multi-line value by four spaces; a single-line value
		// such as "3800" passes through unchanged.
		return o.toString().replace("\n", "\n    ");
	}

}

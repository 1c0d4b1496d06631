/*
 * Describes one file access request: the file's DTO id, reference, version and stage, plus the
 * subject, license code, product reference and device identifier used to authorize access. Gson
 * maps it to JSON. Callers fill the fields through chainable with-methods or setters. equals,
 * hashCode and toString cover all eight fields, so two requests are equal only when file, user,
 * license, product and device all match. The required flags in @Schema are descriptive only; this
 * class checks no field for presence or format.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Request object for asking file access with needed authorization
 */
@Schema(description = "Request object for asking file access with needed authorization")
public class FileAccessDTO1 {
	/**
	 * Serialized as "dto_id"; a default Gson leaves it out of the output while it is null.
	 */
	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("file_reference")
	private String fileReference = null;

	/**
	 * Boxed Integer, so a missing version stays null and is not mistaken for 0.
	 */
	@SerializedName("version")
	private Integer version = null;

	@SerializedName("asset_stage")
	private String assetStage = null;

	/**
	 * Stored as an opaque String; no UUID format is checked here.
	 */
	@SerializedName("subject")
	private String subject = null;

	/**
	 * Kept as plain text; the dash-separated shape shown in the schema example is not validated.
	 */
	@SerializedName("license_code")
	private String licenseCode = null;

	@SerializedName("product_reference")
	private String productReference = null;

	/**
	 * Compared in equals alongside subject, so the same device id under another subject makes a
	 * different request.
	 */
	@SerializedName("device_identifier")
	private String deviceIdentifier = null;

	/**
	 * Returns this so a request can be built in one chain, e.g. new
	 * FileAccessDTO1().withDtoId(id).withFileReference(ref).withVersion(2).
	 */
	public FileAccessDTO1 withDtoId(String dtoId) {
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

	/**
	 * Stores the reference unchanged; no trimming or uniqueness check happens here.
	 */
	public FileAccessDTO1 withFileReference(String fileReference) {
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

	/**
	 * Accepts null, which clears the version.
	 */
	public FileAccessDTO1 withVersion(Integer version) {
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

	public FileAccessDTO1 withAssetStage(String assetStage) {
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
	 * Like the other with-methods, overwrites any earlier value and returns the same instance.
	 */
	public FileAccessDTO1 withSubject(String subject) {
		this.subject = subject;
		return this;
	}

	/**
	 * UUID of user
	 * 
	 * @return subject
	 **/
	@Schema(example = "BPSGP-jxJ7W-fX9oL-8OV4W", required = true, description = "UUID of user")
	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public FileAccessDTO1 withLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
		return this;
	}

	/**
	 * License code
	 * 
	 * @return licenseCode
	 **/
	@Schema(example = "AAAA-BBBB-CCCC-DDDD", required = true, description = "")
	public String getLicenseCode() {
		return licenseCode;
	}

	public void setLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
	}

	/**
	 * Returns this after storing the product reference as given.
	 */
	public FileAccessDTO1 withProductReference(String productReference) {
		this.productReference = productReference;
		return this;
	}

	/**
	 * Product reference
	 * 
	 * @return productReference
	 **/
	@Schema(example = "12f", required = true, description = "")
	public String getProductReference() {
		return productReference;
	}

	public void setProductReference(String productReference) {
		this.productReference = productReference;
	}

	public FileAccessDTO1 withDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
		return this;
	}

	/**
	 * id of device, unique only in combination with user
	 * 
	 * @return deviceIdentifier
	 **/
	@Schema(example = "9910abjk289dev", required = true, description = "id of device, unique only in combination with user")
	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}

	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// Only an exact FileAccessDTO1 can be equal; subclasses and other types give false.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileAccessDTO1 fileAccessDto = (FileAccessDTO1) o;
		// All eight fields must match under null-safe Objects.equals; the && chain stops at the
		// first field that differs.
		if (Objects.equals(this.dtoId, fileAccessDto.dtoId) &&
				Objects.equals(this.fileReference, fileAccessDto.fileReference) &&
				Objects.equals(this.version, fileAccessDto.version) &&
				Objects.equals(this.assetStage, fileAccessDto.assetStage) &&
				Objects.equals(this.subject, fileAccessDto.subject) &&
				Objects.equals(this.licenseCode, fileAccessDto.licenseCode) &&
				Objects.equals(this.productReference, fileAccessDto.productReference) &&
				Objects.equals(this.deviceIdentifier, fileAccessDto.deviceIdentifier)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same eight fields as equals, so equal requests share a hash code and behave
		// correctly as keys in hash-based sets and maps.
		return Objects.hash(dtoId, fileReference, version, assetStage, subject, licenseCode, productReference, deviceIdentifier);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FileAccessDTO1 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
		sb.append("    version: ").append(toIndentedString(version)).append("\n");
		sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
		sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
		sb.append("    licenseCode: ").append(toIndentedString(licenseCode)).append("\n");
		sb.append("    productReference: ").append(toIndentedString(productReference)).append("\n");
		// Every field is printed in declaration order, unset ones as "null", one per line and
		// indented four spaces.
		sb.append("    deviceIdentifier: ").append(toIndentedString(deviceIdentifier)).append("\n");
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
		// Single-line values such as these strings pass through unchanged; only embedded newlines
		// gain four spaces.
		return o.toString().replace("\n", "\n    ");
	}
}

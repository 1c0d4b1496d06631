/*
 * Describes one request for access to a file. It names which file and version, at which stage, of
 * which asset type, and for which subject, license code, product reference and device identifier.
 * Gson binds each of the nine fields to its snake_case key. The nested enum carries its own
 * TypeAdapter, so asset types go over the wire as the strings ASSET_TYPE_PROS and
 * ASSET_TYPE_WEB_PUB. Fields are filled through chaining with-methods or setters with no checks,
 * so any of them may be null. equals, hashCode and toString all cover the nine fields in
 * declaration order.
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
public class FileAccessRequest {

	/**
	 * The JsonAdapter on the enum makes Gson use FileAccessAssetTypeAdapter wherever this enum
	 * appears. The adapter and the SerializedName on each constant give the same strings; for
	 * example, PROS is written as ASSET_TYPE_PROS.
	 */
	@JsonAdapter(FileAccessAssetType.FileAccessAssetTypeAdapter.class)
	public enum FileAccessAssetType {
		@SerializedName("ASSET_TYPE_PROS") PROS("ASSET_TYPE_PROS"), @SerializedName("ASSET_TYPE_WEB_PUB") WEB_PUB("ASSET_TYPE_WEB_PUB");

		/**
		 * The wire string that getValue, toString, fromValue and the adapter all rely on.
		 */
		private String value;

		FileAccessAssetType(String value) {
			this.value = value;
		}
		public String getValue() {
			return value;
		}

		/**
		 * Returns the wire string instead of the constant name, so WEB_PUB prints as
		 * ASSET_TYPE_WEB_PUB, including inside the enclosing request's toString.
		 */
		@Override
		public String toString() {
			return String.valueOf(value);
		}

		/**
		 * Searches the two constants by wire string, not by constant name.
		 * fromValue("ASSET_TYPE_WEB_PUB") returns WEB_PUB, while fromValue("WEB_PUB"), any unknown
		 * text and null all return null instead of throwing.
		 */
		public static FileAccessAssetType fromValue(String text) {
			for (FileAccessAssetType b : FileAccessAssetType.values()) {
				if (String.valueOf(b.value).equals(text)) {
					return b;
				}
			}
			return null;
		}

		public static class FileAccessAssetTypeAdapter extends TypeAdapter<FileAccessAssetType> {
			@Override
			public void write(final JsonWriter jsonWriter, final FileAccessAssetType enumeration) throws IOException {
				// Writes the constant as a JSON string holding its wire value, for example
				// "ASSET_TYPE_PROS" for PROS.
				jsonWriter.value(String.valueOf(enumeration.getValue()));
			}

			@Override
			public FileAccessAssetType read(final JsonReader jsonReader) throws IOException {
				// Reads the next token as text and passes it to fromValue, so an unrecognised
				// asset type string in incoming JSON becomes a null assetType, not a parse error.
				return FileAccessAssetType.fromValue(String.valueOf(jsonReader.nextString()));
			}
		}
	}

	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("file_reference")
	private String fileReference = null;

	/**
	 * Boxed, so a version missing from the JSON stays null. Unboxing it into an int without a null
	 * check would throw NullPointerException.
	 */
	@SerializedName("version")
	private Integer version = null;

	/**
	 * Kept as free text: the three stage names in the schema description are not checked, so any
	 * string is stored as given.
	 */
	@SerializedName("asset_stage")
	private String assetStage = null;

	/**
	 * Typed as the nested enum, so values outside the two wire strings can only arrive as null
	 * through the adapter.
	 */
	@SerializedName("asset_type")
	private FileAccessAssetType assetType = null;

	/**
	 * The schema describes this as a user UUID, but it is held as a plain string with no format
	 * check.
	 */
	@SerializedName("subject")
	private String subject = null;

	@SerializedName("license_code")
	private String licenseCode = null;

	@SerializedName("product_reference")
	private String productReference = null;

	/**
	 * The schema says this is unique only together with subject, so any lookup by device needs
	 * both values.
	 */
	@SerializedName("device_identifier")
	private String deviceIdentifier = null;

	/**
	 * Each with-method sets one field and returns this, so a request can be built in one chain,
	 * e.g. withFileReference("F193").withVersion(2).
	 */
	public FileAccessRequest withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	@Schema(example = "1o38id", required = true, description = "DTO identifier to correlate")
	public String getDtoId() {
		return dtoId;
	}
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public FileAccessRequest withFileReference(String fileReference) {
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

	public FileAccessRequest withVersion(Integer version) {
		this.version = version;
		return this;
	}

	@Schema(example = "2", required = true, description = "")
	public Integer getVersion() {
		return version;
	}
	public void setVersion(Integer version) {
		this.version = version;
	}

	public FileAccessRequest withAssetStage(String assetStage) {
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

	public FileAccessRequest withAssetType(FileAccessAssetType assetType) {
		this.assetType = assetType;
		return this;
	}

	@Schema(required = true, description = "")
	public FileAccessAssetType getAssetType() {
		return assetType;
	}
	public void setAssetType(FileAccessAssetType assetType) {
		this.assetType = assetType;
	}

	public FileAccessRequest withSubject(String subject) {
		this.subject = subject;
		return this;
	}

	@Schema(example = "D3511B5E-4452-6611-D807-58E4A0D0D3A3", required = true, description = "UUID of user")
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}

	public FileAccessRequest withLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
		return this;
	}

	@Schema(example = "poiu-trew-yxcv-asdf", required = true, description = "")
	public String getLicenseCode() {
		return licenseCode;
	}
	public void setLicenseCode(String licenseCode) {
		this.licenseCode = licenseCode;
	}

	public FileAccessRequest withProductReference(String productReference) {
		this.productReference = productReference;
		return this;
	}

	@Schema(example = "P3574", required = true, description = "")
	public String getProductReference() {
		return productReference;
	}
	public void setProductReference(String productReference) {
		this.productReference = productReference;
	}

	public FileAccessRequest withDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
		return this;
	}

	@Schema(example = "b109930946f42ec9f52a41e50405209e", required = true, description = "id of device, unique only in combination with user")
	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}
	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Requires the exact same class; a subclass instance is never equal even when every field
		// matches.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileAccessRequest fileAccessDTO2 = (FileAccessRequest) o;
		// Compares all nine fields with Objects.equals, so fields that are null on both sides
		// count as equal. The enum is compared by identity through its equals.
		return Objects.equals(this.dtoId, fileAccessDTO2.dtoId)
				&& Objects.equals(this.fileReference, fileAccessDTO2.fileReference)
				&& Objects.equals(this.version, fileAccessDTO2.version)
				&& Objects.equals(this.assetStage, fileAccessDTO2.assetStage)
				&& Objects.equals(this.assetType, fileAccessDTO2.assetType)
				&& Objects.equals(this.subject, fileAccessDTO2.subject)
				&& Objects.equals(this.licenseCode, fileAccessDTO2.licenseCode)
				&& Objects.equals(this.productReference, fileAccessDTO2.productReference)
				&& Objects.equals(this.deviceIdentifier, fileAccessDTO2.deviceIdentifier);
	}

	@Override
	public int hashCode() {
		// Uses the same nine fields as equals, keeping equal requests on equal hash codes.
		return Objects.hash(dtoId, fileReference, version, assetStage, assetType, subject, licenseCode, productReference, deviceIdentifier);
	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// The header reads FileAccessDTO2, not the class name; searches over logged output must
		// match that text.
		sb.append("class FileAccessDTO2 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
		sb.append("    version: ").append(toIndentedString(version)).append("\n");
		sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
		// The enum prints through its toString, giving the wire string such as ASSET_TYPE_PROS.
		sb.append("    assetType: ").append(toIndentedString(assetType)).append("\n");
		sb.append("    subject: ").append(toIndentedString(subject)).append("\n");
		sb.append("    licenseCode: ").append(toIndentedString(licenseCode)).append("\n");
		sb.append("    productReference: ").append(toIndentedString(productReference)).append("\n");
		sb.append("    deviceIdentifier: ").append(toIndentedString(deviceIdentifier)).append("\n");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String toIndentedString(Object o) {
		if (o == null) {
			return "null";
		}
		// Returns "null" for an unset field, so every field is printed even when empty.
		return o.toString().replace("\n", "\n    ");
	}

}

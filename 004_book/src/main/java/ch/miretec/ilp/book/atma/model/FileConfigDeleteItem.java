/*
 * Identifies one file configuration to delete by dto id, file reference, version and asset stage.
 * Gson binds each of these to a snake_case key. The schema marks everything except dtoId as
 * required, but nothing here enforces that, so every field may be null. Values come in through
 * chaining with-methods or setters. equals, hashCode and toString all work over the same four
 * fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(description = "Request object for deleting a file configuration from PROS on ATMA")
public class FileConfigDeleteItem {

	/**
	 * The only field the schema leaves optional; the schema describes it as a correlation id.
	 */
	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("file_reference")
	private String fileReference = null;

	/**
	 * Boxed Integer, so a missing version stays null instead of becoming 0.
	 */
	@SerializedName("version")
	private Integer version = null;

	/**
	 * Free text: the stage names listed in the schema are not checked.
	 */
	@SerializedName("asset_stage")
	private String assetStage = null;

	/**
	 * Sets the field and returns this, so a delete item can be built as
	 * withFileReference(r).withVersion(2).withAssetStage(s).
	 */
	public FileConfigDeleteItem withDtoId(String dtoId) {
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

	public FileConfigDeleteItem withFileReference(String fileReference) {
		this.fileReference = fileReference;
		return this;
	}

	@Schema(example = "AAvbaCA", required = true, description = "System wide unique file reference managed by PROS or client")
	public String getFileReference() {
		return fileReference;
	}
	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	public FileConfigDeleteItem withVersion(Integer version) {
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

	public FileConfigDeleteItem withAssetStage(String assetStage) {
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

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// Only an object of this exact class can be equal; FileConfigDeleteTypedItem, despite
		// having a superset of the fields, never is.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileConfigDeleteItem fileConfigDeleteDTO1 = (FileConfigDeleteItem) o;
		// Null-tolerant comparison of all four fields; for example, two items that differ only in
		// a null versus a set dtoId are unequal.
		return Objects.equals(this.dtoId, fileConfigDeleteDTO1.dtoId)
				&& Objects.equals(this.fileReference, fileConfigDeleteDTO1.fileReference)
				&& Objects.equals(this.version, fileConfigDeleteDTO1.version)
				&& Objects.equals(this.assetStage, fileConfigDeleteDTO1.assetStage);
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares.
		return Objects.hash(dtoId, fileReference, version, assetStage);
	}


	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		// The header reads FileConfigDeleteDTO1, not the class name.
		sb.append("class FileConfigDeleteDTO1 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
		sb.append("    version: ").append(toIndentedString(version)).append("\n");
		sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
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
		// For example, a multi-line field value keeps its later lines four spaces deeper than the
		// label.
		return o.toString().replace("\n", "\n    ");
	}

}

/*
 * Identifies one file by a DTO id, a file reference, a version number and an asset stage, all
 * mapped to JSON by Gson. Values are set through chainable with-methods or setters and read
 * through getters. equals, hashCode and toString each cover all four fields. The required flags in
 * @Schema only describe the API; nothing in this class checks them.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

public class FileAccessBasicDto1 {
	/**
	 * Serialized as "dto_id"; a default Gson omits it from the output while it is null.
	 */
	@SerializedName("dto_id")
	private String dtoId = null;

	@SerializedName("file_reference")
	private String fileReference = null;

	/**
	 * A boxed Integer, so an absent value stays null and is told apart from 0 in equals: null
	 * versus 0 compares unequal.
	 */
	@SerializedName("version")
	private Integer version = null;

	/**
	 * A plain String, so any text is accepted here; the stage values named in the schema are not
	 * enforced by this class.
	 */
	@SerializedName("asset_stage")
	private String assetStage = null;

	/**
	 * Returns this so several with-calls can build the object in one expression.
	 */
	public FileAccessBasicDto1 withDtoId(String dtoId) {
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

	public FileAccessBasicDto1 withFileReference(String fileReference) {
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

	public FileAccessBasicDto1 withVersion(Integer version) {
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

	public FileAccessBasicDto1 withAssetStage(String assetStage) {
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

	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		// getClass equality means only exact FileAccessBasicDto1 instances can be equal.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		FileAccessBasicDto1 fileAccessBasicDto = (FileAccessBasicDto1) o;
		// All four fields must match under null-safe Objects.equals; version is compared by value,
		// not by Integer identity.
		if (Objects.equals(this.dtoId, fileAccessBasicDto.dtoId) &&
				Objects.equals(this.fileReference, fileAccessBasicDto.fileReference) &&
				Objects.equals(this.version, fileAccessBasicDto.version) &&
				Objects.equals(this.assetStage, fileAccessBasicDto.assetStage)) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields as equals, in the same order, keeping equal objects' hashes
		// equal.
		return Objects.hash(dtoId, fileReference, version, assetStage);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class FileAccessBasicDTO1 {\n");

		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
		// toIndentedString turns a set version into its decimal text, e.g. 2 gives "2", and an
		// unset one into "null".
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
		// Indents continuation lines by four spaces; single-line values such as these strings come
		// back unchanged.
		return o.toString().replace("\n", "\n    ");
	}
}

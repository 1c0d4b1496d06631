/*
 * Carries the data for updating one file: an id, an owner subject and identity provider, a file
 * reference, a publish state, an asset stage, a version number and a label. Jackson maps these to
 * snake_case keys in the listed order. Every property is marked @Nonnull and written with
 * Include.ALWAYS, so unset fields still appear as JSON null. Fluent with-methods return this for
 * chaining, and the setters carry the same JSON annotations so Jackson fills the object through
 * them on read. equals, hashCode and toString all use the eight fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Output key order follows this list, so a new property needs an entry here as well as its
 * constant, or it is written after the listed ones.
 */
@JsonPropertyOrder({ FileUpdateDto.DTO_ID, FileUpdateDto.OWNER_SUBJECT, FileUpdateDto.IDENTITY_PROVIDER, FileUpdateDto.FILE_REFERENCE, FileUpdateDto.PUBLISH_STATE, FileUpdateDto.ASSET_STAGE, FileUpdateDto.VERSION, FileUpdateDto.FILE_LABEL })
public class FileUpdateDto {
	// Each constant is the key used by both the getter and the setter annotations, so the two
	// directions always agree on the name.
	public static final String DTO_ID = "dto_id";
	private String dtoId;

	public static final String OWNER_SUBJECT = "owner_subject";
	private String ownerSubject;

	public static final String IDENTITY_PROVIDER = "identity_provider";
	private String identityProvider;

	public static final String FILE_REFERENCE = "file_reference";
	private String fileReference;

	public static final String PUBLISH_STATE = "publish_state";
	private PublishState publishState;

	public static final String ASSET_STAGE = "asset_stage";
	private AssetStage assetStage;

	public static final String VERSION = "version";
	// Boxed Integer, so an unset version stays null and is sent as null rather than 0.
	private Integer version;

	public static final String FILE_LABEL = "file_label";
	private String fileLabel;

	public FileUpdateDto() {}

	// Returns this so calls can chain, as in new FileUpdateDto().withDtoId(id).withVersion(2).
	public FileUpdateDto withDtoId(String dtoId) {
		this.dtoId = dtoId;
		return this;
	}

	/**
	 * Get dtoId
	 *
	 * @return dtoId
	 *
	 */
	@Nonnull
	@JsonProperty(value = DTO_ID)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public String getDtoId() {
		// @Nonnull here only documents the contract. Nothing in this class rejects null, so a
		// freshly constructed instance returns null until a value is set.
		return dtoId;
	}

	// The setter carries the same @JsonProperty name as the getter, so Jackson maps the key both
	// when reading and when writing.
	@JsonProperty(value = DTO_ID)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public FileUpdateDto withOwnerSubject(String ownerSubject) {
		this.ownerSubject = ownerSubject;
		return this;
	}

	/**
	 * Get ownerSubject
	 *
	 * @return ownerSubject
	 *
	 */
	@Nonnull
	@JsonProperty(value = OWNER_SUBJECT)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public String getOwnerSubject() {
		return ownerSubject;
	}

	@JsonProperty(value = OWNER_SUBJECT)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setOwnerSubject(String ownerSubject) {
		this.ownerSubject = ownerSubject;
	}

	public FileUpdateDto withIdentityProvider(String identityProvider) {
		this.identityProvider = identityProvider;
		return this;
	}

	/**
	 * Get identityProvider
	 *
	 * @return identityProvider
	 */
	@Nonnull
	@JsonProperty(value = IDENTITY_PROVIDER)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public String getIdentityProvider() {
		return identityProvider;
	}

	@JsonProperty(value = IDENTITY_PROVIDER)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setIdentityProvider(String identityProvider) {
		this.identityProvider = identityProvider;
	}

	public FileUpdateDto withFileReference(String fileReference) {
		this.fileReference = fileReference;
		return this;
	}

	/**
	 * Get fileReference
	 *
	 * @return fileReference
	 */
	@Nonnull
	@JsonProperty(value = FILE_REFERENCE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public String getFileReference() {
		return fileReference;
	}

	@JsonProperty(value = FILE_REFERENCE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setFileReference(String fileReference) {
		this.fileReference = fileReference;
	}

	public FileUpdateDto withPublishState(PublishState publishState) {
		this.publishState = publishState;
		return this;
	}

	/**
	 * Get publishState
	 *
	 * @return publishState
	 *
	 */
	@Nonnull
	@JsonProperty(value = PUBLISH_STATE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public PublishState getPublishState() {
		return publishState;
	}

	@JsonProperty(value = PUBLISH_STATE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setPublishState(PublishState publishState) {
		this.publishState = publishState;
	}

	public FileUpdateDto withAssetStage(AssetStage assetStage) {
		this.assetStage = assetStage;
		return this;
	}

	/**
	 * Get assetStage
	 *
	 * @return assetStage
	 */
	@Nonnull
	@JsonProperty(value = ASSET_STAGE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public AssetStage getAssetStage() {
		return assetStage;
	}

	@JsonProperty(value = ASSET_STAGE)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setAssetStage(AssetStage assetStage) {
		this.assetStage = assetStage;
	}

	public FileUpdateDto withVersion(Integer version) {
		this.version = version;
		return this;
	}

	/**
	 * Get version
	 *
	 * @return version
	 *
	 */
	@Nonnull
	@JsonProperty(value = VERSION)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public Integer getVersion() {
		// With ALWAYS inclusion, an unset version is written as "version": null.
		return version;
	}

	@JsonProperty(value = VERSION)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setVersion(Integer version) {
		this.version = version;
	}

	public FileUpdateDto withFileLabel(String fileLabel) {
		this.fileLabel = fileLabel;
		return this;
	}

	/**
	 * Get fileLabel
	 *
	 * @return fileLabel
	 */
	@Nonnull
	@JsonProperty(value = FILE_LABEL)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public String getFileLabel() {
		return fileLabel;
	}

	@JsonProperty(value = FILE_LABEL)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setFileLabel(String fileLabel) {
		this.fileLabel = fileLabel;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final FileUpdateDto fileUpdateDTO1 = (FileUpdateDto) o;
		// Compares all eight fields with Objects.equals, so null against null counts as equal;
		// publishState and assetStage compare by their own equals.
		return Objects.equals(this.dtoId, fileUpdateDTO1.dtoId) &&
			Objects.equals(this.ownerSubject, fileUpdateDTO1.ownerSubject) &&
			Objects.equals(this.identityProvider, fileUpdateDTO1.identityProvider) &&
			Objects.equals(this.fileReference, fileUpdateDTO1.fileReference) &&
			Objects.equals(this.publishState, fileUpdateDTO1.publishState) &&
			Objects.equals(this.assetStage, fileUpdateDTO1.assetStage) &&
			Objects.equals(this.version, fileUpdateDTO1.version) &&
			Objects.equals(this.fileLabel, fileUpdateDTO1.fileLabel);
	}

	@Override
	public int hashCode() {
		// Hashes the same eight fields that equals compares, so equal objects get equal hashes. A
		// new field must be added to both.
		return Objects.hash(dtoId, ownerSubject, identityProvider, fileReference, publishState, assetStage, version, fileLabel);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("class FileUpdateDTO1 {\n");
		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    ownerSubject: ").append(toIndentedString(ownerSubject)).append("\n");
		sb.append("    identityProvider: ").append(toIndentedString(identityProvider)).append("\n");
		sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
		sb.append("    publishState: ").append(toIndentedString(publishState)).append("\n");
		sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
		sb.append("    version: ").append(toIndentedString(version)).append("\n");
		sb.append("    fileLabel: ").append(toIndentedString(fileLabel)).append("\n");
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
		// Indents nested multi-line values by four spaces after each newline, so "a\nb" becomes
		// "a\n    b".
		return o.toString().replace("\n", "\n    ");
	}
}

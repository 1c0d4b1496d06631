/*
 * Describes a metadata change for one file. It holds an id, an owner subject, an identity
 * provider, a file reference, a version and an asset stage, plus an optional publish state,
 * archived flag and label, all mapped by Jackson to snake_case keys in the listed order. The first
 * six are @Nonnull with Include.ALWAYS, so they are written even when null. The last three are
 * @Nullable with USE_DEFAULTS and follow the mapper's inclusion setting. Fluent with-methods
 * return this for chaining, and equals, hashCode and toString use all nine fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Unlike FileUpdateDto, version comes before asset_stage and publish_state here, and archived is
 * added; output keys follow this list.
 */
@JsonPropertyOrder({ FileUpdateMetadataDto.DTO_ID, FileUpdateMetadataDto.OWNER_SUBJECT, FileUpdateMetadataDto.IDENTITY_PROVIDER, FileUpdateMetadataDto.FILE_REFERENCE, FileUpdateMetadataDto.VERSION, FileUpdateMetadataDto.ASSET_STAGE, FileUpdateMetadataDto.PUBLISH_STATE, FileUpdateMetadataDto.ARCHIVED, FileUpdateMetadataDto.FILE_LABEL })
public class FileUpdateMetadataDto {
	// The key constants feed both the getter and the setter annotations, so changing one string
	// renames the property for reading and writing.
	public static final String DTO_ID = "dto_id";
	private String dtoId;

	public static final String OWNER_SUBJECT = "owner_subject";
	private String ownerSubject;

	public static final String IDENTITY_PROVIDER = "identity_provider";
	private String identityProvider;

	public static final String FILE_REFERENCE = "file_reference";
	private String fileReference;

	public static final String VERSION = "version";
	// Boxed, so null means no value was given; with ALWAYS it is written as null, not 0.
	private Integer version;

	public static final String ASSET_STAGE = "asset_stage";
	private AssetStage assetStage;

	public static final String PUBLISH_STATE = "publish_state";
	// Optional here, unlike in FileUpdateDto, where publish state is always written.
	private PublishState publishState;

	public static final String ARCHIVED = "archived";
	// A boxed Boolean has three states: true, false, or null when unset, and the mapper may omit
	// the null under USE_DEFAULTS.
	private Boolean archived;

	public static final String FILE_LABEL = "file_label";
	// Optional label: a null label is sent or dropped according to the mapper default rather than
	// always written.
	private String fileLabel;

	public FileUpdateMetadataDto() {}

	// Returns this so several with-calls can chain on one new instance.
	public FileUpdateMetadataDto withDtoId(String dtoId) {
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
		// @Nonnull only documents intent; a new instance returns null here until a value is set.
		return dtoId;
	}

	// The setter uses the same key as the getter, so Jackson reads dto_id back into this field.
	@JsonProperty(value = DTO_ID)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setDtoId(String dtoId) {
		this.dtoId = dtoId;
	}

	public FileUpdateMetadataDto withOwnerSubject(String ownerSubject) {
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

	public FileUpdateMetadataDto withIdentityProvider(String identityProvider) {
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

	public FileUpdateMetadataDto withFileReference(String fileReference) {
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

	public FileUpdateMetadataDto withVersion(Integer version) {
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
		return version;
	}

	@JsonProperty(value = VERSION)
	@JsonInclude(value = JsonInclude.Include.ALWAYS)
	public void setVersion(Integer version) {
		this.version = version;
	}

	public FileUpdateMetadataDto withAssetStage(AssetStage assetStage) {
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

	public FileUpdateMetadataDto withPublishState(PublishState publishState) {
		this.publishState = publishState;
		return this;
	}

	/**
	 * Get publishState
	 *
	 * @return publishState
	 *
	 */
	@Nullable
	@JsonProperty(value = PUBLISH_STATE)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public PublishState getPublishState() {
		return publishState;
	}

	@JsonProperty(value = PUBLISH_STATE)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setPublishState(PublishState publishState) {
		this.publishState = publishState;
	}

	public FileUpdateMetadataDto withArchived(Boolean archived) {
		this.archived = archived;
		return this;
	}

	/**
	 * Get archived
	 *
	 * @return archived
	 */
	@Nullable
	@JsonProperty(value = ARCHIVED)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public Boolean getArchived() {
		return archived;
	}

	@JsonProperty(value = ARCHIVED)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public void setArchived(Boolean archived) {
		this.archived = archived;
	}

	public FileUpdateMetadataDto withFileLabel(String fileLabel) {
		this.fileLabel = fileLabel;
		return this;
	}

	/**
	 * Get fileLabel
	 *
	 * @return fileLabel
	 */
	@Nullable
	@JsonProperty(value = FILE_LABEL)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
	public String getFileLabel() {
		return fileLabel;
	}

	@JsonProperty(value = FILE_LABEL)
	@JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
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
		final FileUpdateMetadataDto fileUpdateMetadataDTO1 = (FileUpdateMetadataDto) o;
		// Compares all nine fields null-safely, so two instances that differ only by archived null
		// versus false are not equal.
		return Objects.equals(this.dtoId, fileUpdateMetadataDTO1.dtoId) &&
			Objects.equals(this.ownerSubject, fileUpdateMetadataDTO1.ownerSubject) &&
			Objects.equals(this.identityProvider, fileUpdateMetadataDTO1.identityProvider) &&
			Objects.equals(this.fileReference, fileUpdateMetadataDTO1.fileReference) &&
			Objects.equals(this.version, fileUpdateMetadataDTO1.version) &&
			Objects.equals(this.assetStage, fileUpdateMetadataDTO1.assetStage) &&
			Objects.equals(this.publishState, fileUpdateMetadataDTO1.publishState) &&
			Objects.equals(this.archived, fileUpdateMetadataDTO1.archived) &&
			Objects.equals(this.fileLabel, fileUpdateMetadataDTO1.fileLabel);
	}

	@Override
	public int hashCode() {
		// Uses the same nine fields as equals so equal objects hash alike; the two lists must
		// change together when a field is added.
		return Objects.hash(dtoId, ownerSubject, identityProvider, fileReference, version, assetStage, publishState, archived, fileLabel);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("class FileUpdateMetadataDTO1 {\n");
		sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
		sb.append("    ownerSubject: ").append(toIndentedString(ownerSubject)).append("\n");
		sb.append("    identityProvider: ").append(toIndentedString(identityProvider)).append("\n");
		sb.append("    fileReference: ").append(toIndentedString(fileReference)).append("\n");
		sb.append("    version: ").append(toIndentedString(version)).append("\n");
		sb.append("    assetStage: ").append(toIndentedString(assetStage)).append("\n");
		sb.append("    publishState: ").append(toIndentedString(publishState)).append("\n");
		sb.append("    archived: ").append(toIndentedString(archived)).append("\n");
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
		// Indents continuation lines of nested output by four spaces, so "x\ny" becomes "x\n
		// y"; null becomes the text null.
		return o.toString().replace("\n", "\n    ");
	}
}

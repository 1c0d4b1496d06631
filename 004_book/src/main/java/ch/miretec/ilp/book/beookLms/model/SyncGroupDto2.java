/*
 * Mutable JSON model for a group with ten properties, each nullable, bound to snake_case keys and
 * written in a fixed order. Each property has a public key constant, a private field, a fluent
 * with* method that returns this, and a getter/setter pair that both carry the same key, so
 * reading and writing JSON use one name. Nothing validates values, and any field may stay null.
 * equals and hashCode compare all ten fields by value, and toString prints them as a nested
 * multi-line block through indent.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Jackson writes the keys in this listed order, which matches the field order below; a property
 * added to the class but missing from this list is written after the listed ones.
 */
@JsonPropertyOrder({ SyncGroupDto2.GROUP_ID,
		SyncGroupDto2.GROUP_PROVIDER_ID,
		SyncGroupDto2.NAME,
		SyncGroupDto2.DESCRIPTION,
		SyncGroupDto2.CREATION_DATE,
		SyncGroupDto2.LAST_UPDATED_DATE,
		SyncGroupDto2.DELETED,
		SyncGroupDto2.ARCHIVED,
		SyncGroupDto2.OWNER,
		SyncGroupDto2.COLOR_TAG

})
public class SyncGroupDto2 {

	// The key constant is public so other code can refer to the JSON name without repeating the
	// literal; the getter and setter both use it, so changing it changes input and output
	// together.
	public static final String GROUP_ID = "group_id";
	private String groupId;

	// Assigns and returns this so calls chain, e.g. new
	// SyncGroupDto2().withGroupId(a).withName(b); it changes this instance and creates no copy.
	public SyncGroupDto2 withGroupId(String groupId) {
		this.groupId = groupId;
		return this;
	}

	// USE_DEFAULTS defers to the inclusion rule set on the class or the ObjectMapper, so whether a
	// null group_id is written or dropped depends on that configuration; @Nullable only marks that
	// null can come back.
	@JsonProperty(GROUP_ID)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public String getGroupId() {
		return groupId;
	}

	// Jackson calls this when reading group_id; a missing key leaves the field as it was, and an
	// explicit JSON null sets it to null.
	@JsonProperty(GROUP_ID)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public static final String GROUP_PROVIDER_ID = "group_provider_id";
	private String groupProviderId;

	public SyncGroupDto2 withGroupProviderId(String groupProviderId) {
		this.groupProviderId = groupProviderId;
		return this;
	}

	@JsonProperty(GROUP_PROVIDER_ID)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public String getGroupProviderId() {
		return groupProviderId;
	}

	@JsonProperty(GROUP_PROVIDER_ID)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setGroupProviderId(String groupProviderId) {
		this.groupProviderId = groupProviderId;
	}

	public static final String NAME = "name";
	private String name;

	public SyncGroupDto2 withName(String name) {
		this.name = name;
		return this;
	}

	@JsonProperty(NAME)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public String getName() {
		return name;
	}

	@JsonProperty(NAME)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setName(String name) {
		this.name = name;
	}

	public static final String DESCRIPTION = "description";
	private String description;

	public SyncGroupDto2 withDescription(String description) {
		this.description = description;
		return this;
	}

	@JsonProperty(DESCRIPTION)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public String getDescription() {
		return description;
	}

	@JsonProperty(DESCRIPTION)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setDescription(String description) {
		this.description = description;
	}

	public static final String CREATION_DATE = "creation_date";
	// Kept as OffsetDateTime, so the offset travels with the instant; the mapper needs java.time
	// support registered to read or write it.
	private java.time.OffsetDateTime creationDate;

	public SyncGroupDto2 withCreationDate(java.time.OffsetDateTime creationDate) {
		this.creationDate = creationDate;
		return this;
	}

	@JsonProperty(CREATION_DATE)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public java.time.OffsetDateTime getCreationDate() {
		return creationDate;
	}

	@JsonProperty(CREATION_DATE)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setCreationDate(java.time.OffsetDateTime creationDate) {
		this.creationDate = creationDate;
	}

	public static final String LAST_UPDATED_DATE = "last_updated_date";
	private java.time.OffsetDateTime lastUpdatedDate;

	public SyncGroupDto2 withLastUpdatedDate(java.time.OffsetDateTime lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
		return this;
	}

	@JsonProperty(LAST_UPDATED_DATE)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public java.time.OffsetDateTime getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	@JsonProperty(LAST_UPDATED_DATE)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setLastUpdatedDate(java.time.OffsetDateTime lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}

	public static final String DELETED = "deleted";
	// Boxed Boolean with three states, true, false and null for not given; code that unboxes it
	// must check for null first.
	private Boolean deleted;

	public SyncGroupDto2 withDeleted(Boolean deleted) {
		this.deleted = deleted;
		return this;
	}

	@JsonProperty(DELETED)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public Boolean getDeleted() {
		return deleted;
	}

	@JsonProperty(DELETED)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public static final String ARCHIVED = "archived";
	private Boolean archived;

	public SyncGroupDto2 withArchived(Boolean archived) {
		this.archived = archived;
		return this;
	}

	@JsonProperty(ARCHIVED)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public Boolean getArchived() {
		return archived;
	}

	@JsonProperty(ARCHIVED)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setArchived(Boolean archived) {
		this.archived = archived;
	}

	public static final String OWNER = "owner";
	// Nested object types: equals, hashCode and toString of this class call into their own
	// implementations.
	private LmsUser owner;

	public SyncGroupDto2 withOwner(LmsUser owner) {
		this.owner = owner;
		return this;
	}

	@JsonProperty(OWNER)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public LmsUser getOwner() {
		return owner;
	}

	@JsonProperty(OWNER)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setOwner(LmsUser owner) {
		this.owner = owner;
	}

	public static final String COLOR_TAG = "color_tag";
	private ColorTagDto colorTag;

	public SyncGroupDto2 withColorTag(ColorTagDto colorTag) {
		this.colorTag = colorTag;
		return this;
	}

	@JsonProperty(COLOR_TAG)
	@JsonInclude(Include.USE_DEFAULTS)
	@Nullable
	public ColorTagDto getColorTag() {
		return colorTag;
	}

	@JsonProperty(COLOR_TAG)
	@JsonInclude(Include.USE_DEFAULTS)
	public void setColorTag(ColorTagDto colorTag) {
		this.colorTag = colorTag;
	}

	// getClass rather than instanceof means an instance of a subclass never equals an instance of
	// this class.
	@Override
	public boolean equals(java.lang.Object o) {
		if (this == o) {
			return true;
		}
		if ((o == null) || (getClass() != o.getClass())) {
			return false;
		}
		SyncGroupDto2 __other = (SyncGroupDto2) o;
		// A field matches when both sides hold the same reference, which covers both being null,
		// or when this side is non-null and its equals agrees; e.g. name null on both sides
		// matches, null against "x" does not.
		if ((this.groupId == __other.groupId || (this.groupId != null && this.groupId.equals(__other.groupId)))
				&& (this.groupProviderId == __other.groupProviderId || (this.groupProviderId != null
						&& this.groupProviderId.equals(__other.groupProviderId)))
				&& (this.name == __other.name || (this.name != null && this.name.equals(__other.name)))
				&& (this.description == __other.description
						|| (this.description != null && this.description.equals(__other.description)))
				&& (this.creationDate == __other.creationDate
						|| (this.creationDate != null && this.creationDate.equals(__other.creationDate)))
				&& (this.lastUpdatedDate == __other.lastUpdatedDate
						|| (this.lastUpdatedDate != null && this.lastUpdatedDate.equals(__other.lastUpdatedDate)))
				&& (this.deleted == __other.deleted || (this.deleted != null && this.deleted.equals(__other.deleted)))
				&& (this.archived == __other.archived
						|| (this.archived != null && this.archived.equals(__other.archived)))
				&& (this.owner == __other.owner || (this.owner != null && this.owner.equals(__other.owner)))
				&& (this.colorTag == __other.colorTag
						|| (this.colorTag != null && this.colorTag.equals(__other.colorTag)))) {
			return true;
		}
		return false;
	}

	// Uses the same ten fields as equals, so equal objects hash alike; changing a field after the
	// object goes into a HashSet or becomes a map key changes its hash, and lookups then miss it.
	@Override
	public int hashCode() {
		return Objects.hash(groupId, groupProviderId, name, description, creationDate, lastUpdatedDate, deleted,
				archived, owner, colorTag);
	}

	// Produces a header line, one line per field prefixed by four spaces, and a closing brace;
	// nested values go through indent so their extra lines stay under their field label.
	@Override
	public java.lang.String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class SyncGroupDTO2 {\n");
		sb.append("    groupId: ").append(indent(groupId)).append("\n");

		sb.append("    groupProviderId: ").append(indent(groupProviderId)).append("\n");

		sb.append("    name: ").append(indent(name)).append("\n");

		sb.append("    description: ").append(indent(description)).append("\n");

		sb.append("    creationDate: ").append(indent(creationDate)).append("\n");

		sb.append("    lastUpdatedDate: ").append(indent(lastUpdatedDate)).append("\n");

		sb.append("    deleted: ").append(indent(deleted)).append("\n");

		sb.append("    archived: ").append(indent(archived)).append("\n");

		sb.append("    owner: ").append(indent(owner)).append("\n");

		sb.append("    colorTag: ").append(indent(colorTag)).append("\n");

		sb.append("}");
		return sb.toString();
	}

	/**
	 * Convert the given object to string with each line indented by 4 spaces
	 * (except the first line).
	 */
	private String indent(java.lang.Object o) {
		// Null fields print as the text null instead of failing on toString().
		if (o == null) {
			return "null";
		}
		// Each newline becomes a newline plus four spaces, e.g. "a\nb" becomes "a\n    b"; the
		// first line gets no prefix because the caller has already written the field label in
		// front of it.
		return o.toString().replace("\n", "\n    ");
	}
}

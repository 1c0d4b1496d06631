/*
 * Models one group record with nine nullable properties, including deleted and archived flags, as
 * a mutable JSON object. Jackson fills it through the annotated setters and writes it through the
 * annotated getters in the key order fixed below, while code builds it through chained
 * with-methods that each set one field and return the same object. It shares most of its key names
 * with GroupOverviewDetailItem, but it adds deleted and has no member_count, invite_code or
 * tasks_count. All properties use Include.USE_DEFAULTS, so the mapper's settings decide whether
 * null values are written.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * Fixes the JSON key order; here group_provider_id comes second and color_tag last, unlike the
 * order used by GroupOverviewDetailItem.
 */
@JsonPropertyOrder({
        SyncGroupDto.GROUP_ID,
        SyncGroupDto.GROUP_PROVIDER_ID,
        SyncGroupDto.NAME,
        SyncGroupDto.DESCRIPTION,
        SyncGroupDto.CREATION_DATE,
        SyncGroupDto.LAST_UPDATED_DATE,
        SyncGroupDto.DELETED,
        SyncGroupDto.ARCHIVED,
        SyncGroupDto.COLOR_TAG
})

public class SyncGroupDto  {
    public static final String GROUP_ID = "group_id";
    private String groupId;

    public static final String GROUP_PROVIDER_ID = "group_provider_id";
    private String groupProviderId;

    public static final String NAME = "name";
    private String name;

    public static final String DESCRIPTION = "description";
    private String description;

    public static final String CREATION_DATE = "creation_date";
    // OffsetDateTime equality includes the offset, so the same instant given as 12:00+02:00 and as
    // 10:00Z makes two records unequal.
    private OffsetDateTime creationDate;

    public static final String LAST_UPDATED_DATE = "last_updated_date";
    private OffsetDateTime lastUpdatedDate;

    public static final String DELETED = "deleted";
    // Boxed Boolean with three states; null means the flag was never set or was absent in the
    // input, which differs from false in equals and in the JSON.
    private Boolean deleted;

    public static final String ARCHIVED = "archived";
    // Also a three-state Boolean, held apart from deleted, so any combination of the two flags,
    // including both true, can be stored.
    private Boolean archived;

    public static final String COLOR_TAG = "color_tag";
    private ColorTagDto colorTag;

    // Leaves every field null; the constructor validates nothing and requires nothing.
    public SyncGroupDto() {
    }

    public SyncGroupDto withGroupId(String groupId) {
        // Each with-method overwrites its field and returns this, so calls can be chained, e.g.
        // new SyncGroupDto().withGroupId(id).withDeleted(true).
        this.groupId = groupId;
        return this;
    }

    /**
     * Get groupId
     * @return groupId
    */
    @Nullable
    @JsonProperty(GROUP_ID)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public String getGroupId() {
        return groupId;
    }

    @JsonProperty(GROUP_ID)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public SyncGroupDto withGroupProviderId(String groupProviderId) {
        this.groupProviderId = groupProviderId;
        return this;
    }

    /**
     * Get groupProviderId
     * @return groupProviderId
    */
    @Nullable
    @JsonProperty(GROUP_PROVIDER_ID)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public String getGroupProviderId() {
        return groupProviderId;
    }

    @JsonProperty(GROUP_PROVIDER_ID)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setGroupProviderId(String groupProviderId) {
        this.groupProviderId = groupProviderId;
    }

    public SyncGroupDto withName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Get name
     * @return name
    */
    @Nullable
    @JsonProperty(NAME)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public String getName() {
        return name;
    }

    @JsonProperty(NAME)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setName(String name) {
        this.name = name;
    }

    public SyncGroupDto withDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Get description
     * @return description
    */
    @Nullable
    @JsonProperty(DESCRIPTION)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public String getDescription() {
        return description;
    }

    @JsonProperty(DESCRIPTION)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setDescription(String description) {
        this.description = description;
    }

    public SyncGroupDto withCreationDate(OffsetDateTime creationDate) {
        this.creationDate = creationDate;
        return this;
    }

    /**
     * Get creationDate
     * @return creationDate
    */
    @Nullable
    @JsonProperty(CREATION_DATE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public OffsetDateTime getCreationDate() {
        return creationDate;
    }

    @JsonProperty(CREATION_DATE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setCreationDate(OffsetDateTime creationDate) {
        this.creationDate = creationDate;
    }

    public SyncGroupDto withLastUpdatedDate(OffsetDateTime lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
        return this;
    }

    /**
     * Get lastUpdatedDate
     * @return lastUpdatedDate
    */
    @Nullable
    @JsonProperty(LAST_UPDATED_DATE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public OffsetDateTime getLastUpdatedDate() {
        return lastUpdatedDate;
    }

    @JsonProperty(LAST_UPDATED_DATE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setLastUpdatedDate(OffsetDateTime lastUpdatedDate) {
        this.lastUpdatedDate = lastUpdatedDate;
    }

    public SyncGroupDto withDeleted(Boolean deleted) {
        this.deleted = deleted;
        return this;
    }

    /**
     * Get deleted
     * @return deleted
    */
    @Nullable
    @JsonProperty(DELETED)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public Boolean getDeleted() {
        // Returns the stored Boolean unchanged; callers that unbox it to boolean must check for
        // null first.
        return deleted;
    }

    @JsonProperty(DELETED)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public SyncGroupDto withArchived(Boolean archived) {
        this.archived = archived;
        return this;
    }

    /**
     * Get archived
     * @return archived
    */
    @Nullable
    @JsonProperty(ARCHIVED)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public Boolean getArchived() {
        return archived;
    }

    @JsonProperty(ARCHIVED)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public SyncGroupDto withColorTag(ColorTagDto colorTag) {
        this.colorTag = colorTag;
        return this;
    }

    /**
     * Get colorTag
     * @return colorTag
    */
    @Nullable
    @JsonProperty(COLOR_TAG)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public ColorTagDto getColorTag() {
        return colorTag;
    }

    @JsonProperty(COLOR_TAG)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setColorTag(ColorTagDto colorTag) {
        this.colorTag = colorTag;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so subclass instances never compare equal to this class
        // even with matching fields.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SyncGroupDto other = (SyncGroupDto) o;
        // Compares all nine fields with Objects.equals, where two nulls count as equal; a record
        // with deleted null and one with deleted false are therefore unequal.
        return Objects.equals(this.groupId, other.groupId) &&
                Objects.equals(this.groupProviderId, other.groupProviderId) &&
                Objects.equals(this.name, other.name) &&
                Objects.equals(this.description, other.description) &&
                Objects.equals(this.creationDate, other.creationDate) &&
                Objects.equals(this.lastUpdatedDate, other.lastUpdatedDate) &&
                Objects.equals(this.deleted, other.deleted) &&
                Objects.equals(this.archived, other.archived) &&
                Objects.equals(this.colorTag, other.colorTag);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields in the same order as equals, which keeps equal records on
        // the same hash; changing a field while the record sits in a hash set changes its hash.
        return Objects.hash(groupId, groupProviderId, name, description, creationDate, lastUpdatedDate, deleted, archived, colorTag);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The header text is a fixed literal, not derived from the class, so it stays the same if
        // the class is renamed.
        sb.append("class SyncGroupDTO1 {\n");
        sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
        sb.append("    groupProviderId: ").append(toIndentedString(groupProviderId)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    creationDate: ").append(toIndentedString(creationDate)).append("\n");
        sb.append("    lastUpdatedDate: ").append(toIndentedString(lastUpdatedDate)).append("\n");
        sb.append("    deleted: ").append(toIndentedString(deleted)).append("\n");
        sb.append("    archived: ").append(toIndentedString(archived)).append("\n");
        // The colour tag prints through its own toString, and toIndentedString indents any extra
        // lines so that they sit under this field.
        sb.append("    colorTag: ").append(toIndentedString(colorTag)).append("\n");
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
        // Adds four spaces after every line break, e.g. "a\nb" becomes "a\n    b"; the first line
        // stays unindented and null becomes the word null.
        return o.toString().replace("\n", "\n    ");
    }
}

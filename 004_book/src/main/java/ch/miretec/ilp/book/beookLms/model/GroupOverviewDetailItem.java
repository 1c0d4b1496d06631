/*
 * Describes one group as a flat JSON object of eleven properties, from group_id through
 * tasks_count, written in the order declared below. Every getter is marked nullable and every
 * property uses Include.USE_DEFAULTS, so whether null values appear in the output is left to the
 * mapper's configuration. Jackson reads through the annotated setters; code builds instances
 * through the chained with-methods, each of which sets one field and returns the same object.
 * equals, hashCode and toString each cover all eleven fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.util.Objects;

/**
 * GroupOverviewDetailItem
 */

@JsonPropertyOrder({
        // Output key order, independent of the order in which fields or getters are declared;
        // reordering this list changes the JSON text but not which keys appear.
        GroupOverviewDetailItem.GROUP_ID,
        GroupOverviewDetailItem.NAME,
        GroupOverviewDetailItem.DESCRIPTION,
        GroupOverviewDetailItem.COLOR_TAG,
        GroupOverviewDetailItem.CREATION_DATE,
        GroupOverviewDetailItem.LAST_UPDATED_DATE,
        GroupOverviewDetailItem.MEMBER_COUNT,
        GroupOverviewDetailItem.INVITE_CODE,
        GroupOverviewDetailItem.GROUP_PROVIDER_ID,
        GroupOverviewDetailItem.ARCHIVED,
        GroupOverviewDetailItem.TASKS_COUNT
})

@JsonTypeName("GroupOverviewDetail1_group_overview_inner")

public class GroupOverviewDetailItem  {
    public static final String GROUP_ID = "group_id";
    private String groupId;

    public static final String NAME = "name";
    private String name;

    public static final String DESCRIPTION = "description";
    private String description;

    public static final String COLOR_TAG = "color_tag";
    private ColorTagDto colorTag;

    public static final String CREATION_DATE = "creation_date";
    // OffsetDateTime keeps the offset, so equals treats 10:00+01:00 and 09:00Z as different values
    // even though they are the same instant.
    private OffsetDateTime creationDate;

    public static final String LAST_UPDATED_DATE = "last_updated_date";
    private OffsetDateTime lastUpdatedDate;

    public static final String MEMBER_COUNT = "member_count";
    // Boxed Integer, so an absent count stays null and is distinguishable from 0; code that
    // unboxes it must check for null first.
    private Integer memberCount;

    public static final String INVITE_CODE = "invite_code";
    private String inviteCode;

    public static final String GROUP_PROVIDER_ID = "group_provider_id";
    private String groupProviderId;

    public static final String ARCHIVED = "archived";
    // Boolean with three states: true, false, or null when the value was never set or was absent
    // from the input.
    private Boolean archived;

    public static final String TASKS_COUNT = "tasks_count";
    // BigDecimal keeps its scale, so a count of 2 read as 2 and one read as 2.0 hold different
    // values for equals and hashCode.
    private BigDecimal tasksCount;

    // All fields start null; nothing is filled in until a setter or with-method runs.
    public GroupOverviewDetailItem() {
    }

    public GroupOverviewDetailItem withGroupId(String groupId) {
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

    public GroupOverviewDetailItem withName(String name) {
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

    public GroupOverviewDetailItem withDescription(String description) {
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

    public GroupOverviewDetailItem withColorTag(ColorTagDto colorTag) {
        // The with-methods store the given object as is, so a null argument simply clears the
        // field.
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

    public GroupOverviewDetailItem withCreationDate(OffsetDateTime creationDate) {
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

    public GroupOverviewDetailItem withLastUpdatedDate(OffsetDateTime lastUpdatedDate) {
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

    public GroupOverviewDetailItem withMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
        return this;
    }

    /**
     * Get memberCount
     * @return memberCount
    */
    @Nullable
    @JsonProperty(MEMBER_COUNT)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public Integer getMemberCount() {
        return memberCount;
    }

    @JsonProperty(MEMBER_COUNT)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public GroupOverviewDetailItem withInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
        return this;
    }

    /**
     * Get inviteCode
     * @return inviteCode
    */
    @Nullable
    @JsonProperty(INVITE_CODE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public String getInviteCode() {
        return inviteCode;
    }

    @JsonProperty(INVITE_CODE)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public GroupOverviewDetailItem withGroupProviderId(String groupProviderId) {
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

    public GroupOverviewDetailItem withArchived(Boolean archived) {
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

    public GroupOverviewDetailItem withTasksCount(BigDecimal tasksCount) {
        this.tasksCount = tasksCount;
        return this;
    }

    /**
     * Get tasksCount
     * @return tasksCount
    */
    @Nullable
    @JsonProperty(TASKS_COUNT)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public BigDecimal getTasksCount() {
        return tasksCount;
    }

    @JsonProperty(TASKS_COUNT)
    @JsonInclude(value =  JsonInclude.Include.USE_DEFAULTS)
    public void setTasksCount(BigDecimal tasksCount) {
        this.tasksCount = tasksCount;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class must match, so an instance of a subclass is never equal to one of this
        // class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        GroupOverviewDetailItem other = (GroupOverviewDetailItem) o;
        // Compares all eleven fields with Objects.equals, which treats two nulls as equal;
        // BigDecimal and OffsetDateTime comparisons here are sensitive to scale and offset, as
        // noted on those fields.
        return Objects.equals(this.groupId, other.groupId) &&
                Objects.equals(this.name, other.name) &&
                Objects.equals(this.description, other.description) &&
                Objects.equals(this.colorTag, other.colorTag) &&
                Objects.equals(this.creationDate, other.creationDate) &&
                Objects.equals(this.lastUpdatedDate, other.lastUpdatedDate) &&
                Objects.equals(this.memberCount, other.memberCount) &&
                Objects.equals(this.inviteCode, other.inviteCode) &&
                Objects.equals(this.groupProviderId, other.groupProviderId) &&
                Objects.equals(this.archived, other.archived) &&
                Objects.equals(this.tasksCount, other.tasksCount);
    }

    @Override
    public int hashCode() {
        // Hashes the same eleven fields as equals, so any two equal items share a hash; changing a
        // field after the item is placed in a hash set changes its hash.
        return Objects.hash(groupId, name, description, colorTag, creationDate, lastUpdatedDate, memberCount, inviteCode, groupProviderId, archived, tasksCount);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The header is a fixed literal, not taken from the class, so renaming the class leaves
        // the printed header unchanged.
        sb.append("class GroupOverviewDetail1GroupOverviewInner {\n");
        sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    colorTag: ").append(toIndentedString(colorTag)).append("\n");
        sb.append("    creationDate: ").append(toIndentedString(creationDate)).append("\n");
        sb.append("    lastUpdatedDate: ").append(toIndentedString(lastUpdatedDate)).append("\n");
        sb.append("    memberCount: ").append(toIndentedString(memberCount)).append("\n");
        sb.append("    inviteCode: ").append(toIndentedString(inviteCode)).append("\n");
        sb.append("    groupProviderId: ").append(toIndentedString(groupProviderId)).append("\n");
        sb.append("    archived: ").append(toIndentedString(archived)).append("\n");
        // Each value goes through toIndentedString, so nested objects such as the colour tag print
        // on indented lines and null fields print as null.
        sb.append("    tasksCount: ").append(toIndentedString(tasksCount)).append("\n");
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
        // Replaces each line break with a break plus four spaces, e.g. "a\nb" becomes "a\n    b",
        // leaving the first line unindented.
        return o.toString().replace("\n", "\n    ");
    }
}

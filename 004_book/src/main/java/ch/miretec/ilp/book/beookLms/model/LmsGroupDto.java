/*
 * Describes a group as thirteen JSON keys: identifiers, name and description, creation and
 * last-update timestamps, deleted and archived flags, an invite code, a messaging destination, the
 * member list, the owner and a color tag. Every getter is marked nullable and uses the mapper's
 * default inclusion, and output order is fixed by @JsonPropertyOrder. members is the only field
 * with a starting value, an empty ArrayList. addMember appends to it, while members() and
 * setMembers replace it outright. equals and hashCode compare all thirteen fields, and toString
 * prints them one per line with nested values indented.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Lists all thirteen key constants in output order. A new field needs its constant added here too,
 * or Jackson writes it after the listed keys.
 */
@JsonPropertyOrder({
  LmsGroupDto.GROUP_ID_KEY,
  LmsGroupDto.GROUP_PROVIDER_ID_KEY,
  LmsGroupDto.NAME_KEY,
  LmsGroupDto.DESCRIPTION_KEY,
  LmsGroupDto.CREATION_DATE_KEY,
  LmsGroupDto.LAST_UPDATED_DATE_KEY,
  LmsGroupDto.DELETED_KEY,
  LmsGroupDto.ARCHIVED_KEY,
  LmsGroupDto.INVITE_CODE_KEY,
  LmsGroupDto.MESSAGING_DESTINATION_KEY,
  LmsGroupDto.MEMBERS_KEY,
  LmsGroupDto.OWNER_KEY,
  LmsGroupDto.COLOR_TAG_KEY
})

public class LmsGroupDto {
  public static final String GROUP_ID_KEY = "group_id";
  private String groupId;

  public static final String GROUP_PROVIDER_ID_KEY = "group_provider_id";
  private String groupProviderId;

  public static final String NAME_KEY = "name";
  private String name;

  public static final String DESCRIPTION_KEY = "description";
  private String description;

  public static final String CREATION_DATE_KEY = "creation_date";
  // OffsetDateTime keeps the offset it was created or parsed with. Reading or writing it as JSON
  // needs the Jackson Java time module registered on the mapper.
  private OffsetDateTime creationDate;

  public static final String LAST_UPDATED_DATE_KEY = "last_updated_date";
  private OffsetDateTime lastUpdatedDate;

  public static final String DELETED_KEY = "deleted";
  // A boxed Boolean allows null for an unknown value, distinct from an explicit false. Code
  // reading it must check for null before unboxing, or the unboxing throws NullPointerException.
  private Boolean deleted;

  public static final String ARCHIVED_KEY = "archived";
  private Boolean archived;

  public static final String INVITE_CODE_KEY = "invite_code";
  private String inviteCode;

  public static final String MESSAGING_DESTINATION_KEY = "messaging_destination";
  private String messagingDestination;

  public static final String MEMBERS_KEY = "members";
  // Starting as an empty list means a new instance serializes members as [] rather than null. It
  // also lets addMember append without first creating the list.
  private List<LmsUser> members = new ArrayList<>();

  public static final String OWNER_KEY = "owner";
  private LmsUser owner;

  public static final String COLOR_TAG_KEY = "color_tag";
  private ColorTagDto colorTag;

  public LmsGroupDto groupId(String groupId) {
    
    this.groupId = groupId;
    return this;
  }

  // Unlike in GroupUpdateGroupDto, group_id here is nullable and follows the mapper's default
  // inclusion, so a serialized group may omit it.
  @JsonProperty(GROUP_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getGroupId() {
    return groupId;
  }

  @JsonProperty(GROUP_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public LmsGroupDto groupProviderId(String groupProviderId) {
    
    this.groupProviderId = groupProviderId;
    return this;
  }

  @JsonProperty(GROUP_PROVIDER_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getGroupProviderId() {
    return groupProviderId;
  }

  @JsonProperty(GROUP_PROVIDER_ID_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setGroupProviderId(String groupProviderId) {
    this.groupProviderId = groupProviderId;
  }

  public LmsGroupDto name(String name) {
    
    this.name = name;
    return this;
  }

  @JsonProperty(NAME_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getName() {
    return name;
  }

  @JsonProperty(NAME_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setName(String name) {
    this.name = name;
  }

  public LmsGroupDto description(String description) {
    
    this.description = description;
    return this;
  }

  @JsonProperty(DESCRIPTION_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getDescription() {
    return description;
  }

  @JsonProperty(DESCRIPTION_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setDescription(String description) {
    this.description = description;
  }

  public LmsGroupDto creationDate(OffsetDateTime creationDate) {
    
    this.creationDate = creationDate;
    return this;
  }

  @JsonProperty(CREATION_DATE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public OffsetDateTime getCreationDate() {
    return creationDate;
  }

  @JsonProperty(CREATION_DATE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setCreationDate(OffsetDateTime creationDate) {
    this.creationDate = creationDate;
  }

  public LmsGroupDto lastUpdatedDate(OffsetDateTime lastUpdatedDate) {
    
    this.lastUpdatedDate = lastUpdatedDate;
    return this;
  }

  @JsonProperty(LAST_UPDATED_DATE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public OffsetDateTime getLastUpdatedDate() {
    return lastUpdatedDate;
  }

  @JsonProperty(LAST_UPDATED_DATE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setLastUpdatedDate(OffsetDateTime lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }

  public LmsGroupDto deleted(Boolean deleted) {
    
    this.deleted = deleted;
    return this;
  }

  @JsonProperty(DELETED_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public Boolean getDeleted() {
    return deleted;
  }

  @JsonProperty(DELETED_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setDeleted(Boolean deleted) {
    this.deleted = deleted;
  }

  public LmsGroupDto archived(Boolean archived) {
    
    this.archived = archived;
    return this;
  }

  @JsonProperty(ARCHIVED_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public Boolean getArchived() {
    return archived;
  }

  @JsonProperty(ARCHIVED_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setArchived(Boolean archived) {
    this.archived = archived;
  }

  public LmsGroupDto inviteCode(String inviteCode) {
    
    this.inviteCode = inviteCode;
    return this;
  }

  @JsonProperty(INVITE_CODE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getInviteCode() {
    return inviteCode;
  }

  @JsonProperty(INVITE_CODE_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setInviteCode(String inviteCode) {
    this.inviteCode = inviteCode;
  }

  public LmsGroupDto messagingDestination(String messagingDestination) {
    
    this.messagingDestination = messagingDestination;
    return this;
  }

  @JsonProperty(MESSAGING_DESTINATION_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public String getMessagingDestination() {
    return messagingDestination;
  }

  @JsonProperty(MESSAGING_DESTINATION_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setMessagingDestination(String messagingDestination) {
    this.messagingDestination = messagingDestination;
  }

  // Stores the caller's list reference as is. Later changes the caller makes to that list show up
  // here, and passing null replaces the empty-list default with null.
  public LmsGroupDto members(List<LmsUser> members) {
    
    this.members = members;
    return this;
  }

  // Guards against members having been set to null by members() or setMembers; in that case a
  // fresh ArrayList is created before adding. If the stored list is unmodifiable, such as one from
  // List.of, add throws UnsupportedOperationException.
  public LmsGroupDto addMember(LmsUser member) {
    if (this.members == null) {
      this.members = new ArrayList<>();
    }
    this.members.add(member);
    return this;
  }

  @JsonProperty(MEMBERS_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public List<LmsUser> getMembers() {
    return members;
  }

  // Jackson calls this during deserialization with the list it built, replacing the initial empty
  // list. A JSON null for members leaves the field null.
  @JsonProperty(MEMBERS_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setMembers(List<LmsUser> members) {
    this.members = members;
  }

  public LmsGroupDto owner(LmsUser owner) {
    
    this.owner = owner;
    return this;
  }

  @JsonProperty(OWNER_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public LmsUser getOwner() {
    return owner;
  }

  @JsonProperty(OWNER_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setOwner(LmsUser owner) {
    this.owner = owner;
  }

  public LmsGroupDto colorTag(ColorTagDto colorTag) {
    
    this.colorTag = colorTag;
    return this;
  }

  @JsonProperty(COLOR_TAG_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public ColorTagDto getColorTag() {
    return colorTag;
  }

  @JsonProperty(COLOR_TAG_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setColorTag(ColorTagDto colorTag) {
    this.colorTag = colorTag;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    LmsGroupDto lmsGroupDto1 = (LmsGroupDto) o;
    // Every field is compared with Objects.equals. members uses List.equals, so the same users in
    // a different order make two groups unequal. The timestamps use OffsetDateTime.equals, which
    // also compares offsets: 10:00Z and 12:00+02:00 are the same instant but are not equal.
    return Objects.equals(this.groupId, lmsGroupDto1.groupId) &&
        Objects.equals(this.groupProviderId, lmsGroupDto1.groupProviderId) &&
        Objects.equals(this.name, lmsGroupDto1.name) &&
        Objects.equals(this.description, lmsGroupDto1.description) &&
        Objects.equals(this.creationDate, lmsGroupDto1.creationDate) &&
        Objects.equals(this.lastUpdatedDate, lmsGroupDto1.lastUpdatedDate) &&
        Objects.equals(this.deleted, lmsGroupDto1.deleted) &&
        Objects.equals(this.archived, lmsGroupDto1.archived) &&
        Objects.equals(this.inviteCode, lmsGroupDto1.inviteCode) &&
        Objects.equals(this.messagingDestination, lmsGroupDto1.messagingDestination) &&
        Objects.equals(this.members, lmsGroupDto1.members) &&
        Objects.equals(this.owner, lmsGroupDto1.owner) &&
        Objects.equals(this.colorTag, lmsGroupDto1.colorTag);
  }

  @Override
  public int hashCode() {
    // Hashes the same thirteen fields that equals compares. Because members is a mutable list,
    // adding a member after the instance is put in a HashSet or used as a HashMap key changes its
    // hash, and the entry can no longer be found.
    return Objects.hash(groupId, groupProviderId, name, description, creationDate, lastUpdatedDate, deleted, archived, inviteCode, messagingDestination, members, owner, colorTag);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The header reads LMSGroupDTO1, which differs from the class name, so searching logs for this
    // object needs that exact text.
    sb.append("class LMSGroupDTO1 {\n");
    
    sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
    sb.append("    groupProviderId: ").append(toIndentedString(groupProviderId)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    creationDate: ").append(toIndentedString(creationDate)).append("\n");
    sb.append("    lastUpdatedDate: ").append(toIndentedString(lastUpdatedDate)).append("\n");
    sb.append("    deleted: ").append(toIndentedString(deleted)).append("\n");
    sb.append("    archived: ").append(toIndentedString(archived)).append("\n");
    sb.append("    inviteCode: ").append(toIndentedString(inviteCode)).append("\n");
    sb.append("    messagingDestination: ").append(toIndentedString(messagingDestination)).append("\n");
    // members prints through List.toString as bracketed, comma-separated LmsUser strings. Any
    // newlines inside them get the extra four-space indent from toIndentedString.
    sb.append("    members: ").append(toIndentedString(members)).append("\n");
    sb.append("    owner: ").append(toIndentedString(owner)).append("\n");
    sb.append("    colorTag: ").append(toIndentedString(colorTag)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    // Returns the text null for a null field, such as an unset owner, instead of throwing. Any
    // other value has every newline followed by four spaces, so "x\ny" becomes "x\n    y".
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

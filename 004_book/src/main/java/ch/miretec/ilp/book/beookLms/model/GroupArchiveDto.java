package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * a POJO for a group request id within an archive request
 */
@JsonPropertyOrder({
  // Fixes the JSON field order to dto_id, group_id, archive. Changing a constant's value renames
  // that field for both reading and writing.
  GroupArchiveDto.DTO_ID,
  GroupArchiveDto.GROUP_ID,
  GroupArchiveDto.ARCHIVE
})

public class GroupArchiveDto {
  /**
   * external id of a particular archive req
   */
  public static final String DTO_ID = "dto_id";
  private String dtoId;

  /**
   * id of the group to archive
   */
  public static final String GROUP_ID = "group_id";
  private String groupId;

  /**
   * whether the group should be archived
   */
  public static final String ARCHIVE = "archive";
  // Boxed so that an absent value stays null instead of silently becoming false.
  private Boolean archive;


  // Fluent setter that returns this for chaining, e.g. new
  // GroupArchiveDto().dtoId(a).groupId(b).archive(true).
  public GroupArchiveDto dtoId(String dtoId) {

    this.dtoId = dtoId;
    return this;
  }

  /**
   * Get dtoId
   *
   * @return dtoId
   */
  @Nonnull
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getDtoId() {
    return dtoId;
  }

  // ALWAYS writes the field even when it is null. The same name on getter and setter keeps
  // serialization and deserialization on one field.
  @JsonProperty(DTO_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public GroupArchiveDto groupId(String groupId) {

    this.groupId = groupId;
    return this;
  }

  /**
   * id of the group to archive
   *
   * @return groupId
   */
  @Nonnull
  @JsonProperty(GROUP_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public String getGroupId() {
    return groupId;
  }

  @JsonProperty(GROUP_ID)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public GroupArchiveDto archive(Boolean archive) {

    this.archive = archive;
    return this;
  }

  /**
   * whether the group should be archived
   *
   * @return archive
   */
  @Nonnull
  @JsonProperty(ARCHIVE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public Boolean getArchive() {
    return archive;
  }

  @JsonProperty(ARCHIVE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setArchive(Boolean archive) {
    this.archive = archive;
  }


  // Requires an exact class match, not instanceof, so a subclass instance never equals this one.
  // All three fields are compared null-safely.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupArchiveDto groupArchiveDto = (GroupArchiveDto) o;
    return Objects.equals(this.dtoId, groupArchiveDto.dtoId) &&
        Objects.equals(this.groupId, groupArchiveDto.groupId) &&
        Objects.equals(this.archive, groupArchiveDto.archive);
  }

  // Hashes the same three fields that equals compares, so equal objects always share a hash.
  @Override
  public int hashCode() {
    return Objects.hash(dtoId, groupId, archive);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class GroupArchiveDTO1 {\n");
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
    sb.append("    archive: ").append(toIndentedString(archive)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as "null" instead of throwing.
    if (o == null) {
      return "null";
    }
    // Indents nested multi-line output by four spaces, e.g. "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Pairs one group archive request with the flag that says whether it was archived, forming one
 * element of the result list held by GroupArchiveDetail. Both fields may be null and are written
 * using the mapper's default inclusion. The fluent methods return this for chaining, and equals,
 * hashCode and toString each cover both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * a group archive dto along with its archived state
 */
@JsonPropertyOrder({
  // Key order in JSON output is group_archive_dto, then archived; the type name declared below
  // only matters when Jackson includes type ids.
  GroupArchiveDetailItem.GROUP_ARCHIVE_DTO,
  GroupArchiveDetailItem.ARCHIVED
})
@JsonTypeName("GroupArchiveDetail1_group_archive_dtos_inner")

public class GroupArchiveDetailItem {
  public static final String GROUP_ARCHIVE_DTO = "group_archive_dto";
  private GroupArchiveDto groupArchiveDto;

  /**
   * whether the group has been archived
   */
  public static final String ARCHIVED = "archived";
  // A boxed Boolean keeps three states through a round trip: true, false, and null when the key
  // was null or absent.
  private Boolean archived;


  public GroupArchiveDetailItem groupArchiveDto(GroupArchiveDto groupArchiveDto) {

    this.groupArchiveDto = groupArchiveDto;
    return this;
  }

  /**
   * Get groupArchiveDto
   *
   * @return groupArchiveDto
   */
  @Nullable
  @JsonProperty(GROUP_ARCHIVE_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public GroupArchiveDto getGroupArchiveDto() {
    return groupArchiveDto;
  }

  @JsonProperty(GROUP_ARCHIVE_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setGroupArchiveDto(GroupArchiveDto groupArchiveDto) {
    this.groupArchiveDto = groupArchiveDto;
  }

  // Accepts null as well as true or false, and keeps null as it is instead of turning it into
  // false.
  public GroupArchiveDetailItem archived(Boolean archived) {

    this.archived = archived;
    return this;
  }

  /**
   * whether the group has been archived
   *
   * @return archived
   */
  @Nullable
  @JsonProperty(ARCHIVED)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public Boolean getArchived() {
    return archived;
  }

  @JsonProperty(ARCHIVED)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setArchived(Boolean archived) {
    this.archived = archived;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The exact class match keeps equality symmetric by never matching a subclass instance.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupArchiveDetailItem groupArchiveDetailItem = (GroupArchiveDetailItem) o;
    // Objects.equals treats two null fields as equal, so two items with nothing set compare equal.
    return Objects.equals(this.groupArchiveDto, groupArchiveDetailItem.groupArchiveDto) &&
        Objects.equals(this.archived, groupArchiveDetailItem.archived);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupArchiveDto, archived);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class GroupArchiveDetail1GroupArchiveDtosInner {\n");
    sb.append("    groupArchiveDto: ").append(toIndentedString(groupArchiveDto)).append("\n");
    sb.append("    archived: ").append(toIndentedString(archived)).append("\n");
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
    // Multi-line nested text, such as a GroupArchiveDto printing "class GroupArchiveDTO1 {\n
    // dtoId: x\n...", gets four extra spaces on each line after the first so it sits under the
    // groupArchiveDto label.
    return o.toString().replace("\n", "\n    ");
  }

}

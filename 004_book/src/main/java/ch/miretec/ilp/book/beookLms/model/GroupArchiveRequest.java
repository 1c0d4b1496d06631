package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * a POJO for a request to archive groups
 */
@JsonPropertyOrder({
  // The only field. It is always written, even when null.
  GroupArchiveRequest.GROUP_ARCHIVE_DTOS
})

public class GroupArchiveRequest {
  /**
   * a list of all the groups that need to be archived
   */
  public static final String GROUP_ARCHIVE_DTOS = "group_archive_dtos";
  // Starts empty so addGroupArchiveDto can be called right away. An empty request serializes as an
  // empty array, not null.
  private List<GroupArchiveDto> groupArchiveDtos = new ArrayList<>();


  public GroupArchiveRequest groupArchiveDtos(List<GroupArchiveDto> groupArchiveDtos) {

    this.groupArchiveDtos = groupArchiveDtos;
    return this;
  }

  // Re-creates the list if a setter left it null, so adding never fails on a null list.
  public GroupArchiveRequest addGroupArchiveDto(GroupArchiveDto groupArchiveDto) {
    if (this.groupArchiveDtos == null) {
      this.groupArchiveDtos = new ArrayList<>();
    }
    this.groupArchiveDtos.add(groupArchiveDto);
    return this;
  }

  /**
   * a list of all the groups that need to be archived
   *
   * @return groupArchiveDtos
   */
  @Nonnull
  @JsonProperty(GROUP_ARCHIVE_DTOS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public List<GroupArchiveDto> getGroupArchiveDtos() {
    return groupArchiveDtos;
  }

  // ALWAYS writes group_archive_dtos even when the list is null, as an explicit JSON null.
  @JsonProperty(GROUP_ARCHIVE_DTOS)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGroupArchiveDtos(List<GroupArchiveDto> groupArchiveDtos) {
    this.groupArchiveDtos = groupArchiveDtos;
  }


  // Lists compare by order, so the same dtos in a different order make the requests unequal.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupArchiveRequest groupArchiveRequest = (GroupArchiveRequest) o;
    return Objects.equals(this.groupArchiveDtos, groupArchiveRequest.groupArchiveDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupArchiveDtos);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class GroupArchiveRequest1 {\n");
    sb.append("    groupArchiveDtos: ").append(toIndentedString(groupArchiveDtos)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Indents each nested dto's lines by four spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Holds the result of one archive batch in JSON form: a shared result object plus the per-group
 * outcomes. Jackson reads and writes both through the annotated getters and setters under
 * snake_case keys. The fluent methods set a field and return this so calls can be chained, and
 * addGroupArchiveDto grows the list in place. equals, hashCode and toString all go over the same
 * two fields, and toString places each field's own text one level deeper.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * a POJO for details about a group archive response
 */
@JsonPropertyOrder({
  // Sets the key order in written JSON: detail_result_response first, then group_archive_dtos.
  GroupArchiveDetail.DETAIL_RESULT_RESPONSE,
  GroupArchiveDetail.GROUP_ARCHIVE_DTOS
})

public class GroupArchiveDetail {
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  /**
   * a list of all the groups archived along with their status
   */
  public static final String GROUP_ARCHIVE_DTOS = "group_archive_dtos";
  // Starts as an empty list so that adds work on a fresh object; the fluent method or the setter
  // can replace it with any list or with null, and that reference is stored as given.
  private List<GroupArchiveDetailItem> groupArchiveDtos = new ArrayList<>();


  public GroupArchiveDetail detailResultResponse(DetailResultResponse detailResultResponse) {

    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   *
   * @return detailResultResponse
   */
  @Nonnull
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  // ALWAYS inclusion writes the key even when the value is null, producing
  // "detail_result_response": null rather than leaving the key out.
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  // Keeps the caller's list reference, so later adds through addGroupArchiveDto land in that same
  // list; if the list is unmodifiable, those adds throw UnsupportedOperationException.
  public GroupArchiveDetail groupArchiveDtos(List<GroupArchiveDetailItem> groupArchiveDtos) {

    this.groupArchiveDtos = groupArchiveDtos;
    return this;
  }

  public GroupArchiveDetail addGroupArchiveDto(GroupArchiveDetailItem groupArchiveDetailItem) {
    // Recreates the list when a setter has set it to null, so adding after
    // setGroupArchiveDtos(null) yields a one-element list instead of a NullPointerException.
    if (this.groupArchiveDtos == null) {
      this.groupArchiveDtos = new ArrayList<>();
    }
    this.groupArchiveDtos.add(groupArchiveDetailItem);
    return this;
  }

  /**
   * a list of all the groups archived along with their status
   *
   * @return groupArchiveDtos
   */
  @Nullable
  @JsonProperty(GROUP_ARCHIVE_DTOS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public List<GroupArchiveDetailItem> getGroupArchiveDtos() {
    return groupArchiveDtos;
  }

  // USE_DEFAULTS leaves inclusion to the mapper or class-level settings, so whether a null list is
  // written as null or dropped depends on that configuration.
  @JsonProperty(GROUP_ARCHIVE_DTOS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setGroupArchiveDtos(List<GroupArchiveDetailItem> groupArchiveDtos) {
    this.groupArchiveDtos = groupArchiveDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Comparing getClass instead of using instanceof means a subclass instance is never equal to a
    // plain GroupArchiveDetail.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupArchiveDetail groupArchiveDetail = (GroupArchiveDetail) o;
    return Objects.equals(this.detailResultResponse, groupArchiveDetail.detailResultResponse) &&
        Objects.equals(this.groupArchiveDtos, groupArchiveDetail.groupArchiveDtos);
  }

  @Override
  public int hashCode() {
    // The list's contents feed the hash, so adding to it after the object is placed in a
    // hash-based collection changes the hash and can make the object unfindable there.
    return Objects.hash(detailResultResponse, groupArchiveDtos);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class GroupArchiveDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    groupArchiveDtos: ").append(toIndentedString(groupArchiveDtos)).append("\n");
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
    // Indents every line after the first by four spaces so that nested objects line up under their
    // field label; for example, "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }

}

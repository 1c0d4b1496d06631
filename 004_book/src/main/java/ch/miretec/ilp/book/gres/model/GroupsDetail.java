/*
 * Pairs a per-group result with the group it concerns, forming one entry of a response that covers
 * several groups. Gson reads the two parts from detail_result_response and group_dto.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Result for one group of a multi-group call.
 */
public class GroupsDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  /**
   * Despite its name, groupDto holds a GresGroup. Either part is null when the entry lacks that
   * key.
   */
  @SerializedName("group_dto")
  private GresGroup groupDto = null;

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public GresGroup getGroupDto() {
    return groupDto;
  }

  public void setGroupDto(GresGroup groupDto) {
    this.groupDto = groupDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupsDetail other = (GroupsDetail) o;
    // Equality compares both parts and relies on DetailResultResponse's own equals for the result
    // part.
    return Objects.equals(detailResultResponse, other.detailResultResponse) && Objects.equals(groupDto, other.groupDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, groupDto);
  }

  @Override
  public String toString() {
    return "GroupsDetail [detailResultResponse=" + detailResultResponse + ", groupDto=" + groupDto + "]";
  }
}

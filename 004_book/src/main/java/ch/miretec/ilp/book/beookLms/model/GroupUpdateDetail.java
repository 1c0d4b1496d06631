/*
 * Holds one JSON object with three keys: a detail result, the group update payload as a
 * GroupUpdateDto, and the group as an LmsGroupDto. Jackson reads each key through the annotated
 * setter and writes it through the annotated getter, in the order fixed by @JsonPropertyOrder.
 * Code can also build an instance by chaining the fluent methods, each of which stores its value
 * and returns this. equals, hashCode and toString all cover the same three fields, and toString
 * nests each field's own toString output with extra indentation.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  GroupUpdateDetail.DETAIL_RESULT_RESPONSE_KEY,
  GroupUpdateDetail.GROUP_UPDATE_DTO_KEY,
  GroupUpdateDetail.UPDATED_GROUP_KEY
})

public class GroupUpdateDetail {
  public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String GROUP_UPDATE_DTO_KEY = "group_update_dto";
  private GroupUpdateDto groupUpdateDto;

  public static final String UPDATED_GROUP_KEY = "updated_group";
  private LmsGroupDto updatedGroup;

  public GroupUpdateDetail detailResultResponse(DetailResultResponse detailResultResponse) {
    
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  // Include.ALWAYS writes the key even when the field is null, giving "detail_result_response":
  // null. @Nonnull only declares intent, and nothing in this class rejects a null passed to the
  // setter or the fluent method.
  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  @Nonnull
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public GroupUpdateDetail groupUpdateDto(GroupUpdateDto groupUpdateDto) {
    
    this.groupUpdateDto = groupUpdateDto;
    return this;
  }

  // USE_DEFAULTS defers to the class and ObjectMapper inclusion settings. Whether a null
  // groupUpdateDto is written as null or left out therefore depends on how the mapper is
  // configured.
  @JsonProperty(GROUP_UPDATE_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public GroupUpdateDto getGroupUpdateDto() {
    return groupUpdateDto;
  }

  @JsonProperty(GROUP_UPDATE_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setGroupUpdateDto(GroupUpdateDto groupUpdateDto) {
    this.groupUpdateDto = groupUpdateDto;
  }

  public GroupUpdateDetail updatedGroup(LmsGroupDto updatedGroup) {
    
    this.updatedGroup = updatedGroup;
    return this;
  }

  @JsonProperty(UPDATED_GROUP_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  @Nullable
  public LmsGroupDto getUpdatedGroup() {
    return updatedGroup;
  }

  @JsonProperty(UPDATED_GROUP_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setUpdatedGroup(LmsGroupDto updatedGroup) {
    this.updatedGroup = updatedGroup;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Using getClass() rather than instanceof means an instance of a subclass is never equal to a
    // GroupUpdateDetail, which keeps equals symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupUpdateDetail groupUpdateDetail1 = (GroupUpdateDetail) o;
    return Objects.equals(this.detailResultResponse, groupUpdateDetail1.detailResultResponse) &&
        Objects.equals(this.groupUpdateDto, groupUpdateDetail1.groupUpdateDto) &&
        Objects.equals(this.updatedGroup, groupUpdateDetail1.updatedGroup);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, groupUpdateDto, updatedGroup);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupUpdateDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    groupUpdateDto: ").append(toIndentedString(groupUpdateDto)).append("\n");
    sb.append("    updatedGroup: ").append(toIndentedString(updatedGroup)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Reports the outcome of one group creation: a result object, the creation dto it belongs to, and
 * the resulting group, which may be absent. The three fields map to snake_case JSON keys in a set
 * order. Only detail_result_response is forced into the output when null; the other two follow the
 * mapper's default inclusion. The fluent methods return this for chaining, and equals, hashCode
 * and toString cover all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * a POJO for some details about group creation
 */
@JsonPropertyOrder({
  // JSON key order is detail_result_response, group_create_dto, created_group.
  GroupCreateDetail.DETAIL_RESULT_RESPONSE,
  GroupCreateDetail.GROUP_CREATE_DTO,
  GroupCreateDetail.CREATED_GROUP
})

public class GroupCreateDetail {
  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String GROUP_CREATE_DTO = "group_create_dto";
  // Carries a GroupCreateDto with its dto_id and group data; null is accepted and kept as is.
  private GroupCreateDto groupCreateDto;

  /**
   * the created group, may be null
   */
  public static final String CREATED_GROUP = "created_group";
  // Remains null until a group is set; in equals and hashCode a null here counts like any other
  // value.
  private LmsGroupDto createdGroup;


  // Stores the reference and returns this, so all three fields can be set in one chained
  // expression.
  public GroupCreateDetail detailResultResponse(DetailResultResponse detailResultResponse) {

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

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public GroupCreateDetail groupCreateDto(GroupCreateDto groupCreateDto) {

    this.groupCreateDto = groupCreateDto;
    return this;
  }

  /**
   * Get groupCreateDto
   *
   * @return groupCreateDto
   */
  @Nullable
  @JsonProperty(GROUP_CREATE_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public GroupCreateDto getGroupCreateDto() {
    return groupCreateDto;
  }

  @JsonProperty(GROUP_CREATE_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setGroupCreateDto(GroupCreateDto groupCreateDto) {
    this.groupCreateDto = groupCreateDto;
  }

  // Accepts null, which leaves created_group unset, in line with the field being optional.
  public GroupCreateDetail createdGroup(LmsGroupDto createdGroup) {

    this.createdGroup = createdGroup;
    return this;
  }

  /**
   * the created group, may be null
   *
   * @return createdGroup
   */
  @Nullable
  @JsonProperty(CREATED_GROUP)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  public LmsGroupDto getCreatedGroup() {
    return createdGroup;
  }

  @JsonProperty(CREATED_GROUP)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setCreatedGroup(LmsGroupDto createdGroup) {
    this.createdGroup = createdGroup;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Requires the exact same class, so subclass instances never compare equal to this type.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GroupCreateDetail groupCreateDetail = (GroupCreateDetail) o;
    return Objects.equals(this.detailResultResponse, groupCreateDetail.detailResultResponse) &&
        Objects.equals(this.groupCreateDto, groupCreateDetail.groupCreateDto) &&
        Objects.equals(this.createdGroup, groupCreateDetail.createdGroup);
  }

  @Override
  public int hashCode() {
    // Combines the three field hashes in declaration order, and Objects.hash counts a null field
    // as 0.
    return Objects.hash(detailResultResponse, groupCreateDto, createdGroup);
  }


  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class GroupCreateDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    groupCreateDto: ").append(toIndentedString(groupCreateDto)).append("\n");
    sb.append("    createdGroup: ").append(toIndentedString(createdGroup)).append("\n");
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
    // Indents each continuation line by four spaces so nested dto and group text sits under its
    // label.
    return o.toString().replace("\n", "\n    ");
  }

}

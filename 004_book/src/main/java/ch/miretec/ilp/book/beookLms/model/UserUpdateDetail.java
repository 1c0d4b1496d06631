/*
 * Carries the result of a user update: a result status object and an LmsUser under the
 * updated_user_dto key. Both keys are marked ALWAYS, so Jackson writes detail_result_response and
 * updated_user_dto even when they are null, in that order. The with methods chain for
 * construction, and equals, hashCode and toString each cover both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

@JsonPropertyOrder({
  UserUpdateDetail.PROPERTY_DETAIL_RESULT_RESPONSE,
  UserUpdateDetail.PROPERTY_UPDATED_USER_DTO
})
public class UserUpdateDetail {
  public static final String PROPERTY_DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String PROPERTY_UPDATED_USER_DTO = "updated_user_dto";
  // This is the same user type that UserUpdateRequest carries, returned here under a different
  // JSON key.
  private LmsUser updatedUserDto;


  // Stores the reference and returns this instance for chaining.
  public UserUpdateDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  /**
   * Get detailResultResponse
   * @return detailResultResponse
   */
  @JsonProperty(PROPERTY_DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public @Nonnull DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }
  @JsonProperty(PROPERTY_DETAIL_RESULT_RESPONSE)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  // The user object is kept by reference, so changing it afterwards also changes this detail and
  // its hash.
  public UserUpdateDetail withUpdatedUserDto(LmsUser updatedUserDto) {
    this.updatedUserDto = updatedUserDto;
    return this;
  }

  /**
   * Get updatedUserDto
   * @return updatedUserDto
   */
  @JsonProperty(PROPERTY_UPDATED_USER_DTO)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public @Nonnull LmsUser getUpdatedUserDto() {
    return updatedUserDto;
  }
  @JsonProperty(PROPERTY_UPDATED_USER_DTO)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setUpdatedUserDto(LmsUser updatedUserDto) {
    this.updatedUserDto = updatedUserDto;
  }


  // Requires an exact class match, then both fields must match by Objects.equals, which delegates
  // to the user type's own equals.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    UserUpdateDetail userUpdateDetail1 = (UserUpdateDetail) o;
    if (!Objects.equals(this.detailResultResponse, userUpdateDetail1.detailResultResponse)) {
      return false;
    }
    if (!Objects.equals(this.updatedUserDto, userUpdateDetail1.updatedUserDto)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal details hash alike.
    return Objects.hash(detailResultResponse, updatedUserDto);
  }

  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class UserUpdateDetail1 {\n");
    // Nested objects are rendered through indent, so their lines sit four spaces deeper than the
    // label.
    builder.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
    builder.append("    updatedUserDto: ").append(indent(updatedUserDto)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    // Null becomes the text null; otherwise four spaces follow every newline.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Request body for a user update, holding one LmsUser under the user_dto key. The value may be
 * null, and whether a null is written follows the mapper's defaults. Chaining with withUserDto,
 * equality, hashing and text output all rest on that single field.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({
  UserUpdateRequest.PROPERTY_USER_DTO
})
public class UserUpdateRequest {
  public static final String PROPERTY_USER_DTO = "user_dto";
  private LmsUser userDto;


  // Returns this after storing the reference, so the request can be built inline.
  public UserUpdateRequest withUserDto(LmsUser userDto) {
    this.userDto = userDto;
    return this;
  }

  /**
   * Get userDto
   * @return userDto
   */
  @JsonProperty(PROPERTY_USER_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public @Nullable LmsUser getUserDto() {
    return userDto;
  }
  @JsonProperty(PROPERTY_USER_DTO)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setUserDto(LmsUser userDto) {
    this.userDto = userDto;
  }


  // Two requests are equal when they have exactly this class and their users match by
  // Objects.equals; two null users also count as equal.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    UserUpdateRequest userUpdateRequest1 = (UserUpdateRequest) o;
    if (!Objects.equals(this.userDto, userUpdateRequest1.userDto)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(userDto);
  }

  @Override
  public String toString() {

    StringBuilder builder = new StringBuilder();
    builder.append("class UserUpdateRequest1 {\n");
    builder.append("    userDto: ").append(indent(userDto)).append("\n");
    builder.append("}");
    return builder.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indent(Object o) {
    // Prints null for a missing user; otherwise the user's later lines are indented by four
    // spaces.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

/*
 * Result for a single user: a DetailResultResponse under "detail_result_response" and the UserDto
 * under the JSON key "user". Both start null.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Result for the user.
 */
public class UsersResponseDetail {
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  /**
   * The JSON key "user" differs from the field name. Renaming the field keeps the JSON unchanged,
   * but changing the annotation would stop the user from being read.
   */
  @SerializedName("user")
  private UserDto userDto = null;

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public UserDto getUserDto() {
    return userDto;
  }

  public void setUserDto(UserDto userDto) {
    this.userDto = userDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UsersResponseDetail other = (UsersResponseDetail) o;
    // Equal only when both the result and the user match, with null counting as equal to null.
    return Objects.equals(detailResultResponse, other.detailResultResponse) && Objects.equals(userDto, other.userDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, userDto);
  }

  @Override
  public String toString() {
    return "UsersResponseDetail [detailResultResponse=" + detailResultResponse + ", userDto=" + userDto + "]";
  }
}

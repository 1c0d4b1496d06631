/*
 * Request body that wraps one UserDto under the JSON key "user", the same key UsersResponseDetail
 * uses.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Updates the user's profile on GReS.
 */
public class UsersUpdateRequest {
  /**
   * Starts null, so a request sent without setUserDto carries no user.
   */
  @SerializedName("user")
  private UserDto userDto = null;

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
    UsersUpdateRequest other = (UsersUpdateRequest) o;
    return Objects.equals(userDto, other.userDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(userDto);
  }

  @Override
  public String toString() {
    return "UsersUpdateRequest [userDto=" + userDto + "]";
  }
}

/*
 * Jackson bean bundling the user's detail with the currently selected profile, written as
 * user_detail and current_profile_detail. Both fields start null and are set independently.
 */
package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.util.Objects;

/**
 * The current user and profile.
 */
public class UserAndProfileDto {
  @JsonProperty("user_detail")
  private UserDto userDetail = null;

  @JsonProperty("current_profile_detail")
  private ProfileDto currentProfileDetail = null;

  public UserDto getUserDetail() {
    return userDetail;
  }

  public void setUserDetail(UserDto userDetail) {
    this.userDetail = userDetail;
  }

  public ProfileDto getCurrentProfileDetail() {
    return currentProfileDetail;
  }

  public void setCurrentProfileDetail(ProfileDto currentProfileDetail) {
    this.currentProfileDetail = currentProfileDetail;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserAndProfileDto other = (UserAndProfileDto) o;
    // Equal only when both nested DTOs are equal by their own equals, or null on both sides.
    return Objects.equals(userDetail, other.userDetail) && Objects.equals(currentProfileDetail, other.currentProfileDetail);
  }

  @Override
  public int hashCode() {
    return Objects.hash(userDetail, currentProfileDetail);
  }

  @Override
  public String toString() {
    return "UserAndProfileDto [userDetail=" + userDetail + ", currentProfileDetail=" + currentProfileDetail + "]";
  }
}

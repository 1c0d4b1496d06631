/*
 * Links a user, held as a nested UserDto, to a group by its id, with role and status kept as bare
 * integer codes. Gson fills each field from its annotated key, and absent keys leave fields null.
 */
package ch.miretec.ilp.book.gres.model;

import com.google.gson.annotations.SerializedName;
import java.util.Objects;

/**
 * Membership of a user in a group, with role and status codes.
 */
public class GresMembership {
  @SerializedName("group_id")
  private String groupId = null;

  /**
   * The Java name userDto differs from the JSON key user. Renaming the field is harmless, but
   * changing the annotation changes the JSON shape.
   */
  @SerializedName("user")
  private UserDto userDto = null;

  @SerializedName("creation_date")
  private String creationDate = null;

  @SerializedName("last_update")
  private String lastUpdate = null;

  /**
   * Integer rather than int, so a missing role stays null instead of reading as 0.
   */
  @SerializedName("role")
  private Integer role = null;

  @SerializedName("status")
  private Integer status = null;

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public UserDto getUserDto() {
    return userDto;
  }

  public void setUserDto(UserDto userDto) {
    this.userDto = userDto;
  }

  public String getCreationDate() {
    return creationDate;
  }

  public void setCreationDate(String creationDate) {
    this.creationDate = creationDate;
  }

  public String getLastUpdate() {
    return lastUpdate;
  }

  public void setLastUpdate(String lastUpdate) {
    this.lastUpdate = lastUpdate;
  }

  public Integer getRole() {
    return role;
  }

  public void setRole(Integer role) {
    this.role = role;
  }

  public Integer getStatus() {
    return status;
  }

  public void setStatus(Integer status) {
    this.status = status;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    GresMembership other = (GresMembership) o;
    // Equality includes the nested UserDto, so it depends on that class's own equals. The dates
    // are compared as plain text.
    return Objects.equals(groupId, other.groupId) && Objects.equals(userDto, other.userDto) && Objects.equals(creationDate, other.creationDate) && Objects.equals(lastUpdate, other.lastUpdate) && Objects.equals(role, other.role) && Objects.equals(status, other.status);
  }

  @Override
  public int hashCode() {
    return Objects.hash(groupId, userDto, creationDate, lastUpdate, role, status);
  }

  @Override
  public String toString() {
    return "GresMembership [groupId=" + groupId + ", userDto=" + userDto + ", creationDate=" + creationDate + ", lastUpdate=" + lastUpdate + ", role=" + role + ", status=" + status + "]";
  }
}

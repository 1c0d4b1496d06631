/*
 * Identifies a group by its group id and group provider id, plus a correlation dtoId, as a
 * Gson-mapped model that FileConfigAddGroupRequest carries in its file_group_dto field. Values are
 * set either by chaining methods or by plain setters, and equals, hashCode and toString use all
 * three fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(description = "contains group id and group provider id")
public class FileGroupDto   {
  /**
   * Maps to the JSON key dto_id and is independent of the dtoId on any enclosing request.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("group_id")
  private String groupId = null;

  @SerializedName("group_provider_id")
  private String groupProviderId = null;

  public FileGroupDto dtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @Schema(example = "1o38id", description = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  /**
   * Returns this for chaining, as in new FileGroupDto().groupId(id).groupProviderId(provider).
   */
  public FileGroupDto groupId(String groupId) {
    this.groupId = groupId;
    return this;
  }

   /**
   * UUID of group
   * @return groupId
  **/
  @Schema(example = "48001509-1162-483C-877B-511EAAD5730A", required = true, description = "UUID of group")
  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  public FileGroupDto groupProviderId(String groupProviderId) {
    this.groupProviderId = groupProviderId;
    return this;
  }

   /**
   * group provider identifier
   * @return groupProviderId
  **/
  @Schema(example = "PUBLISHER_1", required = true, description = "group provider identifier")
  public String getGroupProviderId() {
    return groupProviderId;
  }

  public void setGroupProviderId(String groupProviderId) {
    this.groupProviderId = groupProviderId;
  }


  /**
   * Two groups are equal only when dtoId, groupId and groupProviderId all match, with null
   * matching null through Objects.equals; the same group sent with different correlation ids is
   * therefore not equal.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileGroupDto fileGroupDTO = (FileGroupDto) o;
    return Objects.equals(this.dtoId, fileGroupDTO.dtoId) &&
        Objects.equals(this.groupId, fileGroupDTO.groupId) &&
        Objects.equals(this.groupProviderId, fileGroupDTO.groupProviderId);
  }

  @Override
  public int hashCode() {
    // Objects.hash accepts null fields, so an unfilled group hashes without error.
    return Objects.hash(dtoId, groupId, groupProviderId);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileGroupDTO1 {\n");
    
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    groupId: ").append(toIndentedString(groupId)).append("\n");
    sb.append("    groupProviderId: ").append(toIndentedString(groupProviderId)).append("\n");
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
    // Every field is a String, so the indentation only changes the output when a value itself
    // contains a newline.
    return o.toString().replace("\n", "\n    ");
  }

}

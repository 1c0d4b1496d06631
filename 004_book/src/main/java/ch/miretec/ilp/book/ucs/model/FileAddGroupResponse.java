/*
 * Pairs one GlobalResponse with a list of FileAddGroupDetail entries, serialized as
 * global_response followed by file_add_group_details. globalResponse starts null and the list
 * starts empty. The builders and setters replace either value, while addFileAddGroupDetail appends
 * one entry at a time. Equality, hashing and the text form all cover both properties.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({
    FileAddGroupResponse.GLOBAL_RESPONSE,
    FileAddGroupResponse.FILE_ADD_GROUP_DETAILS
})
public class FileAddGroupResponse {
  public static final String GLOBAL_RESPONSE = "global_response";
  // No default is set here, so the value stays null until it is assigned, and the ALWAYS rule on
  // its accessors then writes it as a JSON null.
  private GlobalResponse globalResponse;
  public static final String FILE_ADD_GROUP_DETAILS = "file_add_group_details";
  // The empty default lets addFileAddGroupDetail append immediately; whether an empty list is
  // written depends on the mapper's inclusion setting, since its accessors use USE_DEFAULTS.
  private List<FileAddGroupDetail> fileAddGroupDetails = new ArrayList<FileAddGroupDetail>();

  public FileAddGroupResponse withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public FileAddGroupResponse withFileAddGroupDetails(
      List<FileAddGroupDetail> fileAddGroupDetails) {
    // Keeps the caller's list reference instead of copying it, so entries the caller adds later
    // also appear in this response.
    this.fileAddGroupDetails = fileAddGroupDetails;
    return this;
  }

  public FileAddGroupResponse addFileAddGroupDetail(FileAddGroupDetail fileAddGroupDetail) {
    // Recreates the list after it has been set to null, so appending never fails on a null field;
    // the same entry may be added more than once.
    if (fileAddGroupDetails == null){
      this.fileAddGroupDetails = new ArrayList<>();
    }
    this.fileAddGroupDetails.add(fileAddGroupDetail);
    return this;
  }

  // Marked nullable because the setter and builder accept null, even though the field starts as an
  // empty list.
  @Nullable
  @JsonProperty(FILE_ADD_GROUP_DETAILS)
  @JsonInclude(Include.USE_DEFAULTS)
  public List<FileAddGroupDetail> getFileAddGroupDetails() {
    return fileAddGroupDetails;
  }

  @JsonProperty(FILE_ADD_GROUP_DETAILS)
  @JsonInclude(Include.USE_DEFAULTS)
  public void setFileAddGroupDetails(List<FileAddGroupDetail> fileAddGroupDetails) {
    this.fileAddGroupDetails = fileAddGroupDetails;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileAddGroupResponse other = (FileAddGroupResponse) o;
    // Two responses are equal only when both the global part and the full ordered list of details
    // match, with Objects.equals treating two nulls as equal.
    return Objects.equals(this.globalResponse, other.globalResponse)
        && Objects.equals(this.fileAddGroupDetails, other.fileAddGroupDetails);
  }

  @Override
  public int hashCode() {
    return Objects.hash(globalResponse, fileAddGroupDetails);
  }

  @Override
  public String toString() {

    StringBuilder sb = new StringBuilder();
    sb.append("class FileAddGroupResponse1 {\n");
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // The list's own toString prints each detail's multi-line text, and toIndentedString then
    // shifts those lines one level deeper.
    sb.append("    fileAddGroupDetails: ")
        .append(toIndentedString(fileAddGroupDetails))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }

  /** Convert the given object to string with each line indented by 4 spaces */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }

    return o.toString().replace("\n", "\n    ");
  }
}

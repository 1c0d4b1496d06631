/*
 * Wraps a GlobalResponse and a list of FileUpdateMetadataDetail entries in one JSON object, with
 * the global part always written and the list following the mapper's default inclusion rule. The
 * list starts empty and can be replaced whole through the fluent or bean setter, or grown one
 * entry at a time through addFileUpdateMetadataDetail. equals, hashCode and toString cover both
 * fields, delegating to the element types.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ 
    FileUpdateMetadataResponse.globalResponseKey, 
    FileUpdateMetadataResponse.fileUpdateMetadataDetailsKey 
})
public class FileUpdateMetadataResponse {

  public static final String globalResponseKey = "global_response";
  private GlobalResponse globalResponse;

  public static final String fileUpdateMetadataDetailsKey = "file_update_metadata_details";
  // Starts as an empty ArrayList, so a new instance holds an empty list rather than null, and
  // adding needs no set-up.
  private List<FileUpdateMetadataDetail> fileUpdateMetadataDetails = new ArrayList<FileUpdateMetadataDetail>();

  public FileUpdateMetadataResponse globalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

    @Nonnull
  @JsonProperty(globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(globalResponseKey)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  // Stores the given list reference itself, so later changes the caller makes to that list show up
  // here; passing null leaves the field null until the next add.
  public FileUpdateMetadataResponse fileUpdateMetadataDetails(List<FileUpdateMetadataDetail> fileUpdateMetadataDetails) {
    this.fileUpdateMetadataDetails = fileUpdateMetadataDetails;
    return this;
  }

  public FileUpdateMetadataResponse addFileUpdateMetadataDetail(FileUpdateMetadataDetail fileUpdateMetadataDetail) {
    // Recreates the list when a setter has stored null, so adding after
    // setFileUpdateMetadataDetails(null) still works instead of throwing NullPointerException.
    if (this.fileUpdateMetadataDetails == null) {
      this.fileUpdateMetadataDetails = new ArrayList<FileUpdateMetadataDetail>();
    }
    // Appends in call order, and duplicates or null elements are accepted as they are.
    this.fileUpdateMetadataDetails.add(fileUpdateMetadataDetail);
    return this;
  }

    // Marked @Nullable because either setter can store null in place of the initial empty list.
    @Nullable
  @JsonProperty(fileUpdateMetadataDetailsKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public List<FileUpdateMetadataDetail> getFileUpdateMetadataDetails() {
    return fileUpdateMetadataDetails;
  }

  @JsonProperty(fileUpdateMetadataDetailsKey)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setFileUpdateMetadataDetails(List<FileUpdateMetadataDetail> fileUpdateMetadataDetails) {
    this.fileUpdateMetadataDetails = fileUpdateMetadataDetails;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FileUpdateMetadataResponse fileUpdateMetadataResponse1 = (FileUpdateMetadataResponse) o;
    // List.equals compares elements pairwise in order, so the same details in a different order
    // make two responses unequal.
    return Objects.equals(this.globalResponse, fileUpdateMetadataResponse1.globalResponse)
        && Objects.equals(this.fileUpdateMetadataDetails, fileUpdateMetadataResponse1.fileUpdateMetadataDetails);
  }

  @Override
  public int hashCode() {
    // Objects.hash over the list uses List.hashCode, which depends on element order just as equals
    // does.
    return Objects.hash(globalResponse, fileUpdateMetadataDetails);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FileUpdateMetadataResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // The list's own toString prints all entries on one bracketed line, and toIndentedString then
    // indents any newlines inside it.
    sb.append("    fileUpdateMetadataDetails: ").append(toIndentedString(fileUpdateMetadataDetails)).append("\n");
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
    return o.toString().replace("\n", "\n    ");
  }
}

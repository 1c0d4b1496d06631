/*
 * Wraps one FolderUnshareDto under the JSON key folder_dto, so the request body is an object with
 * that single property. It is built by withFolderDto or by Jackson through the setter. Its
 * equality, hash and printout come only from the wrapped DTO.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({FolderUnshareRequest.FOLDER_DTO_KEY})
public class FolderUnshareRequest {
  public static final String FOLDER_DTO_KEY = "folder_dto";
  // Optional here and under default inclusion, so a request built without a DTO may or may not
  // show folder_dto: null, depending on the mapper.
  private FolderUnshareDto folderDto;

  public FolderUnshareRequest withFolderDto(FolderUnshareDto folderDto) {
    this.folderDto = folderDto;
    return this;
  }

  @Nullable
  @JsonProperty(FOLDER_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public FolderUnshareDto getFolderDto() {
    return folderDto;
  }

  @JsonProperty(FOLDER_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFolderDto(FolderUnshareDto folderDto) {
    this.folderDto = folderDto;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderUnshareRequest folderUnshareRequest1 = (FolderUnshareRequest) o;
    // Delegates to FolderUnshareDto.equals, which compares both identifiers.
    return Objects.equals(this.folderDto, folderUnshareRequest1.folderDto);
  }

  @Override
  public int hashCode() {
    return Objects.hash(folderDto);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderUnshareRequest1 {\n");
    sb.append("    folderDto: ").append(toIndentedString(folderDto)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

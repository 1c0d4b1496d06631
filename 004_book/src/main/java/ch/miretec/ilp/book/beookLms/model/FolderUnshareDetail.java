/*
 * Carries three parts: a DetailResultResponse, a FolderUnshareDto and a success flag, written to
 * JSON in that order. The first part is marked required and is always serialized, while the other
 * two are optional and follow default inclusion. Instances are filled by chained with-methods or
 * by Jackson through the setters, and they compare, hash and print by all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({FolderUnshareDetail.DETAIL_RESULT_RESPONSE_KEY, FolderUnshareDetail.FOLDER_UNSHARE_DTO_KEY, FolderUnshareDetail.SUCCESS_KEY})
public class FolderUnshareDetail {
  public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
  private DetailResultResponse detailResultResponse;
  public static final String FOLDER_UNSHARE_DTO_KEY = "folder_unshare_dto";
  private FolderUnshareDto folderUnshareDto;
  public static final String SUCCESS_KEY = "success";
  private Boolean success;

  public FolderUnshareDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  // ALWAYS writes detail_result_response even when it is null, so the key never disappears from
  // the JSON. The field still starts null and nothing here checks Nonnull, so it serializes as
  // null until it is set.
  @Nonnull
  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public FolderUnshareDetail withFolderUnshareDto(FolderUnshareDto folderUnshareDto) {
    this.folderUnshareDto = folderUnshareDto;
    return this;
  }

  @Nullable
  @JsonProperty(FOLDER_UNSHARE_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public FolderUnshareDto getFolderUnshareDto() {
    return folderUnshareDto;
  }

  @JsonProperty(FOLDER_UNSHARE_DTO_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setFolderUnshareDto(FolderUnshareDto folderUnshareDto) {
    this.folderUnshareDto = folderUnshareDto;
  }

  public FolderUnshareDetail withSuccess(Boolean success) {
    this.success = success;
    return this;
  }

  // A Boolean object rather than a primitive, so it has three states: true, false, and null when
  // never set or sent. A caller testing it in an if must handle null, or auto-unboxing throws
  // NullPointerException.
  @Nullable
  @JsonProperty(SUCCESS_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public Boolean getSuccess() {
    return success;
  }

  @JsonProperty(SUCCESS_KEY)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setSuccess(Boolean success) {
    this.success = success;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FolderUnshareDetail folderUnshareDetail1 = (FolderUnshareDetail) o;
    // Objects.equals treats two null values as equal, so unset flags or parts do not make
    // otherwise identical details differ.
    return Objects.equals(this.detailResultResponse, folderUnshareDetail1.detailResultResponse)
        && Objects.equals(this.folderUnshareDto, folderUnshareDetail1.folderUnshareDto)
        && Objects.equals(this.success, folderUnshareDetail1.success);
  }

  @Override
  public int hashCode() {
    return Objects.hash(detailResultResponse, folderUnshareDto, success);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FolderUnshareDetail1 {\n");
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    folderUnshareDto: ").append(toIndentedString(folderUnshareDto)).append("\n");
    // A Boolean prints as true, false or null, always on a single line.
    sb.append("    success: ").append(toIndentedString(success)).append("\n");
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

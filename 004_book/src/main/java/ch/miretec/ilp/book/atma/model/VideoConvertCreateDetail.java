/*
 * Pairs one DetailResultResponse with the VideoConvertCreateDto it refers to, as an entry in
 * VideoConvertCreateResponse's detail list. Gson maps the two fields to detail_result_response and
 * video_convert_create. Both fields start as null and are changed by chaining with-methods or
 * setters, and equals, hashCode and toString use the pair together.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Detail object for a video conversion create.
 */
@Schema(description = "Detail for creating a converison job.")

public class VideoConvertCreateDetail {
  /**
   * Null until set; the schema marks it required, but nothing here enforces that.
   */
  @SerializedName("detail_result_response")
  private DetailResultResponse detailResultResponse = null;

  /**
   * Holds the whole entry, so its dtoId and file locations are available beside the result.
   */
  @SerializedName("video_convert_create")
  private VideoConvertCreateDto videoConvertCreate = null;

  /**
   * Overwrites the result and returns this, e.g. new
   * VideoConvertCreateDetail().withDetailResultResponse(r).withVideoConvertCreate(dto).
   */
  public VideoConvertCreateDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

   /**
   * Get detailResultResponse
   * @return detailResultResponse
  **/
  
  @Schema(required = true, description = "")

  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  /**
   * Stores the given entry object itself, so later changes to that object show in this detail.
   */
  public VideoConvertCreateDetail withVideoConvertCreate(VideoConvertCreateDto videoConvertCreate) {
    this.videoConvertCreate = videoConvertCreate;
    return this;
  }

   /**
   * Get videoConvertCreate
   * @return videoConvertCreate
  **/
  
  @Schema(required = true, description = "")

  public VideoConvertCreateDto getVideoConvertCreate() {
    return videoConvertCreate;
  }

  public void setVideoConvertCreate(VideoConvertCreateDto videoConvertCreate) {
    this.videoConvertCreate = videoConvertCreate;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VideoConvertCreateDetail videoConvertCreateDetail = (VideoConvertCreateDetail) o;
    // Both fields must match through Objects.equals, with two nulls counting as equal; a subclass
    // instance never matches because of the getClass() check.
    return Objects.equals(this.detailResultResponse, videoConvertCreateDetail.detailResultResponse) &&
        Objects.equals(this.videoConvertCreate, videoConvertCreateDetail.videoConvertCreate);
  }

  @Override
  public int hashCode() {
    // Hashes the same two fields equals compares, keeping equal details at equal hashes.
    return Objects.hash(detailResultResponse, videoConvertCreate);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VideoConvertCreateDetail1 {\n");
    
    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    // The entry's own multi-line toString output is indented four spaces under this label.
    sb.append("    videoConvertCreate: ").append(toIndentedString(videoConvertCreate)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // A null field prints as null instead of failing.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

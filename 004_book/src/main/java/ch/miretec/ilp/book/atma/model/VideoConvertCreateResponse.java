/*
 * Holds an overall GlobalResultResponse plus an optional list of VideoConvertCreateDetail entries,
 * which Gson maps to global_response and video_convert_create_details. The detail list is null
 * until it is set or its first entry is added, when an ArrayList is created. Getters return the
 * stored objects directly. equals, hashCode and toString use both fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Response for video convert create job.
 */

public class VideoConvertCreateResponse {
  @SerializedName("global_response")
  private GlobalResultResponse globalResponse = null;

  /**
   * Starts as null, not empty, so readers of the getter must handle null when no detail was ever
   * added.
   */
  @SerializedName("video_convert_create_details")
  private List<VideoConvertCreateDetail> videoConvertCreateDetails = null;

  public VideoConvertCreateResponse withGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

   /**
   * Get globalResponse
   * @return globalResponse
  **/
  
  @Schema(required = true, description = "")

  public GlobalResultResponse getGlobalResponse() {
    return globalResponse;
  }

  public void setGlobalResponse(GlobalResultResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  /**
   * Keeps the caller's list instance, so details added later through addVideoConvertCreateDetail
   * also appear in that list.
   */
  public VideoConvertCreateResponse withVideoConvertCreateDetails(List<VideoConvertCreateDetail> videoConvertCreateDetails) {
    this.videoConvertCreateDetails = videoConvertCreateDetails;
    return this;
  }

  public VideoConvertCreateResponse addVideoConvertCreateDetail(VideoConvertCreateDetail videoConvertCreateDetail) {
    // Creates the list on the first add, e.g. three adds on a new response give a list of size 3.
    if (this.videoConvertCreateDetails == null) {
      this.videoConvertCreateDetails = new ArrayList<>();
    }
    // Appends in call order, and a null detail is stored as it is.
    this.videoConvertCreateDetails.add(videoConvertCreateDetail);
    return this;
  }

   /**
   * Get videoConvertCreateDetails
   * @return videoConvertCreateDetails
  **/
  
  @Schema(description = "")

  public List<VideoConvertCreateDetail> getVideoConvertCreateDetails() {
    // Returns the live list or null rather than a copy.
    return videoConvertCreateDetails;
  }

  public void setVideoConvertCreateDetails(List<VideoConvertCreateDetail> videoConvertCreateDetails) {
    this.videoConvertCreateDetails = videoConvertCreateDetails;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VideoConvertCreateResponse videoConvertCreateResponse = (VideoConvertCreateResponse) o;
    // A null list and an empty list are unequal, and details in a different order also make
    // responses unequal.
    return Objects.equals(this.globalResponse, videoConvertCreateResponse.globalResponse) &&
        Objects.equals(this.videoConvertCreateDetails, videoConvertCreateResponse.videoConvertCreateDetails);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so adding a detail changes the hash.
    return Objects.hash(globalResponse, videoConvertCreateDetails);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VideoConvertCreateResponse1 {\n");
    
    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    // A null list prints as null; otherwise each detail's line breaks are indented four spaces.
    sb.append("    videoConvertCreateDetails: ").append(toIndentedString(videoConvertCreateDetails)).append("\n");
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

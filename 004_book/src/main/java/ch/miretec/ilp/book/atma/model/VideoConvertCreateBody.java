/*
 * Wraps a list of VideoConvertCreateDto entries, which Gson serializes under
 * video_convert_create_dtos. The list starts as an empty ArrayList and grows through
 * addVideoConvertCreateDto, or the with- and set-methods replace it outright. equals, hashCode and
 * toString look only at that list.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Request body holding the video convert create dtos.
 */

public class VideoConvertCreateBody {
  /**
   * Starts empty rather than null, so the first add needs no setup.
   */
  @SerializedName("video_convert_create_dtos")
  private List<VideoConvertCreateDto> videoConvertCreateDtos = new ArrayList<>();

  /**
   * Keeps the caller's list instance instead of copying it, so later changes on either side are
   * shared.
   */
  public VideoConvertCreateBody withVideoConvertCreateDtos(List<VideoConvertCreateDto> videoConvertCreateDtos) {
    this.videoConvertCreateDtos = videoConvertCreateDtos;
    return this;
  }

  /**
   * Needs a non-null, modifiable list: after the list is set to null this throws
   * NullPointerException, and after an unmodifiable list it throws UnsupportedOperationException.
   */
  public VideoConvertCreateBody addVideoConvertCreateDto(VideoConvertCreateDto videoConvertCreateDto) {
    this.videoConvertCreateDtos.add(videoConvertCreateDto);
    return this;
  }

   /**
   * List objects of type VideoConvertCreateDTO.
   * @return videoConvertCreateDtos
  **/
  
  @Schema(required = true, description = "")

  public List<VideoConvertCreateDto> getVideoConvertCreateDtos() {
    // Returns the stored list itself, so callers can add or remove entries through it.
    return videoConvertCreateDtos;
  }

  public void setVideoConvertCreateDtos(List<VideoConvertCreateDto> videoConvertCreateDtos) {
    this.videoConvertCreateDtos = videoConvertCreateDtos;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VideoConvertCreateBody videoConvertCreateBody = (VideoConvertCreateBody) o;
    // Compares the lists in order, so two bodies with the same entries in another order are
    // unequal.
    return Objects.equals(this.videoConvertCreateDtos, videoConvertCreateBody.videoConvertCreateDtos);
  }

  @Override
  public int hashCode() {
    // Hash follows the list's contents, so it changes whenever an entry is added.
    return Objects.hash(videoConvertCreateDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VideoConvertCreateBody {\n");
    
    // Entries print through the list's toString, with line breaks indented four spaces.
    sb.append("    videoConvertCreateDtos: ").append(toIndentedString(videoConvertCreateDtos)).append("\n");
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

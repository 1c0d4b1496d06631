/*
 * Describes one conversion job as three strings: a correlation id, an input file location and an
 * output folder location. Gson serializes them under dto_id, video_input_file and
 * video_output_folder. VideoConvertCreateBody sends a list of these, and VideoConvertCreateDetail
 * holds one beside its DetailResultResponse. The values are stored exactly as given, and equals,
 * hashCode and toString use all three.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

/**
 * Request object for creating a new conversion job on aws media convert.
 */
@Schema(description = "Request object for creating a new conversion job on aws media convert.")

public class VideoConvertCreateDto {
  /**
   * Not marked required in the schema, unlike the two locations; nothing here checks that it is
   * unique within a body's list.
   */
  @SerializedName("dto_id")
  private String dtoId = null;

  /**
   * The location is stored as given; its format is neither parsed nor checked here.
   */
  @SerializedName("video_input_file")
  private String videoInputFile = null;

  /**
   * Marked required only in the schema description; a missing value stays null.
   */
  @SerializedName("video_output_folder")
  private String videoOutputFolder = null;

  /**
   * Overwrites the id and returns this, e.g. new
   * VideoConvertCreateDto().withDtoId(id).withVideoInputFile(in).withVideoOutputFolder(out).
   */
  public VideoConvertCreateDto withDtoId(String dtoId) {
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
   * Replaces any earlier input location and returns this for chaining.
   */
  public VideoConvertCreateDto withVideoInputFile(String videoInputFile) {
    this.videoInputFile = videoInputFile;
    return this;
  }

   /**
   * Link to the input file on S3.
   * @return videoInputFile
  **/
  
  @Schema(example = "s3://example-cloud/users/eu-west-1:00000000-0000-0000-0000-000000000000/assetConvert/BEO/beook-007-D/BEO05/beook-007-D/file.mp4", required = true, description = "Link to the input file on S3.")

  public String getVideoInputFile() {
    return videoInputFile;
  }

  public void setVideoInputFile(String videoInputFile) {
    this.videoInputFile = videoInputFile;
  }

  /**
   * Replaces any earlier output folder and returns this for chaining.
   */
  public VideoConvertCreateDto withVideoOutputFolder(String videoOutputFolder) {
    this.videoOutputFolder = videoOutputFolder;
    return this;
  }

   /**
   * Link to the output folder on S3.
   * @return videoOutputFolder
  **/
  
  @Schema(example = "s3://example-cloud/users/eu-west-1:00000000-0000-0000-0000-000000000000/assetExchange/BEO/beook-007-D/BEO05/beook-007-D/", required = true, description = "Link to the output folder on S3.")

  public String getVideoOutputFolder() {
    return videoOutputFolder;
  }

  public void setVideoOutputFolder(String videoOutputFolder) {
    this.videoOutputFolder = videoOutputFolder;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    VideoConvertCreateDto videoConvertCreateDto = (VideoConvertCreateDto) o;
    // All three fields must match, so two entries with the same dtoId but different locations are
    // unequal.
    return Objects.equals(this.dtoId, videoConvertCreateDto.dtoId) &&
        Objects.equals(this.videoInputFile, videoConvertCreateDto.videoInputFile) &&
        Objects.equals(this.videoOutputFolder, videoConvertCreateDto.videoOutputFolder);
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields equals compares, so equal entries always share a hash.
    return Objects.hash(dtoId, videoInputFile, videoOutputFolder);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class VideoConvertCreateDTO1 {\n");
    
    // Each value goes through toIndentedString, so a null prints as null and line breaks are
    // indented.
    sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    sb.append("    videoInputFile: ").append(toIndentedString(videoInputFile)).append("\n");
    sb.append("    videoOutputFolder: ").append(toIndentedString(videoOutputFolder)).append("\n");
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
    // E.g. "a\nb" becomes "a\n    b", which keeps multi-line values aligned under their labels.
    return o.toString().replace("\n", "\n    ");
  }
}

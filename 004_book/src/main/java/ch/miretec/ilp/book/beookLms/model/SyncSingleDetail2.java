/*
 * Combines three parts into one JSON object for a single synchronization entry: a
 * detail_result_response that is marked non-null and always written, an optional sync_single_dto
 * (a SyncSingleDto1 with dto_id and task_id), and optional sync_data (a SyncSingleDataDto2
 * wrapping a SyncTaskDTO3 task). Jackson maps each part through the annotated getters and setters,
 * and the with-methods return this so that an instance can be built in one chain, in any order.
 * equals, hashCode and toString use the same three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * SyncSingleDetail
 * <p>
 * Synchronization Single Detail Object.
 *
 */
@JsonPropertyOrder({
    // The keys are written in this order: detail_result_response, then sync_single_dto, then
    // sync_data.
    SyncSingleDetail2.DETAIL_RESULT_RESPONSE,
    SyncSingleDetail2.SYNC_SINGLE_DTO,
    SyncSingleDetail2.SYNC_DATA
})
public class SyncSingleDetail2 {

  public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
  private DetailResultResponse detailResultResponse;

  public static final String SYNC_SINGLE_DTO = "sync_single_dto";
  private SyncSingleDto1 syncSingleDto;

  public static final String SYNC_DATA = "sync_data";
  private SyncSingleDataDto2 syncData;

  public SyncSingleDetail2 withDetailResultResponse(
      DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
    return this;
  }

  // With ALWAYS, a null detail_result_response is still written as "detail_result_response": null
  // rather than being dropped.
  @Nonnull
  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public DetailResultResponse getDetailResultResponse() {
    return detailResultResponse;
  }

  @JsonProperty(DETAIL_RESULT_RESPONSE)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
    this.detailResultResponse = detailResultResponse;
  }

  public SyncSingleDetail2 withSyncSingleDto(
      SyncSingleDto1 syncSingleDto) {
    this.syncSingleDto = syncSingleDto;
    return this;
  }

  // USE_DEFAULTS means the class or ObjectMapper inclusion rule decides whether a null
  // sync_single_dto is written.
  @Nullable
  @JsonProperty(SYNC_SINGLE_DTO)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public SyncSingleDto1 getSyncSingleDto() {
    return syncSingleDto;
  }

  @JsonProperty(SYNC_SINGLE_DTO)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setSyncSingleDto(
      SyncSingleDto1 syncSingleDto) {
    this.syncSingleDto = syncSingleDto;
  }

  public SyncSingleDetail2 withSyncData(
      SyncSingleDataDto2 syncData) {
    this.syncData = syncData;
    return this;
  }

  // A null sync_data also follows the class or mapper inclusion setting, since this property sets
  // no rule of its own.
  @Nullable
  @JsonProperty(SYNC_DATA)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public SyncSingleDataDto2 getSyncData() {
    return syncData;
  }

  @JsonProperty(SYNC_DATA)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setSyncData(
      SyncSingleDataDto2 syncData) {
    this.syncData = syncData;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // The getClass() test requires both objects to be exactly SyncSingleDetail2, so a subclass
    // never counts as equal and equals stays symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SyncSingleDetail2 syncSingleDetail2 = (SyncSingleDetail2) o;
    // Every one of the three fields must match. Two nulls count as equal, so two instances with
    // nothing set are equal.
    return Objects.equals(this.detailResultResponse,
        syncSingleDetail2.detailResultResponse)
        &&
        Objects.equals(this.syncSingleDto, syncSingleDetail2.syncSingleDto)
        &&
        Objects.equals(this.syncData, syncSingleDetail2.syncData);
  }

  @Override
  public int hashCode() {
    // Uses the same three fields as equals, which keeps hashCode consistent with it.
    return Objects.hash(detailResultResponse, syncSingleDto, syncData);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SyncSingleDetail2 {\n");

    sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
    sb.append("    syncSingleDto: ").append(toIndentedString(syncSingleDto)).append("\n");
    sb.append("    syncData: ").append(toIndentedString(syncData)).append("\n");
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
    // A nested syncData whose text is "class SyncSingleDataDTO2 {\n    task: null\n}" has each
    // later line indented 4 more spaces, so it nests under "syncData:". A null field prints as the
    // word null.
    return o.toString().replace("\n", "\n    ");
  }
}

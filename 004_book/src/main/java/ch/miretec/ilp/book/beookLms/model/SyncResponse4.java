/*
 * Holds a synchronization result as a JSON object with a global_response part and an optional
 * sync_detail of type SyncDetail4, which Jackson maps through the annotated getters and setters.
 * The with-methods return this so that calls can be chained, and the plain setters are the ones
 * Jackson uses when it reads JSON. No call order is needed. Equality, hashing and the debug text
 * all use both fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import ch.miretec.ilp.book.ucs.model.GlobalResponse;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * SyncResponse
 * <p>
 * Result of the Synchronization Task.
 *
 */
@JsonPropertyOrder({
    // Sets the key order in the output to global_response, then sync_detail.
    SyncResponse4.GLOBAL_RESPONSE,
    SyncResponse4.SYNC_DETAIL
})
public class SyncResponse4 {

  public static final String GLOBAL_RESPONSE = "global_response";
  private GlobalResponse globalResponse;

  public static final String SYNC_DETAIL = "sync_detail";
  private SyncDetail4 syncDetail;

  public SyncResponse4 withGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
    return this;
  }

  // With ALWAYS, a null global_response is still written, as "global_response": null.
  @Nonnull
  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public GlobalResponse getGlobalResponse() {
    return globalResponse;
  }

  @JsonProperty(GLOBAL_RESPONSE)
  @JsonInclude(JsonInclude.Include.ALWAYS)
  public void setGlobalResponse(GlobalResponse globalResponse) {
    this.globalResponse = globalResponse;
  }

  public SyncResponse4 withSyncDetail(
      SyncDetail4 syncDetail) {
    this.syncDetail = syncDetail;
    return this;
  }

  // USE_DEFAULTS leaves the choice to include a null sync_detail to the class or mapper inclusion
  // settings.
  @Nullable
  @JsonProperty(SYNC_DETAIL)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public SyncDetail4 getSyncDetail() {
    return syncDetail;
  }

  @JsonProperty(SYNC_DETAIL)
  @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
  public void setSyncDetail(
      SyncDetail4 syncDetail) {
    this.syncDetail = syncDetail;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    // Checking getClass() makes equality exact-type only, so a subclass never matches a
    // SyncResponse4 and equals stays symmetric.
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SyncResponse4 syncResponse = (SyncResponse4) o;
    return Objects.equals(this.globalResponse, syncResponse.globalResponse)
        &&
        Objects.equals(this.syncDetail, syncResponse.syncDetail);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so two objects that are equal always hash the same.
    return Objects.hash(globalResponse, syncDetail);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SyncResponse4 {\n");

    sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
    sb.append("    syncDetail: ").append(toIndentedString(syncDetail)).append("\n");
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
    // Indents every line after the first of the nested text; for example "p\nq" becomes "p\n
    // q". A null field gives the word null.
    return o.toString().replace("\n", "\n    ");
  }
}

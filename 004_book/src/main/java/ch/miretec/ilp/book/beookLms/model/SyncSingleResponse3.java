/*
 * Pairs a GlobalResponse with an optional SyncSingleDetail3, the object holding
 * detail_result_response, sync_single_dto and sync_data, as a JSON object keyed global_response,
 * then sync_detail. Jackson uses the annotated getters and setters, and code can chain the with
 * methods. equals, hashCode and toString all work on just these two fields.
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
 * SyncSingleResponse3
 *
 */
@JsonPropertyOrder({ SyncSingleResponse3.GLOBAL_RESPONSE, SyncSingleResponse3.SYNC_DETAIL })

public class SyncSingleResponse3 {
    // JSON key constants shared by @JsonPropertyOrder and the accessor annotations, so a key is
    // renamed in one place.
    public static final String GLOBAL_RESPONSE = "global_response";
    private GlobalResponse globalResponse;

    public static final String SYNC_DETAIL = "sync_detail";
    private SyncSingleDetail3 syncDetail;

    // Stores the reference and returns this, for example new
    // SyncSingleResponse3().withGlobalResponse(g).withSyncDetail(d).
    public SyncSingleResponse3 withGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    /**
     * Get globalResponse
     *
     * @return globalResponse
     */
    @Nonnull
     @JsonProperty(GLOBAL_RESPONSE) @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public GlobalResponse getGlobalResponse() {
        // @Nonnull is not checked here; an unassigned field returns null. Include.ALWAYS keeps the
        // global_response key in the output even then.
        return globalResponse;
    }

    @JsonProperty(GLOBAL_RESPONSE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public SyncSingleResponse3 withSyncDetail(SyncSingleDetail3 syncDetail) {
        this.syncDetail = syncDetail;
        return this;
    }

    /**
     * Get syncDetail
     *
     * @return syncDetail
     */
    @Nullable
     @JsonProperty(SYNC_DETAIL) @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public SyncSingleDetail3 getSyncDetail() {
        // Include.USE_DEFAULTS defers to the mapper, so whether a null sync_detail appears in the
        // JSON depends on its inclusion setting.
        return syncDetail;
    }

    @JsonProperty(SYNC_DETAIL)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSyncDetail(SyncSingleDetail3 syncDetail) {
        this.syncDetail = syncDetail;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Only exactly SyncSingleResponse3 instances can be equal; Objects.equals below makes two
        // null fields equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SyncSingleResponse3 syncSingleResponse3 = (SyncSingleResponse3) o;
        return Objects.equals(globalResponse, syncSingleResponse3.globalResponse) && Objects.equals(syncDetail, syncSingleResponse3.syncDetail);
    }

    @Override
    public int hashCode() {
        // Hashes the two fields equals compares, so equal instances give equal hash codes.
        return Objects.hash(globalResponse, syncDetail);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SyncSingleResponse3 {\n");
        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        sb.append("    syncDetail: ").append(toIndentedString(syncDetail)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Puts four spaces after each newline in the nested text so the nested SyncSingleDetail3 block
    // lines up inside this one; null prints as null.
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}

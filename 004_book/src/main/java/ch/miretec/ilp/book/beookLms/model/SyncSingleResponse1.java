/*
 * Pairs a GlobalResponse with an optional SyncSingleDetail1 as a JSON object keyed
 * global_response, then sync_detail. Jackson serializes through the annotated getters and fills
 * the fields through the annotated setters. Code can build an instance with chained with calls.
 * The two fields are exactly what equals, hashCode and toString compare, hash and print.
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
 * SyncSingleResponse1
 *
 */
@JsonPropertyOrder({ SyncSingleResponse1.GLOBAL_RESPONSE, SyncSingleResponse1.SYNC_DETAIL })

public class SyncSingleResponse1 {
    // The key constants are shared by @JsonPropertyOrder and the accessor annotations, so each key
    // name is defined in one place.
    public static final String GLOBAL_RESPONSE = "global_response";
    private GlobalResponse globalResponse;

    public static final String SYNC_DETAIL = "sync_detail";
    private SyncSingleDetail1 syncDetail;

    // Stores the reference and returns this, for example new
    // SyncSingleResponse1().withGlobalResponse(g).withSyncDetail(d).
    public SyncSingleResponse1 withGlobalResponse(GlobalResponse globalResponse) {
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
        // @Nonnull is only a marker; nothing sets globalResponse on construction, so it is null
        // until assigned. Include.ALWAYS then writes global_response as null rather than leaving
        // the key out.
        return globalResponse;
    }

    @JsonProperty(GLOBAL_RESPONSE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public SyncSingleResponse1 withSyncDetail(SyncSingleDetail1 syncDetail) {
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
    public SyncSingleDetail1 getSyncDetail() {
        // Unlike global_response, this uses Include.USE_DEFAULTS, so a null detail is written or
        // dropped according to the mapper's inclusion setting.
        return syncDetail;
    }

    @JsonProperty(SYNC_DETAIL)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSyncDetail(SyncSingleDetail1 syncDetail) {
        this.syncDetail = syncDetail;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact same class, so no subclass instance compares equal. The field checks
        // below are null-safe through Objects.equals.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SyncSingleResponse1 syncSingleResponse1 = (SyncSingleResponse1) o;
        return Objects.equals(globalResponse, syncSingleResponse1.globalResponse) && Objects.equals(syncDetail, syncSingleResponse1.syncDetail);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal responses share a hash code
        // even when a field is null.
        return Objects.hash(globalResponse, syncDetail);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SyncSingleResponse1 {\n");
        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        sb.append("    syncDetail: ").append(toIndentedString(syncDetail)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Adds four spaces after each line break in the nested text, so a two-line nested value gets
    // its second line indented under this block; null prints as null.
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}

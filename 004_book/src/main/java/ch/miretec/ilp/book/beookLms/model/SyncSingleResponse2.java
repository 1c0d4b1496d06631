/*
 * Pairs a GlobalResponse with an optional SyncSingleDetail2 as a JSON object keyed
 * global_response, then sync_detail. Jackson writes through the annotated getters and reads
 * through the annotated setters. Code can fill an instance with chained with calls. equals,
 * hashCode and toString all cover exactly these two fields.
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
 * SyncSingleResponse2
 *
 */
@JsonPropertyOrder({ SyncSingleResponse2.GLOBAL_RESPONSE, SyncSingleResponse2.SYNC_DETAIL })

public class SyncSingleResponse2 {
    // The key constants feed both @JsonPropertyOrder and the accessor annotations, keeping each
    // JSON name defined once.
    public static final String GLOBAL_RESPONSE = "global_response";
    private GlobalResponse globalResponse;

    public static final String SYNC_DETAIL = "sync_detail";
    private SyncSingleDetail2 syncDetail;

    // Stores the given reference and returns this so further with calls can follow in the same
    // expression.
    public SyncSingleResponse2 withGlobalResponse(GlobalResponse globalResponse) {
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
        // Nothing enforces @Nonnull: the field is null until assigned. Because of Include.ALWAYS,
        // a null value is still written as global_response with a null value.
        return globalResponse;
    }

    @JsonProperty(GLOBAL_RESPONSE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public SyncSingleResponse2 withSyncDetail(SyncSingleDetail2 syncDetail) {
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
    public SyncSingleDetail2 getSyncDetail() {
        // Include.USE_DEFAULTS hands the null-inclusion choice to class or mapper settings, so an
        // unset sync_detail may be omitted or written as null.
        return syncDetail;
    }

    @JsonProperty(SYNC_DETAIL)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSyncDetail(SyncSingleDetail2 syncDetail) {
        this.syncDetail = syncDetail;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // The exact class match rules out subclass instances; both field comparisons below accept
        // nulls through Objects.equals.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SyncSingleResponse2 syncSingleResponse2 = (SyncSingleResponse2) o;
        return Objects.equals(globalResponse, syncSingleResponse2.globalResponse) && Objects.equals(syncDetail, syncSingleResponse2.syncDetail);
    }

    @Override
    public int hashCode() {
        // Covers the same fields as equals, which keeps the equals and hashCode contract for
        // instances used in sets or as map keys.
        return Objects.hash(globalResponse, syncDetail);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SyncSingleResponse2 {\n");
        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        sb.append("    syncDetail: ").append(toIndentedString(syncDetail)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Indents every line after the first of a nested value's text by four spaces to sit inside
    // this block; null prints as null.
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}

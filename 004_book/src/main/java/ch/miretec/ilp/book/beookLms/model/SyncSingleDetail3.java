/*
 * Carries three nested values as one JSON object, with the keys written in the order
 * detail_result_response, sync_single_dto, sync_data as fixed by @JsonPropertyOrder. Jackson reads
 * and writes the fields through the annotated setters and getters, and uses the implicit
 * no-argument constructor to create instances. Code can instead fill an instance by chaining the
 * with methods. equals, hashCode and toString all run over the same three fields, so two instances
 * with equal parts compare equal and hash alike.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * SyncSingleDetail3
 *
 */
@JsonPropertyOrder({ SyncSingleDetail3.DETAIL_RESULT_RESPONSE, SyncSingleDetail3.SYNC_SINGLE_DTO, SyncSingleDetail3.SYNC_DATA })

public class SyncSingleDetail3 {
    // JSON key for detailResultResponse. The same constant feeds @JsonPropertyOrder and both
    // accessor annotations, so renaming it changes the key in every place at once.
    public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
    private DetailResultResponse detailResultResponse;

    public static final String SYNC_SINGLE_DTO = "sync_single_dto";
    private SyncSingleDto1 syncSingleDto;

    public static final String SYNC_DATA = "sync_data";
    private SyncSingleDataDto3 syncData;

    // Stores the given reference and returns this instance so calls chain, for example new
    // SyncSingleDetail3().withDetailResultResponse(r).withSyncData(d).
    public SyncSingleDetail3 withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     *
     * @return detailResultResponse
     */
    @Nonnull
     @JsonProperty(DETAIL_RESULT_RESPONSE) @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public DetailResultResponse getDetailResultResponse() {
        // @Nonnull is not checked here: the field stays null until a setter or with call assigns
        // it. Include.ALWAYS then writes the key with a null value instead of dropping it.
        return detailResultResponse;
    }

    @JsonProperty(DETAIL_RESULT_RESPONSE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public SyncSingleDetail3 withSyncSingleDto(SyncSingleDto1 syncSingleDto) {
        this.syncSingleDto = syncSingleDto;
        return this;
    }

    /**
     * Get syncSingleDto
     *
     * @return syncSingleDto
     */
    @Nullable
     @JsonProperty(SYNC_SINGLE_DTO) @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public SyncSingleDto1 getSyncSingleDto() {
        // Include.USE_DEFAULTS leaves the choice to class or mapper settings, so whether a null
        // syncSingleDto is written or left out depends on the ObjectMapper configuration.
        return syncSingleDto;
    }

    @JsonProperty(SYNC_SINGLE_DTO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSyncSingleDto(SyncSingleDto1 syncSingleDto) {
        this.syncSingleDto = syncSingleDto;
    }

    public SyncSingleDetail3 withSyncData(SyncSingleDataDto3 syncData) {
        this.syncData = syncData;
        return this;
    }

    /**
     * Get syncData
     *
     * @return syncData
     */
    @Nullable
     @JsonProperty(SYNC_DATA) @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public SyncSingleDataDto3 getSyncData() {
        return syncData;
    }

    @JsonProperty(SYNC_DATA)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSyncData(SyncSingleDataDto3 syncData) {
        this.syncData = syncData;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // The exact class comparison means a subclass instance never equals a SyncSingleDetail3,
        // which keeps equals symmetric. Objects.equals below treats two null fields as equal.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SyncSingleDetail3 syncSingleDetail3 = (SyncSingleDetail3) o;
        return Objects.equals(detailResultResponse, syncSingleDetail3.detailResultResponse) && Objects.equals(syncSingleDto, syncSingleDetail3.syncSingleDto) && Objects.equals(syncData, syncSingleDetail3.syncData);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detailResultResponse, syncSingleDto, syncData);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SyncSingleDetail3 {\n");
        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    syncSingleDto: ").append(toIndentedString(syncSingleDto)).append("\n");
        sb.append("    syncData: ").append(toIndentedString(syncData)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Puts four spaces after each line break in a nested value's text, so a three-line nested
    // toString gets its second and third lines indented under this block. A null value prints as
    // null.
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}

/*
 * Wraps a single SyncSingleDto1 under the JSON key sync_dto; Jackson reads and writes it through
 * the annotated accessors, and withSyncDto fills it fluently.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * SyncSingleRequest1
 *
 */
@JsonPropertyOrder({ SyncSingleRequest1.SYNC_DTO })

public class SyncSingleRequest1 {
    public static final String SYNC_DTO = "sync_dto";
    private SyncSingleDto1 syncDto;

    // Returns this so that creating and filling fit in one expression; the reference is stored as
    // given.
    public SyncSingleRequest1 withSyncDto(SyncSingleDto1 syncDto) {
        this.syncDto = syncDto;
        return this;
    }

    /**
     * Get syncDto
     *
     * @return syncDto
     */
    @Nullable
     @JsonProperty(SYNC_DTO) @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public SyncSingleDto1 getSyncDto() {
        // May be null, since the field is unset until assigned. Include.USE_DEFAULTS lets mapper
        // settings decide whether a null sync_dto is written.
        return syncDto;
    }

    @JsonProperty(SYNC_DTO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSyncDto(SyncSingleDto1 syncDto) {
        this.syncDto = syncDto;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // An exact class match keeps subclasses unequal. With one field, two requests are equal
        // exactly when their syncDto values are equal or both null.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SyncSingleRequest1 syncSingleRequest1 = (SyncSingleRequest1) o;
        return Objects.equals(syncDto, syncSingleRequest1.syncDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(syncDto);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SyncSingleRequest1 {\n");
        sb.append("    syncDto: ").append(toIndentedString(syncDto)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Shifts the continuation lines of the nested value's text by four spaces so they nest under
    // this block; null prints as null.
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}

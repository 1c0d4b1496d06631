/*
 * Holds a DetailResultResponse, a FolderAddFolderDTO and a successfully_added_count integer for
 * JSON exchange. Only detail_result_response is always written; the DTO and the count follow the
 * mapper's inclusion defaults. Values are set by chained with* calls or setters, none of them
 * validated. equals, hashCode and toString combine all three fields.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Objects;

/**
 * FolderAddFolderDetail
 */
@JsonPropertyOrder({ "detail_result_response", "folder_add_folder_dto", "successfully_added_count" })
public class FolderAddFolderDetail {
    public static final String DETAIL_RESULT_RESPONSE_PROPERTY = "detail_result_response";
    private DetailResultResponse detailResultResponse;
    public static final String FOLDER_ADD_FOLDER_DTO_PROPERTY = "folder_add_folder_dto";
    private FolderAddFolderDTO folderAddFolderDto;
    public static final String SUCCESSFULLY_ADDED_COUNT_PROPERTY = "successfully_added_count";
    // A boxed Integer, so the count can be absent (null) rather than defaulting to 0. Nothing here
    // ties it to the size of the DTO's folder_to_add list, so a DTO with three entries may carry a
    // count of 2.
    private Integer successfullyAddedCount;

    public FolderAddFolderDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     * @return detailResultResponse
     **/
    @jakarta.annotation.Nonnull
    @JsonProperty(DETAIL_RESULT_RESPONSE_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    @JsonProperty(DETAIL_RESULT_RESPONSE_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    // Stores the DTO by reference, so later edits to its folder list change this detail's JSON and
    // hash code.
    public FolderAddFolderDetail withFolderAddFolderDto(FolderAddFolderDTO folderAddFolderDto) {
        this.folderAddFolderDto = folderAddFolderDto;
        return this;
    }

    /**
     * Get folderAddFolderDto
     * @return folderAddFolderDto
     **/
    @jakarta.annotation.Nullable
    @JsonProperty(FOLDER_ADD_FOLDER_DTO_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FolderAddFolderDTO getFolderAddFolderDto() {
        return folderAddFolderDto;
    }

    @JsonProperty(FOLDER_ADD_FOLDER_DTO_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFolderAddFolderDto(FolderAddFolderDTO folderAddFolderDto) {
        this.folderAddFolderDto = folderAddFolderDto;
    }

    // Accepts any Integer, including null or a negative number; no range check is made.
    public FolderAddFolderDetail withSuccessfullyAddedCount(Integer successfullyAddedCount) {
        this.successfullyAddedCount = successfullyAddedCount;
        return this;
    }

    /**
     * Get successfullyAddedCount
     * @return successfullyAddedCount
     **/
    @jakarta.annotation.Nullable
    @JsonProperty(SUCCESSFULLY_ADDED_COUNT_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public Integer getSuccessfullyAddedCount() {
        return successfullyAddedCount;
    }

    @JsonProperty(SUCCESSFULLY_ADDED_COUNT_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSuccessfullyAddedCount(Integer successfullyAddedCount) {
        this.successfullyAddedCount = successfullyAddedCount;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FolderAddFolderDetail other = (FolderAddFolderDetail) o;
        // Integer counts compare by value via Objects.equals, so two distinct boxed 5s match, and
        // null matches only null.
        return Objects.equals(this.detailResultResponse, other.detailResultResponse) &&
                Objects.equals(this.folderAddFolderDto, other.folderAddFolderDto) &&
                Objects.equals(this.successfullyAddedCount, other.successfullyAddedCount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(detailResultResponse, folderAddFolderDto, successfullyAddedCount);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FolderAddFolderDetail1 {\n");
        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    folderAddFolderDto: ").append(toIndentedString(folderAddFolderDto)).append("\n");
        // A null count prints as "null"; any other count prints as its decimal form, e.g. 3.
        sb.append("    successfullyAddedCount: ").append(toIndentedString(successfullyAddedCount)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}

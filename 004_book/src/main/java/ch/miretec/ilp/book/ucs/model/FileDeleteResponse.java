/*
 * Carries the result of a delete call as JSON: a GlobalResponse under global_response, then a list
 * of FileDeleteDetail items under file_delete_details, in that order. The global response is
 * written even when null. The detail list follows the mapper's default inclusion rule, so
 * depending on configuration a null or empty list may be left out. Both values are filled through
 * setters or the chaining with-methods. addFileDeleteDetail recreates a null list before
 * appending.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ FileDeleteResponse.GLOBAL_RESPONSE, FileDeleteResponse.FILE_DELETE_DETAILS })
public class FileDeleteResponse {
    public static final String GLOBAL_RESPONSE = "global_response";
    // Has no default value, so it stays null until setGlobalResponse or withGlobalResponse is
    // called, and ALWAYS inclusion then writes it as JSON null.
    private GlobalResponse globalResponse;

    public static final String FILE_DELETE_DETAILS = "file_delete_details";
    // Starts empty, so addFileDeleteDetail can append at once on a new response without a prior
    // setter call.
    private List<FileDeleteDetail> fileDeleteDetails = new ArrayList<>();

    /**
     * Get globalResponse
     * @return globalResponse
     */
    @Nonnull
    @JsonProperty(GLOBAL_RESPONSE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public GlobalResponse getGlobalResponse() {
        return globalResponse;
    }

    /**
     * Set globalResponse
     * @param globalResponse the globalResponse to set
     */
    @JsonProperty(GLOBAL_RESPONSE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
    }

    public FileDeleteResponse withGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    /**
     * Get fileDeleteDetails
     * @return fileDeleteDetails
     */
    @Nullable
    @JsonProperty(FILE_DELETE_DETAILS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public List<FileDeleteDetail> getFileDeleteDetails() {
        return fileDeleteDetails;
    }

    @JsonProperty(FILE_DELETE_DETAILS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFileDeleteDetails(List<FileDeleteDetail> fileDeleteDetails) {
        this.fileDeleteDetails = fileDeleteDetails;
    }

    // Keeps a reference to the caller's list rather than copying it, and returns this for
    // chaining.
    public FileDeleteResponse withFileDeleteDetails(List<FileDeleteDetail> fileDeleteDetails) {
        this.fileDeleteDetails = fileDeleteDetails;
        return this;
    }

    public FileDeleteResponse addFileDeleteDetail(FileDeleteDetail fileDeleteDetailItem) {
        // Covers the case where setFileDeleteDetails or withFileDeleteDetails stored null, so
        // appending never throws.
        if (this.fileDeleteDetails == null) {
            this.fileDeleteDetails = new ArrayList<>();
        }

        this.fileDeleteDetails.add(fileDeleteDetailItem);
        return this;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileDeleteResponse fileDeleteResponse1 = (FileDeleteResponse) o;
        // Both fields must match, and the detail lists must hold equal items in the same order.
        return Objects.equals(this.globalResponse, fileDeleteResponse1.globalResponse)
                && Objects.equals(this.fileDeleteDetails, fileDeleteResponse1.fileDeleteDetails);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the two fields that equals compares, so equal responses always produce
        // equal hash codes.
        return Objects.hash(globalResponse, fileDeleteDetails);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FileDeleteResponse1 {\n");

        sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
        sb.append("    fileDeleteDetails: ").append(indent(fileDeleteDetails)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces (except the first line).
     * @param o the object to indent
     * @return the indented object
     */
    private String indent(Object o) {
        if (o == null) {
            return "null";
        }
        // For example, a nested value printing as "class X {\n    a: 1\n}" becomes "class X {\n
        // a: 1\n    }", keeping its body four spaces deeper than this object's own fields.
        return o.toString().replace("\n", "\n    ");
    }
}

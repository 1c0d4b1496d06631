/*
 * Carries the result of a get call as JSON: a GlobalResponse under global_response, followed by a
 * list of FileGetDetail items under file_get_details. The global response is written even when
 * null. The detail list follows the mapper's default inclusion, so depending on configuration a
 * null or empty list may be omitted. Values arrive through setters for binding or through chaining
 * with-methods. addFileGetDetail recreates a null list before appending.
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

@JsonPropertyOrder({ FileGetResponse.GLOBAL_RESPONSE, FileGetResponse.FILE_GET_DETAILS })
public class FileGetResponse {
    public static final String GLOBAL_RESPONSE = "global_response";
    // Has no default, so it stays null until setGlobalResponse or withGlobalResponse runs, and it
    // is then written as JSON null.
    private GlobalResponse globalResponse;

    public static final String FILE_GET_DETAILS = "file_get_details";
    // Starts empty so details can be appended to a new response without first setting a list.
    private List<FileGetDetail> fileGetDetails = new ArrayList<>();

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

    public FileGetResponse withGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }

    /**
     * Get fileGetDetails
     * @return fileGetDetails
     */
    @Nullable
    @JsonProperty(FILE_GET_DETAILS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public List<FileGetDetail> getFileGetDetails() {
        return fileGetDetails;
    }

    @JsonProperty(FILE_GET_DETAILS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFileGetDetails(List<FileGetDetail> fileGetDetails) {
        this.fileGetDetails = fileGetDetails;
    }

    /**
     * Replace all items
     * @param fileGetDetails the new items
     */
    public FileGetResponse withFileGetDetails(List<FileGetDetail> fileGetDetails) {
        // Keeps the caller's list rather than a copy, so later changes by the caller are visible
        // here.
        this.fileGetDetails = fileGetDetails;
        return this;
    }

    /**
     * Add single item
     * @param fileGetDetailItem the fileGetDetailItem to add
     */
    public FileGetResponse addFileGetDetail(FileGetDetail fileGetDetailItem) {
        // Guards against a null stored by the setter or withFileGetDetails, so adding never
        // throws.
        if (this.fileGetDetails == null) {
            this.fileGetDetails = new ArrayList<>();
        }

        this.fileGetDetails.add(fileGetDetailItem);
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
        FileGetResponse fileGetResponse1 = (FileGetResponse) o;
        // The detail lists must contain equal FileGetDetail items in the same order, each compared
        // on its three fields.
        return Objects.equals(this.globalResponse, fileGetResponse1.globalResponse) && Objects.equals(this.fileGetDetails, fileGetResponse1.fileGetDetails);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal responses always share a hash code.
        return Objects.hash(globalResponse, fileGetDetails);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FileGetResponse1 {\n");

        sb.append("    globalResponse: ").append(indent(globalResponse)).append("\n");
        // A list prints as [a, b]; because each FileGetDetail prints over several lines, indent
        // shifts those inner lines four spaces deeper.
        sb.append("    fileGetDetails: ").append(indent(fileGetDetails)).append("\n");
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
        // Returns the literal text null for an unset field instead of calling toString on null.
        return o.toString().replace("\n", "\n    ");
    }
}

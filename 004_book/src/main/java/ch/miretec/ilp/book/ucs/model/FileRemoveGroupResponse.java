/*
 * Models the reply to a group-removal request: a global response object together with a list of
 * per-group details. They are serialized as "global_response" and then
 * "file_remove_group_details", in the order fixed by @JsonPropertyOrder. Callers fill the object
 * through fluent with and add methods, and Jackson binds it through the annotated getters and
 * setters. equals, hashCode and toString cover both fields.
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

@JsonPropertyOrder( {
        FileRemoveGroupResponse.GLOBAL_RESPONSE_KEY,
        FileRemoveGroupResponse.FILE_REMOVE_GROUP_DETAILS_KEY
})
public class FileRemoveGroupResponse {
    public static final String GLOBAL_RESPONSE_KEY = "global_response";
    // Stays null until withGlobalResponse or setGlobalResponse assigns it. The getter still
    // returns it as is, with no check.
    private GlobalResponse globalResponse;

    public static final String FILE_REMOVE_GROUP_DETAILS_KEY = "file_remove_group_details";
    // Starts as an empty mutable list so that addFileRemoveGroupDetail can append at once. The
    // with and set methods may later replace it with null.
    private List<FileRemoveGroupDetailDto> fileRemoveGroupDetails = new ArrayList<>();

    public FileRemoveGroupResponse withGlobalResponse(final GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }


    // Include.ALWAYS means the key is written even when globalResponse is null, so the output
    // always contains "global_response".
    @Nonnull
    @JsonProperty(GLOBAL_RESPONSE_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public GlobalResponse getGlobalResponse() {
        return globalResponse;
    }


    @JsonProperty(GLOBAL_RESPONSE_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setGlobalResponse(GlobalResponse globalResponse) {
        this.globalResponse = globalResponse;
    }


    // Stores the given list reference rather than a copy, so later adds change the caller's list.
    public FileRemoveGroupResponse withFileRemoveGroupDetails(final List<FileRemoveGroupDetailDto> fileRemoveGroupDetails) {
        this.fileRemoveGroupDetails = fileRemoveGroupDetails;
        return this;
    }

    public FileRemoveGroupResponse addFileRemoveGroupDetail(final FileRemoveGroupDetailDto fileRemoveGroupDetail) {
        // Rebuilds the list when null was set earlier, so adding never runs into a null list.
        if (this.fileRemoveGroupDetails == null) {
            this.fileRemoveGroupDetails = new ArrayList<>();
        }
        this.fileRemoveGroupDetails.add(fileRemoveGroupDetail);
        return this;
    }

    // USE_DEFAULTS hands the inclusion choice to the mapper's or class's default settings. Unlike
    // global_response, a null list may therefore be left out of the output, depending on that
    // setting.
    @Nullable
    @JsonProperty(FILE_REMOVE_GROUP_DETAILS_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public List<FileRemoveGroupDetailDto> getFileRemoveGroupDetails() {
        return fileRemoveGroupDetails;
    }

    @JsonProperty(FILE_REMOVE_GROUP_DETAILS_KEY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setFileRemoveGroupDetails(List<FileRemoveGroupDetailDto> fileRemoveGroupDetails) {
        this.fileRemoveGroupDetails = fileRemoveGroupDetails;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass check makes a subclass instance unequal to this class, which keeps equals
        // symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        FileRemoveGroupResponse other = (FileRemoveGroupResponse) o;
        return Objects.equals(this.globalResponse, other.globalResponse) &&
                Objects.equals(this.fileRemoveGroupDetails, other.fileRemoveGroupDetails);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always give equal
        // hashes. Because the list hash depends on element order, the same details in a different
        // order give a different result.
        return Objects.hash(globalResponse, fileRemoveGroupDetails);
    }

    @Override
    public String toString() {

        final StringBuilder builder = new StringBuilder();
        builder.append("class FileRemoveGroupResponse1 {\n");
        builder.append("    globalResponse: ").append(indentValue(globalResponse)).append("\n");
        builder.append("    fileRemoveGroupDetails: ").append(indentValue(fileRemoveGroupDetails)).append("\n");
        builder.append("}");
        return builder.toString();
    }


    // Turns each line break in a field's text into a line break plus four spaces, so nested output
    // stays indented. For example "x\ny" becomes "x\n    y", and null becomes "null".
    private String indentValue(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}

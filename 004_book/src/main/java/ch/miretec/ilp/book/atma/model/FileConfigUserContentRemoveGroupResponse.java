/*
 * Gson-mapped result of removing user content from a group: a global result plus an optional list
 * of per-item details. Instances are built with the chained with* methods or with setters, and
 * add*Item grows the detail list, creating it on first use. equals, hashCode and toString all
 * cover both fields, and toString nests each field's own text one level deeper through
 * toIndentedString.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigUserContentRemoveGroupResponse {

    /**
     * Maps the JSON key global_response; the schema marks it required, but nothing here enforces
     * that, so it stays null until it is set or read from JSON.
     */
    @SerializedName("global_response")
    private GlobalResultResponse globalResponse = null;

    /**
     * Starts as null rather than as an empty list, so a response with no detail key has a null
     * list and callers must check for null before iterating.
     */
    @SerializedName("file_config_user_content_remove_group_details")
    private List<FileConfigUserContentRemoveGroupDetail> fileConfigUserContentRemoveGroupDetails = null;

    /**
     * Returns this so calls can be chained, e.g. new
     * FileConfigUserContentRemoveGroupResponse().withGlobalResponse(g).addFileConfigUserContentRemoveGroupDetailsItem(d).
     */
    public FileConfigUserContentRemoveGroupResponse withGlobalResponse(GlobalResultResponse globalResponse) {
        this.globalResponse = globalResponse;
        return this;
    }


    @Schema(required = true, description = "")
    /**
     * Get globalResponse
     * @return globalResponse
    **/
    public GlobalResultResponse getGlobalResponse() {
        return globalResponse;
    }


    public void setGlobalResponse(GlobalResultResponse globalResponse) {
        this.globalResponse = globalResponse;
    }


    public FileConfigUserContentRemoveGroupResponse withFileConfigUserContentRemoveGroupDetails(List<FileConfigUserContentRemoveGroupDetail> fileConfigUserContentRemoveGroupDetails) {
        this.fileConfigUserContentRemoveGroupDetails = fileConfigUserContentRemoveGroupDetails;
        return this;
    }


    public FileConfigUserContentRemoveGroupResponse addFileConfigUserContentRemoveGroupDetailsItem(FileConfigUserContentRemoveGroupDetail fileConfigUserContentRemoveGroupDetailsItem) {
        // Creates the list on the first add, so callers need not handle the null default; later
        // adds append to the same list in call order.
        if (this.fileConfigUserContentRemoveGroupDetails == null) {
            this.fileConfigUserContentRemoveGroupDetails = new ArrayList<FileConfigUserContentRemoveGroupDetail>();
        }
        this.fileConfigUserContentRemoveGroupDetails.add(fileConfigUserContentRemoveGroupDetailsItem);
        return this;
    }


    @Schema(description = "")
    /**
     * Get fileConfigUserContentRemoveGroupDetails
     * @return fileConfigUserContentRemoveGroupDetails
    **/
    public List<FileConfigUserContentRemoveGroupDetail> getFileConfigUserContentRemoveGroupDetails() {
        // Returns the stored list itself, not a copy, so edits made through it change this
        // response.
        return fileConfigUserContentRemoveGroupDetails;
    }


    public void setFileConfigUserContentRemoveGroupDetails(List<FileConfigUserContentRemoveGroupDetail> fileConfigUserContentRemoveGroupDetails) {
        this.fileConfigUserContentRemoveGroupDetails = fileConfigUserContentRemoveGroupDetails;
    }



    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileConfigUserContentRemoveGroupResponse fileConfigUserContentRemoveGroupResponse = (FileConfigUserContentRemoveGroupResponse) o;
        // Objects.equals treats two nulls as equal; the detail lists compare element by element in
        // order, so the same items in a different order are not equal.
        return Objects.equals(this.globalResponse, fileConfigUserContentRemoveGroupResponse.globalResponse) &&
                Objects.equals(this.fileConfigUserContentRemoveGroupDetails, fileConfigUserContentRemoveGroupResponse.fileConfigUserContentRemoveGroupDetails);
    }

    @java.lang.Override
    public int hashCode() {
        return Objects.hash(globalResponse, fileConfigUserContentRemoveGroupDetails);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append("class FileConfigUserContentRemoveGroupResponse1 {\n");

        sb.append("    globalResponse: ").append(toIndentedString(globalResponse)).append("\n");
        sb.append("    fileConfigUserContentRemoveGroupDetails: ").append(toIndentedString(fileConfigUserContentRemoveGroupDetails)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private java.lang.String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        // Example: nested text "class X {\n    a: 1\n}" becomes "class X {\n        a: 1\n    }",
        // so its lines sit one level under the field label.
        return o.toString().replace("\n", "\n    ");
    }


}

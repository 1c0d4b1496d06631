/*
 * Holds one optional folder_id string, used as an entry of FolderAddFolderDTO's folder_to_add
 * list. Jackson reads and writes it through the annotated getter and setter. @JsonTypeName
 * supplies the logical type name Jackson uses if type ids are written.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import java.util.Objects;

/**
 * FolderAddFolderDTOFolderToAddInner
 */
@JsonPropertyOrder({ "folder_id" })
@JsonTypeName("FolderAddFolderDTO1_folder_to_add_inner")
public class FolderAddFolderDTOFolderToAddInner {
    public static final String FOLDER_ID_PROPERTY = "folder_id";
    // Starts null. Under USE_DEFAULTS, a null id is either omitted or written as null depending on
    // the mapper's inclusion setting.
    private String folderId;

    public FolderAddFolderDTOFolderToAddInner withFolderId(String folderId) {
        this.folderId = folderId;
        return this;
    }

    /**
     * Get folderId
     * @return folderId
     **/
    @jakarta.annotation.Nullable
    @JsonProperty(FOLDER_ID_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public String getFolderId() {
        return folderId;
    }

    @JsonProperty(FOLDER_ID_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FolderAddFolderDTOFolderToAddInner other = (FolderAddFolderDTOFolderToAddInner) o;
        // Two entries are equal when their folder ids are equal, including when both are null;
        // FolderAddFolderDTO relies on this when it compares its lists.
        return Objects.equals(this.folderId, other.folderId);
    }

    @Override
    public int hashCode() {
        // Hashes only the folder id, in step with equals, so entries with the same id collide as
        // intended in hash-based collections.
        return Objects.hash(folderId);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FolderAddFolderDTO1FolderToAddInner {\n");
        sb.append("    folderId: ").append(toIndentedString(folderId)).append("\n");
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

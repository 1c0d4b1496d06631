package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * FolderAddFolderDTO
 */
@JsonPropertyOrder({ "dto_id", "folder_id", "folder_to_add" })
public class FolderAddFolderDTO {
    public static final String DTO_ID_PROPERTY = "dto_id";
    private String dtoId;
    public static final String FOLDER_ID_PROPERTY = "folder_id";
    private String folderId;
    public static final String FOLDER_TO_ADD_PROPERTY = "folder_to_add";
    // Begins as an empty ArrayList so addFolderToAdd and getFolderToAdd work on a fresh instance
    // without a null check.
    private List<FolderAddFolderDTOFolderToAddInner> folderToAdd = new ArrayList<>();

    public FolderAddFolderDTO withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    /**
     * Get dtoId
     * @return dtoId
     **/
    @jakarta.annotation.Nonnull
    @JsonProperty(DTO_ID_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public String getDtoId() {
        return dtoId;
    }

    @JsonProperty(DTO_ID_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public FolderAddFolderDTO withFolderId(String folderId) {
        this.folderId = folderId;
        return this;
    }

    /**
     * Get folderId
     * @return folderId
     **/
    @jakarta.annotation.Nonnull
    @JsonProperty(FOLDER_ID_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public String getFolderId() {
        return folderId;
    }

    @JsonProperty(FOLDER_ID_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    // Keeps the given list itself, so changes the caller makes afterward are visible here. An
    // unmodifiable list makes later addFolderToAdd calls throw.
    public FolderAddFolderDTO withFolderToAdd(List<FolderAddFolderDTOFolderToAddInner> folderToAdd) {
        this.folderToAdd = folderToAdd;
        return this;
    }

    // Recreates the list only when it is null, then appends. A null item or a repeated folder id
    // is appended as given; for example, two entries with id "f1" stay two entries.
    public FolderAddFolderDTO addFolderToAdd(FolderAddFolderDTOFolderToAddInner folderToAddItem) {
        if (this.folderToAdd == null) {
            this.folderToAdd = new ArrayList<>();
        }
        this.folderToAdd.add(folderToAddItem);
        return this;
    }

    /**
     * Get folderToAdd
     * @return folderToAdd
     **/
    @jakarta.annotation.Nullable
    @JsonProperty(FOLDER_TO_ADD_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public List<FolderAddFolderDTOFolderToAddInner> getFolderToAdd() {
        return folderToAdd;
    }

    @JsonProperty(FOLDER_TO_ADD_PROPERTY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFolderToAdd(List<FolderAddFolderDTOFolderToAddInner> folderToAdd) {
        this.folderToAdd = folderToAdd;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FolderAddFolderDTO other = (FolderAddFolderDTO) o;
        // All three fields must match. The folder_to_add lists compare entry by entry, in order,
        // through each entry's equals on its folderId.
        return Objects.equals(this.dtoId, other.dtoId) &&
                Objects.equals(this.folderId, other.folderId) &&
                Objects.equals(this.folderToAdd, other.folderToAdd);
    }

    @Override
    public int hashCode() {
        return Objects.hash(dtoId, folderId, folderToAdd);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FolderAddFolderDTO1 {\n");
        sb.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
        sb.append("    folderId: ").append(toIndentedString(folderId)).append("\n");
        // The list prints through its own toString, and toIndentedString shifts each entry's inner
        // lines four more spaces.
        sb.append("    folderToAdd: ").append(toIndentedString(folderToAdd)).append("\n");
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

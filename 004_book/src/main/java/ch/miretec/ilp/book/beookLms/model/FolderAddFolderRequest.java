/*
 * Wraps one FolderAddFolderDTO under the JSON key folder_add_folder_dto for Jackson. The property
 * uses USE_DEFAULTS, so a null DTO is written or left out according to the mapper's settings.
 * equals, hashCode and toString all defer to the wrapped DTO, which in turn covers its folder
 * list.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Objects;

/**
 * FolderAddFolderRequest
 */
@JsonPropertyOrder({ "folder_add_folder_dto" })
public class FolderAddFolderRequest {
    public static final String FOLDER_ADD_FOLDER_DTO_PROPERTY = "folder_add_folder_dto";
    // Starts null, so a request made with the no-argument constructor compares equal only to
    // another request that also has no DTO.
    private FolderAddFolderDTO folderAddFolderDto;

    // Returns this for chaining and keeps the DTO by reference, so later changes to it are
    // reflected in this request.
    public FolderAddFolderRequest withFolderAddFolderDto(FolderAddFolderDTO folderAddFolderDto) {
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

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FolderAddFolderRequest other = (FolderAddFolderRequest) o;
        return Objects.equals(this.folderAddFolderDto, other.folderAddFolderDto);
    }

    @Override
    public int hashCode() {
        return Objects.hash(folderAddFolderDto);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FolderAddFolderRequest1 {\n");
        // toIndentedString shifts the DTO's inner lines, including its nested list entries, by
        // four spaces so the nesting shows in printed output.
        sb.append("    folderAddFolderDto: ").append(toIndentedString(folderAddFolderDto)).append("\n");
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

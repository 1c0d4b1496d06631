/*
 * Gson-mapped request body that carries the list of file configurations to save. Unlike the
 * response types, the list starts out empty, so items can be added straight away with
 * addFileConfigUserContentSaveDtosItem, or the whole list can be replaced through the with or set
 * method.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileConfigUserContentSaveBody {

    /**
     * Initialised to an empty ArrayList; Gson builds the object through its no-argument
     * constructor, so a JSON body without this key keeps the empty list.
     */
    @SerializedName("file_config_user_content_save_dtos")
    private List<FileConfigUserContentSaveDTO> fileConfigUserContentSaveDtos = new ArrayList<FileConfigUserContentSaveDTO>();

    public FileConfigUserContentSaveBody withFileConfigUserContentSaveDtos(List<FileConfigUserContentSaveDTO> fileConfigUserContentSaveDtos) {
        this.fileConfigUserContentSaveDtos = fileConfigUserContentSaveDtos;
        return this;
    }


    public FileConfigUserContentSaveBody addFileConfigUserContentSaveDtosItem(FileConfigUserContentSaveDTO fileConfigUserContentSaveDtosItem) {
        // No null check here: once the list has been replaced with null through the with or set
        // method, this call throws NullPointerException.
        this.fileConfigUserContentSaveDtos.add(fileConfigUserContentSaveDtosItem);
        return this;
    }


    @Schema(required = true, description = "")
    /**
     * Get fileConfigUserContentSaveDtos
     * @return fileConfigUserContentSaveDtos
    **/
    public List<FileConfigUserContentSaveDTO> getFileConfigUserContentSaveDtos() {
        return fileConfigUserContentSaveDtos;
    }


    public void setFileConfigUserContentSaveDtos(List<FileConfigUserContentSaveDTO> fileConfigUserContentSaveDtos) {
        this.fileConfigUserContentSaveDtos = fileConfigUserContentSaveDtos;
    }



    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileConfigUserContentSaveBody fileConfigUserContentSaveBody = (FileConfigUserContentSaveBody) o;
        // Equal only when both lists hold equal DTOs in the same order, or when both are null.
        return Objects.equals(this.fileConfigUserContentSaveDtos, fileConfigUserContentSaveBody.fileConfigUserContentSaveDtos);
    }

    @java.lang.Override
    public int hashCode() {
        return Objects.hash(fileConfigUserContentSaveDtos);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append("class FileConfigUserContentSaveBody {\n");

        sb.append("    fileConfigUserContentSaveDtos: ").append(toIndentedString(fileConfigUserContentSaveDtos)).append("\n");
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
        // Indents the multi-line text of each listed DTO by four extra spaces so it nests under
        // the field label.
        return o.toString().replace("\n", "\n    ");
    }


}

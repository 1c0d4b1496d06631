/*
 * Gson-mapped request body holding a list of FileExchangeAccessDtoBasic items. The list starts as
 * null and is created on the first addFileExchangeAccessBasicDtosItem call, while the with and set
 * methods replace it outright; equals, hashCode and toString depend on that one list.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FileExchangeAccessBody {

    /**
     * Null by default and not marked required, so a body may carry no list at all, and callers
     * reading it must check for null.
     */
    @SerializedName("file_exchange_access_basic_dtos")
    private List<FileExchangeAccessDtoBasic> fileExchangeAccessBasicDtos = null;

    public FileExchangeAccessBody withFileExchangeAccessBasicDtos(List<FileExchangeAccessDtoBasic> fileExchangeAccessBasicDtos) {
        this.fileExchangeAccessBasicDtos = fileExchangeAccessBasicDtos;
        return this;
    }


    public FileExchangeAccessBody addFileExchangeAccessBasicDtosItem(FileExchangeAccessDtoBasic fileExchangeAccessBasicDtosItem) {
        // Creates the list on demand, so adding works whether or not a list was set first; a list
        // passed in that cannot be modified makes the add throw UnsupportedOperationException.
        if (this.fileExchangeAccessBasicDtos == null) {
            this.fileExchangeAccessBasicDtos = new ArrayList<FileExchangeAccessDtoBasic>();
        }
        this.fileExchangeAccessBasicDtos.add(fileExchangeAccessBasicDtosItem);
        return this;
    }


    @Schema(description = "")
    /**
     * Get fileExchangeAccessBasicDtos
     * @return fileExchangeAccessBasicDtos
    **/
    public List<FileExchangeAccessDtoBasic> getFileExchangeAccessBasicDtos() {
        // Returns the live list, or null; the list is not copied.
        return fileExchangeAccessBasicDtos;
    }


    public void setFileExchangeAccessBasicDtos(List<FileExchangeAccessDtoBasic> fileExchangeAccessBasicDtos) {
        this.fileExchangeAccessBasicDtos = fileExchangeAccessBasicDtos;
    }



    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileExchangeAccessBody fileExchangeAccessBody = (FileExchangeAccessBody) o;
        // Two bodies are equal when both lists are null or when they hold equal items in the same
        // order.
        return Objects.equals(this.fileExchangeAccessBasicDtos, fileExchangeAccessBody.fileExchangeAccessBasicDtos);
    }

    @java.lang.Override
    public int hashCode() {
        return Objects.hash(fileExchangeAccessBasicDtos);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append("class FileExchangeAccessBody {\n");

        sb.append("    fileExchangeAccessBasicDtos: ").append(toIndentedString(fileExchangeAccessBasicDtos)).append("\n");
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
        // A null list prints as null; otherwise each line break in the list's text is followed by
        // four extra spaces.
        return o.toString().replace("\n", "\n    ");
    }


}

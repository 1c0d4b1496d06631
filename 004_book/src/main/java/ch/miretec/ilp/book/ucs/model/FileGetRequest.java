/*
 * Wraps a list of FileGetDto items under the JSON key file_get_dtos, which is written even when
 * the list is null. The list starts empty. It can be swapped whole through the setter or
 * withFileGetDtos, or extended through addFileGetDto, which recreates a null list first. Equality,
 * hashing and toString depend only on this list.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ FileGetRequest.FILE_GET_DTOS })
public class FileGetRequest {
    public static final String FILE_GET_DTOS = "file_get_dtos";
    // Starts empty, so a new request serializes as an empty array and can take items through
    // addFileGetDto immediately.
    private List<FileGetDto> fileGetDtos = new ArrayList<>();

    /**
     * Get fileGetDtos
     * @return fileGetDtos
     */
    @Nonnull
    @JsonProperty(FILE_GET_DTOS)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public List<FileGetDto> getFileGetDtos() {
        return fileGetDtos;
    }

    @JsonProperty(FILE_GET_DTOS)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setFileGetDtos(List<FileGetDto> fileGetDtos) {
        this.fileGetDtos = fileGetDtos;
    }

    // Stores the given list itself, not a copy, and returns this for chaining.
    public FileGetRequest withFileGetDtos(List<FileGetDto> fileGetDtos) {
        this.fileGetDtos = fileGetDtos;
        return this;
    }

    public FileGetRequest addFileGetDto(FileGetDto fileGetDtoItem) {
        // Restores an empty list when a setter or withFileGetDtos left null, so appending does not
        // throw.
        if (this.fileGetDtos == null) {
            this.fileGetDtos = new ArrayList<>();
        }

        this.fileGetDtos.add(fileGetDtoItem);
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
        FileGetRequest fileGetRequest1 = (FileGetRequest) o;
        // Order-sensitive: two requests holding the same items in a different order are unequal.
        return Objects.equals(this.fileGetDtos, fileGetRequest1.fileGetDtos);
    }

    @Override
    public int hashCode() {
        // Hashing one field still goes through Objects.hash, so an empty list hashes to 31 + 1 =
        // 32 and a null list to 31.
        return Objects.hash(fileGetDtos);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FileGetRequest1 {\n");

        sb.append("    fileGetDtos: ").append(indent(fileGetDtos)).append("\n");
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
        // Lets each FileGetDto's multi-line output nest four spaces deeper inside this request's
        // text.
        return o.toString().replace("\n", "\n    ");
    }
}

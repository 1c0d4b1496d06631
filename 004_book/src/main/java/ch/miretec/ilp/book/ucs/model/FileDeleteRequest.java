/*
 * Holds a list of FileDeleteDto items for JSON binding under the key file_delete_dtos. The one
 * constant names both the property order and the key used by the getter and setter. The list
 * starts empty and can be replaced whole by the setter or withFileDeleteDtos, or grown one item at
 * a time by addFileDeleteDto. Equality, hashing and toString all derive from that single list.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder({ FileDeleteRequest.FILE_DELETE_DTOS })
public class FileDeleteRequest {
    public static final String FILE_DELETE_DTOS = "file_delete_dtos";
    // Starts as an empty list rather than null, so a freshly built request serializes as an empty
    // JSON array under the always-included key.
    private List<FileDeleteDto> fileDeleteDtos = new ArrayList<>();

    /**
     * Get fileDeleteDtos
     * @return fileDeleteDtos
     */
    @Nonnull
    @JsonProperty(FILE_DELETE_DTOS)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public List<FileDeleteDto> getFileDeleteDtos() {
        return fileDeleteDtos;
    }

    @JsonProperty(FILE_DELETE_DTOS)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setFileDeleteDtos(List<FileDeleteDto> fileDeleteDtos) {
        this.fileDeleteDtos = fileDeleteDtos;
    }

    // Stores the caller's list itself, not a copy, so later changes to that list show up in this
    // request; returns this so calls can chain.
    public FileDeleteRequest withFileDeleteDtos(List<FileDeleteDto> fileDeleteDtos) {
        this.fileDeleteDtos = fileDeleteDtos;
        return this;
    }

    public FileDeleteRequest addFileDeleteDto(FileDeleteDto fileDeleteDtoItem) {
        // A setter or withFileDeleteDtos may have stored null, so the list is recreated here and
        // adding never fails on a null list.
        if (this.fileDeleteDtos == null) {
            this.fileDeleteDtos = new ArrayList<>();
        }

        this.fileDeleteDtos.add(fileDeleteDtoItem);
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
        FileDeleteRequest fileDeleteRequest1 = (FileDeleteRequest) o;
        // List equality goes element by element in order, so the same DTOs in a different order
        // make two requests unequal.
        return Objects.equals(this.fileDeleteDtos, fileDeleteRequest1.fileDeleteDtos);
    }

    @Override
    public int hashCode() {
        // Objects.hash over one field gives 31 + the list's hash, so an empty list hashes to 32
        // and a null list to 31.
        return Objects.hash(fileDeleteDtos);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FileDeleteRequest1 {\n");

        sb.append("    fileDeleteDtos: ").append(indent(fileDeleteDtos)).append("\n");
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
        // Shifts every line after the first by four spaces, so a nested multi-line toString lines
        // up under its field label.
        return o.toString().replace("\n", "\n    ");
    }
}

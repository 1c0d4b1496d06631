/*
 * Models the request body that lists file groups to remove, serialized as a single JSON property
 * "file_remove_group_dtos". Callers build it with the fluent withFileRemoveGroupDtos and
 * addFileRemoveGroupDto methods, and Jackson reads and writes the list through the annotated
 * getter and setter. equals, hashCode and toString are all based on that one list.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@JsonPropertyOrder( {
        FileRemoveGroupRequest.FILE_REMOVE_GROUP_DTOS_KEY
})
public class FileRemoveGroupRequest {

    public static final String FILE_REMOVE_GROUP_DTOS_KEY = "file_remove_group_dtos";
    // Starts as an empty mutable list so that addFileRemoveGroupDto can append at once. The with
    // and set methods can later replace it with any list, including null.
    private List<FileRemoveGroupDto> fileRemoveGroupDtos = new ArrayList<>();

    // Keeps the caller's list object itself rather than a copy, so later calls to
    // addFileRemoveGroupDto append to the caller's list.
    public FileRemoveGroupRequest withFileRemoveGroupDtos(final List<FileRemoveGroupDto> fileRemoveGroupDtos) {
        this.fileRemoveGroupDtos = fileRemoveGroupDtos;
        return this;
    }

    public FileRemoveGroupRequest addFileRemoveGroupDto(final FileRemoveGroupDto fileRemoveGroupDto) {
        // Covers the case where null was stored through withFileRemoveGroupDtos or
        // setFileRemoveGroupDtos, so an add always has a list to go into.
        if (this.fileRemoveGroupDtos == null) {
            this.fileRemoveGroupDtos = new ArrayList<>();
        }
        this.fileRemoveGroupDtos.add(fileRemoveGroupDto);
        return this;
    }


    // Include.ALWAYS writes the key even when the list is null, producing
    // "file_remove_group_dtos": null instead of leaving the key out.
    @Nonnull
    @JsonProperty(FILE_REMOVE_GROUP_DTOS_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public List<FileRemoveGroupDto> getFileRemoveGroupDtos() {
        return fileRemoveGroupDtos;
    }

    @JsonProperty(FILE_REMOVE_GROUP_DTOS_KEY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setFileRemoveGroupDtos(List<FileRemoveGroupDto> fileRemoveGroupDtos) {
        this.fileRemoveGroupDtos = fileRemoveGroupDtos;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing with getClass means an instance of a subclass is never equal to a plain
        // instance, even when the lists match.
        if (o == null || getClass() != o.getClass()) return false;
        FileRemoveGroupRequest other = (FileRemoveGroupRequest) o;
        return Objects.equals(this.fileRemoveGroupDtos, other.fileRemoveGroupDtos);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileRemoveGroupDtos);
    }

    @Override
    public String toString() {

        final StringBuilder builder = new StringBuilder();
        builder.append("class FileRemoveGroupRequest1 {\n");
        builder.append("    fileRemoveGroupDtos: ").append(indentValue(fileRemoveGroupDtos)).append("\n");
        builder.append("}");
        return builder.toString();
    }


    // Indents every line after the first by four spaces so that a nested multi-line toString lines
    // up under its field. For example "a\nb" becomes "a\n    b", and null is shown as "null".
    private String indentValue(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}

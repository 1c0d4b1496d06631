/*
 * Groups a DetailResultResponse, a FileGetDto and a list of FileDto items into one JSON object
 * under detail_result_response, file_get_dto and file_get_detail_dtos, written in that order. The
 * result response is written even when null, while the other two follow the mapper's default
 * inclusion. The list can be swapped whole through the setter or withFileGetDetailDtos, or
 * extended item by item through addFileGetDetailDto, which first recreates a null list.
 * FileGetResponse gathers these objects in its own list.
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

@JsonPropertyOrder(
        {FileGetDetail.DETAIL_RESULT_RESPONSE, FileGetDetail.FILE_GET_DTO, FileGetDetail.FILE_GET_DETAIL_DTOS})
public class FileGetDetail {
    public static final String DETAIL_RESULT_RESPONSE = "detail_result_response";
    // Has no default, so it stays null until set, and ALWAYS inclusion then writes it as JSON
    // null.
    private DetailResultResponse detailResultResponse;

    public static final String FILE_GET_DTO = "file_get_dto";
    private FileGetDto fileGetDto;

    public static final String FILE_GET_DETAIL_DTOS = "file_get_detail_dtos";
    // Its element type is FileDto, not FileGetDto; it starts empty so items can be added right
    // away.
    private List<FileDto> fileGetDetailDtos = new ArrayList<>();

    /**
     * Get detailResultResponse
     * @return detailResultResponse
     */
    @Nonnull
    @JsonProperty(DETAIL_RESULT_RESPONSE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    @JsonProperty(DETAIL_RESULT_RESPONSE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public FileGetDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get fileGetDto
     * @return fileGetDto
     */
    @Nullable
    @JsonProperty(FILE_GET_DTO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FileGetDto getFileGetDto() {
        return fileGetDto;
    }

    @JsonProperty(FILE_GET_DTO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFileGetDto(FileGetDto fileGetDto) {
        this.fileGetDto = fileGetDto;
    }

    public FileGetDetail withFileGetDto(FileGetDto fileGetDto) {
        this.fileGetDto = fileGetDto;
        return this;
    }

    /**
     * Get fileGetDetailDtos
     * @return fileGetDetailDtos
     */
    @Nullable
    @JsonProperty(FILE_GET_DETAIL_DTOS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public List<FileDto> getFileGetDetailDtos() {
        return fileGetDetailDtos;
    }

    @JsonProperty(FILE_GET_DETAIL_DTOS)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFileGetDetailDtos(List<FileDto> fileGetDetailDtos) {
        this.fileGetDetailDtos = fileGetDetailDtos;
    }

    /**
     * Replace all items
     * @param fileGetDetailDtos the new items
     */
    public FileGetDetail withFileGetDetailDtos(List<FileDto> fileGetDetailDtos) {
        // Keeps the caller's list itself, so later changes to it by the caller show up here.
        this.fileGetDetailDtos = fileGetDetailDtos;
        return this;
    }

    /**
     * Add single item
     * @param fileGetDetailDtoItem the fileGetDetailDtoItem to add
     */
    public FileGetDetail addFileGetDetailDto(FileDto fileGetDetailDtoItem) {
        // A null left by the setter or the with-method is replaced by a new empty list before
        // appending, so adding never throws.
        if (this.fileGetDetailDtos == null) {
            this.fileGetDetailDtos = new ArrayList<>();
        }

        this.fileGetDetailDtos.add(fileGetDetailDtoItem);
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
        FileGetDetail fileGetDetail1 = (FileGetDetail) o;
        // The nested FileGetDto is compared with its own equals, which checks all five of its
        // fields, and the FileDto list must match item by item in the same order.
        return Objects.equals(this.detailResultResponse, fileGetDetail1.detailResultResponse)
                && Objects.equals(this.fileGetDto, fileGetDetail1.fileGetDto)
                && Objects.equals(this.fileGetDetailDtos, fileGetDetail1.fileGetDetailDtos);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, which keeps the hash consistent with equality.
        return Objects.hash(detailResultResponse, fileGetDto, fileGetDetailDtos);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FileGetDetail1 {\n");

        sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
        sb.append("    fileGetDto: ").append(indent(fileGetDto)).append("\n");
        // A list prints as [a, b]; indent then shifts any line breaks inside the elements' own
        // text so they nest under this label.
        sb.append("    fileGetDetailDtos: ").append(indent(fileGetDetailDtos)).append("\n");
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
        // The nested FileGetDto prints over several lines, and this replace pushes its inner lines
        // four spaces deeper than this object's fields.
        return o.toString().replace("\n", "\n    ");
    }
}

/*
 * Gson-mapped pairing of one save result with the file configuration it refers to;
 * FileConfigUserContentSaveResponse carries a list of these. Both parts are set with chained with*
 * calls or with setters, and equals, hashCode and toString cover exactly these two fields.
 */
package ch.miretec.ilp.book.atma.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@Schema(description = "Detail for file config user content save")
public class FileConfigUserContentSaveDetail {

    /**
     * Per-item result; the schema marks it required, but it stays null until set, because nothing
     * here checks it.
     */
    @SerializedName("detail_result_response")
    private DetailResultResponse detailResultResponse = null;

    /**
     * Holds a full FileConfigUserContentSaveDTO rather than just an identifier, so the dtoId and
     * every other field of the saved item can be read from the detail.
     */
    @SerializedName("file_config_user_content_save_dto")
    private FileConfigUserContentSaveDTO fileConfigUserContentSaveDto = null;

    /**
     * Returns this for chaining, e.g. new
     * FileConfigUserContentSaveDetail().withDetailResultResponse(r).withFileConfigUserContentSaveDto(dto).
     */
    public FileConfigUserContentSaveDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }


    @Schema(required = true, description = "")
    /**
     * Get detailResultResponse
     * @return detailResultResponse
    **/
    public DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }


    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }


    public FileConfigUserContentSaveDetail withFileConfigUserContentSaveDto(FileConfigUserContentSaveDTO fileConfigUserContentSaveDto) {
        this.fileConfigUserContentSaveDto = fileConfigUserContentSaveDto;
        return this;
    }


    @Schema(required = true, description = "")
    /**
     * Get fileConfigUserContentSaveDto
     * @return fileConfigUserContentSaveDto
    **/
    public FileConfigUserContentSaveDTO getFileConfigUserContentSaveDto() {
        return fileConfigUserContentSaveDto;
    }


    public void setFileConfigUserContentSaveDto(FileConfigUserContentSaveDTO fileConfigUserContentSaveDto) {
        this.fileConfigUserContentSaveDto = fileConfigUserContentSaveDto;
    }



    @java.lang.Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileConfigUserContentSaveDetail fileConfigUserContentSaveDetail = (FileConfigUserContentSaveDetail) o;
        // Equal only when both the result and the DTO are equal; the DTO is compared across all
        // its fields by its own equals.
        return Objects.equals(this.detailResultResponse, fileConfigUserContentSaveDetail.detailResultResponse) &&
                Objects.equals(this.fileConfigUserContentSaveDto, fileConfigUserContentSaveDetail.fileConfigUserContentSaveDto);
    }

    @java.lang.Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal details produce equal hash codes as
        // long as the nested types keep their equals and hashCode consistent.
        return Objects.hash(detailResultResponse, fileConfigUserContentSaveDto);
    }

    @java.lang.Override
    public java.lang.String toString() {
        java.lang.StringBuilder sb = new java.lang.StringBuilder();
        sb.append("class FileConfigUserContentSaveDetail1 {\n");

        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    fileConfigUserContentSaveDto: ").append(toIndentedString(fileConfigUserContentSaveDto)).append("\n");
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
        // The DTO prints over many lines, and this shift puts each of those lines four spaces
        // deeper than the detail's own field labels.
        return o.toString().replace("\n", "\n    ");
    }


}

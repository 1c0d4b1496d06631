/*
 * Bundles a string id and an AssetStage, both written to JSON even when null, with three nested
 * objects that follow the mapper's default inclusion: a FileOwnerDto, a FileGroupDto and a
 * FileFilterDto. The JSON order is dto_id, asset_stage, file_owner_dto, file_group_dto,
 * file_filter_dto. FileGetRequest carries a list of these, and FileGetDetail holds one next to its
 * FileDto list. Each field has a setter for the binder and a with-method returning this for
 * chaining. equals, hashCode and toString cover all five fields and nest the sub-objects' own
 * output.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ FileGetDto.DTO_ID, FileGetDto.ASSET_STAGE, FileGetDto.FILE_OWNER_DTO, FileGetDto.FILE_GROUP_DTO, FileGetDto.FILE_FILTER_DTO })
public class FileGetDto {
    public static final String DTO_ID = "dto_id";
    // Written as dto_id even when null, because its accessors use ALWAYS inclusion.
    private String dtoId;

    public static final String ASSET_STAGE = "asset_stage";
    // Has no default value; like dtoId, it is written as JSON null until one of its setters runs.
    private AssetStage assetStage;

    public static final String FILE_OWNER_DTO = "file_owner_dto";
    private FileOwnerDto fileOwnerDto;

    public static final String FILE_GROUP_DTO = "file_group_dto";

    private FileGroupDto fileGroupDto;

    public static final String FILE_FILTER_DTO = "file_filter_dto";

    // FileFilterDto.equals compares all six filter fields, so two of these objects with equal ids
    // but different filters are unequal.
    private FileFilterDto fileFilterDto;

    // Overwrites the id and returns this, so a query can be built as new
    // FileGetDto().withDtoId(id).withAssetStage(stage).
    public FileGetDto withDtoId(String dtoId) {
        this.dtoId = dtoId;
        return this;
    }

    @Nonnull
    @JsonProperty(DTO_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public String getDtoId() {
        return dtoId;
    }

    @JsonProperty(DTO_ID)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setDtoId(String dtoId) {
        this.dtoId = dtoId;
    }

    public FileGetDto withAssetStage(AssetStage assetStage) {
        this.assetStage = assetStage;
        return this;
    }

    /**
     * Get assetStage
     * @return assetStage
     */
    @Nonnull
    @JsonProperty(ASSET_STAGE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public AssetStage getAssetStage() {
        return assetStage;
    }

    @JsonProperty(ASSET_STAGE)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setAssetStage(AssetStage assetStage) {
        this.assetStage = assetStage;
    }

    public FileGetDto withFileOwnerDto(FileOwnerDto fileOwnerDto) {
        this.fileOwnerDto = fileOwnerDto;
        return this;
    }

    /**
     * Get fileOwnerDto
     * @return fileOwnerDto
     */
    @Nullable
    @JsonProperty(FILE_OWNER_DTO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FileOwnerDto getFileOwnerDto() {
        return fileOwnerDto;
    }

    @JsonProperty(FILE_OWNER_DTO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFileOwnerDto(FileOwnerDto fileOwnerDto) {
        this.fileOwnerDto = fileOwnerDto;
    }

    public FileGetDto withFileGroupDto(FileGroupDto fileGroupDto) {
        this.fileGroupDto = fileGroupDto;
        return this;
    }

    @Nullable
    @JsonProperty(FILE_GROUP_DTO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FileGroupDto getFileGroupDto() {
        return fileGroupDto;
    }

    @JsonProperty(FILE_GROUP_DTO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFileGroupDto(FileGroupDto fileGroupDto) {
        this.fileGroupDto = fileGroupDto;
    }

    public FileGetDto withFileFilterDto(FileFilterDto fileFilterDto) {
        this.fileFilterDto = fileFilterDto;
        return this;
    }

    /**
     * Get fileFilterDto
     * @return fileFilterDto
     */
    @Nullable
    @JsonProperty(FILE_FILTER_DTO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FileFilterDto getFileFilterDto() {
        return fileFilterDto;
    }

    @JsonProperty(FILE_FILTER_DTO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFileFilterDto(FileFilterDto fileFilterDto) {
        this.fileFilterDto = fileFilterDto;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileGetDto fileGetDTO1 = (FileGetDto) o;
        // Delegates to the nested objects' equals; FileGroupDto and FileFilterDto compare field by
        // field, so separate instances holding equal values still match.
        return Objects.equals(this.dtoId, fileGetDTO1.dtoId)
                && Objects.equals(this.assetStage, fileGetDTO1.assetStage)
                && Objects.equals(this.fileOwnerDto, fileGetDTO1.fileOwnerDto)
                && Objects.equals(this.fileGroupDto, fileGetDTO1.fileGroupDto)
                && Objects.equals(this.fileFilterDto, fileGetDTO1.fileFilterDto);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, in the same order, which keeps the hash
        // consistent with equality.
        return Objects.hash(dtoId, assetStage, fileOwnerDto, fileGroupDto, fileFilterDto);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FileGetDTO1 {\n");

        sb.append("    dtoId: ").append(indent(dtoId)).append("\n");
        sb.append("    assetStage: ").append(indent(assetStage)).append("\n");
        // Nested DTOs print over several lines; indent pushes their inner lines deeper, so a
        // group's groupId line sits at eight spaces under this object's four.
        sb.append("    fileOwnerDto: ").append(indent(fileOwnerDto)).append("\n");
        sb.append("    fileGroupDto: ").append(indent(fileGroupDto)).append("\n");
        sb.append("    fileFilterDto: ").append(indent(fileFilterDto)).append("\n");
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
        // Only the first line is left as is, because it follows the field label on the same output
        // line.
        return o.toString().replace("\n", "\n    ");
    }
}

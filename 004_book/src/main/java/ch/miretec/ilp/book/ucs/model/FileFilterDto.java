/*
 * Describes an optional set of criteria as six nullable JSON fields: a file type, a publish state,
 * an archived flag, a MIME type string and a from/to pair of timestamps. Every getter and setter
 * follows the mapper's default inclusion rule, so unset fields may be omitted from the JSON
 * depending on configuration. The property order matches the declaration order. Each field has a
 * plain setter for the binder and a with-method that returns this, so a filter can be built in one
 * chained expression. equals, hashCode and toString each cover all six fields.
 */
package ch.miretec.ilp.book.ucs.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.time.OffsetDateTime;
import java.util.Objects;

@JsonPropertyOrder(
        {FileFilterDto.FILE_TYPE, FileFilterDto.PUBLISH_STATE, FileFilterDto.ARCHIVED, FileFilterDto.MIME_TYPE, FileFilterDto.DATE_FROM, FileFilterDto.DATE_TO})
public class FileFilterDto {
    public static final String FILE_TYPE = "file_type";
    private FileType fileType;

    public static final String PUBLISH_STATE = "publish_state";
    private PublishState publishState;

    public static final String ARCHIVED = "archived";
    // A Boolean rather than a boolean, so null stays distinct from false, both in equals and in
    // the JSON written for this key.
    private Boolean archived;

    public static final String MIME_TYPE = "mime_type";
    private String mimeType;

    public static final String DATE_FROM = "date_from";
    // Neither this nor dateTo is checked here: either may be null, and nothing in this class
    // relates one to the other.
    private OffsetDateTime dateFrom;

    public static final String DATE_TO = "date_to";
    private OffsetDateTime dateTo;

    // Like every with-method in this class, overwrites one field and returns this, so calls chain,
    // e.g. new FileFilterDto().withArchived(false).withFileType(type).
    public FileFilterDto withFileType(FileType fileType) {
        this.fileType = fileType;
        return this;
    }

    /**
     * Get fileType
     * @return fileType
     */
    @Nullable
    @JsonProperty(FILE_TYPE)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public FileType getFileType() {
        return fileType;
    }

    // Plain setters are what the JSON binder calls; they return nothing, unlike the with-methods.
    @JsonProperty(FILE_TYPE)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public FileFilterDto withPublishState(PublishState publishState) {
        this.publishState = publishState;
        return this;
    }

    @Nullable
    @JsonProperty(PUBLISH_STATE)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public PublishState getPublishState() {
        return publishState;
    }

    @JsonProperty(PUBLISH_STATE)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setPublishState(PublishState publishState) {
        this.publishState = publishState;
    }

    public FileFilterDto withArchived(Boolean archived) {
        this.archived = archived;
        return this;
    }

    @Nullable
    @JsonProperty(ARCHIVED)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public Boolean getArchived() {
        return archived;
    }

    @JsonProperty(ARCHIVED)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setArchived(Boolean archived) {
        this.archived = archived;
    }

    public FileFilterDto withMimeType(String mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    @Nullable
    @JsonProperty(MIME_TYPE)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public String getMimeType() {
        return mimeType;
    }

    @JsonProperty(MIME_TYPE)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public FileFilterDto withDateFrom(OffsetDateTime dateFrom) {
        this.dateFrom = dateFrom;
        return this;
    }

    @Nullable
    @JsonProperty(DATE_FROM)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public OffsetDateTime getDateFrom() {
        return dateFrom;
    }

    @JsonProperty(DATE_FROM)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setDateFrom(OffsetDateTime dateFrom) {
        this.dateFrom = dateFrom;
    }

    public FileFilterDto withDateTo(OffsetDateTime dateTo) {
        this.dateTo = dateTo;
        return this;
    }

    @Nullable
    @JsonProperty(DATE_TO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public OffsetDateTime getDateTo() {
        return dateTo;
    }

    @JsonProperty(DATE_TO)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setDateTo(OffsetDateTime dateTo) {
        this.dateTo = dateTo;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        FileFilterDto fileFilterDTO1 = (FileFilterDto) o;
        // OffsetDateTime.equals compares the local time and the offset, so 10:00+01:00 and 09:00Z
        // name the same instant yet make two filters unequal.
        return Objects.equals(this.fileType, fileFilterDTO1.fileType)
                && Objects.equals(this.publishState, fileFilterDTO1.publishState)
                && Objects.equals(this.archived, fileFilterDTO1.archived)
                && Objects.equals(this.mimeType, fileFilterDTO1.mimeType)
                && Objects.equals(this.dateFrom, fileFilterDTO1.dateFrom)
                && Objects.equals(this.dateTo, fileFilterDTO1.dateTo);
    }

    @Override
    public int hashCode() {
        // Mixes the six fields in the same order equals checks them, so equal filters give equal
        // hashes; a filter with every field null hashes to 31^6 = 887503681.
        return Objects.hash(fileType, publishState, archived, mimeType, dateFrom, dateTo);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FileFilterDTO1 {\n");

        // Prints one line per field; indent turns an unset field into the literal text null
        // instead of throwing.
        sb.append("    fileType: ").append(indent(fileType)).append("\n");
        sb.append("    publishState: ").append(indent(publishState)).append("\n");
        sb.append("    archived: ").append(indent(archived)).append("\n");
        sb.append("    mimeType: ").append(indent(mimeType)).append("\n");
        sb.append("    dateFrom: ").append(indent(dateFrom)).append("\n");
        sb.append("    dateTo: ").append(indent(dateTo)).append("\n");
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
        // Enum, Boolean, String and OffsetDateTime values print on one line, so the replace
        // changes nothing for them unless a string itself contains a newline.
        return o.toString().replace("\n", "\n    ");
    }
}

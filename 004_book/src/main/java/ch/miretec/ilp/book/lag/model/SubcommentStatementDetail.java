/*
 * Bundles three optional parts for JSON: a detail result response, a subcomment statement payload
 * and the id string of an inserted record. Jackson maps each field through its annotated getter
 * and setter under a snake_case key, writing them in the order set by JsonPropertyOrder. Each with
 * method sets one field and returns this, so calls chain in any order, and no field depends on
 * another. equals and hashCode compare all three fields, and toString prints them one per line
 * with nested values indented.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ SubcommentStatementDetail.DETAIL_RESULT_RESPONSE_KEY, SubcommentStatementDetail.SUBCOMMENT_STATEMENT_DTO_KEY, SubcommentStatementDetail.INSERTED_RECORD_ID_KEY })
public class SubcommentStatementDetail {
    // The key constants are shared by JsonPropertyOrder and the JsonProperty annotations, so
    // renaming a key in one place changes both the output order and the wire name.
    public static final String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";
    // Stays null until set; nothing in this class fills it in.
    @Nullable
    private DetailResultResponse detailResultResponse;

    public static final String SUBCOMMENT_STATEMENT_DTO_KEY = "subcomment_statement_dto";
    @Nullable
    private SubcommentStatementDto subcommentStatementDto;

    // Kept as a plain string, so any id format passes through unchanged, and null means no id was
    // given.
    public static final String INSERTED_RECORD_ID_KEY = "inserted_record_id";
    @Nullable
    private String insertedRecordId;

    public SubcommentStatementDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {

        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * Get detailResultResponse
     * @return detailResultResponse
     */
    @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    // USE_DEFAULTS leaves null handling to the mapper's own inclusion setting. Whether a null
    // field is omitted or written as null therefore depends on how the ObjectMapper is configured.
    @JsonProperty(DETAIL_RESULT_RESPONSE_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setDetailResultResponse(@Nullable DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    // Stores the given object by reference, so later changes made to it through another reference
    // are seen here.
    public SubcommentStatementDetail withSubcommentStatementDto(SubcommentStatementDto subcommentStatementDto) {

        this.subcommentStatementDto = subcommentStatementDto;
        return this;
    }

    /**
     * Get subcommentStatementDto
     * @return subcommentStatementDto
     */
    @JsonProperty(SUBCOMMENT_STATEMENT_DTO_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable SubcommentStatementDto getSubcommentStatementDto() {
        return subcommentStatementDto;
    }

    @JsonProperty(SUBCOMMENT_STATEMENT_DTO_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setSubcommentStatementDto(@Nullable SubcommentStatementDto subcommentStatementDto) {
        this.subcommentStatementDto = subcommentStatementDto;
    }

    // Returns the same instance, so a chain such as
    // withInsertedRecordId("7").withDetailResultResponse(r) fills both fields of one object.
    public SubcommentStatementDetail withInsertedRecordId(String insertedRecordId) {

        this.insertedRecordId = insertedRecordId;
        return this;
    }

    /**
     * Get insertedRecordId
     * @return insertedRecordId
     */
    @JsonProperty(INSERTED_RECORD_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable String getInsertedRecordId() {
        return insertedRecordId;
    }

    @JsonProperty(INSERTED_RECORD_ID_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setInsertedRecordId(@Nullable String insertedRecordId) {
        this.insertedRecordId = insertedRecordId;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // The getClass comparison keeps subclasses from ever equalling this type, which keeps
        // equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SubcommentStatementDetail subcommentStatementDetail = (SubcommentStatementDetail) o;
        // Each field is compared with Objects.equals, so two nulls match; equality of the nested
        // values rests on their own equals methods.
        return Objects.equals(this.detailResultResponse, subcommentStatementDetail.detailResultResponse) &&
            Objects.equals(this.subcommentStatementDto, subcommentStatementDetail.subcommentStatementDto) &&
            Objects.equals(this.insertedRecordId, subcommentStatementDetail.insertedRecordId);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects give equal hash
        // codes, as hash-based collections require.
        return Objects.hash(detailResultResponse, subcommentStatementDto, insertedRecordId);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SubcommentStatementDetail1 {\n");
        sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
        sb.append("    subcommentStatementDto: ").append(indent(subcommentStatementDto)).append("\n");
        sb.append("    insertedRecordId: ").append(indent(insertedRecordId)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String indent(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        // Adds four spaces after every newline so a nested value's lines sit under its field
        // label. The first line is left alone because it follows the label directly.
        return o.toString().replace("\n", "\n    ");
    }
}

/*
 * Jackson-mapped container that pairs a DetailResultResponse with a FormStatement and an untyped
 * inserted record. All three fields are optional (@Nullable with USE_DEFAULTS) and are set through
 * chained with methods or setters. The three fields are compared, hashed and printed together.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * The key order in JSON output follows this list.
 */
@JsonPropertyOrder({
    "detail_result_response",
    "form_statement_dto",
    "inserted_record"
})

public class FormStatementDetail {

    // Each KEY constant equals the matching @JsonProperty string, so both must change together on
    // a rename.
    public final static String DETAIL_RESULT_RESPONSE_KEY = "detail_result_response";

    private DetailResultResponse detailResultResponse;

    public final static String FORM_STATEMENT_DTO_KEY = "form_statement_dto";

    // Holds a FormStatement, so its JSON nests that class's six keys, dto_id through
    // app_information, under form_statement_dto.
    private FormStatement formStatementDto;

    public final static String INSERTED_RECORD_KEY = "inserted_record";

    // Declared as Object, so Jackson writes whatever runtime type is stored. On reading, Jackson
    // fills it with its default untyped form, such as a Map for a JSON object or a List for an
    // array.
    private Object insertedRecord;

    public FormStatementDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    // USE_DEFAULTS defers to the mapper's configured inclusion, so a null here may or may not
    // appear in output.
    @Nullable
    @JsonProperty("detail_result_response")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }

    @JsonProperty("detail_result_response")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }

    public FormStatementDetail withFormStatementDto(FormStatement formStatementDto) {
        this.formStatementDto = formStatementDto;
        return this;
    }

    @Nullable
    @JsonProperty("form_statement_dto")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public FormStatement getFormStatementDto() {
        return formStatementDto;
    }

    @JsonProperty("form_statement_dto")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setFormStatementDto(FormStatement formStatementDto) {
        this.formStatementDto = formStatementDto;
    }

    public FormStatementDetail withInsertedRecord(Object insertedRecord) {
        this.insertedRecord = insertedRecord;
        return this;
    }

    @Nullable
    @JsonProperty("inserted_record")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public Object getInsertedRecord() {
        return insertedRecord;
    }

    @JsonProperty("inserted_record")
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setInsertedRecord(Object insertedRecord) {
        this.insertedRecord = insertedRecord;
    }

    // Equality needs the same exact class and equal values in all three fields. The inserted
    // record is compared through its own equals: for example, two Maps with equal entries match.
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other == null) || (getClass()!= other.getClass())) {
            return false;
        }
        ch.miretec.ilp.book.lag.model.FormStatementDetail rhs = ((ch.miretec.ilp.book.lag.model.FormStatementDetail) other);
        return ((((Objects.equals(this.detailResultResponse, rhs.detailResultResponse))&&(Objects.equals(this.formStatementDto, rhs.formStatementDto)))&&(Objects.equals(this.insertedRecord, rhs.insertedRecord))));
    }

    @Override
    public int hashCode() {
        return Objects.hash(detailResultResponse, formStatementDto, insertedRecord);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class FormStatementDetail1 {\n");
        sb.append("    detailResultResponse: ").append(indent(detailResultResponse)).append("\n");
        sb.append("    formStatementDto: ").append(indent(formStatementDto)).append("\n");
        sb.append("    insertedRecord: ").append(indent(insertedRecord)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    // Null yields "null"; otherwise each newline inside a nested value gets four extra spaces of
    // indentation.
    private String indent(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}

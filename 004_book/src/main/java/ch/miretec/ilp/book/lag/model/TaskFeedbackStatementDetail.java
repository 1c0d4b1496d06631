/*
 * Holds one feedback statement detail for JSON mapping with Jackson: a detail result response, a
 * task feedback statement and an inserted record string. Values go in through the chaining with*
 * methods or the bean setters and come out through getters whose JSON names come from the public
 * constants. All three properties are nullable and use USE_DEFAULTS inclusion, so whether a null
 * is written depends on the mapper's default inclusion setting. The equals, hashCode and toString
 * methods each cover the same three fields.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Details of a feedback statement.
 */
@JsonPropertyOrder({
    // Serialized JSON lists the properties in this order, not in field declaration order.
    TaskFeedbackStatementDetail.DETAIL_RESULT_RESPONSE_PROPERTY,
    TaskFeedbackStatementDetail.FEEDBACK_STATEMENT_DTO_PROPERTY,
    TaskFeedbackStatementDetail.INSERTED_RECORD_PROPERTY
})
public class TaskFeedbackStatementDetail {

    /**
     * The detailed result response
     */
    public static final String DETAIL_RESULT_RESPONSE_PROPERTY = "detail_result_response";
    private DetailResultResponse detailResultResponse;
    /**
     * The feedback statement
     */
    public static final String FEEDBACK_STATEMENT_DTO_PROPERTY = "feedback_statement_dto";
    private TaskFeedbackStatementDto feedbackStatementDto;
    public static final String INSERTED_RECORD_PROPERTY = "inserted_record";
    private String insertedRecord;

    // Each with* method changes this instance and returns it, so calls can be chained; no copy is
    // made.
    public TaskFeedbackStatementDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }

    /**
     * The detailed result response
     * 
     * @return
     *     detailResultResponse
     */
    @Nullable
    @JsonProperty(DETAIL_RESULT_RESPONSE_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public DetailResultResponse getDetailResultResponse() {
        // With USE_DEFAULTS, a null value here is written or left out according to the
        // ObjectMapper's default inclusion rule.
        return detailResultResponse;
    }

    /**
     * The detailed result response
     * 
     * @param detailResultResponse
     *     detailResultResponse
     */
    @JsonProperty(DETAIL_RESULT_RESPONSE_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        // The setter carries the same property name as the getter, so Jackson uses it to fill this
        // field when reading JSON.
        this.detailResultResponse = detailResultResponse;
    }

    public TaskFeedbackStatementDetail withFeedbackStatementDto(TaskFeedbackStatementDto feedbackStatementDto) {
        this.feedbackStatementDto = feedbackStatementDto;
        return this;
    }

    /**
     * The feedback statement
     * 
     * @return
     *     feedbackStatementDto
     */
    @Nullable
    @JsonProperty(FEEDBACK_STATEMENT_DTO_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public TaskFeedbackStatementDto getFeedbackStatementDto() {
        return feedbackStatementDto;
    }

    /**
     * The feedback statement
     * 
     * @param feedbackStatementDto
     *     feedbackStatementDto
     */
    @JsonProperty(FEEDBACK_STATEMENT_DTO_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setFeedbackStatementDto(TaskFeedbackStatementDto feedbackStatementDto) {
        this.feedbackStatementDto = feedbackStatementDto;
    }

    public TaskFeedbackStatementDetail withInsertedRecord(String insertedRecord) {
        this.insertedRecord = insertedRecord;
        return this;
    }

    /**
     * @return
     *     insertedRecord
     */
    @Nullable
    @JsonProperty(INSERTED_RECORD_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public String getInsertedRecord() {
        return insertedRecord;
    }

    /**
     * @param insertedRecord
     *     insertedRecord
     */
    @JsonProperty(INSERTED_RECORD_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setInsertedRecord(String insertedRecord) {
        this.insertedRecord = insertedRecord;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass() means a subclass instance never equals a base instance, which keeps
        // equals symmetric.
        if ((obj == null)||(getClass()!= obj.getClass())) {
            return false;
        }
        TaskFeedbackStatementDetail other = ((TaskFeedbackStatementDetail) obj);
        // Objects.equals treats two nulls as equal. Any field added here must also go into
        // hashCode, or equal objects could hash differently.
        return (((Objects.equals(detailResultResponse, other.detailResultResponse))&&Objects.equals(feedbackStatementDto, other.feedbackStatementDto))&&Objects.equals(insertedRecord, other.insertedRecord));
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal instances give equal hash
        // codes.
        return Objects.hash(detailResultResponse, feedbackStatementDto, insertedRecord);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class TaskFeedbackStatementDetail1 {\n");
        // Nested values go through toIndentedString, so their multi-line toString output stays
        // indented under this block.
        sb.append("    detailResultResponse: ").append(toIndentedString(detailResultResponse)).append("\n");
        sb.append("    feedbackStatementDto: ").append(toIndentedString(feedbackStatementDto)).append("\n");
        sb.append("    insertedRecord: ").append(toIndentedString(insertedRecord)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Converts the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        // Null fields print as the text "null" rather than failing on a toString call.
        if (o == null) {
            return "null";
        }
        // For example, "a\nb" becomes "a\n    b". The first line gets no indent because it follows
        // the field label on the same line.
        return o.toString().replace("\n", "\n    ");
    }

}

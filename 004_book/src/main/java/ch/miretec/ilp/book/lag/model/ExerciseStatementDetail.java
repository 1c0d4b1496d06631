package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Unlike the statement itself, these fields use USE_DEFAULTS, so whether null parts are written
 * depends on the mapper's configuration.
 */
@JsonPropertyOrder({
        ExerciseStatementDetail.detailResultResponseKey,
        ExerciseStatementDetail.exerciseStatementDtoKey,
        ExerciseStatementDetail.insertedRecordKey
})
public class ExerciseStatementDetail {

    public final static String detailResultResponseKey = "detail_result_response";
    @JsonProperty(detailResultResponseKey)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    private DetailResultResponse detailResultResponse;

    public final static String exerciseStatementDtoKey = "exercise_statement_dto";
    @JsonProperty(exerciseStatementDtoKey)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    private ExerciseStatement exerciseStatementDto;

    // Declared as Object, so Jackson writes whatever runtime type is stored. When read back
    // without type info, this becomes a Map, List or plain value instead of the original class.
    public final static String insertedRecordKey = "inserted_record";
    @JsonProperty(insertedRecordKey)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    private Object insertedRecord;

    /**
     * Sets the {@code detailResultResponse} property in this instance. This method is a {@code with} method; a method
     * that returns this object.
     *
     * @param detailResultResponse which will be assigned to property {@code detailResultResponse}.
     * @return this instance.
     * @see #getDetailResultResponse
     */
    public ExerciseStatementDetail withDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
        return this;
    }
    /**
     * Get the {@code detailResultResponse} property of this instance.
     *
     * @return the property.
     * @see #setDetailResultResponse
     */
    @Nullable
    public DetailResultResponse getDetailResultResponse() {
        return detailResultResponse;
    }
    /**
     * Set the {@code detailResultResponse} property of this instance.
     *
     * @param detailResultResponse to assign to the property {@code detailResultResponse}.
     * @see #getDetailResultResponse
     */
    public void setDetailResultResponse(DetailResultResponse detailResultResponse) {
        this.detailResultResponse = detailResultResponse;
    }
    /**
     * Sets the {@code exerciseStatementDto} property in this instance. This method is a {@code with} method; a method
     * that returns this object.
     *
     * @param exerciseStatementDto which will be assigned to property {@code exerciseStatementDto}.
     * @return this instance.
     * @see #getExerciseStatementDto
     */
    public ExerciseStatementDetail withExerciseStatementDto(ExerciseStatement exerciseStatementDto) {
        this.exerciseStatementDto = exerciseStatementDto;
        return this;
    }
    /**
     * Get the {@code exerciseStatementDto} property of this instance.
     *
     * @return the property.
     * @see #setExerciseStatementDto
     */
    @Nullable
    public ExerciseStatement getExerciseStatementDto() {
        return exerciseStatementDto;
    }
    /**
     * Set the {@code exerciseStatementDto} property of this instance.
     *
     * @param exerciseStatementDto to assign to the property {@code exerciseStatementDto}.
     * @see #getExerciseStatementDto
     */
    public void setExerciseStatementDto(ExerciseStatement exerciseStatementDto) {
        this.exerciseStatementDto = exerciseStatementDto;
    }
    /**
     * Sets the {@code insertedRecord} property in this instance. This method is a {@code with} method; a method that
     * returns this object.
     *
     * @param insertedRecord which will be assigned to property {@code insertedRecord}.
     * @return this instance.
     * @see #getInsertedRecord
     */
    public ExerciseStatementDetail withInsertedRecord(Object insertedRecord) {
        this.insertedRecord = insertedRecord;
        return this;
    }
    /**
     * Get the {@code insertedRecord} property of this instance.
     *
     * @return the property.
     * @see #setInsertedRecord
     */
    @Nullable
    public Object getInsertedRecord() {
        return insertedRecord;
    }
    /**
     * Set the {@code insertedRecord} property of this instance.
     *
     * @param insertedRecord to assign to the property {@code insertedRecord}.
     * @see #getInsertedRecord
     */
    public void setInsertedRecord(Object insertedRecord) {
        this.insertedRecord = insertedRecord;
    }

    // Comparing insertedRecord with Objects.equals relies on the stored object's own equals, so
    // two records read back as maps compare by content.
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        final ExerciseStatementDetail that = (ExerciseStatementDetail) o;
        return Objects.equals(this.detailResultResponse, that.detailResultResponse)
                && Objects.equals(this.exerciseStatementDto, that.exerciseStatementDto)
                && Objects.equals(this.insertedRecord, that.insertedRecord);
    }

    // Hashes the same three fields as equals, so a mutable insertedRecord must not change while it
    // is held as a key.
    @Override
    public int hashCode() {
        return Objects.hash(this.detailResultResponse, this.exerciseStatementDto, this.insertedRecord);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("class ExerciseStatementDetail1 {\n");
        builder.append("    detailResultResponse: ").append(this.formatValue(this.detailResultResponse)).append("\n");
        builder.append("    exerciseStatementDto: ").append(this.formatValue(this.exerciseStatementDto)).append("\n");
        builder.append("    insertedRecord: ").append(this.formatValue(this.insertedRecord)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Indents every line of a nested value by four spaces, including a Map's single-line toString.
    private String formatValue(Object o) {
        return (o == null) ? "null" : o.toString().replace("\n", "\n    ");
    }
}

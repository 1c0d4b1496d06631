/*
 * Combines an ActivityDataDTO with an optional ExerciseSubmissionResult and an optional
 * ProcessedFeedbackDto into one JSON object under data, exercise_result and feedback. data is
 * written even when null, while the other two follow the mapper's default inclusion. Callers fill
 * the object with chained with methods or setters. equals, hashCode and toString cover all three
 * fields, delegating to the nested objects' own methods.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.util.Objects;

@JsonPropertyOrder({ SubmissionResultDTO.DATA_KEY, SubmissionResultDTO.EXERCISE_RESULT_KEY, SubmissionResultDTO.FEEDBACK_KEY })
public class SubmissionResultDTO {
    public static final String DATA_KEY = "data";
    // There is no default value, so data is null until set; the annotation alone performs no
    // check.
    @Nonnull
    private ActivityDataDTO data;

    public static final String EXERCISE_RESULT_KEY = "exercise_result";
    @Nullable
    private ExerciseSubmissionResult exerciseResult;

    public static final String FEEDBACK_KEY = "feedback";
    @Nullable
    private ProcessedFeedbackDto feedback;

    // Keeps the given ActivityDataDTO by reference, so later edits to its format or array change
    // how this object serializes and compares.
    public SubmissionResultDTO withData(ActivityDataDTO data) {

        this.data = data;
        return this;
    }

    /**
     * Get data
     * @return data
     */
    @JsonProperty(DATA_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public @Nonnull ActivityDataDTO getData() {
        return data;
    }

    // ALWAYS forces the data key into the output even when the value is null. The USE_DEFAULTS
    // fields below may instead be dropped by the mapper when null.
    @JsonProperty(DATA_KEY)
    @JsonInclude(value = JsonInclude.Include.ALWAYS)
    public void setData(@Nonnull ActivityDataDTO data) {
        this.data = data;
    }

    public SubmissionResultDTO withExerciseResult(ExerciseSubmissionResult exerciseResult) {

        this.exerciseResult = exerciseResult;
        return this;
    }

    /**
     * Get exerciseResult
     * @return exerciseResult
     */
    @JsonProperty(EXERCISE_RESULT_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable ExerciseSubmissionResult getExerciseResult() {
        return exerciseResult;
    }

    // Null is accepted and, depending on mapper settings, may make exercise_result disappear from
    // the written JSON.
    @JsonProperty(EXERCISE_RESULT_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setExerciseResult(@Nullable ExerciseSubmissionResult exerciseResult) {
        this.exerciseResult = exerciseResult;
    }

    public SubmissionResultDTO withFeedback(ProcessedFeedbackDto feedback) {

        this.feedback = feedback;
        return this;
    }

    /**
     * Get feedback
     * @return feedback
     */
    @JsonProperty(FEEDBACK_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public @Nullable ProcessedFeedbackDto getFeedback() {
        return feedback;
    }

    @JsonProperty(FEEDBACK_KEY)
    @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
    public void setFeedback(@Nullable ProcessedFeedbackDto feedback) {
        this.feedback = feedback;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SubmissionResultDTO submissionResultDTO = (SubmissionResultDTO) o;
        // Equality reaches into ActivityDataDTO.equals, which compares its format and its array in
        // order, so results holding the same entries in another order differ.
        return Objects.equals(this.data, submissionResultDTO.data) &&
            Objects.equals(this.exerciseResult, submissionResultDTO.exerciseResult) &&
            Objects.equals(this.feedback, submissionResultDTO.feedback);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so the hash also changes whenever the
        // nested data changes.
        return Objects.hash(data, exerciseResult, feedback);
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("class SubmissionResultDTO1 {\n");
        // The nested ActivityDataDTO prints on several lines; indent pushes each of them four
        // spaces deeper under the data label.
        sb.append("    data: ").append(indent(data)).append("\n");
        sb.append("    exerciseResult: ").append(indent(exerciseResult)).append("\n");
        sb.append("    feedback: ").append(indent(feedback)).append("\n");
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
        return o.toString().replace("\n", "\n    ");
    }
}

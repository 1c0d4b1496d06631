package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nullable;

import java.util.Objects;

/**
 * Writes score before success. Both use USE_DEFAULTS, so a null one may be left out depending on
 * the mapper.
 */
@JsonPropertyOrder({
        ExerciseSubmissionResult.scoreKey,
        ExerciseSubmissionResult.successKey
})
public class ExerciseSubmissionResult {

    public final static String scoreKey = "score";
    @JsonProperty(scoreKey)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    private ExerciseSubmissionResultScore score;

    // A boxed Boolean keeps three states: null stands for "not given", which a primitive boolean
    // would turn into false.
    public final static String successKey = "success";
    @JsonProperty(successKey)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    private Boolean success;


    // No-argument constructor that Jackson needs to build the object before setting its fields.
    public ExerciseSubmissionResult() {
    }

    /**
     * Sets the {@code score} property in this instance. This method is a {@code with} method; a method that returns
     * this object.
     *
     * @param score which will be assigned to property {@code score}.
     * @return this instance.
     * @see #getScore
     */
    public ExerciseSubmissionResult withScore(ExerciseSubmissionResultScore score) {
        this.score = score;
        return this;
    }
    /**
     * Get the {@code score} property of this instance.
     *
     * @return the property.
     * @see #setScore
     */
    @Nullable
    public ExerciseSubmissionResultScore getScore() {
        return score;
    }
    /**
     * Set the {@code score} property of this instance.
     *
     * @param score to assign to the property {@code score}.
     * @see #getScore
     */
    public void setScore(ExerciseSubmissionResultScore score) {
        this.score = score;
    }
    /**
     * Sets the {@code success} property in this instance. This method is a {@code with} method; a method that returns
     * this object.
     *
     * @param success which will be assigned to property {@code success}.
     * @return this instance.
     * @see #getSuccess
     */
    public ExerciseSubmissionResult withSuccess(Boolean success) {
        this.success = success;
        return this;
    }
    /**
     * Get the {@code success} property of this instance.
     *
     * @return the property.
     * @see #setSuccess
     */
    @Nullable
    public Boolean getSuccess() {
        return success;
    }
    /**
     * Set the {@code success} property of this instance.
     *
     * @param success to assign to the property {@code success}.
     * @see #getSuccess
     */
    public void setSuccess(Boolean success) {
        this.success = success;
    }

    // Exact class equality. A null success equals only another null, not false.
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        final ExerciseSubmissionResult that = (ExerciseSubmissionResult) o;
        return Objects.equals(this.score, that.score) && Objects.equals(this.success, that.success);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.score, this.success);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("class ExerciseSubmissionResultDTO1 {\n");
        builder.append("    score: ").append(this.formatValue(this.score)).append("\n");
        builder.append("    success: ").append(this.formatValue(this.success)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // A null success or score is printed as the text "null", so it cannot be mistaken for false.
    private String formatValue(Object o) {
        return (o == null) ? "null" : o.toString().replace("\n", "\n    ");
    }
}

package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import jakarta.annotation.Nonnull;

import java.util.Objects;

/**
 * Writes score before data. ALWAYS on both fields means a null value still shows up as a key with
 * a null value.
 */
@JsonPropertyOrder({
        ExerciseResult.scoreKey,
        ExerciseResult.dataKey
})
public class ExerciseResult {

    public final static String scoreKey = "score";
    @JsonProperty(scoreKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private ExerciseResultScore score;

    public final static String dataKey = "data";
    @JsonProperty(dataKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private ActivityDataDTO data;

    /**
     * Sets the {@code score} property in this instance. This method is a {@code with} method; a method that returns
     * this object.
     *
     * @param score which will be assigned to property {@code score}.
     * @return this instance.
     * @see #getScore
     */
    public ExerciseResult withScore(ExerciseResultScore score) {
        this.score = score;
        return this;
    }
    /**
     * Get the {@code score} property of this instance.
     *
     * @return the property.
     * @see #setScore
     */
    @Nonnull
    public ExerciseResultScore getScore() {
        return score;
    }
    /**
     * Set the {@code score} property of this instance.
     *
     * @param score to assign to the property {@code score}.
     * @see #getScore
     */
    public void setScore(ExerciseResultScore score) {
        this.score = score;
    }
    /**
     * Sets the {@code data} property in this instance. This method is a {@code with} method; a method that returns this
     * object.
     *
     * @param data which will be assigned to property {@code data}.
     * @return this instance.
     * @see #getData
     */
    public ExerciseResult withData(ActivityDataDTO data) {
        this.data = data;
        return this;
    }
    /**
     * Get the {@code data} property of this instance.
     *
     * @return the property.
     * @see #setData
     */
    @Nonnull
    public ActivityDataDTO getData() {
        return data;
    }
    /**
     * Set the {@code data} property of this instance.
     *
     * @param data to assign to the property {@code data}.
     * @see #getData
     */
    public void setData(ActivityDataDTO data) {
        this.data = data;
    }

    // Uses exact class equality and compares the score and data with their own equals.
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        final ExerciseResult that = (ExerciseResult) o;
        return Objects.equals(this.score, that.score) && Objects.equals(this.data, that.data);
    }

    // Uses the same fields as equals, which keeps hash-based collections consistent.
    @Override
    public int hashCode() {
        return Objects.hash(this.score, this.data);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("class ExerciseResultDTO1 {\n");
        builder.append("    score: ").append(this.formatValue(this.score)).append("\n");
        builder.append("    data: ").append(this.formatValue(this.data)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Indents multi-line nested output by four spaces, for example the lines of the score's own
    // toString.
    private String formatValue(Object o) {
        return (o == null) ? "null" : o.toString().replace("\n", "\n    ");
    }
}

package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nonnull;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Key order is min, max, raw. The type name is what Jackson uses when polymorphic type info is
 * enabled, and it is not used for plain serialization.
 */
@JsonPropertyOrder({
        ExerciseResultScore.minKey,
        ExerciseResultScore.maxKey,
        ExerciseResultScore.rawKey
})
@JsonTypeName("ExerciseResultDTO1_score")
public class ExerciseResultScore {

    // ALWAYS writes all three bounds even when null. No check here ties raw to the range between
    // min and max.
    public final static String minKey = "min";
    @JsonProperty(minKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private BigDecimal min;

    public final static String maxKey = "max";
    @JsonProperty(maxKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private BigDecimal max;

    public final static String rawKey = "raw";
    @JsonProperty(rawKey)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private BigDecimal raw;

    public ExerciseResultScore() {
    }

    /**
     * Sets the {@code min} property in this instance. This method is a {@code with} method; a method that returns this
     * object.
     *
     * @param min which will be assigned to property {@code min}.
     * @return this instance.
     * @see #getMin
     */
    public ExerciseResultScore withMin(BigDecimal min) {
        this.min = min;
        return this;
    }
    /**
     * Get the {@code min} property of this instance.
     *
     * @return the property.
     * @see #setMin
     */
    @Nonnull
    public BigDecimal getMin() {
        return min;
    }
    /**
     * Set the {@code min} property of this instance.
     *
     * @param min to assign to the property {@code min}.
     * @see #getMin
     */
    public void setMin(BigDecimal min) {
        this.min = min;
    }
    /**
     * Sets the {@code max} property in this instance. This method is a {@code with} method; a method that returns this
     * object.
     *
     * @param max which will be assigned to property {@code max}.
     * @return this instance.
     * @see #getMax
     */
    public ExerciseResultScore withMax(BigDecimal max) {
        this.max = max;
        return this;
    }
    /**
     * Get the {@code max} property of this instance.
     *
     * @return the property.
     * @see #setMax
     */
    @Nonnull
    public BigDecimal getMax() {
        return max;
    }
    /**
     * Set the {@code max} property of this instance.
     *
     * @param max to assign to the property {@code max}.
     * @see #getMax
     */
    public void setMax(BigDecimal max) {
        this.max = max;
    }
    /**
     * Sets the {@code raw} property in this instance. This method is a {@code with} method; a method that returns this
     * object.
     *
     * @param raw which will be assigned to property {@code raw}.
     * @return this instance.
     * @see #getRaw
     */
    public ExerciseResultScore withRaw(BigDecimal raw) {
        this.raw = raw;
        return this;
    }
    /**
     * Get the {@code raw} property of this instance.
     *
     * @return the property.
     * @see #setRaw
     */
    @Nonnull
    public BigDecimal getRaw() {
        return raw;
    }
    /**
     * Set the {@code raw} property of this instance.
     *
     * @param raw to assign to the property {@code raw}.
     * @see #getRaw
     */
    public void setRaw(BigDecimal raw) {
        this.raw = raw;
    }

    // BigDecimal equals also compares scale, so 1.0 and 1.00 make two scores unequal.
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        if (o == null || getClass() != o.getClass()) { return false; }
        final ExerciseResultScore that = (ExerciseResultScore) o;
        return Objects.equals(this.min, that.min) && Objects.equals(this.max, that.max)
                && Objects.equals(this.raw, that.raw);
    }

    // Hashes the same three BigDecimals that equals compares. Their hash also depends on scale, so
    // 1.0 and 1.00 usually give different hashes too.
    @Override
    public int hashCode() {
        return Objects.hash(this.min, this.max, this.raw);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("class ExerciseResultDTO1Score {\n");
        builder.append("    min: ").append(this.formatValue(this.min)).append("\n");
        builder.append("    max: ").append(this.formatValue(this.max)).append("\n");
        builder.append("    raw: ").append(this.formatValue(this.raw)).append("\n");
        builder.append("}");
        return builder.toString();
    }

    // Nulls are printed as the text "null". Other values use their own toString, which for a
    // BigDecimal may be in scientific notation.
    private String formatValue(Object o) {
        return (o == null) ? "null" : o.toString().replace("\n", "\n    ");
    }
}

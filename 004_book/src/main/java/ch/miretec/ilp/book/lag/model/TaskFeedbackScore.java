package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * The score of a fetched task feedback.
 */
@JsonPropertyOrder({
    // min, max and scaled are written even when null; raw follows the mapper default.
    TaskFeedbackScore.MIN_PROPERTY,
    TaskFeedbackScore.MAX_PROPERTY,
    TaskFeedbackScore.RAW_PROPERTY,
    TaskFeedbackScore.SCALED_PROPERTY
})
@JsonTypeName("TaskFeedbackFetchedDTO1_score")
public class TaskFeedbackScore {

    /**
     * The minimum score for the feedback data
     */
    public static final String MIN_PROPERTY = "min";
    // BigDecimal keeps exact decimal values, so 0.10 and 0.1 keep their scale.
    private BigDecimal min;
    /**
     * The maximum score for the feedback data
     */
    public static final String MAX_PROPERTY = "max";
    private BigDecimal max;
    /**
     * The raw score value
     */
    public static final String RAW_PROPERTY = "raw";
    private BigDecimal raw;
    /**
     * The scaled score value
     */
    public static final String SCALED_PROPERTY = "scaled";
    private BigDecimal scaled;

    // Nothing here checks that min is at most max or that raw and scaled fall in any range; any
    // values, null included, are stored as given.
    public TaskFeedbackScore withMin(BigDecimal min) {
        this.min = min;
        return this;
    }

    /**
     * The minimum score for the feedback data
     * 
     * @return
     *     min
     */
    @Nonnull
    @JsonProperty(MIN_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public BigDecimal getMin() {
        return min;
    }

    /**
     * The minimum score for the feedback data
     * 
     * @param min
     *     min
     */
    @JsonProperty(MIN_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setMin(BigDecimal min) {
        this.min = min;
    }

    public TaskFeedbackScore withMax(BigDecimal max) {
        this.max = max;
        return this;
    }

    /**
     * The maximum score for the feedback data
     * 
     * @return
     *     max
     */
    @Nonnull
    @JsonProperty(MAX_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public BigDecimal getMax() {
        return max;
    }

    /**
     * The maximum score for the feedback data
     * 
     * @param max
     *     max
     */
    @JsonProperty(MAX_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setMax(BigDecimal max) {
        this.max = max;
    }

    public TaskFeedbackScore withRaw(BigDecimal raw) {
        this.raw = raw;
        return this;
    }

    /**
     * The raw score value
     * 
     * @return
     *     raw
     */
    @Nullable
    @JsonProperty(RAW_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public BigDecimal getRaw() {
        return raw;
    }

    /**
     * The raw score value
     * 
     * @param raw
     *     raw
     */
    @JsonProperty(RAW_PROPERTY)
    @JsonInclude(JsonInclude.Include.USE_DEFAULTS)
    public void setRaw(BigDecimal raw) {
        this.raw = raw;
    }

    public TaskFeedbackScore withScaled(BigDecimal scaled) {
        this.scaled = scaled;
        return this;
    }

    /**
     * The scaled score value
     * 
     * @return
     *     scaled
     */
    @Nonnull
    @JsonProperty(SCALED_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public BigDecimal getScaled() {
        return scaled;
    }

    /**
     * The scaled score value
     * 
     * @param scaled
     *     scaled
     */
    @JsonProperty(SCALED_PROPERTY)
    @JsonInclude(JsonInclude.Include.ALWAYS)
    public void setScaled(BigDecimal scaled) {
        this.scaled = scaled;
    }

    // BigDecimal equals also compares scale, so a score of 1.0 and one of 1.00 are not equal, and
    // their hashes usually differ too.
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null)||(getClass()!= obj.getClass())) {
            return false;
        }
        TaskFeedbackScore other = ((TaskFeedbackScore) obj);
        return ((((Objects.equals(min, other.min))&&Objects.equals(max, other.max))&&Objects.equals(raw, other.raw))&&Objects.equals(scaled, other.scaled));
    }

    // Hashes the four fields compared in equals.
    @Override
    public int hashCode() {
        return Objects.hash(min, max, raw, scaled);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class TaskFeedbackFetchedDTO1Score {\n");
        sb.append("    min: ").append(toIndentedString(min)).append("\n");
        sb.append("    max: ").append(toIndentedString(max)).append("\n");
        sb.append("    raw: ").append(toIndentedString(raw)).append("\n");
        sb.append("    scaled: ").append(toIndentedString(scaled)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Converts the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}

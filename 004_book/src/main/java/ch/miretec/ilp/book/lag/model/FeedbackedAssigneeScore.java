/*
 * Holds the score of a feedbacked assignee as four nullable decimals, min, max, raw and scaled,
 * mapped to JSON by Jackson. Unlike the submission result and feedback statement scores, every
 * property here is Nullable and follows the mapper's inclusion settings. Null parts may therefore
 * be left out of the output, depending on the ObjectMapper. Values are set through chaining
 * with-methods or Jackson's setters; equals, hashCode and toString cover all four.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Score of a feedbacked assignee
 */

@JsonPropertyOrder({
  // Fixes the written key order. If a null key is dropped, the remaining keys keep this order.
  FeedbackedAssigneeScore.MIN,
  FeedbackedAssigneeScore.MAX,
  FeedbackedAssigneeScore.RAW,
  FeedbackedAssigneeScore.SCALED
})
@JsonTypeName("FeedbackedAssigneeDTO1_score")

public class FeedbackedAssigneeScore   {
  public static final String MIN = "min";
  private BigDecimal min;

  public static final String MAX = "max";
  private BigDecimal max;

  public static final String RAW = "raw";
  private BigDecimal raw;

  // scaled is stored exactly as given, and nothing in this class derives it from raw, min or max.
  // For example, raw 5 in a range of 0 to 10 does not set scaled to 0.5.
  public static final String SCALED = "scaled";
  private BigDecimal scaled;

  public FeedbackedAssigneeScore() {
  }

  // Changes and returns this instance. No check relates min to max, so any pair is accepted.
  public FeedbackedAssigneeScore withMin(BigDecimal min) {
    this.min = min;
    return this;
  }

  /**
   * Minimal score
   * @return min
   */
  @Nullable 
  @JsonProperty(MIN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BigDecimal getMin() {
    return min;
  }

  // A setter call with null clears the field. Jackson makes that call when the JSON holds an
  // explicit null for min.
  @JsonProperty(MIN)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setMin(BigDecimal min) {
    this.min = min;
  }

  public FeedbackedAssigneeScore withMax(BigDecimal max) {
    this.max = max;
    return this;
  }

  /**
   * Maximal score
   * @return max
   */
  @Nullable 
  @JsonProperty(MAX)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BigDecimal getMax() {
    return max;
  }

  @JsonProperty(MAX)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setMax(BigDecimal max) {
    this.max = max;
  }

  public FeedbackedAssigneeScore withRaw(BigDecimal raw) {
    this.raw = raw;
    return this;
  }

  /**
   * Raw score
   * @return raw
   */
  @Nullable 
  @JsonProperty(RAW)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BigDecimal getRaw() {
    return raw;
  }

  @JsonProperty(RAW)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setRaw(BigDecimal raw) {
    this.raw = raw;
  }

  public FeedbackedAssigneeScore withScaled(BigDecimal scaled) {
    this.scaled = scaled;
    return this;
  }

  /**
   * Scaled score
   * @return scaled
   */
  @Nullable 
  @JsonProperty(SCALED)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public BigDecimal getScaled() {
    return scaled;
  }

  @JsonProperty(SCALED)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setScaled(BigDecimal scaled) {
    this.scaled = scaled;
  }

  // Compares the exact class and all four fields. Two scores with every part null are equal.
  // BigDecimal scale counts, so scaled 0.5 and scaled 0.50 differ.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedbackedAssigneeScore feedbackedAssigneeDTO1Score = (FeedbackedAssigneeScore) o;
    return Objects.equals(this.min, feedbackedAssigneeDTO1Score.min) &&
        Objects.equals(this.max, feedbackedAssigneeDTO1Score.max) &&
        Objects.equals(this.raw, feedbackedAssigneeDTO1Score.raw) &&
        Objects.equals(this.scaled, feedbackedAssigneeDTO1Score.scaled);
  }

  @Override
  public int hashCode() {
    // Uses the same four fields as equals, so equal scores share a hash.
    return Objects.hash(min, max, raw, scaled);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FeedbackedAssigneeDTO1Score {\n");
    sb.append("    min: ").append(toIndentedString(min)).append("\n");
    sb.append("    max: ").append(toIndentedString(max)).append("\n");
    sb.append("    raw: ").append(toIndentedString(raw)).append("\n");
    sb.append("    scaled: ").append(toIndentedString(scaled)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    // Nulls print as the word null instead of being skipped, so every field label appears in the
    // text.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

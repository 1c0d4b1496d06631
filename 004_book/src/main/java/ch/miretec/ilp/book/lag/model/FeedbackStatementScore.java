/*
 * Carries the score FeedbackStatement holds as a nullable value: three decimals, min, max and raw,
 * with no scaled part, mapped to JSON by Jackson. All three keys are written even when null.
 * Fields are set through chaining with-methods or Jackson's setters, and equals, hashCode and
 * toString each use all three.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nonnull;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Optional score of a feedback statement
 */

@JsonPropertyOrder({
  // Fixes the written key order as min, max, raw.
  FeedbackStatementScore.MIN,
  FeedbackStatementScore.MAX,
  FeedbackStatementScore.RAW
})
@JsonTypeName("FeedbackStatementDTO1_score")

public class FeedbackStatementScore   {
  public static final String MIN = "min";
  private BigDecimal min;

  public static final String MAX = "max";
  private BigDecimal max;

  public static final String RAW = "raw";
  private BigDecimal raw;

  public FeedbackStatementScore() {
  }

  // Changes this instance and returns it. No check ties min, max and raw together, so min 10 with
  // max 5 is stored as given.
  public FeedbackStatementScore withMin(BigDecimal min) {
    this.min = min;
    return this;
  }

  /**
   * Minimal score
   * @return min
   */
  @Nonnull 
  @JsonProperty(MIN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public BigDecimal getMin() {
    return min;
  }

  // The getter is marked Nonnull, but no code enforces it. Because of ALWAYS, an unset min is
  // written as a JSON null.
  @JsonProperty(MIN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setMin(BigDecimal min) {
    this.min = min;
  }

  public FeedbackStatementScore withMax(BigDecimal max) {
    this.max = max;
    return this;
  }

  /**
   * Maximal score
   * @return max
   */
  @Nonnull 
  @JsonProperty(MAX)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public BigDecimal getMax() {
    return max;
  }

  @JsonProperty(MAX)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setMax(BigDecimal max) {
    this.max = max;
  }

  public FeedbackStatementScore withRaw(BigDecimal raw) {
    this.raw = raw;
    return this;
  }

  /**
   * Raw score
   * @return raw
   */
  @Nonnull 
  @JsonProperty(RAW)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public BigDecimal getRaw() {
    return raw;
  }

  @JsonProperty(RAW)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setRaw(BigDecimal raw) {
    this.raw = raw;
  }

  // Checks for the exact class, then compares field by field. BigDecimal.equals counts scale, so
  // min 0 and min 0.0 are unequal.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeedbackStatementScore feedbackStatementDTO1Score = (FeedbackStatementScore) o;
    return Objects.equals(this.min, feedbackStatementDTO1Score.min) &&
        Objects.equals(this.max, feedbackStatementDTO1Score.max) &&
        Objects.equals(this.raw, feedbackStatementDTO1Score.raw);
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, so equal scores hash alike.
    return Objects.hash(min, max, raw);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FeedbackStatementDTO1Score {\n");
    sb.append("    min: ").append(toIndentedString(min)).append("\n");
    sb.append("    max: ").append(toIndentedString(max)).append("\n");
    sb.append("    raw: ").append(toIndentedString(raw)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    // Adds four spaces after each newline of a nested value.
    return o.toString().replace("\n", "\n    ");
  }
}

/*
 * Holds four decimal score values for a submission result, min, max, raw and scaled, and maps them
 * to and from JSON with Jackson. Fields are set either through the with-methods, which change this
 * instance and return it for chaining, or through the setters Jackson calls while reading. The
 * public string constants supply the JSON names to both the ordering annotation and each property
 * annotation. All four keys are written even when null. Equality, hashing and the text form all
 * use the same four fields.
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
 * Score of an exercise submission result
 */

@JsonPropertyOrder({
  // Written JSON lists the keys in this order, whatever order the fields are declared in.
  ExerciseSubmissionResultScore.MIN,
  ExerciseSubmissionResultScore.MAX,
  ExerciseSubmissionResultScore.RAW,
  ExerciseSubmissionResultScore.SCALED
})
@JsonTypeName("ExerciseSubmissionResultDTO1_score")

public class ExerciseSubmissionResultScore   {
  // Renaming this constant renames the JSON property for both reading and writing, because the
  // getter, setter and ordering annotations all read it.
  public static final String MIN = "min";
  private BigDecimal min;

  public static final String MAX = "max";
  private BigDecimal max;

  public static final String RAW = "raw";
  private BigDecimal raw;

  public static final String SCALED = "scaled";
  private BigDecimal scaled;

  public ExerciseSubmissionResultScore() {
  }

  // Changes this object instead of making a copy, so every holder of a shared instance sees the
  // new value.
  public ExerciseSubmissionResultScore withMin(BigDecimal min) {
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

  // The Nonnull mark on the getter is not enforced by this class. A new instance, or a setter call
  // with null, leaves the field null, and ALWAYS makes Jackson write it as a JSON null.
  @JsonProperty(MIN)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setMin(BigDecimal min) {
    this.min = min;
  }

  public ExerciseSubmissionResultScore withMax(BigDecimal max) {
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

  public ExerciseSubmissionResultScore withRaw(BigDecimal raw) {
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

  public ExerciseSubmissionResultScore withScaled(BigDecimal scaled) {
    this.scaled = scaled;
    return this;
  }

  /**
   * Scaled score
   * @return scaled
   */
  @Nonnull 
  @JsonProperty(SCALED)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public BigDecimal getScaled() {
    return scaled;
  }

  @JsonProperty(SCALED)
  @JsonInclude(value = JsonInclude.Include.ALWAYS)
  public void setScaled(BigDecimal scaled) {
    this.scaled = scaled;
  }

  // Requires the exact same class, so a subclass instance is never equal. Objects.equals treats
  // two null fields as equal. BigDecimal.equals also compares scale, so raw 1.0 and raw 1.00 make
  // two scores unequal.
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ExerciseSubmissionResultScore exerciseSubmissionResultDTO1Score = (ExerciseSubmissionResultScore) o;
    return Objects.equals(this.min, exerciseSubmissionResultDTO1Score.min) &&
        Objects.equals(this.max, exerciseSubmissionResultDTO1Score.max) &&
        Objects.equals(this.raw, exerciseSubmissionResultDTO1Score.raw) &&
        Objects.equals(this.scaled, exerciseSubmissionResultDTO1Score.scaled);
  }

  @Override
  public int hashCode() {
    // Built from the same four fields as equals, so equal scores hash alike. Like equals, it is
    // sensitive to scale.
    return Objects.hash(min, max, raw, scaled);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // The header text is a fixed literal, not derived from the class name.
    sb.append("class ExerciseSubmissionResultDTO1Score {\n");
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
    if (o == null) {
      return "null";
    }
    // Indents every line of a nested value except the first, so "a\nb" becomes "a\n    b" and
    // lines up under its field label.
    return o.toString().replace("\n", "\n    ");
  }
}

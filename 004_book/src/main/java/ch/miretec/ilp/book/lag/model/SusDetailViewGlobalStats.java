/*
 * Holds three BigDecimal totals for a detail view: total points, an average deviation of points
 * and total maximum points. SusDetailViewDto carries one of these as its global_stats property.
 * Each field is @Nullable with USE_DEFAULTS inclusion, and nothing here computes or checks the
 * numbers; they are stored exactly as set by Jackson or by the chained with* methods.
 */
package ch.miretec.ilp.book.lag.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonTypeName;

import jakarta.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Objects;

@JsonPropertyOrder({
    SusDetailViewGlobalStats.TOTAL_POINTS,
    SusDetailViewGlobalStats.POINTS_AVERAGE_DEVIATION,
    SusDetailViewGlobalStats.TOTAL_MAX_POINTS
})

@JsonTypeName("SuSDetailViewDTO1_global_stats")

public class SusDetailViewGlobalStats {
  
  public static final String TOTAL_POINTS = "total_points";
  // Nothing here ties totalPoints to totalMaxPoints. For example, 12 and 10 are accepted as they
  // are, so any bound between them is up to the code that produces the values.
  private BigDecimal totalPoints;

  public static final String POINTS_AVERAGE_DEVIATION = "points_average_deviation";
  private BigDecimal pointsAverageDeviation;

  public static final String TOTAL_MAX_POINTS = "total_max_points";
  private BigDecimal totalMaxPoints;


  public SusDetailViewGlobalStats withTotalPoints(BigDecimal totalPoints) {
    this.totalPoints = totalPoints;
    return this;
  }

  @JsonProperty(TOTAL_POINTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public BigDecimal getTotalPoints() {
    return totalPoints;
  }

  @JsonProperty(TOTAL_POINTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTotalPoints(BigDecimal totalPoints) {
    this.totalPoints = totalPoints;
  }

  public SusDetailViewGlobalStats withPointsAverageDeviation(BigDecimal pointsAverageDeviation) {
    this.pointsAverageDeviation = pointsAverageDeviation;
    return this;
  }

  @JsonProperty(POINTS_AVERAGE_DEVIATION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public BigDecimal getPointsAverageDeviation() {
    return pointsAverageDeviation;
  }

  @JsonProperty(POINTS_AVERAGE_DEVIATION)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setPointsAverageDeviation(BigDecimal pointsAverageDeviation) {
    this.pointsAverageDeviation = pointsAverageDeviation;
  }

  public SusDetailViewGlobalStats withTotalMaxPoints(BigDecimal totalMaxPoints) {
    this.totalMaxPoints = totalMaxPoints;
    return this;
  }

  @JsonProperty(TOTAL_MAX_POINTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)

  @Nullable 
  public BigDecimal getTotalMaxPoints() {
    return totalMaxPoints;
  }

  @JsonProperty(TOTAL_MAX_POINTS)
  @JsonInclude(value = JsonInclude.Include.USE_DEFAULTS)
  public void setTotalMaxPoints(BigDecimal totalMaxPoints) {
    this.totalMaxPoints = totalMaxPoints;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    SusDetailViewGlobalStats susDetailViewDTO1GlobalStats = (SusDetailViewGlobalStats) o;
    // BigDecimal.equals checks scale as well as value, so totals of 10 and 10.0 make two stats
    // objects unequal; compareTo would treat them as the same.
    return Objects.equals(this.totalPoints, susDetailViewDTO1GlobalStats.totalPoints) &&
        Objects.equals(this.pointsAverageDeviation, susDetailViewDTO1GlobalStats.pointsAverageDeviation) &&
        Objects.equals(this.totalMaxPoints, susDetailViewDTO1GlobalStats.totalMaxPoints);
  }

  @Override
  public int hashCode() {
    // BigDecimal.hashCode also depends on scale, which keeps this hash consistent with the
    // scale-sensitive equals.
    return Objects.hash(totalPoints, pointsAverageDeviation, totalMaxPoints);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class SuSDetailViewDTO1GlobalStats {\n");
    sb.append("    totalPoints: ").append(toIndentedString(totalPoints)).append("\n");
    sb.append("    pointsAverageDeviation: ").append(toIndentedString(pointsAverageDeviation)).append("\n");
    sb.append("    totalMaxPoints: ").append(toIndentedString(totalMaxPoints)).append("\n");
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
    // A null total prints as null. A BigDecimal's toString contains no line breaks, so the replace
    // leaves it unchanged, and values with a negative scale can print in exponent form such as
    // 1E+3.
    return o.toString().replace("\n", "\n    ");
  }

}

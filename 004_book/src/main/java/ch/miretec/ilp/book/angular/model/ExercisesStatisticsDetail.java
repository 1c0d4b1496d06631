package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.math.BigDecimal;
import java.util.Objects;

import javax.validation.Valid;

@javax.annotation.Generated(value="org.openapitools.codegen.languages.JavaJerseyServerCodegen")

@JsonPropertyOrder({
  ExercisesStatisticsDetail.localizedTitleKey,
  ExercisesStatisticsDetail.totalCountKey,
  ExercisesStatisticsDetail.doneCorrectKey,
  ExercisesStatisticsDetail.doneIncorrectKey,
  ExercisesStatisticsDetail.doneNotCorrectedKey
})
public class ExercisesStatisticsDetail {
  public static final String localizedTitleKey = "localized_title";
  @JsonProperty(localizedTitleKey)
  private String localizedTitle;

  public static final String totalCountKey = "total_count";
  @JsonProperty(totalCountKey)
  private BigDecimal totalCount;

  public static final String doneCorrectKey = "done_correct";
  @JsonProperty(doneCorrectKey)
  private BigDecimal doneCorrect;

  public static final String doneIncorrectKey = "done_incorrect";
  @JsonProperty(doneIncorrectKey)
  private BigDecimal doneIncorrect;

  public static final String doneNotCorrectedKey = "done_not_corrected";
  @JsonProperty(doneNotCorrectedKey)
  private BigDecimal doneNotCorrected;

  public ExercisesStatisticsDetail withLocalizedTitle(String localizedTitle) {
    this.localizedTitle = localizedTitle;
    return this;
  }

  /**
   * Lokalisierter Titel
   * @return localizedTitle
  */
  
  @ApiModelProperty(example = "Testaufgaben", value = "")
  @JsonProperty(localizedTitleKey)
  public String getLocalizedTitle() {
    return localizedTitle;
  }

  public void setLocalizedTitle(String localizedTitle) {
    this.localizedTitle = localizedTitle;
  }

  public ExercisesStatisticsDetail withTotalCount(BigDecimal totalCount) {
    this.totalCount = totalCount;
    return this;
  }

  /**
   * Gesamtanzahl der Übungen
   * @return totalCount
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(totalCountKey)
  public BigDecimal getTotalCount() {
    return totalCount;
  }

  public void setTotalCount(BigDecimal totalCount) {
    this.totalCount = totalCount;
  }

  public ExercisesStatisticsDetail withDoneCorrect(BigDecimal doneCorrect) {
    this.doneCorrect = doneCorrect;
    return this;
  }

  /**
   * Anzahl gelöster Übungen, bei denen die Lösung korrekt war
   * @return doneCorrect
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(doneCorrectKey)
  public BigDecimal getDoneCorrect() {
    return doneCorrect;
  }

  public void setDoneCorrect(BigDecimal doneCorrect) {
    this.doneCorrect = doneCorrect;
  }

  public ExercisesStatisticsDetail withDoneIncorrect(BigDecimal doneIncorrect) {
    this.doneIncorrect = doneIncorrect;
    return this;
  }

  /**
   * Anzahl gelöster Übungen, bei denen die Lösung inkorrekt war
   * @return doneIncorrect
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(doneIncorrectKey)
  public BigDecimal getDoneIncorrect() {
    return doneIncorrect;
  }

  public void setDoneIncorrect(BigDecimal doneIncorrect) {
    this.doneIncorrect = doneIncorrect;
  }

  public ExercisesStatisticsDetail withDoneNotCorrected(BigDecimal doneNotCorrected) {
    this.doneNotCorrected = doneNotCorrected;
    return this;
  }

  /**
   * Anzahl gelöster Übungen, deren Lösung nicht korrigiert wurde
   * @return doneNotCorrected
  */
  @Valid 
  @ApiModelProperty(value = "")
  @JsonProperty(doneNotCorrectedKey)
  public BigDecimal getDoneNotCorrected() {
    return doneNotCorrected;
  }

  public void setDoneNotCorrected(BigDecimal doneNotCorrected) {
    this.doneNotCorrected = doneNotCorrected;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ExercisesStatisticsDetail other = (ExercisesStatisticsDetail) o;
    return Objects.equals(this.localizedTitle, other.localizedTitle) &&
        Objects.equals(this.totalCount, other.totalCount) &&
        Objects.equals(this.doneCorrect, other.doneCorrect) &&
        Objects.equals(this.doneIncorrect, other.doneIncorrect) &&
        Objects.equals(this.doneNotCorrected, other.doneNotCorrected);
  }

  @Override
  public int hashCode() {
    return Objects.hash(localizedTitle, totalCount, doneCorrect, doneIncorrect, doneNotCorrected);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBExercisesStatisticsDetailDTO {\n");
    
    sb.append("    localizedTitle: ").append(toIndentedString(localizedTitle)).append("\n");
    sb.append("    totalCount: ").append(toIndentedString(totalCount)).append("\n");
    sb.append("    doneCorrect: ").append(toIndentedString(doneCorrect)).append("\n");
    sb.append("    doneIncorrect: ").append(toIndentedString(doneIncorrect)).append("\n");
    sb.append("    doneNotCorrected: ").append(toIndentedString(doneNotCorrected)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}

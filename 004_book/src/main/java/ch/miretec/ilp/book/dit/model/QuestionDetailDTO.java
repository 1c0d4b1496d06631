package ch.miretec.ilp.book.dit.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class QuestionDetailDTO {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("display_title")
  private String displayTitle = null;

  @SerializedName("display_text")
  private String displayText = null;

  @SerializedName("option_dtos")
  private List<QuestionOptionDetail> optionDtos = null;

  public QuestionDetailDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @Schema(example = "1o38id'", description = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public QuestionDetailDTO withDisplayTitle(String displayTitle) {
    this.displayTitle = displayTitle;
    return this;
  }

   /**
   * title of question, displayed as html
   * @return displayTitle
  **/
  @Schema(description = "title of question, displayed as html")
  public String getDisplayTitle() {
    return displayTitle;
  }

  public void setDisplayTitle(String displayTitle) {
    this.displayTitle = displayTitle;
  }

  public QuestionDetailDTO withDisplayText(String displayText) {
    this.displayText = displayText;
    return this;
  }

   /**
   * question text, displayed as html
   * @return displayText
  **/
  @Schema(description = "question text, displayed as html")
  public String getDisplayText() {
    return displayText;
  }

  public void setDisplayText(String displayText) {
    this.displayText = displayText;
  }

  public QuestionDetailDTO withOptionDtos(List<QuestionOptionDetail> optionDtos) {
    this.optionDtos = optionDtos;
    return this;
  }

  public QuestionDetailDTO addOptionDtosItem(QuestionOptionDetail optionDtosItem) {
    if (this.optionDtos == null) {
      this.optionDtos = new ArrayList<>();
    }
    this.optionDtos.add(optionDtosItem);
    return this;
  }

   /**
   * Get optionDtos
   * @return optionDtos
  **/
  @Schema(description = "")
  public List<QuestionOptionDetail> getOptionDtos() {
    return optionDtos;
  }

  public void setOptionDtos(List<QuestionOptionDetail> optionDtos) {
    this.optionDtos = optionDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    QuestionDetailDTO other = (QuestionDetailDTO) o;
    if (!Objects.equals(this.dtoId, other.dtoId)
        || !Objects.equals(this.displayTitle, other.displayTitle)
        || !Objects.equals(this.displayText, other.displayText)
        || !Objects.equals(this.optionDtos, other.optionDtos)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, displayTitle, displayText, optionDtos);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class QuestionDetailDTO1 {\n");
    
    builder.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    builder.append("    displayTitle: ").append(toIndentedString(displayTitle)).append("\n");
    builder.append("    displayText: ").append(toIndentedString(displayText)).append("\n");
    builder.append("    optionDtos: ").append(toIndentedString(optionDtos)).append("\n");
    builder.append("}");
    return builder.toString();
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

package ch.miretec.ilp.book.dit.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class AnswerDTO {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("question_id")
  private String questionId = null;

  @SerializedName("answers")
  private List<AnswerDetailDTO> answers = new ArrayList<>();

  public AnswerDTO withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @Schema(example = "1o38id", required = true, description = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public AnswerDTO withQuestionId(String questionId) {
    this.questionId = questionId;
    return this;
  }

   /**
   * Question id
   * @return questionId
  **/
  @Schema(required = true, description = "")
  public String getQuestionId() {
    return questionId;
  }

  public void setQuestionId(String questionId) {
    this.questionId = questionId;
  }

  public AnswerDTO withAnswers(List<AnswerDetailDTO> answers) {
    this.answers = answers;
    return this;
  }

  public AnswerDTO addAnswersItem(AnswerDetailDTO answer) {
    this.answers.add(answer);
    return this;
  }

   /**
   * Get answers
   * @return answers
  **/
  @Schema(required = true, description = "")
  public List<AnswerDetailDTO> getAnswers() {
    return answers;
  }

  public void setAnswers(List<AnswerDetailDTO> answers) {
    this.answers = answers;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AnswerDTO other = (AnswerDTO) o;
    if (!Objects.equals(this.dtoId, other.dtoId)
        || !Objects.equals(this.questionId, other.questionId)
        || !Objects.equals(this.answers, other.answers)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, questionId, answers);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class AnswerDTO1 {\n");
    
    builder.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    builder.append("    questionId: ").append(toIndentedString(questionId)).append("\n");
    builder.append("    answers: ").append(toIndentedString(answers)).append("\n");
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

package ch.miretec.ilp.book.dit.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class AnswerSubmitRequest {
  @SerializedName("answer_dtos")
  private List<AnswerDTO> answerDtos = new ArrayList<>();

  public AnswerSubmitRequest withAnswerDtos(List<AnswerDTO> answerDtos) {
    this.answerDtos = answerDtos;
    return this;
  }

  public AnswerSubmitRequest addAnswerDtosItem(AnswerDTO answerDto) {
    this.answerDtos.add(answerDto);
    return this;
  }

   /**
   * Get answerDtos
   * @return answerDtos
  **/
  @Schema(required = true, description = "")
  public List<AnswerDTO> getAnswerDtos() {
    return answerDtos;
  }

  public void setAnswerDtos(List<AnswerDTO> answerDtos) {
    this.answerDtos = answerDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AnswerSubmitRequest other = (AnswerSubmitRequest) o;
    if (!Objects.equals(this.answerDtos, other.answerDtos)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(answerDtos);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class AnswerSubmitRequest1 {\n");
    
    builder.append("    answerDtos: ").append(toIndentedString(answerDtos)).append("\n");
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

package ch.miretec.ilp.book.dit.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class AnswerDetailDTO {
  @SerializedName("answer_type")
  private String answerType = null;

  @SerializedName("key_dto_id")
  private String keyDtoId = null;

  @SerializedName("value")
  private String value = null;

  public AnswerDetailDTO withAnswerType(String answerType) {
    this.answerType = answerType;
    return this;
  }

   /**
   * datatype of value submitted, TODO Enum
   * @return answerType
  **/
  @Schema(description = "datatype of value submitted, TODO Enum")
  public String getAnswerType() {
    return answerType;
  }

  public void setAnswerType(String answerType) {
    this.answerType = answerType;
  }

  public AnswerDetailDTO withKeyDtoId(String keyDtoId) {
    this.keyDtoId = keyDtoId;
    return this;
  }

   /**
   * dto id of selected option (selected by user) or executed action (executed by the app). Dto id of QuestionOptionDetailDTO1 or ActionDetailDTO1
   * @return keyDtoId
  **/
  @Schema(required = true, description = "dto id of selected option (selected by user) or executed action (executed by the app). Dto id of QuestionOptionDetailDTO1 or ActionDetailDTO1")
  public String getKeyDtoId() {
    return keyDtoId;
  }

  public void setKeyDtoId(String keyDtoId) {
    this.keyDtoId = keyDtoId;
  }

  public AnswerDetailDTO withValue(String value) {
    this.value = value;
    return this;
  }

   /**
   * value of option selected or return value of executed action
   * @return value
  **/
  @Schema(example = "true", required = true, description = "value of option selected or return value of executed action")
  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    AnswerDetailDTO other = (AnswerDetailDTO) o;
    if (!Objects.equals(this.answerType, other.answerType)
        || !Objects.equals(this.keyDtoId, other.keyDtoId)
        || !Objects.equals(this.value, other.value)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(answerType, keyDtoId, value);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class AnswerDetailDTO1 {\n");
    
    builder.append("    answerType: ").append(toIndentedString(answerType)).append("\n");
    builder.append("    keyDtoId: ").append(toIndentedString(keyDtoId)).append("\n");
    builder.append("    value: ").append(toIndentedString(value)).append("\n");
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

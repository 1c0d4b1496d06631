package ch.miretec.ilp.book.dit.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.IOException;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class QuestionOptionDetail {
  @SerializedName("dto_id")
  private String dtoId = null;

  /**
   * defines how the options is rendered
   */
  @JsonAdapter(OptionType.OptionTypeAdapter.class)
  public enum OptionType {
    SUBMIT("submit"),
    
    TEXTENTRY("textentry"),
    
    NUMBERENTRY("numberentry"),
    
    TEXTMULTILINE("textmultiline"),
    
    CHECKBOX("checkbox"),
    
    RADIO("radio");

    private String value;

    OptionType(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static OptionType fromValue(String text) {
      for (OptionType b : OptionType.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

  public static class OptionTypeAdapter extends TypeAdapter<OptionType> {
    @Override
    public void write(final JsonWriter jsonWriter, final OptionType enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public OptionType read(final JsonReader jsonReader) throws IOException {
      String value = String.valueOf(jsonReader.nextString());
      return OptionType.fromValue(value);
    }
  }
  }

  @SerializedName("option_type")
  private OptionType optionType = null;

  @SerializedName("display_text")
  private String displayText = null;

  @SerializedName("answer_value")
  private String answerValue = null;

  public QuestionOptionDetail withDtoId(String dtoId) {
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

  public QuestionOptionDetail withOptionType(OptionType optionType) {
    this.optionType = optionType;
    return this;
  }

   /**
   * defines how the options is rendered
   * @return optionType
  **/
  @Schema(description = "defines how the options is rendered")
  public OptionType getOptionType() {
    return optionType;
  }

  public void setOptionType(OptionType optionType) {
    this.optionType = optionType;
  }

  public QuestionOptionDetail withDisplayText(String displayText) {
    this.displayText = displayText;
    return this;
  }

   /**
   * option text shown to the user
   * @return displayText
  **/
  @Schema(description = "option text shown to the user")
  public String getDisplayText() {
    return displayText;
  }

  public void setDisplayText(String displayText) {
    this.displayText = displayText;
  }

  public QuestionOptionDetail withAnswerValue(String answerValue) {
    this.answerValue = answerValue;
    return this;
  }

   /**
   * value used as an answer and later submitted back to service
   * @return answerValue
  **/
  @Schema(description = "value used as an answer and later submitted back to service")
  public String getAnswerValue() {
    return answerValue;
  }

  public void setAnswerValue(String answerValue) {
    this.answerValue = answerValue;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    QuestionOptionDetail questionOptionDetailDtO1 = (QuestionOptionDetail) o;
    return Objects.equals(this.dtoId, questionOptionDetailDtO1.dtoId) &&
        Objects.equals(this.optionType, questionOptionDetailDtO1.optionType) &&
        Objects.equals(this.displayText, questionOptionDetailDtO1.displayText) &&
        Objects.equals(this.answerValue, questionOptionDetailDtO1.answerValue);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, optionType, displayText, answerValue);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class QuestionOptionDetailDTO1 {\n");
    
    sb.append("    dtoId: ").append(indentedString(dtoId)).append("\n");
    sb.append("    optionType: ").append(indentedString(optionType)).append("\n");
    sb.append("    displayText: ").append(indentedString(displayText)).append("\n");
    sb.append("    answerValue: ").append(indentedString(answerValue)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String indentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

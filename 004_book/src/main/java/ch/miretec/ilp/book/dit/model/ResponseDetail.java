package ch.miretec.ilp.book.dit.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class ResponseDetail {
  @SerializedName("dto_id")
  private String dtoId = null;

  /**
   * enum, declares if response contains question(s) or action(s) [XOR]
   */
  @JsonAdapter(ResponseType.ResponseTypeAdapter.class)
  public enum ResponseType {
    QUESTION("question"),
    
    ACTION("action");

    private String value;

    ResponseType(String value) {
      this.value = value;
    }

    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return String.valueOf(value);
    }

    public static ResponseType fromValue(String text) {
      for (ResponseType b : ResponseType.values()) {
        if (String.valueOf(b.value).equals(text)) {
          return b;
        }
      }
      return null;
    }

  public static class ResponseTypeAdapter extends TypeAdapter<ResponseType> {
    @Override
    public void write(final JsonWriter jsonWriter, final ResponseType enumeration) throws IOException {
      jsonWriter.value(enumeration.getValue());
    }

    @Override
    public ResponseType read(final JsonReader jsonReader) throws IOException {
      String value = String.valueOf(jsonReader.nextString());
      return ResponseType.fromValue(value);
    }
  }
  }

  @SerializedName("response_type")
  private ResponseType responseType = null;

  @SerializedName("param")
  private Object param = null;

  @SerializedName("version")
  private Integer version = null;

  @SerializedName("question_dtos")
  private List<QuestionDetailDTO> questionDtos = null;

  @SerializedName("action_dtos")
  private List<ActionDetailDTO> actionDtos = null;

  public ResponseDetail withDtoId(String dtoId) {
    this.dtoId = dtoId;
    return this;
  }

   /**
   * DTO identifier to correlate
   * @return dtoId
  **/
  @Schema(example = "1o38id'", required = true, description = "DTO identifier to correlate")
  public String getDtoId() {
    return dtoId;
  }

  public void setDtoId(String dtoId) {
    this.dtoId = dtoId;
  }

  public ResponseDetail withResponseType(ResponseType responseType) {
    this.responseType = responseType;
    return this;
  }

   /**
   * enum, declares if response contains question(s) or action(s) [XOR]
   * @return responseType
  **/
  @Schema(description = "enum, declares if response contains question(s) or action(s) [XOR]")
  public ResponseType getResponseType() {
    return responseType;
  }

  public void setResponseType(ResponseType responseType) {
    this.responseType = responseType;
  }

  public ResponseDetail withParam(Object param) {
    this.param = param;
    return this;
  }

   /**
   * key value map to store additonal parameters
   * @return param
  **/
  @Schema(description = "key value map to store additonal parameters")
  public Object getParam() {
    return param;
  }

  public void setParam(Object param) {
    this.param = param;
  }

  public ResponseDetail withVersion(Integer version) {
    this.version = version;
    return this;
  }

   /**
   * version number
   * @return version
  **/
  @Schema(description = "version number")
  public Integer getVersion() {
    return version;
  }

  public void setVersion(Integer version) {
    this.version = version;
  }

  public ResponseDetail withQuestionDtos(List<QuestionDetailDTO> questionDtos) {
    this.questionDtos = questionDtos;
    return this;
  }

  public ResponseDetail addQuestionDto(QuestionDetailDTO questionDtosItem) {
    if (this.questionDtos == null) {
      this.questionDtos = new ArrayList<QuestionDetailDTO>();
    }
    this.questionDtos.add(questionDtosItem);
    return this;
  }

   /**
   * Get questionDtos
   * @return questionDtos
  **/
  @Schema(description = "")
  public List<QuestionDetailDTO> getQuestionDtos() {
    return questionDtos;
  }

  public void setQuestionDtos(List<QuestionDetailDTO> questionDtos) {
    this.questionDtos = questionDtos;
  }

  public ResponseDetail withActionDtos(List<ActionDetailDTO> actionDtos) {
    this.actionDtos = actionDtos;
    return this;
  }

  public ResponseDetail addActionDto(ActionDetailDTO actionDtosItem) {
    if (this.actionDtos == null) {
      this.actionDtos = new ArrayList<ActionDetailDTO>();
    }
    this.actionDtos.add(actionDtosItem);
    return this;
  }

   /**
   * Get actionDtos
   * @return actionDtos
  **/
  @Schema(description = "")
  public List<ActionDetailDTO> getActionDtos() {
    return actionDtos;
  }

  public void setActionDtos(List<ActionDetailDTO> actionDtos) {
    this.actionDtos = actionDtos;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ResponseDetail responseDetailDtO1 = (ResponseDetail) o;
    return Objects.equals(this.dtoId, responseDetailDtO1.dtoId) &&
        Objects.equals(this.responseType, responseDetailDtO1.responseType) &&
        Objects.equals(this.param, responseDetailDtO1.param) &&
        Objects.equals(this.version, responseDetailDtO1.version) &&
        Objects.equals(this.questionDtos, responseDetailDtO1.questionDtos) &&
        Objects.equals(this.actionDtos, responseDetailDtO1.actionDtos);
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, responseType, param, version, questionDtos, actionDtos);
  }


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ResponseDetailDTO1 {\n");
    
    sb.append("    dtoId: ").append(indentedString(dtoId)).append("\n");
    sb.append("    responseType: ").append(indentedString(responseType)).append("\n");
    sb.append("    param: ").append(indentedString(param)).append("\n");
    sb.append("    version: ").append(indentedString(version)).append("\n");
    sb.append("    questionDtos: ").append(indentedString(questionDtos)).append("\n");
    sb.append("    actionDtos: ").append(indentedString(actionDtos)).append("\n");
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

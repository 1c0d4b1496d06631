package ch.miretec.ilp.book.dit.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Objects;

@javax.annotation.Generated(value = "io.swagger.codegen.v3.generators.java.JavaClientCodegen", date = "2022-06-17T14:00:18.977306500+02:00[Europe/Berlin]")
public class ActionDetailDTO {
  @SerializedName("dto_id")
  private String dtoId = null;

  @SerializedName("action")
  private String action = null;

  @SerializedName("action_param")
  private Object actionParam = null;

  @SerializedName("display_text")
  private String displayText = null;

  public ActionDetailDTO withDtoId(String dtoId) {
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

  public ActionDetailDTO withAction(String action) {
    this.action = action;
    return this;
  }

   /**
   * action to be executed by the app
   * @return action
  **/
  @Schema(description = "action to be executed by the app")
  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public ActionDetailDTO withActionParam(Object actionParam) {
    this.actionParam = actionParam;
    return this;
  }

   /**
   * additonal parameters needed to execute the action
   * @return actionParam
  **/
  @Schema(description = "additonal parameters needed to execute the action")
  public Object getActionParam() {
    return actionParam;
  }

  public void setActionParam(Object actionParam) {
    this.actionParam = actionParam;
  }

  public ActionDetailDTO withDisplayText(String displayText) {
    this.displayText = displayText;
    return this;
  }

   /**
   * optional field. overlay text shown to the user in case of a long running action
   * @return displayText
  **/
  @Schema(description = "optional field. overlay text shown to the user in case of a long running action")
  public String getDisplayText() {
    return displayText;
  }

  public void setDisplayText(String displayText) {
    this.displayText = displayText;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ActionDetailDTO other = (ActionDetailDTO) o;
    if (!Objects.equals(this.dtoId, other.dtoId)
        || !Objects.equals(this.action, other.action)
        || !Objects.equals(this.actionParam, other.actionParam)
        || !Objects.equals(this.displayText, other.displayText)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return Objects.hash(dtoId, action, actionParam, displayText);
  }


  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("class ActionDetailDTO1 {\n");
    
    builder.append("    dtoId: ").append(toIndentedString(dtoId)).append("\n");
    builder.append("    action: ").append(toIndentedString(action)).append("\n");
    builder.append("    actionParam: ").append(toIndentedString(actionParam)).append("\n");
    builder.append("    displayText: ").append(toIndentedString(displayText)).append("\n");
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

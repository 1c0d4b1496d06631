package ch.miretec.ilp.book.angular.base.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-03-06T14:13:36.234986700+01:00[Europe/Zurich]")
@JsonPropertyOrder({
        ErrorDto.SERIALIZED_NAME_DISPLAY_MESSAGE,
        ErrorDto.SERIALIZED_NAME_SEVERITY
        })
public class ErrorDto {
  public static final String SERIALIZED_NAME_DISPLAY_MESSAGE = "display_message";
  @JsonProperty(SERIALIZED_NAME_DISPLAY_MESSAGE)
  private String displayMessage;

  /**
   * severity of the error that has occured.
   */
  public enum Severity {
    WARN("WARN"),
    
    ERROR("ERROR"),
    
    FATAL("FATAL");


    private String value;

    Severity(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    @JsonCreator
    public static Severity fromValue(String value) {
      for (Severity b : Severity.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }


  public static final String SERIALIZED_NAME_SEVERITY = "severity";
  @JsonProperty(SERIALIZED_NAME_SEVERITY)
  private Severity severity;

  public ErrorDto displayMessage(String displayMessage) {
    this.displayMessage = displayMessage;
    return this;
  }

  /**
   * localized error message to inform the user
   * @return displayMessage
   **/
  @JsonProperty(SERIALIZED_NAME_DISPLAY_MESSAGE)
  @ApiModelProperty(required = true, value = "localized error message to inform the user")
  @NotNull
  public String getDisplayMessage() {
    return displayMessage;
  }


  public void setDisplayMessage(String displayMessage) {
    this.displayMessage = displayMessage;
  }


  public ErrorDto severity(Severity severity) {
    this.severity = severity;
    return this;
  }

  /**
   * severity of the error that has occured.
   * @return severity
   **/
  @JsonProperty(SERIALIZED_NAME_SEVERITY)
  @ApiModelProperty(required = true, value = "")
  @NotNull
  public Severity getSeverity() {
    return severity;
  }


  public void setSeverity(Severity severity) {
    this.severity = severity;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ErrorDto icbErrorDTO1 = (ErrorDto) o;
    return Objects.equals(this.displayMessage, icbErrorDTO1.displayMessage) &&
        Objects.equals(this.severity, icbErrorDTO1.severity);
  }

  @Override
  public int hashCode() {
    return Objects.hash(displayMessage, severity);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBErrorDTO1 {\n");
    sb.append("    displayMessage: ").append(toIndentedString(displayMessage)).append("\n");
    sb.append("    severity: ").append(toIndentedString(severity)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  private String toIndentedString(Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}

package ch.miretec.ilp.book.angular.base.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.Valid;

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-03-06T14:13:36.234986700+01:00[Europe/Zurich]")
@JsonPropertyOrder({
        ResponseEnvelope.SERIALIZED_NAME_PAYLOAD,
        ResponseEnvelope.SERIALIZED_NAME_ERROR
        })
public class ResponseEnvelope {
  public static final String SERIALIZED_NAME_PAYLOAD = "payload";
  @JsonProperty(SERIALIZED_NAME_PAYLOAD)
  private String payload;

  public static final String SERIALIZED_NAME_ERROR = "error";
  @JsonProperty(SERIALIZED_NAME_ERROR)
  private ErrorDto error;

  public ResponseEnvelope payload(String payload) {
    this.payload = payload;
    return this;
  }

  /**
   * the wrapped response
   * @return payload
   **/
  @JsonProperty(SERIALIZED_NAME_PAYLOAD)
  @ApiModelProperty("the wrapped response")
  public String getPayload() {
    return payload;
  }


  public void setPayload(String payload) {
    this.payload = payload;
  }


  public ResponseEnvelope error(ErrorDto error) {
    this.error = error;
    return this;
  }

  /**
   * Get error
   * @return error
   **/
  @JsonProperty(SERIALIZED_NAME_ERROR)
  @ApiModelProperty("")
  @Valid
  public ErrorDto getError() {
    return error;
  }


  public void setError(ErrorDto error) {
    this.error = error;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ResponseEnvelope icbResponseEnvelopeDTO1 = (ResponseEnvelope) o;
    return Objects.equals(this.payload, icbResponseEnvelopeDTO1.payload) &&
        Objects.equals(this.error, icbResponseEnvelopeDTO1.error);
  }

  @Override
  public int hashCode() {
    return Objects.hash(payload, error);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBResponseEnvelopeDTO1 {\n");
    sb.append("    payload: ").append(toIndentedString(payload)).append("\n");
    sb.append("    error: ").append(toIndentedString(error)).append("\n");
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

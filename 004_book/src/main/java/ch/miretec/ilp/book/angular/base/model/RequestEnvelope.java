package ch.miretec.ilp.book.angular.base.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen", date = "2024-03-06T14:13:36.234986700+01:00[Europe/Zurich]")
@JsonPropertyOrder({
        RequestEnvelope.SERIALIZED_NAME_PAYLOAD,
        RequestEnvelope.SERIALIZED_NAME_CALLBACK_EVENT
        })
public class RequestEnvelope {
  public static final String SERIALIZED_NAME_PAYLOAD = "payload";
  @JsonProperty(SERIALIZED_NAME_PAYLOAD)
  private String payload;

  public static final String SERIALIZED_NAME_CALLBACK_EVENT = "callbackEvent";
  @JsonProperty(SERIALIZED_NAME_CALLBACK_EVENT)
  private String callbackEvent;

  public RequestEnvelope payload(String payload) {
    this.payload = payload;
    return this;
  }

  /**
   * the wrapped request
   * @return payload
   **/
  @JsonProperty(SERIALIZED_NAME_PAYLOAD)
  @ApiModelProperty("the wrapped request")
  public String getPayload() {
    return payload;
  }


  public void setPayload(String payload) {
    this.payload = payload;
  }


  public RequestEnvelope callbackEvent(String callbackEvent) {
    this.callbackEvent = callbackEvent;
    return this;
  }

  /**
   * name of the event to give the response as callback
   * @return callbackEvent
   **/
  @JsonProperty(SERIALIZED_NAME_CALLBACK_EVENT)
  @ApiModelProperty("name of the event to give the response as callback")
  public String getCallbackEvent() {
    return callbackEvent;
  }


  public void setCallbackEvent(String callbackEvent) {
    this.callbackEvent = callbackEvent;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    RequestEnvelope icbRequestEnvelopeDTO1 = (RequestEnvelope) o;
    return Objects.equals(this.payload, icbRequestEnvelopeDTO1.payload) &&
        Objects.equals(this.callbackEvent, icbRequestEnvelopeDTO1.callbackEvent);
  }

  @Override
  public int hashCode() {
    return Objects.hash(payload, callbackEvent);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBRequestEnvelopeDTO1 {\n");
    sb.append("    payload: ").append(toIndentedString(payload)).append("\n");
    sb.append("    callbackEvent: ").append(toIndentedString(callbackEvent)).append("\n");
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

package ch.miretec.ilp.book.angular.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import io.swagger.annotations.ApiModelProperty;

import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * ProcessingStateDto
 */
@JsonPropertyOrder({
  // The DTO wraps a single enum value under the processing_state key.
  ProcessingStateDto.PROCESSING_STATE_PROPERTY
})
@javax.annotation.Generated(value = "org.openapitools.codegen.languages.JavaJerseyServerCodegen")
public class ProcessingStateDto   {
  /**
   * Possible States of a TaskAssignemnt. One of [READY_TO_BE_PUBLISHED, WAITING_FOR_STUDENT, WAITING_FOR_TEACHER, ONE_WAY, OPEN_FOR_ALL, COMPLETED]
   */
  public enum ProcessingState {
    /**
     * Wire values equal the constant names, so JSON strings here match the Java constants exactly.
     */
    READY_TO_BE_PUBLISHED("READY_TO_BE_PUBLISHED"),
    
    WAITING_FOR_STUDENT("WAITING_FOR_STUDENT"),
    
    WAITING_FOR_TEACHER("WAITING_FOR_TEACHER"),
    
    ONE_WAY("ONE_WAY"),
    
    OPEN_FOR_ALL("OPEN_FOR_ALL"),
    
    COMPLETED("COMPLETED");

    private String value;

    ProcessingState(String value) {
      this.value = value;
    }

    @Override
    @JsonValue
    public String toString() {
      return String.valueOf(value);
    }

    /**
     * Any string outside the six states, including lower-case spellings, fails with
     * IllegalArgumentException.
     */
    @JsonCreator
    public static ProcessingState fromValue(String value) {
      for (ProcessingState b : ProcessingState.values()) {
        if (b.value.equals(value)) {
          return b;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }public static final String PROCESSING_STATE_PROPERTY = "processing_state";
  @JsonProperty(PROCESSING_STATE_PROPERTY)
  private ProcessingState processingState;

  public ProcessingStateDto withProcessingState(ProcessingState processingState) {
    this.processingState = processingState;
    return this;
  }

   /**
   * get processingState
   * @return processingState
  **/
  @NotNull
  @ApiModelProperty(example = "WAITING_FOR_STUDENT", required = true, value = "Possible States of a TaskAssignemnt. One of [READY_TO_BE_PUBLISHED, WAITING_FOR_STUDENT, WAITING_FOR_TEACHER, ONE_WAY, OPEN_FOR_ALL, COMPLETED]")
  @JsonProperty(PROCESSING_STATE_PROPERTY)
  public ProcessingState getProcessingState() {
    return processingState;
  }

  public void setProcessingState(ProcessingState processingState) {
    this.processingState = processingState;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    // Enum constants are singletons, so this comparison amounts to an identity check on the state.
    ProcessingStateDto icBProcessingStateEnum1 = (ProcessingStateDto) o;
    return Objects.equals(this.processingState, icBProcessingStateEnum1.processingState);
  }

  @Override
  public int hashCode() {
    return Objects.hash(processingState);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class ICBProcessingStateEnum1 {\n");
    
    sb.append("    processingState: ").append(toIndentedString(processingState)).append("\n");
    sb.append("}");
    return sb.toString();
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

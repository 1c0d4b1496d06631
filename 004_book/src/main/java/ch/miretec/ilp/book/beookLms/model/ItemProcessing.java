/*
 * Wraps a single processing state, read from and written to the JSON property "processing_state".
 * The nested enum is written as its string value and read back by an exact match against the six
 * values. Equality and the hash code depend on the state alone, so two objects holding no state
 * are equal.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * Holds the processing state of a task assignment.
 */
public class ItemProcessing {
  public static final String JSON_PROPERTY_PROCESSING_STATE = "processing_state";

  public enum ProcessingState {
    READY_TO_BE_PUBLISHED("READY_TO_BE_PUBLISHED"),
    WAITING_FOR_STUDENT("WAITING_FOR_STUDENT"),
    WAITING_FOR_TEACHER("WAITING_FOR_TEACHER"),
    ONE_WAY("ONE_WAY"),
    OPEN_FOR_ALL("OPEN_FOR_ALL"),
    COMPLETED("COMPLETED");

    /**
     * The wire string; each one equals its constant name.
     */
    private final String value;

    ProcessingState(String value) {
      this.value = value;
    }

    @JsonValue
    public String getValue() {
      return value;
    }

    @Override
    public String toString() {
      return value;
    }

    @JsonCreator
    public static ProcessingState fromValue(String value) {
      // The match is exact and case sensitive. For example, "completed" matches nothing and throws
      // IllegalArgumentException, so the JSON read fails.
      for (ProcessingState state : values()) {
        if (state.value.equals(value)) {
          return state;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  /**
   * Null until it is set or read from JSON.
   */
  private ProcessingState value;

  @JsonProperty(JSON_PROPERTY_PROCESSING_STATE)
  public ProcessingState getValue() {
    return value;
  }

  @JsonProperty(JSON_PROPERTY_PROCESSING_STATE)
  public void setValue(ProcessingState value) {
    this.value = value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    return Objects.equals(value, ((ItemProcessing) o).value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(value);
  }

  @Override
  public String toString() {
    return "ItemProcessing [processingState=" + value + "]";
  }
}

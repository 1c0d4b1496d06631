/*
 * Wraps a single display mode, read from and written to the JSON property
 * "exercise_answer_display_mode". The nested enum is written as its string value and read back by
 * an exact match against the four values. Equality and the hash code depend on the mode alone, so
 * two objects holding no mode are equal.
 */
package ch.miretec.ilp.book.beookLms.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * Holds how exercise answers of a task assignment are shown (correction, solution or both).
 */
public class ExerciseAnswerOverride {
  public static final String JSON_PROPERTY_EXERCISE_ANSWER_DISPLAY_MODE = "exercise_answer_display_mode";

  public enum DisplayMode {
    NONE("NONE"),
    CORRECTION("CORRECTION"),
    SOLUTION("SOLUTION"),
    CORRECTION_SOLUTION("CORRECTION_SOLUTION");

    /**
     * The wire string; here it is identical to the constant name.
     */
    private final String value;

    DisplayMode(String value) {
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
    public static DisplayMode fromValue(String value) {
      // The match is exact and case sensitive. For example, "solution" matches nothing and throws
      // IllegalArgumentException, which makes the JSON read fail instead of leaving the mode
      // unset.
      for (DisplayMode state : values()) {
        if (state.value.equals(value)) {
          return state;
        }
      }
      throw new IllegalArgumentException("Unexpected value '" + value + "'");
    }
  }

  /**
   * Stays null until it is set or read from JSON.
   */
  private DisplayMode value;

  @JsonProperty(JSON_PROPERTY_EXERCISE_ANSWER_DISPLAY_MODE)
  public DisplayMode getValue() {
    return value;
  }

  @JsonProperty(JSON_PROPERTY_EXERCISE_ANSWER_DISPLAY_MODE)
  public void setValue(DisplayMode value) {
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
    return Objects.equals(value, ((ExerciseAnswerOverride) o).value);
  }

  @Override
  public int hashCode() {
    return Objects.hash(value);
  }

  @Override
  public String toString() {
    return "ExerciseAnswerOverride [exerciseAnswerDisplayMode=" + value + "]";
  }
}

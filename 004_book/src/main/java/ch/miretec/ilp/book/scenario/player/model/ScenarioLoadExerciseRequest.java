/*
 * Request body read by Jackson. The exercise object arrives under the JSON key in the constant,
 * and the getter passes it to the code that loads the exercise.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Player request to load the exercise of a scenario element.
 */
public class ScenarioLoadExerciseRequest {
  public static final String SCENARIO_LOAD_EXERCISE_DTO = "scenario_load_exercise_dto";
  @JsonProperty(SCENARIO_LOAD_EXERCISE_DTO)
  private ScenarioExerciseDto scenarioLoadExerciseDto;

  public ScenarioExerciseDto getScenarioLoadExerciseDto() {
    return scenarioLoadExerciseDto;
  }

  @Override
  public String toString() {
    return "class ScenarioLoadExerciseRequest {\n    scenarioLoadExerciseDto: " + scenarioLoadExerciseDto + "\n}";
  }
}

/*
 * Reply body that carries one exercise result object under the JSON key held in the constant. It
 * has only a setter, so code fills the object and Jackson writes the annotated field under that
 * key.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply with the result state of an exercise element.
 */
public class ScenarioGetResultForExerciseResponse {
  /**
   * Public so other code can use the same JSON key; changing the value changes the wire format.
   */
  public static final String SCENARIO_EXERCISE_RESULT_DTO = "scenario_exercise_result_dto";
  @JsonProperty(SCENARIO_EXERCISE_RESULT_DTO)
  private StoreExerciseDto scenarioExerciseResultDto;

  public void setScenarioExerciseResultDto(StoreExerciseDto scenarioExerciseResultDto) {
    this.scenarioExerciseResultDto = scenarioExerciseResultDto;
  }

  @Override
  public String toString() {
    return "class ScenarioGetResultForExerciseResponse {\n    scenarioExerciseResultDto: " + scenarioExerciseResultDto + "\n}";
  }
}

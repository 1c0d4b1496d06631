/*
 * Outer body of a player start request. Jackson fills the nested start object from the JSON key in
 * the constant, and the getter passes it on.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Player request to start the scenario of a specification.
 */
public class ScenarioStartRequest {
  public static final String SCENARIO_START_DTO = "scenario_start_dto";
  @JsonProperty(SCENARIO_START_DTO)
  private ScenarioStartDto scenarioStartDto;

  public ScenarioStartDto getScenarioStartDto() {
    return scenarioStartDto;
  }

  @Override
  public String toString() {
    return "class ScenarioStartRequest {\n    scenarioStartDto: " + scenarioStartDto + "\n}";
  }
}

/*
 * Reply body to a start request. Code fills the scenario data through the setter, and Jackson
 * writes it under the JSON key in the constant.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply to a start request: the scenario data the player shows.
 */
public class ScenarioStartResponse {
  public static final String SCENARIO_START_DATA_DTO = "scenario_start_data_dto";
  @JsonProperty(SCENARIO_START_DATA_DTO)
  private ScenarioDto scenarioStartDataDto;

  public void setScenarioStartDataDto(ScenarioDto scenarioStartDataDto) {
    this.scenarioStartDataDto = scenarioStartDataDto;
  }

  @Override
  public String toString() {
    return "class ScenarioStartResponse {\n    scenarioStartDataDto: " + scenarioStartDataDto + "\n}";
  }
}

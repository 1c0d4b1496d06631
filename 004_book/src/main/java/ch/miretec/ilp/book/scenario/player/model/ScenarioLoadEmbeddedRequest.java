/*
 * Request body read by Jackson; the element reference arrives under the JSON key in the constant,
 * and the getter passes it to the code that loads the embedded content.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Player request to load the embedded content of a scenario element.
 */
public class ScenarioLoadEmbeddedRequest {
  public static final String SCENARIO_LOAD_EMBEDDED_DTO = "scenario_load_embedded_dto";
  @JsonProperty(SCENARIO_LOAD_EMBEDDED_DTO)
  private ScenarioModelDto scenarioLoadEmbeddedDto;

  public ScenarioModelDto getScenarioLoadEmbeddedDto() {
    return scenarioLoadEmbeddedDto;
  }

  @Override
  public String toString() {
    return "class ScenarioLoadEmbeddedRequest {\n    scenarioLoadEmbeddedDto: " + scenarioLoadEmbeddedDto + "\n}";
  }
}

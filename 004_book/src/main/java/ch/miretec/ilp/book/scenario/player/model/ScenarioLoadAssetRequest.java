/*
 * Request body read by Jackson; the element reference arrives under the JSON key in the constant,
 * and the getter passes it to the code that loads the asset.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Player request to load the asset of a scenario element.
 */
public class ScenarioLoadAssetRequest {
  public static final String SCENARIO_LOAD_ASSET_DTO = "scenario_load_asset_dto";
  @JsonProperty(SCENARIO_LOAD_ASSET_DTO)
  private ScenarioModelDto scenarioLoadAssetDto;

  public ScenarioModelDto getScenarioLoadAssetDto() {
    return scenarioLoadAssetDto;
  }

  @Override
  public String toString() {
    return "class ScenarioLoadAssetRequest {\n    scenarioLoadAssetDto: " + scenarioLoadAssetDto + "\n}";
  }
}

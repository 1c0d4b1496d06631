/*
 * Request body read by Jackson; the element reference arrives under the JSON key in the constant,
 * and the getter passes it to the code that loads the topic.
 */
package ch.miretec.ilp.book.scenario.player.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Player request to load the topic of a scenario element.
 */
public class ScenarioLoadTopicRequest {
  public static final String SCENARIO_LOAD_TOPIC_DTO = "scenario_load_topic_dto";
  @JsonProperty(SCENARIO_LOAD_TOPIC_DTO)
  private ScenarioModelDto scenarioLoadTopicDto;

  public ScenarioModelDto getScenarioLoadTopicDto() {
    return scenarioLoadTopicDto;
  }

  @Override
  public String toString() {
    return "class ScenarioLoadTopicRequest {\n    scenarioLoadTopicDto: " + scenarioLoadTopicDto + "\n}";
  }
}
